/*
 * Checksum frame that carries text for one side of the lamp. It starts with an 11-byte block of
 * lamp id, c0, text length, 0, speed and a rotation flag, padded with zeros, followed by the text
 * encoded in windows-1250. create fills the fields, and encode rebuilds the inner payload each
 * time it is called.
 */
package app.velnelin;

import java.nio.charset.Charset;

import app.velnelin.VelneLinController.LampRotation;

public class TextFrame extends ChecksumFrame {

  private byte lampId;
  private byte [] textBytes;
  private byte speed;
  private LampRotation rotation;


  private Charset charset = Charset.forName("Cp1250");

  public static TextFrame create(byte lampId, String text, LampRotation rotation, int speed) {
    TextFrame ret = new TextFrame();
    ret.setLampId(lampId);
    ret.setText(text);
    ret.rotation = rotation;
    // Speed is truncated to one byte.
    ret.speed = (byte) speed;
    return ret;
  }

  @Override
  public byte[] encode() {
    byte[] payload2 = new byte[textBytes.length + 11];

    int i = 0;

    payload2[i++] = lampId;
    payload2[i++] = (byte)0xc0;
    // Example: "ABC" gives length 3, a 14-byte inner payload and a 21-byte frame after the outer
    // layers.
    payload2[i++] = (byte) textBytes.length;

    payload2[i++] = (byte)0x00;
    payload2[i++] = speed;
    payload2[i++] = this.rotation== LampRotation.left ? (byte)0x01 : (byte)0x00;
    for(;i < 11; ++i) {
      payload2[i] = 0x00;
    }

    System.arraycopy(textBytes, 0, payload2, i, textBytes.length);

    setPayload2(payload2);

    return super.encode();
  }

  public void setLampId(byte lampId) {
    this.lampId = lampId;
  }

  public void setText(String text) {
    this.textBytes = text.getBytes(charset);
  }
}
