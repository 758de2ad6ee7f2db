/*
 * Drives the driver panel from the week screen into one day and back, against rides seeded on the
 * dispatch server for this week. Four rides are added on Monday, Tuesday and Wednesday, and the
 * driver logs in with car index 1 and opens the panel. A tap on Wednesday's bar opens the day
 * screen, the back and forward arrows move it by one day, and the return arrow restores the week.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.ride;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.tapBar;
import static pl.calvivio.www.carsystem_googleplay.DriverPanelWeekTest.thisMonday;

import org.junit.Test;

import java.time.LocalDate;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelDayFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;
import standin.DispatchServer;

/** Job 2 of "Driver panel": a tap on a week bar opens that day, moved by days, and back. */
public class DriverPanelDayTest extends DispatchJobTest {
    @Test
    public void tapOnABarShowsThatDayWhichMovesByDaysAndReturnsToTheWeek() {
        LocalDate monday = thisMonday();
        // Prices are given in grosze, so 4250 shows as 42.5; the day screen's figures below sum
        // only that day's rides.
        ride(server, 11, monday, 10, 25, 4250);
        ride(server, 12, monday.plusDays(1), 9, 20, 2000);
        ride(server, 13, monday.plusDays(2), 8, 15, 1500);
        ride(server, 14, monday.plusDays(2), 14, 45, 6000);
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 1);
        app.openFromDrawer("Panel kierowcy", R.id.nav_driver_panel, DriverPanelFragment.class);
        app.waitUntil("the week shown", () -> DriverPanelFragment.instance != null
                && DriverPanelFragment.instance.barChart.getData() != null);
        app.settle();

        // the driver taps Wednesday's bar
        tapBar(app, DriverPanelFragment.instance.barChart, 2);
        // Waiting on the date text as well as the resumed fragment keeps the checks from reading a
        // day screen that has not loaded yet.
        app.waitUntil("Wednesday shown", () -> DriverPanelDayFragment.instance != null && DriverPanelDayFragment.instance.isResumed()
                && AppDriver.text(main, R.id.dayOfWeek).equals(monday.plusDays(2).toString()));
        app.settle();
        assertEquals("Dzienne", AppDriver.text(main, R.id.toolbarTitle));
        // Wednesday holds rides 13 and 14: 1500 + 6000 grosze gives 75.0, 15 + 45 minutes gives
        // 60, and there are two rides.
        assertEquals("75.0", AppDriver.text(main, R.id.income2));
        assertEquals("75.0", AppDriver.text(main, R.id.weeklyIncome));
        assertEquals("60", AppDriver.text(main, R.id.time));
        assertEquals("2", AppDriver.text(main, R.id.moves));

        app.click(main.findViewById(R.id.moveBack));
        app.waitUntil("Tuesday shown", () -> AppDriver.text(main, R.id.dayOfWeek).equals(monday.plusDays(1).toString()));
        app.settle();
        // Tuesday has only ride 12: 2000 grosze is 20.0, over 20 minutes.
        assertEquals("20.0", AppDriver.text(main, R.id.income2));
        assertEquals("20", AppDriver.text(main, R.id.time));
        assertEquals("1", AppDriver.text(main, R.id.moves));

        app.click(main.findViewById(R.id.moveBack));
        app.waitUntil("Monday shown", () -> AppDriver.text(main, R.id.dayOfWeek).equals(monday.toString()));
        // Stepping back to Monday and then forward again checks that the forward arrow returns to
        // the day it left.
        app.click(main.findViewById(R.id.moveForward));
        app.waitUntil("Tuesday shown again", () -> AppDriver.text(main, R.id.dayOfWeek).equals(monday.plusDays(1).toString()));
        app.settle();
        assertEquals("20.0", AppDriver.text(main, R.id.income2));

        app.click(main.findViewById(R.id.moveBackFragment));
        app.waitUntil("the week again", () -> DriverPanelFragment.instance.isResumed() && main.findViewById(R.id.firstDayOfWeek) != null
                && monday.toString().equals(AppDriver.text(main, R.id.firstDayOfWeek)));
        app.settle();
        assertEquals("Panel kierowcy", AppDriver.text(main, R.id.toolbarTitle));
        assertEquals(monday.toString(), AppDriver.text(main, R.id.firstDayOfWeek));
        // Back on the week, the count covers all four rides seeded for it.
        assertEquals("4", AppDriver.text(main, R.id.moves));
    }
}
