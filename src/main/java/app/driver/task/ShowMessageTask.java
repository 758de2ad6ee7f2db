package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.PopupTask;

/**
 * Shows one message in a popup; the task only exists to run it through the popup queue.
 */
public class ShowMessageTask extends PopupTask<Void, String, Boolean> {
    private String message3;

    public ShowMessageTask(Activity activity, String title, TaskSource source, String message3) {
        super(activity, null, title, source);
        this.message3 = message3;
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException {
        showOkPopup(this.message3);
        return true;
    }

    @Override
    protected void onResult(Boolean result) {
    }

    @Override
    protected void onCancelRequested() {

    }
}
