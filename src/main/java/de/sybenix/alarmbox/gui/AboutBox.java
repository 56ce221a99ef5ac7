/*
 * Builds and shows an about dialog. Its title is the app name plus the installed version name, the
 * inflated info layout holds the about text, and a single OK button only closes it.
 */
package de.sybenix.alarmbox.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.util.LogHandler;

/**
 * Info-Dialog mit App-Name, Version und Beschreibung
 */
public class AboutBox {

	public static void Show(Activity callingActivity) {
		// Stays empty when the package lookup fails. The title is then the app name followed by a
		// trailing space.
		String versionName = "";
		try {
			versionName = callingActivity.getPackageManager()
					.getPackageInfo(callingActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogHandler.writeErrorLog(e, AboutBox.class);
		}

		View about = callingActivity.getLayoutInflater().inflate(R.layout.info, null);
		((TextView) about.findViewById(R.id.aboutText)).setText(R.string.about);

		new AlertDialog.Builder(callingActivity)
				.setTitle(callingActivity.getString(R.string.app_name) + " " + versionName)
				.setView(about)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
	}
}
