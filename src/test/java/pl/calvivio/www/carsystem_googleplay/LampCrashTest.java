package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import standin.DispatchServer;

/**
 * Job 3 of "Roof lamp": when the app crashes, its crash handler (VelneLinController.onCrash)
 * switches lamp 2 off and shows the logout text before the app restarts.
 */
public class LampCrashTest extends DispatchJobTest {
    private LampStatusTest.Lamp lamp;

    @Before
    public void setUp() throws Exception {
        lamp = LampStatusTest.Lamp.paired(server, app, true);
    }

    @After
    public void tearDown() {
        lamp.close();
    }

    @Test
    public void aCrashLeavesTheLampOnTheLogoutText() {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.click(app.waitForButton("Ready"));
        app.waitUntil("free", () -> AppState.getStatus() == DriverState.free);
        app.settle();
        lamp.waitShown(0, "Taxi WOLNA / Taxi WOLNA");

        int from = lamp.frames().size();
        new Thread(() -> {
            throw new IllegalStateException("an unexpected error");
        }).start();
        app.waitUntil("the app ending", () -> app.exitCalls() == 1);
        lamp.waitShown(from, "Taxi / Taxi");
        assertEquals(Arrays.asList("lamp 2 off", "lamp 2 off"), lamp.switches(from));
    }
}
