/*
 * Loads the details of one order by its number, using DriverPanelOrderFragment's order cache when
 * it already holds that number and otherwise fetching from the server and caching the response.
 * The order's fields are then copied into that fragment's text views on the UI thread.
 */
package app.driver.task;

import android.app.Activity;

import java.text.SimpleDateFormat;

import app.comms.ServerApi;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.model.IdRequest;
import model.OrderWrapper;

import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelOrderFragment;

public class LoadOrderDetailsTask extends PopupTask<Integer, String, OrderWrapper> {
    public LoadOrderDetailsTask(Activity activity, String title) {
        super(activity, null, title, TaskSource.fromAppWithoutSwitch, TaskMode.nothhing, false);
    }

    @Override
    protected OrderWrapper runTask(Integer... integers) throws ApiException, MessageException {
        OrderWrapper orderResponse;
        // Only integers[0] is used, as the cache key and the request id; a cache hit avoids both
        // the progress popup and the network call.
        if (DriverPanelOrderFragment.orderCache.containsNumber(integers[0])) {
            orderResponse = DriverPanelOrderFragment.orderCache.getByNumber(integers[0]);
        } else {
            this.currentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    LoadOrderDetailsTask.this.showProgress("Pobieranie danych z core");
                }
            });
            // The fetched wrapper is cached under the same number before display, so opening the
            // same order again reuses it.
            orderResponse = ServerApi.getOrder(new IdRequest(integers[0]), mode);
            DriverPanelOrderFragment.orderCache.putByNumber(integers[0], orderResponse);
        }

        final OrderWrapper finalResponse = orderResponse;
        // finalResponse is a final copy so the anonymous Runnable can capture it; numeric fields
        // go through String.valueOf while times and the payment method are passed as they are.
        this.currentActivity().runOnUiThread(new Runnable() {
            public void run() {
                SimpleDateFormat matchedDate = new SimpleDateFormat("yyyy-MM-dd");
                DriverPanelOrderFragment.instance.hour.setText(finalResponse.order.startTime);
                DriverPanelOrderFragment.instance.orderType.setText(finalResponse.order.paymentMethod);
                DriverPanelOrderFragment.instance.income3.setText(String.valueOf(finalResponse.order.income));
                DriverPanelOrderFragment.instance.price.setText(String.valueOf(finalResponse.order.price));
                DriverPanelOrderFragment.instance.distance.setText(String.valueOf(finalResponse.order.distanceBusy));
                DriverPanelOrderFragment.instance.time.setText(finalResponse.order.rideTime);
                DriverPanelOrderFragment.instance.distanceReserved.setText(String.valueOf(finalResponse.order.distanceReserved));
                DriverPanelOrderFragment.instance.end.setText(finalResponse.order.endTime);
            }
        });
        return orderResponse;
    }

    @Override
    protected void onResult(OrderWrapper result) {
        // nothing to do
    }

    @Override
    protected void onCancelRequested() {

    }
}
