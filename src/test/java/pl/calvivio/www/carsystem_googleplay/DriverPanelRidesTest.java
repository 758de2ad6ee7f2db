/*
 * Follows a day's ride list into one ride's details and back again. Rides 13 and 14 are seeded on
 * Wednesday and ride 15 on Thursday. The test taps Thursday's bar, steps back to Wednesday, opens
 * its list, taps the second row and checks the details, then returns through the list to the day
 * screen. rows() turns the list's items into strings so that whole lists can be compared.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.ride;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.tapBar;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.thisMonday;

import android.os.AsyncTask;
import android.widget.ListView;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.driver.PopupTask;
import app.driver.task.LoadDayStatsTask;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelDayFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelOrderFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelOrderListFragment;
import standin.DispatchServer;

/** Jobs 3 and 4 of "Driver panel": a day's ride list, one ride's details, and back to the list and its day. */
public class DriverPanelRidesTest extends DispatchJobTest {
    @Test
    public void theDaysRidesAreListedAndATapShowsTheRidesDetails() {
        LocalDate wednesday = thisMonday().plusDays(2);
        ride(server, 13, wednesday, 8, 15, 1500);
        ride(server, 14, wednesday, 14, 45, 6000);
        // Thursday's ride 15 must not show in Wednesday's list, which checks that the list is
        // filtered to its day.
        ride(server, 15, wednesday.plusDays(1), 9, 20, 2000);
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 1);
        app.openFromDrawer("Panel kierowcy", R.id.nav_driver_panel, DriverPanelFragment.class);
        app.waitUntil("the week shown", () -> DriverPanelFragment.instance != null
                && DriverPanelFragment.instance.barChart.getData() != null);
        // Index 3 is Thursday; the test then moves back one day, so the list is opened from a day
        // reached by the arrows.
        tapBar(app, DriverPanelFragment.instance.barChart, 3);
        app.waitUntil("Thursday shown", () -> DriverPanelDayFragment.instance != null && DriverPanelDayFragment.instance.isResumed()
                && AppDriver.text(main, R.id.dayOfWeek).equals(wednesday.plusDays(1).toString()));
        app.click(main.findViewById(R.id.moveBack));
        app.waitUntil("Wednesday shown", () -> AppDriver.text(main, R.id.dayOfWeek).equals(wednesday.toString()));
        app.settle();

        app.click(main.findViewById(R.id.movesList));
        // Waiting for a non-zero count makes sure the rows have arrived before they are read.
        app.waitUntil("the list shown", () -> DriverPanelOrderListFragment.instance != null
                && DriverPanelOrderListFragment.instance.isResumed() && DriverPanelOrderListFragment.instance.movesList.getCount() > 0);
        app.settle();
        ListView list = DriverPanelOrderListFragment.instance.movesList;
        assertEquals("Historia przejazdów", AppDriver.text(main, R.id.toolbarTitle));
        // Each row holds the ride id, the start and end times and the price, in start order: 1500
        // grosze shows as 15.0 and 6000 as 60.0.
        assertEquals(List.of("13  08:00:00 -  08:15:00 15.0", "14  14:00:00 -  14:45:00 60.0"), rows(list));

        // Position 1 is ride 14, from 14:00 to 14:45.
        shadowOf(list).performItemClick(1);
        app.waitUntil("the details shown", () -> DriverPanelOrderFragment.instance != null
                && DriverPanelOrderFragment.instance.isResumed() && main.findViewById(R.id.end) != null
                && !AppDriver.text(main, R.id.end).isEmpty());
        app.settle();
        assertEquals("Szczegóły przejazdu", AppDriver.text(main, R.id.toolbarTitle));
        // The details show the full date with each time, the 45-minute length, the payment type
        // given to ride(), and 6000 grosze as 60.0 for both income and price.
        assertEquals(wednesday + " 14:00:00", AppDriver.text(main, R.id.hour));
        assertEquals(wednesday + " 14:45:00", AppDriver.text(main, R.id.end));
        assertEquals("45 min", AppDriver.text(main, R.id.time));
        assertEquals("cash", AppDriver.text(main, R.id.orderType));
        assertEquals("60.0", AppDriver.text(main, R.id.income3));
        assertEquals("60.0", AppDriver.text(main, R.id.price));

        app.click(main.findViewById(R.id.moveBackFragment));
        // A count of 2 shows that the same two rides are listed again after coming back from the
        // details.
        app.waitUntil("the list again", () -> DriverPanelOrderListFragment.instance.isResumed()
                && main.findViewById(R.id.movesList1) != null && DriverPanelOrderListFragment.instance.movesList.getCount() == 2);
        assertEquals("Lista zleceń", AppDriver.text(main, R.id.toolbarTitle));
        assertEquals(List.of("13  08:00:00 -  08:15:00 15.0", "14  14:00:00 -  14:45:00 60.0"), rows(DriverPanelOrderListFragment.instance.movesList));

        // and back to the day of the list
        app.click(main.findViewById(R.id.moveBackFragment));
        // The day screen reloads its figures through LoadDayStatsTask, so the task finishing marks
        // the figures as ready to read.
        app.waitUntil("the day loaded", () -> PopupTask.currentTask instanceof LoadDayStatsTask
                && PopupTask.currentTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("Dzienne", AppDriver.text(main, R.id.toolbarTitle));
        assertEquals(wednesday.toString(), AppDriver.text(main, R.id.dayOfWeek));
        // Wednesday's total again: 15.0 + 60.0.
        assertEquals("75.0", AppDriver.text(main, R.id.income2));
    }

    /**
     * Collects toString() of each item in list order; an empty ListView gives an empty list.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i).toString());
        }
        return rows;
    }
}
