package app.velnelin;

/**
 * Checksum byte of a lamp frame: the 8-bit sum of the bytes it covers (ChecksumFrame passes the
 * A5 5A header and payload2), overflow dropped.
 */
public class Checksum {

  public static byte calculate(byte[] bytes) {
    int sum = 0;
    for (byte b : bytes) {
      // The mask reads each byte as 0..255, so 0xFF counts as 255 and not -1. For example, 0xFF +
      // 0x02 = 0x101, which is returned as 0x01.
      sum += b & 0xff;
    }
    return (byte) sum;
  }
}
