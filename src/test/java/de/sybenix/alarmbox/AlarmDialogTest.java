/*
 * Robolectric tests of the alarm dialog. Each test configures a box through its settings screens,
 * raises a test alarm from the start screen's context menu, and checks the dialog's views, the
 * services it starts or stops, the history confirmation and the activities it launches. started
 * and stopped drain Robolectric's queues of service intents, so each call also discards earlier
 * entries. Tests call them before an action to drop what setup produced. The retry test follows
 * the real clock and runs for about ninety seconds.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.gui.AlarmDialogActivity;
import de.sybenix.alarmbox.gui.Startseite;
import de.sybenix.alarmbox.gui.config.AnswerConfigActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.NotificationConfigActivity;
import de.sybenix.alarmbox.gui.config.SocialConfigActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AlarmDialogTest extends AppTestSupport {

	/** The alarm intent the app builds for a test alarm from the start screen's context menu. */
	private static Intent testAlarm() {
		Startseite start = startScreen();
		boxMenu(start, 0, R.string.menu_context_probealarm);
		return nextActivity(start);
	}

	/**
	 * Builds the dialog from the test alarm through setup and calls idle before returning it, as
	 * click does after each click.
	 */
	private static AlarmDialogActivity alarm() {
		AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, testAlarm()).setup().get();
		idle();
		return dialog;
	}

	/**
	 * Drains every service start recorded since the last drain, oldest first. Tests can therefore
	 * check the start order by index.
	 */
	private static List<Intent> started() {
		List<Intent> out = new ArrayList<>();
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			out.add(i);
		}
		return out;
	}

	/** Simple names of the services stopped since the last call. */
	private static String stopped() {
		StringBuilder out = new StringBuilder();
		for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
			// Each short class name is followed by one space, so expected values look like
			// ".services.AudioService .services.VibrationService " with a trailing space.
			out.append(i.getComponent().getShortClassName()).append(' ');
		}
		return out.toString();
	}

	/**
	 * Walks every history row returned for "1" and returns column 4 of the row whose column 0
	 * equals dbid. It returns null when no row matches. If several rows match, the last one wins.
	 */
	private static String confirmedAt(long dbid) {
		HistorieDBAdapter db = new HistorieDBAdapter(app()).open();
		Cursor row = db.fetchAllHistorie("1");
		String confirmed = null;
		while (row.moveToNext()) {
			if (row.getLong(0) == dbid) {
				confirmed = row.getString(4);
			}
		}
		row.close();
		db.close();
		return confirmed;
	}

	private static void click(AlarmDialogActivity dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void alarmShowsTheMessageAsDialogAndStartsSoundVibrationAndFlashlight() {
		// Flash support must be declared before the flashlight option is set; the next test shows
		// that the setting is otherwise dropped when the alarm starts.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		String id = addBox();
		set(screen(MainConfigActivity.class, id), "alarmbox_name_" + id, "Feuerwehr");
		NotificationConfigActivity notification = screen(NotificationConfigActivity.class, id);
		set(notification, "alarmbox_muster_vibration_" + id, "mk");
		set(notification, "alarmbox_flashlight_" + id, true);

		AlarmDialogActivity dialog = alarm();

		assertEquals(app().getString(R.string.activity_alarm_txt_alarm_von) + " Feuerwehr",
				((TextView) dialog.findViewById(R.id.alert_headline)).getText().toString());
		assertEquals(app().getString(R.string.txt_probealarm),
				((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
		// Without fullscreen, the alarm is a floating dialog window. It has no answer field, and
		// the phone button and confirm checkbox stay invisible.
		assertTrue(dialog.getWindow().isFloating());
		assertNull(dialog.findViewById(R.id.alert_answer));
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.alarmdialog_btn_phoneall).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.alarmdialog_cb_save).getVisibility());
		List<Intent> services = started();
		// Exactly three starts in this order: audio with the id, message and box name extras,
		// vibration with the chosen code, then flashlight.
		assertEquals(3, services.size());
		assertEquals(".services.AudioService", services.get(0).getComponent().getShortClassName());
		assertEquals(id, services.get(0).getStringExtra("id"));
		assertEquals(app().getString(R.string.txt_probealarm), services.get(0).getStringExtra("nachricht"));
		assertEquals("Feuerwehr", services.get(0).getStringExtra("boxname"));
		assertEquals(".services.VibrationService", services.get(1).getComponent().getShortClassName());
		assertEquals("mk", services.get(1).getStringExtra("vib_type"));
		assertEquals(".services.FlashlightService", services.get(2).getComponent().getShortClassName());
	}

	@Test
	public void flashlightSettingIsDroppedWhenThePhoneHasNoFlash() {
		PackageManager pm = app().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		String id = addBox();
		set(screen(NotificationConfigActivity.class, id), "alarmbox_flashlight_" + id, true);
		// Switching flash support off after configuring shows that the alarm drops the stored
		// flashlight setting instead of starting the service. Only audio and vibration start.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);

		alarm();

		assertEquals(2, started().size());
		assertFalse(prefs().contains("alarmbox_flashlight_" + id));
	}

	@Test
	public void answerButtonsConfirmTheAlarmOpenTheUrlShareAndClose() {
		String id = addBox();
		AnswerConfigActivity answer = screen(AnswerConfigActivity.class, id);
		set(answer, "alarmbox_answer_" + id, true);
		set(answer, "alarmbox_answer_text_" + id, "Bin unterwegs");
		set(answer, "alarmbox_antwort_url_aktiv_" + id, true);
		set(answer, "alarmbox_antwort_url_" + id, "http://example.org/antwort");
		set(screen(MainConfigActivity.class, id), "alarmbox_alarm_fullscreen_" + id, true);
		set(screen(SocialConfigActivity.class, id), "alarmbox_forward_social_system_" + id, true);

		// Each of the three buttons is checked in its own pass. Every pass raises its own test
		// alarm, whose dbid extra names the history row to check.
		for (int button : new int[] { R.id.alarmdialog_btn_ok, R.id.alarmdialog_btn_nok, R.id.alarmdialog_btn_beenden }) {
			Intent alarm = testAlarm();
			AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, alarm).setup().get();
			// Fullscreen is on for this box, so the window is not floating.
			assertFalse(dialog.getWindow().isFloating());
			assertEquals("Bin unterwegs", ((EditText) dialog.findViewById(R.id.alert_answer)).getText().toString());
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.alarmdialog_btn_nok).getVisibility());
			// Discards stops from setup and from earlier passes, so only the click's stops are
			// compared.
			stopped();

			click(dialog, button);

			// Every answer button stops audio, flashlight and vibration in this order, confirms
			// the history row and sets alarmbox_alarm_aktiv to false.
			assertEquals(".services.AudioService .services.FlashlightService .services.VibrationService ", stopped());
			assertNotNull(confirmedAt(alarm.getLongExtra("dbid", 0)));
			assertFalse(prefs().getBoolean("alarmbox_alarm_aktiv", true));
			// the latest started activity comes first: the share follows the URL
			Intent share = nextActivity(dialog);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals(app().getString(R.string.txt_probealarm), share.getStringExtra(Intent.EXTRA_TEXT));
			Intent url = nextActivity(dialog);
			assertEquals(Intent.ACTION_VIEW, url.getAction());
			assertEquals("http://example.org/antwort", url.getDataString());
			assertTrue(dialog.isFinishing());
		}
	}

	@Test
	public void phoneButtonIsShownWhenEnabledAndDialsTheAnswerNumber() {
		String id = addBox();
		AnswerConfigActivity answer = screen(AnswerConfigActivity.class, id);
		set(answer, "alarmbox_phonecall_answer_aktiv_" + id, true);
		set(answer, "alarmbox_phonecall_answer_nummer_" + id, "0711123456");
		Intent alarm = testAlarm();
		AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, alarm).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.alarmdialog_btn_phoneall).getVisibility());

		click(dialog, R.id.alarmdialog_btn_phoneall);

		// The phone button only prefills the number with ACTION_DIAL. It also confirms the alarm
		// and finishes the dialog.
		Intent dial = nextActivity(dialog);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0711123456", dial.getDataString());
		assertNotNull(confirmedAt(alarm.getLongExtra("dbid", 0)));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void safeConfirmKeepsTheButtonsDisabledUntilTheCheckboxIsTicked() {
		String id = addBox();
		set(screen(AnswerConfigActivity.class, id), "alarmbox_answer_" + id, true);
		set(screen(MainConfigActivity.class, id), "alarmbox_sicher_bestaetigen_" + id, true);
		AlarmDialogActivity dialog = alarm();
		int[] buttons = { R.id.alarmdialog_btn_ok, R.id.alarmdialog_btn_nok, R.id.alarmdialog_btn_beenden };
		// With safe confirm on, the checkbox is shown and all three answer buttons start disabled.
		// Ticking it enables them, and unticking disables them again.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.alarmdialog_cb_save).getVisibility());
		for (int button : buttons) {
			assertFalse(dialog.findViewById(button).isEnabled());
		}

		click(dialog, R.id.alarmdialog_cb_save);
		for (int button : buttons) {
			assertTrue(dialog.findViewById(button).isEnabled());
		}
		click(dialog, R.id.alarmdialog_cb_save);
		assertFalse(dialog.findViewById(R.id.alarmdialog_btn_beenden).isEnabled());
	}

	@Test
	public void soundOffStopsSoundAndVibrationButKeepsTheDialogOpen() {
		addBox();
		Intent alarm = testAlarm();
		AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, alarm).setup().get();

		click(dialog, R.id.alarmdialog_btn_ton_aus);

		// Sound off stops only audio and vibration and confirms the alarm, but the dialog stays
		// open.
		assertEquals(".services.AudioService .services.VibrationService ", stopped());
		assertNotNull(confirmedAt(alarm.getLongExtra("dbid", 0)));
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void closingTheDialogWithoutAnAnswerStopsSoundVibrationAndFlashlight() {
		addBox();
		ActivityController<AlarmDialogActivity> dialog = Robolectric.buildActivity(AlarmDialogActivity.class, testAlarm()).setup();
		// Drops stops recorded during setup.
		stopped();

		dialog.get().onBackPressed();
		// The stops are checked only after destroy, so this test does not show which lifecycle
		// step issues them.
		dialog.pause().stop().destroy();

		assertEquals(".services.AudioService .services.VibrationService .services.FlashlightService ", stopped());
	}

	/**
	 * The timer compares the real clock (java.util) while its ticks follow the looper, so this runs
	 * the looper for a minute and a half of real time.
	 */
	@Test
	public void retryTimerPausesThenRingsAgainAsAtFirstAlsoWithTheScreenOff() throws Exception {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		String id = addBox();
		NotificationConfigActivity settings = screen(NotificationConfigActivity.class, id);
		set(settings, "alarmbox_dauer_" + id, "30 sekunden");
		set(settings, "alarmbox_retry_aktiv_" + id, true);
		set(settings, "alarmbox_retry_dauer_" + id, "30");
		slide(settings, "alarmbox_retry_counter_" + id, 1);
		long begin = System.currentTimeMillis();
		// The dialog is paused and stopped right after setup, as with the screen off, and the
		// timer must keep running.
		Robolectric.buildActivity(AlarmDialogActivity.class, testAlarm()).setup().pause().stop();
		// Drains the starts and stops of the first ring.
		started();
		stopped();

		// With a 30 s ring, a 30 s pause and one retry, the phases are: ring from 0 to 30 s, pause
		// from 30 to 60 s, second ring from 60 to 90 s. The checkpoints at 29, 45, 62 and 92 s
		// each fall well inside one phase.
		runUntil(begin + 29000);
		assertEquals("", stopped());
		runUntil(begin + 45000);
		assertTrue(stopped().contains("AudioService"));
		assertTrue("the pause lasts its 30 seconds", started().isEmpty());

		runUntil(begin + 62000);
		List<Intent> ringAgain = started();
		// The second ring starts audio and vibration again, in the same order as the first.
		assertEquals(2, ringAgain.size());
		assertEquals(".services.AudioService", ringAgain.get(0).getComponent().getShortClassName());
		assertEquals(".services.VibrationService", ringAgain.get(1).getComponent().getShortClassName());

		runUntil(begin + 92000);
		assertTrue(stopped().contains("AudioService"));
		// After the single retry no task is left on the main looper, so no third ring is
		// scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** Lets the timer tick once a second of looper time until the real clock reaches the time. */
	private static void runUntil(long time) throws InterruptedException {
		// Each pass sleeps 200 ms of real time and advances looper time by one second, so about
		// five ticks fall into each real second. The loop ends only when the wall clock passes the
		// target.
		while (System.currentTimeMillis() < time) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
