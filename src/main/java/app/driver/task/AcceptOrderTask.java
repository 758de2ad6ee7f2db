/*
 * Handles a new order pushed from the server: it decides from the local order and driver status
 * whether to accept or reject the task, then fetches the order details and either asks the driver
 * to confirm a regular order or announces a redirect. The driver status is set to reserved and
 * acceptance is sent before the details are fetched, so each failure after that point hands
 * cleanup to OrderManager.CloseOrder instead of simply returning. The order kind and number are
 * copied into OrderManager's static fields before the per-kind handling.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.DriverStatus;
import app.comms.ServerApi;
import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderKind;
import app.order.OrderManager;
import model.OrderDetails;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

public class AcceptOrderTask extends PopupTask<Void, String, Void>
{
    public AcceptOrderTask(Activity activity, TaskType type, String title) {
        super(activity, type, title, TaskSource.fromCore);
    }

    @Override
    protected Void runTask(Void... params) throws ApiException, MessageException {
        OrderDetails orderDetails;


        // An order already active locally wins: the new task is rejected and the driver status is
        // left as it is.
        if (OrderManager.IsActive())
        {
            AppLogger.writeLine(AppLogger.logWriter, "CoreOrder Odrzucam zlecenie, bo jest już wbite z łapki " + OrderManager.orderNumber);
            ServerApi.rejectTask(TaskType.tNewOrder,mode);
            return null;
        }
        else if ((AppState.getDriverStatus() == DriverStatus.free) || (AppState.getDriverStatus() == DriverStatus.stop))
        {
            // Only a free driver or one waiting at a stop can take the order; the local status
            // becomes reserved before the server is told the task is accepted.
            AppState.setStatus(DriverState.reserved);

            ServerApi.acceptTask(TaskType.tNewOrder,mode);
        }
        else
        {
            // Every other driver status rejects the task and ends the run.
            AppLogger.writeLine(AppLogger.logWriter, "CoreOrder Odrzucam zlecenie, bo taksówka ma status " + AppState.getDriverStatus().toString());
            ServerApi.rejectTask(TaskType.tNewOrder,mode);
            return null;
        }

        try
        {
            // The task is already accepted at this point, so both a failed fetch and a null result
            // close the order through OrderManager before leaving.
            orderDetails = ServerApi.getOrderDetails(mode);
        }
        catch (MessageException ex) {

            AppLogger.log(GlobalApplication.getAppContext(), "Błąd podczas akceptacji zlecenia");
            OrderManager.CloseOrder(this);
            return null;
        }

        if (orderDetails == null)
        {
            AppLogger.log(GlobalApplication.getAppContext(), "Brak danych zlecenia! zlecenie zignorowane");
            OrderManager.CloseOrder(this);
            return null;
        }

        // The alarm starts before the kind-specific popup, and each handled kind stops it once its
        // popup returns.
        playAlarmSound();

        OrderManager.orderKind = orderDetails.orderKind;
        OrderManager.orderNumber = orderDetails.orderNumber;

        OrderKind k = orderDetails.orderKind;

        boolean isAccepted;

        switch (k) {
            case core:

                // potwierdzanie zalecenia
                isAccepted = showFlashingPopup("Nowe zlecenie, przyjąć?\n\n"+orderDetails.clientAddress.ToText(true), SystemConfig.Instance().getAcceptOrderTimeout());
                stopSound();

                // Any false answer from the flashing popup, which runs with the acceptance timeout
                // from SystemConfig, is reported to the driver as a late pickup and the order is
                // closed instead of started.
                if (isAccepted == false) {
                    showOkPopup("Zbyt późno odebrane zlecenie\nprzypadek odnotowany w Twojej historii pracy.");
                    AppLogger.log(GlobalApplication.getAppContext(), "Zbyt późno odebrane zlecenie");
                    OrderManager.CloseOrder(this);
                    break;
                }

                AppLogger.log(GlobalApplication.getAppContext(), "Nowe zlecenie z bazy " +orderDetails.orderNumber);
                OrderManager.StartNewCoreOrder(this, orderDetails);

                break;
            // Both redirect kinds show an OK popup and start a redirect with the same details;
            // only the message text differs.
            case redirectNoOrder:
                showOkPopup("Przekierowanie taksówki");
                stopSound();
                OrderManager.StartRedirect(this, orderDetails);
                break;
            case redirectWithOrder:
                showOkPopup("Przejazd techniczny");
                stopSound();
                OrderManager.StartRedirect(this, orderDetails);
                break;

        }
        return null;
    }

    @Override
    protected void onResult(Void result) {
        // no result
    }

    /**
     * On cancel the alarm is stopped, and the order is closed unless AppState already flags it as
     * cancelled, so such an order is not closed a second time.
     */
    @Override
    protected void onCancelRequested() {
        stopSound();
        if (!AppState.orderCancelled) {
            OrderManager.CloseOrder(this);
        }
    }
}
