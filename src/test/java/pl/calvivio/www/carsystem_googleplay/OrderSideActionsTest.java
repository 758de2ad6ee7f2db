package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import standin.DispatchServer;

/**
 * Jobs 4-6 of "Orders: other payments and the ride's side actions" on one order: the driver's
 * delay and the client call on the way, the client's delay at the pickup, then the ending-course
 * toggle on and off and the automatic ending course, once per order.
 */
public class OrderSideActionsTest extends DispatchJobTest {
    /**
     * The 6 s interval lets the test see the SIP button come back within the same order, after the
     * client-late step.
     */
    @Override
    protected void configure(DispatchServer server) {
        // the client call is allowed again after 6 s
        server.car("K101").conf.put("SIPEnabledInterval", 6000);
    }

    @Test
    public void sideActionsOfOneOrder() throws Exception {
        logInFree();
        UserConfig.Instance().setNaviType("Google");
        OrderFlowTest.takeOrder(app, server, OrderFlowTest.sampleOrder(server));

        // 5. the driver is late: the dispatch is told, the button rests for its five minutes
        app.click(app.waitForButton("Late"));
        app.yes("Czy chesz aby baza skontaktowała się z klientem w sprawie opóźnienia?");
        app.settle();
        // Skips the first recorded event. From there the delay report must be the only one, so the
        // Late click sends exactly one event.
        assertEquals(Collections.singletonList("DRIVERSENDCLIENTDELAY"), server.events().subList(1, server.events().size()));
        assertFalse(app.waitForButton("Late").isEnabled());

        // 6. the client call: asked of the dispatch, the button rests for the SIP interval
        app.click(app.waitForButton("SIP"));
        app.yes("Czy chcesz rozpocząć połączenie telefoniczne z klientem?");
        app.yes("Zestawianie połączenia głosowego z klientem, proszę oczekiwać na telefon");
        app.settle();
        assertEquals("MAKE_SIP_CALL", lastEvent());
        assertFalse(app.waitForButton("SIP").isEnabled());

        // 5. at the pickup the client is late: the dispatch is asked to call him
        OrderFlowTest.arriveAtTheClient(app);
        app.click(app.waitForButton("ClientLate"));
        app.yes("Czy chesz aby baza skontaktowała się z klientem w sprawie jego spóźnienia?");
        app.settle();
        assertEquals("DRIVERSENDCLIENTDELAY", lastEvent());
        assertFalse(app.waitForButton("ClientLate").isEnabled());
        // Waits out the 6 s set in configure, proving the client call comes back on the same
        // order.
        app.waitUntil("the client call allowed again", () -> app.button("SIP") != null && app.button("SIP").isEnabled());

        // 4. the ending course, on and off, with the client in the car
        OrderFlowTest.clientGetsIn(app);
        app.click(app.waitForButton("PendingOrder"));
        app.yes("Kurs wolny-kończący włączony");
        app.settle();
        assertEquals("DRIVER_TERMINATING_AND_FREE", lastEvent());
        assertEquals(DriverState.terminating, AppState.getStatus());
        assertTrue(((ToggleButton) app.waitForButton("PendingOrder")).isChecked());
        app.click(app.waitForButton("PendingOrder"));
        app.yes("Kurs wolny-kończący wyłączony");
        app.settle();
        assertEquals("DRIVER_TERMINATING_AND_FREE_CANCEL", lastEvent());
        assertEquals(DriverState.clientInCar, AppState.getStatus());
        assertFalse(((ToggleButton) app.waitForButton("PendingOrder")).isChecked());

        // 4. near the target the ending course comes on by itself, once for the order
        int events = server.events().size();
        freeCanceling();
        app.waitUntil("terminating by itself", () -> AppState.getStatus() == DriverState.terminating);
        app.settle();
        assertEquals("DRIVER_TERMINATING_AND_FREE", lastEvent());
        app.waitUntil("ending course on", () -> OrderManager.endingCourse && app.button("PendingOrder") != null
                && ((ToggleButton) app.button("PendingOrder")).isChecked());
        // a second broadcast sends nothing: the driver's next toggle is the next event
        freeCanceling();
        app.click(app.waitForButton("PendingOrder"));
        app.yes("Kurs wolny-kończący wyłączony");
        app.settle();
        // Exactly two events since the count: the automatic switch-on and the driver's switch-off.
        assertEquals(Arrays.asList("DRIVER_TERMINATING_AND_FREE", "DRIVER_TERMINATING_AND_FREE_CANCEL"),
                server.events().subList(events, server.events().size()));
    }

    /** The broadcast KeepAliveTask sends near the target. */
    private void freeCanceling() {
        // Same action and extra as the broadcast sent near the target, so the app cannot tell it
        // from the real one.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.clitec.androcarsystem").putExtra("freecanceling", "freecanceling"));
        app.pump();
    }

    /**
     * Throws IndexOutOfBoundsException when no event has been recorded yet.
     */
    private String lastEvent() {
        return server.events().get(server.events().size() - 1);
    }
}
