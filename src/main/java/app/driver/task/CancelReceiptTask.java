/*
 * Cancels the current receipt when the driver confirms. The task is UI-sourced, runs in taximeter
 * mode and has no task type. runTask asks a yes/no question; only a yes calls
 * OrderManager.CancelCurrentOrder with the cancelreceipt reason. Both paths return null.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.CancelReason;
import app.order.OrderManager;

public class CancelReceiptTask extends PopupTask<Void, String, Void>
{
    public CancelReceiptTask(
            Activity currentActivity,
            String title)
    {
        super(
                currentActivity,
                null,
                title,
                TaskSource.fromUI,
                TaskMode.taximeter, false);
    }

    @Override
    protected Void runTask(Void... params) throws ApiException, MessageException
    {
        // A no leaves the order untouched and ends the task silently.
        if(showYesNoPopupDefault("Czy chcesz anulować paragon?")) {
            OrderManager.CancelCurrentOrder(this, CancelReason.cancelreceipt);
        }
        return null;
    }

    @Override
    protected void onCancelRequested()
    {

    }

    @Override
    protected void onResult(Void result)
    {

    }
}
