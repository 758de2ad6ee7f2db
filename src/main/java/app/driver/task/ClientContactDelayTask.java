/*
 * Asks the base to contact a late client, once the driver confirms. Requests are rate-limited
 * through the shared AppState.lastClientContactTime. Before asking, the task checks for an active
 * order, an order not taken from the street, and client data that carries a name. The caller's
 * Timeout is restarted only after a request is actually sent.
 */
package app.driver.task;

import android.app.Activity;

import java.util.Date;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.driver.Timeout;
import app.order.OrderManager;

/**
 * Obsługuje zdarzenie przycisku kontakt - prośba do bazy o kontakt z klientem w sprawie jego spóźnienia.
 */
public class ClientContactDelayTask extends PopupTask<Timeout, String, Void>
{

    public ClientContactDelayTask(Activity currentActivity, String title)
    {
        super(currentActivity, title);
    }

    @Override
    protected Void runTask(Timeout... params) throws ApiException, MessageException
    {
        String msg;

        // The caller must pass a Timeout as the first parameter; it is restarted only on a
        // confirmed send.
        Timeout timeout = params[0];

        // czas wysłania kontaktu z klientem został ograniczony
        long delay = 5 * 1000 * 60;

        // A press within the window returns silently with no popup. Example: last contact at time
        // T, pressed at T + 120000 gives T + 300000 > T + 120000, so nothing happens.
        if (AppState.lastClientContactTime + delay > new Date().getTime())
            return null;

        // The checks run in order and the first failing one sets the message. A null, empty or
        // nameless clientData all give the same text.
        if(!OrderManager.IsActive())
            msg = "Brak aktywnego zlecenia";
        else if (OrderManager.orderFromStreet)
            msg = "Zlecenie z łapki nie posiada danych klienta";
        else if (OrderManager.clientData == null || OrderManager.clientData.clientName == null || OrderManager.clientData.clientName.length() == 0)
            msg = "Brak danych klienta";

        else
        {
            boolean result = true;
            result = showYesNoPopupDefault("Czy chesz aby baza skontaktowała się z klientem w sprawie jego spóźnienia?");
            if (result) {

                // The timestamp is written before the command is sent. If sendCommand throws, the
                // five-minute window still applies.
                AppState.lastClientContactTime = new Date().getTime();
                ServerApi.sendCommand("DRIVERSENDCLIENTDELAY", mode);
                timeout.restart();
            }
            return null;
        }

        showOkPopup(msg);
        return null;
    }

    @Override
    protected void onResult(Void result)
    {

    }

    @Override
    protected void onCancelRequested()
    {

    }

}
