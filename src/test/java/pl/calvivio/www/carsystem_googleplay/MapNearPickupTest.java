package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

import app.driver.AppState;
import app.driver.DriverState;
import standin.DispatchServer;

/**
 * Job 6 of "Map screen and taxi stands": during an order the GPS brings the car near the pickup;
 * the driver is asked once whether to tell the client, and the dispatch learns it.
 */
public class MapNearPickupTest extends DispatchJobTest {
    @Override
    protected void configure(DispatchServer server) {
        server.car("K101").conf.put("nearClientTimePeriod", 1000);
    }

    @Test
    public void nearThePickupTheDriverTellsTheClientOnce() throws Exception {
        logInFree();
        DispatchServer.Order o = OrderFlowTest.sampleOrder(server);
        OrderFlowTest.takeOrder(app, server, o);

        // 500 m from the pickup is not near (client distance 300 m), 100 m is
        app.locate(52.2342, 21.0122);
        long checked = System.currentTimeMillis() + 3000;
        app.waitUntil("a few checks", () -> System.currentTimeMillis() > checked);
        assertNull(app.popup("Zbliżasz się do miejsca odbioru klienta!"));
        app.locate(52.2306, 21.0122);
        app.waitForPopup("Zbliżasz się do miejsca odbioru klienta!");
        // more fixes near the client while the question shows ask nothing more
        app.locate(52.2300, 21.0122);
        long again = System.currentTimeMillis() + 3000;
        app.waitUntil("a few checks", () -> System.currentTimeMillis() > again);
        app.yes("Zbliżasz się do miejsca odbioru klienta!\nCzy wysłać teraz wiadomość że będziesz za 2 minuty?");
        app.waitUntil("waiting for the client", () -> AppState.getStatus() == DriverState.waitingforclient);
        app.settle();
        assertTrue(o.clientAchieved);
        assertNull(app.popup("Zbliżasz się do miejsca odbioru klienta!"));
        assertEquals(1, Collections.frequency(server.requests(), "clientAchieved"));
    }
}
