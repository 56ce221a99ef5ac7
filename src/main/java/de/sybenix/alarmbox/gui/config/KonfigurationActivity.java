package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;

/**
 * Hub screen for one alarmbox. It builds one entry per settings area, and each entry starts its
 * activity with the same "alarmboxid" extra. The sub-screens read and write keys that end in that
 * id.
 */
public class KonfigurationActivity extends PreferenceActivity {
	

	private SharedPreferences mySP;
	//ID der Alarmbox
	private String alarmboxid;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Hole die Einstellungen der Anwendung
		Context context = getApplicationContext();
		// package name + "_preferences" is the file the sub-screens also open. The count and all
		// id-suffixed keys therefore live in one shared file. Mode 0 is private to the app.
		String DEFAULT_PREF_FILENAME = context.getPackageName() + "_preferences";
		mySP = context.getSharedPreferences(DEFAULT_PREF_FILENAME, 0);
		
		//Hole Slot
		alarmboxid = getIntent().getStringExtra("alarmboxid");
		// A re-created screen, e.g. after rotating, keeps the id it had, also a newly created one.
		if (savedInstanceState != null) {
			alarmboxid = savedInstanceState.getString("alarmboxid");
		}
		
		//falls es keine alte ID gibt, erzeugen eine neue / lege Einstellungen an
		if(alarmboxid == null || alarmboxid.equals("")){
			// A missing or empty id means a new alarmbox. The id has to be set before
			// openPreferenceScreen runs, because the title and every intent include it.
			createNewSettings();
		}
		
		// Runs after the id is settled. The screen is built once per onCreate.
		setPreferenceScreen(openPreferenceScreen());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("alarmboxid", alarmboxid);
	}

	/* ********************************************************************************************************* */

	private void createNewSettings(){		
		//Hole Anzahl vorhander Alarmboxen
		int count = mySP.getInt("count_alarmbox", 0);
		//Erhoehe um eins
		count++;
		
		//Schreibe neuen Wert
		SharedPreferences.Editor edit = mySP.edit(); 
		// Ids start at 1 because the stored count defaults to 0. With 3 boxes stored, the count
		// becomes 4 and the new id is "4".
		edit.putInt("count_alarmbox", count);
		// commit() writes synchronously, so the raised count is on disk before the new id is
		// handed to the sub-screens.
		edit.commit();
		
		//Setze neuer ID auf höchste ID
		alarmboxid = count + "";
	}
	
	
	
	
	/* ********************************************************************************************************* */
	
	
	
	

	
	

	/**
	 * oeffnet neuen PreferenceScreen um Einstellungen anzuzeigen
	 * 
	 * */
	private PreferenceScreen openPreferenceScreen() {
		// The hierarchy is built in code, not from XML, so that every intent can carry this box's
		// id.
		PreferenceScreen ps = this.getPreferenceManager().createPreferenceScreen(this);
		
		//Setze Titel auf des App-Name + Alarmbox Nummer
		ps.setTitle(getResources().getString(R.string.app_name) + " " + alarmboxid);
		
		//Erzeuge Werbung über den AdHandler, mit ps und dem SP
		AdHandler.createAd(ps, mySP, this);
		
		// ---------- Allgemeine Einstellungen ----------
		//Erzeuge und hole neuen PreferenceScreen
		PreferenceScreen PS_allgemein = this.getPreferenceManager().createPreferenceScreen(this);
		//Erzeuge Intent
		Intent iAllgemein = new Intent(this, MainConfigActivity.class);
		//Schreibe Wert in Intent
		iAllgemein.putExtra("alarmboxid", alarmboxid);
		
		//Setze Titel und Summary
		PS_allgemein.setIntent(iAllgemein);
		PS_allgemein.setTitle(R.string.pref_cat_allgemein_title);
		PS_allgemein.setSummary(R.string.pref_cat_allgemein_summary);		
		ps.addPreference(PS_allgemein);
		
		
		// ---------- Antwort Einstellungen ----------
		//Erzeuge und hole neuen PreferenceScreen
		PreferenceScreen PS_antwort = this.getPreferenceManager().createPreferenceScreen(this);
		//Erzeuge Intent
		Intent iAntwort = new Intent(this, AnswerConfigActivity.class);
		//Schreibe Wert in Intent
		iAntwort.putExtra("alarmboxid", alarmboxid);
		
		//Setze Titel und Summary
		PS_antwort.setIntent(iAntwort);
		PS_antwort.setTitle(R.string.pref_cat_antwort_title);
		PS_antwort.setSummary(R.string.pref_cat_antwort_summary);		
		ps.addPreference(PS_antwort);
		
		
		// ---------- Benachrichtigung Einstellungen ----------
		//Erzeuge und hole neuen PreferenceScreen
		PreferenceScreen PS_benachrichtigung = this.getPreferenceManager().createPreferenceScreen(this);
		//Erzeuge Intent
		Intent iBenachrichtigung = new Intent(this, NotificationConfigActivity.class);
		//Schreibe Wert in Intent
		iBenachrichtigung.putExtra("alarmboxid", alarmboxid);
		// The name is read once, when this screen is built. A rename made in MainConfigActivity
		// reaches this intent only after this activity is created again. The key must match the
		// one MainConfigActivity writes.
		iBenachrichtigung.putExtra("alarmboxname", mySP.getString("alarmbox_name_" + alarmboxid, ""));
		//Setze Titel und Summary
		PS_benachrichtigung.setIntent(iBenachrichtigung);
		PS_benachrichtigung.setTitle(R.string.pref_cat_benachrichtigung_title);
		PS_benachrichtigung.setSummary(R.string.pref_cat_benachrichtigung_summary);		
		ps.addPreference(PS_benachrichtigung);
		
		
		// ---------- Forward Einstellungen ----------
		//Erzeuge und hole neuen PreferenceScreen
		PreferenceScreen PS_forward = this.getPreferenceManager().createPreferenceScreen(this);
		//Erzeuge Intent
		Intent iForward = new Intent(this, ForwardConfigActivity.class);
		//Schreibe Wert in Intent
		iForward.putExtra("alarmboxid", alarmboxid);
		
		//Setze Titel und Summary
		PS_forward.setIntent(iForward);
		PS_forward.setTitle(R.string.pref_cat_forward_title);
		PS_forward.setSummary(R.string.pref_cat_forward_summary);		
		ps.addPreference(PS_forward);
		
		// ---------- Timer Einstellungen ----------
		//Erzeuge und hole neuen PreferenceScreen
		PreferenceScreen PS_timer = this.getPreferenceManager().createPreferenceScreen(this);
		//Erzeuge Intent
		Intent iTimer = new Intent(this, TimerConfigActivity.class);
		//Schreibe Wert in Intent
		iTimer.putExtra("alarmboxid", alarmboxid);
		
		//Setze Titel und Summary
		PS_timer.setIntent(iTimer);
		PS_timer.setTitle(R.string.pref_cat_zeitsteuerung_title);
		PS_timer.setSummary(R.string.pref_cat_zeitsteuerung_summary);		
		ps.addPreference(PS_timer);		

		// ---------- Social Einstellungen ----------
		//Erzeuge und hole neuen PreferenceScreen
		PreferenceScreen PS_social = this.getPreferenceManager().createPreferenceScreen(this);
		//Erzeuge Intent
		Intent iSocial = new Intent(this, SocialConfigActivity.class);
		//Schreibe Wert in Intent
		iSocial.putExtra("alarmboxid", alarmboxid);
		
		//Setze Titel und Summary
		PS_social.setIntent(iSocial);
		PS_social.setTitle(R.string.pref_cat_social_title);
		PS_social.setSummary(R.string.pref_cat_social_summary);
		ps.addPreference(PS_social);
		
		//Gebe preferencescreen zrueck
		return ps;
	}

	/* ********************************************************************************************************* */
	
	
	/**
	 * holt die Anwendungseinstellungen mit (package_name + _preferences) als Dateinamen
	 * 
	 * @return SharedPreferences 	Einstellungen der Anwendung
	 * */
	public final static SharedPreferences getAnwendungsEinstellungen(ContextWrapper cw) {
		// Opens the same file as onCreate. Keep the filename rule identical in every class that
		// uses it.
		String DEFAULT_PREF_FILENAME = cw.getPackageName() + "_preferences";
		SharedPreferences prefs = cw.getSharedPreferences(DEFAULT_PREF_FILENAME, 0);
		return prefs;
	}	
}
