/*
 * Loads the list of orders for one date, from DriverPanelOrderListFragment's cache when present
 * and otherwise from the server with the result cached, then rebuilds the fragment's label and id
 * lists on the UI thread and asks its adapter to refresh.
 */
package app.driver.task;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import app.comms.ServerApi;
import model2.Order;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import app.model.DateRequest;
import model.OrdersSummary;

import pl.calvivio.www.carsystem_googleplay.Fragments.DriverPanelOrderListFragment;

public class LoadOrderListTask extends PopupTask<Date, String, OrdersSummary> {
    public LoadOrderListTask(Activity activity, String title) {
        super(activity, null, title, TaskSource.fromAppWithoutSwitch, TaskMode.nothhing, false);
    }

    @Override
    protected OrdersSummary runTask(Date... dates) throws ApiException, MessageException {
        // The request is built before the cache check because its sDate is also used to format the
        // labels on the UI thread.
        final DateRequest request = new DateRequest(dates[0]);
        OrdersSummary ordersSummary;
        if (DriverPanelOrderListFragment.orderListCache.containsDate(dates[0])) {
            ordersSummary = DriverPanelOrderListFragment.orderListCache.getByDate(dates[0]);
        } else {
            this.currentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    LoadOrderListTask.this.showProgress("Pobieranie danych z core");
                }
            });
            ordersSummary = ServerApi.getOrderList(request, mode);
            DriverPanelOrderListFragment.orderListCache.putByDate(dates[0], ordersSummary);
        }
        final OrdersSummary finalResponse = ordersSummary;
        this.currentActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The day text is cut out of the start and end times by string replace, so a time
                // stored as that day text followed by " 10:15" shows as " 10:15".
                String dateStripTemplate = new SimpleDateFormat("yyyy-MM-dd").format(request.sDate);

                // Both lists are cleared and refilled in the same loop, so the label and the id at
                // one index always describe the same order.
                DriverPanelOrderListFragment.instance.orderLabels.clear();
                DriverPanelOrderListFragment.instance.orderIds.clear();
                for (Map.Entry<Integer, Order> entry : finalResponse.orders.entrySet()) {
                    // Each label joins the order number, start time, " - ", end time and income,
                    // separated by spaces.
                    DriverPanelOrderListFragment.instance.orderLabels.add(entry.getKey().toString() + " " + entry.getValue().startTime.replace(dateStripTemplate, "") + " - " + entry.getValue().endTime.replace(dateStripTemplate, "") + " " + entry.getValue().income);
                    DriverPanelOrderListFragment.instance.orderIds.add(entry.getKey());
                }
                ((DriverPanelOrderListFragment.MoveListAdapter) DriverPanelOrderListFragment.instance.movesList.getAdapter()).refreshPositions();
            }
        });
        return ordersSummary;
    }

    @Override
    protected void onResult(OrdersSummary result) {
        // nothing to do
    }

    @Override
    protected void onCancelRequested() {

    }
}
