/*
 * Attaches DriverPanelDayFragment's five text fields and four button handlers to an inflated
 * layout, and detaches them again. The constructor finds each view by id and stores the button
 * views in fields. unbind then removes their listeners, nulls the fragment's fields and the stored
 * views, and throws IllegalStateException on a second call.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelDayFragment_ViewBinding implements Unbinder
{
    private DriverPanelDayFragment target;
    /**
     * Button views are kept only so that unbind can clear their click listeners.
     */
    private View movesListButton;
    private View moveForwardButton;
    private View moveBackFragmentButton;
    private View moveBackButton;

    public DriverPanelDayFragment_ViewBinding(DriverPanelDayFragment target, View source)
    {
        this.target = target;
        // Each lookup throws if the layout lacks the id or holds another view type there.
        target.dayOfWeek = Utils.findRequiredViewAsType(source, R.id.dayOfWeek, "field 'dayOfWeek'", TextView.class);
        target.weeklyIncome = Utils.findRequiredViewAsType(source, R.id.weeklyIncome, "field 'weeklyIncome'", TextView.class);
        target.income2 = Utils.findRequiredViewAsType(source, R.id.income2, "field 'income2'", TextView.class);
        target.moves = Utils.findRequiredViewAsType(source, R.id.moves, "field 'moves'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.moveBack, "method 'ButtonBack'");
        moveBackButton = view;
        // DebouncingOnClickListener ignores any further debounced click until a posted runnable
        // re-enables clicks on the next main-loop pass, so a quick double tap moves the day once
        // rather than twice.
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
        // Each of the four handlers only forwards the click to the fragment method named in the
        // lookup's description string.
        view = Utils.findRequiredView(source, R.id.movesList, "method 'ButtonMoves'");
        movesListButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ButtonMoves();
            }
        });
        view = Utils.findRequiredView(source, R.id.moveBackFragment, "method 'ButtonBackFragment'");
        moveBackFragmentButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ButtonBackFragment();
            }
        });
    }

    @Override
    public void unbind()
    {
        DriverPanelDayFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dayOfWeek = null;
        target.weeklyIncome = null;
        target.income2 = null;
        target.moves = null;
        target.time = null;

        // Removing the listeners drops their hold on the fragment, which each anonymous listener
        // reaches through the captured target.
        moveBackButton.setOnClickListener(null);
        moveBackButton = null;
        moveForwardButton.setOnClickListener(null);
        moveForwardButton = null;
        movesListButton.setOnClickListener(null);
        movesListButton = null;
        moveBackFragmentButton.setOnClickListener(null);
        moveBackFragmentButton = null;
    }
}
