/*
 * Moves the current order's destination to a road point the driver selected. It sends an order
 * request with the point's coordinates plus the existing target's city and info. It then copies
 * the coordinates into the stored target and takes the agreed price from the server's reply.
 */
package app.driver.task;

import android.app.Activity;

import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.comms.ServerApi;
import app.order.OrderManager;
import model.AssignedOrder;
import model2.Address;
import pl.galnovex.common.api.model.RoadPoint;
import app.model.OrderRequest;

public class UpdateOrderDestinationTask extends PopupTask<Object, String, Void>
{
  RoadPoint roadPoint;

  public UpdateOrderDestinationTask(Activity activity, String msg, TaskSource source, RoadPoint selected)
  {
    super(activity, null, msg, source);
    roadPoint = selected;
  }


  @Override
  protected Void runTask(Object... args) throws ApiException, MessageException
  {
    OrderRequest request = new OrderRequest();
    request.poi = null;
    request.address = new Address();
    request.address.lat = roadPoint.getGeoPoint().getLatitude();
    request.address.lon = roadPoint.getGeoPoint().getLongitude();
    request.address.cityName = OrderManager.targetAddress.cityName;
    request.address.info = OrderManager.targetAddress.info;
    request.orderNumber = OrderManager.orderNumber;
    AssignedOrder order = ServerApi.sendOrderRequest(request, mode);
    // The local target changes only after sendOrderRequest returns, so a thrown ApiException or
    // MessageException leaves the old coordinates and price in place.
    OrderManager.targetAddress.lat = roadPoint.getGeoPoint().getLatitude();
    OrderManager.targetAddress.lon = roadPoint.getGeoPoint().getLongitude();

    OrderManager.price = order.agreedPrice;

    return null;
  }

  @Override
  protected void onResult(Void r)
  {

  }

  @Override
  protected void onCancelRequested()
  {
  }
}
