package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import standin.DispatchServer;

/**
 * Job 2 of "Login", refused on the device: a permission the login asks for is denied, or drawing
 * over other apps is not allowed in the system settings; "Nie przyznano wymaganych uprawnień"
 * shows and the form is enabled again for another try.
 */
public class LoginPermissionTest extends DispatchJobTest {
    @Test
    public void aRefusedPermissionGivesTheFormBack() {
        // Denying fine location makes the login ask for permissions instead of going on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = app.launch(LoginActivity.class);
        app.type(login.loginEditText, DispatchServer.SAMPLE_LOGIN);
        app.type(login.passwordEditText, DispatchServer.SAMPLE_PASSWORD);
        app.click(login.loginBtn);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The request is only recorded, so the test answers it itself and denies every permission
        // asked.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Pumping runs the posted UI work, so the toast and the re-enabled form are in place.
        app.pump();
        assertFormBack(login);

        // the permissions granted, drawing over other apps not
        app.grantAsARun();
        // With permissions granted, the missing overlay right alone must stop the login.
        ShadowSettings.setCanDrawOverlays(false);
        app.click(login.loginBtn);
        AlertDialog settings = app.waitForDialog("Nadawanie uprawnień aplikacji");
        // The negative button declines going to the settings, which counts as a refusal.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.pump();
        assertFormBack(login);
        // Neither refused attempt may reach the dispatch.
        assertTrue(server.restCalls().isEmpty());
    }

    private void assertFormBack(LoginActivity login) {
        assertEquals("Nie przyznano wymaganych uprawnień", app.latestToast());
        assertTrue(login.loginBtn.isEnabled());
        assertTrue(login.loginEditText.isEnabled());
        assertTrue(login.passwordEditText.isEnabled());
        assertTrue(login.loginRemember.isEnabled());
    }
}
