package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.driver.AppState;
import app.driver.DriverState;
import standin.DispatchServer;

/** Job 3 of "Roof lamp": with the lamp switched off in the device settings nothing reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceDebug.class)
public class LampOffTest {
    private DispatchServer server;
    private AppDriver app;
    private LampStatusTest.Lamp lamp;

    @Before
    public void setUp() throws Exception {
        server = DispatchServer.sample().start().pointApp();
        app = new AppDriver().grantAsARun();
        lamp = LampStatusTest.Lamp.paired(server, app, false);
    }

    @After
    public void tearDown() {
        lamp.close();
        app.close();
        server.stop();
    }

    @Test
    public void aLampSwitchedOffIsNeitherConnectedNorWritten() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.click(app.waitForButton("Ready"));
        app.waitUntil("free", () -> AppState.getStatus() == DriverState.free);
        server.pushLampText("Kurs na lotnisko 89 zł", "Zapraszamy");
        app.waitUntil("lamp text fetched", () -> server.requests().contains("getVelneLinItem"));
        app.settle();

        assertFalse(lamp.socket.isConnected());
        assertEquals(Collections.emptyList(), lamp.frames());
    }
}
