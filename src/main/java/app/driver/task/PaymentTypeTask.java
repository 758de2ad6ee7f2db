/*
 * Settles the current order with the payment method passed as the first parameter. The amount
 * comes from the constructor and is read as grosze after dots and commas are removed. Prepaid,
 * cash and card go through OrderManager.PayUpWithType with that amount, while payu goes through
 * PayDownWithType. Any failure sets the driver status back to cash.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;
import app.order.PaymentMethod;

public class PaymentTypeTask extends PopupTask<PaymentMethod, String, Boolean>

{

    /**
     * Holds the method from the latest runTask call.
     */
    PaymentMethod paymentType;

    /**
     * Raw amount text from the constructor; an empty string means 0.
     */
    String amount;

    public PaymentTypeTask(Activity currentActivity, String title, String amount)
    {
        super(currentActivity, title);

        this.amount = amount;
    }

    @Override
    protected Boolean runTask(PaymentMethod... params) throws ApiException, MessageException
    {
        boolean result = false;
        paymentType = params[0];

        Integer paymentAmount=0;

        if (!amount.isEmpty())
        {
            String amount2 = amount.replace(".", "");
            amount2 = amount2.replace(",", "");
            // "25,50" becomes 2550. Text that is not an integer after stripping makes parseInt
            // throw NumberFormatException.
            paymentAmount = Integer.parseInt(amount2);
        }

        switch (paymentType)
        {
            case prepaid:
                // A prepaid street order is refused before any payment call and returns false
                // without touching the status.
                if (OrderManager.orderFromStreet)
                {
                    showOkPopup("Forma bezgotówkowa nie jest obsługiwana dla zlecenia z ulicy.");
                    return false;
                }

            // With no break, a prepaid order that is not from the street falls into this case and
            // is paid like cash and card.
            case cash:
            case card:
                result = OrderManager.PayUpWithType(paymentType, this, paymentAmount);
                break;
            case payu:
                // payu ignores the parsed amount and passes an empty string instead.
                result = OrderManager.PayDownWithType(paymentType, "", this);
                break;
            default:
                showOkPopup("Forma płatności nieobslugiwana!");
                result = false;
                break;
        }

        // Every other path ends with null, so onResult cannot tell success from failure.
        if (!result) AppState.setStatus(DriverState.cash);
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
