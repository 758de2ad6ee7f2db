/*
 * Sends a message to the dispatch twice from the drawer's messages screen while GreenMail, started
 * by MailJobTest, collects what the app mails over SMTP. The first try has empty text and only
 * shows a prompt before the map returns; the second has text, passes two confirmations and must
 * produce exactly one mail. The mail count at the end therefore also proves that the empty try
 * sent nothing.
 */
package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import pl.calvivio.www.carsystem_googleplay.Activities.MainActivity;
import pl.calvivio.www.carsystem_googleplay.Fragments.MapFragment;
import pl.calvivio.www.carsystem_googleplay.Fragments.MessagesFragment;
import standin.DispatchServer;

/**
 * Job 3 of "Messages": the driver writes to the dispatch from the drawer's "Wiadomości"; after
 * the confirmation one mail with the text reaches the messages address. An empty text is refused.
 */
public class MessageToDispatchTest extends MailJobTest {
    @Test
    public void aMessageToTheDispatchIsMailedAfterTheConfirmation() throws Exception {
        MainActivity main = app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);
        app.locate(52.2400, 21.0500);
        app.openFromDrawer("Wiadomości", R.id.nav_messages, MessagesFragment.class);
        app.click(main.findViewById(R.id.sendMessage));
        // With empty text, answering the prompt only dismisses it; no send confirmation follows.
        app.yes("Proszę, wpisz wiadomość do wysłania");
        // the driver is back on the map, nothing sent
        app.waitUntil("map screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer) instanceof MapFragment);

        // The messages screen is opened again because the empty attempt replaced it with the map.
        app.openFromDrawer("Wiadomości", R.id.nav_messages, MessagesFragment.class);
        app.type(main.findViewById(R.id.messageContainer), "Korek na moście, będę za 10 minut");
        app.click(main.findViewById(R.id.sendMessage));
        app.yes("Wysłać wiadomość?");
        app.yes("Wiadomość została wysłana!");
        app.waitUntil("map screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentsContainer) instanceof MapFragment);

        MimeMessage[] sent = mail.getReceivedMessages();
        // Exactly one mail, so neither the refused attempt nor the double confirmation produced
        // extra sends.
        assertEquals(1, sent.length);
        assertEquals("dyspozytor@dispatch.standin", sent[0].getAllRecipients()[0].toString());
        assertEquals("Wiadomość od kierowcy: Jan Kowalski, numer taksówki K101 wersja 1.0", sent[0].getSubject());
        // The mail is multipart; the first body part holds the plain text.
        String body = (String) ((MimeMultipart) sent[0].getContent()).getBodyPart(0).getContent();
        // The body must be "Czas: ", eight date digits, a space and HH:mm:ss, then a CRLF blank
        // line and the typed text; passing the body as the assertion message shows it on failure.
        assertTrue(body, body.matches("Czas: \\d{8} \\d\\d:\\d\\d:\\d\\d\r\n\r\nKorek na moście, będę za 10 minut"));
    }
}
