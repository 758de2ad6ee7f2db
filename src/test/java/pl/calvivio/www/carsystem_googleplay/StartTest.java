/*
 * Runs the app's launch path in Robolectric without a dispatch server. Before each test it clears
 * the three settings singletons. start() builds SplashActivity, checks that it launched
 * LoginActivity and is finishing, then builds LoginActivity from that same intent. The tests then
 * check the login form's first state, empty or filled from the stored preferences.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.SplashActivity;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The settings singletons outlive a test's application in Robolectric's shared class loader. */
    @Before
    public void forgetSettings() throws ReflectiveOperationException {
        // Each class must declare a static field named "instance". If one does not,
        // getDeclaredField throws NoSuchFieldException, which the method declares as a
        // ReflectiveOperationException.
        for (Class<?> config : new Class<?>[]{UserConfig.class, SystemConfig.class, CarConfig.class}) {
            Field instance = config.getDeclaredField("instance");
            // Without this call, setting a field the class hides from other classes would throw
            // IllegalAccessException.
            instance.setAccessible(true);
            // The null target is allowed because the field is static. The second null makes the
            // next access build a fresh singleton from the current test's application.
            instance.set(null, null);
        }
    }

    /** Starts the app as Android does: the launcher activity, then the activity it opens. */
    static LoginActivity start() {
        // setup() takes the activity through create, start and resume, as a real launch would, so
        // the splash has made its start request before the queue is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric returns the next intent the activity started and removes it from its queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Passing the splash's own intent lets LoginActivity get any extras the splash put on it,
        // as it would on a device.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensTheEmptyLoginForm() {
        LoginActivity login = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        assertEquals(View.VISIBLE, login.mainLoginView.getVisibility());
        assertEquals("", login.loginEditText.getText().toString());
        assertEquals("", login.passwordEditText.getText().toString());
        assertTrue(login.loginBtn.isEnabled());
        assertTrue(login.loginRemember.isEnabled());
        assertEquals("wersja 1.0", login.ver.getText().toString());
    }

    @Test
    public void aRememberedLoginAfterLogoutFillsTheForm() {
        // commit writes synchronously, so the stored values are in place before start() builds the
        // activities that read them.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE).edit()
                .putBoolean("afterLogout", true).putBoolean("rememberLogin", true)
                .putString("login", "kierowca").putString("password", "tajne").commit();
        LoginActivity login = start();
        assertEquals("kierowca", login.loginEditText.getText().toString());
        assertEquals("tajne", login.passwordEditText.getText().toString());
        assertTrue(login.loginRemember.isChecked());
        assertTrue(login.loginBtn.isEnabled());
    }
}
