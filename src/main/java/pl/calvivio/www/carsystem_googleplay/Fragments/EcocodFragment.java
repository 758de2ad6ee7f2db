/*
 * Payment screen for a masked ecocode input, whose mask and prompt length come from SystemConfig.
 * Its Ok and Cancel actions are reached through the inherited reflective onClick.
 */
package pl.calvivio.www.carsystem_googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.driver.AppState;
import app.driver.DriverState;
import app.driver.task.PayWithEcocodeTask;

import pl.calvivio.www.carsystem_googleplay.Activities.FragmentActivity;
import pl.calvivio.www.carsystem_googleplay.BaseLib.MaskedEditText;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.R;

public class EcocodFragment extends ButtonFragment {
    TextView prompt;
    MaskedEditText ecocodeInput;

    public static EcocodFragment newInstance(String param1, String param2) {
        return new EcocodFragment();
    }

    protected void UpdateFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prompt=getView().findViewById(R.id.textEcocod);
        ecocodeInput=getView().findViewById(R.id.editEcocod);
        ecocodeInput.setMask(SystemConfig.Instance().getEcocodeMask());
        // The number in the prompt is the mask's length, so an 8-character mask asks for 8
        // characters.
        prompt.setText(String.format("Podaj %d-znakowy ecocod", SystemConfig.Instance().getEcocodeMask().length()));
        toggleKeyboard(getView());
        UpdateFragment();
    }

    /**
     * Runs for a button tagged Cancel: it sets the driver status to cash and switches fragments.
     */
    public void onCancel() {
        AppState.setStatus(DriverState.cash);
        FragmentActivity.SwitchFragment(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ecocod, container, false);
    }

    public void onOk() {
        // Passes the input's text to PayWithEcocodeTask.
        new PayWithEcocodeTask(getActivity(), "Płatność ecokodem").execute(ecocodeInput.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any earlier code each time the fragment starts, then focuses the input and
        // toggles the keyboard.
        ecocodeInput.setText("");
        ecocodeInput.requestFocus();
        toggleKeyboard(this.getView());
    }

}
