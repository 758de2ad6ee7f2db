/*
 * Puts the driver into the not-ready state after a yes/no confirmation. On yes, AppState.isLocked
 * is set to true before the status changes to notReady. On no, nothing changes. The task always
 * ends with null.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.PopupTask;

public class SetNotReadyTask extends PopupTask<Void, String, Void>
{

    public SetNotReadyTask(Activity currentActivity, String title)
    {
        super(currentActivity, title);
    }

    @Override
    protected Void runTask(Void... params) throws ApiException
    {
        if (showYesNoPopupDefault("Czy ustawić w stan niegotowy?"))
        {
            AppState.isLocked = true;
            AppState.setStatus(DriverState.notReady);
        }

        return null;
    }

    @Override
    protected void onResult(Void result)
    {

    }

    @Override
    protected void onCancelRequested()
    {

    }

}
