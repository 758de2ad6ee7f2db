package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;

/**
 * Job 4 of "Login": an uncaught exception after login stores the restart time and the last state;
 * the next start logs in again without the form (RestartLoginTask) and returns to that state.
 */
public class CrashRestartTest extends DispatchJobTest {
    @Test
    public void aCrashRestartsIntoTheStoredStateWithoutTheForm() throws Exception {
        logInFree();

        // The exception is thrown off the main thread, so the uncaught-exception handler deals
        // with it.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("awaria w tle");
        }, "worker");
        worker.start();
        // The handler exits exactly once; wait for that before reading the stored flag and state.
        app.waitUntil("the crash handled", () -> app.exitCalls() == 1);
        assertTrue(UserConfig.Instance().getRestartFlag());
        assertEquals(DriverState.free, UserConfig.Instance().getLastAppState());
        app.waitUntil("the service stopped", () -> !app.isRunning(CommunicationService.class));
        // Only requests after this point belong to the restart.
        int requestsBefore = server.requests().size();

        // The process dies first, and then the alarm set at the crash starts the app again.
        app.processDies();
        app.fireScheduledAlarm();
        MainActivity main = app.waitForActivity(MainActivity.class);
        // the login screen came up again (maybe gone already) with its form hidden
        LoginActivity login = (LoginActivity) app.startedActivities.get(app.startedActivities.size() - 2);
        assertEquals(View.GONE, login.mainLoginView.getVisibility());
        app.waitUntil("free again", () -> AppState.getStatus() == DriverState.free);
        app.settle();

        assertEquals("WA 12345/K101 WOLNY (free)", AppDriver.text(main, R.id.statusBar));
        assertTrue(app.isRunning(CommunicationService.class));
        assertTrue(server.isConnected());
        // logged in again without the form: no REST login, no core login
        assertEquals(Arrays.asList("driver_login/", "change_car_options/"), server.restCalls());
        List<String> after = server.requests().subList(requestsBefore, server.requests().size());
        assertFalse(after.contains("login"));
        assertTrue(after.contains("refreshOrder"));
        assertEquals("free", server.status("K101"));
    }
}
