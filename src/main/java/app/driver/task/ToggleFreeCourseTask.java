/*
 * Lets the driver switch the free-ending mode of an active ride on or off; it requires an active
 * order and a status of clientInCar or terminating. endingCourse selects the direction, and each
 * direction sends its server event, then updates endingCourse and the status, shows a popup and
 * saves the order.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;

public class ToggleFreeCourseTask extends PopupTask<Void, String, Boolean>
{
    public ToggleFreeCourseTask(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException, MessageException {
        if (!OrderManager.IsActive()) {
            showOkPopup("Funkcja nieaktywna bez zlecenia");
            return false;
        } else if ((AppState.getStatus() != DriverState.clientInCar) && (AppState.getStatus() != DriverState.terminating)) {
            showOkPopup("Funkcja niedostępna bez klienta");
            return false;
        } else {
            // The server event goes out first, so a failing sendEvent leaves endingCourse and the
            // status unchanged.
            if (!OrderManager.endingCourse) {
                // WŁĄCZANIE WOLNEGO
                ServerApi.sendEvent("DRIVER_TERMINATING_AND_FREE", mode);
                OrderManager.endingCourse = true;
                AppState.setStatus(DriverState.terminating);
                showOkPopup("Kurs wolny-kończący włączony");
            } else {
                // WYŁĄCZANIE WOLNEGO
                ServerApi.sendEvent("DRIVER_TERMINATING_AND_FREE_CANCEL", mode);
                OrderManager.endingCourse = false;
                AppState.setStatus(DriverState.clientInCar);
                showOkPopup("Kurs wolny-kończący wyłączony");

                // Turning the mode off also drops any pending order, under the lock that guards
                // it.
                synchronized(OrderManager.pendingOrderSynchronizer) {
                    OrderManager.pendingOrder = null;
                }
            }
            // Saved after either branch so the toggled endingCourse and status persist.
            OrderManager.SaveOrder(this.currentActivity());
        }

        return true;
    }

    @Override
    protected void onResult(Boolean result) {

    }

    @Override
    protected void onCancelRequested() {

    }
}
