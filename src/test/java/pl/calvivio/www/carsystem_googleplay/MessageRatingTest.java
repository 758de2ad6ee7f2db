package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.DispatchServer;

/**
 * Job 2 of "Messages": the client's rating of an order (tNewDriverMessage with its customMessage)
 * shows in the stars popup with the order number, pickup address, pickup time, stars and comment.
 */
public class MessageRatingTest extends DispatchJobTest {
    @Test
    public void aRatingShowsInTheStarsPopup() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        DispatchServer.Order order = server.addOrder("Anna Nowak", "600100200",
                new DispatchServer.Place("Marszałkowska", "10", "Warszawa", 52.2297, 21.0122), null, 2500);

        server.pushRating(order, 2, "Kierowca się spóźnił");
        View popup = app.waitForPopup("Numer zlecenia:" + order.id);
        assertEquals("Marszałkowska 10 Warszawa", AppDriver.text(popup, R.id.address));
        assertEquals("\nGodzina podebrania: " + new SimpleDateFormat("HH:mm:ss").format(new Date(order.clientTime * 1000)),
                AppDriver.text(popup, R.id.getTime));
        assertEquals(2, ((RatingBar) popup.findViewById(R.id.stars)).getRating(), 0);
        assertEquals("Kierowca się spóźnił", AppDriver.text(popup, R.id.starsComment));
        app.answer("Numer zlecenia:" + order.id, R.id.okStarDialog);
    }
}
