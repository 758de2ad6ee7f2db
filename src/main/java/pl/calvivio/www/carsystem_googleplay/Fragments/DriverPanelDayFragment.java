/*
 * Shows one day's statistics and lets the driver step a day back or forward, return to the week
 * screen or open that day's ride list. The day comes from DriverPanelFragment.selectedDay when the
 * view is made, and each step writes the new day to both day and selectedDay. onResume and each
 * step start a LoadDayStatsTask for the current day. The text fields are public, and the static
 * instance points at the most recently created fragment.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.driver.DateKeyedMap;
import app.driver.task.LoadDayStatsTask;

import model.DayStats;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelDayFragment extends Fragment
{
    public static DriverPanelDayFragment instance = null;
    public static DateKeyedMap<DayStats> dayCache = new DateKeyedMap<>();

    /**
     * Static so that DriverPanelOrderListFragment can read the day shown here when it builds the
     * ride list.
     */
    public static Date day = null;

    @BindView(R.id.weeklyIncome)
    public TextView weeklyIncome;
    @BindView(R.id.moves)
    public TextView moves;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.dayOfWeek)
    public TextView dayOfWeek;
    @BindView(R.id.income2)
    public TextView income2;

    final ArrayList<String> dayLabels = new ArrayList<>();


    ArrayList<String> entryNames = new ArrayList<>();

    /**
     * Moves a date by whole days through Calendar, so month and year boundaries roll over; for
     * example, the first of a month shifted by -1 gives the last day of the month before. The time
     * of day is kept.
     */
    private static Date shiftDate(Date pivot, int offset)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pivot);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    @OnClick
    public void ButtonBack()
    {
        // day must not be null here; onCreateView sets it from the week screen's selectedDay, which
        // follows the day shown so that coming back from the ride list shows that day again.
        day = DriverPanelFragment.selectedDay = shiftDate(day, -1);
        loadDayData();
    }

    @OnClick
    public void ButtonForward()
    {
        day = DriverPanelFragment.selectedDay = shiftDate(day, 1);
        loadDayData();
    }

    @OnClick
    public void ButtonBackFragment()
    {
        FragmentActivity.SwitchFragment(DriverPanelFragment.class, "Panel kierowcy", true);
    }

    @OnClick
    public void ButtonMoves()
    {
        FragmentActivity.SwitchFragment(DriverPanelOrderListFragment.class, "Historia przejazdów", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_driver_day, container, false);
        ButterKnife.bind(this, view);

        day = DriverPanelFragment.selectedDay;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDayData();
    }

    private void loadDayData()
    {
        new LoadDayStatsTask(getActivity(), "Pobieranie danych tygodniowych").execute(day);
    }


}
