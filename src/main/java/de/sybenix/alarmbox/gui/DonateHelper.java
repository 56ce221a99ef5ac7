package de.sybenix.alarmbox.gui;

import android.content.Context;
import android.content.SharedPreferences;

import de.sybenix.alarmbox.R;

/**
 * Schlaegt den Kauf der Spenden-Version vor, deren Paket Startseite bei der Lizenzpruefung sucht
 */
public class DonateHelper {

	public static void showRateDialog(Context context, SharedPreferences.Editor editor) {
		RatingHelper.showStoreDialog(context, editor, "de.sybenix.alarmbox.donate", "alarmbox_donate_dontshowagain",
				R.string.dialog_donate_titel, R.string.dialog_donate_text,
				R.string.dialog_donate_btn_ja, R.string.dialog_donate_btn_spaeter, R.string.dialog_donate_btn_nein);
	}
}
