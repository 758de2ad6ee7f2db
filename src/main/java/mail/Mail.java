package mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * One plain-text mail sent over SMTP with the given account, optionally with file attachments.
 * The SMTP server is taken from the JavaMail properties of the process (mail.smtp.host,
 * mail.smtp.port, ...; by default localhost:25); authentication is always on and STARTTLS is used
 * when the server offers it. send() blocks, so it must not run on the UI thread.
 */
public class Mail
{
	private String user;
	private String password;

	private String[] to;
	private String from;
	private String subject;
	private String body;

	private Multipart multipart = new MimeMultipart();

	public Mail(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to)
	{
		this.to = to;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void attachFile(String path) throws MessagingException
	{
		MimeBodyPart part = new MimeBodyPart();
		// The file is not read here, so a missing path fails only when send writes the message.
		FileDataSource source = new FileDataSource(path);
		part.setDataHandler(new DataHandler(source));
		part.setFileName(source.getName());
		multipart.addBodyPart(part);
	}

	/**
	 * Throws AuthenticationFailedException when the account is refused and MessagingException for
	 * any other failure.
	 */
	public void send() throws MessagingException
	{
		Properties props = new Properties();
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		// System properties are added last, so they override the two defaults above, auth and
		// STARTTLS included.
		props.putAll(System.getProperties());

		// Using getInstance rather than getDefaultInstance gives each send its own session with
		// these properties.
		Session session = Session.getInstance(props, new Authenticator()
		{
			@Override
			protected PasswordAuthentication getPasswordAuthentication()
			{
				return new PasswordAuthentication(user, password);
			}
		});

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// setTo and setFrom must be called before sending; a null recipient array throws here.
		InternetAddress[] addressTo = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++)
		{
			addressTo[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(subject, "UTF-8");
		msg.setSentDate(new Date());

		// the text goes first, before the attachments
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, "UTF-8");
		// The multipart is a field, so each call to send inserts another text part; send only once
		// per instance.
		multipart.addBodyPart(text, 0);
		msg.setContent(multipart);

		Transport.send(msg);
	}
}
