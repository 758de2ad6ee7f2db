/*
 * Turns incoming broadcasts into driver tasks. onReceive clears sessionActive and passes the
 * intent to handleIntent. handleIntent checks the extras in a fixed order (near, stop, stopLogout,
 * power, bluetoothconnection, freecanceling) and ends at the first key it handles. Other intents
 * are read as a TaskType name from "task" and sent to the matching task. Paths that start no task
 * call AppState.releaseReservation, except the power and bluetooth warnings.
 */
package app.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.comms.TaskType;
import app.driver.task.AcceptOrderTask;
import app.driver.task.ArriveAtPickupTask;
import app.driver.task.AutoTerminateTask;
import app.driver.task.CancelOrderInDbTask;
import app.driver.task.ClearPendingOrderTask;
import app.driver.task.LampListTask;
import app.driver.task.LampTextUpdateTask;
import app.driver.task.LoadStopsTask;
import app.driver.task.PendingOrderTask;
import app.driver.task.RatingMessageTask;
import app.driver.task.RefreshOrderTask;
import app.driver.task.RefreshStateTask;
import app.driver.task.ServerMessageTask;
import app.driver.task.SetFreeStatusTask;
import app.driver.task.ShowMessageTask;
import app.driver.task.StopLoginTask;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;

public class CommandReceiver extends  BroadcastReceiver {


    /**
     * The intent must carry extras, because every branch reads getExtras() without checking it.
     */
    public static void handleIntent(Intent intent)
    {
        // Only the value "near" is handled here; any other value falls through to the later
        // checks.
        if (intent.getExtras().getString("near")!=null) {
            String near = intent.getExtras().getString("near");
            if (near.compareTo("near") == 0) {
                // The arrive task starts only when an order is active and the client has not yet
                // got in; every other case releases the reservation.
                if (OrderManager.IsActive()) {
                    Log.w("BroadcastReceiver", "Received near target message");
                    AppLogger.writeLine(AppLogger.logWriter,"Received near target message");
                    if (!OrderManager.clientGetIn) {
                        new ArriveAtPickupTask(null, "Podjeżdżanie pod klienta", PopupTask.TaskSource.fromApp).execute();
                        return;
                    }
                }
                AppState.releaseReservation();
                return;
            }
        }
        // Any stop value, whatever it is, starts a stop login with that value as the stop id.
        if (intent.getExtras().getString("stop")!=null) {
            String stop = intent.getExtras().getString("stop");
            Log.w("BroadcastReceiver", "Received stop" + stop);
            AppLogger.writeLine(AppLogger.logWriter,"Received stop message "+stop);
            new StopLoginTask(null, "Nowy postoj", PopupTask.TaskSource.fromApp, stop).execute();
            return;
        }
        if (intent.getExtras().getString("stopLogout")!=null) {
            Log.w("BroadcastReceiver", "Received stopLogout");
            AppLogger.writeLine(AppLogger.logWriter,"Received stopLogout message");
            new SetFreeStatusTask(null, "Wylogowanie z postoju", PopupTask.TaskSource.fromApp).execute();
            return;
        }
        // "unplugged" shows a warning only when no order is active. "logout" refreshes the state
        // only when no order is active and the driver is not already logged out. Any other value
        // returns without doing anything.
        if (intent.getExtras().getString("power")!=null) {
            if (intent.getExtras().getString("power").compareTo("unplugged")==0)
            {
                if (!OrderManager.IsActive())
                new ShowMessageTask(null, "Odłączony kabel zasilania", PopupTask.TaskSource.fromApp, "Brak zasilania, zatrzymaj samochód i podłącz zasilanie!\nw przeciwnym razie zostaniesz wylogowany").execute();
                return;
            }
            if (intent.getExtras().getString("power").compareTo("logout")==0) {
                if (!OrderManager.IsActive() && AppState.getStatus()!= DriverState.logout)
                    new RefreshStateTask(null, "Wylogowywanie z powodu braku zasilania", PopupTask.TaskSource.fromApp).execute();
            }
            return;
        }

        // Handled by the same rules as the power extra, applied to the lamp's Bluetooth link.
        if (intent.getExtras().getString("bluetoothconnection")!=null) {
            if (intent.getExtras().getString("bluetoothconnection").compareTo("unplugged")==0)
            {
                if (!OrderManager.IsActive())
                new ShowMessageTask(null, "Odłączony kogut", PopupTask.TaskSource.fromApp, "Brak połączenia bluetooth z kogutem, zatrzymaj samochód i podłącz kogut!\nw przeciwnym razie zostaniesz wylogowany").execute();
                return;
            }
            if (intent.getExtras().getString("bluetoothconnection").compareTo("logout")==0) {
                if (!OrderManager.IsActive() && AppState.getStatus()!= DriverState.logout)
                    new RefreshStateTask(null, "Wylogowywanie z powodu braku połączenia z kogutem", PopupTask.TaskSource.fromApp).execute();
            }
            return;
        }


        if (intent.getExtras().getString("freecanceling")!=null) {
            String freecanceling = intent.getExtras().getString("freecanceling");
            if (freecanceling.compareTo("freecanceling") == 0) {
                // Runs the automatic end-of-course task only while an order is active and the
                // already-checked flag is still false; otherwise it releases the reservation.
                if (OrderManager.IsActive() && !OrderManager.wasFreeCancelingAutomaticallyChecked) {
                    Log.w("BroadcastReceiver", "Received freee canceling message");
                    AppLogger.writeLine(AppLogger.logWriter, "Received freee canceling message");
                    new AutoTerminateTask(null, "Automatyczne włączenie kursu wolnego/kończącego", PopupTask.TaskSource.fromApp).execute();
                    return;
                }
                AppState.releaseReservation();
                return;
            }
        }

        // Enum.valueOf throws when "task" is missing or names no constant. So an intent whose near
        // or freecanceling value did not match must still carry a valid task.
        TaskType type = TaskType.valueOf(intent.getExtras().getString("task"));
        Log.w("BroadcastReceiver", "Received " + type);
        AppLogger.writeLine(AppLogger.logWriter,"Received "+type);

        // Each case returns; constants without a case fall through to releaseReservation.
        switch (type) {
            case tNewOrder:
                new AcceptOrderTask(BaseActivity.GetCurrentActivity(), type, "Nowe zlecenie z bazy").execute();
                return;
            case tPendingOrder:
                new PendingOrderTask(BaseActivity.GetCurrentActivity(), type, "Oczekujące zlecenie").execute();
                return;
            case tCancelPendingOrder:
                new ClearPendingOrderTask(BaseActivity.GetCurrentActivity(), type, "Anulowanie oczekującego zlecenia").execute();
                return;
            case tRefreshOrder:
                new RefreshOrderTask(BaseActivity.GetCurrentActivity(), type, "Odświeżanie zlecenia").execute();
                return;
            case tCancelOrder:
                AppState.orderCancelled=false;
                new CancelOrderInDbTask(BaseActivity.GetCurrentActivity(), type, "Anulowanie zlecenia z bazy").execute();
                return;
            case tNewMessage:
                new ServerMessageTask(null, type, "Nowa wiadomość z bazy").execute();
                return;
            case tNewDriverMessage:
                new RatingMessageTask(null, type, "Nowa wiadomość dla kierowcy", intent.getExtras().getString("customMessage")).execute();
                return;
            case tNewVelneLinList:
                new LampListTask(null, type, "Nowy napis na kogucie").execute();
                return;
            case tNewVelneLinItem:
                new LampTextUpdateTask(null, type, "Nowy napis na kogucie").execute();
                return;
            case tSetStops:
                new LoadStopsTask(null, type, "Nowa lista postojów").execute();
                return;
            case apkPayment:
                // The status is prefixed with "apk". For example, status "ok" is stored as
                // "apkok", and a missing status gives "apknull".
                OrderManager.setStatusPayment("apk"+intent.getExtras().getString("status"));
                // wake up the thread waiting for the payment result
                synchronized (OrderManager.apkPaymentNotifier) {
                    // notify wakes only one thread waiting on the notifier. Calling it requires
                    // holding that object's monitor, which the synchronized block provides.
                    try{OrderManager.apkPaymentNotifier.notify();}
                    catch (IllegalMonitorStateException e) { }
                Log.w("apkPaymentNotifier", "apkPaymentNotifier");
                    AppLogger.writeLine(AppLogger.logWriter,"apkPaymentNotifier");
                }
                return;
        }
        AppState.releaseReservation();
    }


    @Override
    public void onReceive(Context context, Intent intent) {


        // Cleared before handling, for every broadcast received.
        AppState.sessionActive=false;
        handleIntent(intent);
    }
}
