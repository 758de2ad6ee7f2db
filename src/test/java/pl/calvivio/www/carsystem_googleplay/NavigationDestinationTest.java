package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import standin.DispatchServer;
import standin.NavigationApp;

/**
 * Job 3 of "Navigation app hand-off": the driver changes the destination in the navigation app
 * during the ride; the app learns it through the navigation app's callbacks, sends it to the
 * dispatch and shows the dispatch's new price and the new address on the order screen.
 */
public class NavigationDestinationTest extends NavigationJobTest {
    @Test
    public void aDestinationChosenInTheNavigationAppGoesToTheDispatchAndItsPriceIsShown() throws Exception {
        // KeepAliveTask asks the navigation app for its destination every second
        server.car("K101").conf.put("getCurrentDestinationInterval", 10);
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.settle();
        app.locate(52.2400, 21.0000);
        NavigationRouteInfoTest.rideWithTheClient(app, server);
        DispatchServer.Order o = server.order(OrderManager.orderNumber);
        app.waitUntil("the order's price", () -> "32,50 zł".equals(AppDriver.text(main, R.id.labelCenaGwarantowana)));

        nav.driverChooses(new NavigationApp.Place("Wiertnicza", "120", "02-952", "Warszawa", 52.1650, 21.0850));
        app.waitUntil("the dispatch's new price", () -> OrderManager.price != null && OrderManager.price != 3250);
        int price = OrderManager.price;
        assertEquals(Integer.valueOf(price), o.price);
        assertEquals(52.1650, o.target.lat, 1e-9);
        assertEquals(21.0850, o.target.lon, 1e-9);
        app.waitUntil("the new price shown", () -> String.format("%d,%02d zł", price / 100, price % 100)
                .equals(AppDriver.text(main, R.id.labelCenaGwarantowana)));
        assertEquals("Wiertnicza 120\nWarszawa", AppDriver.text(main, R.id.labelCel1));
        assertEquals("02-952", OrderManager.targetAddress.postalCode);
        assertTrue(nav.callbackErrors().isEmpty());
    }
}
