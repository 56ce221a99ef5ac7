package de.sybenix.alarmbox.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Versendet eine Text-Mail per SMTP mit Anmeldung (Benutzer/Passwort).
 * Der Server ist "smtp." plus die Domain des Benutzers, Port 587, STARTTLS wenn der Server es
 * anbietet. Die Java System Properties mail.smtp.host und mail.smtp.port haben Vorrang.
 */
public class Mail {

	private final String user;
	private final String password;
	private String from;
	private String[] to;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Sendet die Nachricht; wirft eine Exception, wenn sie nicht zugestellt werden konnte.
	 */
	public void send() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp." + user.substring(user.indexOf('@') + 1)));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});

		InternetAddress[] empfaenger = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			empfaenger[i] = new InternetAddress(to[i].trim());
		}

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, empfaenger);
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setSentDate(new Date());
		Transport.send(message);
	}
}
