/*
 * Drives the Ready and NotReady buttons and checks each status in three places: AppState, the
 * status bar and toolbar texts, and the status the dispatch holds for car K101. NotReady needs a
 * confirmation, and answering no must leave the driver free.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import standin.DispatchServer;

/** Job 1 of "Map screen and taxi stands": ready and not ready on the map screen. */
public class MapReadyTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // the map asks for free cars every second, each request telling the car's status
        server.car("K101").conf.put("freeCarsMapRefresh", 1000);
    }

    @Test
    public void readyAndNotReadyShowOnTheStatusLineAndReachTheDispatch() {
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);

        app.click(app.waitForButton("Ready"));
        app.waitUntil("free", () -> AppState.getStatus() == DriverState.free);
        app.waitUntil("status line", () -> AppDriver.text(main, R.id.statusBar).equals("WA 12345/K101 WOLNY (free)"));
        assertEquals("GOTOWY", AppDriver.text(main, R.id.toolbarTitle));
        assertFalse(AppState.isLocked);
        // Polled rather than asserted, since the dispatch learns the status only with the next
        // free-cars request, up to a second later.
        app.waitUntil("free at the dispatch", () -> "free".equals(server.status("K101")));

        // not ready only after the driver confirms
        app.click(app.waitForButton("NotReady"));
        app.no("Czy ustawić w stan niegotowy?");
        // Settling first gives any late reaction to the refusal time to run before the status is
        // checked.
        app.settle();
        assertEquals(DriverState.free, AppState.getStatus());
        app.click(app.waitForButton("NotReady"));
        app.yes("Czy ustawić w stan niegotowy?");
        app.waitUntil("not ready", () -> AppState.getStatus() == DriverState.notReady);
        app.waitUntil("status line", () -> AppDriver.text(main, R.id.statusBar).equals("WA 12345/K101 NIEGOTOWY (notready)"));
        assertEquals("NIEGOTOWY", AppDriver.text(main, R.id.toolbarTitle));
        // The lock is the reverse of the free state checked above: false while free, true once not
        // ready.
        assertTrue(AppState.isLocked);
        app.waitUntil("not ready at the dispatch", () -> "notready".equals(server.status("K101")));
        // Once not ready, the Ready button is shown again so the driver can return to free.
        assertTrue(app.button("Ready").isShown());
    }
}
