package pl.calvivio.www.carsystem_googleplay;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.NavigationApp;

/** A job test with the navigation app's stand-in installed on the device. */
public abstract class NavigationJobTest extends DispatchJobTest {
    protected NavigationApp nav;

    @Before
    public void installNavigationApp() {
        nav = new NavigationApp().install(RuntimeEnvironment.getApplication());
    }
}
