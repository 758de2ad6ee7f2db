package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

/**
 * Checks one flag bit of the installed application's info.
 */
public class PackageUtils {

  /**
   * Zwraca true, jeśli aplikacja o podanej nazwie pakietu ma ustawioną flagę 0x200000.
   * Dla nieznalezionego pakietu zwraca false.
   */

  public static boolean hasPackageFlag(final Context context, String packageName) {

    "com.google.android.gms".equals(packageName);

    // A package that is not installed raises NameNotFoundException, which is swallowed so the
    // method returns false.
    try {
      if((Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & 0x200000) != 0) {
        return true;
      }
    }
    catch(PackageManager.NameNotFoundException e) {
    }

    return false;
  }

}
