/*
 * Switches an active ride with the client on board into the terminating-and-free state once per
 * order, by sending an event to the server and then updating the local status and saving the
 * order. OrderManager.wasFreeCancelingAutomaticallyChecked guards against repeats; it is cleared
 * again when the send fails so that a later run can retry.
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
import app.driver.AppLogger;

import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

public class AutoTerminateTask extends PopupTask<Void, String, Boolean>
{
    /**
     * Static, so it is shared by every instance and never reset here: failures one to nine
     * rethrow, and from the tenth on the check flag is set and true is returned with no status
     * change.
     */
    private static int retryCount = 10;
    public AutoTerminateTask(Activity activity, String title, TaskSource source) {
        super(activity, null, title, source);
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException, MessageException {
        if (OrderManager.IsActive() && !OrderManager.wasFreeCancelingAutomaticallyChecked && (AppState.getStatus()== DriverState.clientInCar || AppState.getStatus() == DriverState.terminating)) {
            OrderManager.wasFreeCancelingAutomaticallyChecked = true;

            try {
                AppLogger.log(GlobalApplication.getAppContext(), "Automatyczne włączenie wolnego/kończącego.");
                ServerApi.sendEvent("DRIVER_TERMINATING_AND_FREE", mode);
            } catch (MessageException ex) {
                OrderManager.wasFreeCancelingAutomaticallyChecked = false;
                if (--retryCount > 0) {
                    throw ex;
                }
                else {
                    OrderManager.wasFreeCancelingAutomaticallyChecked = true;
                    return true;
                }
            }

            // Only reached after a successful send; endingCourse marks the free-ending mode that
            // ToggleFreeCourseTask also reads and flips.
            AppState.setStatus(DriverState.terminating);
            OrderManager.endingCourse = true;
            OrderManager.SaveOrder(this.currentActivity());
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected void onResult(Boolean success) {
        // do nothing
    }

    @Override
    protected void onCancelRequested() {
        // do nothing
    }
}
