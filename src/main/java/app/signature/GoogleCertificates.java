/*
 * Stores the application context once. Later calls only log a warning, and a null context is
 * ignored.
 */
package app.signature;

import android.content.Context;
import android.util.Log;

import javax.annotation.CheckReturnValue;

@CheckReturnValue
final class GoogleCertificates {

    private static Context appContext;

    private static final Object lock = new Object();

    static synchronized void init(Context context) {
        synchronized (GoogleCertificates.class) {
            if (appContext != null) {
                Log.w("GoogleCertificates", "GoogleCertificates has been initialized already");
            } else if (context != null) {
                // Keeping the application context rather than the given one avoids holding a
                // shorter-lived context such as an activity.
                appContext = context.getApplicationContext();
            }
        }
    }
}
