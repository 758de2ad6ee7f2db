/*
 * Static helper that reports whether an array holds an element equal to a search value, using a
 * null-tolerant equality check.
 */
package app.util;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils {

  public static <T> boolean contains(T[] array, T search) {
    // A null array counts as empty, so contains(null, x) returns false.
    int len = array != null ? array.length : 0;
    int foundAt = -1;
    for (int i = 0; i < len; i++) {
      if (Objects.equal(array[i], search)) {
        foundAt = i;
        break;
      }
    }
    return foundAt >= 0;
  }

}
