/*
 * Wraps service binding behind one lazily created shared instance. Callers get it from
 * getInstance, bind with bindSafely and release with unbind. bindSafely checks the target package
 * with PackageUtils before handing the intent to Context.bindService, and unbind passes the
 * connection straight to unbindService.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import app.util.PackageUtils;

public class ConnectionTracker {
    private final List<String> emptyList;
    private final List<String> firstList;
    /**
     * Volatile so that a thread seeing a non-null value in getInstance's unlocked first check also
     * sees the finished constructor.
     */
    private static volatile ConnectionTracker instance;
    private final List<String> secondList;
    private final List<String> thirdList;
    private static final Object LOCK = new Object();

    private ConnectionTracker() {
        this.emptyList = Collections.EMPTY_LIST;
        this.firstList = this.emptyList;
        this.secondList = this.firstList;
        this.thirdList = this.secondList;
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            // The second null check under LOCK stops two threads that both passed the first check
            // from each creating an instance.
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    @SuppressLint({"UntrackedBindService"})
    public void unbind(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public final boolean bindSafely(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i) {
        ComponentName component = intent.getComponent();
        // Only intents with an explicit component are checked. When hasPackageFlag reports true
        // for that package, the bind is skipped and false is returned; otherwise bindService's own
        // result is returned.
        if (component != null && PackageUtils.hasPackageFlag(context, component.getPackageName())) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, i);
    }
}
