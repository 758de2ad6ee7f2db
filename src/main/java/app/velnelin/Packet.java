/*
 * Base wire frame made of two header bytes 55 aa, an address byte, a length byte and the payload;
 * subclasses set the payload and then call encode.
 */
package app.velnelin;

public class Packet {

	protected static final byte [] HEADER = new byte[] {(byte)0x55, (byte)0xaa};

	private byte length;
	private byte address;
	private byte [] payload;

	public byte [] encode() {
		// Example: a 7-byte payload gives an 11-byte frame.
		byte [] b = new byte[length + 4]; // +4: HEADER + ADDRESS + LENGTH
		int i = 0;
		System.arraycopy(HEADER, 0, b, i, HEADER.length);
		i += HEADER.length;
		b[i++] = address;
		b[i++] = length;
		System.arraycopy(payload, 0, b, i, payload.length);
		return b;
	}

	public void setPayload(byte[] payload) {
		this.length = (byte) payload.length;
		this.payload = payload;
	}

  public void setAddress(byte address) {
    this.address = address;
  }

}
