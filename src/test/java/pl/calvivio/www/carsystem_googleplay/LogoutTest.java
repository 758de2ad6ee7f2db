package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.SplashActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;
import standin.DispatchServer;

/**
 * Job 3 of "Login": a driver on a taxi stand logs out from the drawer; the dispatch sees the stand
 * logout and the logout report, and the app restarts into the remembered login form.
 */
public class LogoutTest extends DispatchJobTest {
    @Test
    public void logoutFromAStandRestartsIntoTheRememberedForm() {
        // Remember is ticked here, which is why the restarted form comes back filled in at the
        // end.
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, true, 0);

        // on a stand: ready, then at Dworzec Centralny (the app checks stands from 30 s after login)
        app.ready();
        DispatchServer.Stand stand = server.stand(1);
        app.locate(stand.place.lat, stand.place.lon);
        // The 90 s wait covers the 30 s before stand checks begin, plus the checks themselves.
        app.yes("Znalazłeś się w pobliżu postoju Dworzec Centralny", 90000);
        app.waitUntil("on the stand", () -> AppState.getStatus() == DriverState.stop);
        app.settle();
        // Stand log entries read "event:stand".
        assertEquals(Arrays.asList("login:1"), server.standLog());

        app.chooseFromDrawer("Wyloguj", R.id.nav_logout);
        app.yes("Czy chcesz się wylogować?");
        // the app reports, schedules its restart and ends its process
        app.waitUntil("exit", () -> app.exitCalls() == 1);
        assertEquals(Arrays.asList("login:1", "logout:1"), server.standLog());
        assertEquals(1, server.logoutReports().size());
        assertEquals(1042, server.logoutReports().get(0).get("driverID").getAsInt());
        assertFalse(server.isLoggedIn(DispatchServer.SAMPLE_LOGIN));
        assertEquals(DriverState.logout, AppState.getStatus());
        assertTrue(UserConfig.Instance().isAfterLogout());
        assertFalse(app.isRunning(CommunicationService.class));
        Intent restart = app.scheduledAlarmIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The process dies before the alarm fires, so the login form is built from stored settings
        // alone.
        app.processDies();
        app.fireScheduledAlarm();

        LoginActivity login = app.waitForActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, login.mainLoginView.getVisibility());
        // The remembered login and password fill the form again.
        assertEquals(DispatchServer.SAMPLE_LOGIN, login.loginEditText.getText().toString());
        assertEquals(DispatchServer.SAMPLE_PASSWORD, login.passwordEditText.getText().toString());
        assertTrue(login.loginRemember.isChecked());
        assertTrue(login.loginBtn.isEnabled());
    }
}
