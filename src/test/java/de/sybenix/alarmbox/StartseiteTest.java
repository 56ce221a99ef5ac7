/*
 * Exercises the start screen: the box list with each row's text and enabled icon, and the
 * changelog dialog shown only once. It also covers tapping to toggle a box, every row context-menu
 * action, the password prompt, and the options menu items. Each test sets boxes up through
 * settings screens, opens the screen with startScreen, and reads back started intents, dialogs,
 * toasts and stored preferences. The private helpers wrap Robolectric shadows for the list, its
 * rows, row icons, the latest dialog and the password prompts.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import de.sybenix.alarmbox.gui.AlarmDialogActivity;
import de.sybenix.alarmbox.gui.HistorieActivity;
import de.sybenix.alarmbox.gui.PasswordDialog;
import de.sybenix.alarmbox.gui.Startseite;
import de.sybenix.alarmbox.gui.config.AppSettingsActivity;
import de.sybenix.alarmbox.gui.config.KonfigurationActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.TimerConfigActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartseiteTest extends AppTestSupport {

	private static ListView list(Activity start) {
		return start.findViewById(R.id.ListView);
	}

	private static View row(Activity start, int position) {
		// getChildAt returns laid-out row views, so a position refers to a row currently on
		// screen.
		return list(start).getChildAt(position);
	}

	private static void tap(Activity start) {
		// Clicks position 0, then idles so queued main-looper work runs before the checks.
		shadowOf(list(start)).performItemClick(0);
		idle();
	}

	private static int icon(View row) {
		// Returns the resource id the row's icon drawable was created from, so it can be compared
		// with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.listview_icon)).getDrawable()).getCreatedFromResId();
	}

	private static ShadowAlertDialog latestDialog() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
	}

	@Test
	public void startScreenListsTheBoxesWithAdAndShowsTheChangelogOnceAVersion() {
		String id = addBox();
		MainConfigActivity main = screen(MainConfigActivity.class, id);
		set(main, "alarmbox_name_" + id, "Feuerwehr");
		set(main, "alarmbox_nummer_" + id, "0171*");
		set(main, "alarmbox_stichwort_" + id, "Einsatz");
		addBox();

		Startseite start = startScreen();

		assertEquals(2, list(start).getCount());
		// The first row lists name, number, keyword and time-control state. The unconfigured
		// second box shows "nicht konfiguriert" as its number.
		assertTrue(texts(row(start, 0)).contains("Alarmbox Feuerwehr\nNummer: 0171*\nStichwort: Einsatz\nZeitsteuerung: inaktiv"));
		assertTrue(texts(row(start, 1)).contains("Nummer: nicht konfiguriert"));
		assertEquals(R.drawable.enable, icon(row(start, 0)));
		assertEquals("Anzeige\n", texts(start.findViewById(R.id.adViewStartseite)));
		// The first start shows the changelog dialog, and its message begins with the current
		// version text.
		assertEquals(string(R.string.changelog_title), latestDialog().getTitle());
		assertTrue(latestDialog().getMessage().toString().startsWith("1.3"));

		// After the dialog record is reset, a second start shows no dialog, so the changelog
		// appears only once per version.
		ShadowDialog.reset();
		startScreen();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void addButtonOpensTheConfigurationThatCreatesTheNextBox() {
		addBox();
		Startseite start = startScreen();

		start.findViewById(R.id.btn_add_konfig).performClick();
		Intent intent = nextActivity(start);
		assertEquals(KonfigurationActivity.class.getName(), intent.getComponent().getClassName());

		// recreate simulates a configuration change. The box count staying at 2 shows the new box
		// is created once, not again when the activity is recreated.
		KonfigurationActivity konfiguration = Robolectric.buildActivity(KonfigurationActivity.class, intent).setup().recreate().get();
		assertEquals("rotating keeps the new box", 2, prefs().getInt("count_alarmbox", 0));
		// ad entry plus the six settings screens, each for box 2
		assertEquals(7, konfiguration.getPreferenceScreen().getPreferenceCount());
		// Index 5 is the timer screen, and its intent carries the new box's id "2" in alarmboxid.
		Intent timer = konfiguration.getPreferenceScreen().getPreference(5).getIntent();
		assertEquals(TimerConfigActivity.class.getName(), timer.getComponent().getClassName());
		assertEquals("2", timer.getStringExtra("alarmboxid"));
	}

	@Test
	public void tapTogglesTheBoxUnlessTimeControlIsOn() {
		String id = addBox();
		Startseite start = startScreen();

		tap(start);
		// The getBoolean default of true makes a missing key fail the check, so the tap must have
		// written false.
		assertFalse(prefs().getBoolean("alarmbox_aktiv_" + id, true));
		assertEquals(R.drawable.disable, icon(row(start, 0)));
		tap(start);
		assertEquals(R.drawable.enable, icon(row(start, 0)));

		set(screen(TimerConfigActivity.class, id), "alarmbox_time_aktiv_" + id, true);
		// With time control on, a tap leaves the box active and only shows a toast.
		tap(start);
		assertTrue(prefs().getBoolean("alarmbox_aktiv_" + id, false));
		assertEquals(string(R.string.dialog_zeitsteuerung), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testAlarmWritesHistoryAndOpensTheAlarm() {
		String id = addBox();
		set(screen(MainConfigActivity.class, id), "alarmbox_name_" + id, "Feuerwehr");
		Startseite start = startScreen();

		boxMenu(start, 0, R.string.menu_context_probealarm);

		Intent alarm = nextActivity(start);
		assertEquals(AlarmDialogActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(string(R.string.txt_probealarm), alarm.getStringExtra("nachricht"));
		assertEquals("Feuerwehr", alarm.getStringExtra("boxname"));
		// The test alarm is recorded in history with type SMS, and the app-wide alarm-active flag
		// is set.
		String[] history = newestHistoryRow(id);
		assertEquals(String.valueOf(alarm.getLongExtra("dbid", 0)), history[0]);
		assertEquals("SMS", history[5]);
		assertTrue(prefs().getBoolean("alarmbox_alarm_aktiv", false));
	}

	@Test
	public void contactIsLinkedFromThePickerAndUnlinkedAfterConfirming() {
		// Installs a stubbed contact whose ID, NAME and NUMBER the checks compare against.
		ContactsStub.install();
		String id = addBox();
		Startseite start = startScreen();

		boxMenu(start, 0, R.string.menu_context_contact_add);
		Intent picker = nextActivity(start);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Feeds back a contact URI built from the stub's id as the picker's result.
		shadowOf(start).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(ContactsStub.ID))));
		idle();

		// Linking stores the contact id and copies the contact's name into the box. The row then
		// shows the contact's number.
		assertEquals(ContactsStub.ID, prefs().getString("alarmbox_contactid_" + id, null));
		assertEquals(ContactsStub.NAME, prefs().getString("alarmbox_name_" + id, null));
		assertTrue(texts(row(start, 0)).contains("Nummer: " + ContactsStub.NUMBER));

		boxMenu(start, 0, R.string.menu_context_contact_remove);
		// Unlinking happens only after the confirmation dialog's positive button, and it removes
		// the stored contact id.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(prefs().getString("alarmbox_contactid_" + id, null));
	}

	@Test
	public void copyAddsABoxAndDeleteGivesTheFreedNumberToTheLastBox() {
		String first = addBox();
		set(screen(MainConfigActivity.class, first), "alarmbox_name_" + first, "Erste");
		String second = addBox();
		set(screen(MainConfigActivity.class, second), "alarmbox_name_" + second, "Zweite");
		Startseite start = startScreen();

		boxMenu(start, 0, R.string.menu_context_copy);
		// Copying row 0 creates box 3, which carries the first box's name.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, prefs().getInt("count_alarmbox", 0));
		assertEquals("Erste", prefs().getString("alarmbox_name_3", null));

		boxMenu(start, 1, R.string.menu_context_delete);
		// Deleting row 1, box 2, moves the last box's settings into number 2. The numbers stay
		// 1..count without a gap, and the keys for 3 are gone.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, prefs().getInt("count_alarmbox", 0));
		assertEquals("Erste", prefs().getString("alarmbox_name_2", null));
		assertFalse(prefs().contains("alarmbox_name_3"));
		assertEquals(2, list(start).getCount());
	}

	@Test
	public void contextMenuOpensTheBoxConfigurationAndItsHistory() {
		String id = addBox();
		Startseite start = startScreen();

		boxMenu(start, 0, R.string.menu_context_config);
		Intent config = nextActivity(start);
		assertEquals(KonfigurationActivity.class.getName(), config.getComponent().getClassName());
		assertEquals(id, config.getStringExtra("alarmboxid"));

		boxMenu(start, 0, R.string.menu_context_historie);
		Intent history = nextActivity(start);
		assertEquals(HistorieActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(id, history.getStringExtra("alarmboxid"));
	}

	@Test
	public void passwordIsAskedAtStartAgainWhenWrongAndCancelCloses() {
		PasswordDialog password = Robolectric.buildActivity(PasswordDialog.class).setup().get();
		((EditText) password.findViewById(R.id.EditText_Pwd1)).setText("geheim");
		((EditText) password.findViewById(R.id.EditText_Pwd2)).setText("geheim");
		password.findViewById(R.id.buttonOK).performClick();

		Startseite start = startScreen();
		assertEquals("one prompt, not one each from onCreate and onResume", 1, prompts().size());
		AlertDialog prompt = prompts().get(0);
		// A wrong entry opens a new prompt with the wrong-password message and leaves the entry
		// flag false.
		promptInput(prompt).setText("falsch");
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.settings_password_wrong), shadowOf(again).getMessage());
		assertFalse(prefs().getBoolean("alarmbox_password_entry_ok", false));

		promptInput(again).setText("geheim");
		press(again, DialogInterface.BUTTON_POSITIVE);
		// The correct entry sets the flag and closes every prompt.
		assertTrue(prefs().getBoolean("alarmbox_password_entry_ok", false));
		assertTrue(prompts().isEmpty());

		// A new start screen asks again. Its negative button finishes only that new activity, and
		// the earlier one stays open.
		Startseite next = startScreen();
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(next.isFinishing());
		assertFalse(start.isFinishing());
	}

	/** The password prompts on screen. */
	private static List<AlertDialog> prompts() {
		// Keeps only the dialogs still showing with the password title, so dismissed prompts are
		// not counted.
		return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
				&& string(R.string.settings_password).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
				.map(dialog -> (AlertDialog) dialog).collect(Collectors.toList());
	}

	private static EditText promptInput(AlertDialog prompt) {
		// The prompt's custom view is the password field itself.
		return (EditText) shadowOf(prompt).getView();
	}

	@Test
	public void menuOpensSettingsChangelogInfoAndEnds() {
		Startseite start = startScreen();

		shadowOf(start).clickMenuItem(R.id.main_menu_settings);
		assertEquals(AppSettingsActivity.class.getName(), nextActivity(start).getComponent().getClassName());

		shadowOf(start).clickMenuItem(R.id.main_menu_changelog);
		assertEquals(string(R.string.changelog_full_title), latestDialog().getTitle());
		// The full changelog also contains older sections, each introduced after a blank line.
		assertTrue(latestDialog().getMessage().toString().contains("\n\n1.0\n"));

		shadowOf(start).clickMenuItem(R.id.main_menu_info);
		assertEquals("Alarmbox 1.3", latestDialog().getTitle());
		assertTrue(texts(latestDialog().getView()).contains(string(R.string.about)));

		shadowOf(start).clickMenuItem(R.id.main_menu_end);
		// The end item finishes the start screen.
		assertTrue(start.isFinishing());
	}

	@Test
	public void sendLogSharesTheLogFileThroughTheFileProvider() {
		Startseite start = startScreen();

		shadowOf(start).clickMenuItem(R.id.main_menu_sendlog);

		// The log is offered through a chooser that wraps an ACTION_SEND intent. Its stream is a
		// content URI under the app's FileProvider authority.
		Intent chooser = nextActivity(start);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("content://de.sybenix.alarmbox.provider/external_files/logcat-alarmbox.txt",
				String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	@Test
	public void donateAndRateOpenTheStoreOrRememberTheRefusal() {
		Startseite start = startScreen();

		shadowOf(start).clickMenuItem(R.id.main_menu_market);
		assertEquals(string(R.string.dialog_donate_titel), latestDialog().getTitle());
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the donate dialog opens the store page of the donate package, and the rate
		// dialog opens the app's own page.
		assertEquals("market://details?id=de.sybenix.alarmbox.donate", nextActivity(start).getDataString());

		shadowOf(start).clickMenuItem(R.id.main_menu_rate);
		assertEquals(string(R.string.dialog_rater_titel), latestDialog().getTitle());
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=de.sybenix.alarmbox", nextActivity(start).getDataString());

		shadowOf(start).clickMenuItem(R.id.main_menu_rate);
		// The neutral button on the rate dialog starts nothing and stores no dontshowagain key.
		// The negative button on the donate dialog stores its refusal flag as true.
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertNull(nextActivity(start));
		assertTrue(prefs().getAll().keySet().stream().noneMatch(k -> k.contains("dontshowagain")));
		shadowOf(start).clickMenuItem(R.id.main_menu_market);
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("alarmbox_donate_dontshowagain", false));
	}
}
