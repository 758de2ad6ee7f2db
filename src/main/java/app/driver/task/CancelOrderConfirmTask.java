/*
 * Cancels the current order after the driver confirms. The first progress text is chosen from
 * OrderManager.orderKind: redirect with an order, redirect without one (a service order), or
 * anything else. The task then asks a yes/no question, repeats the same progress text and cancels
 * through OrderManager with the clientresigned reason. It runs as an app-sourced task in
 * cancelOrder mode with no task type.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.CancelReason;
import app.order.OrderKind;
import app.order.OrderManager;

public class CancelOrderConfirmTask extends PopupTask<Void, String, Boolean>
{

    public CancelOrderConfirmTask(
            Activity currentActivity,
            String title)
    {
        super(
                currentActivity,
                null,
                title,
                TaskSource.fromApp,
                TaskMode.cancelOrder,
                false);
    }

    @Override
    protected Boolean runTask(Void... params) throws ApiException, MessageException
    {
        // The nested ternary and the if chain below pick the same three texts, so the label shown
        // before and after the question matches.
        publishProgress("Anulowanie " + ((OrderManager.orderKind == OrderKind.redirectWithOrder) ? "przekierowania" : ((OrderManager.orderKind == OrderKind.redirectNoOrder) ? "zlecenia serwisowego" :  "zlecenia")));

        // A declined question returns false. A confirmed one reaches the cancel call and returns
        // null, not true.
        if (!showYesNoPopupDefault("Chcesz zakończyć zlecenie?")) return false;

        if (OrderManager.orderKind == OrderKind.redirectWithOrder) publishProgress("Anulowanie przekierowania");
        else if (OrderManager.orderKind == OrderKind.redirectNoOrder) publishProgress("Anulowanie zlecenia serwisowego");
        else publishProgress("Anulowanie zlecenia");

        OrderManager.CancelCurrentOrder(this, CancelReason.clientresigned);
        return null;
    }

    @Override
    protected void onCancelRequested()
    {

    }

    @Override
    protected void onResult(Boolean result)
    {

    }
}
