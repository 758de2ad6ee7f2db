package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import standin.DispatchServer;

/**
 * Job 2 of "Login": the dispatch refuses a wrong password, and an empty login or password, which
 * the app sends as they are; each time "Błąd logowania" shows and the form is enabled again.
 */
public class RefusedLoginTest extends DispatchJobTest {
    @Test
    public void wrongOrEmptyCredentialsAreRefused() {
        LoginActivity login = app.launch(LoginActivity.class);
        String[][] attempts = {{DispatchServer.SAMPLE_LOGIN, "wrong"}, {"", DispatchServer.SAMPLE_PASSWORD}, {DispatchServer.SAMPLE_LOGIN, ""}};
        for (String[] attempt : attempts) {
            // Cleared on every attempt, so latestToast cannot match the previous attempt's
            // refusal.
            ShadowToast.reset();
            app.type(login.loginEditText, attempt[0]);
            app.type(login.passwordEditText, attempt[1]);
            login.loginBtn.performClick();
            assertFalse(login.loginBtn.isEnabled()); // before the refusal's answer is pumped

            app.waitUntil("refusal of " + Arrays.toString(attempt), () -> "Błąd logowania".equals(app.latestToast()));
            app.waitUntil("form enabled again", () -> login.loginBtn.isEnabled());
            assertTrue(login.loginEditText.isEnabled());
            assertTrue(login.passwordEditText.isEnabled());
            assertTrue(login.loginRemember.isEnabled());
            assertEquals(View.VISIBLE, login.mainLoginView.getVisibility());
            // A refused login never opens the car configuration.
            assertEquals(View.GONE, login.layoutCarConfig.getVisibility());
        }
        // Three REST calls: empty fields are sent to the dispatch as well, not refused in the app.
        assertEquals(Arrays.asList("driver_login/", "driver_login/", "driver_login/"), server.restCalls());
        // A refused login leads to no further requests to the dispatch.
        assertTrue(server.requests().isEmpty());
        assertFalse(server.isLoggedIn(DispatchServer.SAMPLE_LOGIN));
    }
}
