/*
 * Loads one week of driver statistics and shows them in the driver panel. The week comes from the
 * panel's week cache when possible; otherwise it is fetched from the server behind a progress
 * message and then cached. On the UI thread, the daily incomes become a bar chart and the totals
 * fill the panel's text views. The stats are also returned as the task result.
 */
package app.driver.task;

import android.app.Activity;
import android.graphics.Color;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import model.DayStats;
import model.WeekStats;
import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelFragment;
import app.model.DateRequest;

public class WeekIncomeTask extends PopupTask<Date, String, WeekStats>
{
  public WeekIncomeTask(Activity activity, String msg)
  {
    super(activity, null, msg, TaskSource.fromAppWithoutSwitch, TaskMode.nothhing, false);
  }


  @Override
  protected WeekStats runTask(Date... dateToShow) throws ApiException, MessageException
  {
    // Only the first date argument is used.
    DateRequest request = new DateRequest(dateToShow[0]);
    final WeekStats stats;

    // use the cache only when both the current and the requested week are cached
    if (DriverPanelFragment.weekCache.containsDate(DriverPanelFragment.currentDate) && DriverPanelFragment.weekCache.containsDate(dateToShow[0]))
    {
      stats = DriverPanelFragment.weekCache.getByDate(dateToShow[0]);
    }
    else
    {
      currentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run()
        {
          showProgress("Pobieranie danych z core");
        }
      });
      // A fetched week is cached under the requested date, so a later request for that date skips
      // the server while the current week is also cached.
      stats = ServerApi.getWeekStats(request, mode);
      DriverPanelFragment.weekCache.putByDate(dateToShow[0],stats);
    }


    currentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run()
      {

        ArrayList<BarEntry> entries = new ArrayList<>();

        // The data set label is the first key of weekIncome as text, so the map must contain at
        // least one day here.
        BarDataSet dataSet = new BarDataSet(entries, stats.weekIncome.keySet().toArray()[0].toString());


        int i = 0;

        // Bars take x values 0, 1, 2 and so on in the map's iteration order, one per day, with
        // each day's income as the height; a seven-day week uses x from 0 to 6.
        for(Map.Entry<Date,DayStats> day : stats.weekIncome.entrySet()) {

           entries.add(new BarEntry(i,day.getValue().income));
            i++;
        }


        int[] colors = {   Color.parseColor("#108527"),
                           Color.parseColor("#108587"),
                           Color.parseColor("#908527"),
                           Color.parseColor("#105527"),
                           Color.parseColor("#108567"),
                           Color.parseColor("#a08527"),
                           Color.parseColor("#10b527") };

        dataSet.setValues(entries);
        // The seven colours are applied fully opaque (alpha 255) to the bars in turn.
        dataSet.setColors(colors, 255);
        dataSet.setValueTextSize(10.0f);
        dataSet.setValueTextColor(Color.WHITE);

        BarData barData = new BarData(dataSet);

        DriverPanelFragment.instance.barChart.setData(barData);
        DriverPanelFragment.instance.barChart.animateY(500);
        DriverPanelFragment.instance.barChart.animateX(500);
        DriverPanelFragment.instance.barChart.invalidate();

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        // The week-start label comes from DriverPanelFragment.weekStart, not from the requested
        // date.
        DriverPanelFragment.instance.firstDayOfWeek.setText(formatDate.format(DriverPanelFragment.weekStart));

        // The week's total income is written both to income2 and to weeklyIncome.
        DriverPanelFragment.instance.income2.setText(String.valueOf(stats.income));
        DriverPanelFragment.instance.time.setText(String.valueOf(stats.worktime));
        DriverPanelFragment.instance.moves.setText(String.valueOf(stats.numOrders));
        DriverPanelFragment.instance.weeklyIncome.setText(String.valueOf(stats.income));
      }
    });



    return stats;
  }


  @Override
  protected void onResult(WeekStats weekStats){

  }

  @Override
  protected void onCancelRequested()
  {

  }
}
