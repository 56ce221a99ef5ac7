/*
 * Builds the app-wide settings screen in code: an ad entry from AdHandler, a password entry, the
 * status-bar notification and history switches, and a category linking to backup and restore.
 * onCreate sets the built tree, fills the summaries through initSummary, and registers this
 * activity as a listener. onDestroy releases the listener, so changes are heard for the activity's
 * whole life, even while it is paused. The only key acted on is show_widget_notification, which
 * shows or removes the widget notification at once.
 */
package de.sybenix.alarmbox.gui.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.backup.BackupManager;
import de.sybenix.alarmbox.gui.PasswordDialog;
import de.sybenix.alarmbox.gui.ad.AdHandler;
import de.sybenix.alarmbox.gui.widget.WidgetNotificationHelper;
import de.sybenix.alarmbox.util.PreferenceUtils;

public class AppSettingsActivity extends PreferenceActivity 
		implements OnSharedPreferenceChangeListener {

	/**
	 * Default-named preferences file, passed to AdHandler so it can read the license flag.
	 */
	private SharedPreferences mySP;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState );

		Context context = getApplicationContext();
		mySP = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		
		setPreferenceScreen(openPreferenceScreen());

		for (int i=0;i<getPreferenceScreen().getPreferenceCount();i++) {
			initSummary(getPreferenceScreen().getPreference(i));
		}
		
		// WICHTIG: Auf Änderungen in den Einstellungen der Activity registrieren
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		// Registered in onCreate, so released when this screen is gone.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Descends one level: children of a nested screen or category go to
	 * PreferenceUtils.initSummary, and any other entry has its summary updated directly. Keys here
	 * carry no alarmbox suffix, hence the null id. A nested screen with no children, such as the
	 * password entry, is left as it is.
	 */
	@SuppressWarnings("deprecation")
	private void initSummary(Preference p) {
		if (p instanceof PreferenceScreen) {
			PreferenceScreen pCat = (PreferenceScreen) p;
			for (int i=0;i<pCat.getPreferenceCount();i++)
				PreferenceUtils.initSummary(getApplicationContext(), pCat.getPreference(i), null);
		} else if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i=0;i<pCat.getPreferenceCount();i++)
				PreferenceUtils.initSummary(getApplicationContext(), pCat.getPreference(i), null);
		} else {
			PreferenceUtils.updatePrefSummary(getApplicationContext(), p, null);
		}
	}
	

	private PreferenceScreen openPreferenceScreen(){
		
		PreferenceManager pr = getPreferenceManager();
		PreferenceScreen root = pr.createPreferenceScreen(this);
		
		root.setTitle(getResources().getString(R.string.pref_cat_app_title));
		
		AdHandler.createAd(root, mySP, this);
		
		// Passwort für Einstellungen vergeben
		PreferenceScreen mainPrefPassword = pr.createPreferenceScreen(this);
		Intent intentMainPassword = new Intent(this, PasswordDialog.class);
		mainPrefPassword.setIntent(intentMainPassword);
		mainPrefPassword.setTitle( R.string.pref_cat_app_password_title );
		mainPrefPassword.setSummary( R.string.pref_cat_app_password_summary );
		mainPrefPassword.setEnabled( true );
		root.addPreference( mainPrefPassword );	

		// Einstellungen zum Anzeigen der Statusleiste
		CheckBoxPreference cbAnzeigeStartbild = new CheckBoxPreference(this);
		// The key read by onSharedPreferenceChanged; a change shows or removes the notification
		// immediately.
		cbAnzeigeStartbild.setKey("show_widget_notification");
		cbAnzeigeStartbild.setTitle( R.string.pref_cat_app_notificationbar_title );
		cbAnzeigeStartbild.setSummary( R.string.pref_cat_app_notificationbar_summary );
		root.addPreference( cbAnzeigeStartbild );		

		CheckBoxPreference cbAktivHistorie = new CheckBoxPreference(this);
		cbAktivHistorie.setKey( "alarmbox_historie_aktiv" );
		cbAktivHistorie.setTitle( R.string.pref_cat_app_historie_title );
		cbAktivHistorie.setSummary( R.string.pref_cat_app_historie_summary );
		root.addPreference( cbAktivHistorie );
	
		// Category holding the backup and restore entries.
		PreferenceCategory cbCatForward = new PreferenceCategory(this);
		cbCatForward.setTitle(R.string.pref_cat_app_backup_cat);
		root.addPreference(cbCatForward);
	
		// Backup - erstellen
		PreferenceScreen mainPrefBackup = pr.createPreferenceScreen(this);
		Intent intentMainBackup = new Intent(this, BackupManager.class);
		// Backup and restore both open BackupManager; only the boolean extra, doBackup or
		// doRecover, tells it which to do.
		intentMainBackup.putExtra( "doBackup", true );
		mainPrefBackup.setIntent(intentMainBackup);
		mainPrefBackup.setTitle( R.string.pref_cat_app_backup_title );
		mainPrefBackup.setSummary( R.string.pref_cat_app_backup_summary );
		mainPrefBackup.setEnabled( true );
	    cbCatForward.addPreference( mainPrefBackup );	
  	    
//		Recover - wieder herstellen
		PreferenceScreen mainPrefRecover = pr.createPreferenceScreen(this);
		Intent intentRecover = new Intent(this, BackupManager.class);
		intentRecover.putExtra( "doRecover", true );
		mainPrefRecover.setIntent(intentRecover);
		mainPrefRecover.setTitle( R.string.pref_cat_app_recover_title );
		mainPrefRecover.setSummary( R.string.pref_cat_app_recover_summary );
		mainPrefRecover.setEnabled( true );
		cbCatForward.addPreference( mainPrefRecover );	

		return root;

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		  
		// Every change arrives here, but only the notification key is handled; findPreference is
		// still called for the rest.
		Preference pref = findPreference(key);
		
		if (key.equals("show_widget_notification")) {
			CheckBoxPreference cb = (CheckBoxPreference) pref;
			// When checked, WidgetNotificationHelper is asked to show the notification for the
			// current status; when unchecked, the notification is removed.
			if (cb.isChecked()) {
			    WidgetNotificationHelper.showNotificationByStatus(getApplicationContext());				
			}
			else {
			    WidgetNotificationHelper.removeNotification(getApplicationContext());
			}
		}
	}
	
	
}
