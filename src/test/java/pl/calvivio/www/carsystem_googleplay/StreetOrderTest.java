package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import app.velnelin.VelneLinController;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.OrderActionsFragment;
import standin.DispatchServer;

/**
 * Job 7 of "Orders: other payments and the ride's side actions": a client hails the car in the
 * street; the driver starts the order from the map screen and the dispatch assigns it.
 */
public class StreetOrderTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void streetOrderIsAssignedWithTheClientInTheCar() throws Exception {
        main = logInFree();
        UserConfig.Instance().setNaviType("Google");
        app.locate(52.2297, 21.0122);

        // declined: nothing starts
        app.click(app.waitForButton("NewStreetOrder"));
        app.no("Czy chcesz rozpocząć zlecenie z ulicy?");
        app.settle();
        assertTrue(app.screen() instanceof MapFragment);
        assertFalse(server.requests().contains("startOrderWithoutAddress"));

        app.click(app.waitForButton("NewStreetOrder"));
        app.yes("Czy chcesz rozpocząć zlecenie z ulicy?");
        app.waitUntil("order screen", () -> app.screen() instanceof OrderActionsFragment
                && AppState.getStatus() == DriverState.clientInCar);
        app.settle();
        DispatchServer.Order o = server.order(OrderManager.orderNumber);
        assertEquals("street", o.kind);
        assertEquals("ride", o.state);
        assertEquals("K101", o.cab);
        assertEquals(52.2297, o.pickup.lat, 1e-6);
        assertTrue(OrderManager.orderFromStreet && OrderManager.clientGetIn);
        assertNull(OrderManager.price);
        assertEquals("Klient z łapki", AppDriver.text(main, R.id.labelZlecenieName));
        assertEquals(String.valueOf(o.id), VelneLinController.staticLamp.getTextFront()[0]);
        app.waitForButton("ClientExits");
    }
}
