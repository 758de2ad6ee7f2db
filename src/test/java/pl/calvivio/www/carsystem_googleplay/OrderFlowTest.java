package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.driver.AppState;
import app.driver.DriverState;
import app.order.OrderManager;
import app.velnelin.VelneLinController;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.BaseLib.MaskedEditText;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.AmountFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.OrderActionsFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.PartlyAmountFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.PaymentFragment;
import standin.DispatchServer;

/**
 * Jobs 1-4 of "Orders": a dispatch order offered to the driver, driven to the client, ridden and
 * paid in cash; after each, the dispatch's next push is still taken.
 */
public class OrderFlowTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void orderIsTakenDrivenToTheClientRiddenAndPaidInCash() throws Exception {
        server.car("K101").conf.put("acceptOrderTimeout", 5);
        main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.settle();
        // the driver navigates with Google Maps (its intents go outside the app)
        UserConfig.Instance().setNaviType("Google");

        // 1. not ready: the order is rejected; ready: the next one is accepted and shown
        DispatchServer.Order refused = server.pushNewOrder("Jan Nowak", "600100300", pickup(), target(), 2000);
        app.waitUntil("rejectTask", () -> server.taskAnswers().contains("rejectTask:tNewOrder"));
        app.settle();
        assertEquals("rejected", refused.state);
        assertEquals(DriverState.notReady, AppState.getStatus());
        app.ready();

        DispatchServer.Order o = server.pushNewOrder("Anna Nowak", "600100200", pickup(), target(), 3250);
        app.yes("Nowe zlecenie, przyjąć?\n\nMarszałkowska 10\nWarszawa");
        app.waitUntil("order screen", () -> app.screen() instanceof OrderActionsFragment
                && AppState.getStatus() == DriverState.busyWithoutClient);
        app.settle();
        assertEquals(Arrays.asList("rejectTask:tNewOrder", "acceptTask:tNewOrder"), server.taskAnswers());
        assertEquals("accepted", o.state);
        assertEquals("Przyjęto zlecenie " + o.id, server.events().get(0));
        app.waitUntil("order number in the title", () -> ("ZLECENIE: " + o.id).equals(AppDriver.text(main, R.id.toolbarTitle)));
        assertEquals("<Pokaż dane klienta>", AppDriver.text(main, R.id.labelZlecenieName));
        app.click(main.findViewById(R.id.labelZlecenieName));
        assertEquals("Anna Nowak", AppDriver.text(main, R.id.labelZlecenieName));
        assertEquals("Odbiór o " + new SimpleDateFormat("HH:mm:ss").format(new Date(o.clientTime * 1000)), AppDriver.text(main, R.id.labelOdbior));
        assertEquals("Marszałkowska 10\nWarszawa", AppDriver.text(main, R.id.labelCel));
        assertEquals("Puławska 100\nWarszawa", AppDriver.text(main, R.id.labelCel1));
        assertEquals("32,50 zł", AppDriver.text(main, R.id.labelCenaGwarantowana));
        assertEquals("klatka B", AppDriver.text(main, R.id.labelAddressInfo));
        assertEquals(String.valueOf(o.id), VelneLinController.staticLamp.getTextFront()[0]);

        // 2. at the client: the dispatch is told and the pickup countdown runs, five minutes (the
        // dispatch's waitTime) after the pickup time
        arriveAtTheClient(app);
        assertTrue(o.clientAchieved);
        assertTrue(Math.abs(AppState.lastDate.getTime() - (o.clientTime * 1000 + 5 * 60000)) < 2000);
        app.waitUntil("countdown", () -> AppDriver.text(main, R.id.labelOdbior).matches("Start zlecenia za 1[45]:\\d\\d minut"));

        // 3. the client gets in: the order starts with its target
        clientGetsIn(app);
        assertEquals("ride", o.state);
        assertEquals("startOrder", last().request);
        assertEquals(o.id, last().param.getAsJsonObject().get("jobID").getAsInt());
        assertEquals("", AppDriver.text(main, R.id.labelOdbior));

        // 4. end of the ride: the receipt amount (refused while empty) and a supplement, then cash
        app.click(app.waitForButton("ClientExits"));
        app.yes("Klient chce wysiąść?");
        app.waitUntil("amount screen", () -> app.screen() instanceof AmountFragment);
        app.settle();
        assertEquals(DriverState.amount, AppState.getStatus());
        assertTrue(server.events().contains("PAYMENT_IN_PROGRESS"));
        app.click(app.waitForButton("Ok"));
        app.yes("Kwota nie może wynosić zero.");
        app.settle();
        assertEquals(DriverState.amount, AppState.getStatus());

        key(app, main.findViewById(R.id.editAmount), "4550");
        key(app, main.findViewById(R.id.editSupplement), "500");
        app.click(app.waitForButton("Ok"));
        app.yes("Czy wprowadzona kwota 45,50\n(45 złotych, 50 groszy)\nzgadza się z kwotą na paragonie?");
        app.yes("Czy kwota dopłaty 5,00\n(5 złotych, 00 groszy)\njest poprawna?");
        app.waitUntil("payment screen", () -> app.screen() instanceof PaymentFragment);
        app.settle();
        assertEquals(Integer.valueOf(5050), o.price);
        assertEquals("50,50", AppDriver.text(main, R.id.labelToPay));
        app.waitForButton("card");

        app.click(app.waitForButton("cash"));
        app.waitUntil("cash amount screen", () -> app.screen() instanceof PartlyAmountFragment);
        app.settle();
        assertEquals("Do zapłaty (gotówka): 50,50 zł", AppDriver.text(main, R.id.textPartlyAmount));
        key(app, main.findViewById(R.id.editPartlyAmount), "5050");
        app.click(app.waitForButton("Ok"));
        app.yes("Czy wprowadzona kwota 50,50");
        app.waitUntil("free again", () -> AppState.getStatus() == DriverState.free);
        app.settle();
        JsonObject payment = server.payments().get(0);
        assertEquals("cash", payment.get("paymentType").getAsString());
        assertEquals(5050, payment.get("paid").getAsInt());
        assertEquals("closed", o.state);
        assertFalse(OrderManager.IsActive());
        assertTrue(app.screen() instanceof MapFragment);
        assertEquals("WA 12345/K101 WOLNY (free)", AppDriver.text(main, R.id.statusBar));
        assertTrue(VelneLinController.secondLampOn);
        assertNull(VelneLinController.staticLamp);

        // 1'. an order left unanswered is closed as taken too late
        server.pushNewOrder("Ewa Nowak", "600100400", pickup(), target(), 2500);
        app.waitForPopup("Nowe zlecenie, przyjąć?");
        app.yes("Zbyt późno odebrane zlecenie");
        app.waitUntil("free after the late order", () -> AppState.getStatus() == DriverState.free && !OrderManager.IsActive());
        app.settle();
        assertNull(OrderManager.orderNumber);
        assertTrue(app.screen() instanceof MapFragment);

        // the dispatch's next push is still taken
        server.pushCancelPendingOrder();
        app.waitUntil("the next push taken", () -> server.taskAnswers().contains("acceptTask:tCancelPendingOrder"));
    }

    // ------------------------------------------------------------------ steps

    static DispatchServer.Place pickup() {
        DispatchServer.Place p = new DispatchServer.Place("Marszałkowska", "10", "Warszawa", 52.2297, 21.0122);
        p.info = "klatka B";
        return p;
    }

    static DispatchServer.Place target() {
        return new DispatchServer.Place("Puławska", "100", "Warszawa", 52.1935, 21.0210);
    }

    /** The sample order: Anna Nowak from pickup() to target() for 32,50 zł. */
    static DispatchServer.Order sampleOrder(DispatchServer server) {
        return server.addOrder("Anna Nowak", "600100200", pickup(), target(), 3250);
    }

    /** Shared step: the free driver takes the order o as the dispatch offers it and meets the client, who gets in. */
    static void rideWithTheClient(AppDriver app, DispatchServer server, DispatchServer.Order o) throws Exception {
        takeOrder(app, server, o);
        arriveAtTheClient(app);
        clientGetsIn(app);
    }

    /** Shared step: the free driver takes the order o as the dispatch offers it. */
    static void takeOrder(AppDriver app, DispatchServer server, DispatchServer.Order o) throws Exception {
        server.offerOrder(o);
        app.yes("Nowe zlecenie, przyjąć?");
        app.waitUntil("order taken", () -> AppState.getStatus() == DriverState.busyWithoutClient);
        app.settle();
    }

    /** Shared step: the driver is at the pickup and waits for the client. */
    static void arriveAtTheClient(AppDriver app) {
        app.click(app.waitForButton("AtClientPlace"));
        app.yes("Zbliżasz się do miejsca odbioru klienta!");
        app.waitUntil("waiting for the client", () -> AppState.getStatus() == DriverState.waitingforclient);
        app.settle();
    }

    /** Shared step: the client gets in. */
    static void clientGetsIn(AppDriver app) {
        app.click(app.waitForButton("ClientAtCar"));
        app.waitUntil("client in the car", () -> AppState.getStatus() == DriverState.clientInCar);
        app.settle();
    }

    /**
     * Shared step: the free driver takes the order o as the dispatch offers it, meets the client,
     * rides and enters the receipt amount (digits, grosze, no supplement); ends on the payment screen.
     */
    static void rideToPayment(AppDriver app, DispatchServer server, DispatchServer.Order o, String receipt) throws Exception {
        rideWithTheClient(app, server, o);
        app.click(app.waitForButton("ClientExits"));
        app.yes("Klient chce wysiąść?");
        app.waitUntil("amount screen", () -> app.top().findViewById(R.id.editAmount) != null);
        app.settle();
        key(app, app.top().findViewById(R.id.editAmount), receipt);
        app.click(app.waitForButton("Ok"));
        app.yes("zgadza się z kwotą na paragonie?");
        app.waitUntil("payment screen", () -> app.top().findViewById(R.id.labelToPay) != null);
        app.settle();
    }

    /** Shared step: a part paid or a payment left, the driver is back on the payment screen with the rest to take. */
    static void backOnThePaymentScreen(AppDriver app) {
        app.waitUntil("payment screen", () -> app.screen() instanceof PaymentFragment);
        app.settle();
        assertEquals(DriverState.cash, AppState.getStatus());
    }

    /** Types digits on the keyboard into an amount field (digits fill it from the right). */
    static void key(AppDriver app, MaskedEditText field, String digits) {
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        for (char c : digits.toCharArray()) {
            keyboard.commitText(String.valueOf(c), 1);
        }
        app.pump();
    }

    private DispatchServer.Envelope last() {
        return server.received().get(server.received().size() - 1);
    }
}
