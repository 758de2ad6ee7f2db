/*
 * Cancels the current order on the core's request, with no choice given to the driver. It is built
 * with the caller's task type, sourced from the core, in cancelOrder mode. runTask shows an OK
 * popup first and then cancels through OrderManager with the core reason.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.CancelReason;
import app.order.OrderManager;

public class CancelOrderInDbTask extends PopupTask<Void, String, Void>
{

    public CancelOrderInDbTask(
            Activity currentActivity,
            TaskType taskType,
            String title)
    {
        super(
                currentActivity,
                taskType,
                title,
                TaskSource.fromCore,
                TaskMode.cancelOrder, false);
    }

    @Override
    protected Void runTask(Void... params) throws ApiException, MessageException
    {
        // The popup is informational only; the cancel below runs whatever the driver does with it.
        showOkPopup("Operacja zostanie anulowana z bazy");
        OrderManager.CancelCurrentOrder(this, CancelReason.core);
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
