/*
 * Holds process-wide static state for the driver app. The settings, the driver data and the
 * refresh-order snapshot are each restored lazily from AppLogger storage under a fixed key, and
 * every setter writes through to that storage. setStatus maps the detailed DriverState onto the
 * coarser DriverStatus under a private lock, then notifies VelneLinController. A reserved flag
 * guarded by reservationLock works as a simple mutex: tryReserve waits until releaseReservation
 * clears it, so each call that takes the reservation (returns false) must be paired with a
 * release. The many public fields are plain shared flags with no locking of their own.
 */
package app.driver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.Date;

import app.comms.DriverStatus;
import model2.DriverInfo;
import app.order.OrderManager;
import app.velnelin.EmptyHolder;
import app.velnelin.VelneLinController;
import model.ClientSettings;
import model.OrderProgress;

public class AppState {

    /**
     * Loads from storage on first use and caches the result. If restoreObject yields null, the
     * cache stays empty and the next call tries storage again.
     */
    public static ClientSettings getConfig(Context context) {
        return config == null ? (config = (ClientSettings) AppLogger.restoreObject(context, "Config", ClientSettings.class))
                : config;
    }

    /**
     * Alias of getConfig; both return the same cached instance.
     */
    public static ClientSettings getSettings(Context context) {
        return getConfig(context);
    }

    public static DriverInfo getDriverData(Context context) {
        return driverData == null ? (driverData = (DriverInfo) AppLogger.restoreObject(context, "DriverData",
                DriverInfo.class)) : driverData;
    }

    public static DriverStatus getDriverStatus() {
        return driverStatus;
    }

    public static DriverState getPreviousStatus() {
        return previousStatus;
    }

    /**
     * Same lazy restore pattern as getConfig, under the "ResponseRefreshOrder" key that
     * setRefreshOrder and clearRefreshOrder also use.
     */
    public static OrderProgress getRefreshOrder(Context context) {
        return refreshOrder == null ? (refreshOrder = (OrderProgress) AppLogger.restoreObject(context,
                "ResponseRefreshOrder", OrderProgress.class)) : refreshOrder;
    }

    /**
     * Only logout, reset and inactive count as inactive, so notready, stop and terminating all
     * report the driver as active.
     */
    public static boolean isDriverActive() {
        return driverStatus != DriverStatus.logout && driverStatus != DriverStatus.reset && driverStatus != DriverStatus.inactive;
    }

    /**
     * Replaces the cache and persists at once. A null value leaves the cache empty, so the next
     * getConfig reads storage again.
     */
    public static void setConfig(Context context, ClientSettings config) {
        AppState.config = config;
        AppLogger.saveObject(context, "Config", config);
    }

    public static void setDriverData(Context context, DriverInfo driverData) {
        AppState.driverData = driverData;
        AppLogger.saveObject(context, "DriverData", driverData);
    }

    public static void setPreviousStatus(DriverState driverState) {
        previousStatus = driverState;
    }

    public static void setRefreshOrder(Context context, OrderProgress respOrder) {
        refreshOrder = respOrder;

        // A null order deletes the stored copy instead of saving null, so no stale order remains
        // persisted.
        if (respOrder != null) {
            AppLogger.saveObject(context, "ResponseRefreshOrder", respOrder);
        } else {
            AppLogger.removeSetting(context, "ResponseRefreshOrder");
        }
    }

    /**
     * Groups detailed states into reported statuses. For example, waitingforclient and
     * redirectNoOrder report reserved, and cash and ecocode report busy.
     */
    public static void setStatus(DriverState newStatus) {
        // The lock keeps driverStatus, status and the listener call consistent when several
        // threads change state at once.
        synchronized (statusLock) {
            switch (newStatus) {
                case stop:
                    driverStatus = DriverStatus.stop;
                    break;
                case notReady:
                    driverStatus = DriverStatus.notready;
                    break;
                case free:
                    driverStatus = DriverStatus.free;
                    break;
                case busyWithoutClient:
                case waitingforclient:
                case reserved:
                case redirectNoOrder:
                    driverStatus = DriverStatus.reserved;
                    break;
                case clientInCar:
                case cash:
                case amount:
                case ecocode:
                case partlyamount:
                    driverStatus = DriverStatus.busy;
                    break;
                case terminating:
                    driverStatus = DriverStatus.terminating;
                    break;
                // logout, init and redirectWithOrder all end up here and report logout.
                default:
                    driverStatus = DriverStatus.logout;
                    break;
            }

            status = newStatus;

            // A payment state while OrderManager.endingCourse is set overrides the busy mapping.
            // For example, cash with endingCourse true reports terminating, while status still
            // records cash.
            if ((newStatus == DriverState.cash || newStatus == DriverState.amount || newStatus == DriverState.partlyamount
                    || newStatus == DriverState.ecocode) && OrderManager.endingCourse) {
                driverStatus = DriverStatus.terminating;
            }

            // Called while the lock is held, so these calls arrive in the same order as the state
            // changes.
            VelneLinController.onDriverStatus(newStatus);
        }
    }

    public static boolean isOrderBlocked(PopupTask.TaskMode mode) {
        // Grouped as (orderCancelled and mode is not cancelOrder) or isNothingPending. Once an
        // order is cancelled, only cancelOrder tasks pass.
        return orderCancelled && mode != PopupTask.TaskMode.cancelOrder || isNothingPending(mode);
    }

    public static boolean isNothingPending(PopupTask.TaskMode mode) {
        return mode == PopupTask.TaskMode.nothhing && nothingPending;
    }

    public static void clearRefreshOrder(Context context) {
        refreshOrder = null;
        AppLogger.removeSetting(context, "ResponseRefreshOrder");
    }

    public static enum MapMode {
        normal,
        renbedex
    }

    /**
     * Waits while another caller holds the reservation, then takes it and returns false.
     */
    public static boolean reserve() {
        return tryReserve(false, false);
    }

    public static boolean reserveForced(boolean force) {
        return tryReserve(force, false);
    }

    /**
     * Returns true at once, without taking the reservation or waiting, in two cases: force is set
     * and a reservation is already held, or a pending reservation exists and this call is also
     * pending. In those cases the caller does not own the reservation and must not release it.
     * Otherwise it waits, takes the reservation and returns false. Example: tryReserve(true,
     * false) while reserved returns true at once, whereas tryReserve(false, false) blocks until
     * releaseReservation.
     */
    public static boolean tryReserve(boolean force, boolean pending) {
        synchronized (reservationLock) {
            Log.w("Synchronization", "Beforereservation");

            if (force && reserved) {
                return true;
            }

            if (reservationPending && pending) {
                return true;
            }

            // Looping rather than waiting once guards against spurious wakeups and against another
            // waiter taking the reservation first after notify. An interrupt is swallowed and
            // waiting continues.
            while (reserved) {
                try {
                    reservationLock.wait();
                }
                catch (Exception ex) {
                }
            }

            // Records whether this holder came in on the pending path, so later pending callers
            // return early instead of blocking.
            reservationPending = pending;
            reserved = true;

            Log.w("Synchronization", "Reservation");
            AppLogger.writeLine(AppLogger.logWriter, "Reservation");
            return false;
        }
    }

    /**
     * Clears all three flags, so a "nothing pending" block ends together with the reservation. The
     * flags are cleared whatever the caller, with no check of ownership.
     */
    public static void releaseReservation() {
        synchronized (reservationLock) {
            reserved = false;
            reservationPending = false;
            nothingPending = false;

            try {
                // Wakes a single waiter, which rechecks reserved in its loop before taking the
                // reservation.
                reservationLock.notify();
            }
            catch (IllegalMonitorStateException ex) {
            }

            Log.w("Synchronization", "Unreservation");
            AppLogger.writeLine(AppLogger.logWriter, "Unreservation");
        }
    }

    public static DriverState getStatus() {
        return status;
    }

    public static LocationManager locationManager;
    public static EmptyHolder emptyHolder;
    public static MapMode mapMode = MapMode.normal;
    public static WindowManager windowManager;
    public static boolean serviceUser = false;
    public static boolean isLoggedIn = false;
    public static boolean isBusy = false;
    public static String currentStopId = "";
    public static boolean isAllowed = true;
    public static boolean isSilent = false;
    public static Date startDate;
    public static Date lastDate;
    public static String appVersion = "0";
    public static Date loginDate;
    public static Boolean reserved = false;
    public static Object reservationLock = new Object();
    private static final Object statusLock = new Object();
    public static Boolean orderCancelled = false;
    public static Boolean sessionActive = false;
    public static String driverLogin;
    public static CommandReceiver listener = null;
    public static Boolean autoMode = false;
    public static ComponentName serviceName = null;
    public static boolean reservationPending = false;
    public static boolean nothingPending = false;
    public static Object pendingAction = null;
    public static boolean isLocked = false;
    public static long lastSipCallTime = 0;
    public static long lastClientContactTime = 0;
    public static long lastClientDelayTime = 0;
    public static Boolean started = false;
    public static Intent intent = null;
    public static String lastErrorText = "";
    public static String lastInfoText = "";
    public static String lastDebugText = "";
    /**
     * Starts as logout and init until setStatus is first called, so isDriverActive is false at
     * startup.
     */
    private static DriverStatus driverStatus = DriverStatus.logout;
    private static DriverState status = DriverState.init;
    private static DriverInfo driverData;
    private static OrderProgress refreshOrder;
    /**
     * Stays null until setPreviousStatus is first called.
     */
    private static DriverState previousStatus = null;
    private static ClientSettings config;
}
