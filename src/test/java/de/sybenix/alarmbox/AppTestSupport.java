package de.sybenix.alarmbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.sybenix.alarmbox.gui.config.KonfigurationActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the tests: they set the app up through its own screens, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's one preferences file, for assertions. */
	protected static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** Runs what the main thread has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a box as the start screen's button does and returns its id. */
	protected static String addBox() {
		Robolectric.buildActivity(KonfigurationActivity.class).setup();
		return String.valueOf(prefs().getInt("count_alarmbox", 0));
	}

	/** Opens one of a box's settings screens as KonfigurationActivity's entry does. */
	protected static <T extends PreferenceActivity> T screen(Class<T> type, String boxId) {
		return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("alarmboxid", boxId)).setup().get();
	}

	/** Sets a setting on its screen: ticks a checkbox, enters a text or picks a list entry. */
	protected static void set(PreferenceActivity screen, String key, Object value) {
		Preference preference = screen.findPreference(key);
		if (preference instanceof CheckBoxPreference) {
			((CheckBoxPreference) preference).setChecked((Boolean) value);
		} else if (preference instanceof EditTextPreference) {
			((EditTextPreference) preference).setText((String) value);
		} else if (preference instanceof ListPreference) {
			((ListPreference) preference).setValue((String) value);
		} else {
			throw new IllegalArgumentException(key);
		}
		idle();
	}

	/** Taps a setting that opens a dialog and returns the dialog. */
	protected static AlertDialog openDialog(PreferenceActivity screen, String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button (DialogInterface.BUTTON_POSITIVE, ...). */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Picks the entry with this title in a list dialog, e.g. a context menu. */
	protected static void pick(AlertDialog dialog, CharSequence title) {
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(String.valueOf(list.getItemAtPosition(i)))) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** Opens the context menu of a view, as a long press does, and returns it. */
	protected static AlertDialog contextMenu(Activity activity, View view) {
		activity.openContextMenu(view);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The next activity that was started from this one. */
	protected static Intent nextActivity(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** All texts that a view shows, joined by new lines. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
