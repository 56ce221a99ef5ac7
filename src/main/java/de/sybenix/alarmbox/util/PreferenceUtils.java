/*
 * Fills in the summary text shown under each preference of a settings screen for one box.
 * initSummary walks screens and categories recursively and hands every leaf to updatePrefSummary,
 * which picks the text by preference type and key prefix. The box's stored contact ID is read from
 * the app's package-named preferences file. Preferences of other types keep whatever summary they
 * already have.
 */
package de.sybenix.alarmbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.mnm.seekbarpreference.SeekBarPreference;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.utils.DayPickerPreference;

public class PreferenceUtils {
    /**
     * Summary initial setzen
     * @param pPref
     */
    public static void initSummary(Context context, Preference pPref, String boxid) {
        LogHandler.writeMethodLog("initSummary", PreferenceUtils.class);

        // Screens and categories are both containers; recursing into each child reaches leaves
        // nested at any depth.
        if (pPref instanceof PreferenceScreen) {
            PreferenceScreen cat = (PreferenceScreen) pPref;
            for (int i = 0; i < cat.getPreferenceCount(); i++) {
                Preference p = cat.getPreference(i);
                initSummary(context, p, boxid);
            }
        }
        else if (pPref instanceof PreferenceCategory) {
            PreferenceCategory cat = (PreferenceCategory) pPref;
            for (int i = 0; i < cat.getPreferenceCount(); i++) {
                Preference p = cat.getPreference(i);
                initSummary(context, p, boxid);
            }
        } else {
            updatePrefSummary(context, pPref, boxid);
        }
    }

    /**
     * Setzt die Summary der angegebenen Einstellung
     * @param pPref
     */
    public static void updatePrefSummary(Context context, Preference pPref, String boxid) {
        LogHandler.writeMethodLog("updatePrefSummary", PreferenceUtils.class);
        if (pPref instanceof EditTextPreference) {
            // Opens the same file as the app's default preferences, named after the package plus
            // "_preferences".
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
            EditTextPreference editTextPref = (EditTextPreference) pPref;
            String contactid = sharedPrefs.getString("alarmbox_contactid_"+boxid, "");
            // Key prefixes are followed by the box ID; an empty keyword shows a hint instead of a
            // blank summary.
            if (editTextPref.getKey().startsWith("alarmbox_stichwort_") && (editTextPref.getText()==null || editTextPref.getText().equals(""))) {
                pPref.setSummary(context.getResources().getText(R.string.pref_cat_allgemein_stichwort_summary));
            } else if (editTextPref.getKey().startsWith("alarmbox_nummer_") && !contactid.equals("")) {
                pPref.setSummary(context.getResources().getText(R.string.activity_startseite_txt_von_kontakt));
            } else if (editTextPref.getKey().startsWith("alarmbox_smtp_mail_password_")) {
                // The password is always masked with eight asterisks, whatever its length.
                pPref.setSummary("********");
            } else {
                pPref.setSummary(editTextPref.getText());
            }
        } else if (pPref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pPref;
            // getEntry gives the display label of the selected item, not its stored value.
            pPref.setSummary(listPref.getEntry());
        } else if (pPref instanceof SeekBarPreference) {
            SeekBarPreference seekBarPref = (SeekBarPreference) pPref;
            pPref.setSummary(seekBarPref.getSummary());
        } else if (pPref instanceof DayPickerPreference) {
            DayPickerPreference dayPickerPref = (DayPickerPreference) pPref;
            pPref.setSummary(dayPickerPref.getSummary());
        }
    }
}
