package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;

import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelFragment_ViewBinding implements Unbinder
{
    private DriverPanelFragment target;
    private View moveForwardButton;
    private View moveBackButton;

    public DriverPanelFragment_ViewBinding(DriverPanelFragment target, View source)
    {
        this.target = target;
        // The chart's view id differs from the field name.
        target.barChart = q0.c_2.c(source, R.id.weekDays, "field 'barChart'", BarChart.class);
        target.firstDayOfWeek = q0.c_2.c(source, R.id.firstDayOfWeek, "field 'firstDayOfWeek'", TextView.class);
        target.weeklyIncome = q0.c_2.c(source, R.id.weeklyIncome, "field 'weeklyIncome'", TextView.class);
        target.income2 = q0.c_2.c(source, R.id.income2, "field 'income2'", TextView.class);
        target.moves = q0.c_2.c(source, R.id.moves, "field 'moves'", TextView.class);
        target.time = q0.c_2.c(source, R.id.time, "field 'time'", TextView.class);

        // Only the back and forward buttons are wired; chart taps are handled by the fragment
        // itself.
        View view;
        view = q0.c_2.b(source, R.id.moveBack, "method 'ButtonBack'");
        moveBackButton = view;
        view.setOnClickListener(new q0.b_2() {
            @Override
            public void b(View v) {
                target.ButtonBack();
            }
        });
        view = q0.c_2.b(source, R.id.moveForward, "method 'ButtonForward'");
        moveForwardButton = view;
        view.setOnClickListener(new q0.b_2() {
            @Override
            public void b(View v) {
                target.ButtonForward();
            }
        });
    }
}
