/*
 * Checks the driver panel for a car with no rides: the week screen's seven bars, its income and
 * its ride count are zero, the Sunday bar opens a day screen of zeros, and the ride list opened
 * from there has no rows.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.bars;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.tapBar;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.thisMonday;

import android.os.AsyncTask;

import org.junit.Test;

import java.util.List;

import app.driver.PopupTask;
import app.driver.task.LoadOrderListTask;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelDayFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelOrderListFragment;
import standin.DispatchServer;

/** Job 5 of "Driver panel": a car with no rides shows zeros for its week and day and an empty list. */
public class DriverPanelEmptyDayTest extends DispatchJobTest {
    @Test
    public void aDayWithNoRidesShowsZerosAndAnEmptyList() {
        // the sample's only ride is car K101's; the driver takes K102
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 1);
        app.openFromDrawer("Panel kierowcy", R.id.nav_driver_panel, DriverPanelFragment.class);
        app.waitUntil("the week shown", () -> DriverPanelFragment.instance != null
                && DriverPanelFragment.instance.barChart.getData() != null);
        // One bar per day from Monday to Sunday, all zero because no ride is seeded for this car.
        assertEquals(List.of(0f, 0f, 0f, 0f, 0f, 0f, 0f), bars(DriverPanelFragment.instance.barChart));
        assertEquals("0.0", AppDriver.text(main, R.id.income2));
        assertEquals("0", AppDriver.text(main, R.id.moves));

        // Index 6 is the last bar, Sunday, six days after this Monday.
        tapBar(app, DriverPanelFragment.instance.barChart, 6);
        app.waitUntil("Sunday shown", () -> DriverPanelDayFragment.instance != null && DriverPanelDayFragment.instance.isResumed()
                && AppDriver.text(main, R.id.dayOfWeek).equals(thisMonday().plusDays(6).toString()));
        app.settle();
        assertEquals("0.0", AppDriver.text(main, R.id.income2));
        assertEquals("0", AppDriver.text(main, R.id.time));
        assertEquals("0", AppDriver.text(main, R.id.moves));

        app.click(main.findViewById(R.id.movesList));
        // An empty list gives no row count to wait on, so the test waits for the list-loading task
        // to finish instead.
        app.waitUntil("the list loaded", () -> PopupTask.currentTask instanceof LoadOrderListTask
                && PopupTask.currentTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("Historia przejazdów", AppDriver.text(main, R.id.toolbarTitle));
        // The list screen opens with its title even though the day had no rides, and it holds zero
        // rows.
        assertEquals(0, DriverPanelOrderListFragment.instance.movesList.getCount());
    }
}
