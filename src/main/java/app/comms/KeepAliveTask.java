/*
 * Runs an endless background loop whose ticks are each at least 100 ms of sleep. Every tick it
 * requests garbage collection when native heap runs low, and it swaps the map widgets by
 * foreground state once the activity timeout passes. Every tenth tick (about a second) it releases
 * a stale reservation and requests destination and road info when their countdowns run out. Every
 * tenth of those blocks it toggles the power-save bar, reloads the info page from Page.dat, starts
 * a download when the page is stale, shows the page, and may broadcast a free-cancel intent.
 * downloadPage saves to Page.dat, the next check loads it, and pageDownloadRunning keeps downloads
 * from overlapping.
 */
package app.comms;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import app.driver.AppException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.CachedPage;
import app.driver.DriverState;
import app.driver.PopupTask;
import app.renbedex.RenbedexManager;
import app.order.OrderManager;
import app.api.LegacyRestClient;

import app.ui.InfoFragment;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;

public class KeepAliveTask implements Runnable {

    /**
     * Page held in memory; a page check replaces it from Page.dat only when the stored id differs,
     * so a page with a matching id keeps its in-memory state.
     */
    public static CachedPage currentPage;
    /**
     * Set true by run just before downloadPage, and cleared by each of its callbacks or its
     * encoding catch; while true no new download starts.
     */
    private static boolean pageDownloadRunning;

    /**
     * Cleared when the app is found in the foreground; while it is true, the background branch of
     * run skips showWidgets.
     */
    public static boolean mapButtonsShown;

    /**
     * Returns true when the app is NOT exempt from battery optimizations; below
     * API 23, or with no PowerManager, it counts as exempt and so returns false.
     */
    public static boolean isBatteryOptimizationActive() {
        boolean ignored;
        // BaseActivity.currentContext must be set before this is called, or getSystemService
        // cannot be reached.
        PowerManager pm = (PowerManager) BaseActivity.currentContext.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null) {
            ignored = pm.isIgnoringBatteryOptimizations(BaseActivity.currentContext.getPackageName());
        } else {
            ignored = true;
        }
        return !ignored;
    }

    public void showPageOnUi(final CachedPage page) {
        // A knockout page is refused with a RuntimeException whose message is the literal "Bad";
        // run's catch rethrows it, which ends the keep-alive loop.
        if (page.knockout)
            throw new RuntimeException("Bad");
        BaseActivity.GetCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                FragmentActivity.SwitchFragment(InfoFragment.class, "INFORMACJA", false);

            }
        });
    }

    public void downloadPage() {
        // The request is started from a task posted to the main Looper, so the handler callbacks
        // below run on the main thread rather than on the loop's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                try {
                    // The request body is empty; the StringEntity constructor can throw
                    // UnsupportedEncodingException, which is caught below so the flag is still
                    // reset.
                    StringEntity stringEntity = new StringEntity("");

                    LegacyRestClient.post(CommunicationService.context, "bad", stringEntity, "application/json", new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                try {
                                    Gson gson = new Gson();
                                    // The JSON reply is mapped to CachedPage and saved to
                                    // Page.dat; currentPage is not touched here, because the next
                                    // page check in run loads it from the file.
                                    CachedPage obj = gson.fromJson(response.toString(), CachedPage.class);

                                    AppLogger.saveObject(CommunicationService.context, "Page.dat", obj);
                                } catch (AppException e) {
                                    e.printStackTrace();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } finally {
                                // Reset in finally, so a failed parse or save still lets a later
                                // check retry.
                                pageDownloadRunning = false;
                            }
                        }

                        // Each failure overload, whether for an array, object or text body, only
                        // clears the flag; the page check starts a new download when its
                        // conditions next hold.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                            pageDownloadRunning = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, final JSONObject errorResponse) {
                            pageDownloadRunning = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                            pageDownloadRunning = false;

                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    pageDownloadRunning = false;
                    e.printStackTrace();
                }
            }
        });
    }

    void runGarbageCollection() {
        Log.i("clearMemory", "System.gc()-Start");
        // Only a request; the VM decides whether to collect.
        System.gc();
        Log.i("clearMemory", "System.gc()-End");
    }

    public boolean isAppInForeground() {
        // getMyMemoryState fills in the importance of this app's own process, which the next line
        // reads.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // A sleeping top app (IMPORTANCE_TOP_SLEEPING) also counts as foreground.
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING;
    }

    @Override
    public void run() {

        Log.w("KeepAlive", "KeepAlive started");

        PopupTask.sleepSeconds(10);

        // Countdowns in ticks, decremented every tick but checked only when sleepTime reaches
        // zero. Example: an interval of 55 stands at -5 on tick 60, the first tenth tick after it
        // runs out, so the request goes then and the countdown reloads.
        int curDest = SystemConfig.Instance().getGetCurrentDestinationInterval();
        int curRoad = SystemConfig.Instance().getGetCurrentRoadInfoInterval();

        // Ticks left until the once-per-second block; it is reset to 10 inside that block.
        int sleepTime = 10;

        // Counts once-per-second blocks; the page section runs on every tenth, so about every 10
        // seconds.
        int pageCheckInterval = 10;

        while (true) {
            try {
                // Free native heap below 100000 bytes triggers a GC request; this check runs on
                // every tick.
                if (android.os.Debug.getNativeHeapFreeSize() < 100000) {
                    runGarbageCollection();
                    Log.i("clearMemory", "requiredClearMemory");
                }

                Thread.sleep(100);

                sleepTime--;
                curDest--;
                curRoad--;

                if (sleepTime == 0) {

                    // Under reservationLock: if the background task has finished outside auto mode
                    // and a reservation is still held, such as one taken by
                    // MessageProcessor.sendTaskBroadcast, it is released here.
                    synchronized (AppState.reservationLock) {
                        if (BaseActivity.task != null && BaseActivity.task.getStatus() == AsyncTask.Status.FINISHED && !AppState.autoMode && AppState.reserved) {
                            Log.w("KeepAlive", "Emergerency unreservation!");
                            AppLogger.writeLine(AppLogger.logWriter, "Emergerency unreservation!");
                            AppState.releaseReservation();
                        }
                    }

                    sleepTime = 10;

                    if (curDest <= 0) {

                        curDest = SystemConfig.Instance().getGetCurrentDestinationInterval();
                        RenbedexManager.requestCurrentDestination(BaseActivity.GetCurrentActivity());
                    }

                    if (curRoad <= 0) {

                        curRoad = SystemConfig.Instance().getGetCurrentRoadInfoInterval();
                        RenbedexManager.requestRoadInfo(GlobalApplication.getInstance());
                    }

                    //region page
                    if (--pageCheckInterval == 0) {
                        pageCheckInterval = 10;
                        if (FragmentActivity.thisActivity != null) {
                            // the bar is a view of the activity: it changes on the UI thread only
                            final FragmentActivity activity = FragmentActivity.thisActivity;
                            // Computed on this thread and captured as a final, so the posted
                            // runnable only has to show or hide the bar.
                            final boolean powerSave = isBatteryOptimizationActive();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            if (powerSave)
                                activity.showErrorPowerSaveBar();
                            else
                                activity.hideErrorPowerSaveBar();
                                }
                            });
                        }

                        // Re-read at every page check, so a page saved by downloadPage's success
                        // callback reaches currentPage within about 10 seconds.
                        Object obj = AppLogger.restoreObject(CommunicationService.context, "Page.dat", CachedPage.class);
                        if (obj != null) {
                            CachedPage objPage = (CachedPage) obj;
                            if (currentPage == null || !currentPage.id.equals(objPage.id))
                                currentPage = objPage;
                        }

                        // The stale test below uses 24 * 3600 * 1000 = 86,400,000 ms: a page that
                        // is missing, that has no download time, or that was downloaded over a day
                        // ago is due.
                        Date now = new Date();

                        //1. Pobranie strony z info
                        boolean download = (currentPage == null || currentPage.downloaded == null) || now.getTime() - currentPage.downloaded.getTime() > 24 * 3600 * 1000;

                        // A due download starts only when none is running and the local time is in
                        // the 3 o'clock hour of a Wednesday, since Date.getDay() returns 3 for
                        // Wednesday.
                        if (!pageDownloadRunning && download && now.getDay() == 3 && now.getHours() == 3) {
                            pageDownloadRunning = true;
                            downloadPage();
                        }

                        //2. Wyświetl stronę z info
                        if (currentPage != null && currentPage.downloaded != null && (currentPage.displayed == null || now.getTime() - currentPage.displayed.getTime() > 60 * 60 * 1000)) {

                            // A downloaded page is due for display when it has never been
                            // displayed or was last displayed over an hour (3,600,000 ms) ago. A
                            // never-displayed page is shown once its start time has passed;
                            // otherwise it is shown only if it has a period.
                            if (currentPage.displayed == null && currentPage.start.getTime() < now.getTime()) {
                                showPageOnUi(currentPage);
                            } else if (currentPage.period != null) {
                                showPageOnUi(currentPage);
                            }

                        }

                        // The free-cancel broadcast needs the client aboard (clientInCar or
                        // terminating), more than the minimum distance from the start, a
                        // navigation time to target that is positive but under the minimum, and no
                        // automatic check yet. It is sent again at each page check while all of
                        // these hold.
                        if (OrderManager.clientGetIn && (AppState.getStatus() == DriverState.clientInCar || AppState.getStatus() == DriverState.terminating) &&
                                OrderManager.getDistanceFromStart() > SystemConfig.Instance().getFreeCancelingTargetMinimumDistance() &&
                                OrderManager.getTargetTimeFromNavi() < SystemConfig.Instance().getFreeCancelingTargetMinimumTime() &&
                                OrderManager.getTargetTimeFromNavi() > 0 && !OrderManager.wasFreeCancelingAutomaticallyChecked) {
                            AppLogger.log(GlobalApplication.getInstance(), "broadcast send");
                            Intent in = new Intent();

                            in.setAction("com.clitec.androcarsystem");
                            in.putExtra("freecanceling", "freecanceling");
                            CommunicationService.context.sendBroadcast(in);
                        }
                    }
                    //endregion
                }

                // Checked every tick once more than getCheckForegroundAppPeriod ms have passed
                // since RenbedexManager.lastActivityTime. In the foreground the renbedex widgets
                // are hidden; in the background, in normal map mode, they are shown unless
                // mapButtonsShown is set.
                if (new Date().getTime() - RenbedexManager.lastActivityTime.getTime() > SystemConfig.Instance().getCheckForegroundAppPeriod()) {

                    if (isAppInForeground()) {
                        mapButtonsShown = false;

                        if (AppState.mapMode == AppState.MapMode.renbedex) {
                            RenbedexManager.hideWidgets();

                            AppLogger.writeLine(AppLogger.logWriter, "KeepAlive: buttons app " + StatusInfo.text);
                        }
                    } else if (AppState.mapMode == AppState.MapMode.normal && !mapButtonsShown) {
                        RenbedexManager.showWidgets(BaseActivity.GetCurrentActivity());

                        AppLogger.writeLine(AppLogger.logWriter, "KeepAlive: buttons renbedex " + StatusInfo.text);
                    }
                }

            } catch (Exception ex) {
                // An exception thrown with "Mock", "Bad" or "Dupa" as its literal message, such as
                // the one from showPageOnUi, carries that same string instance and is rethrown,
                // ending the thread. Any other exception costs a one-second pause, and the loop
                // goes on.
                if (ex.getMessage() != null && ex.getMessage() == "Mock")
                    throw (RuntimeException) ex;
                if (ex.getMessage() != null && ex.getMessage() == "Bad")
                    throw (RuntimeException) ex;
                if (ex.getMessage() != null && ex.getMessage() == "Dupa")
                    throw (RuntimeException) ex;

                try {
                    Thread.sleep(1000);
                } catch (Exception ex1) {
                }

            }
        }

    }
}
