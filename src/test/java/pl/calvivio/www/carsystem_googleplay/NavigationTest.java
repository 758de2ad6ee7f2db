package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.galnovex.common.api.model.RoadPoint;
import standin.DispatchServer;
import standin.NavigationApp;

/**
 * Job 1 of "Navigation app hand-off": the main screen's navigation button and an accepted order
 * hand the way to the navigation app, bound as a service and brought to the front (its answers
 * broadcast within the app only); with the Google
 * navigation type the client-in-car step starts Google Maps' navigation to the target instead.
 */
public class NavigationTest extends NavigationJobTest {
    @Test
    public void theOrdersWayGoesToTheNavigationAppOrToGoogleMaps() throws Exception {
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.settle();
        app.locate(52.2400, 21.0000);

        // the main screen's navigation button: the navigation app comes to the front and is bound
        app.click(main.findViewById(R.id.navigationBtn));
        app.waitUntil("navigation app bound", () -> nav.callbackRegistered());
        assertEquals(1, launches());

        // an accepted order: the route from the car to the client, then the navigation app in front
        app.ready();
        OrderFlowTest.takeOrder(app, server, OrderFlowTest.sampleOrder(server));
        app.waitUntil("navigation app in front again and bound anew", () -> launches() == 2
                && Collections.frequency(requests(), "callbacks on") == 2);
        assertEquals(Arrays.asList("registerCallback", "callbacks on", "clearRoute", "roadParameters",
                "addRoutePoint", "addRoutePoint", "calculateRoute", "registerCallback", "callbacks on"), requests());
        List<RoadPoint> route = nav.route();
        assertEquals(2, route.size());
        assertPoint(0, 52.2400, 21.0000, route.get(0));
        assertPoint(2, 52.2297, 21.0122, route.get(1));
        assertTrue(nav.calculated());
        assertEquals(0, nav.parameters().getUcType());
        // the navigation app's answers are passed on within the app only
        List<Intent> answers = shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getAction().startsWith("pl.javart.renbedex.client.")).collect(Collectors.toList());
        assertFalse(answers.isEmpty());
        for (Intent answer : answers) {
            assertEquals(main.getPackageName(), answer.getPackage());
        }

        // the Google navigation type: the client gets in and Google Maps navigates to the target
        List<String> told = requests();
        UserConfig.Instance().setNaviType("Google");
        OrderFlowTest.arriveAtTheClient(app);
        OrderFlowTest.clientGetsIn(app);
        Intent maps = app.waitFor("Google Maps", () -> app.outsideIntents.stream()
                .filter(i -> "com.google.android.apps.maps".equals(i.getPackage())).findFirst().orElse(null), AppDriver.WAIT_MS);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("google.navigation:q=52.1935,21.021&mode=d", maps.getDataString());
        assertEquals(2, launches());
        assertEquals(told, requests());
    }

    /** Times the app started the navigation app (its launch intent). */
    private long launches() {
        return app.outsideIntents.stream().filter(i -> i.getComponent() != null
                && NavigationApp.PACKAGE.equals(i.getComponent().getPackageName())).count();
    }

    /** The calls the navigation app got, without KeepAliveTask's periodic questions. */
    private List<String> requests() {
        return nav.calls().stream().filter(c -> !c.equals("roadInfo") && !c.startsWith("currentPoint"))
                .collect(Collectors.toList());
    }

    static void assertPoint(int type, double lat, double lon, RoadPoint p) {
        assertEquals(type, p.getRoadPointType());
        assertEquals(lat, p.getGeoPoint().getLatitude(), 1e-9);
        assertEquals(lon, p.getGeoPoint().getLongitude(), 1e-9);
    }
}
