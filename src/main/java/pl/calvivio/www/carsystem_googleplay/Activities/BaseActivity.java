/*
 * Base for the app's screens: it keeps static pointers to the screen and application context most
 * recently created or resumed, which other code reads through GetCurrentActivity and
 * currentContext. SwitchActivity can take the shared AppState reservation, records the target
 * class and starts it on the UI thread. The target's onResume then clears nextActivity, releases a
 * reservation taken in auto mode and replays any pending AppState.intent. onCreate installs a
 * default uncaught exception handler that saves state and the error, then calls doRestart, which
 * stops services, schedules a relaunch and exits.
 */
package pl.calvivio.www.carsystem_googleplay.Activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import app.renbedex.RenbedexManager;
import app.comms.AppContext;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.CommandReceiver;
import app.driver.ErrorHandler;
import app.driver.PopupTask;
import app.velnelin.VelneLinController;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Target of a switch in progress. onResume treats the switch as finished only when this is
     * null or equals the resumed screen's class.
     */
    protected static Class nextActivity;
    /**
     * Set in onCreate and onResume. The crash handler saves the error and restarts with it, and
     * doRestart uses it to stop the floating widget service.
     */
    public static Context currentContext;
    private static BaseActivity currentActivity;
    private static Object currentActivityLock = new Object();
    static Object zipLock = new Object();

    /**
     * Static and shared by all screens, so it reflects whichever onPause or onResume ran last.
     */
    public static boolean isinfront = true;
    /**
     * Also cleared by SwitchActivity on the outgoing screen before the next one starts.
     */
    public boolean isactive = true;

    /**
     * The log process
     */
    public static Process logcatProcess;

    /**
     * Flag determining if activity is switching to another activity.
     */
    protected static boolean switching;

    public static AsyncTask task;

    /**
     * Released by doRestart when non-null, before the process exits.
     */
    public static PowerManager.WakeLock wakeLock;

    public static void SetCurrentActivity(BaseActivity activity)
    {
        synchronized (currentActivityLock)
        {
            currentActivity = activity;
        }
    }

    /**
     * Records a task a screen has just started (it is not started here), so KeepAliveTask can
     * release a reservation that the finished task still holds.
     */
    public static void SetCurrentTask(AsyncTask task)
    {
        BaseActivity.task = task;
    }

    /**
     * Throws rather than returning null when no screen has registered yet.
     */
    public static BaseActivity GetCurrentActivity()
    {
        synchronized (currentActivityLock)
        {
            if (currentActivity == null)
                throw new RuntimeException("Brak activity w BaseActivity!");

            return currentActivity;
        }
    }

    /**
     * With reserve true, a held reservation makes this return without switching. Otherwise
     * reserved and autoMode are set together under reservationLock, so the target's onResume
     * releases it. For example, with two concurrent calls, the first sets reserved and the second
     * sees it and returns.
     */
    public static void SwitchActivity(final Class activityClass, boolean reserve)
    {
        PopupTask.wakeUpScreen();
        if(reserve)
        {
            Log.w("SwitchActivity", "beforereservation");
            synchronized (AppState.reservationLock) {
                if(AppState.reserved)
                {
                    return;
                }
                AppState.reserved = Boolean.TRUE;
                AppState.autoMode = Boolean.TRUE;
            }
            Log.w("SwitchActivity", "afterreservation");
        }
        switching = true;
        nextActivity = activityClass;

        currentActivity.isactive = false;

        try
        {
            // Posted to the UI thread so callers on other threads can switch screens.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Intent intent = new Intent(currentActivity.getApplicationContext(), activityClass);
                    currentActivity.startActivity(intent);
                }
            });
        }
        catch (Exception ex)
        {
            AppLogger.writeLine(AppLogger.logWriter, "Błąd podczas przełączania activity" + (ex.getMessage() == null ? "null" : ex.getMessage()));
            Log.e("BaseActivity", "Błąd podczas przełączania activity" + (ex.getMessage() == null ? "null" : ex.getMessage()));
            // Frees the reservation so a failed switch does not leave later reserving switches
            // blocked.
            AppState.releaseReservation();
        }
    }

    /**
     * Steps run in order: log, pause, notify the controller, persist restart or login and
     * last-status settings, mark the report sent, save the error, restart. Everything must be
     * saved before doRestart, because it ends in System.exit.
     */
    private Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler()
    {
        @Override
        public void uncaughtException(Thread thread, Throwable ex)
        {
            Log.e("Uncaught error: ", ex.getMessage() == null ? "null" : ex.getMessage());
            Log.e("Uncaught error stack: ", Log.getStackTraceString(ex));
            Log.e("Uncaught error: ", "waiting");
            try{
                Thread.sleep(2000);
            }
            catch (Exception ignored)
            {}
            Log.e("Uncaught error: ", "reporting");

            VelneLinController.onCrash();

            // A crash after startup records a restart timestamp; a crash before it turns off
            // remembered login instead.
            if(AppState.started)
            {
                UserConfig.Instance().setRestartTimestamp();
            }
            else
            {
                UserConfig.Instance().setRememberLogin(false);
            }

            if(AppState.getStatus() != null)
            {
                UserConfig.Instance().setLastAppState(AppState.getStatus());
            }
            else
            {
                UserConfig.Instance().deleteLastAppState();
            }

            ErrorHandler.reportSent = true;

            AppLogger.saveError(currentContext, ex);
            doRestart(currentContext);

        }
    };

    /**
     * If the package manager or launch intent is missing, or any step throws, it only logs and the
     * process keeps running.
     */
    public static void doRestart(Context context)
    {
        try
        {
            AppContext.restarting = false;
            context.stopService(new Intent(context, CommunicationService.class));
            //stop services
            RenbedexManager.stopWidgetService();

            //destroy process of logcat if it is running
            if (logcatProcess != null)
            {
                logcatProcess.destroy();
            }

            if(currentContext != null)
            {
                //stop the floating widget service
                MainActivity.StopFloatingWidgetService(currentContext);
            }

            if (wakeLock != null)
            {
                wakeLock.release();
            }

            //fetch the packagemanager so we can get the default launch activity
            PackageManager pm = context.getPackageManager();
            //check if we got the PackageManager
            if (pm != null)
            {
                //create the intent with the default start activity for your application
                Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());
                if (mStartActivity != null)
                {
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //create a pending intent for the launch activity and schedule it shortly after the exit
                    int mPendingIntentId = 223344;
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
                    // request code, so repeated crashes schedule only one relaunch.
                    PendingIntent mPendingIntent = PendingIntent
                            .getActivity(context, mPendingIntentId, mStartActivity,
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // Wall-clock alarm 100 ms ahead; it must be set before System.exit ends the
                    // process.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

                    //kill the application
                    System.exit(0);
                }
                else
                {
                    Log.e("Restart", "mStartActivity null");
                }
            }
            else
            {
                Log.e("Restart", "PM null");
            }
        }
        catch (Exception ex)
        {
            Log.e("Restart", ex.getMessage() == null ? "" : ex.getMessage()) ;
        }
    }

    /**
     * Compresses a single file into a new archive at destination, naming the entry after the part
     * of source past the last slash. Serialised by zipLock so two callers never write archives at
     * once. Errors are only printed; the files are closed either way.
     */
    public static void zip(String source, String destination)
    {
        synchronized (zipLock)
        {
            try (FileOutputStream dest = new FileOutputStream(destination);
                 FileInputStream fi = new FileInputStream(source))
            {
                BufferedInputStream origin = null;
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                        dest));
                // Copied in 1000-byte chunks until read returns -1. An empty source yields an
                // entry with no data.
                byte data[] = new byte[1000];
                Log.w("Compress", "Adding: " + source);
                origin = new BufferedInputStream(fi, 1000);
                // For example, "/logs/app.txt" gives entry "app.txt". A source with no slash gives
                // index 0, so the whole string.
                ZipEntry entry = new ZipEntry(
                        source.substring(source.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 1000)) != -1)
                {
                    out.write(data, 0, count);
                }
                origin.close();
                // Closing out finishes the archive and closes dest before try-with-resources
                // closes it again.
                out.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context routes view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Schowaj klawiature ekranowa
     */
    public void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();
        // With nothing focused, an unattached View stands in; its window token is null.
        if(view == null)
        {
            view = new View(this);
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Empty so the back button does nothing on any derived screen.
     */
    @Override
    public void onBackPressed() {}

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.w("Create activity ", getClass().getName());
        // Every derived screen runs fullscreen and keeps the display on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        currentActivity = this;
        currentContext = this.getApplicationContext();

        // The handler is per instance, so each new screen replaces the default handler with its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isinfront = false;
        isactive = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppLogger.writeLine(AppLogger.logWriter, "Activity:"  + this.getClass().getName());

        isinfront = true;
        isactive = true;
        currentActivity = this;
        currentContext = this.getApplicationContext();

        // A resume of any screen other than the target, such as the outgoing one returning, skips
        // this block. The reservation and nextActivity then stay set.
        if(nextActivity == null || currentActivity.getClass().equals(nextActivity))
        {
            nextActivity = null;

            Log.w("onResume", "beforeunreservation");
            // autoMode is true only for reservations taken by SwitchActivity, so others are not
            // released here.
            if(AppState.autoMode)
            {
                AppState.releaseReservation();
                Log.w("onResume", "afterunreservation");

                AppState.autoMode = Boolean.FALSE;
            }

            if(switching)
                switching = false;

            // A pending command is handled only once any switch has finished, then cleared so it
            // is not replayed on the next resume.
            if(AppState.intent != null)
            {
                CommandReceiver.handleIntent(AppState.intent);

                AppState.intent = null;
            }
        }


    }
}
