package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.driver.AppState;
import app.driver.DriverState;
import app.gps.Stop;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import standin.DispatchServer;

/**
 * Job 5 of "Map screen and taxi stands": the dispatch pushes a new stand list; it replaces the
 * app's stands and the GPS finds the new stand.
 */
public class StandListTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        server.car("K101").conf.put("checkStopPeriod", 1000);
    }

    @Test
    public void pushedStandListReplacesTheStandsAndTheNewStandIsFound() throws Exception {
        logInFree();

        server.addStand(4, "Plac Zbawiciela", new DispatchServer.Place("Plac Zbawiciela", "1", "Warszawa", 52.2194, 21.0183), 80);
        // Re-adding id 2 replaces the entry in the server's LinkedHashMap but keeps its place. The
        // list therefore stays in the order 1, 2, 3, 4, which is why the checks below read stand 2
        // at index 1 and the new stand at index 3.
        server.addStand(2, "Rondo ONZ", server.stand(2).place, 120);
        server.pushStops();
        app.waitUntil("four stands", () -> SystemConfig.Instance().getStops().size() == 4);
        // The app may hold four stops before it answers the task, so both conditions are awaited
        // before settling.
        app.waitUntil("the push taken", () -> server.taskAnswers().contains("acceptTask:tSetStops"));
        app.settle();
        List<Stop> stops = SystemConfig.Instance().getStops();
        assertEquals(120, stops.get(1).getDistance());
        Stop added = stops.get(3);
        assertEquals(Integer.valueOf(4), added.getId());
        assertEquals("Plac Zbawiciela", added.getName());
        assertEquals(80, added.getDistance());
        assertEquals(52.2194, added.getPoint().latitude, 1e-5);
        assertEquals(21.0183, added.getPoint().longitude, 1e-5);

        // This is 0.0002 degrees of latitude north of the stand, about 22 m, well inside its 80 m
        // range.
        app.locate(52.2196, 21.0183);
        app.yes("Znalazłeś się w pobliżu postoju Plac Zbawiciela", 90000);
        app.waitUntil("on the new stand", () -> AppState.getStatus() == DriverState.stop);
        // The car was on no stand before, so only the login to stand 4 is logged.
        assertEquals(Arrays.asList("login:4"), server.standLog());
    }
}
