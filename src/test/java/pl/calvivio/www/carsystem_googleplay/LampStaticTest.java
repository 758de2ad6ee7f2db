package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

import standin.DispatchServer;

/** Job 1 of "Roof lamp", a car with a static text: the lamp shows it whatever the driver's status. */
public class LampStaticTest extends LampJobTest {
    @Override
    protected void configure(DispatchServer server) {
        // The text before the bar is the front and the text after it is the back, read as "Taxi /
        // REKLAMA".
        server.car("K101").conf.put("velneLinStatic", "Taxi|REKLAMA");
    }

    @Test
    public void theStaticTextStaysWhateverTheStatus() {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        lamp.waitShown(0, "Taxi / REKLAMA");
        int from = lamp.frames().size();
        app.ready();
        // About four one-second lamp cycles after going ready, enough for a status text to have
        // replaced the static one.
        long shownAWhile = System.currentTimeMillis() + 4000;
        app.waitUntil("a few lamp cycles", () -> System.currentTimeMillis() > shownAWhile);
        // shown() collapses repeats, so a single entry means the static text was never replaced.
        assertEquals(Collections.singletonList("Taxi / REKLAMA"), lamp.shown(from));
    }
}
