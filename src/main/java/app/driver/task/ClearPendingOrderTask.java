/*
 * Drops the pending order held in OrderManager and persists the change. The task is core-sourced
 * and created with the caller's task type. The static field is cleared under
 * OrderManager.pendingOrderSynchronizer, the same lock PendingOrderTask holds when it writes the
 * field.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.TaskType;
import app.driver.PopupTask;
import app.order.OrderManager;

public class ClearPendingOrderTask extends PopupTask<Void, String, Void>
{

    public ClearPendingOrderTask(
            Activity currentActivity,
            TaskType taskType,
            String title)
    {
        super(
                currentActivity,
                taskType,
                title,

                TaskSource.fromCore);
    }

    @Override
    protected Void runTask(Void... params)
    {
        // Clearing under the shared lock keeps this write from interleaving with
        // PendingOrderTask's fetch-and-assign.
        synchronized (OrderManager.pendingOrderSynchronizer)
        {
            OrderManager.pendingOrder = null;
        }

        // The order is saved after the lock is released, so the saved state no longer holds the
        // pending order.
        OrderManager.SaveOrder(currentActivity());
        return null;
    }

    @Override
    protected void onCancelRequested()
    {

    }

    @Override
    protected void onResult(Void result) {

    }
}
