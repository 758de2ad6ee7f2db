package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.PartlyAmountFragment;
import standin.DispatchServer;

/**
 * Job 1 of "Orders: other payments": a ride paid partly by card and the rest as prepaid, each
 * amount entered on the partial amount screen and reported to the dispatch with its type.
 */
public class PaymentCardTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void rideIsPaidPartlyByCardAndTheRestPrepaid() throws Exception {
        main = logInFree();
        UserConfig.Instance().setNaviType("Google");

        // the payment screen offers only the order's ways to pay
        DispatchServer.Order o = OrderFlowTest.sampleOrder(server);
        o.paymentMethods = Arrays.asList("card", "prepaid");
        // "5050" is in grosze: 50,50 zł to pay.
        OrderFlowTest.rideToPayment(app, server, o, "5050");
        app.waitForButton("prepaid");
        assertNull(app.button("cash"));

        // card: more than is left is refused before anything is sent
        pay("card", "Do zapłaty (karta): 50,50 zł", "6000");
        app.yes("Wpisana kwota jest wyższa niż kwota pozostała zapłacenia za kurs");
        OrderFlowTest.backOnThePaymentScreen(app);
        // The refusal happens in the app, so no payment reaches the dispatch.
        assertTrue(server.payments().isEmpty());

        // a part leaves the rest to pay and returns to the payment screen
        pay("card", "Do zapłaty (karta): 50,50 zł", "2000");
        // 2000 grosze is 20,00 zł, which leaves 50,50 − 20,00 = 30,50.
        app.yes("Czy wprowadzona kwota 20,00\n(20 złotych, 00 groszy)\nzgadza się z zapłaconą kwotą?");
        app.yes("Częściowa płatność zarejestrowana, pozostało do zapłaty: 30,50 PLN");
        OrderFlowTest.backOnThePaymentScreen(app);
        assertEquals("30,50", AppDriver.text(main, R.id.labelToPay));
        JsonObject card = server.payments().get(0);
        assertEquals("card", card.get("paymentType").getAsString());
        assertEquals(2000, card.get("paid").getAsInt());
        assertEquals(o.id, card.get("jobID").getAsInt());
        // o.paid counts grosze, like the entered amount.
        assertEquals(2000, o.paid);
        assertEquals("ride", o.state);

        // prepaid closes the order whatever part is entered
        pay("prepaid", "Do zapłaty (przedpłata): 30,50 zł", "1000");
        app.yes("Czy wprowadzona kwota 10,00");
        app.waitUntil("free again", () -> AppState.getStatus() == DriverState.free && app.screen() instanceof MapFragment);
        app.settle();
        JsonObject prepaid = server.payments().get(1);
        assertEquals("prepaid", prepaid.get("paymentType").getAsString());
        assertEquals(1000, prepaid.get("paid").getAsInt());
        assertEquals("closed", o.state);
        assertFalse(OrderManager.IsActive());
        assertEquals(Integer.valueOf(0), OrderManager.getRestPrice());
    }

    /** Chooses the way to pay on the payment screen and enters the amount (digits, grosze). */
    private void pay(String method, String toPay, String amount) {
        app.click(app.waitForButton(method));
        app.waitUntil("amount screen", () -> app.screen() instanceof PartlyAmountFragment);
        app.settle();
        assertEquals(toPay, AppDriver.text(main, R.id.textPartlyAmount));
        OrderFlowTest.key(app, main.findViewById(R.id.editPartlyAmount), amount);
        app.click(app.waitForButton("Ok"));
    }
}
