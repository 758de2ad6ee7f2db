/*
 * Ends the ride once the client is in the car: after confirmation it clears the map route, moves
 * the driver to the amount (payment) state, saves the order and notifies the server. A
 * redirectWithOrder is cleared without asking, and without a client on board the task only
 * explains why nothing happens.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderKind;
import app.order.OrderManager;
import app.renbedex.RenbedexManager;

public class EndRideTask extends PopupTask<Void, String, Boolean>
{
    public EndRideTask(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException, MessageException {
        String question;
        if (OrderManager.IsActive() && OrderManager.clientGetIn)
        {
            // For a redirectWithOrder the order is cleared directly and the payment step is
            // skipped.
            if (OrderManager.orderKind == OrderKind.redirectWithOrder) //user chce zakonczyc juz kurs. w przypadku przejazdu technicznego nie pyta sie
            {
                OrderManager.ClearOrder(this);
                return true;
            }
            // The question text depends on the source: fromApp asks about ending the ride, and any
            // other source asks whether the client wants to get out.
            if (source == TaskSource.fromApp) {
                question = "Koniec kursu?";
            } else {
                question = "Klient chce wysiąść?";
            }

            // A pending reservation counts as confirmation, and because || short-circuits, the
            // popup is then never shown.
            boolean isConfirmed = AppState.reservationPending || showYesNoPopupDefault(question);

            if (isConfirmed) {

                RenbedexManager.hideMapWidgets(this.currentActivity());
                RenbedexManager.cancelRoute();
                OrderManager.wasinpaymentscreen = false;

                //teraz ekran kasy
                AppState.setStatus(DriverState.amount);
                OrderManager.SaveOrder(this.currentActivity());
                ServerApi.sendEvent("PAYMENT_IN_PROGRESS", mode);
            } else {
                return false;
            }
        } else {
            // An active order without clientGetIn means the driver is still on the way to the
            // client.
            if (OrderManager.IsActive()) {
                showOkPopup("Trwa jazda po klienta, nie można teraz przerwać zlecenia.");
                return false;
            } else {
                showOkPopup("Brak aktywnego zlecenia!");
                return false;
            }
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
