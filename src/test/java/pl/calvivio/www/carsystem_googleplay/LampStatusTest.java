package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.driver.AppState;
import app.driver.DriverState;
import standin.DispatchServer;

/**
 * Job 1 of "Roof lamp": with the Bluetooth lamp switched on, every driver status shows its
 * LampMessage from the car's conf on the lamp, and lamps 1 and 2 are switched (each frame twice)
 * only when their state changes.
 */
public class LampStatusTest extends LampJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // The stand's advertisement is front|back, seen on the lamp as "Taxi / POSTÓJ".
        server.stand(1).lampAdvertisement = "Taxi|POSTÓJ";
        // the test puts the car on the stand by the broadcast alone: no stand check may log it out
        server.car("K101").conf.put("checkStopPeriod", 3_600_000);
    }

    @Test
    public void eachStatusShowsItsTextAndSwitchesTheLampsOnlyOnAChange() {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        // notReady (shown as free): lamp 1 goes on (the logout text of the login's first moments
        // may come before it or be replaced at once)
        lamp.waitShown(0, "Taxi WOLNA / Taxi WOLNA");
        // Each switch frame is sent twice, hence two equal entries for one change.
        assertEquals(Arrays.asList("lamp 1 on", "lamp 1 on"), lamp.switches(0));

        // ready: free, lamp 2 goes on
        int from = lamp.frames().size();
        app.ready();
        lamp.waitShown(from, "Taxi WOLNA / Taxi WOLNA");
        assertEquals(Arrays.asList("lamp 2 on", "lamp 2 on"), lamp.switches(from));

        // at a stand the dispatch holds the car on (the stand monitor's broadcast): its
        // advertisement, lamp 2 off
        from = lamp.frames().size();
        server.stand(1).cabs.add("K101");
        // The broadcast only sets the stop state because the car is already in stand 1's cabs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.clitec.androcarsystem").putExtra("stop", "1"));
        app.waitUntil("on the stand", () -> AppState.getStatus() == DriverState.stop);
        // Settling lets the stop status reach the lamp thread before frames are matched.
        app.settle();
        lamp.waitShown(from, "Taxi / POSTÓJ");
        assertEquals(Arrays.asList("lamp 2 off", "lamp 2 off"), lamp.switches(from));

        // the order steps' statuses, as they set them
        String[] shown = {"Taxi NOWE ZLECENIE / Taxi NOWE ZLECENIE", "Taxi ZAJĘTA / Taxi ZAJĘTA",
                "Taxi / PRZEJAZD", "Taxi / PRZEKIEROWANIE"};
        DriverState[] states = {DriverState.reserved, DriverState.busyWithoutClient,
                DriverState.redirectWithOrder, DriverState.redirectNoOrder};
        // shown[i] is the display expected for states[i], so the two arrays must stay the same
        // length and order.
        for (int i = 0; i < states.length; i++) {
            from = lamp.frames().size();
            AppState.setStatus(states[i]);
            lamp.waitShown(from, shown[i]);
            // These states change the text but not the lamps, so no switch frame may follow.
            assertEquals(states[i].name(), Collections.emptyList(), lamp.switches(from));
        }
    }
}
