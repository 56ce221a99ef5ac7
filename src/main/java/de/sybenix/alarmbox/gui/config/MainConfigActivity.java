/*
 * Builds the general settings screen for one alarm box: active flag, name, number, mail trigger
 * with sender addresses, confirmation and fullscreen options, keyword filters, phone call options
 * and test alarm text. Every entry is keyed by a fixed prefix plus the box id from the intent, so
 * boxes keep separate values in one preferences file. onCreate builds the screen, fills the
 * summaries once and registers the activity as listener. onSharedPreferenceChanged then enables or
 * disables dependent entries and refreshes the changed entry's summary, while onPause and onResume
 * remove and re-add that listener.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class MainConfigActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read directly to decide whether the number field is editable, and passed to AdHandler.
	 */
	private SharedPreferences mySP;
	//ID der Alarmbox
	private String alarmboxid;
	
	/**
	 * Held as fields because the change listener switches their enabled state after the screen is
	 * built.
	 */
	private EditTextPreference eMailAdressen, etNotStichwort, etStichwort, etStichwortTrenner;	

	/**
	 * cbMail and cbCallNormalMode are read or changed after creation; the listener reaches
	 * cbCallNormalMode through this field rather than by key.
	 */
	private CheckBoxPreference cbMail, cbStichwortTreffer, cbCallNormalMode;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Hole die Einstellungen der Anwendung
		Context context = getApplicationContext();
		String DEFAULT_PREF_FILENAME = context.getPackageName() + "_preferences";
		mySP = context.getSharedPreferences(DEFAULT_PREF_FILENAME, 0);
		
		//Hole Slot
		alarmboxid = getIntent().getStringExtra("alarmboxid");

		// Set before the summary loop, which walks the screen through getPreferenceScreen.
		setPreferenceScreen(openPreferenceScreen());
		
		//Dadurch wird die summary korrekt dargestellt
		for (int i = 0, n = getPreferenceScreen().getPreferenceCount(); i < n; i++) {
			initSummary(getPreferenceScreen().getPreference(i));
		}
		
		//Registriere neuen SharedPreferences Listener
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/* ************************************************************************************************** */

	private PreferenceScreen openPreferenceScreen() {
		PreferenceScreen ps = this.getPreferenceManager().createPreferenceScreen(this);
		//Titel setzen
		ps.setTitle(getResources().getString(R.string.pref_cat_allgemein_title) + " " + alarmboxid);
		
		//Erzeuge Werbung über den AdHandler, mit ps und dem SP
		AdHandler.createAd(ps, mySP, this);
		
		// ---------- Alarm aktiv ----------
		CheckBoxPreference cbAktiv = new CheckBoxPreference(this);
		// With id 2 this key is alarmbox_aktiv_2; every entry below uses the same prefix-plus-id
		// pattern.
		cbAktiv.setKey("alarmbox_aktiv_" + alarmboxid);
		// Werte setzen
		cbAktiv.setTitle(R.string.pref_cat_allgemein_aktiv_titel);
		cbAktiv.setChecked(true);
		ps.addPreference(cbAktiv);
		
		// ---------- Alarmbox Name ----------
		EditTextPreference etName = new EditTextPreference(this);
		etName.setKey("alarmbox_name_" + alarmboxid);
		// Werte setzen
		etName.setTitle(R.string.pref_cat_allgemein_name_titel);
		etName.setSummary(R.string.pref_cat_allgemein_name_summary);
		etName.setDialogTitle(R.string.pref_cat_allgemein_name_titel);
		ps.addPreference(etName);
		
		// ---------- Nummer ----------
		EditTextPreference etNumber = new EditTextPreference(this);
		etNumber.setKey("alarmbox_nummer_" + alarmboxid);
		// Werte setzen
		etNumber.setTitle(R.string.pref_cat_allgemein_nummer_title);
		etNumber.setSummary(R.string.pref_cat_allgemein_nummer_summary);
		etNumber.setDialogTitle(R.string.pref_cat_allgemein_nummer_title);
		etNumber.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		ps.addPreference(etNumber);
		//falls ein Kontakt gewählt ist, wird die Nummer deaktiviert
		if(!mySP.getString("alarmbox_contactid_" + alarmboxid, "").equals("")){
			// Any non-empty contact id disables the field; a missing key and an empty stored
			// string both leave it editable.
			etNumber.setEnabled(false);
		}
		
		// ---------- Mail ----------
		this.cbMail = new CheckBoxPreference(this);
		// Its stored state decides here whether the sender field is editable and, through the
		// listener, later switches the keyword fields too.
		this.cbMail.setKey("alarmbox_email_aktiv_" + alarmboxid);
		// Werte setzen
		this.cbMail.setTitle(R.string.pref_cat_allgemein_mail_title);
		this.cbMail.setSummary(R.string.pref_cat_allgemein_mail_summary);
		ps.addPreference(this.cbMail);

		// ---------- Mail Absender ----------
		this.eMailAdressen = new EditTextPreference(this);
		this.eMailAdressen.setKey("alarmbox_email_absender_" + alarmboxid);
		// Werte setzen
		this.eMailAdressen.setTitle(R.string.pref_cat_allgemein_mail_absender_title);
		this.eMailAdressen.setSummary(R.string.pref_cat_allgemein_mail_absender_summary);
		this.eMailAdressen.setDialogTitle(R.string.pref_cat_allgemein_mail_absender_title);
		this.eMailAdressen.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		// Reads cbMail after it was added above, so isChecked reflects the stored value rather
		// than the unattached default.
		this.eMailAdressen.setEnabled(this.cbMail.isChecked());
		ps.addPreference(this.eMailAdressen);
		
		// ---------- sichere Bestaetigung ----------
		CheckBoxPreference cbSichereBestaetigung = new CheckBoxPreference(this);
		cbSichereBestaetigung.setKey("alarmbox_sicher_bestaetigen_" + alarmboxid);
		// Werte setzen
		cbSichereBestaetigung.setTitle(R.string.pref_cat_allgemein_sicheresbestaetigen_title);
		cbSichereBestaetigung.setSummary(R.string.pref_cat_allgemein_sicheresbestaetigen_summary);		
		ps.addPreference(cbSichereBestaetigung);
		
		// ---------- Full Screen ----------
		CheckBoxPreference cbFs = new CheckBoxPreference(this);
		cbFs.setKey("alarmbox_alarm_fullscreen_" + alarmboxid);
		// Werte setzen
		cbFs.setTitle(R.string.pref_cat_allgemein_fullscreen_title);
		cbFs.setSummary(R.string.pref_cat_allgemein_fullscreen_summary);		
		ps.addPreference(cbFs);
		
		// //////////////// Stichwort //////////////////
		this.etStichwort = new EditTextPreference(this);
		// Unlike the sender field, the three keyword fields are not switched when the screen is
		// built; only a later change of the mail checkbox enables or disables them.
		this.etStichwort.setKey("alarmbox_stichwort_" + alarmboxid);
		// Werte setzen
		this.etStichwort.setTitle(R.string.pref_cat_allgemein_stichwort_title);
		this.etStichwort.setDialogTitle(R.string.pref_cat_allgemein_stichwort_title);
		ps.addPreference(this.etStichwort);
		
		// //////////////// Stichwort Trennzeichen //////////////////
		this.etStichwortTrenner = new EditTextPreference(this);
		this.etStichwortTrenner.setKey("alarmbox_stichwort_trenner_" + alarmboxid);
		// Werte setzen
		this.etStichwortTrenner.setTitle(R.string.pref_cat_allgemein_stichwort_trennzeichen_title);
		this.etStichwortTrenner.setSummary(R.string.pref_cat_allgemein_stichwort_trennzeichen_summary);
		this.etStichwortTrenner.setDialogTitle(R.string.pref_cat_allgemein_stichwort_trennzeichen_title);
		ps.addPreference(this.etStichwortTrenner);
		
		// ---------- Stichwort Treffer  ----------
		this.cbStichwortTreffer = new CheckBoxPreference(this);
		this.cbStichwortTreffer.setKey("alarmbox_treffer_stichwort_" + alarmboxid);
		// Werte setzen
		this.cbStichwortTreffer.setTitle(R.string.pref_cat_allgemein_stichwort_treffer_title);
		this.cbStichwortTreffer.setSummary(R.string.pref_cat_allgemein_stichwort_treffer_summary);		
		ps.addPreference(this.cbStichwortTreffer);		
		
		////////////////// Not Stichwort //////////////////
		this.etNotStichwort = new EditTextPreference(this);
		this.etNotStichwort.setKey("alarmbox_no_stichwort_" + alarmboxid);
		// Werte setzen
		this.etNotStichwort.setTitle(R.string.pref_cat_allgemein_stichwort_not_title);
		this.etNotStichwort.setDialogTitle(R.string.pref_cat_allgemein_stichwort_not_title);
		ps.addPreference(this.etNotStichwort);		
		
		
		// ---------- Phonecall ----------
		CheckBoxPreference cbPhoneCall = new CheckBoxPreference(this);
		cbPhoneCall.setKey("alarmbox_phonecall_aktiv_" + alarmboxid);
		// Werte setzen
		cbPhoneCall.setTitle(R.string.pref_cat_allgemein_phonecall_title);
		cbPhoneCall.setSummary(R.string.pref_cat_allgemein_phonecall_summary);
		// setChecked(false) comes before the box is added; the comment on the normal mode entry
		// below relies on the stored value for this key being applied once it joins the screen.
		cbPhoneCall.setChecked(false);
		ps.addPreference(cbPhoneCall);	
		
		// ---------- Phonecall Normalmode ----------
		this.cbCallNormalMode = new CheckBoxPreference(this);
		this.cbCallNormalMode.setKey("alarmbox_phonecall_normalmode_" + alarmboxid);
		// Werte setzen
		this.cbCallNormalMode.setTitle(R.string.pref_cat_allgemein_phonecall_normal_title);
		this.cbCallNormalMode.setSummary(R.string.pref_cat_allgemein_phonecall_normal_summary);
		// Reads cbPhoneCall after it was added, so its stored state is used. It is enabled only
		// with phone calls on, as the listener does.
		this.cbCallNormalMode.setChecked(cbPhoneCall.isChecked());
		this.cbCallNormalMode.setEnabled(cbPhoneCall.isChecked());
		ps.addPreference(this.cbCallNormalMode);
		
		
		// ---------- Erstelle Probealarm ----------
		EditTextPreference etProbealarm = new EditTextPreference(this);
		etProbealarm.setKey("alarmbox_probealarm_text_" + alarmboxid);
		// Werte setzen
		etProbealarm.setTitle(R.string.pref_cat_allgemein_text_probealarm_title);
		etProbealarm.setSummary(R.string.pref_cat_allgemein_text_probealarm_summary);
		etProbealarm.setDialogTitle(R.string.pref_cat_allgemein_text_probealarm_title);
		ps.addPreference(etProbealarm);			
		
		// Entries appear on screen in the order of the addPreference calls above.
		return ps;
	}

	/* ************************************************************************************************** */
	
	private void initSummary(Preference p) {
		// Only one level is unpacked: children of a nested screen or category go to
		// PreferenceUtils.initSummary, and any other entry has its summary updated directly.
		if (p instanceof PreferenceScreen) {
			PreferenceScreen ps = (PreferenceScreen)p;
			for (int i = 0, n = ps.getPreferenceCount(); i < n; i++) {
				PreferenceUtils.initSummary(getApplicationContext(), ps.getPreference(i), alarmboxid);
			}		
		} else if (p instanceof PreferenceCategory) {
			PreferenceCategory pc = (PreferenceCategory)p;
			for (int i = 0, n = pc.getPreferenceCount(); i < n; i++) {
				PreferenceUtils.initSummary(getApplicationContext(), pc.getPreference(i), alarmboxid);
			}		
		} else {
			PreferenceUtils.updatePrefSummary(getApplicationContext(), p, alarmboxid);
		}
	}
	
	/* ************************************************************************************************** */

	@Override
	protected void onResume() {
		// Registered again here after onPause removed it, so changes made while the screen is in
		// front reach the listener.
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Removing the listener while paused means no entries are switched or summaries refreshed
		// until onResume.
		super.onPause();
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#
	 * onSharedPreferenceChanged(android.content.SharedPreferences,
	 * java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The listener fires for every key changed in the shared file; findPreference looks only
		// among the entries of this screen.
		Preference updatePref = findPreference(key);

		// contains matches on the prefix alone, so the id part of the key is not compared. A
		// change of the phone call box only enables or disables the normal mode box; its checked
		// state stays as it was.
		if (key.contains("alarmbox_phonecall_aktiv_")) {
			CheckBoxPreference cbPref = (CheckBoxPreference) updatePref;
			this.cbCallNormalMode.setEnabled(cbPref.isChecked());
		}else if (key.contains("alarmbox_email_aktiv_")) {
			CheckBoxPreference cbPref = (CheckBoxPreference) updatePref;
			// Checked: keyword, not-keyword and separator fields become editable; unchecked: all
			// three are greyed out. The keyword-hit checkbox is not touched in either case.
			if(cbPref.isChecked()){
				this.etStichwort.setEnabled(true);
				this.etNotStichwort.setEnabled(true);
				this.etStichwortTrenner.setEnabled(true);
			}else{
				this.etStichwort.setEnabled(false);
				this.etNotStichwort.setEnabled(false);
				this.etStichwortTrenner.setEnabled(false);
			}
			// The sender field follows the same checked state; after either branch, and for any
			// other key, the changed entry's summary is refreshed through PreferenceUtils.
			this.eMailAdressen.setEnabled(cbPref.isChecked());	
		}

		// update summary
		PreferenceUtils.updatePrefSummary(getApplicationContext(), updatePref, alarmboxid);
	}



	/**
	 * holt die Anwendungseinstellungen mit (package_name + _preferences) als
	 * Dateinamen
	 * 
	 * @return SharedPreferences Einstellungen der Anwendung
	 * */
	public final static SharedPreferences getAnwendungsEinstellungen(
			ContextWrapper cw) {
		// Mode 0 is Context.MODE_PRIVATE; the file name matches the one onCreate builds for mySP,
		// so both give the same settings.
		String DEFAULT_PREF_FILENAME = cw.getPackageName() + "_preferences";
		SharedPreferences prefs = cw.getSharedPreferences(DEFAULT_PREF_FILENAME, 0);
		return prefs;
	}

	

}
