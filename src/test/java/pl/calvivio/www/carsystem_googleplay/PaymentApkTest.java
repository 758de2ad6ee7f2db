package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.PaymentFragment;
import standin.DispatchServer;

/**
 * Job 3 of "Orders: other payments": the ride's price sent to the client's app, paid there (the
 * dispatch's apkPayment push), and a second one cancelled by the driver from the waiting splash.
 */
public class PaymentApkTest extends DispatchJobTest {
    /**
     * Tail of the waiting splash's text. It is used both to find the splash and to check that it
     * has closed.
     */
    private static final String SENT = "została wysłana do aplikacji mobilnej, oczekiwanie na potwierdzenie płatności przez klienta.";
    private MainActivity main;

    @Test
    public void clientPaysInTheAppOrTheDriverCancelsTheWait() throws Exception {
        // the driver may cancel the wait after one second
        server.car("K101").conf.put("timeoutPaymentApk", 1000);
        main = logInFree();
        UserConfig.Instance().setNaviType("Google");

        // the amount goes to the client's app; the dispatch's push of the payment ends the order
        DispatchServer.Order paid = order();
        // The amount is typed in grosze, so "5050" shows as 50,50.
        OrderFlowTest.rideToPayment(app, server, paid, "5050");
        app.click(app.waitForButton("payu"));
        app.waitForPopup("Kwota 50,50 za kurs " + paid.id + " " + SENT);
        app.waitUntil("payment asked", () -> "waiting".equals(paid.apkStatus));
        // Index 0 is the request to the client's app. After acceptance, index 1 is the "payu"
        // report.
        JsonObject request = server.payments().get(0);
        assertEquals(5050, request.get("price").getAsInt());
        assertEquals(paid.id, request.get("jobID").getAsInt());
        assertEquals("apk", request.get("paymentType").getAsString());
        server.pushApkPaymentStatus("accept");
        app.yes("Płatność aplikacją mobilną zaakceptowana");
        app.waitUntil("free again", () -> AppState.getStatus() == DriverState.free && app.screen() instanceof MapFragment);
        app.settle();
        // The accepted payment must also close the waiting splash.
        assertNull(app.popup(SENT));
        assertEquals("payu", server.payments().get(1).get("paymentType").getAsString());
        assertEquals("closed", paid.state);
        assertFalse(OrderManager.IsActive());

        // the driver cancels the wait: the dispatch drops the payment, the ride stays to pay
        DispatchServer.Order cancelled = order();
        OrderFlowTest.rideToPayment(app, server, cancelled, "3000");
        app.click(app.waitForButton("payu"));
        // Cancel starts hidden and shows only after the 1000 ms timeoutPaymentApk set above.
        View cancel = app.waitForPopup("Kwota 30,00 za kurs " + cancelled.id).findViewById(R.id.alertcancel);
        app.waitUntil("cancel offered", () -> cancel.getVisibility() == View.VISIBLE);
        app.click(cancel);
        app.yes("Płatność aplikacją mobilną odrzucona!");
        app.waitUntil("payment screen", () -> app.popup(SENT) == null && app.screen() instanceof PaymentFragment);
        app.settle();
        // Indexes 0 and 1 belong to the first ride and 2 to this ride's request, so the cancel is
        // 3, the fourth and last.
        assertEquals(cancelled.id, server.payments().get(3).get("order").getAsInt());
        assertEquals("cancelled", cancelled.apkStatus);
        assertEquals("ride", cancelled.state);
        // The ride is back to be paid, so the driver is in the cash state rather than free.
        assertEquals(DriverState.cash, AppState.getStatus());
        assertEquals(4, server.payments().size());
    }

    private DispatchServer.Order order() {
        DispatchServer.Order o = OrderFlowTest.sampleOrder(server);
        o.paymentMethods = Arrays.asList("cash", "payu");
        return o;
    }
}
