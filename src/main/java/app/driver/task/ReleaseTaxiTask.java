/*
 * Unlocks the taxi by clearing AppState.isLocked and setting the driver status to free, with no
 * server call and no check of the current state.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.AppState;
import app.driver.DriverState;
import app.driver.PopupTask;

public class ReleaseTaxiTask extends PopupTask<Void, String, Void>
{
    public ReleaseTaxiTask(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    protected Void runTask(Void... voids) {
        AppState.isLocked=false;
        AppState.setStatus(DriverState.free);
        return null;
    }

    @Override
    protected void onResult(Void result) {
        // no result
    }

    @Override
    protected void onCancelRequested() {

    }
}
