package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.EventsLogsHistoryFragment;
import standin.DispatchServer;

/**
 * Jobs 3 and 4 of "Map screen and taxi stands": the GPS brings the free car into a stand's range,
 * the driver agrees to log in there, and later leaves the stand with the map screen's button.
 */
public class StandLoginTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // Stand checks run every second instead of the default ten seconds.
        server.car("K101").conf.put("checkStopPeriod", 1000);
    }

    @Test
    public void inAStandsRangeTheDriverLogsInAndLeavesWithTheButton() {
        MainActivity main = logInFree();

        // 100 m from Dworzec Centralny (range 150 m); the app checks stands from 30 s after login
        app.locate(52.2297, 21.0033);
        // The 90 s wait covers the 30 s after login before the stand checks start.
        app.yes("Znalazłeś się w pobliżu postoju Dworzec Centralny\nadresAleje Jerozolimskie 54, Warszawa , chcesz się zalogować?", 90000);
        app.waitUntil("on the stand", () -> AppState.getStatus() == DriverState.stop);
        app.waitUntil("status line", () -> AppDriver.text(main, R.id.statusBar).equals("WA 12345/K101 POSTÓJ (stop)"));
        assertEquals("POSTÓJ", AppDriver.text(main, R.id.toolbarTitle));
        assertEquals("1", AppState.currentStopId);
        assertTrue(EventsLogsHistoryFragment.eventsHistory.contains("Zalogowano do postoju Dworzec Centralny"));
        assertEquals(Arrays.asList("login:1"), server.standLog());
        // This is a set of cab ids, so it equals the singleton only with K101 present once and
        // alone.
        assertEquals(Collections.singleton("K101"), server.stand(1).cabs);
        // The server learns the status only from the next request the app sends, hence the wait.
        app.waitUntil("on the stand at the dispatch", () -> "stop".equals(server.status("K101")));

        app.click(app.waitForButton("StopStop"));
        app.yes("Czy wylogować z postoju?");
        // Leaving by the button leaves the car not ready, not free, and currentStopId becomes an
        // empty string rather than null.
        app.waitUntil("off the stand", () -> AppState.getStatus() == DriverState.notReady && AppState.currentStopId.isEmpty());
        assertEquals(Arrays.asList("login:1", "logout:1"), server.standLog());
        assertTrue(server.stand(1).cabs.isEmpty());
        app.waitUntil("status line", () -> AppDriver.text(main, R.id.statusBar).equals("WA 12345/K101 NIEGOTOWY (notready)"));
    }
}
