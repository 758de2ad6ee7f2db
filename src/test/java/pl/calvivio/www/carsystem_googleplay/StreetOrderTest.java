package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import app.velnelin.VelneLinController;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.OrderActionsFragment;
import standin.DispatchServer;
import standin.NavigationApp;

/**
 * Job 7 of "Orders: other payments and the ride's side actions": a client hails the car in the
 * street; the driver starts the order from the map screen and the dispatch assigns it; the
 * navigation app opens its place selection for the target (job 1 of "Navigation app hand-off").
 */
public class StreetOrderTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void streetOrderIsAssignedWithTheClientInTheCar() throws Exception {
        // The navigation app is installed before login, so the navigation button finds it.
        NavigationApp nav = new NavigationApp().install(RuntimeEnvironment.getApplication());
        main = logInFree();
        app.locate(52.2297, 21.0122);
        // the driver has opened the navigation app once: it is bound
        app.click(main.findViewById(R.id.navigationBtn));
        app.waitUntil("navigation app bound", () -> nav.callbackRegistered());

        // declined: nothing starts
        app.click(app.waitForButton("NewStreetOrder"));
        // Declining must leave the map screen in place and send no street order request.
        app.no("Czy chcesz rozpocząć zlecenie z ulicy?");
        app.settle();
        assertTrue(app.screen() instanceof MapFragment);
        assertFalse(server.requests().contains("startOrderWithoutAddress"));

        app.click(app.waitForButton("NewStreetOrder"));
        app.yes("Czy chcesz rozpocząć zlecenie z ulicy?");
        // Both conditions must hold together, so the wait does not end on the screen alone.
        app.waitUntil("order screen", () -> app.screen() instanceof OrderActionsFragment
                && AppState.getStatus() == DriverState.clientInCar);
        app.settle();
        // The server numbers the order; OrderManager.orderNumber must hold that same number for
        // this lookup to find it.
        DispatchServer.Order o = server.order(OrderManager.orderNumber);
        // With no jobID, the server opens a new street order at the car's last reported position,
        // with no client name, target or price.
        assertEquals("street", o.kind);
        assertEquals("ride", o.state);
        assertEquals("K101", o.cab);
        // The pickup matches the position located above, because the server took it from the app's
        // requests.
        assertEquals(52.2297, o.pickup.lat, 1e-6);
        assertTrue(OrderManager.orderFromStreet && OrderManager.clientGetIn);
        assertNull(OrderManager.price);
        assertEquals("Klient z łapki", AppDriver.text(main, R.id.labelZlecenieName));
        // The lamp's first front line shows the order number.
        assertEquals(String.valueOf(o.id), VelneLinController.staticLamp.getTextFront()[0]);
        app.waitForButton("ClientExits");
        // the navigation app opens its place selection for the street order's target
        app.waitUntil("place selection", () -> nav.commands().stream().anyMatch(c -> c.startsWith("openActivity") && c.contains("PlaceSelectionActivity")));
    }
}
