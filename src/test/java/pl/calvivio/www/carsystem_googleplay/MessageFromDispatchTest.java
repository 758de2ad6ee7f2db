package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.DispatchServer;

/**
 * Job 1 of "Messages": a message the dispatch pushes (tNewMessage) shows in a popup; with the
 * screen off the popup wakes it, for no longer than the longest popup waits.
 */
public class MessageFromDispatchTest extends DispatchJobTest {
    @Test
    public void aMessageFromTheDispatchShowsInAPopup() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);

        server.pushMessage("Proszę podjechać pod Dworzec Centralny");
        app.yes("Wiadomość z bazy: Proszę podjechać pod Dworzec Centralny");

        app.settle();
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        server.pushMessage("Postój przy Dworcu wolny");
        app.yes("Wiadomość z bazy: Postój przy Dworcu wolny");
        PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screen.isHeld());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertFalse(screen.isHeld());
    }
}
