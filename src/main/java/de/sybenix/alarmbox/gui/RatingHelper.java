/*
 * Shows a store dialog with three buttons. For rating, it points at this app's own package and
 * records a refusal under its own key. The positive button opens a market details URI for the
 * given package. The neutral button only closes the dialog. The negative button writes true under
 * declinedKey through the caller's editor. Nothing in this class reads that flag back.
 */
package de.sybenix.alarmbox.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import de.sybenix.alarmbox.R;

/**
 * Bittet um eine Bewertung der App im Store
 */
public class RatingHelper {

	public static void showRateDialog(Context context, SharedPreferences.Editor editor) {
		showStoreDialog(context, editor, context.getPackageName(), "alarmbox_rater_dontshowagain",
				R.string.dialog_rater_titel, R.string.dialog_rater_text,
				R.string.dialog_rater_btn_ja, R.string.dialog_rater_btn_spaeter, R.string.dialog_rater_btn_nein);
	}

	/**
	 * Dialog mit drei Buttons: Ja oeffnet die Store-Seite des Pakets, Spaeter schliesst nur,
	 * Nein merkt sich die Ablehnung unter declinedKey.
	 */
	static void showStoreDialog(final Context context, final SharedPreferences.Editor editor,
			final String paket, final String declinedKey,
			int titel, int text, int ja, int spaeter, int nein) {
		new AlertDialog.Builder(context)
				.setTitle(titel)
				.setMessage(text)
				.setPositiveButton(ja, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + paket)));
					}
				})
				.setNeutralButton(spaeter, null)
				.setNegativeButton(nein, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The flag goes into the editor the caller passed in, so any other changes
						// pending in that editor are committed along with it.
						editor.putBoolean(declinedKey, true);
						editor.commit();
					}
				})
				.create()
				.show();
	}
}
