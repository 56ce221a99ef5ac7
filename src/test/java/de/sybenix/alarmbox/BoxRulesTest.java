/*
 * Checks the rules that decide whether a box raises an alarm, and how removing or copying a box
 * renumbers its preference keys. Each test builds boxes with addBox and the settings screens, then
 * calls AlarmboxHelper directly and checks its answers or the preferences it leaves. Time windows
 * are given as hour offsets from the current clock.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.os.SystemClock;

import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.NotificationConfigActivity;
import de.sybenix.alarmbox.gui.config.TimerConfigActivity;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.KontaktHelper;

import java.util.Calendar;

import org.junit.Test;

public class BoxRulesTest extends AppTestSupport {

	/** 2024-01-01 12:00 UTC, a Monday. */
	private static final long MONDAY_NOON = 1704110400000L;

	private static boolean active(String id) {
		return AlarmboxHelper.isBoxActive(Integer.parseInt(id), app());
	}

	/**
	 * The assertions read 0 as time control off or without times, 1 as now inside the window and 2
	 * as now outside it.
	 */
	private static int byTime(String id) {
		return AlarmboxHelper.isBoxActiveByTime(Integer.parseInt(id), app());
	}

	private static void ringer(int mode) {
		app().getSystemService(AudioManager.class).setRingerMode(mode);
	}

	/** Turns time control on with a window given in hours from now (real time, as the rule reads it). */
	private static TimerConfigActivity timeControl(String id, int fromHours, int toHours) {
		// Both ends keep the current minute. At 14:30 with offsets -1 and 1 the window runs from
		// 13:30 to 15:30, and pickTime wraps hours, so 23:30 plus one becomes 0:30.
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		TimerConfigActivity timer = screen(TimerConfigActivity.class, id);
		set(timer, "alarmbox_time_aktiv_" + id, true);
		pickTime(timer, "alarmbox_time_von_" + id, hour + fromHours, minute);
		pickTime(timer, "alarmbox_time_bis_" + id, hour + toHours, minute);
		return timer;
	}

	/**
	 * Per the assertions, a new box is active in silent mode, so the silent setting starts on.
	 * Once it is off, silent and vibrate disable the box and normal enables it. With a time window
	 * around now, silent mode stops mattering.
	 */
	@Test
	public void ringerModesCountOnlyWithoutTimeControlAndSilentModeSwitchedOff() {
		String id = addBox();
		assertEquals(0, byTime(id));
		ringer(AudioManager.RINGER_MODE_SILENT);
		assertTrue(active(id));

		set(screen(NotificationConfigActivity.class, id), "alarmbox_lautlos_aktiv_" + id, false);
		assertFalse(active(id));
		ringer(AudioManager.RINGER_MODE_VIBRATE);
		assertFalse(active(id));
		ringer(AudioManager.RINGER_MODE_NORMAL);
		assertTrue(active(id));

		ringer(AudioManager.RINGER_MODE_SILENT);
		timeControl(id, -1, 1);
		assertTrue(active(id));
	}

	@Test
	public void inactiveBoxStaysInactiveEvenInsideItsTimeWindow() {
		String id = addBox();
		set(screen(MainConfigActivity.class, id), "alarmbox_aktiv_" + id, false);
		assertFalse(active(id));

		timeControl(id, -1, 1);
		assertFalse(active(id));
	}

	@Test
	public void timeWindowsDecideAlsoAcrossMidnight() {
		String id = addBox();
		set(screen(TimerConfigActivity.class, id), "alarmbox_time_aktiv_" + id, true);
		// no times picked yet: the time control is ignored
		assertTrue(active(id));
		assertEquals(0, byTime(id));

		timeControl(id, -1, 1);
		assertTrue(active(id));
		assertEquals(1, byTime(id));

		// starts in an hour and ends an hour ago: over night, without now
		timeControl(id, 1, -1);
		assertFalse(active(id));
		assertEquals(2, byTime(id));

		// 23 hours from two hours ahead: started yesterday, still running
		timeControl(id, 2, 1);
		assertTrue(active(id));
		assertEquals(1, byTime(id));
	}

	@Test
	public void weekDaysLimitTheTimeWindow() {
		SystemClock.setCurrentTimeMillis(MONDAY_NOON);
		String id = addBox();
		TimerConfigActivity timer = timeControl(id, -1, 1);

		// Each click toggles a day. Here Monday gets ticked, so the Monday set above stays inside
		// the window.
		toggleDays(timer, id, R.id.daypicker_montag);
		assertTrue(active(id));
		assertEquals(1, byTime(id));

		// Clicking Monday again unticks it and ticks Tuesday, so Monday falls outside the window
		// and the helper reports 2.
		toggleDays(timer, id, R.id.daypicker_montag, R.id.daypicker_dienstag);
		assertFalse(active(id));
		assertEquals(2, byTime(id));
	}

	@Test
	public void numberLookupWithoutAContactsProviderFindsNoContact() {
		// No ContactsStub is installed in this test, so no provider serves the contacts authority
		// and the lookup gives an empty string.
		assertEquals("", KontaktHelper.getContactIdByNumber(ContactsStub.NUMBER, app()));
	}

	@Test
	public void removingTheLastBoxDropsItsKeysAndAMiddleBoxTakesTheLastOnes() {
		String first = addBox();
		set(screen(MainConfigActivity.class, first), "alarmbox_name_" + first, "Erste");
		set(screen(TimerConfigActivity.class, first), "alarmbox_time_aktiv_" + first, true);
		String second = addBox();
		MainConfigActivity main = screen(MainConfigActivity.class, second);
		set(main, "alarmbox_name_" + second, "Zweite");
		set(main, "alarmbox_aktiv_" + second, false);
		slide(screen(NotificationConfigActivity.class, second), "alarmbox_volume_" + second, 4);
		String third = addBox();
		set(screen(MainConfigActivity.class, third), "alarmbox_name_" + third, "Dritte");
		set(screen(TimerConfigActivity.class, third), "alarmbox_time_aktiv_" + third, true);

		// Pauses every open settings screen so that none of them reacts to the direct preference
		// edits below.
		toFront(null);
		AlarmboxHelper.removeAlarmbox(third, prefs());
		assertEquals(2, prefs().getInt("count_alarmbox", 0));
		assertTrue(prefs().getAll().keySet().stream().noneMatch(key -> key.endsWith("_3")));
		assertEquals("Zweite", prefs().getString("alarmbox_name_2", null));

		// Removing box 1 moves box 2's keys down to suffix 1. Its name, switch and volume show up
		// there, while box 1's own time setting is gone.
		AlarmboxHelper.removeAlarmbox(first, prefs());
		assertEquals(1, prefs().getInt("count_alarmbox", 0));
		assertEquals("Zweite", prefs().getString("alarmbox_name_1", null));
		assertFalse(prefs().getBoolean("alarmbox_aktiv_1", true));
		assertEquals(4, prefs().getInt("alarmbox_volume_1", 0));
		assertFalse("the removed box's own settings are gone", prefs().contains("alarmbox_time_aktiv_1"));
		assertTrue(prefs().getAll().keySet().stream().noneMatch(key -> key.endsWith("_2")));
	}

	@Test
	public void copyTakesOnlyTheKeysOfItsOwnBoxNotThoseOfBoxEleven() {
		// Eleven boxes give ids 1 and 11, and each key of box 11 is a key of box 1 with one more 1
		// appended.
		for (int i = 0; i < 11; i++) {
			addBox();
		}
		set(screen(MainConfigActivity.class, "1"), "alarmbox_name_1", "Eins");
		slide(screen(NotificationConfigActivity.class, "1"), "alarmbox_volume_1", 3);
		MainConfigActivity eleven = screen(MainConfigActivity.class, "11");
		set(eleven, "alarmbox_name_11", "Elf");
		set(eleven, "alarmbox_aktiv_11", false);

		toFront(null);
		AlarmboxHelper.copyAlarmbox("1", prefs());
		// The copy of box 1 becomes box 12. Its name and volume come along, box 11's switch does
		// not, and no key ending in _112 appears.
		assertEquals(12, prefs().getInt("count_alarmbox", 0));
		assertEquals("Eins", prefs().getString("alarmbox_name_12", null));
		assertEquals(3, prefs().getInt("alarmbox_volume_12", 0));
		assertFalse(prefs().contains("alarmbox_aktiv_12"));
		assertTrue(prefs().getAll().keySet().stream().noneMatch(key -> key.endsWith("_112")));

		AlarmboxHelper.copyAlarmbox("11", prefs());
		assertEquals("Elf", prefs().getString("alarmbox_name_13", null));
		assertFalse(prefs().getBoolean("alarmbox_aktiv_13", true));
	}
}
