/*
 * Asks the dispatch base to contact the client about a delay, at most once every five minutes
 * across the app, and only for an active order that has client data.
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

public class SendClientDelayTask extends PopupTask<Timeout, String, Void> {
    public SendClientDelayTask(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    protected Void runTask(Timeout... timeouts) throws ApiException, MessageException {
        final Timeout timeout=timeouts[0];
        // 5 * 60 * 1000L is five minutes in milliseconds; after a send at time t, requests before
        // t + 300000 ms return silently with no popup.
        boolean timeOutOk =(AppState.lastClientDelayTime + 5 * 60 * 1000L) <= (new Date().getTime());

        if (!timeOutOk)
        {
            return null;
        }
        else {

            //jezeli zlecenie nie posiada klienta, MSG i wyjście z metody
            String message="";
            // The checks run in order and the first one that fails sets the message; an empty
            // message means the driver was asked the question instead.
            if (!OrderManager.IsActive())
                message="Brak aktywnego zlecenia";
            else if (OrderManager.orderFromStreet)
                message="Zlecenie z łapki nie posiada danych klienta";
            else if(OrderManager.clientData==null || OrderManager.clientData.clientName==null || OrderManager.clientData.clientName.length()==0)
                message="Brak danych klienta";
            else {

                if(showYesNoPopupDefault("Czy chesz aby baza skontaktowała się z klientem w sprawie opóźnienia?"))
                {
                    // The timestamp is stored before sendEvent, so a failed send still starts the
                    // five-minute wait, while timeout.restart runs only after a successful send.
                    AppState.lastClientDelayTime = new Date().getTime();
                    ServerApi.sendEvent("DRIVERSENDCLIENTDELAY",mode);
                    timeout.restart();
                }
            }

            if(!message.isEmpty()){
                showOkPopup(message);
            }
        }

        return null;
    }

    @Override
    protected void onResult(Void result) {

    }

    @Override
    protected void onCancelRequested() {

    }
}
