/*
 * Builds, in code, a settings screen for the time control of one alarm box, whose id arrives as
 * the "alarmboxid" intent extra and is appended to every preference key. The screen has an on/off
 * checkbox, a start time picker, an end time picker and a day picker, and the checkbox state
 * decides whether the other three can be edited. The activity listens for shared preference
 * changes between onResume and onPause. On each change it keeps the pickers' enabled state in line
 * with the checkbox and refreshes the changed preference's summary through PreferenceUtils.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.android.TimePickerPreference;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.gui.utils.DayPickerPreference;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class TimerConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Opened under the package name plus "_preferences", the same file name
	 * getAnwendungsEinstellungen returns. Used to read the stored values for the initial
	 * summaries.
	 */
	private SharedPreferences mySP;
	private String alarmboxid;
	/**
	 * The three pickers are kept as fields so onSharedPreferenceChanged can enable or disable them
	 * after the screen is built.
	 */
	private TimePickerPreference tpFrom;
	private TimePickerPreference tpTo;
	private DayPickerPreference dpP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // grab the preferences for this preference screen
	    Context myCtx = getApplicationContext();
	    mySP =  myCtx.getSharedPreferences(myCtx.getPackageName() + "_preferences", MODE_PRIVATE);
	    Intent myIntent = this.getIntent();
    	alarmboxid = myIntent.getStringExtra("alarmboxid");
	    // alarmboxid has to be read before this call, because openPreferenceScreen uses it in the
	    // title and in every key.
	    setPreferenceScreen(openPreferenceScreen());
	    // Gives each top-level preference its starting summary; the id is passed so the helper can
	    // resolve the suffixed keys.
	    for (int x = 0; x < getPreferenceScreen().getPreferenceCount(); x++) {
			PreferenceUtils.initSummary(getApplicationContext(), getPreferenceScreen().getPreference(x),alarmboxid);
		}
		getPreferenceScreen().getSharedPreferences().
		   registerOnSharedPreferenceChangeListener(this);
	}

	private PreferenceScreen openPreferenceScreen()
	{
		
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(getResources().getString(R.string.pref_cat_zeitsteuerung_title) + " " + alarmboxid);
		AdHandler.createAd(root,mySP,this);
		CheckBoxPreference myC = new CheckBoxPreference(this);
		myC.setKey("alarmbox_time_aktiv_" + alarmboxid);
		myC.setTitle(R.string.pref_cat_zeitsteuerung_activ_title);
		myC.setSummary(R.string.pref_cat_zeitsteuerung_activ_summary);
		root.addPreference(myC);
		tpFrom = new TimePickerPreference(this, null);
		tpFrom.setKey("alarmbox_time_von_" + alarmboxid);
		tpFrom.setTitle(R.string.pref_cat_zeitsteuerung_from_title);
		// The start and end summaries are formatted from the stored time string; if nothing is
		// stored yet, an empty string is passed.
		tpFrom.setSummary(AlarmboxHelper.getNiceFormedTime(mySP.getString("alarmbox_time_von_" + alarmboxid, ""), getApplicationContext()));
		root.addPreference(tpFrom);
		tpTo = new TimePickerPreference(this, null);
		tpTo.setKey("alarmbox_time_bis_" + alarmboxid);
		tpTo.setTitle(R.string.pref_cat_zeitsteuerung_to_title);
		tpTo.setSummary(AlarmboxHelper.getNiceFormedTime(mySP.getString("alarmbox_time_bis_" + alarmboxid, ""), getApplicationContext()));
		root.addPreference(tpTo);
		dpP = new DayPickerPreference(this,null);
		dpP.setTitle(R.string.pref_cat_zeitsteuerung_tage_title);
		dpP.setKey("alarmbox_time_tage_" + alarmboxid);
		dpP.setSummary(DayPickerPreference.getNiceFormedDays(mySP.getString("alarmbox_time_tage_" + alarmboxid, ""), getApplicationContext()));
		root.addItemFromInflater(dpP);
		// This reads the checkbox only after it has been added to root, so it reflects the stored
		// on/off value and the dependent pickers start in the matching state.
		tpFrom.setEnabled(myC.isChecked());
		tpTo.setEnabled(myC.isChecked());
		dpP.setEnabled(myC.isChecked());
	    return root;
	}
	
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Listen for key changes while resumed
	    getPreferenceScreen().getSharedPreferences().
	       registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Stop listening for key changes while paused
	    getPreferenceScreen().getSharedPreferences().
	       unregisterOnSharedPreferenceChangeListener(this);
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, 
			String key)
	{
		Preference myPref = findPreference(key);
		// Matches the keys of the activity checkbox by prefix. Any other key only gets its summary
		// refreshed below.
		if (key.contains("alarmbox_time_aktiv_"))
		{
			CheckBoxPreference myC = ((CheckBoxPreference)myPref);
			tpFrom.setEnabled(myC.isChecked());
			tpTo.setEnabled(myC.isChecked());
			dpP.setEnabled(myC.isChecked());
		}
		// mein personalisiertes summary updaten...
		PreferenceUtils.updatePrefSummary(getApplicationContext(), myPref,alarmboxid);
	}

	/**
	 * Static access to the same preferences file as mySP, for callers that have a ContextWrapper
	 * but no instance of this activity.
	 */
	public final static SharedPreferences getAnwendungsEinstellungen(ContextWrapper contextWrapper)
	{
	    return contextWrapper.getSharedPreferences(contextWrapper.getPackageName() + "_preferences", MODE_PRIVATE);
	}


}
