/*
 * Checks the drawer's event history after one login and one pushed rating: the driver logs in, is
 * placed, gets an order and confirms its five-star rating, then the history's text is split into
 * lines. Only the second line (the login entry) and the last line (the rating entry) are checked,
 * so entries in between may vary.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.EventsLogsHistoryFragment;
import standin.DispatchServer;

/** Job 5 of "Messages": the drawer's "Historia zdarzeń" lists this session's events, newest last. */
public class EventsHistoryTest extends DispatchJobTest {
    @Test
    public void theHistoryShowsTheSessionsEventsNewestLast() throws Exception {
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.locate(52.2400, 21.0500);
        DispatchServer.Order order = server.addOrder("Anna Nowak", "600100200",
                new DispatchServer.Place("Marszałkowska", "10", "Warszawa", 52.2297, 21.0122), null, 2500);
        server.pushRating(order, 5, "Dziękuję");
        // The rating dialog, found by the order number, is closed with its OK button before the
        // history opens, so the rating is already logged.
        app.answer("Numer zlecenia:" + order.id, R.id.okStarDialog);

        app.openFromDrawer("Historia zdarzeń", R.id.nav_events_logs_history, EventsLogsHistoryFragment.class);
        String[] lines = AppDriver.text(main, R.id.logs).split("\n");
        // The trailing \d\d:\d\d accepts any hour and minute, so the check does not depend on the
        // clock.
        assertTrue(lines[1], lines[1].matches("Zalogowany \\(wersja 1\\.0\\) \\d\\d:\\d\\d"));
        assertTrue(lines[lines.length - 1], lines[lines.length - 1].matches(
                "Ocena zlecenia: " + order.id + ", liczba gwiazdek: 5, komentarz: Dziękuję \\d\\d:\\d\\d"));
    }
}
