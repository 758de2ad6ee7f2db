/*
 * Refreshes the current order from the server's progress data. The task is core-sourced. When the
 * server answers that there is no new order, the error is logged and the task returns false
 * instead of failing. When progress data arrives, it is handed to OrderManager.RefreshOrder and
 * the task returns true.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.ServerApi;
import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;
import app.driver.AppLogger;
import model.OrderProgress;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

public class RefreshOrderTask extends PopupTask<Void, String, Boolean>
{
    public RefreshOrderTask(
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
    protected Boolean runTask(Void... params) throws ApiException, MessageException {


        OrderProgress orderProgress = null;

        try
        {
            // A MessageException for any other reason is rethrown by the catch below and ends the
            // task.
            orderProgress = ServerApi.getOrderProgress(mode);

        } catch (MessageException e)
        {

            // The exception text is matched as a substring, and a null message is ruled out first.
            // Any other text is propagated.
            if (e.getMessage() != null && e.getMessage().contains("No new order in db"))
            {
                AppLogger.log(GlobalApplication.getContext(), "Baza próbuje odświeżyć nieaktualne zlecenie! ");
                orderProgress = null;
            }

            else throw e;
        }

        if (orderProgress != null)
        {
            // RefreshOrder is called with true as its third argument.
            OrderManager.RefreshOrder(this, orderProgress, true);
            return true;
        }
        else
        {
            // false means nothing was refreshed: either no progress data came back or the server
            // said there was no new order.
            return false;
        }
    }

    @Override
    protected void onCancelRequested() {

    }

    @Override
    protected void onResult(Boolean result) {

    }
}
