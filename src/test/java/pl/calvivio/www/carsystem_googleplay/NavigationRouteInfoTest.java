package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.ExternalUI.FloatingWidgetService;
import pl.galnovex.common.api.model.RoadInfo;
import standin.DispatchServer;

/**
 * Jobs 2 and 4 of "Navigation app hand-off": with the client in the car the navigation app gets
 * the way to the target; its road info comes back as the order's distance and time to the target,
 * and near the target KeepAliveTask turns the ride free-canceling once; while the navigation app
 * is in front the floating button shows over it, and back in the app MainActivity stops it.
 */
public class NavigationRouteInfoTest extends NavigationJobTest {
    @Test
    public void roadInfoComesBackNearTheTargetTheRideEndsFreeAndTheFloatingButtonShowsOverTheNavigation() throws Exception {
        // KeepAliveTask asks the navigation app for the road info every second
        server.car("K101").conf.put("getCurrentRoadInfoInterval", 10);
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.settle();
        app.locate(52.2400, 21.0000);
        rideWithTheClient(app, server);

        // the navigation app has the way to the target and shows its map
        assertEquals(2, nav.route().size());
        NavigationTest.assertPoint(2, 52.1935, 21.0210, nav.route().get(1));
        assertTrue(nav.calculated());
        assertTrue(nav.commands().contains("showMap {}"));
        assertTrue(nav.callbackErrors().isEmpty());

        // 2. the road info where the client got in: the order's distance and time to the target
        RoadInfo way = nav.roadInfo();
        assertTrue(way.getRoadLength() > 3000);
        app.waitUntil("road info", () -> OrderManager.getTargetDistanceFromNavi() == way.getRoadLength()
                && OrderManager.getTargetTimeFromNavi() == way.getRoadTime());

        // near the target (more than 1000 m from where the client got in, less than 60 s to go): free-canceling
        app.locate(52.1960, 21.0200);
        RoadInfo near = nav.roadInfo();
        assertTrue(near.getRoadTime() > 0 && near.getRoadTime() < 60);
        app.waitUntil("terminating", () -> AppState.getStatus() == DriverState.terminating);
        app.settle();
        assertTrue(OrderManager.wasFreeCancelingAutomaticallyChecked);
        JsonObject told = event("DRIVER_TERMINATING_AND_FREE");
        assertEquals(near.getRoadLength(), told.get("targetDistance").getAsInt());
        assertEquals(near.getRoadTime(), told.get("targetTime").getAsInt());
        // once: ten more seconds of KeepAliveTask (a road info each) bring no second broadcast
        int asked = roadInfoCalls();
        app.waitUntil("ten more seconds", () -> roadInfoCalls() >= asked + 11, 60000);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "freecanceling".equals(i.getStringExtra("freecanceling"))).count());

        // 4. the navigation app in front: the floating button over it; back in the app: gone
        app.otherAppInFront();
        app.waitUntil("floating button", () -> app.isRunning(FloatingWidgetService.class) && floatingButton() != null);
        app.backToApp();
        assertFalse(app.isRunning(FloatingWidgetService.class));
        assertNull(floatingButton());
    }

    /** Ready, an order accepted, the client met and in the car: the ride to the target begins. */
    static void rideWithTheClient(AppDriver app, DispatchServer server) throws Exception {
        app.ready();
        OrderFlowTest.rideWithTheClient(app, server, OrderFlowTest.sampleOrder(server));
    }

    private int roadInfoCalls() {
        return (int) nav.calls().stream().filter("roadInfo"::equals).count();
    }

    /** The envelope in which the app sent this event to the dispatch. */
    private JsonObject event(String name) {
        for (DispatchServer.Envelope e : server.received()) {
            if (e.request.equals("carStatus") && e.param.isJsonObject()
                    && name.equals(e.param.getAsJsonObject().get("carStatusType").getAsString())) {
                return e.raw;
            }
        }
        throw new AssertionError("no " + name);
    }

    private View floatingButton() {
        for (View w : app.windows()) {
            View b = w.findViewById(R.id.floatingButton);
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
