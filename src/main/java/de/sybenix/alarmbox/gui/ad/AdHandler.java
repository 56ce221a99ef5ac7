/*
 * Adds an advertisement entry to a settings screen when the stored license flag is false. Each
 * config screen calls createAd right after creating its root, so the entry comes first there.
 */
package de.sybenix.alarmbox.gui.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceScreen;

import de.sybenix.alarmbox.gui.utils.AdPreference;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.LogHandler;

public class AdHandler {
	
	public static void createAd(PreferenceScreen psc, SharedPreferences mySP, Context context) {
		
		// Werbeanzeige falls Kaufversion noch nicht vorliegt
		boolean bWerbungAktiv = false;
		// A missing key falls back to the AlarmboxHelper default, so a fresh install follows that
		// constant.
		if ( ! mySP.getBoolean( "alarmbox_license_check", AlarmboxHelper.KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT ) ) {
			bWerbungAktiv = true;
		}
		
		if ( bWerbungAktiv ) {
			LogHandler.writeDebugLog("Werbung ist aktiv.", AdHandler.class);
			psc.addPreference( new AdPreference(context) );
		}
	}
	
}
