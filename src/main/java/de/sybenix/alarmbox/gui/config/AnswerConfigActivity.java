/*
 * Builds the reply settings screen in code for one alarmbox, whose id arrives in the start intent
 * as "alarmboxid", and keeps each field's enabled state and stored value in step with its switch.
 * onCreate builds the tree through openPreferenceScreen, fills the summaries, then registers this
 * activity as a listener; onResume and onPause register and unregister it around each visible
 * period. Every key ends in the id, so each alarmbox keeps its own set of values in the shared
 * preferences file. Changes arrive in onSharedPreferenceChanged, which enables or disables
 * dependent fields and, when a switch is turned off, deletes the values it governed.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class AnswerConfigActivity extends PreferenceActivity 

		implements OnSharedPreferenceChangeListener {

	/**
	 * Opened under the package name plus "_preferences", the file name PreferenceManager uses by
	 * default, so removals made through it reach the values these preference widgets store.
	 */
	private SharedPreferences mySP;
	/**
	 * Suffix for every key here; if the extra is missing, this is null and Java string
	 * concatenation makes the keys end in "null".
	 */
	private String alarmboxid;
	
	/**
	 * Kept as fields because onSharedPreferenceChanged toggles them after the screen is built.
	 */
	private CheckBoxPreference cbForward;
	
	private CheckBoxPreference cbPhoneCall;
    private EditTextPreference etNummerPhoneCall;
    
    private CheckBoxPreference cbButtonJa;
    private CheckBoxPreference cbButtonNein;
    private EditTextPreference etpJa;
    private EditTextPreference etpNein;
	
	private EditTextPreference etpDefaultText;
	private EditTextPreference etpUrl;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState );

		Context context = getApplicationContext();
		mySP = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		
		Intent startIntent = getIntent();
		alarmboxid = startIntent.getStringExtra("alarmboxid");
		
		
		// The screen must be set before the summary loop and the listener registration, since both
		// reach it through getPreferenceScreen.
		setPreferenceScreen(openPreferenceScreen());
		
		// Summaries are filled once for each top-level entry; after that, updates come from the
		// listener.
		for (int i=0;i<getPreferenceScreen().getPreferenceCount();i++)
			PreferenceUtils.initSummary(getApplicationContext(), getPreferenceScreen().getPreference(i), alarmboxid);

		// WICHTIG: Auf Änderungen in den Einstellungen der Activity registrieren
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	private PreferenceScreen openPreferenceScreen(){
		
		PreferenceManager pr = getPreferenceManager();
		PreferenceScreen root = pr.createPreferenceScreen(this);
				
		// The title is the reply-section string followed by the id, so id 3 gives that string plus
		// " 3".
		root.setTitle(getResources().getString(R.string.pref_cat_antwort_title) + " " + this.alarmboxid);
		
		AdHandler.createAd(root, mySP, this);
		
		// Master switch: its stored state gates the reply buttons, the default text and the
		// forward switch, both here and in the listener.
		CheckBoxPreference cbAktivAntwort = new CheckBoxPreference(this);
		cbAktivAntwort.setKey( "alarmbox_answer_" + alarmboxid );
		cbAktivAntwort.setTitle( R.string.pref_cat_antwort_aktiv_title);
		cbAktivAntwort.setSummary( R.string.pref_cat_antwort_aktiv_summary );
		// This runs before the entry joins the tree; once it is added, a stored value for the key
		// takes over, and that is what isChecked below reads.
		cbAktivAntwort.setChecked(false);
		root.addPreference(cbAktivAntwort);
		
		cbButtonJa = new CheckBoxPreference(this);
		cbButtonJa.setKey( "alarmbox_answer_btn_ja_aktiv_" + alarmboxid );
		cbButtonJa.setTitle( R.string.pref_cat_antwort_aktiv_button_ja_title);
		cbButtonJa.setSummary( R.string.pref_cat_antwort_aktiv_button_summary );
		// Dependent entries take their enabled state from checkboxes already added to root. Keep each
		// addPreference above the setEnabled that reads that checkbox.
		cbButtonJa.setEnabled(cbAktivAntwort.isChecked());
		cbButtonJa.setChecked(false);
		root.addPreference(cbButtonJa);
	
		etpJa = new EditTextPreference(this);
		etpJa.setKey( "alarmbox_answer_text_ja_" + alarmboxid );
		etpJa.setTitle( R.string.pref_cat_antwort_text_ja_title);
		etpJa.setDialogTitle( R.string.pref_cat_antwort_text_ja_title);
		etpJa.setSummary( R.string.pref_cat_antwort_text_ja_summary );
		etpJa.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		// The yes text follows only its own button switch, not the master switch directly.
		etpJa.setEnabled(cbButtonJa.isChecked());
		root.addPreference(etpJa);
	
		cbButtonNein = new CheckBoxPreference(this);
		cbButtonNein.setKey( "alarmbox_answer_btn_nein_aktiv_" + alarmboxid );
		cbButtonNein.setTitle( R.string.pref_cat_antwort_aktiv_button_nein_title);
		cbButtonNein.setSummary( R.string.pref_cat_antwort_aktiv_button_summary );
		cbButtonNein.setChecked(false);
		cbButtonNein.setEnabled(cbAktivAntwort.isChecked());
		root.addPreference(cbButtonNein);
				
		etpNein = new EditTextPreference(this);
		etpNein.setKey( "alarmbox_answer_text_nein_" + alarmboxid );
		etpNein.setTitle( R.string.pref_cat_antwort_text_nein_title);
		etpNein.setDialogTitle( R.string.pref_cat_antwort_text_nein_title);
		etpNein.setSummary( R.string.pref_cat_antwort_text_nein_summary );
		etpNein.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		etpNein.setEnabled(cbButtonNein.isChecked());
		root.addPreference(etpNein);

		etpDefaultText = new EditTextPreference(this);
		etpDefaultText.setKey( "alarmbox_answer_text_" + alarmboxid );
		etpDefaultText.setTitle( R.string.pref_cat_antwort_text_title);
		etpDefaultText.setDialogTitle( R.string.pref_cat_antwort_text_title);
		etpDefaultText.setSummary( R.string.pref_cat_antwort_text_summary );
		etpDefaultText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		etpDefaultText.setEnabled(cbAktivAntwort.isChecked());
		root.addPreference(etpDefaultText);
		
		cbForward = new CheckBoxPreference(this);
		cbForward.setKey( "alarmbox_forward_" + alarmboxid );
		cbForward.setTitle(R.string.pref_cat_antwort_forward_title);
		cbForward.setSummary(R.string.pref_cat_antwort_forward_summary);
  	    cbForward.setChecked(false);
  	    cbForward.setEnabled(cbAktivAntwort.isChecked());
  	    root.addPreference(cbForward);
		
        // The phone-call and URL switches are not gated by the master switch; each one enables
        // only the field that follows it.
        cbPhoneCall = new CheckBoxPreference(this);
        cbPhoneCall.setKey( "alarmbox_phonecall_answer_aktiv_" + alarmboxid );
		cbPhoneCall.setTitle( R.string.pref_cat_antwort_call_title);
		cbPhoneCall.setSummary( R.string.pref_cat_antwort_call_aktiv_summary );
        root.addPreference(cbPhoneCall);
        
        etNummerPhoneCall = new EditTextPreference(this);
        etNummerPhoneCall.setKey( "alarmbox_phonecall_answer_nummer_" + alarmboxid );
        etNummerPhoneCall.setTitle( R.string.pref_cat_antwort_call_nummer_title);
        etNummerPhoneCall.setSummary( R.string.pref_cat_antwort_call_nummer_summary );
        etNummerPhoneCall.setEnabled(cbPhoneCall.isChecked());
        root.addPreference(etNummerPhoneCall);
		
//		Einstellungen zum Senden einer URL aufgrund einer Rückantwort
		CheckBoxPreference cbUrlAktiv = new CheckBoxPreference(this);
		cbUrlAktiv.setKey( "alarmbox_antwort_url_aktiv_" + alarmboxid);
		cbUrlAktiv.setTitle( R.string.pref_cat_antwort_url_aktiv_title);
		cbUrlAktiv.setSummary( R.string.pref_cat_antwort_url_aktiv_summary );
		root.addPreference(cbUrlAktiv);
		
		etpUrl = new EditTextPreference(this);
		etpUrl.setKey( "alarmbox_antwort_url_" + alarmboxid );
		etpUrl.setTitle( R.string.pref_cat_antwort_url_title);
		etpUrl.setSummary( R.string.pref_cat_antwort_url_summary );
		etpUrl.setEnabled(cbUrlAktiv.isChecked());
		root.addPreference(etpUrl);
		
		return root;
  	    	    
	}

	/**
	 * Returns the same file as mySP for any caller holding a ContextWrapper, such as an activity
	 * or a service.
	 */
	public static final SharedPreferences getAnwendungsEinstellungen(ContextWrapper context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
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
		// Null for keys that are not on this screen, such as another alarmbox's values; the casts
		// below run only when the key names a checkbox built here.
		Preference pref = findPreference(key);
		
//		Verwalten der Einstellungen zur Antwortestellung
		if ( key.equals("alarmbox_answer_" + alarmboxid) ) {
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			// Each dependent follows the new master state, while the two text fields follow their
			// own button switches, which this branch leaves unchanged.
			this.etpDefaultText.setEnabled( cb.isChecked() );
			this.cbButtonJa.setEnabled( cb.isChecked() );
			this.etpJa.setEnabled( this.cbButtonJa.isChecked() );
			this.cbButtonNein.setEnabled( cb.isChecked() );
			this.etpNein.setEnabled( this.cbButtonNein.isChecked() );
			this.cbForward.setEnabled( cb.isChecked() );	
			
			// Turning the master off deletes both button texts; commit writes at once and, because
			// a removal is a change, calls this listener again for each removed key.
			if ( ! cb.isChecked() ) {
				Editor myEditor = this.mySP.edit();
				
				myEditor.remove("alarmbox_answer_text_ja_" + alarmboxid );
				myEditor.remove("alarmbox_answer_text_nein_" + alarmboxid );
				
				myEditor.commit();
				
				// Needed because the button switches stay checked, so the lines above may have
				// just enabled these fields.
				this.etpJa.setEnabled(false);
				this.etpNein.setEnabled(false);
			}
	
//		Verwalten der Einstellungen zur Telefonweiterleitung (Phonecall) 
		} else if ( key.equals("alarmbox_phonecall_answer_aktiv_" + alarmboxid) ) {
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			etNummerPhoneCall.setEnabled( cb.isChecked() );

			// Unchecking clears the stored number; the switch itself stays saved as false.
			if ( ! cb.isChecked() ) {
				Editor myEditor = this.mySP.edit();

				myEditor.remove("alarmbox_phonecall_answer_nummer_" + alarmboxid );

				myEditor.commit();
				
			}
			
//		Verwalten der Url-Einstellungen	
		} else if ( key.equals("alarmbox_antwort_url_aktiv_" + alarmboxid) ) {
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			this.etpUrl.setEnabled( cb.isChecked() );
			
			// The same rule applies to the URL: turning the switch off removes the stored address.
			if ( ! cb.isChecked() ) {
				Editor myEditor = this.mySP.edit();
				
				myEditor.remove("alarmbox_antwort_url_" + alarmboxid );
				
				myEditor.commit();	
				
			}
			
		} else if ( key.equals("alarmbox_answer_btn_ja_aktiv_" + alarmboxid) ) {
			// The button switches only toggle their text field; their stored texts are kept.
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			etpJa.setEnabled( cb.isChecked() );
			
		} else if ( key.equals("alarmbox_answer_btn_nein_aktiv_" + alarmboxid) ) {
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			etpNein.setEnabled( cb.isChecked() );
			
		}
		
		// Runs for every key, whichever branch matched or none, and passes pref even when it is
		// null.
		PreferenceUtils.updatePrefSummary(getApplicationContext(), pref, alarmboxid);
	}
	
	
}
