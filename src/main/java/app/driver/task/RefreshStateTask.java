/*
 * Runs AppLogger.logoutWithReport with this task passed in and returns true; an exception from
 * that call propagates instead of the result.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.MessageException;
import app.driver.PopupTask;

public class RefreshStateTask extends PopupTask<Void, String, Boolean>
{
    public RefreshStateTask(Activity activity, String title, TaskSource source) {
        super(activity, null, title, source);
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException, MessageException {
        AppLogger.logoutWithReport(this);
        return true;
    }

    @Override
    protected void onResult(Boolean success) {

    }

    @Override
    protected void onCancelRequested() {

    }
}
