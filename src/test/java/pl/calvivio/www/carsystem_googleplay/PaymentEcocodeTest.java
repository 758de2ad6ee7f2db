package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import app.driver.AppState;
import app.driver.DriverState;
import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.BaseLib.MaskedEditText;
import pl.calvivio.www.carsystem_googleplay.Config.UserConfig;
import pl.calvivio.www.carsystem_googleplay.Fragments.EcocodFragment;
import standin.DispatchServer;

/**
 * Job 2 of "Orders: other payments": the ecocode screen, shaped by the dispatch's mask, left with
 * Cancel, a code the dispatch refuses and one that covers part of the ride.
 */
public class PaymentEcocodeTest extends DispatchJobTest {
    private MainActivity main;

    @Test
    public void ecocodeIsCheckedByTheDispatchAndCoversPartOfTheRide() throws Exception {
        main = logInFree();
        UserConfig.Instance().setNaviType("Google");
        DispatchServer.Order o = OrderFlowTest.sampleOrder(server);
        o.paymentMethods = Arrays.asList("cash", "ecocode");
        OrderFlowTest.rideToPayment(app, server, o, "5050");

        // the screen asks for as many characters as the dispatch's mask has; Cancel returns to cash
        MaskedEditText code = ecocodeScreen();
        // The 8 is the length of the dispatch's mask for the code.
        assertEquals("Podaj 8-znakowy ecocod", AppDriver.text(main, R.id.textEcocod));
        app.click(app.waitForButton("Cancel"));
        OrderFlowTest.backOnThePaymentScreen(app);

        // a short code is filled up to the mask's length, and the dispatch refuses it
        code = ecocodeScreen();
        OrderFlowTest.key(app, code, "1234");
        // Four digits are padded on the left with zeros to the mask's eight.
        assertEquals("00001234", code.getText().toString());
        app.click(app.waitForButton("Ok"));
        app.yes("UWAGA !\n\nEcokod 00001234\n\nzostał odrzucony");
        OrderFlowTest.backOnThePaymentScreen(app);
        // A refused code credits nothing to the order.
        assertEquals(0, o.paid);

        // a known code covers its value; the rest stays to pay
        code = ecocodeScreen();
        OrderFlowTest.key(app, code, "12345678");
        app.click(app.waitForButton("Ok"));
        // The code covers 15,00, so 50,50 − 15,00 = 35,50 is left.
        app.yes("UWAGA !\n\nEcokod został uwzględniony w kwocie 15,00\n\npozostało do zapłaty 35,50");
        OrderFlowTest.backOnThePaymentScreen(app);
        assertEquals("35,50", AppDriver.text(main, R.id.labelToPay));
        // Index 0 is the refused code's check. The accepted code is the second and last request.
        JsonObject report = server.payments().get(1);
        assertEquals("ecocode", report.get("paymentType").getAsString());
        assertEquals("12345678", report.get("redeemCode").getAsString());
        assertEquals(1500, o.paid);
        assertEquals("ride", o.state);
        assertEquals(2, server.payments().size());
    }

    private MaskedEditText ecocodeScreen() {
        app.click(app.waitForButton("ecocode"));
        app.waitUntil("ecocode screen", () -> app.screen() instanceof EcocodFragment);
        app.settle();
        // The app enters the ecocode state every time this screen opens, including after Cancel or
        // a refusal.
        assertEquals(DriverState.ecocode, AppState.getStatus());
        return main.findViewById(R.id.editEcocod);
    }
}
