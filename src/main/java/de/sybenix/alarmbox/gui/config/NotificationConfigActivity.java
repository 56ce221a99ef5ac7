/*
 * Builds a per-alarm-box notification settings screen in code and keeps dependent options in step
 * with the checkboxes that control them. onCreate reads the box id and name from the launching
 * Intent and opens the app's shared preferences file. It then builds the screen through
 * openPreferenceScreen, fills summaries through PreferenceUtils and registers itself as change
 * listener. Every key is a fixed prefix joined to the box id, so several boxes share one file
 * without clashing. When a controlling checkbox changes, onSharedPreferenceChanged enables or
 * disables its dependents and, when it is unticked, deletes their stored values.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.mnm.seekbarpreference.SeekBarPreference;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.flashlight.FlashlightController;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class NotificationConfigActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Einstellungen:
	private SharedPreferences mySP;
	/**
	 * Taken from the "alarmboxid" extra and appended to every key, so id "2" gives keys such as
	 * "alarmbox_vibration_2".
	 */
	private String alarmboxid;

	/**
	 * Preferences whose enabled state onSharedPreferenceChanged toggles are kept in fields;
	 * controlling checkboxes stay local because the handler reaches them through findPreference.
	 */
	private RingtonePreference rtTone;
	private SeekBarPreference skVolume;

	//Vibration und Licht
	private ListPreference lVibMuster;


	//Leise Einstellung
	private CheckBoxPreference cbLautlos;
	private CheckBoxPreference cbLautlosVib;

	//Wiederholen Einstellungen
	private ListPreference lDauerRetry;
	private SeekBarPreference skRetryCounter;
	private CheckBoxPreference cbRetryVibFlashlight;

	//Text-to-Speech
	private CheckBoxPreference cbTtsVorlesen;
	private CheckBoxPreference cbRemove;

	private EditTextPreference etTTSRemoveSigns;

	private EditTextPreference etTtsVorlesenPersonal;

	/**
	 * Only used to build the default spoken text of etTtsVorlesenPersonal.
	 */
	private String alarmboxName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context appContext = this.getApplicationContext();
		mySP = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);

		// Both extras must be read before openPreferenceScreen runs, because every key and the
		// screen title are built from alarmboxid.
		alarmboxid = getIntent().getStringExtra("alarmboxid");
		alarmboxName = getIntent().getStringExtra("alarmboxname");

		setPreferenceScreen(openPreferenceScreen());

		// Walks only the top-level entries of root, categories included, passing the box id so
		// PreferenceUtils can resolve the per-box keys.
		for (int i = 0; i < this.getPreferenceScreen().getPreferenceCount(); i++) {
			PreferenceUtils.initSummary(getApplicationContext(), getPreferenceScreen().getPreference(i), alarmboxid);
		}



		// Android returns one SharedPreferences instance per file name, and this screen uses the
		// same file as mySP, so commits made through mySP in the handler also reach this listener.
		this.getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	private PreferenceScreen openPreferenceScreen(){

		PreferenceScreen root =  this.getPreferenceManager().createPreferenceScreen(this);
		// Screen title is the localized heading, a space and the box id, e.g. heading plus " 2".
		root.setTitle(this.getResources().getString(R.string.pref_cat_benachrichtigung_title)+" "+alarmboxid);

		// AdHandler gets the root screen and the preferences file before any settings entry is
		// added.
		AdHandler.createAd(root, mySP, this);

		CheckBoxPreference cbRingtoneAktiv = new CheckBoxPreference(this);
		cbRingtoneAktiv.setKey("alarmbox_ringtone_aktiv_"+alarmboxid);
		cbRingtoneAktiv.setTitle(R.string.pref_cat_benachrichtigung_ringtone_aktiv_title);
		cbRingtoneAktiv.setSummary(R.string.pref_cat_benachrichtigung_ringtone_aktiv_summary);
		cbRingtoneAktiv.setChecked(true);

		root.addPreference(cbRingtoneAktiv);

		rtTone = new RingtonePreference(this);
		rtTone.setKey("alarmbox_ringtone_"+alarmboxid);
		rtTone.setTitle(R.string.pref_cat_benachrichtigung_ringtone_title);
		rtTone.setRingtoneType(RingtoneManager.TYPE_ALL);
		rtTone.setSummary(R.string.pref_cat_benachrichtigung_ringtone_summary);
		rtTone.setDefaultValue("DEFAULT");
		// Dependent entries take their enabled state from the controlling checkbox at build time;
		// afterwards onSharedPreferenceChanged keeps it in step.
		rtTone.setEnabled(cbRingtoneAktiv.isChecked());

		root.addPreference(rtTone);

		skVolume = new SeekBarPreference(this, -1);
		skVolume.setKey("alarmbox_volume_"+alarmboxid);
		skVolume.setTitle(R.string.pref_cat_benachrichtigung_volume_title);
		skVolume.setSummary(R.string.pref_cat_benachrichtigung_volume_summary);
		skVolume.setEnabled(cbRingtoneAktiv.isChecked());

		root.addPreference(skVolume);

		CheckBoxPreference cbPlayOnce = new CheckBoxPreference(this);
		cbPlayOnce.setKey("alarmbox_audio_run_once_"+alarmboxid);
		cbPlayOnce.setTitle(R.string.pref_cat_benachrichtigung_playonce_title);
		cbPlayOnce.setSummary(R.string.pref_cat_benachrichtigung_playonce_summary);

		root.addPreference(cbPlayOnce);


		/// Dauer
		ListPreference lDauer = new ListPreference(this);

		lDauer.setKey("alarmbox_dauer_"+alarmboxid);
		lDauer.setTitle(R.string.pref_cat_benachrichtigung_dauer_title);
		lDauer.setDialogTitle(R.string.pref_cat_benachrichtigung_dauer_title);
		lDauer.setSummary(R.string.pref_cat_benachrichtigung_dauer_summary);
		lDauer.setEntries(R.array.dauer_items);
		lDauer.setEntryValues(R.array.dauer_values);
		lDauer.setDefaultValue("deaktiviert");

		root.addPreference(lDauer);


		/// Bildschirm mit Alarm einschalten
		CheckBoxPreference cbLockscreen = new CheckBoxPreference(this);
		cbLockscreen.setKey("alarmbox_lockscreen_on_"+alarmboxid);
		cbLockscreen.setTitle(R.string.pref_cat_benachrichtigung_lockscreen_title);
		cbLockscreen.setSummary(R.string.pref_cat_benachrichtigung_lockscreen_summary);
		cbLockscreen.setChecked(true);

		root.addPreference(cbLockscreen);

		//Vibration
		CheckBoxPreference cbVibration = new CheckBoxPreference(this);
		cbVibration.setKey("alarmbox_vibration_"+alarmboxid);
		cbVibration.setTitle(R.string.pref_cat_benachrichtigung_vibration_title);
		cbVibration.setSummary(R.string.pref_cat_benachrichtigung_vibration_summary);
		cbVibration.setChecked(true);

		root.addPreference(cbVibration);

		//Muster Vibration
		lVibMuster = new ListPreference(this);
		lVibMuster.setKey("alarmbox_muster_vibration_"+alarmboxid);
		lVibMuster.setTitle(R.string.pref_cat_benachrichtigung_vib_muster_title);
		lVibMuster.setDialogTitle(R.string.pref_cat_benachrichtigung_vib_muster_title);
		lVibMuster.setSummary(R.string.pref_cat_benachrichtigung_vib_muster_summary);
		lVibMuster.setEntries(R.array.vib_pattern_items);
		lVibMuster.setEntryValues(R.array.vib_pattern_values);
		lVibMuster.setDefaultValue("g");

		// Vibration pattern can only be picked while the vibration checkbox is ticked.
		lVibMuster.setEnabled(cbVibration.isChecked());
		root.addPreference(lVibMuster);

		//Blitzlicht
		CheckBoxPreference cbFlashlight = new CheckBoxPreference(this);
		cbFlashlight.setKey("alarmbox_flashlight_"+alarmboxid);
		cbFlashlight.setTitle(R.string.pref_cat_benachrichtigung_led_title);
		cbFlashlight.setSummary(R.string.pref_cat_benachrichtigung_led_summary);

		FlashlightController fc = new FlashlightController(getApplicationContext());
		// Flashlight option is enabled only when FlashlightController reports support; otherwise
		// the usual summary is replaced by an error text so the user sees why it is greyed out.
		cbFlashlight.setEnabled(fc.isSupportet());

		if(!cbFlashlight.isEnabled()){
			cbFlashlight.setSummary(R.string.pref_cat_benachrichtigung_flashlight_error);
		}

		root.addPreference(cbFlashlight);



		/////TTS
		PreferenceCategory mCategory = new PreferenceCategory(this);
		mCategory.setTitle(R.string.pref_cat_benachrichtigung_tts_cat_title);

		root.addPreference(mCategory);

		CheckBoxPreference cbTts = new CheckBoxPreference(this);
		cbTts.setKey("alarmbox_tts_"+alarmboxid);
		cbTts.setTitle(R.string.pref_cat_benachrichtigung_tts_title);
		cbTts.setSummary(R.string.pref_cat_benachrichtigung_tts_summary);
		cbTts.setChecked(false);

		// TTS entries go into the category, not into root, so the loop in onCreate reaches them
		// only through the category entry.
		mCategory.addPreference(cbTts);

		cbTtsVorlesen = new CheckBoxPreference(this);
		cbTtsVorlesen.setKey("alarmbox_name_vorlesen_"+alarmboxid);
		cbTtsVorlesen.setTitle(R.string.pref_cat_benachrichtigung_tts_vorlesen_title);
		cbTtsVorlesen.setSummary(R.string.pref_cat_benachrichtigung_tts_vorlesen_summary);
		cbTtsVorlesen.setEnabled(cbTts.isChecked());
		cbTtsVorlesen.setChecked(false);

		mCategory.addPreference(cbTtsVorlesen);

		etTtsVorlesenPersonal = new EditTextPreference(this);
		etTtsVorlesenPersonal.setKey("alarmbox_name_pers_vorlesen_"+alarmboxid);
		etTtsVorlesenPersonal.setTitle(R.string.pref_cat_benachrichtigung_tts_vorlesen_pers_title);
		etTtsVorlesenPersonal.setSummary(R.string.pref_cat_benachrichtigung_tts_vorlesen_summary);
		etTtsVorlesenPersonal.setDialogTitle(R.string.pref_cat_benachrichtigung_tts_vorlesen_summary);
		// Default spoken text is the localized resource text, a space and the box name from the
		// Intent.
		etTtsVorlesenPersonal.setDefaultValue(this.getApplicationContext().getResources().getText(R.string.activity_alarm_txt_alarm_sms_von).toString() + " " + alarmboxName);
		etTtsVorlesenPersonal.setEnabled(cbTtsVorlesen.isChecked());

		mCategory.addPreference(etTtsVorlesenPersonal);

		cbRemove = new CheckBoxPreference(this);
		cbRemove.setKey("alarmbox_remove_tts_"+alarmboxid);
		cbRemove.setTitle(R.string.pref_cat_benachrichtigung_tts_remove_title);
		cbRemove.setSummary(R.string.pref_cat_benachrichtigung_tts_remove_summary);
		cbRemove.setEnabled(cbTts.isChecked());

		mCategory.addPreference(cbRemove);

		etTTSRemoveSigns = new EditTextPreference(this);
		etTTSRemoveSigns.setKey("alarmbox_remove_signs_tts_"+alarmboxid);
		etTTSRemoveSigns.setTitle(R.string.pref_cat_benachrichtigung_tts_remove_signs_title);
		etTTSRemoveSigns.setSummary(R.string.pref_cat_benachrichtigung_tts_remove_signs_summary);
		etTTSRemoveSigns.setDialogTitle(R.string.pref_cat_benachrichtigung_tts_remove_signs_title);
		// Editing the characters to strip depends on cbRemove, not on cbTts directly, giving a
		// two-level chain: cbTts controls cbRemove, which controls this field.
		etTTSRemoveSigns.setEnabled(cbRemove.isChecked());

		mCategory.addPreference(etTTSRemoveSigns);



		//Wiederholen:

		PreferenceCategory retryCategory = new PreferenceCategory(this);
		retryCategory.setTitle(R.string.pref_cat_benachrichtigung_retry_cat_title);

		root.addPreference(retryCategory);

		CheckBoxPreference cbRetryAktiv = new CheckBoxPreference(this);
		cbRetryAktiv.setKey("alarmbox_retry_aktiv_"+alarmboxid);
		cbRetryAktiv.setTitle(R.string.pref_cat_benachrichtigung_retry_title);
		cbRetryAktiv.setSummary(R.string.pref_cat_benachrichtigung_retry_summary);
		cbRetryAktiv.setChecked(false);

		retryCategory.addPreference(cbRetryAktiv);


		//Wiederhole-Dauer
		lDauerRetry = new ListPreference(this);

		lDauerRetry.setKey("alarmbox_retry_dauer_"+alarmboxid);
		lDauerRetry.setTitle(R.string.pref_cat_benachrichtigung_retry_timer_title);
		lDauerRetry.setDialogTitle(R.string.pref_cat_benachrichtigung_retry_timer_title);
		lDauerRetry.setSummary(R.string.pref_cat_benachrichtigung_retry_timer_summary);
		lDauerRetry.setEntries(R.array.retry_items);
		lDauerRetry.setEntryValues(R.array.retry_values);
		lDauerRetry.setEnabled(cbRetryAktiv.isChecked());

		retryCategory.addPreference(lDauerRetry);

		//Wiederhole-Limit
		skRetryCounter = new SeekBarPreference(this, 20);
		skRetryCounter.setKey("alarmbox_retry_counter_"+alarmboxid);

		skRetryCounter.setTitle(R.string.pref_cat_benachrichtigung_retry_counter_title);
		skRetryCounter.setSummary(R.string.pref_cat_benachrichtigung_retry_counter_summary);

		skRetryCounter.setEnabled(cbRetryAktiv.isChecked());

		retryCategory.addPreference(skRetryCounter);


		//// Vibration und FlashLight

		cbRetryVibFlashlight = new CheckBoxPreference(this);
		cbRetryVibFlashlight.setKey("alarmbox_retry_vib_flashlight_aktiv_"+alarmboxid);
		cbRetryVibFlashlight.setTitle(R.string.pref_cat_benachrichtigung_retry_flash_vib_title);
		cbRetryVibFlashlight.setSummary(R.string.pref_cat_benachrichtigung_retry_flash_vib_summary);
		// Both the ticked state and the enabled state of the retry vibration/flashlight option
		// mirror the retry master checkbox.
		cbRetryVibFlashlight.setChecked(cbRetryAktiv.isChecked());
		cbRetryVibFlashlight.setEnabled(cbRetryAktiv.isChecked());

		retryCategory.addPreference(cbRetryVibFlashlight);

		//Lautlos
		PreferenceCategory lautlosCategory = new PreferenceCategory(this);
		lautlosCategory.setTitle(R.string.pref_cat_benachrichtigung_lautlos_cat_title);

		root.addPreference(lautlosCategory);

		CheckBoxPreference cbLautlosAktiv = new CheckBoxPreference(this);
		cbLautlosAktiv.setKey("alarmbox_lautlos_aktiv_"+alarmboxid);
		cbLautlosAktiv.setTitle(R.string.pref_cat_benachrichtigung_lautlos_aktiv_title);
		cbLautlosAktiv.setSummary(R.string.pref_cat_benachrichtigung_lautlos_aktiv_summary);

		lautlosCategory.addPreference(cbLautlosAktiv);


		cbLautlos = new CheckBoxPreference(this);
		cbLautlos.setKey("alarmbox_lautlos_ringtone_"+alarmboxid);
		cbLautlos.setTitle(R.string.pref_cat_benachrichtigung_lautlos_ringtone_title);
		cbLautlos.setSummary(R.string.pref_cat_benachrichtigung_lautlos_ringtone_summary);
		// The silent-mode ringtone and vibration options copy their ticked and enabled state from
		// the silent-mode master checkbox.
		cbLautlos.setChecked(cbLautlosAktiv.isChecked());
		cbLautlos.setEnabled(cbLautlosAktiv.isChecked());

		lautlosCategory.addPreference(cbLautlos);

		cbLautlosVib = new CheckBoxPreference(this);
		cbLautlosVib.setKey("alarmbox_lautlos_vib_"+alarmboxid);
		cbLautlosVib.setTitle(R.string.pref_cat_benachrichtigung_lautlos_vib_title);
		cbLautlosVib.setSummary(R.string.pref_cat_benachrichtigung_lautlos_vib_summary);
		cbLautlosVib.setChecked(cbLautlosAktiv.isChecked());
		cbLautlosVib.setEnabled(cbLautlosAktiv.isChecked());

		lautlosCategory.addPreference(cbLautlosVib);


		return root;
	}


	/**
	 * Registers the listener again after onPause removed it, so changes are handled whenever the
	 * screen is in front.
	 */
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered while paused, so edits made elsewhere meanwhile do not run the enable/clear
		// logic against this screen.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Static helper that returns the same preferences file as mySP for any ContextWrapper.
	 */
	public static final SharedPreferences getAnwendungsEinstellungen(
			ContextWrapper anwendungskontext) {
		return anwendungskontext.getSharedPreferences(
				anwendungskontext.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs,
										  String key) {

		// Finds the entry on this screen whose key changed; each branch below casts it to the
		// checkbox it expects.
		Preference pref = findPreference(key);

		// Branches match on the key prefix with contains. For example, "alarmbox_lautlos_aktiv_2"
		// takes this first branch, and the first matching branch wins.
		if(key.contains("alarmbox_lautlos_aktiv_")){

			CheckBoxPreference c = (CheckBoxPreference) pref;
			cbLautlos.setEnabled(c.isChecked());
			cbLautlosVib.setEnabled(c.isChecked());

			if(!c.isChecked()){
				// When the master is unticked, the dependent keys are removed in one synchronous
				// commit. The listener then runs again for each removed key that existed, which
				// here only refreshes that entry's summary.
				SharedPreferences.Editor e = mySP.edit();
				e.remove("alarmbox_lautlos_vib_"+alarmboxid);
				e.remove("alarmbox_lautlos_ringtone_"+alarmboxid);
				e.commit();
			}

		}else if(key.contains("alarmbox_retry_aktiv_")){
			CheckBoxPreference c = (CheckBoxPreference) pref;

			lDauerRetry.setEnabled(c.isChecked());
			skRetryCounter.setEnabled(c.isChecked());
			cbRetryVibFlashlight.setEnabled(c.isChecked());

			if(!c.isChecked()){
				SharedPreferences.Editor e = mySP.edit();
				e.remove("alarmbox_retry_dauer_"+alarmboxid);
				e.remove("alarmbox_retry_counter_"+alarmboxid);
				e.remove("alarmbox_retry_vib_flashlight_aktiv_"+alarmboxid);
				e.commit();
			}

		}else if(key.contains("alarmbox_ringtone_aktiv_")){
			CheckBoxPreference c = (CheckBoxPreference) pref;

			rtTone.setEnabled(c.isChecked());
			skVolume.setEnabled(c.isChecked());

		}else if(key.contains("alarmbox_vibration_")){

			CheckBoxPreference c = (CheckBoxPreference) pref;

			lVibMuster.setEnabled(c.isChecked());

			if(!c.isChecked()){
				SharedPreferences.Editor e = mySP.edit();
				e.remove("alarmbox_muster_vibration_"+alarmboxid);
				e.commit();
			}
		}else if(key.contains("alarmbox_tts_") && pref instanceof CheckBoxPreference){
			CheckBoxPreference c = (CheckBoxPreference) pref;

			cbTtsVorlesen.setEnabled(c.isChecked());
			cbRemove.setEnabled(c.isChecked());


			if(!c.isChecked()){
				// Unticking them runs their own branches, which disable and clear their fields.
				cbTtsVorlesen.setChecked(false);
				cbRemove.setChecked(false);
				// Removing "alarmbox_name_vorlesen_" and "alarmbox_remove_tts_" re-enters the
				// matching branches below through the listener, which then clear the personal text
				// and the strip characters as well.
				SharedPreferences.Editor e = mySP.edit();
				e.remove("alarmbox_name_vorlesen_"+alarmboxid);
				e.remove("alarmbox_remove_tts_"+alarmboxid);
				e.commit();
			}

		}else if(key.contains("alarmbox_name_vorlesen_")){
			CheckBoxPreference c = (CheckBoxPreference) pref;
			etTtsVorlesenPersonal.setEnabled(c.isChecked());

			if(!c.isChecked()){
				SharedPreferences.Editor e = mySP.edit();
				e.remove("alarmbox_name_pers_vorlesen_"+alarmboxid);
				e.commit();
			}
		}else if(key.contains("alarmbox_remove_tts_")) {
			CheckBoxPreference c = (CheckBoxPreference) pref;
			etTTSRemoveSigns.setEnabled(c.isChecked());

			if(!c.isChecked()){
				SharedPreferences.Editor e = mySP.edit();
				e.remove("alarmbox_remove_signs_tts_"+alarmboxid);
				e.commit();
			}

		}

		// Runs after every branch, including keys that matched none, so the summary of the changed
		// entry always reflects the new value.
		PreferenceUtils.updatePrefSummary(this.getApplicationContext(), pref, alarmboxid);


	}

}
