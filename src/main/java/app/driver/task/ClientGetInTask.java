/*
 * Handles the client-boarded event. OrderManager is told whether a target address exists, and the
 * Renbedex widgets and view are then switched to match. A target counts as present only when
 * targetAddress is non-null and its lat is not 0. With a target the map is shown; without one,
 * place selection and an overlay open instead.
 */
package app.driver.task;

import android.app.Activity;

import app.renbedex.RenbedexManager;
import app.driver.PopupTask;
import app.order.OrderManager;

/**
 * Obsługuje zdarzenie "klient wsiadł".
 */
public class ClientGetInTask extends PopupTask<Void, String, Void>
{

    public ClientGetInTask(Activity currentActivity, String title)
    {
        super(currentActivity, title);
    }

    /**
     * Lets the caller choose the task source; the task type is null.
     */
    public ClientGetInTask(
            Activity currentActivity,
            String title,
            TaskSource source)
    {
        super(
                currentActivity,
                null,
                title,
                source
        );
    }

    @Override
    protected Void runTask(Void... params) throws Exception
    {

        // A lat of exactly 0 is treated as no target, even when the address object exists.
        if (OrderManager.targetAddress != null && OrderManager.targetAddress.lat != 0)
            OrderManager.ClientGetInWithTarget(this);
        else OrderManager.ClientGetInWithoutTargetAddress(this);
        // The widgets are refreshed after OrderManager has recorded the boarding, so they show the
        // new state.
        RenbedexManager.refreshWidgets(currentActivity());

        // The same test is evaluated again here, so a target set by the OrderManager call above
        // changes which view opens.
        if (OrderManager.targetAddress != null && OrderManager.targetAddress.lat != 0)
            RenbedexManager.showMap(currentActivity());


        else
        {
            RenbedexManager.openPlaceSelection(currentActivity());
            RenbedexManager.showOverlay(currentActivity());
        }

        return null;
    }

    @Override
    protected void onResult(Void result)
    {

    }

    @Override
    protected void onCancelRequested()
    {

    }
}
