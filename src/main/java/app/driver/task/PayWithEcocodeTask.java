/*
 * Pays the current order with an ecocode the driver entered, after checking the code's length
 * against the configured mask, and sets the driver status from the payment result.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.AppState;
import app.driver.ApiException;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;
import app.order.PaymentMethod;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class PayWithEcocodeTask extends PopupTask<String, String, Void> {
    public PayWithEcocodeTask(Activity activity, String title) {
        super(activity, null, title, TaskSource.fromUI, TaskMode.taximeter, false);
    }

    @Override
    protected Void runTask(String... strings) throws ApiException, MessageException {

        String code = strings[0];

        // Only the mask's length is compared, not its characters: a six-character mask accepts any
        // six-character code.
        int mask = SystemConfig.Instance().getEcocodeMask().length();
        if (code.length() != mask) {
            showOkPopup(String.format("Podaj dokładnie %d cyfr", mask));
            return null;
        }

        // A successful payment frees the driver; a failed one moves the driver to the cash state.
        AppState.setStatus(OrderManager.PayDownWithType(PaymentMethod.ecocode, code, this) ? DriverState.free : DriverState.cash);
        return null;
    }

    @Override
    protected void onResult(Void result) {

    }

    @Override
    protected void onCancelRequested() {

    }
}
