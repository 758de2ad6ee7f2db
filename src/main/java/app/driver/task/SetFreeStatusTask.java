/*
 * Puts the driver into the free state by passing DriverState.free and this task to
 * OrderManager.LogoutStop; runTask always returns false and onResult ignores the result.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.OrderManager;

public class SetFreeStatusTask extends PopupTask<Void, String, Boolean>
{

  public SetFreeStatusTask(Activity activity, String msg, TaskSource source)
  {
    super(activity, null, msg, source);
  }


  @Override
  protected Boolean runTask(Void... v) throws ApiException, MessageException
  {
    OrderManager.LogoutStop(DriverState.free, this);
    return false;
  }

  @Override
  protected void onResult(Boolean r)
  {
    ;
  }

  @Override
  protected void onCancelRequested()
  {
  }
}
