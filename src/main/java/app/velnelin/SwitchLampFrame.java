/*
 * Checksum frame that switches one lamp. Its inner payload is 00 c7, then the lamp id, then 1 for
 * on or 0 for off, rebuilt from the fields on each encode.
 */
package app.velnelin;

public class SwitchLampFrame extends ChecksumFrame {

  private byte lampId;
  private byte on;

  public static SwitchLampFrame create(byte lampId, boolean on) {
    SwitchLampFrame ret = new SwitchLampFrame();
    ret.setLampId(lampId);
    ret.setOn(on);
    return ret;
  }

  @Override
  public byte[] encode() {
    // These four bytes grow to 7 in ChecksumFrame and to an 11-byte frame in Packet.
    byte[] payload2 = new byte[4];

    payload2[0] = (byte)0x00;
    payload2[1] = (byte)0xc7;
    payload2[2] = lampId;
    payload2[3] = on;

    setPayload2(payload2);

    return super.encode();
  }

  public void setLampId(byte lampId) {
    this.lampId = lampId;
  }

  public void setOn(boolean on) {
    this.on = (byte) (on ? 0x01 : 0x00);
  }
}
