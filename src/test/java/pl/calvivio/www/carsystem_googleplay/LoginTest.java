package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Services.CoreCommunication.CommunicationService;
import standin.DispatchServer;

/** Job 1 of "Login": log in, choose the car and its options, reach the map screen. */
public class LoginTest extends DispatchJobTest {
    @Test
    public void driverLogsInChoosesCarAndOptionsAndReachesTheMapScreen() {
        LoginActivity login = app.launch(LoginActivity.class);
        app.type(login.loginEditText, DispatchServer.SAMPLE_LOGIN);
        app.type(login.passwordEditText, DispatchServer.SAMPLE_PASSWORD);
        app.click(login.loginBtn);

        AlertDialog cars = app.waitForDialog("Wybierz auto:");
        assertEquals("Toyota Corolla WA 12345 - K101", cars.getListView().getAdapter().getItem(0));
        assertEquals("Skoda Octavia WB 54321 - K102", cars.getListView().getAdapter().getItem(1));
        // Item 1 is the second entry, K102, so every later check names K102; pump runs the queued
        // UI work so the options layout is filled before it is read.
        shadowOf(cars).clickOnItem(1);
        app.pump();

        // the car's own options come ticked
        assertEquals("Konfiguracja auta Skoda Octavia WB 54321/K102:", login.carOptionsTitle.getText().toString());
        assertEquals(4, login.layoutCarConfigInternal.getChildCount());
        CheckBox aircon = login.layoutCarConfigInternal.findViewById(1);
        CheckBox childSeat = login.layoutCarConfigInternal.findViewById(2);
        CheckBox estate = login.layoutCarConfigInternal.findViewById(4);
        assertEquals("Opcja: Klimatyzacja", aircon.getText().toString());
        assertFalse(aircon.isChecked());
        assertTrue(childSeat.isChecked());
        assertTrue(estate.isChecked());
        // Toggling both: aircon (1) goes from off to on, estate (4) from on to off, leaving 1 and
        // 2 ticked, which is the [1, 2] expected below.
        app.click(aircon);
        app.click(estate);
        app.click(login.next);

        MainActivity main = app.waitForActivity(MainActivity.class);
        // Read from the login activity after MainActivity has started, so this is the last
        // progress message it showed.
        assertEquals("Inicjacja zakończona", login.progressBarMessagess.getText().toString());
        assertTrue(app.isRunning(CommunicationService.class));
        assertTrue(server.isConnected());

        // the map screen in state notReady, the status line and the drawer header
        app.waitUntil("map screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer) instanceof MapFragment);
        assertEquals(DriverState.notReady, AppState.getStatus());
        assertEquals("NIEGOTOWY", AppDriver.text(main, R.id.toolbarTitle));
        assertEquals("WB 54321/K102 NIEGOTOWY (notready)", AppDriver.text(main, R.id.statusBar));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Skoda Octavia Jan Kowalski", AppDriver.text(nav.getHeaderView(0), R.id.nameHeader));
        assertEquals("WAW-1042", AppDriver.text(nav.getHeaderView(0), R.id.emailHeader));
        assertTrue(app.waitForButton("Ready").isShown());

        // the stand-in holds the chosen options and sees the driver logged in
        assertEquals(Arrays.asList(1, 2), server.carOptions("K102"));
        // Exactly these two calls, in this order, so any other REST call during login fails the
        // test.
        assertEquals(Arrays.asList("driver_login/", "change_car_options/"), server.restCalls());
        assertTrue(server.isLoggedIn(DispatchServer.SAMPLE_LOGIN));
        assertEquals("notready", server.status("K102"));
        // Only the first four core requests are compared, in order; any later requests are not
        // checked.
        assertEquals(Arrays.asList("login", "getConfig", "setConfig", "refreshOrder"), server.requests().subList(0, 4));
        assertEquals(1042, server.configs().get(0).get("driverID").getAsInt());
        assertEquals(3, SystemConfig.Instance().getStops().size());
        assertEquals(server.corePort(), SystemConfig.Instance().getCorePort());
    }
}
