/*
 * Shows a week of driver statistics as a bar chart with one bar per weekday, with buttons to step
 * a week back or forward; tapping a bar opens the day screen. onCreateView sets weekStart to the
 * Monday of the current week, installs a formatter that turns bar indexes into weekday labels, and
 * styles the chart. onResume and each week step start a WeekIncomeTask for weekStart. The static
 * dates are shared with the day screen: a tapped bar's date goes into selectedDay, which
 * DriverPanelDayFragment reads and updates.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.driver.DateKeyedMap;
import app.driver.task.WeekIncomeTask;

import model.WeekStats;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelFragment extends Fragment
{
    public static DriverPanelFragment instance = null;
    public static DateKeyedMap<WeekStats> weekCache = new DateKeyedMap<>();

    @BindView(R.id.weeklyIncome)
    public TextView weeklyIncome;
    @BindView(R.id.moves)
    public TextView moves;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.firstDayOfWeek)
    public TextView firstDayOfWeek;
    @BindView(R.id.income2)
    public TextView income2;
    @BindView(R.id.weekDays)
    public BarChart barChart;

    /**
     * Monday of the week that held the current moment when the view was created; weekStart starts
     * out equal to it.
     */
    public static Date currentDate;
    public static Date weekStart;
    /**
     * Written here when a bar is tapped and by DriverPanelDayFragment's day steps, then read when
     * the day screen's view is made.
     */
    public static Date selectedDay;

    /**
     * Index i labels the bar for weekStart plus i days, so the list needs seven entries in order,
     * starting with Monday.
     */
    final ArrayList<String> weekdayNames = new ArrayList<>();
    ArrayList<String> entryLabels = new ArrayList<>();

    /**
     * Returns the Monday of the pivot's week, moved one week earlier for offset -1 or later for
     * offset 1; any other offset, such as 0, keeps that week. DAY_OF_WEEK runs from Sunday=1 to
     * Saturday=7, so a Wednesday (4) gives -2, a Monday gives 0, and a Sunday gives 1, which
     * becomes -6. The time of day is not reset.
     */
    public static Date shiftWeek(Date pivot, int offset)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pivot);
        // go back to the Monday of the week; a Sunday still belongs to the week it ends
        int toMonday = 2 - calendar.get(Calendar.DAY_OF_WEEK);
        if(toMonday > 0)
        {
            toMonday -= 7;
        }
        calendar.add(Calendar.DAY_OF_MONTH, toMonday);
        if(offset == -1)
        {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        else if(offset == 1)
        {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return calendar.getTime();
    }

    @OnClick
    public void ButtonBack()
    {
        weekStart = shiftWeek(weekStart, -1);
        loadWeekData();
    }

    @OnClick
    public void ButtonForward()
    {
        weekStart = shiftWeek(weekStart, 1);
        loadWeekData();
    }

    private void setupChart()
    {
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawBorders(false);

        Description description = new Description();
        description.setText("Dni tygodnia");
        description.setEnabled(false);
        barChart.setDescription(description);


        barChart.animateY(1000);
        barChart.animateX(1000);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextSize(15f);
        leftAxis.setTextColor(Color.WHITE);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setTextSize(15f);
        rightAxis.setTextColor(Color.WHITE);

        barChart.getLegend().setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        currentDate = shiftWeek(new Date(), 0);
        weekStart = currentDate;

        weekdayNames.add("Pon");
        weekdayNames.add("Wto");
        weekdayNames.add("Śro");
        weekdayNames.add("Czw");
        weekdayNames.add("Pią");
        weekdayNames.add("Sob");
        weekdayNames.add("Nie");

        View view = inflater.inflate(R.layout.fragment_driver_week, container, false);
        ButterKnife.bind(this, view);

        // The formatter casts the axis value to an index into weekdayNames, so x values must stay
        // within 0 to 6; the granularity of 1 set in setupChart keeps the labels on whole values.
        ValueFormatter formatter = new ValueFormatter()
        {
            @Override
            public String getFormattedValue(float v)
            {
                return weekdayNames.get((int)v);
            }
        };

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(formatter);
        setupChart();

        barChart.setOnChartValueSelectedListener(new ChartSelectListener());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWeekData();
    }

    private void loadWeekData()
    {
        // The task is given weekStart, so the loaded week follows the back and forward buttons.
        new WeekIncomeTask(getActivity(), "Pobieranie danych tygodniowych").execute(weekStart);
    }

    private class ChartSelectListener implements OnChartValueSelectedListener
    {
        @Override
        public void onNothingSelected() {}

        @Override
        public void onValueSelected(Entry entry, Highlight highlight)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(weekStart);
            // The bar's x value is the day offset from weekStart, so bar 2 of a week starting on
            // Monday selects that week's Wednesday.
            calendar.add(Calendar.DAY_OF_MONTH, (int)entry.getX());
            DriverPanelFragment.selectedDay = calendar.getTime();
            FragmentActivity.SwitchFragment(DriverPanelDayFragment.class, "Dzienne", true);
        }
    }
}
