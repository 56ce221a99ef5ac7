/* Stand-in for the TimePickerPreference library class: a DialogPreference storing a 24-hour time as "H:M" (e.g. "7:5"). */
package com.android;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerPreference extends DialogPreference {

	private TimePicker timePicker;

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		timePicker = new TimePicker(getContext());
		timePicker.setIs24HourView(true);

		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		String time = getPersistedString(null);
		if (time != null) {
			String[] parts = time.split(":");
			try {
				hour = Integer.valueOf(parts[0]);
				minute = Integer.valueOf(parts[1]);
			} catch (RuntimeException e) {
				// Unreadable value: keep the current time.
			}
		}
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		return timePicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult || timePicker == null) {
			return;
		}
		// Commits a value that is still being typed in.
		timePicker.clearFocus();
		String time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
		if (callChangeListener(time)) {
			persistString(time);
			setSummary(time);
			notifyChanged();
		}
	}
}
