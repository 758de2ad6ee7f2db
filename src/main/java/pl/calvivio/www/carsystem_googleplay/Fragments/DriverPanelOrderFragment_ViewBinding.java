package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelOrderFragment_ViewBinding implements Unbinder
{
    private DriverPanelOrderFragment target;
    private View moveBackFragmentButton;

    public DriverPanelOrderFragment_ViewBinding(DriverPanelOrderFragment target, View source)
    {
        this.target = target;
        // Binds every detail text field by its id on the order screen.
        target.hour = q0.c_2.c(source, R.id.hour, "field 'hour'", TextView.class);
        target.orderType = q0.c_2.c(source, R.id.orderType, "field 'orderType'", TextView.class);
        target.income3 = q0.c_2.c(source, R.id.income3, "field 'income3'", TextView.class);
        target.price = q0.c_2.c(source, R.id.price, "field 'price'", TextView.class);
        target.distance = q0.c_2.c(source, R.id.distance, "field 'distance'", TextView.class);
        target.time = q0.c_2.c(source, R.id.time, "field 'time'", TextView.class);
        target.distanceReserved = q0.c_2.c(source, R.id.distanceReserved, "field 'distanceReserved'", TextView.class);
        target.end = q0.c_2.c(source, R.id.end, "field 'end'", TextView.class);

        View view;
        // The only button goes back to the order list.
        view = q0.c_2.b(source, R.id.moveBackFragment, "method 'ButtonBackFragment'");
        moveBackFragmentButton = view;
        view.setOnClickListener(new q0.b_2() {
            @Override
            public void b(View v) {
                target.ButtonBackFragment();
            }
        });
    }
}
