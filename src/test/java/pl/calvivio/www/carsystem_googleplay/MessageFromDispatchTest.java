package pl.calvivio.www.carsystem_googleplay;

import org.junit.Test;

import standin.DispatchServer;

/** Job 1 of "Messages": a message the dispatch pushes (tNewMessage) shows in a popup. */
public class MessageFromDispatchTest extends DispatchJobTest {
    @Test
    public void aMessageFromTheDispatchShowsInAPopup() throws Exception {
        app.logIn(DispatchServer.SAMPLE_LOGIN, DispatchServer.SAMPLE_PASSWORD, false, 0);

        server.pushMessage("Proszę podjechać pod Dworzec Centralny");
        app.yes("Wiadomość z bazy: Proszę podjechać pod Dworzec Centralny");
    }
}
