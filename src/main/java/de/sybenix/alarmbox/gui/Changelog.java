/*
 * Keeps track of the app version across starts and shows the bundled changelog text in a dialog.
 * The constructor reads the stored version and at once overwrites it with the installed one.
 * firstRun and the partial log therefore compare against the value from before this instance, and
 * a second instance in the same run sees no change. getLog splits the raw text into sections
 * separated by blank lines. For the partial log it stops at the first section whose first line
 * equals the stored version.
 */
package de.sybenix.alarmbox.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.util.LogHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Zeigt die Aenderungen aus res/raw/changelog: ein Abschnitt je Version, der neueste zuerst,
 * jeder beginnt mit seinem versionName, Abschnitte sind durch Leerzeilen getrennt.
 */
public class Changelog {

	private static final String KEY_VERSION = "alarmbox_changelog_version";

	private final Context context;
	private final String lastVersion;
	private final String thisVersion;

	/**
	 * Liest die beim letzten Start gespeicherte Version und speichert die aktuelle.
	 */
	public Changelog(Context context) {
		this.context = context;
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		// Empty on the very first start. firstRun is then true, and the partial log finds no
		// matching section, so it includes every section.
		lastVersion = sp.getString(KEY_VERSION, "");

		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogHandler.writeErrorLog(e, getClass());
		}
		thisVersion = version;

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_VERSION, thisVersion);
		editor.commit();
	}

	/**
	 * true beim ersten Start nach Installation oder Update
	 */
	public boolean firstRun() {
		return !lastVersion.equals(thisVersion);
	}

	/**
	 * Aenderungen seit der zuletzt gestarteten Version
	 */
	public AlertDialog getLogDialog() {
		return getDialog(R.string.changelog_title, getLog(false));
	}

	/**
	 * Der vollstaendige Changelog
	 */
	public AlertDialog getFullLogDialog() {
		return getDialog(R.string.changelog_full_title, getLog(true));
	}

	private AlertDialog getDialog(int title, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title)
				.setMessage(text)
				.setPositiveButton(R.string.changelog_ok_button, null);
		return builder.create();
	}

	private String getLog(boolean full) {
		StringBuilder log = new StringBuilder();
		// Example: "2.1\nFix\n\n2.0\nNeu" splits into two sections. With lastVersion "2.0", only
		// the "2.1" section is kept; with full set, both are kept.
		for (String abschnitt : readChangelog().trim().split("\\n\\s*\\n")) {
			String version = abschnitt.split("\\n", 2)[0].trim();
			if (!full && version.equals(lastVersion)) {
				break;
			}
			// Each section is trimmed and followed by one blank line. The final trim removes the
			// blank line after the last section.
			log.append(abschnitt.trim()).append("\n\n");
		}
		return log.toString().trim();
	}

	private String readChangelog() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.changelog);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (IOException e) {
			LogHandler.writeErrorLog(e, getClass());
		}
		// Bytes read before an IOException are kept and decoded as UTF-8, so the result may be
		// shortened rather than missing.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
