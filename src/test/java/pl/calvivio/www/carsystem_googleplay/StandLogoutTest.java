package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import standin.DispatchServer;

/** Job 4 of "Map screen and taxi stands": driving out of the stand's range logs the car out of it. */
public class StandLogoutTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // Stand checks run every second, so the three-second wait below covers about three of
        // them.
        server.car("K101").conf.put("checkStopPeriod", 1000);
    }

    @Test
    public void leavingTheStandsRangeLogsOutAndLeavesTheCarFree() {
        MainActivity main = logInFree();
        app.locate(52.2288, 21.0033);
        app.yes("Znalazłeś się w pobliżu postoju Dworzec Centralny", 90000);
        app.waitUntil("on the stand", () -> AppState.getStatus() == DriverState.stop);
        app.settle();

        // 180 m away is still on the stand (range 150 m plus the 50 m border), 1 km away is not
        app.locate(52.2288, 21.0059);
        long checked = System.currentTimeMillis() + 3000;
        app.waitUntil("a few stand checks", () -> System.currentTimeMillis() > checked);
        assertEquals(DriverState.stop, AppState.getStatus());
        // This is 0.009° of latitude north of the stand, about 1 km, well past 150 m plus the 50 m
        // border.
        app.locate(52.2378, 21.0033);
        app.waitUntil("free again", () -> AppState.getStatus() == DriverState.free);
        // One logout only: the checks at 180 m kept the car on the stand.
        assertEquals(Arrays.asList("login:1", "logout:1"), server.standLog());
        assertTrue(server.stand(1).cabs.isEmpty());
        app.waitUntil("status line", () -> AppDriver.text(main, R.id.statusBar).equals("WA 12345/K101 WOLNY (free)"));
        app.waitUntil("free at the dispatch", () -> "free".equals(server.status("K101")));
    }
}
