/*
 * Each test starts from the app settings activity, clicks an entry found by its title text and
 * builds the activity it launched. It then checks stored preferences, dialogs, the status-bar
 * notification or the backup file. Backup and recover go through the bundled file dialog.
 * chooseFile plays the user's part and hands the dialog's result back to BackupManager, so the
 * same result path runs as in the app. Once a password is set, the password screen first opens a
 * prompt AlertDialog, which answerPrompt fills in and confirms.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lamerman.FileDialog;

import de.sybenix.alarmbox.backup.BackupManager;
import de.sybenix.alarmbox.gui.PasswordDialog;
import de.sybenix.alarmbox.gui.config.AppSettingsActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.NotificationConfigActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app settings with password, status-bar notification, history switch, backup and recover. */
public class AppSettingsTest extends AppTestSupport {

	/**
	 * Id of the status-bar notification; getNotification finds it only if this equals the id the
	 * app posts under.
	 */
	private static final int NOTIFICATION_ID = 1229222010;

	private static AppSettingsActivity settings() {
		return Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
	}

	/**
	 * Depth-first search by title text. Nested groups are searched recursively, the first match in
	 * order wins, and null means no entry carries that title.
	 */
	private static Preference entry(PreferenceGroup group, int titleId) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (string(titleId).equals(String.valueOf(p.getTitle()))) {
				return p;
			}
			if (p instanceof PreferenceGroup && entry((PreferenceGroup) p, titleId) != null) {
				return entry((PreferenceGroup) p, titleId);
			}
		}
		return null;
	}

	/** Clicks a settings entry and launches the activity it starts. */
	private static <T extends Activity> T open(AppSettingsActivity settings, int titleId, Class<T> type) {
		// Clicking with the screen fires the entry's intent. The class check makes a wrong title
		// fail before the activity is built.
		entry(settings.getPreferenceScreen(), titleId).performClick(settings.getPreferenceScreen());
		Intent intent = nextActivity(settings);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static PasswordDialog passwordDialog() {
		return open(settings(), R.string.pref_cat_app_password_title, PasswordDialog.class);
	}

	private static void enter(PasswordDialog dialog, String first, String second) {
		((EditText) dialog.findViewById(R.id.EditText_Pwd1)).setText(first);
		((EditText) dialog.findViewById(R.id.EditText_Pwd2)).setText(second);
		dialog.findViewById(R.id.buttonOK).performClick();
	}

	/**
	 * Types into the latest dialog's custom view, which is cast to EditText, and presses its
	 * positive button.
	 */
	private static void answerPrompt(String input) {
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(prompt).getView()).setText(input);
		press(prompt, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void passwordIsStoredOnlyWhenBothInputsMatch() {
		PasswordDialog dialog = passwordDialog();

		// Mismatched inputs show the failure text, store neither key and leave the screen open.
		enter(dialog, "geheim", "geheimer");
		assertEquals(string(R.string.settings_password_message_fail),
				((TextView) dialog.findViewById(R.id.TextView_PwdProblem)).getText().toString());
		assertFalse(prefs().contains("alarmbox_password_aktiv"));
		assertFalse(prefs().contains("alarmbox_password"));
		assertFalse(dialog.isFinishing());

		// Matching inputs with a trailing space store the password trimmed, as "geheim", set the
		// flag and close the screen.
		enter(dialog, "geheim ", "geheim ");
		assertTrue(prefs().getBoolean("alarmbox_password_aktiv", false));
		assertEquals("geheim", prefs().getString("alarmbox_password", null));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void setPasswordIsAskedForBeforeItCanBeDeleted() {
		enter(passwordDialog(), "geheim", "geheim");

		PasswordDialog dialog = passwordDialog();
		// With a password set, the edit fields appear only after the prompt is answered correctly.
		// A wrong answer shows the wrong-password message and keeps them hidden.
		assertNull(dialog.findViewById(R.id.EditText_Pwd1));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.settings_password), shadowOf(prompt).getTitle());
		answerPrompt("falsch");
		assertEquals(string(R.string.settings_password_wrong), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertNull(dialog.findViewById(R.id.EditText_Pwd1));

		answerPrompt("geheim");
		assertNotNull(dialog.findViewById(R.id.EditText_Pwd1));
		// Delete sets the flag to false and removes the password. A new password screen then
		// offers the fields at once.
		dialog.findViewById(R.id.buttonDelete).performClick();
		assertFalse(prefs().getBoolean("alarmbox_password_aktiv", true));
		assertFalse(prefs().contains("alarmbox_password"));
		assertTrue(dialog.isFinishing());
		assertNotNull(passwordDialog().findViewById(R.id.EditText_Pwd1));
	}

	@Test
	public void notificationCheckboxPostsAndCancelsTheStatusBarNotificationAndHistoryIsSwitched() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		AppSettingsActivity settings = settings();

		set(settings, "show_widget_notification", true);
		// The posted notification carries the widget-mode-on string as its ticker text. Unticking
		// the checkbox cancels it again.
		assertNotNull(shadowOf(manager).getNotification(NOTIFICATION_ID));
		assertEquals(string(R.string.activity_widget_mode_on),
				String.valueOf(shadowOf(manager).getNotification(NOTIFICATION_ID).tickerText));
		set(settings, "show_widget_notification", false);
		assertNull(shadowOf(manager).getNotification(NOTIFICATION_ID));

		set(settings, "alarmbox_historie_aktiv", true);
		assertTrue(prefs().getBoolean("alarmbox_historie_aktiv", false));
		set(settings, "alarmbox_historie_aktiv", false);
		assertFalse(prefs().getBoolean("alarmbox_historie_aktiv", true));
	}

	/** Runs the file dialog that BackupManager started as a user would and hands its result back. */
	private static Intent chooseFile(BackupManager manager, String fileName) {
		// BackupManager must have asked FileDialog for a result, starting in the folder named
		// after the app on external storage.
		ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(FileDialog.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(new File(Environment.getExternalStorageDirectory(), string(R.string.app_name)).getAbsolutePath(),
				request.intent.getStringExtra(FileDialog.START_PATH));
		FileDialog files = Robolectric.buildActivity(FileDialog.class, request.intent).setup().get();
		// Without a file name, the Button found in the dialog is pressed, which the backup uses to
		// choose a folder. Otherwise the named entry of the file list is clicked.
		if (fileName == null) {
			find(files.getWindow().getDecorView(), Button.class).performClick();
		} else {
			ListView list = find(files.getWindow().getDecorView(), ListView.class);
			List<String> offered = new ArrayList<>();
			for (int i = 0; i < list.getCount(); i++) {
				offered.add(String.valueOf(list.getItemAtPosition(i)));
			}
			// notizen.txt is created by the recover test as a file that is not a backup, so the
			// list offered must leave it out.
			assertFalse(offered.contains("notizen.txt"));
			shadowOf(list).performItemClick(offered.indexOf(fileName));
		}
		assertTrue(files.isFinishing());
		// Passes the file dialog's result code and intent to BackupManager as if that dialog had
		// returned, then idles so the backup or recover finishes.
		shadowOf(manager).receiveResult(request.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		idle();
		return request.intent;
	}

	private static BackupManager startBackupManager(int titleId) {
		return open(settings(), titleId, BackupManager.class);
	}

	@Test
	public void backupWritesEveryBoxIntoAnXmlFileInTheChosenFolder() throws Exception {
		String first = addBox();
		set(screen(MainConfigActivity.class, first), "alarmbox_name_" + first, "Feuerwehr");
		String second = addBox();
		set(screen(MainConfigActivity.class, second), "alarmbox_aktiv_" + second, false);

		BackupManager manager = startBackupManager(R.string.pref_cat_app_backup_title);
		// The backup request allows choosing a directory.
		assertTrue(chooseFile(manager, null).getBooleanExtra(FileDialog.CAN_SELECT_DIR, false));

		File folder = Environment.getExternalStorageDirectory();
		// The file is written directly into the external storage root, and exactly one file there
		// ends with the backup suffix.
		File[] written = folder.listFiles((dir, name) -> name.endsWith("_backup_alarmbox_.xml"));
		assertEquals(1, written.length);
		String xml = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<alarmboxen anzahl=\"2\">"));
		assertTrue(xml.contains("<key id=\"alarmbox_name_1\" value=\"Feuerwehr\" type=\"string\" />"));
		assertTrue(xml.contains("<key id=\"alarmbox_aktiv_2\" value=\"false\" type=\"boolean\" />"));
		// Splitting on the tag yields one more piece than there are occurrences, so two alarmbox
		// elements give three pieces.
		assertEquals(2, xml.split("<alarmbox>").length - 1);
		assertEquals(string(R.string.backup_OK), ShadowToast.getTextOfLatestToast());
		assertTrue(manager.isFinishing());
	}

	@Test
	public void recoverBringsBackTheSettingsOfTheBackup() throws Exception {
		String id = addBox();
		MainConfigActivity main = screen(MainConfigActivity.class, id);
		set(main, "alarmbox_name_" + id, "Feuerwehr");
		set(main, "alarmbox_aktiv_" + id, false);
		slide(screen(NotificationConfigActivity.class, id), "alarmbox_volume_" + id, 3);
		chooseFile(startBackupManager(R.string.pref_cat_app_backup_title), null);
		// Takes the name of the backup just written. notizen.txt is added afterwards, so the file
		// list then also holds a non-XML file.
		String backup = Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".xml"))[0];
		new File(Environment.getExternalStorageDirectory(), "notizen.txt").createNewFile();

		set(main, "alarmbox_name_" + id, "Rettungsdienst");
		set(main, "alarmbox_aktiv_" + id, true);
		slide(screen(NotificationConfigActivity.class, id), "alarmbox_volume_" + id, 5);
		// After the backup, the name, the active flag and the volume are changed and a second box
		// is added. Recover must undo all of this.
		addBox();
		BackupManager manager = startBackupManager(R.string.pref_cat_app_recover_title);
		chooseFile(manager, backup);

		assertEquals("Feuerwehr", prefs().getString("alarmbox_name_" + id, null));
		assertFalse(prefs().getBoolean("alarmbox_aktiv_" + id, true));
		assertEquals(3, prefs().getInt("alarmbox_volume_" + id, 0));
		// The box count is back to the single box stored in the backup.
		assertEquals(1, prefs().getInt("count_alarmbox", 0));
		assertEquals(string(R.string.recover_OK), ShadowToast.getTextOfLatestToast());
		assertTrue(manager.isFinishing());
	}
}
