package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import pl.calvivio.www.carsystem_googleplay.R;

public class DriverPanelDayFragment_ViewBinding implements Unbinder
{
    private DriverPanelDayFragment target;
    private View movesListButton;
    private View moveForwardButton;
    private View moveBackFragmentButton;
    private View moveBackButton;

    public DriverPanelDayFragment_ViewBinding(DriverPanelDayFragment target, View source)
    {
        this.target = target;
        // Binds the text fields first, then wires each button to its handler on the target.
        target.dayOfWeek = q0.c_2.c(source, R.id.dayOfWeek, "field 'dayOfWeek'", TextView.class);
        target.weeklyIncome = q0.c_2.c(source, R.id.weeklyIncome, "field 'weeklyIncome'", TextView.class);
        target.income2 = q0.c_2.c(source, R.id.income2, "field 'income2'", TextView.class);
        target.moves = q0.c_2.c(source, R.id.moves, "field 'moves'", TextView.class);
        target.time = q0.c_2.c(source, R.id.time, "field 'time'", TextView.class);

        View view;
        // The view is kept in a field as well as given a listener.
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
        // The list button opens the order history for the day shown.
        view = q0.c_2.b(source, R.id.movesList, "method 'ButtonMoves'");
        movesListButton = view;
        view.setOnClickListener(new q0.b_2() {
            @Override
            public void b(View v) {
                target.ButtonMoves();
            }
        });
        // The back button returns to the week screen.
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
