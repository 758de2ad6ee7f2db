/*
 * Tells whether the calling thread runs the Android main looper.
 */
package app.util;

import android.os.Looper;

public final class ThreadUtils {

  public static boolean isMainThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }

}
