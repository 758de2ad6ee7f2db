/*
 * Starts an order picked up on the street without a booking. An active order of any kind other
 * than a redirect ends the task silently. Otherwise, after the driver confirms, a redirected order
 * is cancelled and the server assigns an order, and the driver becomes busy without a client. The
 * order is then started, or refused and closed if it has no number. Widgets are refreshed and
 * place selection opens either way.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.AppState;
import app.driver.DriverState;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.order.CancelReason;
import app.order.OrderKind;
import app.order.OrderManager;
import app.renbedex.RenbedexManager;
import model.AssignedOrder;
import app.driver.AppLogger;
import pl.calvivio.www.carsystem_googleplay.Context.GlobalApplication;

public class StreetOrderStartTask extends PopupTask<Object, String, Void>
{
  public StreetOrderStartTask(Activity activity, String msg)
  {
    super(activity, msg);
  }


  @Override
  protected Void runTask(Object... args) throws ApiException, MessageException
  {
    if (OrderManager.IsActive() && OrderManager.orderKind != OrderKind.redirectWithOrder)
    {
      return null;
    }
    else if (OrderManager.IsActive() && OrderManager.orderKind != OrderKind.redirectWithOrder)
    {
      showOkPopup("Aktywne zlecenie " + OrderManager.orderNumber + " , nie można rozpocząć nowego zlecenia!");
      return null;
    }
    else
    {
      if (!(showYesNoPopupDefault("Czy chcesz rozpocząć zlecenie z ulicy?")))
        return null;

      // A redirected order is cancelled with the client-resigned reason before a new assignment is
      // requested.
      if(OrderManager.orderKind == OrderKind.redirectWithOrder )
      {
        OrderManager.CancelCurrentOrder(this, CancelReason.clientresigned);
      }

      // The assignment is always requested in taximeter mode rather than the task's own mode.
      AssignedOrder order = ServerApi.getAssignedOrder(TaskMode.taximeter);
      if (order == null)
        throw new RuntimeException("Brak danych zlecenia!");

      AppState.setStatus(DriverState.busyWithoutClient);
      AppState.isSilent = false;

      // A reply without an order number counts as a refusal, so the order is closed instead of
      // started.
      if (order.orderNumber == null)
      {
        showOkPopup("Odmowa przyjęcia zlecenia");
        OrderManager.CloseOrder(this);
      }
      else
      {
        AppLogger.log(GlobalApplication.getAppContext(),"Nowe zlecenie z ulicy (bez adresu) " + order.orderNumber);
        OrderManager.StartNewUserOrder(this, order);
      }
      RenbedexManager.refreshWidgets(currentActivity());
      RenbedexManager.openPlaceSelection(currentActivity());
    }
    return null;
  }

  @Override
  protected void onResult(Void r)
  {
  }

  @Override
  protected void onCancelRequested()
  {
    // Cancelling the task closes the order unless AppState.orderCancelled is already set.
    if(!AppState.orderCancelled)
    {
      OrderManager.CloseOrder(this);
    }
  }
}
