package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.OrderActionsFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.TerminatingFragment;
import standin.DispatchServer;

/**
 * Job 6 of "Orders": the dispatch refreshes the order from its progress, queues a pending (next)
 * order during the ride and withdraws it; the dispatch's next push is still taken.
 */
public class PendingOrderTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void refreshedRideGetsAPendingOrderThatIsWithdrawn() throws Exception {
        main = logInFree();
        UserConfig.Instance().setNaviType("Google");

        // the dispatch holds a ride of this car the app does not know of: the refresh rebuilds it
        DispatchServer.Order ride = server.addOrder("Anna Nowak", "600100200", OrderFlowTest.pickup(), OrderFlowTest.target(), 4100);
        // The car and the "ride" state make the refresh rebuild this order as the car's ride with
        // the client already in.
        ride.cab = "K101";
        ride.state = "ride";
        server.pushRefreshOrder();
        app.waitUntil("the ride on the order screen", () -> app.screen() instanceof OrderActionsFragment
                && AppState.getStatus() == DriverState.clientInCar);
        app.settle();
        assertEquals(Integer.valueOf(ride.id), OrderManager.orderNumber);
        assertTrue(OrderManager.clientGetIn);
        assertEquals("41,00 zł", AppDriver.text(main, R.id.labelCenaGwarantowana));
        assertEquals("Puławska 100\nWarszawa", AppDriver.text(main, R.id.labelCel1));

        // a pending order: stored, announced and shown on the order screen's second page
        DispatchServer.Order next = server.addOrder("Jan Nowak", "600100300",
                new DispatchServer.Place("Puławska", "120", "Warszawa", 52.1900, 21.0220), null, 1800);
        server.pushPendingOrder(next);
        app.yes("Nowe zlecenie oczekujące: " + next.id + " Puławska 120 Warszawa");
        // The pending page counts only once the header is visible and the TerminatingFragment view
        // exists and shows the new number.
        app.waitUntil("the pending page", () -> main.findViewById(R.id.pager_header).getVisibility() == View.VISIBLE
                && TerminatingFragment.currentInstance.getView() != null
                && String.valueOf(next.id).equals(AppDriver.text(TerminatingFragment.currentInstance.getView(), R.id.labelOrderNumber)));
        app.settle();
        assertEquals(Integer.valueOf(next.id), OrderManager.pendingOrder.orderNumber);
        assertEquals("18,00 zł", AppDriver.text(TerminatingFragment.currentInstance.getView(), R.id.labelCenaGwarantowana));

        // withdrawn by the dispatch: gone from the order screen
        server.pushCancelPendingOrder();
        app.waitUntil("no pending page", () -> OrderManager.pendingOrder == null
                && main.findViewById(R.id.pager_header).getVisibility() == View.GONE);
        app.settle();
        // Withdrawing the pending order leaves the current ride and state untouched.
        assertEquals(DriverState.clientInCar, AppState.getStatus());
        assertEquals(Integer.valueOf(ride.id), OrderManager.orderNumber);

        // the dispatch's next push is still taken
        int refreshes = java.util.Collections.frequency(server.requests(), "refreshOrder");
        server.pushRefreshOrder();
        app.waitUntil("the next push taken", () -> java.util.Collections.frequency(server.requests(), "refreshOrder") > refreshes);
        app.settle();
        // The refresh does not bring the withdrawn pending order back.
        assertNull(OrderManager.pendingOrder);
    }
}
