/*
 * Builds the forwarding settings screen in code for the alarmbox named by the "alarmboxid" extra:
 * a mail category with an on switch and a recipient field, plus an entry that opens
 * MailConfigActivity for the same id. The switch's stored state enables the recipient field and
 * that entry when the screen is built, and onSharedPreferenceChanged keeps them in step
 * afterwards. When the switch is turned off, the stored recipient is deleted. The listener is
 * registered in onCreate and again in onResume, and removed in onPause.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class ForwardConfigActivity extends PreferenceActivity 

		implements OnSharedPreferenceChangeListener {

	/**
	 * Default-named preferences file, used for the license flag and to delete the recipient value.
	 */
	private SharedPreferences mySP;
	private String alarmboxid;
	
	private CheckBoxPreference cbMailActive;
	private EditTextPreference etMailEmpfanger;
	/**
	 * Link to the mail settings, kept so the listener can enable or disable it.
	 */
	private PreferenceScreen mainPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState );

		Context context = getApplicationContext();
		mySP = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		
		Intent startIntent = getIntent();
		alarmboxid = startIntent.getStringExtra("alarmboxid");
		
		setPreferenceScreen(openPreferenceScreen());
		
		for (int i=0;i<getPreferenceScreen().getPreferenceCount();i++)
			initSummary(getPreferenceScreen().getPreference(i));
		
		
		// WICHTIG: Auf Änderungen in den Einstellungen der Activity registrieren
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	private PreferenceScreen openPreferenceScreen(){
		
		PreferenceManager pr = getPreferenceManager();
		PreferenceScreen root = pr.createPreferenceScreen(this);
		
		root.setTitle(getResources().getString(R.string.pref_cat_allgemein_title) + " " + alarmboxid);
		
		AdHandler.createAd(root, mySP, this);

        PreferenceCategory cbCatForward = new PreferenceCategory(this);
        cbCatForward.setTitle(R.string.pref_cat_forward_mail_cat_title);
        root.addPreference(cbCatForward);
		
        cbMailActive = new CheckBoxPreference(this);
        // Keys end in the alarmbox id, so id 2 gives alarmbox_forward_mail_active_2.
        cbMailActive.setKey( "alarmbox_forward_mail_active_" + alarmboxid );
        cbMailActive.setTitle(R.string.pref_cat_forward_mail_cat_active_title);
        cbMailActive.setSummary(R.string.pref_cat_forward_mail_cat_active_summary);
        cbCatForward.addPreference(cbMailActive);
		
        etMailEmpfanger = new EditTextPreference(this);
        etMailEmpfanger.setKey( "alarmbox_forward_mail_empfaenger_" + alarmboxid );
        etMailEmpfanger.setTitle( R.string.pref_cat_forward_mail_empfaenger_titel);
        etMailEmpfanger.setSummary( R.string.pref_cat_forward_mail_empfaenger_summary );
        etMailEmpfanger.setDialogTitle( R.string.pref_cat_forward_mail_empfaenger_titel );
        etMailEmpfanger.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        // The switch was added to the category first, so isChecked here reflects its stored value;
        // moving this line above that addPreference would read the unset default.
        etMailEmpfanger.setEnabled(cbMailActive.isChecked());
        cbCatForward.addPreference(etMailEmpfanger);
        
        // Mail: allgemeine Einstellungen
        mainPref = getPreferenceManager().createPreferenceScreen(this);
    	Intent intentResources = new Intent(this, MailConfigActivity.class);
        // Passes the same id on as the alarmboxid extra.
        intentResources.putExtra( "alarmboxid", alarmboxid );
		mainPref.setIntent(intentResources);
		mainPref.setTitle(R.string.pref_cat_mail_title);
		mainPref.setSummary(R.string.pref_cat_mail_summary);
		mainPref.setEnabled(cbMailActive.isChecked());
	    root.addPreference( mainPref );	
	
		return root;
	}


	
	/**
	 * Walks one level: children of the mail category go to PreferenceUtils.initSummary with this
	 * id, the mail link has no children so its loop does nothing, and any other entry is updated
	 * directly.
	 */
	@SuppressWarnings("deprecation")
	private void initSummary(Preference p) {
		if (p instanceof PreferenceScreen) {
			PreferenceScreen pCat = (PreferenceScreen) p;
			for (int i=0;i<pCat.getPreferenceCount();i++)
				PreferenceUtils.initSummary(getApplicationContext(), pCat.getPreference(i), alarmboxid);
		} else if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i=0;i<pCat.getPreferenceCount();i++)
				PreferenceUtils.initSummary(getApplicationContext(), pCat.getPreference(i), alarmboxid);
		} else {
			PreferenceUtils.updatePrefSummary(getApplicationContext(), p, alarmboxid);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the unregister in onPause, so changes are heard only while this screen is in
		// front.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Null for keys that are not on this screen; the cast below runs only for the switch's own
		// key.
		Preference pref = findPreference(key);
		
//		Verwalten der Einstellungen zum Weiterleiten
		if ( key.equals("alarmbox_forward_mail_active_" + alarmboxid) ) {
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			mainPref.setEnabled( cb.isChecked() );
			etMailEmpfanger.setEnabled( cb.isChecked() );	
			
			
			// Turning forwarding off deletes the stored recipient; the commit is itself a change,
			// so this listener runs once more for that key.
			if ( ! cb.isChecked() ) {
				Editor myEditor = this.mySP.edit();
				
				myEditor.remove("alarmbox_forward_mail_empfaenger_" + alarmboxid );
				
				myEditor.commit();
			}
		}
		
		// Runs after every change, whatever the key, with pref possibly null.
		PreferenceUtils.updatePrefSummary(getApplicationContext(), pref, alarmboxid);
	}
}
