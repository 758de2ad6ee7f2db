/*
 * Handles the taxi arriving near a stop: when AppState.isBusy is set, no order is active and the
 * status is not already stop, it checks the stop with the server and either records an existing
 * login or asks the driver and logs in. A declined question or a failed login postpones further
 * asks for that stop through the static lastStopId and stopAskTime, and resets
 * StopMonitor.activeStopId. A successful login sets the lamp advertisement taken from the local
 * stop list and switches the status to stop.
 */
package app.driver.task;

import android.app.Activity;

import java.util.Date;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.gps.StopMonitor;
import app.order.OrderManager;
import app.velnelin.LampMessage;
import app.velnelin.VelneLinController;
import model.TaxiStand;
import app.model.StopLoginRequest;
import app.model.StringIdRequest;

import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class StopLoginTask extends PopupTask<Void, String, Boolean>
{
    private String stopId;
    /**
     * Static so the postponement outlives each task instance; lastStopId and stopAskTime are set
     * together, and stopAskTime is read only when lastStopId matches, so it is never read while
     * unset.
     */
    public static String lastStopId;
    public static Long stopAskTime;

    public StopLoginTask(Activity activity, String title, TaskSource source, String stopId) {
        super(activity, null, title, source);
        this.stopId = stopId;
    }

    /**
     * Turns the stop text into four lamp lines: "A|B" gives A, A, B, B, extra parts after a second
     * "|" are ignored, "A|" keeps an empty second half, plain "A" gives A four times, and null or
     * empty clears the lamp message.
     */
    private void applyStopAdvertisement(String advertisement) {
        LampMessage message;
        if ((advertisement != null) && (advertisement.length() > 0)) {
            String[] lines;
            if (advertisement.contains("|")) {
                String[] advertisements = advertisement.split("\\|", -1);
                lines = new String[] {advertisements[0], advertisements[0], advertisements[1], advertisements[1]};
            } else {
                lines = new String[] {advertisement, advertisement, advertisement, advertisement};
            }
            message = new LampMessage(lines, VelneLinController.LampRotation.none, 0, 0);
        } else {
            message = null;
        }

        AppLogger.setStopLampMessage(message);
    }

    private void postponeStopAsk() {

        // The next ask about this stop is allowed only after getStopAskInterval from now.
        stopAskTime = new Date().getTime() + SystemConfig.Instance().getStopAskInterval();
        lastStopId = stopId;
        StopMonitor.activeStopId = -1;
        AppLogger.setStopLampMessage(null);
    }

    @Override
    protected Boolean runTask(Void... voids) throws ApiException, MessageException {
        if (AppState.isBusy && !OrderManager.IsActive() && (AppState.getStatus()!=DriverState.stop)) {

            // get lampadvertisement from stops
            Boolean answer = null;
            String lampadvertisement = null;
            // Stop ids are matched through their string form; with no match the advertisement
            // stays null and a later login clears the lamp message.
            for (app.gps.Stop stop : SystemConfig.Instance().getStops())
                if (stop.getId().toString().equals(stopId)) {

                    lampadvertisement = stop.getLampadvertisement();
                    break;
                }

            TaxiStand stand = ServerApi.checkStop(new StopLoginRequest(stopId), mode);

            // An inactive stand falls through to the final false without changing any state.
            if (stand.active) {
                if (stand.logged) {
                    applyStopAdvertisement(lampadvertisement);
                    AppState.setStatus(DriverState.stop);
                    AppState.currentStopId = stopId;
                    AppLogger.appendEvent("Zalogowany do postoju " + stand.name);
                    AppLogger.appendEvent(stand.address);
                    return true;
                }
                else if (((lastStopId != null) && lastStopId.equals(stopId) && (stopAskTime >= new Date().getTime()) )||
                        (!(answer = showYesNoPopupWithTimeout("Znalazłeś się w pobliżu postoju " + stand.name + "\nadres" + stand.address + " , chcesz się zalogować?", 30))  )) {
                    // no login: the driver declined, or was asked about this stop within the ask
                    // interval
                    if ((answer != null)&&(answer.equals(Boolean.FALSE))) {
                        // answer is set only when the popup actually ran; a suppressed ask leaves
                        // it null, so an existing deadline is not pushed further.
                        postponeStopAsk();
                    }
                    return false;
                } else {

                    // Reaching this branch means the driver said yes, so the postponement record
                    // is dropped before the login call.
                    lastStopId = null;

                    if (ServerApi.loginToStop(new StringIdRequest(stopId), mode).logged) {
                        AppLogger.appendEvent("Zalogowano do postoju " + stand.name);
                        AppLogger.appendEvent(stand.address);
                        AppState.currentStopId = stopId;
                        applyStopAdvertisement(lampadvertisement);
                        AppState.setStatus(DriverState.stop);
                        return true;
                    } else {
                        postponeStopAsk();
                        return false;
                    }
                }
            }
        } else {
            AppLogger.appendEvent("Przerwano logowanie do postoju - zły stan taksówki");
            return false;
        }

        return false;
    }

    @Override
    protected void onResult(Boolean success) {

    }

    @Override
    protected void onCancelRequested() {

    }

    @Override
    protected void onError(Exception ex) {
        // Any error resets the active stop id to -1, the same value postponeStopAsk sets.
        StopMonitor.activeStopId = -1;
    }
}
