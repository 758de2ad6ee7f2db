/*
 * Logs the driver out after a confirmation, and refuses while an order is active. It stops with
 * the logout state, logs out with a report, tells the lamp controller, marks the user config as
 * after logout and records the event. onResult then restarts the app.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.AppLogger;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;
import app.velnelin.VelneLinController;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;

public class LogoutTask extends PopupTask<String, String, Boolean>
{

  public LogoutTask(Activity activity, String msg)
  {
    super(activity, msg);
  }


  @Override
  protected Boolean runTask(String... args) throws ApiException, MessageException
  {
    if (OrderManager.IsActive() )
    {
      showOkPopup("Nie można wylogować w trakcie trwania zlecenia");
      return false;
    }
    if (!(showYesNoPopupDefault("Czy chcesz się wylogować?")))
      return false;

    DriverState state = DriverState.logout;
    OrderManager.LogoutStop(state, this);
    AppLogger.logoutWithReport(this);
    VelneLinController.onDriverStatus(state);
    UserConfig.Instance().setAfterLogout(true);
    AppLogger.appendEvent("Wylogowany");
    // With the Bluetooth lamp enabled, the task waits ten seconds before returning true, which
    // delays the restart in onResult.
    if(UserConfig.Instance().isVelneLinBluetoothEnabled())
    {
      sleepSeconds(10);
    }


    return true;
  }

  @Override
  protected void onResult(Boolean r)
  {
    if(r)
    {
      BaseActivity.doRestart(currentActivity());
    }
  }

  @Override
  protected void onCancelRequested()
  {
  }
}
