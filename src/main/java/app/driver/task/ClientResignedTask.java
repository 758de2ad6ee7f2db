/*
 * Cancels the current order as a client resignation, after a yes/no confirmation. Only a confirmed
 * answer calls OrderManager.CancelCurrentOrder with the clientresigned reason. Either answer ends
 * the task with null.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.CancelReason;
import app.order.OrderManager;

public class ClientResignedTask extends PopupTask<Void, String, Void>
{
    public ClientResignedTask(Activity currentActivity, String title)
    {
        super(currentActivity, title);
    }

    @Override
    protected Void runTask(Void... params) throws ApiException, MessageException
    {
        boolean result;
        result = showYesNoPopupDefault("Czy jesteś pewien że klient zrezygnował?");
        if(result) {
            OrderManager.CancelCurrentOrder(this, CancelReason.clientresigned);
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
