package tasks;

import android.os.AsyncTask;
import android.view.View;

import app.driver.task.LoginTask;
import pl.calvivio.www.carsystem_googleplay.Activities.LoginActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;

/**
 * Logs in again after a restart, without the login form: runs LoginTask with the stored login and
 * password; LoginTask sees the restart flag and resumes the stored state.
 */
public class RestartLoginTask extends AsyncTask<LoginActivity, Void, LoginActivity> {

    @Override
    protected LoginActivity doInBackground(LoginActivity... activities) {
        // The background step only hands the activity on, so the login starts from onPostExecute
        // on the main thread.
        return activities[0];
    }

    @Override
    protected void onPostExecute(LoginActivity activity) {
        // A view may be touched here, as onPostExecute runs on the main thread.
        activity.progressBarView.setVisibility(View.VISIBLE);

        new LoginTask(activity, "Logowanie").execute(UserConfig.Instance().getLogin(), UserConfig.Instance().getPassword());
    }
}
