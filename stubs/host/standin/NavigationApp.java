package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.galnovex.common.api.model.GeoPoint;
import pl.galnovex.common.api.model.ResultStatus;
import pl.galnovex.common.api.model.RoadInfo;
import pl.galnovex.common.api.model.RoadParameters;
import pl.galnovex.common.api.model.RoadPoint;

/**
 * Stand-in for the navigation app (package pl.galnovex.renbedex) that the taxi app hands the
 * order's target to, a separate program that cannot be had here. It is the binder of the app's
 * service bound with the action pl.galnovex.renbedex.API_V4: a plain Binder (the descriptor
 * pl.galnovex.common.api.RenbedexApiV4 is not attached, so every call comes through the taxi
 * app's own proxy as a parcel) that reads each call, records it, keeps the route the calls
 * build and answers through the callback binder the app registered, by the callback's
 * transaction codes, from its own state:
 * <ul>
 * <li>1 register callback, 3 callbacks on/off;</li>
 * <li>7 clear the route (answer: 4), 12 road parameters (9), 9 add a route point (6), 6 calculate
 * (3), 18 a command such as "showMap" or "openActivity" (15);</li>
 * <li>8 road info (5): the straight distance from the device's GPS position to the route's
 * destination, and its time in seconds at an average 36 km/h;</li>
 * <li>11 the current destination (8): the route's destination point, or a failed point while
 * there is none;</li>
 * <li>19 the last location the driver chose in the navigation app (16), or none.</li>
 * </ul>
 * The driver's own choice in the navigation app is {@link #driverChooses}. {@link #install}
 * makes the package's launch intent resolvable and hands this binder to Robolectric for the
 * app's bind intent.
 */
public class NavigationApp extends Binder {

    public static final String PACKAGE = "pl.galnovex.renbedex";
    static final String ACTION = "pl.galnovex.renbedex.API_V4";
    static final String API = "pl.galnovex.common.api.RenbedexApiV4";
    static final String CALLBACK = "pl.galnovex.common.api.RenbedexApiV4Callback";

    /** A chosen place: its point and address as the navigation app knows them. */
    public static class Place {
        public final double lat, lon;
        public final String street, number, postCode, city;

        public Place(String street, String number, String postCode, String city, double lat, double lon) {
            this.street = street;
            this.number = number;
            this.postCode = postCode;
            this.city = city;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private Context device;
    private IBinder callback;
    private boolean callbacksOn;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<RoadPoint> route = new ArrayList<>();
    private boolean calculated;
    private RoadParameters parameters;
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private Place chosen;
    private final List<Throwable> callbackErrors = new CopyOnWriteArrayList<>();

    /** Installs the navigation app on the Robolectric device and serves its API with this binder. */
    public NavigationApp install(Application app) {
        device = app;
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".ApiService"), this);
        return this;
    }

    // ------------------------------------------------------------------ the driver in the app

    /** The driver picks a new destination in the navigation app: the route now ends there. */
    public synchronized void driverChooses(Place place) {
        chosen = place;
        RoadPoint end = new RoadPoint(ok(), new GeoPoint(place.lon, place.lat), 2, 0, 0);
        route.removeIf(p -> p.getRoadPointType() == 2);
        route.add(end);
    }

    // ------------------------------------------------------------------ what it was told

    /** The calls received, by name, in order (the periodic polls included). */
    public List<String> calls() {
        return calls;
    }

    public synchronized List<RoadPoint> route() {
        return new ArrayList<>(route);
    }

    public synchronized boolean calculated() {
        return calculated;
    }

    public synchronized RoadParameters parameters() {
        return parameters;
    }

    /** The commands received, as "name {bundle}". */
    public List<String> commands() {
        return commands;
    }

    public synchronized boolean callbackRegistered() {
        return callback != null && callbacksOn;
    }

    /** Exceptions the app's callback threw back (none when the app took every answer). */
    public List<Throwable> callbackErrors() {
        return callbackErrors;
    }

    // ------------------------------------------------------------------ the API

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(API);
            return true;
        }
        if (code < 1 || code > 19) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(API);
        int answerCode;
        Parcelable answer;
        synchronized (this) {
            switch (code) {
                case 1:
                    calls.add("registerCallback");
                    callback = data.readStrongBinder();
                    reply.writeNoException();
                    reply.writeInt(callback != null ? 1 : 0);
                    return true;
                case 3:
                    callbacksOn = data.readInt() != 0;
                    calls.add("callbacks " + (callbacksOn ? "on" : "off"));
                    reply.writeNoException();
                    return true;
                case 7:
                    calls.add("clearRoute");
                    route.clear();
                    calculated = false;
                    answerCode = 4;
                    answer = ok();
                    break;
                case 12:
                    calls.add("roadParameters");
                    parameters = data.readInt() != 0 ? RoadParameters.CREATOR.createFromParcel(data) : null;
                    answerCode = 9;
                    answer = status(parameters != null);
                    break;
                case 9: {
                    calls.add("addRoutePoint");
                    RoadPoint p = data.readInt() != 0 ? RoadPoint.CREATOR.createFromParcel(data) : null;
                    if (p != null) {
                        route.add(p);
                    }
                    answerCode = 6;
                    answer = status(p != null);
                    break;
                }
                case 6:
                    calls.add("calculateRoute");
                    calculated = point(0) != null && point(2) != null;
                    answerCode = 3;
                    answer = status(calculated);
                    break;
                case 8:
                    calls.add("roadInfo");
                    answerCode = 5;
                    answer = roadInfo();
                    break;
                case 11: {
                    int type = data.readInt();
                    int index = data.readInt();
                    calls.add("currentPoint " + type + "," + index);
                    RoadPoint p = point(type);
                    answerCode = 8;
                    answer = p != null ? p : new RoadPoint(status(false), null, type, 0, index);
                    break;
                }
                case 18: {
                    String command = data.readString();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    calls.add("command " + command);
                    commands.add(command + " " + (bundle == null ? "null" : bundleText(bundle)));
                    answerCode = 15;
                    answer = ok();
                    break;
                }
                case 19:
                    calls.add("lastChosenLocation");
                    answerCode = 16;
                    answer = chosen == null ? null : location(chosen);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
        }
        answer(answerCode, answer);
        return true;
    }

    /** Sends the answer through the app's callback, as the navigation app calls it back. */
    private void answer(int code, Parcelable value) {
        IBinder cb;
        synchronized (this) {
            if (callback == null || !callbacksOn) {
                return;
            }
            cb = callback;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            cb.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            callbackErrors.add(e);
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // ------------------------------------------------------------------ its state

    /** The route's point of this type (0 start, 2 destination), or null. */
    private RoadPoint point(int type) {
        for (RoadPoint p : route) {
            if (p.getRoadPointType() == type && p.getGeoPoint() != null) {
                return p;
            }
        }
        return null;
    }

    /** The road info it answers now: from the device's GPS position to the route's destination. */
    public synchronized RoadInfo roadInfo() {
        RoadInfo info = new RoadInfo();
        RoadPoint end = point(2);
        Location here = ((LocationManager) device.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        boolean known = calculated && end != null && here != null;
        info.setResultStatus(status(known));
        if (known) {
            float[] meters = new float[1];
            Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                    end.getGeoPoint().getLatitude(), end.getGeoPoint().getLongitude(), meters);
            info.setState(1);
            info.setRoadLength(Math.round(meters[0]));
            info.setRoadTime(Math.round(meters[0] / 10));
            info.setRoadPoints(route.size());
        }
        return info;
    }

    /** UserSelectedLocation has no setters: its wire layout is written as the app reads it. */
    private static Parcelable location(Place p) {
        return new Parcelable() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(ok(), flags);
                dest.writeDouble(p.lon);
                dest.writeDouble(p.lat);
                dest.writeString("PL");
                dest.writeString(p.city);
                dest.writeString(p.postCode);
                dest.writeString(p.street);
                dest.writeString(p.number);
                dest.writeString(null);
            }
        };
    }

    private static String bundleText(Bundle b) {
        StringBuilder s = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(b.keySet())) {
            s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(b.getString(key));
        }
        return s.append('}').toString();
    }

    private static ResultStatus ok() {
        return status(true);
    }

    private static ResultStatus status(boolean success) {
        ResultStatus s = new ResultStatus();
        s.setSuccess(success);
        s.setMsg(success ? "OK" : "ERROR");
        return s;
    }
}
