/*
 * Asks the driver, through a yes/no popup that times out after 30 seconds, whether to tell the
 * client they are almost there. On yes it marks the order as near its target, notifies the server
 * and switches the driver to waiting for the client. It then stores the end of that wait in
 * AppState.lastDate, refreshes the widgets and saves the order.
 */
package app.driver.task;

import android.app.Activity;

import java.util.Date;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.renbedex.RenbedexManager;
import app.gps.StopMonitor;
import app.order.OrderManager;

public class ArriveAtPickupTask extends PopupTask<Void, String, Boolean>
{

  public ArriveAtPickupTask( Activity activity, String msg)
  {
    super(activity, msg);
  }

  public ArriveAtPickupTask( Activity activity,String msg, TaskSource source)
  {
    super(activity,null, msg, source);
  }


  @Override
  protected Boolean runTask(Void... v) throws ApiException, MessageException
  {
    // A no answer or an expired popup resets the stop monitor's near timer and returns false,
    // leaving the order and the driver state unchanged.
    if (!showYesNoPopupWithTimeout("Zbliżasz się do miejsca odbioru klienta!\nCzy wysłać teraz wiadomość że będziesz za 2 minuty?", 30))
    {
      StopMonitor.resetNearTimer();
      return false;
    }
    OrderManager.isNearTarget = true;
    ServerApi.notifyNearClient(mode);
    AppState.setStatus(DriverState.waitingforclient);

    // wait time counts from the pickup time, or from now if it already passed
    Date timeToGet = new Date();
    if(OrderManager.timeToGet != null && OrderManager.timeToGet.getTime()>=timeToGet.getTime())
      timeToGet = OrderManager.timeToGet;


    // The deadline is the start time plus waitForClientTime minutes converted to milliseconds; a
    // value of 5 adds 5*60*1000 = 300000 ms, so a start at 12:00:00 gives 12:05:00.
    long millis =  timeToGet.getTime() + AppState.getConfig(currentActivity()).waitForClientTime*60*1000;
    AppState.lastDate = new Date(millis);

    RenbedexManager.refreshWidgets(currentActivity());
    OrderManager.SaveOrder(currentActivity());
    return true;
  }

  @Override
  protected void onResult(Boolean r)
  {
    if(r);
  }

  @Override
  protected void onCancelRequested()
  {
  }
}
