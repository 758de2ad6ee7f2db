/*
 * Asks the server to set up a voice call with the client, after confirmation. Requests are
 * rate-limited by AppState.lastSipCallTime and the interval from SystemConfig. The caller's
 * Timeout is restarted once the request has been sent.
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
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

/**
 * Wyzwala odpowiednią akcję po naciśnięciu przycisku "sip call"
 */
public class SipCallTask extends PopupTask<Timeout, String, Void>
{

    public SipCallTask(Activity currentActivity, String title)
    {
        super(currentActivity, title);
    }

    @Override
    protected Void runTask(Timeout... params) throws ApiException, MessageException
    {
        Timeout timeout = params[0];

        // The interval is compared with Date.getTime values, so it is in milliseconds.
        long sipDelay = SystemConfig.Instance().getSIPEnabledInterval();

        // A press inside the interval returns silently: no question and no popup.
        if (AppState.lastSipCallTime + sipDelay > new Date().getTime())
            return null;

        boolean result = showYesNoPopupDefault("Czy chcesz rozpocząć połączenie telefoniczne z klientem?");
        // Declining leaves the timestamp and the timeout unchanged.
        if (!result) return null;

        ServerApi.sendCommand("MAKE_SIP_CALL", mode);

        // The timestamp is recorded only after sendCommand returns. If that call throws, no new
        // interval starts and the timeout is not restarted.
        AppState.lastSipCallTime = new Date().getTime();
        showOkPopup("Zestawianie połączenia głosowego z klientem, proszę oczekiwać na telefon");
        timeout.restart();

        return null;
    }

    @Override
    protected void onResult(Void result) {

    }

    @Override
    protected void onCancelRequested()
    {

    }

}
