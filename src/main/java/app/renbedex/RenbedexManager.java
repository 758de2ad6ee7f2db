/*
 * Keeps static state that hands the driver app's map work to one of two external navigators, the
 * Renbedex app reached through a bound Binder service or Google Maps opened by intents; the user's
 * navigation type picks between them on each call. initRenbedex binds the service and registers a
 * callback, and calls that talk to Renbedex need renbedexApi, which is set only once that bind
 * completes. Destinations flow both ways: navigateTo sends a route to Renbedex or stores it for
 * the next Maps launch, while points picked in Renbedex come back through onAddressReceived and
 * handleLastUserLocation into OrderManager.targetAddress. Floating overlay views chosen by the
 * driver state are added and removed through AppState.windowManager, mostly on the UI thread.
 */
package app.renbedex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import app.api.remote.RenbedexApi;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.PopupTask;

import app.gps.Coordinate;
import app.gps.GpsListener;

import app.order.OrderManager;

import model2.Address;

import app.comms.AppContext;

import pl.galnovex.common.api.model.GeoPoint;
import pl.galnovex.common.api.model.RoadInfo;
import pl.galnovex.common.api.model.RoadParameters;
import pl.galnovex.common.api.model.RoadPoint;
import pl.galnovex.common.api.model.UserSelectedLocation;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.ExternalUI.FloatingWidgetService;

import app.driver.task.UpdateOrderDestinationTask;

public class RenbedexManager {
    /**
     * Stamped by showRenbedexTracked and hideRenbedex each time they run; holds the class load
     * time until then.
     */
    public static Date lastActivityTime;

    static  {
        // The fields set here are declared below without initialisers, so these assignments give
        // them their starting values.
        lastActivityTime = new Date();

        pendingDestination = new Coordinate();
        lastDestination = new Coordinate();
        pendingAddressText = new String();
        lastAddressText = new String();

        renbedexVisible = false;
    }

    /**
     * Null until the asynchronous bind in initRenbedex connects, and set back to null on
     * disconnect.
     */
    private static RenbedexApi renbedexApi;
    /**
     * Kept so showRenbedex can unbind the previous connection before binding again.
     */
    private static ServiceConnection renbedexConnection;

    /**
     * Created by showWidgets and used by hideWidgets and stopWidgetService to stop
     * FloatingWidgetService; null before the first showWidgets.
     */
    private static Intent widgetIntent;

    private static Intent mapsIntent;
    /**
     * Destination the next Google Maps launch will use; showRenbedex compares it with
     * lastDestination, a copy of the one sent last, to decide whether a new navigation intent is
     * needed.
     */
    private static Coordinate pendingDestination;
    private static Coordinate lastDestination;

    private static String pendingAddressText;
    private static String lastAddressText;

    public static boolean renbedexVisible;

    /**
     * Each overlay view is paired with its window layout params; addViewSafely and removeOverlay
     * skip a null view, so a pair left unset is simply never shown.
     */
    private static View waitingView;
    private static android.view.WindowManager.LayoutParams waitingParams;

    private static View searchView;
    private static android.view.WindowManager.LayoutParams searchParams;

    private static View overlayView;
    private static android.view.WindowManager.LayoutParams overlayParams;

    private static View addressView;
    private static android.view.WindowManager.LayoutParams addressParams;

    private static View busyView;
    private static android.view.WindowManager.LayoutParams busyParams;

    private static View navView;
    private static android.view.WindowManager.LayoutParams navParams;

    private static View routeView;
    private static android.view.WindowManager.LayoutParams routeParams;

    private static View widgetView;
    private static android.view.WindowManager.LayoutParams widgetParams;

    /**
     * Replaced on every initRenbedex call and registered with the service once it connects.
     */
    private static RenbedexCallback renbedexCallback;

    /**
     * Last destination sent to or received from Renbedex; onAddressReceived compares incoming
     * points with it to ignore repeats.
     */
    private static Address targetLocation = new Address();

    /**
     * Returns null until showWidgets has run.
     */
    public static Intent getWidgetIntent()
    {
        return widgetIntent;
    }

    /**
     * Copies the address details of a user-selected location into the current target only when it
     * lies within 0.001 degrees of the target on both axes. For example, target 52.2297, 21.0122
     * and location 52.2301, 21.0119 differ by 0.0004 and 0.0003, so the fields are copied; a
     * larger gap only logs an error line. A null target or null location is ignored without
     * logging.
     */
    public static void handleLastUserLocation(UserSelectedLocation addr)
    {
        if(OrderManager.targetAddress != null && addr != null )
        {
            if(Math.abs(OrderManager.targetAddress.lat - addr.getLatitude()) < 0.001 &&
                    Math.abs(OrderManager.targetAddress.lon - addr.getLongitude()) < 0.001) {
                OrderManager.targetAddress.cityName = addr.getCity();
                OrderManager.targetAddress.houseNumber = addr.getAddress();
                OrderManager.targetAddress.postalCode = addr.getPostCode();
                OrderManager.targetAddress.streetName = addr.getStreet();
                AppLogger.writeLine(AppLogger.logWriter, String.format("ok onGetLastUserLocation %s %s %s %s %f %f",addr.getCity(), addr.getAddress(), addr.getPostCode(), addr.getStreet(), addr.getLatitude(), addr.getLongitude() ));

            }
            else
            {
                AppLogger.writeLine(AppLogger.logWriter, String.format("error onGetLastUserLocation %s %s %s %s %f %f",addr.getCity(), addr.getAddress(), addr.getPostCode(), addr.getStreet(), addr.getLatitude(), addr.getLongitude() ));
            }
        }
    }

    /**
     * Handles a point reported by Renbedex, but only while an order is active and the client is in
     * the car. The point counts as new when its latitude is non-zero and differs from
     * targetLocation by more than 0.0001, or the same holds for longitude; a zero coordinate is
     * treated as unset. For example, a stored latitude of 52.0000 and a reported 52.00005 differ
     * by only 0.00005, so the point is ignored unless the longitude moved.
     */
    public static void onAddressReceived(final RoadPoint addr) {
        if(OrderManager.IsActive() && OrderManager.clientGetIn) {
            if (addr.getGeoPoint() != null &&
                    ((
                            addr.getGeoPoint().getLatitude() != 0 && Math.abs(targetLocation.lat - addr.getGeoPoint().getLatitude()) > 0.0001
                    )
                            ||
                            (
                                    addr.getGeoPoint().getLongitude() != 0 && Math.abs(targetLocation.lon - addr.getGeoPoint().getLongitude()) > 0.0001
                            )
                    )
                    ) //wybrano punkt
            {
                // A true result from tryReserve ends handling before targetLocation changes, so
                // the same point still passes the change test on a later call.
                if (AppState.tryReserve(true, false)) return;

                // Storing the point first makes later reports of the same point fail the change
                // test above.
                targetLocation.lat = addr.getGeoPoint().getLatitude();
                targetLocation.lon = addr.getGeoPoint().getLongitude();

                if (OrderManager.targetAddress == null) OrderManager.targetAddress = new Address();

                // Only the coordinates are known at this point; the text fields can be filled
                // later by handleLastUserLocation.
                OrderManager.targetAddress.cityName = ""; //jeszcze nie ma tego
                OrderManager.targetAddress.info = "";
                OrderManager.targetAddress.lat = targetLocation.lat;
                OrderManager.targetAddress.lon = targetLocation.lon;

                AppLogger.writeLine(AppLogger.logWriter, String.format("AddressReceived %f %f", addr.getGeoPoint().getLatitude(), addr.getGeoPoint().getLongitude()));

                // Asks Renbedex for the last user-selected location, whose details
                // handleLastUserLocation copies into targetAddress only if they match these
                // coordinates.
                requestLastUserLocation(AppContext.context);

                // The update task is created and started on the current activity's UI thread and
                // receives the original RoadPoint, not the copied coordinates.
                BaseActivity.GetCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateOrderDestinationTask task = new UpdateOrderDestinationTask(BaseActivity.GetCurrentActivity(), "Wysyłanie adresu docelowego do systemu", PopupTask.TaskSource.fromAppSilent, addr);

                        task.execute();
                    }
                });
            }
        }
    }

    /**
     * In Renbedex mode this does nothing while the service is unbound, and a RemoteException is
     * only printed.
     */
    public static void cancelRoute() //jednorazowe
    {
        if(isRenbedexNavi()) {
            if (renbedexApi == null) {
                return;
            }
            try {
                renbedexApi.clearRoute(); // transaction 7: clears the route
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Google Maps has no live route, so clearing the pending destination makes the next
            // showRenbedex open navigation with an empty query.
            pendingDestination.clear();
        }
    }

    /**
     * In Renbedex mode the old route is cleared first, then a new one is built from the last GPS
     * fix to dst; without a bound service nothing happens and the destination is not stored
     * anywhere.
     */
    public static void navigateTo(Coordinate dst) //jednorazowe
    {
        if(isRenbedexNavi()) {
            if (renbedexApi == null) {
                return;
            }
            cancelRoute();

            // GeoPoint takes longitude before latitude, for both points. The start point gets type
            // 0 and the destination type 2, the same 2 that requestCurrentDestination asks for.
            GeoPoint startPos = new GeoPoint(GpsListener.lastLocation.longitude, GpsListener.lastLocation.latitude);
            RoadPoint start = new RoadPoint(null, startPos, 0, 0, 0);
            GeoPoint dstPos = new GeoPoint(dst.longitude, dst.latitude);
            RoadPoint dest = new RoadPoint(null, dstPos, 2, 0, 0);

            // Recorded here so that a later onAddressReceived reporting this same point fails its
            // change test.
            targetLocation.lat = dst.latitude;
            targetLocation.lon = dst.longitude;

            try {
                RoadParameters parameters = new RoadParameters();

                // Maps the configured road type, case-insensitively, to the value passed to setUcType().
                // "default" and "quick" share a value. An unknown type is only logged, and the
                // route is still calculated with the parameters left at their defaults.
                if(SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("optimal")) {
                    parameters.setUcType(1);
                }
                else if (SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("default") || SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("quick")){
                    parameters.setUcType(0);
                }
                else if(SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("short"))
                {
                    parameters.setUcType(2);
                }
                else if(SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("crosscountry"))
                {
                    parameters.setUcType(4);
                }
                else if(SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("walk"))
                {
                    parameters.setUcType(5);
                }
                else if(SystemConfig.Instance().getRenbedexRoadType().toLowerCase().equals("easy"))
                {
                    parameters.setUcType(6);
                }
                else
                {
                    AppLogger.writeLine(AppLogger.logWriter, "zły typ trasy:"+SystemConfig.Instance().getRenbedexRoadType());
                }

                // Parameters are set before any point is added, start goes in before dest, and
                // calculateRoute comes last; a RemoteException at any step skips the remaining
                // steps and is only printed.
                renbedexApi.setRoadParameters(parameters); // transaction 12: sets the road parameters
                renbedexApi.addRoutePoint(start);
                renbedexApi.addRoutePoint(dest);
                renbedexApi.calculateRoute(); // transaction 6: calculates the route
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // In Google Maps mode nothing is sent now. The destination is used by showRenbedex the
            // next time the map is opened.
            pendingDestination = dst;
        }
    }

    /**
     * Opens Renbedex's place selection screen; when Renbedex mode is active but the service is not
     * bound, it only logs and returns.
     */
    public static void openPlaceSelection(final Activity activity)
    {
        if(isRenbedexNavi()) {
            if (renbedexApi == null) {
                AppLogger.writeLine(AppLogger.logWriter, "Brak możliwości ustawienia ekranu wprowadzania adresu w automapie (nieaktywna?)");
                return;
            }
        }

        // Reached with a null renbedexApi only when the navigation type is not Renbedex, which is
        // handled by the else branch.
        if(isRenbedexNavi()) {

            // The bundle names the Renbedex activity that the openActivity command should open.
            Bundle bundle = new Bundle();

            bundle.putString("activityName", "pl.galnovex.common.placeselection.PlaceSelectionActivity");

            try {
                showRenbedexTracked(activity, false); //bez optymalizacji, bo zaraz trzeba wysłać komendę
                // Any failure, including the exception showRenbedex throws when Renbedex is not
                // installed, is printed and swallowed.
                renbedexApi.sendCommand("openActivity", bundle);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        else {
            // In Google Maps mode only the map is shown, carrying any pending destination.
            try {
                showRenbedexTracked(activity, false);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Unlike openPlaceSelection, a failure here is rethrown as a RuntimeException. renbedexApi is
     * not null-checked, so an unbound service ends up as a NullPointerException wrapped the same
     * way.
     */
    public static void showMap(final Activity activity) throws Exception
    {
        if(isRenbedexNavi()) {

            Bundle bundle = new Bundle();

            try {
                showRenbedexTracked(activity, false);//bez optymalizacji, bo zaraz jest wysyłana komenda
                renbedexApi.sendCommand("showMap", bundle);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        else
        {
            showRenbedex(activity);
        }
    }

    public static void notifyPlaceSelection(Activity activity, final String text)
    {
        if(AppState.mapMode == AppState.MapMode.renbedex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Returns true as soon as the bind has been requested, not when the service connects; it
     * returns false outside Renbedex mode or when bindService throws.
     */
    public static boolean initRenbedex(Context ctx)
    {
        if(isRenbedexNavi()) {

            renbedexCallback = new RenbedexCallback();
            renbedexCallback.setContext(ctx);

            renbedexConnection = new ServiceConnection(){

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d("RenbedexInit", "onServiceConnected");

                    // All other calls check renbedexApi for null, because it is set only after the
                    // asynchronous bind completes and is cleared on disconnect.
                    renbedexApi = RenbedexApi.Stub.asInterface(service);

                    try {
                        // The callback is registered before callbacks are enabled, so events have
                        // a receiver; a RemoteException here is only logged and renbedexApi stays
                        // set.
                        renbedexApi.registerCallback(renbedexCallback);
                        renbedexApi.setCallbacksEnabled(true); // transaction 3: enables the callbacks
                    } catch (RemoteException e) {
                        Log.e("RenbedexInit", "Error", e);
                    }
                }
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // From now on every request method that checks renbedexApi does nothing until
                    // the service connects again.
                    renbedexApi = null;
                }
            };

            try {
                Intent renbedexIntent = new Intent("pl.galnovex.renbedex.API_V4");
                renbedexIntent.setPackage("pl.galnovex.renbedex");
                // BIND_AUTO_CREATE starts the Renbedex service if needed. Because the intent names
                // an explicit package, binding fails when Renbedex is not installed.
                ctx.bindService(renbedexIntent, renbedexConnection, Context.BIND_AUTO_CREATE);

                AppLogger.writeLine(AppLogger.logWriter, "Renbedex init");

                return true;
            }
            catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        else return false;
    }

    /**
     * Removes the widget and overlay views, then only the views belonging to the current driver
     * state, matching what showWidgets adds for that state. It runs on the calling thread, and map
     * mode returns to normal even when a removal fails.
     */
    public static void hideWidgets() {
        removeOverlay(widgetView);
        // The service is stopped only if it is running, so a widgetIntent still null from an
        // unshown widget is not passed to stopService.
        if (MainActivity.isServiceRunning(FloatingWidgetService.class, AppContext.context)) {
            AppContext.context.stopService(widgetIntent);
        }
        removeOverlay(overlayView);

        if (AppState.getStatus() == DriverState.busyWithoutClient) {
            removeOverlay(busyView);
        } else if (AppState.getStatus() == DriverState.waitingforclient) {
            removeOverlay(routeView);
            removeOverlay(searchView);
            removeOverlay(waitingView);
        } else if (AppState.getStatus() == DriverState.clientInCar || AppState.getStatus() == DriverState.terminating) {
            removeOverlay(navView);
        }
        renbedexVisible = false;
        AppState.mapMode = AppState.MapMode.normal;
    }
    /**
     * Adds the views on the UI thread, but the visibility flag and map mode are set right after
     * posting, before the views are actually added. In a driver state other than the three
     * handled, only the widget view and service are started.
     */
    public static void showWidgets(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    addViewSafely(widgetView, widgetParams);
                    // A new intent replaces the stored one each time, and hideWidgets stops the
                    // service with this latest intent.
                    widgetIntent = new Intent(activity, FloatingWidgetService.class);
                    activity.startService(widgetIntent);

                    View widget;
                    android.view.WindowManager.LayoutParams params;

                    if (AppState.getStatus() == DriverState.busyWithoutClient) {
                        widget = busyView;
                        params = busyParams;
                    } else if (AppState.getStatus() == DriverState.waitingforclient) {
                        addViewSafely(routeView, routeParams);
                        addViewSafely(searchView, searchParams);
                        widget = waitingView;
                        params = waitingParams;
                    } else if (AppState.getStatus() == DriverState.clientInCar || AppState.getStatus() == DriverState.terminating) {
                        widget = navView;
                        params = navParams;
                    } else return;

                    addViewSafely(widget, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        renbedexVisible = true;
        AppState.mapMode = AppState.MapMode.renbedex;
    }
    /**
     * Does nothing while unbound; the requested point is not returned here, and any exception is
     * printed.
     */
    public static void requestCurrentDestination(Context ctx)
    {
        try
        {
            if(renbedexApi != null) {
                renbedexApi.requestRoadPoint(2, 0); // transaction 11: asks for the current destination point
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing while unbound, so a point handled before the bind leaves targetAddress without
     * address details.
     */
    public static void requestLastUserLocation(Context ctx)
    {
        try
        {
            if(renbedexApi != null) {
                renbedexApi.requestLastUserLocation(); // transaction 19: asks for the last user-selected location
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void requestRoadInfo(Context ctx)
    {
        if(renbedexApi == null) return;

        try {
            renbedexApi.requestRoadInfo(); // transaction 8: asks for the road info
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * With optimizable true, a true result from reserveForced returns before the try, so no
     * reservation is released for a call that did nothing. Otherwise it brings the driver app
     * forward, removes the widgets, and releases the reservation in finally.
     */
    public static void hideRenbedex(Context ctx, boolean optimizable) {
        if (optimizable) if (AppState.reserveForced(true)) return;

        try
        {
            lastActivityTime = new Date();
            Log.i("move to front", "move to front");
            PopupTask.moveToFront(ctx, "carsystem", false);

            try {
                // Errors from removing views are ignored so that the hide is still logged.
                hideWidgets();
            }
            catch (Exception e) {}

            AppLogger.writeLine(AppLogger.logWriter, "Renbedex hide");
        }
        catch(Exception e)
        {
            AppLogger.writeLine(AppLogger.logWriter,"HIDE " + (e.getMessage() == null ? "" : e.getMessage()));
        }
        finally {
            if (optimizable) AppState.releaseReservation();
        }

    }

    /**
     * Removes all five state views whatever the driver state is, but keeps the widget and overlay
     * views and leaves map mode unchanged.
     */
    public static void hideMapWidgets(final Activity activity)
    {
        if(AppState.mapMode == AppState.MapMode.renbedex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeOverlay(routeView);
                    removeOverlay(searchView);
                    removeOverlay(navView);
                    removeOverlay(busyView);
                    removeOverlay(waitingView);
                }
            });
        }
    }

    /**
     * A null activity is ignored because the removal has to be posted to an activity's UI thread.
     */
    public static void hideAddressView(final Activity activity)
    {
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeOverlay(addressView);
                }
            });
        }
    }

    public static void getScreenSize(Activity activity)
    {
        Point size = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        new ScreenMetrics();
    }

    /**
     * Case-sensitive exact match; any other navigation type selects the Google Maps paths. It is
     * evaluated on each call rather than cached.
     */
    public static boolean isRenbedexNavi() {
        return UserConfig.Instance().getNaviType().equals("Renbedex");
    }
    public static void showRenbedex(Context ctx) throws Exception {
        if (isRenbedexNavi()) {

            // A true result from moveToFront means Renbedex is already running and was brought
            // forward, so it is not relaunched or rebound.
            if (PopupTask.moveToFront(ctx, "renbedex", false)) return;

            try {
                // A null launch intent means the package is not installed, which leads to the
                // exception below.
                Intent renbedexIntent = ctx.getPackageManager().getLaunchIntentForPackage("pl.galnovex.renbedex");

                if (renbedexIntent != null) {
                    renbedexIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ctx.startActivity(renbedexIntent);
                    // The service is bound again on every fresh launch, which replaces the
                    // connection and callback objects; the earlier binding is released first.
                    if (renbedexConnection != null) try {
                        ctx.unbindService(renbedexConnection);
                    } catch (Exception e) {}
                    RenbedexManager.initRenbedex(ctx);

                    AppLogger.writeLine(AppLogger.logWriter, "Renbedex show");
                } else {
                    throw new Exception("Brak instalacji Automapy");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
        else
        {
            // A new navigation intent is sent only when the destination changed since the last
            // launch. Otherwise the running Maps activity is just brought to front, so its current
            // route is kept. lastDestination keeps a copy, so cancelRoute emptying
            // pendingDestination in place counts as a change.
            if (!lastDestination.equals(pendingDestination)) {
                Uri gmmIntentUri;

                // An empty destination opens driving navigation with an empty query; otherwise,
                // for example, 52.23, 21.01 gives google.navigation:q=52.23,21.01&mode=d.
                if (pendingDestination.isEmpty())
                    gmmIntentUri = Uri.parse("google.navigation:q=&mode=d");
                else
                    gmmIntentUri = Uri.parse("google.navigation:q=" + pendingDestination.latitude + "," + pendingDestination.longitude + "&mode=d");

                mapsIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                // Make the Intent explicit by setting the Google Maps package
                mapsIntent.setPackage("com.google.android.apps.maps");

                ctx.startActivity(mapsIntent);
                lastDestination = new Coordinate(pendingDestination);
            } else {
                // An intent with no data and FLAG_ACTIVITY_REORDER_TO_FRONT brings the existing
                // Maps activity forward without starting new navigation.
                mapsIntent = new Intent(Intent.ACTION_VIEW);

                mapsIntent.setPackage("com.google.android.apps.maps");
                mapsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                ctx.startActivity(mapsIntent);
            }
        }
    }

    /**
     * No-op when the window manager or view is null. Removing a view that is not attached throws
     * IllegalArgumentException, which is only logged, so calling this for a view that was never
     * added does no harm.
     */
    public static void removeOverlay(View v)
    {
        if (AppState.windowManager != null && v != null) try
        {
            AppState.windowManager.removeView(v);
        }
        catch(IllegalArgumentException e)
        {
            Log.e("ExternalUIManager", e.getMessage() != null ? e.getMessage() : "null");
        }
        catch(IllegalStateException e)
        {
            Log.e("ExternalUIManager", e.getMessage() != null ? e.getMessage() : "null");
        }
        catch(Exception e)
        {
            Log.e("ExternalUIManager", e.getMessage() != null ? e.getMessage() : "null");
        }
    }

    /**
     * With an active order the navigator's road length and time become the order's target distance
     * and time; with no active order both are reset to 0, whatever data holds.
     */
    public static void updateRoadInfo(RoadInfo data) {
        if(OrderManager.IsActive()) {
            OrderManager.setTargetDistanceFromNavi(data.getRoadLength());
            OrderManager.setTargetTimeFromNavi(data.getRoadTime());
        }
        else
        {
            OrderManager.setTargetDistanceFromNavi(0);
            OrderManager.setTargetTimeFromNavi(0);
        }
    }

        /**
         * Optional reservation around showing: with optimizable true, a call that cannot reserve
         * (tryReserve returns true) returns at once without showing, and the reservation is
         * released in finally even when showRenbedex throws. Callers that must send a command
         * right after pass false so the show is never skipped.
         */
        public static void showRenbedexTracked(Activity activity, boolean optimizable) throws Exception {
        if (optimizable) if (AppState.tryReserve(true, false)) return;

        try {
            // Stamped before showing, so the time changes even when the show then fails.
            lastActivityTime = new Date();
            showRenbedex(activity);
        }
        catch(Exception e)
        {
            AppLogger.writeLine(AppLogger.logWriter,"SHOW " + (e.getMessage() == null ? "" : e.getMessage()));
            throw e;
        }
        finally {
            if (optimizable) AppState.releaseReservation();
        }
    }

    /**
     * Brings the navigation to the front on the target just set for an accepted order. A failure
     * to show it (e.g. the navigation app is not installed) is only logged, as in
     * openPlaceSelection, so the order itself goes on.
     */
    public static void showOrderOnMap(Activity activity, boolean optimizable)
    {
        try {
            showRenbedexTracked(activity, optimizable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds only the overlay view, on the UI thread; visibility flag and map mode are not touched.
     */
    public static void showOverlay(Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try
                {
                    addViewSafely(overlayView, overlayParams);
                }
                catch(Exception e)
                {
                    Log.e("ExternalUIManager", e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    /**
     * hideMapWidgets posts its removals before this runnable is posted, so on the UI thread the
     * old views are removed before the ones for the current state are added.
     */
    public static void refreshWidgets(final Activity activity)
    {
        if(AppState.mapMode == AppState.MapMode.renbedex) {

            hideMapWidgets(activity);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View widget;
                    android.view.WindowManager.LayoutParams params;

                    if (AppState.getStatus() == DriverState.busyWithoutClient) {
                        widget = busyView;
                        params = busyParams;
                    } else if (AppState.getStatus() == DriverState.waitingforclient) {
                        addViewSafely(searchView, searchParams);
                        addViewSafely(routeView, routeParams);
                        widget = waitingView;
                        params = waitingParams;
                    } else if (AppState.getStatus() == DriverState.clientInCar || AppState.getStatus() == DriverState.terminating) {
                        widget = navView;
                        params = navParams;
                    } else return;

                    addViewSafely(widget, params);
                }
            });
        }
    }

    /**
     * Adds the address view only in Renbedex map mode; adding it while it is already attached
     * makes the window manager throw, which addViewSafely prints.
     */
    public static void showAddressView(final Activity activity, String address)
    {
        if(AppState.mapMode == AppState.MapMode.renbedex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addViewSafely(addressView, addressParams);
                }
            });
        }
    }

    /**
     * Skips a null view or null params; any exception from addView, such as adding a view that is
     * already attached, is printed and swallowed.
     */
    private static void addViewSafely(View v, ViewGroup.LayoutParams p)
    {
        if(v != null && p != null) try
        {
            AppState.windowManager.addView(v, p);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike hideWidgets, this stops the service without checking that it runs and leaves every
     * overlay view in place.
     */
    public static void stopWidgetService() {
        if (widgetIntent != null) {
            AppContext.context.stopService(widgetIntent);
        }
    }
}
