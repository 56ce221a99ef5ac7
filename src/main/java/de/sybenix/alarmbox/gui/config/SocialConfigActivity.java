/*
 * Shows a one-entry settings screen for a single alarm box: a checkbox whose key is
 * "alarmbox_forward_social_system_" followed by the box id from the launching Intent. onCreate
 * builds the screen, fills summaries through initSummary and registers as change listener; the
 * listener body is empty, so the checkbox's own persistence is all that happens on a change.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class SocialConfigActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Einstellungen:
	private SharedPreferences mySP;
	private String alarmboxid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context appContext = this.getApplicationContext();
		mySP = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		// The id must be read before openPreferenceScreen, which builds the key and title from it;
		// e.g. id "5" gives key "alarmbox_forward_social_system_5".
		alarmboxid = getIntent().getStringExtra("alarmboxid");

		setPreferenceScreen(openPreferenceScreen());


		for (int i = 0; i < this.getPreferenceScreen().getPreferenceCount(); i++) {
			initSummary(getPreferenceScreen().getPreference(i));
		}


		this.getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}


	private PreferenceScreen openPreferenceScreen(){

		PreferenceScreen root =  this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(this.getResources().getString(R.string.pref_cat_social_title)+" "+alarmboxid);

		// The ad entry is given the root screen before the checkbox is added.
		AdHandler.createAd(root, mySP, this);

		CheckBoxPreference cbForwardSocial = new CheckBoxPreference(this);
		cbForwardSocial.setKey("alarmbox_forward_social_system_"+alarmboxid);
		cbForwardSocial.setTitle(R.string.pref_cat_social_system_title);
		cbForwardSocial.setSummary(R.string.pref_cat_social_system_summary);

		root.addPreference(cbForwardSocial);


		return root;

	}



	/**
	 * Screens and categories are opened one level deep, and each child is passed to
	 * PreferenceUtils.initSummary; any other entry gets its summary set directly through
	 * updatePrefSummary.
	 */
	private void initSummary(Preference pref) {

		if (pref instanceof PreferenceScreen) {
			PreferenceScreen pScreen = (PreferenceScreen) pref;

			for (int i = 0; i < pScreen.getPreferenceCount(); i++) {
				PreferenceUtils.initSummary(this.getApplicationContext(), pScreen.getPreference(i), alarmboxid);
			}

		} else if (pref instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) pref;

			for (int i = 0; i < pCat.getPreferenceCount(); i++) {
				PreferenceUtils.initSummary(this.getApplicationContext(), pCat.getPreference(i), alarmboxid);
			}

		} else {
			PreferenceUtils.updatePrefSummary(this.getApplicationContext(), pref, alarmboxid);
		}

	}

	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public static final SharedPreferences getAnwendungsEinstellungen(
			ContextWrapper anwendungskontext) {
		return anwendungskontext.getSharedPreferences(
				anwendungskontext.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Left empty: the checkbox stores its own value, and no dependent entries or summaries are
	 * updated on change.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs,
										  String key) {

	}

}
