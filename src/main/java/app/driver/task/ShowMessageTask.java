/*
 * Shows the text given at construction in an OK popup and returns true.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.PopupTask;

public class ShowMessageTask extends PopupTask<Void, String, Boolean> {
    private String popupText;

    public ShowMessageTask(Activity activity, String title, TaskSource source, String popupText) {
        super(activity, null, title, source);
        this.popupText = popupText;
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException {
        showOkPopup(this.popupText);
        return true;
    }

    @Override
    protected void onResult(Boolean result) {
    }

    @Override
    protected void onCancelRequested() {

    }
}
