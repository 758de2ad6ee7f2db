/*
 * Checks the week screen of the driver panel and holds the helpers that the other panel tests
 * share. ride() adds a finished K102 ride to the dispatch server, thisMonday() anchors every date
 * to the current week, tapBar() taps a bar as a finger would, and bars() reads the chart's values.
 * The test seeds three rides this week and one last Friday, then moves back a week and forward
 * again.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;
import standin.DispatchServer;

/** Job 1 of "Driver panel": the week screen with its bars and figures, moved by weeks. */
public class DriverPanelWeekTest extends DispatchJobTest {
    /** A finished ride of car K102 starting on the day at the hour, lasting the minutes. */
    static void ride(DispatchServer server, int id, LocalDate day, int hour, int minutes, int grosze) {
        // The ride starts on the hour in the device's own time zone, and its end adds the minutes
        // as milliseconds: 25 minutes is 1,500,000 ms.
        long start = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        server.addRide(id, "K102", start, start + minutes * 60_000L, grosze, "cash");
    }

    static LocalDate thisMonday() {
        // On a Monday this is today; on any other day it is the Monday before.
        return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    @Test
    public void weekScreenShowsMondayToSundayAndMovesByWeeksFromTheCache() {
        LocalDate monday = thisMonday();
        ride(server, 11, monday, 10, 25, 4250);
        ride(server, 12, monday, 12, 40, 3000);
        ride(server, 13, monday.plusDays(2), 8, 15, 1500);
        // Three days before Monday is the previous Friday, so this ride falls only into last week.
        ride(server, 14, monday.minusDays(3), 20, 30, 5000);
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 1);

        app.openFromDrawer("Panel kierowcy", R.id.nav_driver_panel, DriverPanelFragment.class);
        app.waitUntil("the week shown", () -> DriverPanelFragment.instance != null
                && DriverPanelFragment.instance.barChart.getData() != null);
        BarChart chart = DriverPanelFragment.instance.barChart;
        assertEquals("Panel kierowcy", AppDriver.text(main, R.id.toolbarTitle));
        assertEquals(monday.toString(), AppDriver.text(main, R.id.firstDayOfWeek));
        // Monday holds 4250 + 3000 grosze, which gives 72.5, and Wednesday holds 15; the week
        // totals 87.5 over 25 + 40 + 15 = 80 minutes in 3 rides.
        assertEquals(List.of(72.5f, 0f, 15f, 0f, 0f, 0f, 0f), bars(chart));
        List<String> days = new ArrayList<>();
        for (int x = 0; x < 7; x++) {
            days.add(chart.getXAxis().getValueFormatter().getFormattedValue(x));
        }
        // The x-axis formatter labels indices 0 to 6 with Polish day names, starting on Monday.
        assertEquals(List.of("Pon", "Wto", "Śro", "Czw", "Pią", "Sob", "Nie"), days);
        assertEquals("87.5", AppDriver.text(main, R.id.weeklyIncome));
        assertEquals("87.5", AppDriver.text(main, R.id.income2));
        assertEquals("80", AppDriver.text(main, R.id.time));
        assertEquals("3", AppDriver.text(main, R.id.moves));

        app.click(main.findViewById(R.id.moveBack));
        app.waitUntil("last week shown", () -> AppDriver.text(main, R.id.firstDayOfWeek).equals(monday.minusDays(7).toString()));
        // Last week's only ride is on Friday, index 4: 5000 grosze over 30 minutes.
        assertEquals(List.of(0f, 0f, 0f, 0f, 50f, 0f, 0f), bars(chart));
        assertEquals("50.0", AppDriver.text(main, R.id.weeklyIncome));
        assertEquals("30", AppDriver.text(main, R.id.time));
        assertEquals("1", AppDriver.text(main, R.id.moves));

        // back to this week: both weeks are cached, so the stand-in is not asked again
        app.click(main.findViewById(R.id.moveForward));
        app.waitUntil("this week shown again", () -> AppDriver.text(main, R.id.firstDayOfWeek).equals(monday.toString()));
        app.settle();
        assertEquals(List.of(72.5f, 0f, 15f, 0f, 0f, 0f, 0f), bars(chart));
        assertEquals("3", AppDriver.text(main, R.id.moves));
        // There is one incomeWeek request for each week viewed, because coming back to this week
        // reused the cached data.
        assertEquals(2, Collections.frequency(server.requests(), "incomeWeek"));
    }

    /** A finger's tap on the middle of the bar at index, as the chart lays its bars out. */
    static void tapBar(AppDriver app, BarChart chart, int index) {
        app.waitUntil("the chart laid out", () -> chart.getWidth() > 0);
        // This is the middle of the bar's slot: for a 700 px chart, index 2 of 7 bars gives 700 ×
        // 2.5 / 7 = 250.
        float x = chart.getWidth() * (index + 0.5f) / bars(chart).size();
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        // The up event comes 80 ms after the down at the same point, which reads as a tap; pump()
        // then lets the app handle it.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        app.pump();
    }

    static List<Float> bars(BarChart chart) {
        List<Float> values = new ArrayList<>();
        // Reads the y value of each entry in the first data set, in that data set's order.
        for (BarEntry e : chart.getData().getDataSetByIndex(0).getValues()) {
            values.add(e.getY());
        }
        return values;
    }
}
