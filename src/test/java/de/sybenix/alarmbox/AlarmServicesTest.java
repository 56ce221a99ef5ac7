/*
 * Robolectric tests of the three alarm services. They cover the audio service's volume, looping
 * tone, speech and run-once mode, the vibration pattern for each code, and the flashlight's blink
 * timing and camera release. Before each test, the tone resource is registered with the shadow
 * media player as a 3000 ms clip. The create listener keeps the shadow of the newest player in
 * player for the audio tests. Each service is built from the intent its static start method
 * queued, so it receives the extras the app itself supplies. Looper time is advanced with after to
 * step through tone repeats and flash ticks.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import de.sybenix.alarmbox.gui.config.KonfigurationActivity;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;
import de.sybenix.alarmbox.gui.config.NotificationConfigActivity;
import de.sybenix.alarmbox.services.AudioService;
import de.sybenix.alarmbox.services.FlashlightService;
import de.sybenix.alarmbox.services.VibrationService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class AlarmServicesTest extends AppTestSupport {

	private static final Uri TONE = Uri.parse("android.resource://de.sybenix.alarmbox/raw/martinshorn");
	/**
	 * Length of the registered tone. after(TONE_MS) moves looper time past one full play, so steps
	 * triggered by the clip's completion run.
	 */
	private static final int TONE_MS = 3000;
	private ShadowMediaPlayer player;

	@Before
	public void tone() {
		// Registers the tone with a duration of TONE_MS so the shadow player can prepare, play and
		// complete it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), TONE), new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
	}

	private static AudioManager audio() {
		return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
	}

	/** Notification settings opened from the box's configuration, which hands over the box name. */
	private static NotificationConfigActivity notificationScreen(String id) {
		// Opens the box configuration and takes the intent of its entry at index 3. The
		// notification screen thus receives the extras that the configuration adds to that intent.
		Intent intent = Robolectric.buildActivity(KonfigurationActivity.class,
				new Intent().putExtra("alarmboxid", id)).setup().get().getPreferenceScreen().getPreference(3).getIntent();
		return Robolectric.buildActivity(NotificationConfigActivity.class, intent).setup().get();
	}

	/** Starts the sound as the alarm dialog does and runs the service with the intent that was started. */
	private static ServiceController<AudioService> startSound(String id, String message) {
		AudioService.startAudioService(app(), id, message, false, "Feuerwehr");
		// No flags and start id 1, as for a first start of the service.
		return Robolectric.buildService(AudioService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
	}

	private static void initSpeech() {
		// The shadow does not initialise speech by itself. The test fires onInit with SUCCESS and
		// then runs the resulting work.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	private static void after(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void soundPlaysTheToneAtTheBoxVolumeAndRestoresTheVolume() {
		String id = addBox();
		slide(screen(NotificationConfigActivity.class, id), "alarmbox_volume_" + id, 4);
		// The music stream is set to 9 so the test can later check that it is restored. The box
		// volume of 4 applies only while the service plays.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		audio().setStreamVolume(AudioManager.STREAM_RING, 2, 0);

		ServiceController<AudioService> sound = startSound(id, "Brand");

		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(DataSource.toDataSource(app(), TONE), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
		after(TONE_MS);
		// After one clip length the player is started again, so the tone loops.
		assertEquals("the tone repeats", State.STARTED, player.getState());
		sound.destroy();
		assertEquals(9, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(State.END, player.getState());

		// A fresh box with no stored volume plays at the maximum music volume.
		startSound(addBox(), "Brand");
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void phoneCallAlarmWithTheToneOffPlaysNothing() {
		String id = addBox();
		NotificationConfigActivity notification = screen(NotificationConfigActivity.class, id);
		set(notification, "alarmbox_tts_" + id, true);
		set(notification, "alarmbox_ringtone_aktiv_" + id, false);

		AudioService.startAudioService(app(), id, "Brand", true, "Feuerwehr");
		Robolectric.buildService(AudioService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);

		// With the tone off and the phone-call flag true, a player is created but never given a
		// data source, so it stays IDLE.
		assertEquals(State.IDLE, player.getState());
	}

	@Test
	public void speechAnnouncesTheNameThenReadsTheMessageWithoutTheRemovedSigns() {
		String id = addBox();
		set(screen(MainConfigActivity.class, id), "alarmbox_name_" + id, "Feuerwehr");
		NotificationConfigActivity notification = notificationScreen(id);
		set(notification, "alarmbox_tts_" + id, true);
		set(notification, "alarmbox_name_vorlesen_" + id, true);
		set(notification, "alarmbox_remove_tts_" + id, true);
		set(notification, "alarmbox_remove_signs_tts_" + id, "# *");

		// Each sign in the space-separated list "# *" is replaced by a space, so "Brand#Halle*3"
		// is read as "Brand Halle 3".
		startSound(id, "Brand#Halle*3");
		initSpeech();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The first utterance is the announcement plus the box name, and the tone starts after it.
		// The message follows one tone length later, for two utterances in all.
		assertEquals(app().getString(R.string.activity_alarm_txt_alarm_sms_von) + " Feuerwehr", speech.getLastSpokenText());
		assertEquals("the tone follows the name", State.STARTED, player.getState());

		after(TONE_MS);
		assertEquals("Brand Halle 3", speech.getLastSpokenText());
		assertEquals(2, speech.getSpokenTextList().size());
	}

	@Test
	public void playOnceStopsTheSoundAfterTheFirstReading() {
		String id = addBox();
		NotificationConfigActivity notification = notificationScreen(id);
		set(notification, "alarmbox_tts_" + id, true);
		set(notification, "alarmbox_audio_run_once_" + id, true);

		startSound(id, "Brand");
		initSpeech();
		// No stop request is made during the first reading. The stop is recorded only after one
		// tone length has passed.
		assertNull(shadowOf(app()).getNextStoppedService());
		after(TONE_MS);

		assertEquals(Arrays.asList("Brand"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		assertEquals(AudioService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void vibrationPlaysTheChosenPatternInALoopUntilStopped() {
		ShadowVibrator vibrator = shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
		String[] codes = { "k", "l", "mk", "ml", "g", "x" };
		// Expected patterns for each code: 0 ms delay, then alternating on and off times in ms,
		// ending with a 1500 ms pause. Codes "g" and "x" give the same pattern.
		long[][] patterns = { { 0, 200, 1500 }, { 0, 1000, 1500 }, { 0, 200, 500, 200, 500, 200, 1500 },
				{ 0, 1000, 500, 1000, 500, 1000, 1500 }, { 0, 1000, 500, 200, 1500 }, { 0, 1000, 500, 200, 1500 } };
		for (int i = 0; i < codes.length; i++) {
			VibrationService.startVibrationService(app(), codes[i]);
			ServiceController<VibrationService> vibration = Robolectric.buildService(VibrationService.class,
					shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
			assertArrayEquals(codes[i], patterns[i], vibrator.getPattern());
			// A repeat index of 0 loops the pattern from its start until it is cancelled.
			assertEquals(0, vibrator.getRepeat());
			assertTrue(vibrator.isVibrating());

			// A second start command with another code leaves the running pattern unchanged.
			vibration.withIntent(new Intent().putExtra("vib_type", "k")).startCommand(0, 2);
			assertArrayEquals("a running vibration keeps its pattern", patterns[i], vibrator.getPattern());
			vibration.destroy();
			assertFalse(vibrator.isVibrating());
		}
	}

	@Test
	public void flashlightBlinksTheTorchEvery100MsUntilStopped() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		FlashlightService.startFlashlightService(app());
		ServiceController<FlashlightService> flashlight = Robolectric.buildService(FlashlightService.class,
				shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);

		// Four samples taken 100 ms apart alternate between torch and off.
		String[] modes = new String[4];
		for (int i = 0; i < modes.length; i++) {
			after(100);
			modes[i] = Camera.open(0).getParameters().getFlashMode();
		}
		assertArrayEquals(new String[] { "torch", "off", "torch", "off" }, modes);
		// Takes the service's camera through reflection before destroy, so its release can be
		// checked afterwards.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(flashlight.get(), "controller"), "camera");

		// stopping while the light is off: the next tick still switches it on, then off for good
		flashlight.destroy();
		after(100);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
		// A further second later the light is still off and no task is scheduled, so the blinking
		// has ended for good.
		after(1000);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertTrue("the camera is free for others again", shadowOf(camera).isReleased());
	}
}
