package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;

import app.driver.AppState;
import app.driver.DriverState;
import app.driver.task.StopLoginTask;
import standin.DispatchServer;

/**
 * Job 3 of "Map screen and taxi stands": a driver who declines a stand is not asked again while
 * the stand ask interval runs, and stays free; after it the stand asks again.
 */
public class StandDeclineTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // Stand checks run every second instead of the default ten, so the three-second wait below
        // sees several; the ask interval drops from 300 s to 10 s so the second ask fits the 90 s
        // wait.
        server.car("K101").conf.put("checkStopPeriod", 1000);
        server.car("K101").conf.put("stopAskInterval", 10000);
    }

    @Test
    public void aDeclinedStandIsNotAskedAgainWithinTheAskInterval() {
        logInFree();

        // This is stand 1's own point, well inside its 150 m range.
        app.locate(52.2288, 21.0033);
        // Taken before the answer, so a stopAskTime at least 10000 ms later shows the next ask was
        // put off by the whole interval.
        long asked = new Date().getTime();
        app.answer("Znalazłeś się w pobliżu postoju Dworzec Centralny", R.id.alertno, 90000);
        app.settle();
        assertEquals("1", StopLoginTask.lastStopId);
        assertTrue(StopLoginTask.stopAskTime >= asked + 10000);

        // still in range, the stand checks run on and ask nothing
        app.locate(52.2290, 21.0035);
        long checked = System.currentTimeMillis() + 3000;
        app.waitUntil("a few stand checks", () -> System.currentTimeMillis() > checked);
        assertNull(app.popup("Znalazłeś się w pobliżu postoju"));
        // One lookup only: the checks in range asked the server nothing more about the declined
        // stand.
        assertEquals(1, Collections.frequency(server.requests(), "TaxiStopInfo"));
        assertEquals(DriverState.free, AppState.getStatus());
        assertTrue(server.standLog().isEmpty());

        // the interval over, the same stand asks again
        app.answer("Znalazłeś się w pobliżu postoju Dworzec Centralny", R.id.alertno, 90000);
        app.settle();
        assertEquals(2, Collections.frequency(server.requests(), "TaxiStopInfo"));
        assertEquals(DriverState.free, AppState.getStatus());
        assertTrue(server.standLog().isEmpty());
    }
}
