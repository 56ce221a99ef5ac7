/*
 * Drives each per-box settings screen through AppTestSupport's helpers and checks three things.
 * Values must land in shared preferences under the key suffixed with the box id. Summaries must
 * show the stored value or its label. Master switches must enable or disable the entries that
 * depend on them, and several switches also delete their dependents' stored values when turned
 * off. Some checks rebuild a screen to show that enabled states and summaries come from stored
 * preferences when the screen is created, not only from change events.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;

import de.sybenix.alarmbox.gui.config.AnswerConfigActivity;
import de.sybenix.alarmbox.gui.config.ForwardConfigActivity;
import de.sybenix.alarmbox.gui.config.MailConfigActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.NotificationConfigActivity;
import de.sybenix.alarmbox.gui.config.SocialConfigActivity;
import de.sybenix.alarmbox.gui.config.TimerConfigActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

/** The settings screens of one box store under its keys and keep summaries and enabled states in step. */
public class SettingsScreensTest extends AppTestSupport {

	/**
	 * Takes the full key, so callers append the box id themselves.
	 */
	private static Preference pref(PreferenceActivity screen, String key) {
		return screen.findPreference(key);
	}

	private static String summary(PreferenceActivity screen, String key) {
		// String.valueOf turns a null summary into the text "null", so a missing summary fails the
		// comparison instead of throwing.
		return String.valueOf(pref(screen, key).getSummary());
	}

	@Test
	public void mainSettingsAreStoredPerBoxAndTheMailSwitchEnablesTheMailFields() {
		// Adding a first box gives the tested box id 2, which shows that keys use the box's own
		// number rather than a fixed 1.
		addBox();
		String id = addBox();
		MainConfigActivity main = screen(MainConfigActivity.class, id);
		String sender = "alarmbox_email_absender_" + id;
		String keyword = "alarmbox_stichwort_" + id;

		set(main, "alarmbox_name_" + id, "Feuerwehr");
		// The value is stored only under box 2's key, and box 1 gets no name key.
		assertEquals("Feuerwehr", prefs().getString("alarmbox_name_2", null));
		assertFalse(prefs().contains("alarmbox_name_1"));
		assertEquals("Feuerwehr", summary(main, "alarmbox_name_" + id));
		// With no keyword stored, the keyword summary falls back to the default help text.
		assertEquals(string(R.string.pref_cat_allgemein_stichwort_summary), summary(main, keyword));
		// Mail fields start disabled because mail alarms are off for a new box.
		assertFalse(pref(main, sender).isEnabled());

		set(main, "alarmbox_email_aktiv_" + id, true);
		assertTrue(pref(main, sender).isEnabled());
		assertTrue(pref(main, keyword).isEnabled());
		set(main, sender, "leitstelle@example.org");
		assertEquals("leitstelle@example.org", summary(main, sender));
		// A freshly built screen takes the enabled state from the stored switch.
		assertTrue(pref(screen(MainConfigActivity.class, id), sender).isEnabled());

		set(main, "alarmbox_email_aktiv_" + id, false);
		// Switching mail off disables the sender, the keyword and the excluded-keyword entries
		// together.
		assertFalse(pref(main, sender).isEnabled());
		assertFalse(pref(main, keyword).isEnabled());
		assertFalse(pref(main, "alarmbox_no_stichwort_" + id).isEnabled());
	}

	@Test
	public void answerSwitchEnablesItsEntriesAndOffRemovesTheAnswerTextsAndItsOwnValues() {
		String id = addBox();
		AnswerConfigActivity answer = screen(AnswerConfigActivity.class, id);
		String no = "alarmbox_answer_text_nein_" + id;
		// The per-button switch depends on the answer master switch, which starts off.
		assertFalse(pref(answer, "alarmbox_answer_btn_nein_aktiv_" + id).isEnabled());

		set(answer, "alarmbox_answer_" + id, true);
		assertTrue(pref(answer, "alarmbox_answer_btn_nein_aktiv_" + id).isEnabled());
		assertTrue(pref(answer, "alarmbox_forward_" + id).isEnabled());
		// The "no" text stays disabled until its own button switch is on as well, a second level
		// of dependency.
		assertFalse(pref(answer, no).isEnabled());
		set(answer, "alarmbox_answer_btn_nein_aktiv_" + id, true);
		assertTrue(pref(answer, no).isEnabled());
		set(answer, no, "Komme nicht");
		assertEquals("Komme nicht", summary(answer, no));

		set(answer, "alarmbox_answer_" + id, false);
		// Turning the master switch off deletes the stored answer text, not only disables its
		// entry.
		assertFalse(prefs().contains(no));
		assertFalse(pref(answer, no).isEnabled());
		assertFalse(pref(answer, "alarmbox_answer_text_" + id).isEnabled());

		set(answer, "alarmbox_antwort_url_aktiv_" + id, true);
		set(answer, "alarmbox_antwort_url_" + id, "http://example.org/ja");
		assertTrue(pref(answer, "alarmbox_antwort_url_" + id).isEnabled());
		set(answer, "alarmbox_antwort_url_aktiv_" + id, false);
		// The URL switch behaves the same way: off removes the stored URL and disables the entry.
		assertFalse(prefs().contains("alarmbox_antwort_url_" + id));
		assertFalse(pref(answer, "alarmbox_antwort_url_" + id).isEnabled());
	}

	@Test
	public void notificationStoresToneVolumeDurationAndPattern() {
		String id = addBox();
		NotificationConfigActivity notification = screen(NotificationConfigActivity.class, id);

		// Clicking the ringtone entry starts the system ringtone picker for a result. The test
		// then feeds back a picked URI as if the user had chosen it.
		pref(notification, "alarmbox_ringtone_" + id).performClick(notification.getPreferenceScreen());
		Intent picker = shadowOf(notification).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(notification).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// The picked URI is stored in its string form.
		assertEquals(tone.toString(), prefs().getString("alarmbox_ringtone_" + id, null));

		slide(notification, "alarmbox_volume_" + id, 3);
		// The volume slider stores an int, while the list entries below store strings.
		assertEquals(3, prefs().getInt("alarmbox_volume_" + id, -1));
		assertEquals("3", summary(notification, "alarmbox_volume_" + id));

		pick(openDialog(notification, "alarmbox_dauer_" + id), "1 Minute");
		// The list stores the value "60" behind the label "1 Minute" and shows the label as its
		// summary.
		assertEquals("60", prefs().getString("alarmbox_dauer_" + id, null));
		assertEquals("1 Minute", summary(notification, "alarmbox_dauer_" + id));

		pick(openDialog(notification, "alarmbox_muster_vibration_" + id), "Lang");
		// The vibration pattern works the same way: the label Lang is backed by the stored value
		// "l".
		assertEquals("l", prefs().getString("alarmbox_muster_vibration_" + id, null));
		assertEquals("Lang", summary(notification, "alarmbox_muster_vibration_" + id));
		set(notification, "alarmbox_vibration_" + id, false);
		// Turning vibration off removes the stored pattern.
		assertFalse(prefs().contains("alarmbox_muster_vibration_" + id));
		assertFalse(pref(notification, "alarmbox_muster_vibration_" + id).isEnabled());

		set(notification, "alarmbox_ringtone_aktiv_" + id, false);
		assertFalse(pref(notification, "alarmbox_ringtone_" + id).isEnabled());
		assertFalse(pref(notification, "alarmbox_volume_" + id).isEnabled());
		// A rebuilt screen also shows the volume disabled, derived from the stored ringtone
		// switch.
		assertFalse(pref(screen(NotificationConfigActivity.class, id), "alarmbox_volume_" + id).isEnabled());
	}

	@Test
	public void notificationSwitchesEnableTheirEntriesAndOffRemovesTheirValues() {
		String id = addBox();
		NotificationConfigActivity notification = screen(NotificationConfigActivity.class, id);
		// Both entries depend on switches that are off for a new box.
		assertFalse(pref(notification, "alarmbox_name_vorlesen_" + id).isEnabled());
		assertFalse(pref(notification, "alarmbox_retry_dauer_" + id).isEnabled());

		set(notification, "alarmbox_tts_" + id, true);
		set(notification, "alarmbox_name_vorlesen_" + id, true);
		// The personal-name entry needs both text-to-speech and name reading turned on.
		assertTrue(pref(notification, "alarmbox_name_pers_vorlesen_" + id).isEnabled());
		set(notification, "alarmbox_tts_" + id, false);
		// Turning text-to-speech off deletes the name-reading value and disables the remove entry.
		assertFalse(prefs().contains("alarmbox_name_vorlesen_" + id));
		assertFalse(pref(notification, "alarmbox_remove_tts_" + id).isEnabled());

		set(notification, "alarmbox_retry_aktiv_" + id, true);
		assertTrue(pref(notification, "alarmbox_retry_dauer_" + id).isEnabled());
		assertTrue(pref(notification, "alarmbox_retry_counter_" + id).isEnabled());
		slide(notification, "alarmbox_retry_counter_" + id, 4);
		set(notification, "alarmbox_retry_dauer_" + id, "120");
		// The stored "120" shows as "2 Minuten", matching "60" and "1 Minute" above.
		assertEquals("2 Minuten", summary(notification, "alarmbox_retry_dauer_" + id));
		set(notification, "alarmbox_retry_aktiv_" + id, false);
		// Switching retry off deletes both stored retry values, the counter set by the slider and
		// the duration.
		assertFalse(prefs().contains("alarmbox_retry_counter_" + id));
		assertFalse(prefs().contains("alarmbox_retry_dauer_" + id));
		assertFalse(pref(notification, "alarmbox_retry_counter_" + id).isEnabled());

		set(notification, "alarmbox_lautlos_aktiv_" + id, true);
		set(notification, "alarmbox_lautlos_vib_" + id, true);
		set(notification, "alarmbox_lautlos_aktiv_" + id, false);
		// The silent-mode vibration value is removed when its parent switch goes off.
		assertFalse(prefs().contains("alarmbox_lautlos_vib_" + id));
		assertFalse(pref(notification, "alarmbox_lautlos_vib_" + id).isEnabled());
	}

	@Test
	public void flashlightIsOfferedOnlyWhenTheDeviceHasOne() {
		String id = addBox();
		Preference flash = pref(screen(NotificationConfigActivity.class, id), "alarmbox_flashlight_" + id);
		// Robolectric reports no camera flash by default, so the entry is disabled and its summary
		// gives the error text.
		assertFalse(flash.isEnabled());
		assertEquals(string(R.string.pref_cat_benachrichtigung_flashlight_error), String.valueOf(flash.getSummary()));

		// The screen is built again after the feature is added, because the enabled state is
		// checked when a screen is created.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		NotificationConfigActivity notification = screen(NotificationConfigActivity.class, id);
		assertTrue(pref(notification, "alarmbox_flashlight_" + id).isEnabled());
		set(notification, "alarmbox_flashlight_" + id, true);
		assertTrue(prefs().getBoolean("alarmbox_flashlight_" + id, false));
	}

	@Test
	public void forwardMailSwitchEnablesRecipientAndMailScreenWithMaskedPassword() {
		String id = addBox();
		ForwardConfigActivity forward = screen(ForwardConfigActivity.class, id);
		String recipient = "alarmbox_forward_mail_empfaenger_" + id;
		// The nested mail settings screen is the last entry of the forward screen and is fetched
		// by position.
		Preference mailScreen = forward.getPreferenceScreen().getPreference(forward.getPreferenceScreen().getPreferenceCount() - 1);
		assertFalse(pref(forward, recipient).isEnabled());
		assertFalse(mailScreen.isEnabled());

		set(forward, "alarmbox_forward_mail_active_" + id, true);
		assertTrue(pref(forward, recipient).isEnabled());
		set(forward, recipient, "wehr@example.org");
		assertEquals("wehr@example.org", summary(forward, recipient));
		mailScreen.performClick(forward.getPreferenceScreen());
		// Clicking that entry starts MailConfigActivity and passes the box id in the extra
		// alarmboxid.
		Intent next = nextActivity(forward);
		assertEquals(MailConfigActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("alarmboxid"));

		MailConfigActivity mail = screen(MailConfigActivity.class, id);
		set(mail, "alarmbox_smtp_mail_user_" + id, "wehr@example.org");
		set(mail, "alarmbox_smtp_mail_password_" + id, "geheim");
		assertEquals("wehr@example.org", summary(mail, "alarmbox_smtp_mail_user_" + id));
		// The password is stored as entered, but its summary is masked as eight asterisks, also on
		// a rebuilt screen.
		assertEquals("geheim", prefs().getString("alarmbox_smtp_mail_password_" + id, null));
		assertEquals("********", summary(mail, "alarmbox_smtp_mail_password_" + id));
		assertEquals("********", summary(screen(MailConfigActivity.class, id), "alarmbox_smtp_mail_password_" + id));

		set(forward, "alarmbox_forward_mail_active_" + id, false);
		// Switching mail forwarding off deletes the recipient and disables the nested mail screen.
		assertFalse(prefs().contains(recipient));
		assertFalse(mailScreen.isEnabled());

		set(screen(SocialConfigActivity.class, id), "alarmbox_forward_social_system_" + id, true);
		// The social screen stores its system-share switch under the same per-box key pattern.
		assertTrue(prefs().getBoolean("alarmbox_forward_social_system_" + id, false));
	}

	@Test
	public void timerCheckboxEnablesPickersThatStoreTimeAndWeekDays() {
		String id = addBox();
		TimerConfigActivity timer = screen(TimerConfigActivity.class, id);
		String from = "alarmbox_time_von_" + id;
		String days = "alarmbox_time_tage_" + id;
		// The time pickers stay disabled until time control is switched on.
		assertFalse(pref(timer, from).isEnabled());
		assertFalse(pref(timer, days).isEnabled());

		set(timer, "alarmbox_time_aktiv_" + id, true);
		assertTrue(pref(timer, from).isEnabled());
		assertTrue(pref(timer, "alarmbox_time_bis_" + id).isEnabled());
		assertTrue(pref(timer, days).isEnabled());

		pickTime(timer, from, 7, 5);
		// The time is stored as hour:minute without zero padding, so 7 and 5 give "7:5". The
		// summary shows the same text while the 24-hour setting is off.
		assertEquals("7:5", prefs().getString(from, null));
		assertEquals("7:5", summary(timer, from));
		// With the 24-hour setting on, a rebuilt screen formats the same stored value as "07:05".
		// The stored string does not change.
		ShadowSettings.set24HourTimeFormat(true);
		assertEquals("07:05", summary(screen(TimerConfigActivity.class, id), from));

		toggleDays(timer, id, R.id.daypicker_montag, R.id.daypicker_mittwoch);
		// Days are stored as seven flags, each ending in ';', starting with Monday. Monday and
		// Wednesday give "1;0;1;0;0;0;0;".
		assertEquals("1;0;1;0;0;0;0;", prefs().getString(days, null));
		assertEquals(string(R.string.daypicker_txt_montag_kurz) + " " + string(R.string.daypicker_txt_mittwoch_kurz),
				summary(timer, days));

		// The reopened dialog shows the stored days. A change followed by the negative button
		// leaves the stored value unchanged.
		AlertDialog week = openDialog(timer, days);
		assertTrue(((CheckBox) week.findViewById(R.id.daypicker_montag)).isChecked());
		week.findViewById(R.id.daypicker_freitag).performClick();
		press(week, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1;0;1;0;0;0;0;", prefs().getString(days, null));

		set(timer, "alarmbox_time_aktiv_" + id, false);
		// Time control off disables the pickers again.
		assertFalse(pref(timer, from).isEnabled());
	}
}
