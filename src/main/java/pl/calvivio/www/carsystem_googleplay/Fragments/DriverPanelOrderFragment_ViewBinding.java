/*
 * Attaches DriverPanelOrderFragment's eight text fields and its back button to an inflated layout,
 * and removes them again. The constructor looks up each view by id and wires the button to
 * ButtonBackFragment through a debouncing listener. unbind nulls the fields, clears the listener
 * and throws IllegalStateException on a second call.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelOrderFragment_ViewBinding implements Unbinder
{
    private DriverPanelOrderFragment target;
    private View moveBackFragmentButton;

    public DriverPanelOrderFragment_ViewBinding(DriverPanelOrderFragment target, View source)
    {
        this.target = target;
        // Every lookup throws when its id is missing or holds a view of another type, so the
        // layout must contain all eight text views.
        target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
        target.orderType = Utils.findRequiredViewAsType(source, R.id.orderType, "field 'orderType'", TextView.class);
        target.income3 = Utils.findRequiredViewAsType(source, R.id.income3, "field 'income3'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.distanceReserved = Utils.findRequiredViewAsType(source, R.id.distanceReserved, "field 'distanceReserved'", TextView.class);
        target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.moveBackFragment, "method 'ButtonBackFragment'");
        moveBackFragmentButton = view;
        // Debouncing drops a second tap that lands before clicks are re-enabled, so the switch to
        // the list screen is not requested twice.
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
        DriverPanelOrderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hour = null;
        target.orderType = null;
        target.income3 = null;
        target.price = null;
        target.distance = null;
        target.time = null;
        target.distanceReserved = null;
        target.end = null;

        // Removing the listener frees the fragment that it holds through target.
        moveBackFragmentButton.setOnClickListener(null);
        moveBackFragmentButton = null;
    }
}
