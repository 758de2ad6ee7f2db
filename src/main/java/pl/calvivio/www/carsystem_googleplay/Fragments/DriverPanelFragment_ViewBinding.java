/*
 * Attaches DriverPanelFragment's chart, five text fields and two week-step buttons to an inflated
 * layout, and undoes this in unbind. Button views are kept in fields so unbind can remove their
 * listeners. After the fields are nulled, a repeated unbind throws IllegalStateException.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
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
        // The chart must be bound before onCreateView configures it; this holds because
        // ButterKnife.bind runs this constructor before that code.
        target.barChart = Utils.findRequiredViewAsType(source, R.id.weekDays, "field 'barChart'", BarChart.class);
        target.firstDayOfWeek = Utils.findRequiredViewAsType(source, R.id.firstDayOfWeek, "field 'firstDayOfWeek'", TextView.class);
        target.weeklyIncome = Utils.findRequiredViewAsType(source, R.id.weeklyIncome, "field 'weeklyIncome'", TextView.class);
        target.income2 = Utils.findRequiredViewAsType(source, R.id.income2, "field 'income2'", TextView.class);
        target.moves = Utils.findRequiredViewAsType(source, R.id.moves, "field 'moves'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.moveBack, "method 'ButtonBack'");
        moveBackButton = view;
        // The debouncing listener drops a click that arrives before clicks are re-enabled on the
        // next main-loop pass, so a double tap moves one week, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ButtonBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.moveForward, "method 'ButtonForward'");
        moveForwardButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ButtonForward();
            }
        });
    }

    @Override
    public void unbind()
    {
        // The local copy keeps the fragment reachable for nulling its fields after this.target is
        // cleared, which marks the binding as spent.
        DriverPanelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barChart = null;
        target.firstDayOfWeek = null;
        target.weeklyIncome = null;
        target.income2 = null;
        target.moves = null;
        target.time = null;

        // Clearing the listeners releases the fragment that they reach through the captured
        // target.
        moveBackButton.setOnClickListener(null);
        moveBackButton = null;
        moveForwardButton.setOnClickListener(null);
        moveForwardButton = null;
    }
}
