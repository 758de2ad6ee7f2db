package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/**
 * Job 3 of "Roof lamp": when the app crashes, its crash handler (VelneLinController.onCrash)
 * switches lamp 2 off and shows the logout text before the app restarts.
 */
public class LampCrashTest extends LampJobTest {

    @Test
    public void aCrashLeavesTheLampOnTheLogoutText() {
        logInFree();
        lamp.waitShown(0, "Taxi WOLNA / Taxi WOLNA");

        int from = lamp.frames().size();
        // The exception is thrown on a fresh thread, so it reaches the app's default crash handler
        // and not the test thread.
        new Thread(() -> {
            throw new IllegalStateException("an unexpected error");
        }).start();
        // The handler's exit call marks the end of the crash handling, so all its frames are
        // written by then.
        app.waitUntil("the app ending", () -> app.exitCalls() == 1);
        lamp.waitShown(from, "Taxi / Taxi");
        // Every switch frame goes out twice, so a single "lamp 2 off" shows up as two entries.
        assertEquals(Arrays.asList("lamp 2 off", "lamp 2 off"), lamp.switches(from));
    }
}
