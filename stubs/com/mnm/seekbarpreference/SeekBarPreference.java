/* Stand-in for the SeekBarPreference library class: a DialogPreference storing an int from 0 to a maximum. */
package com.mnm.seekbarpreference;

import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final int maxValue;
	private final int defaultValue;
	private SeekBar seekBar;
	private TextView valueText;

	/**
	 * @param maxValue largest value; a negative value means the largest STREAM_MUSIC volume,
	 *                 which is then also the default.
	 */
	public SeekBarPreference(Context context, int maxValue) {
		super(context, null);
		if (maxValue < 0) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			this.maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			this.defaultValue = this.maxValue;
		} else {
			this.maxValue = maxValue;
			this.defaultValue = 0;
		}
	}

	/** The stored value as text, whatever summary was set. */
	@Override
	public CharSequence getSummary() {
		return String.valueOf(getPersistedInt(defaultValue));
	}

	@Override
	protected View onCreateDialogView() {
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		int value = Math.max(0, Math.min(maxValue, getPersistedInt(defaultValue)));
		valueText = new TextView(getContext());
		valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		valueText.setTextSize(24);
		valueText.setText(String.valueOf(value));
		layout.addView(valueText);

		seekBar = new SeekBar(getContext());
		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult || seekBar == null) {
			return;
		}
		int value = seekBar.getProgress();
		if (callChangeListener(value)) {
			persistInt(value);
			notifyChanged();
		}
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		valueText.setText(String.valueOf(progress));
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}
}
