package pl.calvivio.www.carsystem_googleplay;

import org.junit.Test;

import standin.DispatchServer;

/**
 * Job 2 of "Roof lamp": the dispatch's lamp texts. tNewVelneLinItem puts its one text on the lamp,
 * tNewVelneLinList replaces it with the list, each shown in turn after the status text.
 */
public class LampPushTest extends LampJobTest {

    @Test
    public void theDispatchTextsAreShownInTurnAfterTheStatusText() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        lamp.waitShown(0, "Taxi WOLNA / Taxi WOLNA");

        // the item's text at its frequency as the speed
        int from = lamp.frames().size();
        server.pushLampText("Kurs na lotnisko 89 zł", "Zapraszamy");
        // The pushed item shows between two status displays, with its frequency shown as speed 1.
        lamp.waitShown(from, "Taxi WOLNA / Taxi WOLNA", "Kurs na lotnisko 89 zł [speed 1] / Zapraszamy [speed 1]",
                "Taxi WOLNA / Taxi WOLNA");

        // the list in its order in place of the item
        from = lamp.frames().size();
        // The list's pairs are front/back in turn. The earlier item must not reappear between
        // them.
        server.pushLampList("Dworzec Centralny", "Taxi", "Lotnisko 89 zł", "Zapraszamy");
        lamp.waitShown(from, "Taxi WOLNA / Taxi WOLNA", "Dworzec Centralny [speed 1] / Taxi [speed 1]",
                "Lotnisko 89 zł [speed 1] / Zapraszamy [speed 1]", "Taxi WOLNA / Taxi WOLNA");
    }
}
