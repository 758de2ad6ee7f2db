/*
 * Loads one day's driver statistics, reading first from DriverPanelDayFragment's day cache and
 * otherwise fetching from the server and caching the result, then writes the figures into that
 * fragment's views. Only the first date argument is used.
 */
package app.driver.task;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import model.DayStats;
import app.model.DateRequest;

import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelDayFragment;

public class LoadDayStatsTask extends PopupTask<Date, String, DayStats> {
    public LoadDayStatsTask(Activity activity, String title) {
        super(activity, null, title, TaskSource.fromAppWithoutSwitch, TaskMode.nothhing, false);
    }

    @Override
    protected DayStats runTask(Date... dates) throws ApiException, MessageException {
        DayStats dayStats;
        // A cache hit skips both the progress message and the network call.
        if (DriverPanelDayFragment.dayCache.containsDate(dates[0])) {
            dayStats = DriverPanelDayFragment.dayCache.getByDate(dates[0]);
        } else {
            // The progress popup and the view updates go through runOnUiThread because Android
            // lets only the UI thread touch views.
            this.currentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    LoadDayStatsTask.this.showProgress("Pobieranie danych z core");
                }
            });
            dayStats = ServerApi.getDayStats(new DateRequest(dates[0]), mode);
            // The stats are cached before the views are updated, so a later request for the same
            // date returns this object without a server call.
            DriverPanelDayFragment.dayCache.putByDate(dates[0], dayStats);
        }

        final DayStats finalResponse = dayStats;
        this.currentActivity().runOnUiThread(new Runnable() {
            public void run() {
                SimpleDateFormat matchedDate = new SimpleDateFormat("yyyy-MM-dd");
                // The heading shows the fragment's static day, not dates[0], formatted as
                // year-month-day.
                DriverPanelDayFragment.instance.dayOfWeek.setText(matchedDate.format(DriverPanelDayFragment.day));
                DriverPanelDayFragment.instance.income2.setText(String.valueOf(finalResponse.income));
                DriverPanelDayFragment.instance.time.setText(String.valueOf(finalResponse.worktime));
                DriverPanelDayFragment.instance.moves.setText(String.valueOf(finalResponse.numOrders));
                DriverPanelDayFragment.instance.weeklyIncome.setText(String.valueOf(finalResponse.income));
            }
        });
        return dayStats;
    }

    @Override
    protected void onResult(DayStats dayStats) {
        // nothing to do
    }

    @Override
    protected void onCancelRequested() {

    }
}
