package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.OrderActionsFragment;
import standin.DispatchServer;

/**
 * Job 5 of "Orders": the driver's "client resigned" on the way, his receipt cancel with the client
 * on board, and the dispatch's cancel while the order's popup is open; each ends free and the
 * dispatch's next push is still taken.
 */
public class OrderCancelTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void driverAndDispatchCancelOrders() throws Exception {
        main = logInFree();
        UserConfig.Instance().setNaviType("Google");

        // the client resigns while the driver is on the way
        DispatchServer.Order resigned = accepted(OrderFlowTest.target());
        app.click(app.waitForButton("ClientResigned"));
        app.yes("Czy jesteś pewien że klient zrezygnował?");
        app.yes("Zlecenie anulowane przez kierowcę");
        isFreeAgain();
        assertEquals("cancelled", resigned.state);
        assertEquals("Kierowca wcisnął klient zrezygnował", resigned.cancelReason);
        assertEquals(resigned.id, server.cancels().get(0).get("jobID").getAsInt());

        // the receipt is cancelled soon after a client without a target got in
        DispatchServer.Order receipt = accepted(null);
        OrderFlowTest.clientGetsIn(app);
        assertEquals("startOrderWithoutAddress", server.requests().get(server.requests().size() - 1));
        app.click(app.waitForButton("CancelOrder"));
        app.yes("Czy chcesz anulować paragon?");
        isFreeAgain();
        assertEquals("Kierowca wcisnął paragon anulowany", receipt.cancelReason);

        // the dispatch cancels an order while the driver is still asked to take it
        DispatchServer.Order withdrawn = server.pushNewOrder("Ewa Nowak", "600100400", OrderFlowTest.pickup(), OrderFlowTest.target(), 2500);
        app.waitForPopup("Nowe zlecenie, przyjąć?");
        server.pushCancelOrder(withdrawn);
        app.waitUntil("the offer dismissed", () -> app.popup("Nowe zlecenie, przyjąć?") == null);
        app.yes("Operacja zostanie anulowana z bazy");
        app.yes("Zlecenie anulowane");
        isFreeAgain();
        assertEquals("core", withdrawn.cancelReason);
        assertEquals(3, server.cancels().size());
        assertTrue(server.taskAnswers().contains("acceptTask:tCancelOrder"));

        // the dispatch's next push is still taken
        server.pushCancelPendingOrder();
        app.waitUntil("the next push taken", () -> server.taskAnswers().contains("acceptTask:tCancelPendingOrder"));
    }

    /** The dispatch offers an order (to the target, or without one), the driver takes it. */
    private DispatchServer.Order accepted(DispatchServer.Place target) throws Exception {
        DispatchServer.Order o = server.pushNewOrder("Anna Nowak", "600100200", OrderFlowTest.pickup(), target, 3250);
        app.yes("Nowe zlecenie, przyjąć?");
        app.waitUntil("order screen", () -> app.screen() instanceof OrderActionsFragment
                && AppState.getStatus() == DriverState.busyWithoutClient);
        app.settle();
        return o;
    }

    private void isFreeAgain() {
        app.waitUntil("free again", () -> AppState.getStatus() == DriverState.free && app.screen() instanceof MapFragment);
        app.settle();
        assertFalse(OrderManager.IsActive());
        assertNull(OrderManager.orderNumber);
    }
}
