package de.sybenix.alarmbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.widget.TextView;

import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.gui.Startseite;
import de.sybenix.alarmbox.gui.config.KonfigurationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the tests: they set the app up through its own screens, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String string(int id) {
		return app().getString(id);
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

	private static final List<ActivityController<? extends PreferenceActivity>> screens = new ArrayList<>();

	@Before
	public void noScreensOpen() {
		screens.clear();
	}

	/** Launches the start screen as the launcher does, past its battery and permission requests. */
	protected static Startseite startScreen() {
		Startseite start = Robolectric.buildActivity(Startseite.class).setup().get();
		idle();
		while (nextActivity(start) != null) {
		}
		return start;
	}

	/** Picks an entry of the context menu of the box in this row of the start screen. */
	protected static void boxMenu(Startseite start, int row, int entry) {
		ListView list = start.findViewById(R.id.ListView);
		pick(contextMenu(start, list.getChildAt(row)), app().getString(entry));
	}

	/** Opens one of a box's settings screens as KonfigurationActivity's entry does. */
	protected static <T extends PreferenceActivity> T screen(Class<T> type, String boxId) {
		toFront(null);
		ActivityController<T> screen = Robolectric.buildActivity(type, new Intent(app(), type).putExtra("alarmboxid", boxId)).setup();
		screens.add(screen);
		return screen.get();
	}

	/**
	 * As on a phone, only the settings screen in front is resumed and listens to changes; null
	 * leaves them all, as going back to the start screen does.
	 */
	protected static void toFront(PreferenceActivity front) {
		for (ActivityController<? extends PreferenceActivity> screen : screens) {
			if (screen.get() == front && !screen.get().isResumed()) {
				screen.resume();
			} else if (screen.get() != front && screen.get().isResumed()) {
				screen.pause();
			}
		}
	}

	/** Sets a setting on its screen: ticks a checkbox, enters a text or picks a list entry. */
	protected static void set(PreferenceActivity screen, String key, Object value) {
		toFront(screen);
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
		toFront(screen);
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button (DialogInterface.BUTTON_POSITIVE, ...). */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Moves a slider setting to the value in its dialog and presses OK. */
	protected static void slide(PreferenceActivity screen, String key, int value) {
		AlertDialog dialog = openDialog(screen, key);
		find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(value);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks a time in one of the time control's time dialogs. */
	protected static void pickTime(PreferenceActivity timer, String key, int hour, int minute) {
		AlertDialog dialog = openDialog(timer, key);
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		// as on a touch screen, where no field of the picker's header holds the focus
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
		picker.setHour((hour + 24) % 24);
		picker.setMinute(minute);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Ticks or unticks week days in the time control's day dialog. */
	protected static void toggleDays(PreferenceActivity timer, String id, int... checkBoxes) {
		AlertDialog dialog = openDialog(timer, "alarmbox_time_tage_" + id);
		for (int checkBox : checkBoxes) {
			dialog.findViewById(checkBox).performClick();
		}
		press(dialog, DialogInterface.BUTTON_POSITIVE);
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

	/** The newest history row of a box: _id, message, dat, eingegangen, bestaetigt, typ; null if none. */
	protected static String[] newestHistoryRow(String boxId) {
		HistorieDBAdapter db = new HistorieDBAdapter(app()).open();
		Cursor cursor = db.fetchAllHistorie(boxId);
		String[] row = null;
		if (cursor.moveToFirst()) {
			row = new String[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getString(i);
			}
		}
		cursor.close();
		db.close();
		return row;
	}

	/** The first view of this type in a view tree. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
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
