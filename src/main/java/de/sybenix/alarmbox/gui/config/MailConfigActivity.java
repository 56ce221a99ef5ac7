/*
 * Builds a settings screen with the SMTP user name and password of one alarm box, whose id comes
 * from the launching intent, and keeps the entries' summaries in step with the stored values.
 * onCreate builds the screen, then fills each summary once through initSummary, then registers the
 * activity as listener. onPause and onResume later drop and re-add that listener. Each entry
 * stores its value under a key ending in the box id, so several boxes share one preferences file.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class MailConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Package name plus _preferences is the name Android gives the default preferences file, so
	 * this is the same file the entries on this screen write to; in this class it is only handed
	 * to AdHandler.
	 */
	private SharedPreferences mySP;
	//ID der Alarmbox
	private String alarmboxid;
	
	/**
	 * Kept as fields after openPreferenceScreen creates them; the change listener finds entries by
	 * key instead.
	 */
	private EditTextPreference etSmtpUser, etSmtpPasswort;

	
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
		
		// The screen must be set before the summary loop below, which reads it back through
		// getPreferenceScreen.
		setPreferenceScreen(openPreferenceScreen());
		
		//Dadurch wird die summary korrekt dargestellt
		for (int i = 0, n = getPreferenceScreen().getPreferenceCount(); i < n; i++) {
			initSummary(getPreferenceScreen().getPreference(i));
		}
		
		//Registriere neuen SharedPreferences Listener
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}


	/* ************************************************************************************************** */

	/**
	 * Methode, die den PreferenceScreen dieser Alarmbox öffnet und alle zugehörigen Elemente erzeugt
	 * 
	 * @return PreferenceScreen	PreferenceScreen mit den Einstellungsmöglichkeiten der Mail-Konfiguration
	 */
	private PreferenceScreen openPreferenceScreen() {
		PreferenceScreen ps = this.getPreferenceManager().createPreferenceScreen(this);
		//Titel setzen
		ps.setTitle(getResources().getString(R.string.pref_cat_mail_title) + " " + alarmboxid);
		
		//Erzeuge Werbung über den AdHandler, mit ps und dem SP
		AdHandler.createAd(ps, mySP, this);
		
		// ---------- SMTP Benutzername ----------
		this.etSmtpUser = new EditTextPreference(this);
		// With id 3, for example, the key is alarmbox_smtp_mail_user_3, so each box keeps its own
		// user name.
		this.etSmtpUser.setKey("alarmbox_smtp_mail_user_" + alarmboxid);
		// Werte setzen
		this.etSmtpUser.setTitle(R.string.pref_cat_mail_smtp_user_titel);
		this.etSmtpUser.setSummary(R.string.pref_cat_mail_smtp_user_summary);
		this.etSmtpUser.setDialogTitle(R.string.pref_cat_mail_smtp_user_titel);
		this.etSmtpUser.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		ps.addPreference(this.etSmtpUser);
		
		// ---------- SMTP Passwort ----------
		this.etSmtpPasswort = new EditTextPreference(this);
		this.etSmtpPasswort.setKey("alarmbox_smtp_mail_password_" + alarmboxid);
		// Werte setzen
		this.etSmtpPasswort.setTitle(R.string.pref_cat_mail_smtp_password_titel);
		this.etSmtpPasswort.setSummary(R.string.pref_cat_mail_smtp_password_summary);
		this.etSmtpPasswort.setDialogTitle(R.string.pref_cat_mail_smtp_password_titel);
		// The password variation makes the dialog's text field mask what is typed.
		this.etSmtpPasswort.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ps.addPreference(this.etSmtpPasswort);
				
		return ps;
	}
	
	
	/* ************************************************************************************************** */
	
	private void initSummary(Preference p) {
		// Only one level is unpacked here: children of a nested screen or category go to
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.preference.PreferenceActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.preference.PreferenceActivity#onPause()
	 */
	@Override
	protected void onPause() {
		// While paused the activity gets no change callbacks; onResume registers it again.
		super.onPause();
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/* ************************************************************************************************** */
	
	/**
	 * holt die Anwendungseinstellungen mit (package_name + _preferences) als Dateinamen
	 * 
	 * @return SharedPreferences 	Einstellungen der Anwendung
	 * */
	public final static SharedPreferences getAnwendungsEinstellungen(ContextWrapper cw) {
		// Mode 0 is Context.MODE_PRIVATE; this yields the same file that onCreate opens into mySP.
		String DEFAULT_PREF_FILENAME = cw.getPackageName() + "_preferences";
		SharedPreferences prefs = cw.getSharedPreferences(DEFAULT_PREF_FILENAME, 0);
		return prefs;
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// The listener is called for every key changed in the shared file, not only the two
		// entries here; findPreference returns null for keys not on this screen.
		Preference pref = findPreference(key);
		
		//Passwort nicht in der Summary anzeigen
		if(key.equals("alarmbox_smtp_mail_password_" + alarmboxid)){
			// Returning before the summary update leaves the password entry's summary as it was,
			// so a newly entered password is not written into the visible summary.
			return;
		}
		
		PreferenceUtils.updatePrefSummary(getApplicationContext(), pref, alarmboxid);
	}


	
}
