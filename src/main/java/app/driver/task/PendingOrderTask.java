/*
 * Fetches the pending order from the server, stores it in OrderManager, and tells the driver when
 * one exists. The task is core-sourced. The fetch and the write to OrderManager.pendingOrder
 * happen under pendingOrderSynchronizer, the lock ClearPendingOrderTask uses to clear the field.
 * The popup shows the order number, the client address and, when present, the pickup time. The
 * order state is saved whether or not an order came back.
 */
package app.driver.task;

import android.app.Activity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.comms.ServerApi;
import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;
import model.OrderDetails;

public class PendingOrderTask extends PopupTask<Void, String, Void>{

    public PendingOrderTask(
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
    protected Void runTask(Void... params) throws ApiException, MessageException {

        OrderDetails newPendingOrder;
        synchronized (OrderManager.pendingOrderSynchronizer)
        {
            // Both the static field and the local copy get the server result, including null, so
            // no pending order also clears any earlier one.
            newPendingOrder = OrderManager.pendingOrder = ServerApi.getPendingOrder(mode);
        }

        if (newPendingOrder != null)
        {
            // The time is formatted in the device's default time zone.
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss");

            // The popup reads the local copy, since ClearPendingOrderTask can null the static field
            // after the lock is released.
            showOkPopup(
                    "Nowe zlecenie oczekujące: " +
                            newPendingOrder.orderNumber + " " + newPendingOrder.clientAddress
                            .ToText(false)
                            + "\n" +
                            (
                                    (newPendingOrder.clientTime == null) ? "" : (
                                            "\nGodzina podebrania: " + formatter.format(
                                                    new Date(
                                                            newPendingOrder.clientTime * 1000L
                                                                                          )
                                                                                      )
                                    )));
        }

        // The save runs outside the lock, after the popup has been closed.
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
