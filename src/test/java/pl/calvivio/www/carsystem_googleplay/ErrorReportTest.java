package pl.calvivio.www.carsystem_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import app.driver.AppLogger;
import app.driver.ErrorReport;
import standin.DispatchServer;

/**
 * Job 4 of "Messages": an unexpected error inside a task (a driver message of an unknown type)
 * shows the error popup and is mailed as a report to the error-reporting address; when the mail
 * cannot be sent, the report is kept in the session settings.
 */
public class ErrorReportTest extends MailJobTest {
    private static final String ERROR = "Nieprawidłowy typ komunikatu order_cancelled";
    @Test
    public void anErrorInATaskIsShownAndMailedOrKeptWhenTheMailFails() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);

        server.push("tNewDriverMessage", "{\"message_type\":\"order_cancelled\"}");
        // The popup shows the failing operation's title, a newline, then the exception's message.
        app.answer("Błąd podczas przetwarzania operacji Nowa wiadomość dla kierowcy\n" + ERROR, R.id.errordialogclose);
        app.waitUntil("the report mailed", () -> mail.getReceivedMessages().length == 1);
        MimeMessage report = mail.getReceivedMessages()[0];
        assertEquals("bledy@dispatch.standin", report.getAllRecipients()[0].toString());
        assertEquals("Raport błędu taksówka K101 wersja 1.0", report.getSubject());
        String body = (String) ((MimeMultipart) report.getContent()).getBodyPart(0).getContent();
        // The report is the first part of a multipart mail. Its text starts with two blank lines,
        // then the user, the message and a stack trace whose first line is the exception with that
        // message.
        assertTrue(body, body.startsWith("\r\n\r\nUser: jan\r\nError message: " + ERROR + "\r\nStacktrace: java.lang.Exception: " + ERROR));
        // A report that was mailed is not kept, so nothing is stored under "error".
        assertNull(AppLogger.restoreObject(null, "error", ErrorReport.class));

        // the mail server is gone: the report is kept
        mail.stop();
        server.push("tNewDriverMessage", "{\"message_type\":\"order_cancelled\"}");
        app.answer(ERROR, R.id.errordialogclose);
        // The kept report appears only after the failed send, so the test polls for up to
        // AppDriver.WAIT_MS instead of reading it once.
        ErrorReport kept = app.waitFor("the report kept", () -> (ErrorReport) AppLogger.restoreObject(null, "error", ErrorReport.class), AppDriver.WAIT_MS);
        assertEquals(ERROR, kept.getMessage());
    }
}
