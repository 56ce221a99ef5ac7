/*
 * Checks that a forwarding test alarm sends one mail per configured recipient to an SMTP server
 * that GreenMail runs locally. Before each test a free port is found and the server is started on
 * it with one account. The system properties mail.smtp.host and mail.smtp.port then name that
 * server. The test fills in the box's forward and SMTP settings, triggers the alarm from the start
 * screen's context menu, and polls the server until the mails arrive. After each test the
 * properties are cleared and the server is stopped.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import de.sybenix.alarmbox.gui.config.ForwardConfigActivity;
import de.sybenix.alarmbox.gui.config.MailConfigActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Mail forwarding of an alarm, to an SMTP server that the test starts on this machine. */
public class MailForwardTest extends AppTestSupport {

	/**
	 * Created and started fresh in startServer for each test, and stopped in stopServer.
	 */
	private GreenMail smtp;

	@Before
	public void startServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick an unused port, and try-with-resources closes the
		// socket again so GreenMail can bind the same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Creates the account whose login and password the test later stores in the box's SMTP
		// settings.
		smtp.setUser("alarm@example.org", "alarm@example.org", "geheim");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(port));
	}

	@After
	public void stopServer() {
		// Clearing both properties keeps later tests in the same JVM from reaching this test's
		// server port.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		smtp.stop();
	}

	@Test
	public void testAlarmWithForwardingMailsEveryRecipient() throws Exception {
		String id = addBox();
		set(screen(MainConfigActivity.class, id), "alarmbox_name_" + id, "Feuerwehr");
		ForwardConfigActivity forward = screen(ForwardConfigActivity.class, id);
		set(forward, "alarmbox_forward_mail_active_" + id, true);
		set(forward, "alarmbox_forward_mail_empfaenger_" + id, "wehr@example.org;leitung@example.org");
		MailConfigActivity mail = screen(MailConfigActivity.class, id);
		set(mail, "alarmbox_smtp_mail_user_" + id, "alarm@example.org");
		set(mail, "alarmbox_smtp_mail_password_" + id, "geheim");

		// Row 0 is the only box, the one added above.
		boxMenu(startScreen(), 0, R.string.menu_context_probealarm_forward);

		// the mail goes out in the background
		MimeMessage[] received = smtp.getReceivedMessages();
		// Checks every 100 ms for at most 200 rounds, about 20 seconds, and stops as soon as two
		// messages are there.
		for (int wait = 0; received.length < 2 && wait < 200; wait++) {
			Thread.sleep(100);
			received = smtp.getReceivedMessages();
		}
		// Two recipients separated by ';' give two separate messages, and the first one received
		// is addressed to the first recipient.
		assertEquals(2, received.length);
		assertEquals("wehr@example.org", received[0].getAllRecipients()[0].toString());
		assertEquals("Alarm von Feuerwehr", received[0].getSubject());
		assertEquals("alarm@example.org", received[0].getFrom()[0].toString());
		String body = GreenMailUtil.getBody(received[0]);
		// The body opens with the test-alarm text and also carries the default mail footer.
		assertTrue(body, body.startsWith(app().getString(R.string.txt_probealarm)));
		assertTrue(body, body.contains(app().getString(R.string.default_email_footer)));
	}
}
