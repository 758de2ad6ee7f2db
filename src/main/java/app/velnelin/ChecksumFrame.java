/*
 * Frame sent with address 2. Its outer payload is a second header a5 5a, then payload2, then one
 * checksum byte computed over both. encode builds that payload and hands it to Packet.encode, so
 * setPayload2 must be called before encode.
 */
package app.velnelin;

public class ChecksumFrame extends Packet {

  private static final byte [] HEADER2 = new byte[] {(byte)0xa5, (byte)0x5a};

  private byte [] payload2;


	public ChecksumFrame() {
    this.setAddress((byte)2);
  }

  public void setPayload2(byte [] payload2) {
    this.payload2 = payload2;
  }


  @Override
	public byte[] encode() {
    byte [] ret = new byte[HEADER2.length + payload2.length];

    System.arraycopy(HEADER2, 0, ret, 0, HEADER2.length);

    System.arraycopy(payload2, 0, ret, HEADER2.length, payload2.length);

		byte [] ret2 = new byte[ret.length + 1];

// obliczamy checksuma z nagłówka i danych

		System.arraycopy(ret, 0, ret2, 0, ret.length);

		// Example: a 4-byte payload2 gives a 6-byte ret and a 7-byte ret2 with the checksum in its
		// last slot.
		ret2[ret.length] = Checksum.calculate(ret);

    setPayload(ret2);

    return super.encode();
	}

}
