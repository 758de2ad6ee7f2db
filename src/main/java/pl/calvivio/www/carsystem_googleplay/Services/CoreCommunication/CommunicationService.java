package pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import app.comms.AppContext;
import app.comms.KeepAliveTask;
import app.comms.MessageProcessor;
import app.comms.ServerApi;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.MessageException;
import app.gps.GpsListener;
import app.gps.StopMonitor;

/**
 * Started by LoginTask: owns the core server connection and starts the workers that live as long
 * as the app: MessageProcessor (tasks pushed by the server), KeepAliveTask, the GPS listener and
 * StopMonitor's tracking.
 */
public class CommunicationService extends Service {

    public static boolean isRunning = false;
    public static CommunicationService instance;
    public static Context context;

    /**
     * The worker threads never end, so a service created again in the same process (after a
     * failed login or a logout) does not start them twice.
     */
    private static boolean workersStarted = false;

    private GpsListener gpsListener;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("CommunicationService", "created");

        instance = this;
        context = this;
        AppContext.context = this;
        AppState.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The connection is made off the main thread, which Android forbids network use on.
        // onCreate returns before it is up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.connect();
                } catch (MessageException e) {
                    // the next request connects again
                    AppLogger.writeLine(AppLogger.logWriter, "CommunicationService: " + e.getMessage());
                }
            }
        }, "CoreConnect").start();

        // Only onCreate touches the flag. It is set before the threads start, and nothing here
        // resets it.
        if (!workersStarted) {
            workersStarted = true;
            new Thread(new MessageProcessor(), "MessageProcessor").start();
            new Thread(new KeepAliveTask(), "KeepAlive").start();
            StopMonitor.startTracking(this);
        }

        gpsListener = new GpsListener();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS fixes every 1000 ms, with no minimum distance. Without location permission this
        // throws a SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);

        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: after the system kills the process, the service is recreated, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.w("CommunicationService", "destroyed");
        isRunning = false;
        // The static is cleared only if it still points here, so a newer instance created first is
        // kept.
        if (instance == this) {
            instance = null;
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each instance removes only its own listener. The worker threads keep running.
        locationManager.removeUpdates(gpsListener);

        ServerApi.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
