/*
 * Sends the app's broadcasts to a logged-in driver with no order and checks the replies: a popup
 * warning for each "unplugged" extra, confirmed before the next one, then a "logout" that must
 * send a logout report and end in the logout state.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.driver.AppState;
import app.driver.DriverState;
import standin.DispatchServer;

/**
 * Job 8 of "Messages": with no order, "unplugged" from the power or lamp-link watch warns the
 * driver, and "logout" logs the driver out with the logout report.
 */
public class PowerWarningTest extends DispatchJobTest {
    /**
     * Pumps right after the broadcast so the receiver has run before the caller looks for the
     * popup it raises.
     */
    private void watch(String extra, String value) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.clitec.androcarsystem").putExtra(extra, value));
        app.pump();
    }

    @Test
    public void unpluggedWarnsAndLogoutLogsTheDriverOut() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);

        watch("power", "unplugged");
        app.yes("Brak zasilania, zatrzymaj samochód i podłącz zasilanie!\nw przeciwnym razie zostaniesz wylogowany");
        app.settle();
        watch("bluetoothconnection", "unplugged");
        app.yes("Brak połączenia bluetooth z kogutem, zatrzymaj samochód i podłącz kogut!\nw przeciwnym razie zostaniesz wylogowany");
        app.settle();

        watch("power", "logout");
        // Waits for the report first, since reading index 0 of an empty list would throw.
        app.waitUntil("logout report", () -> !server.logoutReports().isEmpty());
        assertEquals(1042, server.logoutReports().get(0).get("driverID").getAsInt());
        app.waitUntil("logged out", () -> AppState.getStatus() == DriverState.logout);
    }
}
