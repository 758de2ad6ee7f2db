/*
 * Converts milliseconds to whole seconds and keeps -1 as it is; 1999 gives 1.
 */
package app.util;

public final class TimeUtils {

  public static int toSeconds(int millis) {
    return millis != -1 ? millis/1000 : -1;
  }

}
