/*
 * Runs an in-app payment for the current order and closes the order when it succeeds. runTask
 * ignores its parameters: it sets the shared OrderManager flag duringApkPayment and forces the
 * payment type to payu before anything else. It then goes through OrderManager in a fixed order:
 * price check, payment, payment report, close order. It returns false only when the payment call
 * itself fails.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;
import app.order.PaymentMethod;

public class ApkPaymentTask extends PopupTask<PaymentMethod, String, Boolean>
{

    public ApkPaymentTask(
            Activity currentActivity,
            String title)
    {
        super(currentActivity, title);
    }

    @Override
    protected Boolean runTask(PaymentMethod... params) throws ApiException, MessageException
    {
        // The flag is set before any call that can throw, and this task never clears it.
        OrderManager.duringApkPayment = true;
        PaymentMethod type = PaymentMethod.payu;
        OrderManager.paymentType = type;
        // When no price is available, no payment is attempted, yet the task still reports true.
        if (OrderManager.IsPriceAvailable())
        {
            if (OrderManager.ApkPayment(this))
            {
                publishProgress(new String[]{"Wysyłanie raportu."});
                // The report passes an amount of 0 and null, and uses the same payu type stored
                // above.
                OrderManager.PaymentReport(type, 0, null, this);
                OrderManager.CloseOrder(this);
                return true;
            } else return false;
        } else return true;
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
