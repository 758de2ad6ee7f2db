/*
 * Records the receipt amount and an optional surcharge entered by the driver, then switches the
 * driver to the cash state. Both strings are read as whole numbers of grosze once every dot and
 * comma is removed. The driver must confirm each amount in turn. The sum is then stored as both
 * OrderManager.price and restPrice and sent to the server. The flag wasinpaymentscreen, the driver
 * status and the saved order are updated last.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.comms.ServerApi;
import app.order.OrderManager;
import app.model.PriceRequest;

public class PaymentAmountTask extends PopupTask<String, String, Void>
{

    public PaymentAmountTask(Activity currentActivity, String title)
    {
        super(currentActivity, null, title, TaskSource.fromUI, TaskMode.taximeter, false);
    }

    @Override
    protected Void runTask(String... params) throws ApiException, MessageException
    {
        Integer paymentDown = 0;
        Integer paymentUp = 0;
        Integer totalPrice = 0;

        // The caller must pass two strings, the price and then the surcharge. An empty string
        // leaves the value at 0.
        String priceStr = params[0];
        String priceSurchargeStr = params[1];

        boolean result = true;

        if (!priceStr.isEmpty())
        {
            // Removing the separators turns "12,34" into "1234", which is 1234 grosze. Text that
            // is still not an integer makes parseInt throw NumberFormatException.
            priceStr = priceStr.replace(".", "");
            priceStr = priceStr.replace(",", "");
            paymentDown = Integer.parseInt(priceStr);
        }

        if (!priceSurchargeStr.isEmpty())
        {
            priceSurchargeStr = priceSurchargeStr.replace(".", "");
            priceSurchargeStr = priceSurchargeStr.replace(",", "");
            paymentUp = Integer.parseInt(priceSurchargeStr);
        }

        // Only the main amount is required to be non-zero; an empty price also ends up here.
        if (paymentDown == 0)
        {
            showOkPopup("Kwota nie może wynosić zero.");
            return null;
        }


        // For 1234 this prints 1234 / 100 = 12 and 1234 - 12 * 100 = 34, as "12,34 (12 złotych, 34
        // groszy)".
        result = showYesNoPopupDefault(String.format(

            "Czy wprowadzona kwota %d,%02d\n(%d złotych, %02d groszy)\n" +
                    "zgadza się z kwotą na paragonie?",


        paymentDown / 100
    ,
                (paymentDown - paymentDown / 100 * 100),
                (paymentDown / 100),
                (paymentDown - paymentDown / 100 * 100)

    )
    );

        // The surcharge is confirmed separately, and only when it is non-zero. Declining either
        // question skips everything below.
        if (result && paymentUp != 0)
        {
            result = showYesNoPopupDefault(String.format(

                    "Czy kwota dopłaty %d,%02d\n(%d złotych, %02d groszy)\njest poprawna?",


                    paymentUp / 100
                    ,
                    (paymentUp - paymentUp / 100 * 100),
                    (paymentUp / 100),
                    (paymentUp - paymentUp / 100 * 100)

            )
            );
        }

        if (result)
        {
            // Example: a price of 1234 and a surcharge of 500 give 1734, which is stored and sent.
            totalPrice = paymentDown + paymentUp;
            OrderManager.restPrice = totalPrice;
            OrderManager.price = totalPrice;

            ServerApi.sendPayment(new PriceRequest(OrderManager.restPrice), mode);

            OrderManager.wasinpaymentscreen = true;

            // The status changes to cash only after the payment has been sent, so a failed send
            // leaves the status unchanged.
            AppState.setStatus(DriverState.cash);

            OrderManager.SaveOrder(currentActivity());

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
