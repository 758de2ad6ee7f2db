package pl.calvivio.www.carsystem_googleplay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DispatchServer;

/** Job 1 of "Messages": a message the dispatch pushes (tNewMessage) shows in a popup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceDebug.class)
public class MessageFromDispatchTest {
    private DispatchServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = DispatchServer.sample().start().pointApp();
        app = new AppDriver().grantAsARun();
    }

    @After
    public void tearDown() {
        app.close();
        server.stop();
    }

    @Test
    public void aMessageFromTheDispatchShowsInAPopup() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);

        server.pushMessage("Proszę podjechać pod Dworzec Centralny");
        app.yes("Wiadomość z bazy: Proszę podjechać pod Dworzec Centralny");
    }
}
