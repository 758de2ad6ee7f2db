package pl.calvivio.www.carsystem_googleplay;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;

/** A job test whose app sends mail: a GreenMail SMTP server on a free port takes it. */
public abstract class MailJobTest extends DispatchJobTest {
    protected GreenMail mail;

    @Before
    public void startMail() {
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        mail.setUser("taxi@dispatch.standin", "taxi@dispatch.standin", "taxi");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
    }

    @After
    public void stopMail() {
        mail.stop();
    }
}
