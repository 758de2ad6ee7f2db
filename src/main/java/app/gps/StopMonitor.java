/*
 * Turns positions into stop and near-client events, sent as broadcasts through
 * CommunicationService.instance. checkStops and checkNearClient are called both from GpsListener
 * on each fix and from the polling thread that startTracking starts, so their state is static and
 * guarded. checkStops is synchronized on the class and throttled by lastStopCheck, while the
 * near-client fields are accessed under nearLock. setTargetPosition or resetNearTimer must arm the
 * near check before checkNearClient can fire.
 */
package app.gps;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Date;

import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;

import app.renbedex.RenbedexManager;
import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import app.driver.task.StopLoginTask;

public class StopMonitor {

    public static Coordinate targetPosition = new Coordinate();
    public static Coordinate nearPoint = new Coordinate();
    public static boolean nearActive;
    public static Object nearLock = new Object();
    /**
     * Time in milliseconds when the near check was last armed; the event stays suppressed until
     * getNearClientTimePeriod milliseconds after it.
     */
    public static long lastNearUpdate;
    public static long lastStopCheck = 0l;
    public static long stopTimer = 0l;
    /**
     * Id of the stop the driver is currently counted in, or -1 for none. It is a boxed Integer, so
     * it is compared with equals.
     */
    public static Integer activeStopId = -1;

    public static synchronized void checkStops(Coordinate c) {
        long currentTime = new Date().getTime();

        // Stop detection only runs while AppState.isBusy is true and OrderManager reports no
        // active order.
        if ((AppState.isBusy && !OrderManager.IsActive()) == false)
            return;

        if (AppState.getStatus() == DriverState.notReady)
            return;

        // Throttle: the check only proceeds when more than getCheckStopPeriod milliseconds have
        // passed since the last one. With period 5000, last check 10000 and now 14000, 15000 <
        // 14000 fails and the method returns.
        if ((lastStopCheck + SystemConfig.Instance().getCheckStopPeriod()) < currentTime == false)
            return;

        lastStopCheck = currentTime;

        if (SystemConfig.Instance().getStops() == null)
            return;

        ArrayList<Stop> stops;

        // The list is shallow-copied while its monitor is held, and the loop then walks the copy
        // without the lock.
        synchronized (SystemConfig.Instance().getStops()) {
            stops = (ArrayList<Stop>) SystemConfig.Instance().getStops().clone();
        }

        boolean isInStop = false;
        Integer newActiveStopId = activeStopId;

        // The loop stops at the first stop that decides the state. Being inside the active stop,
        // or inside any stop while StopLoginTask.stopAskTime lies in the future, sets isInStop but
        // keeps scanning.
        for (Stop s : stops) {
            double distance = distanceMeters(c, s.getPoint());

            if (distance < s.getDistance()) {
                if (s.getId().equals(activeStopId)) {
                    isInStop = true;
                    continue;
                }

                Long askTime = StopLoginTask.stopAskTime;
                if (askTime != null && askTime > new Date().getTime()) {
                    isInStop = true;
                    continue;
                }

                // Entering a different stop's radius makes that stop active and broadcasts its id,
                // unless AppState.reserveForced(true) returns true. Either way, the pass ends as
                // in a stop.
                if (AppState.reserveForced(true) == false) {
                    activeStopId = s.getId();

                    Intent stopEventIntent = new Intent();
                    stopEventIntent.setAction("com.clitec.androcarsystem");
                    stopEventIntent.putExtra("stop", s.getId().toString());
                    CommunicationService.instance.sendBroadcast(stopEventIntent);
                }
            } else {
                // Hysteresis: a stop is entered at its radius but left only beyond radius plus
                // getCheckStopBorder. With radius 100 and border 50, stop 7 stays active at 120 m;
                // at 160 m it is released once the wait allows.
                if (distance > s.getDistance() + SystemConfig.Instance().getCheckStopBorder() && activeStopId.equals(s.getId())) {
                    // Left the active stop beyond its border: release it once the wait time has passed
                    if ((stopTimer + SystemConfig.Instance().getCheckStopWait() * 1000) < currentTime) {
                        activeStopId = -1;
                        StopLoginTask.lastStopId = null;
                        StopLoginTask.stopAskTime = null;
                    }
                    continue;
                }

                if (!(distance < s.getDistance() + SystemConfig.Instance().getCheckStopBorder()) || !activeStopId.equals(s.getId())) {
                    continue;
                }

                newActiveStopId = s.getId();
            }

            isInStop = true;
            break;
        }

        // When the status is stop and either no stop holds the position or the active stop changed
        // in this pass, the stop login state is cleared. A stopLogout broadcast goes out first
        // when reserveForced(true) returns false. For example, moving from stop 7 into stop 9 sets
        // activeStopId to 9 while newActiveStopId stays 7, and that mismatch triggers it.
        if (((isInStop == false || !newActiveStopId.equals(activeStopId)) && AppState.getStatus() == DriverState.stop) == false) {
        } else if (AppState.reserveForced(true) == false) {
            Intent stopLogoutEventIntent = new Intent();
            stopLogoutEventIntent.setAction("com.clitec.androcarsystem");
            stopLogoutEventIntent.putExtra("stopLogout", "");
            CommunicationService.instance.sendBroadcast(stopLogoutEventIntent);
            StopLoginTask.lastStopId = null;
            StopLoginTask.stopAskTime = null;
        } else {
            StopLoginTask.lastStopId = null;
            StopLoginTask.stopAskTime = null;
        }

        // stopTimer moves only once a whole wait window has passed, so a release waits for the
        // current window to end. With a 30 s wait and stopTimer at 0, leaving at 10 s releases at
        // the first check after 30 s, which then restarts the window.
        if ((stopTimer + SystemConfig.Instance().getCheckStopWait() * 1000) < currentTime)
            stopTimer = currentTime;
    }

    /**
     * Fires one near event per position update: nearActive is cleared here and set again by
     * setTargetPosition or resetNearTimer.
     */
    public static void checkNearClient(Coordinate c) {
        synchronized (nearLock) {
            // Fires only when all of these hold: the check is armed; more than
            // getNearClientTimePeriod ms have passed since arming; the position is closer than the
            // settings' nearClientDistance to targetPosition; and the status is busyWithoutClient,
            // clientInCar or terminating. reserveForced(true) is evaluated last, only after every
            // other test passed, and must return false.
            if (!nearActive || lastNearUpdate >= new Date().getTime() - SystemConfig.Instance().getNearClientTimePeriod() || !(distanceMeters(targetPosition, c) < AppState.getSettings(BaseActivity.currentContext).nearClientDistance) || (AppState.getStatus() != DriverState.busyWithoutClient && AppState.getStatus() != DriverState.clientInCar && AppState.getStatus() != DriverState.terminating) || AppState.reserveForced(true)) {
                return;
            }

            nearActive = false;

            Intent nearClientEventIntent = new Intent();
            nearClientEventIntent.setAction("com.clitec.androcarsystem");
            nearClientEventIntent.putExtra("near", "near");
            CommunicationService.instance.sendBroadcast(nearClientEventIntent);
        }
    }

    // Haversine distance: earth radius in miles times meters per mile
    public static double distanceMeters(Coordinate c1, Coordinate c2) {
        double dLat = Math.toRadians(c2.latitude - c1.latitude);
        double dLng = Math.toRadians(c2.longitude - c1.longitude);
        // The result is cut to float precision. A difference of 0.001 degree of latitude gives
        // about 111 m.
        float s = (float) (Math.atan2(Math.sqrt((Math.sin(dLat / 2) * Math.sin(dLat / 2)) + (Math.cos(Math.toRadians(c1.latitude)) * Math.cos(Math.toRadians(c2.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2))), Math.sqrt(1 - ((Math.sin(dLat / 2) * Math.sin(dLat / 2)) + (Math.cos(Math.toRadians(c1.latitude)) * Math.cos(Math.toRadians(c2.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2))))) * 2 * 3958.75 * 1609);

        return s;
    }

    /**
     * Each call stores the LocationManager in AppState and starts a new thread that never ends.
     * The thread checks GpsListener.lastLocation about once a second; that value is (0, 0) until
     * the first fix. Exceptions from sleep are printed and the loop goes on. The method always
     * returns true.
     */
    public static boolean startTracking(Context context) {
        AppState.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    checkNearClient(GpsListener.lastLocation);
                    checkStops(GpsListener.lastLocation);

                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();

        return true;
    }

    public static void setTargetPosition(double latitude, double longitude) {
        // The target is updated in place under nearLock, so checkNearClient never sees half of it.
        // Navigation gets a separate copy and runs outside the lock.
        synchronized (nearLock) {
            targetPosition.latitude = latitude;
            targetPosition.longitude = longitude;
            lastNearUpdate = new Date().getTime();
            nearActive = true;
        }
        RenbedexManager.navigateTo(new Coordinate(latitude, longitude));
    }

    /**
     * Re-arms the near event for the same target and restarts the waiting period.
     */
    public static void resetNearTimer() {
        synchronized (nearLock) {
            lastNearUpdate = new Date().getTime();
            nearActive = true;
        }
    }
}
