package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Collections;

/** Job 3 of "Roof lamp": with the lamp switched off in the device settings nothing reaches it. */
public class LampOffTest extends LampJobTest {
    @Override
    protected boolean lampSwitchedOn() {
        return false;
    }

    @Test
    public void aLampSwitchedOffIsNeitherConnectedNorWritten() throws Exception {
        logInFree();
        server.pushLampText("Kurs na lotnisko 89 zł", "Zapraszamy");
        // Once the text has been fetched the app has something it would put on the lamp, so
        // silence is meaningful.
        app.waitUntil("lamp text fetched", () -> server.requests().contains("getVelneLinItem"));
        // Settling gives any pending write a chance to happen before the lamp is checked.
        app.settle();

        // A disabled lamp must be neither connected nor sent a single byte.
        assertFalse(lamp.socket.isConnected());
        assertEquals(Collections.emptyList(), lamp.frames());
    }
}
