/*
 * Tests the receiver that turns a new-mail broadcast into an alarm. Each test first configures a
 * box to react to mails from SENDER. It then hands a broadcast carrying a sender and a subject
 * straight to MessageReceiver and reads back the activity that was started, if any. The first test
 * checks the alarm's extras, the history row and the notification. The others check how the
 * keyword list, its separator, the match-all switch and the excluded keywords decide whether a
 * subject raises an alarm.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.sybenix.alarmbox.gui.AlarmDialogActivity;
import de.sybenix.alarmbox.gui.config.AppSettingsActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.receiver.MessageReceiver;

import java.util.List;

import org.junit.Test;

public class MessageReceiverTest extends AppTestSupport {

	/**
	 * Address that every box built by mailBox reacts to.
	 */
	private static final String SENDER = "leitstelle@example.org";

	/** A box that raises the alarm on mails from SENDER, with these further settings. */
	private static String mailBox(Object... keysAndValues) {
		// The first configure call turns on mail alarms for SENDER. The second applies the
		// caller's alternating key-prefix and value pairs, in the same form as the first call.
		String id = addBox();
		IncomingCallTest.configure(MainConfigActivity.class, id, "alarmbox_email_aktiv_", true, "alarmbox_email_absender_", SENDER);
		IncomingCallTest.configure(MainConfigActivity.class, id, keysAndValues);
		return id;
	}

	/** K-9 reports a received mail; returns the alarm that was started, or null. */
	private static Intent mail(String from, String subject) {
		Intent intent = new Intent("com.fsck.k9.intent.action.EMAIL_RECEIVED", Uri.parse("email://messages/1/INBOX/42"))
				.putExtra("com.fsck.k9.intent.extra.FROM", from)
				.putExtra("com.fsck.k9.intent.extra.SUBJECT", subject);
		// The manifest's filter (action and scheme "email") picks the receiver; Robolectric registers
		// manifest receivers by action only, so its sendBroadcast would not deliver a Uri to it.
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		// Confirms that the manifest filter resolves this intent to MessageReceiver, because the
		// receiver is invoked directly below rather than through a broadcast.
		assertEquals(MessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
		new MessageReceiver().onReceive(app(), intent);
		// Runs the main-looper work queued by onReceive, so any alarm activity has been started
		// before it is read.
		idle();
		// Takes the first started activity, then drains the rest so the next call to mail cannot
		// pick up a leftover start from this one.
		Intent alarm = shadowOf(app()).getNextStartedActivity();
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		return alarm;
	}

	private static boolean alarms(String subject) {
		// A subject alarms exactly when the receiver started some activity.
		return mail(SENDER, subject) != null;
	}

	@Test
	public void mailFromTheSenderWritesHistoryOpensTheAlarmAndNotifies() {
		String id = mailBox("alarmbox_name_", "Feuerwehr", "alarmbox_stichwort_", "Einsatz");
		set(screen(AppSettingsActivity.class, id), "alarmbox_historie_aktiv", true);

		// The From value wraps SENDER in a display name and angle brackets, so the match has to
		// find the address inside them.
		Intent alarm = mail("Leitstelle <" + SENDER + ">", "Einsatz B2 Hauptstr. 1");

		assertEquals(AlarmDialogActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals("Einsatz B2 Hauptstr. 1", alarm.getStringExtra("nachricht"));
		assertEquals(id, alarm.getStringExtra("box"));
		assertEquals("Feuerwehr", alarm.getStringExtra("boxname"));
		// Column 0 of the history row is the database id passed to the alarm as dbid, column 1 is
		// the message and column 5 is the source type.
		String[] row = newestHistoryRow(id);
		assertEquals(String.valueOf(alarm.getLongExtra("dbid", 0)), row[0]);
		assertEquals("Einsatz B2 Hauptstr. 1", row[1]);
		assertEquals("EMAIL", row[5]);
		// Reads the notification the alarm posted under the app's fixed notification id.
		Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(19078201);
		assertEquals(app().getString(R.string.activity_alarm_txt_alarm_von) + " Feuerwehr",
				String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Einsatz B2 Hauptstr. 1", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void anyKeywordMatchesWithoutCaseButOnlyFromTheSender() {
		mailBox("alarmbox_stichwort_", "Brand; THL");

		// With ';' as separator either keyword is enough and case is ignored: "thl" matches THL
		// and "BRAND" matches Brand. A subject with no keyword gives false.
		assertTrue(alarms("thl Verkehrsunfall"));
		assertTrue(alarms("BRAND Scheune"));
		assertFalse(alarms("Dienstabend"));
		// The same matching subject from a different sender starts nothing at all.
		assertNull(mail("info@example.org", "Brand Scheune"));
	}

	@Test
	public void customSeparatorAllKeywordsAndExcludedKeywordsDecide() {
		mailBox("alarmbox_stichwort_", "Brand,THL", "alarmbox_stichwort_trenner_", ",",
				"alarmbox_treffer_stichwort_", true, "alarmbox_no_stichwort_", "Probe,Übung");

		// With ',' as separator and the match-all switch on, both Brand and THL must appear, so
		// "Brand Scheune" fails. An excluded keyword such as Probe or Übung vetoes a subject that
		// otherwise matches fully.
		assertTrue(alarms("Brand THL Person eingeklemmt"));
		assertFalse(alarms("Brand Scheune"));
		assertFalse(alarms("Brand THL Probe"));
		assertFalse(alarms("Brand THL Übung"));
	}
}
