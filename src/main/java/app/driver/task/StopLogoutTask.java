/*
 * Logs the driver out of the taxi stand after a yes/no confirmation. A yes calls
 * OrderManager.LogoutStop with the notReady state as the new driver state. The task returns false
 * whatever the answer, so onResult cannot tell the two cases apart.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;

public class StopLogoutTask extends PopupTask<Void, String, Boolean>
{

    public StopLogoutTask(Activity currentActivity, String title) {
        super(currentActivity, title);
    }

    @Override
    protected Boolean runTask(Void... params) throws ApiException, MessageException {
        // The initial true is overwritten at once by the driver's answer.
        boolean result = true;
        result =  showYesNoPopupDefault("Czy wylogować z postoju?");
        if(result)
        {
            OrderManager.LogoutStop(DriverState.notReady, this);
        }

        return false;
    }

    @Override
    protected void onCancelRequested() {
    }

    @Override
    protected void onResult(Boolean result) {
    }
}
