/*
 * Simulates calls by broadcasting phone state changes and records which services the app starts.
 * This shows which box a number triggers and how. A ringing broadcast starts audio, vibration and
 * flashlight services for a matching box. An idle broadcast stops them and confirms the history
 * row. Tests reset between calls through hangUp, which also drains the started and stopped service
 * queues so that each ring sees only its own.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;

import de.sybenix.alarmbox.gui.config.AppSettingsActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.NotificationConfigActivity;
import de.sybenix.alarmbox.gui.widget.WidgetProvider;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class IncomingCallTest extends AppTestSupport {

	/** Opens a box's settings screen and sets key/value pairs (the box id is appended to each key). */
	static void configure(Class<? extends PreferenceActivity> type, String id, Object... keysAndValues) {
		PreferenceActivity screen = screen(type, id);
		// Keys and values alternate, so the array needs an even length. Each key is a prefix to
		// which the box id is appended.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			set(screen, keysAndValues[i] + id, keysAndValues[i + 1]);
		}
	}

	/** A box that raises the alarm when this number calls. */
	private static String callBox(String number) {
		String id = addBox();
		configure(MainConfigActivity.class, id, "alarmbox_nummer_", number, "alarmbox_phonecall_aktiv_", true);
		return id;
	}

	private static void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state);
		// The idle broadcast carries no number.
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		app().sendBroadcast(intent);
		idle();
	}

	/** The phone rings with this number; returns the services started, by simple class name. */
	private static Map<String, Intent> ring(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		Map<String, Intent> started = new LinkedHashMap<>();
		// Keyed by short class name in start order, which the toString comparisons below rely on.
		// A second start of the same service replaces the first.
		for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;) {
			started.put(service.getComponent().getShortClassName(), service);
		}
		return started;
	}

	private static void hangUp() {
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		while (shadowOf(app()).getNextStartedService() != null) {
		}
		while (shadowOf(app()).getNextStoppedService() != null) {
		}
	}

	private static void ringerMode(int mode) {
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
	}

	private static void tapWidget() {
		// Each tap moves the widget's mode on, as the test expects. The first tap gives vibration
		// and light without tone, and the second turns call alarms off.
		app().sendBroadcast(new Intent(app(), WidgetProvider.class).setAction(WidgetProvider.ACTION_WIDGET_RECEIVER));
		idle();
	}

	/**
	 * Short class names are relative to the app's package, hence the leading dot.
	 */
	private static final String AUDIO = ".services.AudioService";
	private static final String VIBRATION = ".services.VibrationService";
	private static final String FLASHLIGHT = ".services.FlashlightService";

	@After
	public void endTheCall() {
		// IncomingCallHelper is a singleton until a hang-up stops it
		hangUp();
	}

	@Test
	public void callFromTheBoxNumberStartsTheAlarmAndHangUpStopsAndConfirmsIt() {
		String id = callBox("0301234567");
		set(screen(AppSettingsActivity.class, id), "alarmbox_historie_aktiv", true);

		Map<String, Intent> started = ring("0301234567");

		assertEquals(3, started.size());
		Intent audio = started.get(AUDIO);
		assertEquals(id, audio.getStringExtra("id"));
		assertTrue(audio.getBooleanExtra("byphonecall", false));
		// The assertions expect g as the default vibration pattern, and k once a box sets its own.
		assertEquals("g", started.get(VIBRATION).getStringExtra("vib_type"));
		assertNotNull(started.get(FLASHLIGHT));
		// Column 5 is the type and column 4 the confirmation, which stays null until the hang-up.
		assertEquals("PHONE", newestHistoryRow(id)[5]);
		assertNull(newestHistoryRow(id)[4]);

		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

		Set<String> stopped = new HashSet<>();
		for (Intent service; (service = shadowOf(app()).getNextStoppedService()) != null;) {
			stopped.add(service.getComponent().getShortClassName());
		}
		// Hang-up stops exactly the services that the ring started.
		assertEquals(started.keySet(), stopped);
		assertNotNull(newestHistoryRow(id)[4]);
	}

	@Test
	@Config(qualifiers = "de-rDE") // a German phone: the app formats the caller's number by the locale
	public void numberMatchesExactlyOrByItsPrefixBeforeAStar() {
		callBox("0301234567");
		String prefixBox = callBox("0171*");
		configure(NotificationConfigActivity.class, prefixBox, "alarmbox_muster_vibration_", "k");

		// Under a German locale, +49301234567 matches box 1's 0301234567, and 01715550123 matches
		// 0171* by its prefix. A number that differs in its last digit or in its prefix triggers
		// nothing.
		assertEquals("1", ring("+49301234567").get(AUDIO).getStringExtra("id"));
		hangUp();
		Map<String, Intent> byPrefix = ring("01715550123");
		assertEquals(prefixBox, byPrefix.get(AUDIO).getStringExtra("id"));
		assertEquals("k", byPrefix.get(VIBRATION).getStringExtra("vib_type"));
		hangUp();
		assertTrue(ring("0301234568").isEmpty());
		hangUp();
		assertTrue(ring("0172555012").isEmpty());
	}

	@Test
	public void noAlarmWhenTheBoxOrItsCallAlarmIsOffOrTheWidgetIsOff() {
		String id = addBox();
		configure(MainConfigActivity.class, id, "alarmbox_nummer_", "0301234567");
		// A number without the call alarm switched on starts nothing.
		assertTrue(ring("0301234567").isEmpty());
		hangUp();

		configure(MainConfigActivity.class, id, "alarmbox_phonecall_aktiv_", true, "alarmbox_aktiv_", false);
		assertTrue(ring("0301234567").isEmpty());
		hangUp();

		configure(MainConfigActivity.class, id, "alarmbox_aktiv_", true);
		tapWidget();
		// widget on vibrate: vibration and light, no tone
		assertEquals("[" + VIBRATION + ", " + FLASHLIGHT + "]", ring("0301234567").keySet().toString());
		hangUp();
		tapWidget();
		assertTrue(ring("0301234567").isEmpty());
	}

	@Test
	public void ringerModeDecidesWhetherAndHowTheCallAlarms() {
		String id = callBox("0301234567");

		// With the normal-mode option off, a call in normal ringer mode raises no alarm.
		configure(MainConfigActivity.class, id, "alarmbox_phonecall_normalmode_", false);
		assertTrue(ring("0301234567").isEmpty());
		hangUp();
		configure(MainConfigActivity.class, id, "alarmbox_phonecall_normalmode_", true);
		assertEquals(3, ring("0301234567").size());
		hangUp();

		ringerMode(AudioManager.RINGER_MODE_VIBRATE);
		// In vibrate ringer mode the alarm runs audio and light but no vibration. With the silent
		// options below set, only the light remains.
		assertEquals("[" + AUDIO + ", " + FLASHLIGHT + "]", ring("0301234567").keySet().toString());
		hangUp();
		configure(NotificationConfigActivity.class, id, "alarmbox_lautlos_aktiv_", true);
		configure(NotificationConfigActivity.class, id, "alarmbox_lautlos_ringtone_", false);
		assertEquals("[" + FLASHLIGHT + "]", ring("0301234567").keySet().toString());
	}
}
