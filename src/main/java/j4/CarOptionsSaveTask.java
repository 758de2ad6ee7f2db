/*
 * Splits the work between two steps. The background step reads the option checkboxes and writes
 * the chosen options to CarConfig. The UI step then hides the options panel, shows the progress
 * views and starts LoginTask with the stored credentials.
 */
package j4;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import app.driver.task.LoginTask;
import options.CarOption;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;

/**
 * Runs after the server took the car's options: keeps the options ticked on the login screen in
 * CarConfig, then logs in with the stored login and password.
 */
public class CarOptionsSaveTask extends AsyncTask<LoginActivity, Void, LoginActivity> {

    @Override
    protected LoginActivity doInBackground(LoginActivity... activities) {
        LoginActivity activity = activities[0];
        List<CarOption> options = new ArrayList<CarOption>();

        for (CarOption availableOption : SystemConfig.Instance().getAvailableCarOptions()) {
            // Each checkbox is looked up by the option's numeric id, so an option without a
            // checkbox is left out.
            CheckBox checkBox = (CheckBox) activity.layoutCarConfigInternal.findViewById(availableOption.getId());

            if (checkBox != null && checkBox.isChecked()) {
                options.add(availableOption);
            }
        }
        // The stored options are replaced by exactly the ticked ones; ticking none stores an empty
        // list.
        CarConfig.Instance().setOptions(options);

        return activity;
    }

    @Override
    protected void onPostExecute(LoginActivity activity) {
        activity.layoutCarConfig.setVisibility(View.GONE);
        activity.progressBarView.setVisibility(View.VISIBLE);
        activity.mProgressBar.setVisibility(View.VISIBLE);

        new LoginTask(activity, "Logowanie").execute(UserConfig.Instance().getLogin(), UserConfig.Instance().getPassword());
    }
}
