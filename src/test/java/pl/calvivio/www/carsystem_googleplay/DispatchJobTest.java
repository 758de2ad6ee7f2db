package pl.calvivio.www.carsystem_googleplay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import standin.DispatchServer;

/**
 * What each job test starts from: the stand-in dispatch server with the sample driver and car (a
 * test may change the dispatch's data in configure() before it starts) and the driver's device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceDebug.class)
public abstract class DispatchJobTest {
    protected DispatchServer server;
    protected AppDriver app;

    @Before
    public void startDispatchAndDevice() throws Exception {
        server = DispatchServer.sample();
        // Runs before start(), so a test's changes are served from the first request.
        configure(server);
        server.start().pointApp();
        app = new AppDriver().grantAsARun();
    }

    /** Changes the dispatch's data before it starts; the sample stays as it is by default. */
    protected void configure(DispatchServer server) {
    }

    /** The sample driver logs in with the first car and is ready: free on the map screen. */
    protected MainActivity logInFree() {
        // The last argument picks the car: 0 is the first car, K101; the other tests pass 1 for
        // K102, the car ride() books.
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.settle();
        app.ready();
        return main;
    }

    @After
    public void stopDispatchAndDevice() {
        app.close();
        server.stop();
    }
}
