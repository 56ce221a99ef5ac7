/*
 * A dialog preference for choosing weekdays, stored as seven "0"/"1" flags joined by ";", Monday
 * first. Opening the dialog parses the persisted string into the days array, and each checkbox
 * click flips one entry. A positive close writes the array back and notifies listeners. Two static
 * helpers work on the same format: getNiceFormedDays builds the short day list shown as the
 * summary, and isDayActiv tells whether today's flag is set.
 */
package de.sybenix.alarmbox.gui.utils;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.util.LogHandler;

public class DayPickerPreference extends DialogPreference implements View.OnClickListener{

	/**
	 * Working copy of the flags, indexed by the MONTAG to SONNTAG constants. parseDays, onClick
	 * and createDaysStr all share it, and it keeps unconfirmed toggles until the next parseDays
	 * overwrites them.
	 */
	private String[] days = {"0","0","0","0","0","0","0"};
	private String daysDefault;
	private View view;
	public static final String TRENNER = ";";
	
	public static final int MONTAG = 0;
	public static final int DIENSTAG = 1;
	public static final int MITTWOCH = 2;
	public static final int DONNERSTAG = 3;
	public static final int FREITAG = 4;
	public static final int SAMSTAG = 5;
	public static final int SONNTAG = 6;
	
	public DayPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		inititalize();
		// The default has no trailing separator while createDaysStr writes one. String.split drops
		// trailing empty strings, so both forms parse into seven entries.
		daysDefault = "0" + TRENNER + "0" + TRENNER + "0" + TRENNER + "0" + TRENNER  + "0" + TRENNER + "0" + TRENNER + "0";
	}
	
	@Override
	protected View onCreateDialogView() {
		// Parsing runs before the checkboxes are set, so each box shows the stored flag. Only
		// boxes whose flag is "1" are checked explicitly.
		parseDays();
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (li.inflate(R.layout.daypicker,null));
		// die daten sind also jetzt schonmal auf days geparst...
		// jetzt müssen nur noch die cbs gechekt werden...
		CheckBox cb = view.findViewById(R.id.daypicker_montag);
		cb.setOnClickListener(this);
		if (days[0].equals("1"))
			cb.setChecked(true);
		cb = view.findViewById(R.id.daypicker_dienstag);
		cb.setOnClickListener(this);
		if (days[1].equals("1"))
			cb.setChecked(true);
		cb = view.findViewById(R.id.daypicker_mittwoch);
		cb.setOnClickListener(this);
		if (days[2].equals("1"))
			cb.setChecked(true);
		cb = view.findViewById(R.id.daypicker_donnerstag);
		cb.setOnClickListener(this);
		if (days[3].equals("1"))
			cb.setChecked(true);
		cb = view.findViewById(R.id.daypicker_freitag);
		cb.setOnClickListener(this);
		if (days[4].equals("1"))
			cb.setChecked(true);
		cb = view.findViewById(R.id.daypicker_samstag);
		cb.setOnClickListener(this);
		if (days[5].equals("1"))
			cb.setChecked(true);
		cb = view.findViewById(R.id.daypicker_sonntag);
		cb.setOnClickListener(this);
		if (days[6].equals("1"))
			cb.setChecked(true);
		return view;
	}

	private void parseDays() {
		LogHandler.writeDebugLog("PersString <" + getPersistedString(daysDefault) + ">",this.getClass());
		String[] str = getPersistedString(daysDefault).split(TRENNER); 
		LogHandler.writeDebugLog("Count <" + str.length + ">",this.getClass());
		// Copies as many entries as the stored string has. If there are fewer than seven, the
		// remaining slots keep their previous values.
		for (int x=0; x < str.length;x++)
			days[x] = str[x];
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Toggles are persisted only on a positive close. notifyChanged lets the displayed summary
		// be rebuilt from the new value.
		if (positiveResult) {
			if (shouldPersist()) 
				persistString(createDaysStr());
			notifyChanged();
		}
	}
	
	/**
	 * Example: days {1,0,1,0,0,0,0} becomes "1;0;1;0;0;0;0;".
	 */
	private String createDaysStr()
	{
		String myS = "";
		for (int x=0; x < days.length; x++)
			myS += days[x] + TRENNER;
		return myS;
	}
	
	/**
	 * Each checkbox flips its own entry in days. Nothing is stored until the dialog is confirmed.
	 */
	public void onClick(View clicked) {
		switch (clicked.getId()) {
		case R.id.daypicker_montag:
			days[MONTAG] = saveChangeButton(days[MONTAG]);
			break;
		case R.id.daypicker_dienstag:
			days[DIENSTAG] = saveChangeButton(days[DIENSTAG]);
			break;
		case R.id.daypicker_mittwoch:
			days[MITTWOCH] = saveChangeButton(days[MITTWOCH]);
			break;
		case R.id.daypicker_donnerstag:
			days[DONNERSTAG] = saveChangeButton(days[DONNERSTAG]);
			break;
		case R.id.daypicker_freitag:
			days[FREITAG] = saveChangeButton(days[FREITAG]);
			break;
		case R.id.daypicker_samstag:
			days[SAMSTAG] = saveChangeButton(days[SAMSTAG]);
			break;
		case R.id.daypicker_sonntag:
			days[SONNTAG] = saveChangeButton(days[SONNTAG]);
			break;	
		default:
			break;	
		}
	}
	

	/**
	 * Any value other than "1" becomes "1", so an unexpected entry turns into set.
	 */
	private String saveChangeButton(String string) {
		if (string.equals("1"))
			return "0";
		else 
			return "1";
	}

	@Override
	public CharSequence getSummary() {
		// The summary is always recomputed from the persisted string, so text given to setSummary
		// is not what this returns.
		return getNiceFormedDays(getPersistedString(daysDefault),getContext());
	}
	
	public static CharSequence getNiceFormedDays(String daysStr, Context ctx)
	{
		// A null or empty string gives an empty summary. Otherwise at least seven entries are read
		// below.
		if ((daysStr == null) || (daysStr.length() == 0) ||(daysStr.equals("")))
			return "";
		String returnS = "";
		String[] str = daysStr.split(TRENNER);
		// This first check assigns instead of appending, which works because returnS starts empty.
		// Example: "1;0;1;0;0;0;0;" gives the Monday and Wednesday short names separated by one
		// space, and trim removes the trailing space.
		if (str[0].equals("1"))
			returnS = ctx.getResources().getText(R.string.daypicker_txt_montag_kurz) + " ";
		if (str[1].equals("1"))
			returnS += ctx.getResources().getText(R.string.daypicker_txt_dienstag_kurz) + " ";
		if (str[2].equals("1"))
			returnS += ctx.getResources().getText(R.string.daypicker_txt_mittwoch_kurz) + " ";
		if (str[3].equals("1"))
			returnS += ctx.getResources().getText(R.string.daypicker_txt_donnerstag_kurz) + " ";
		if (str[4].equals("1"))
			returnS += ctx.getResources().getText(R.string.daypicker_txt_freitag_kurz) + " ";
		if (str[5].equals("1"))
			returnS += ctx.getResources().getText(R.string.daypicker_txt_samstag_kurz) + " ";
		if (str[6].equals("1"))
			returnS += ctx.getResources().getText(R.string.daypicker_txt_sonntag_kurz) + " ";
		return returnS.trim();
	}
	
	private void inititalize() {
	}

	/**
	 * An empty string counts as active on every day. Time.weekDay counts Sunday as 0, and the
	 * switch maps it onto the Monday-first indices; for example, Thursday (weekDay 4) reads index
	 * DONNERSTAG, 3.
	 */
	public static boolean isDayActiv(String days) {
		if (days.equals(""))
			return true;
		Time now = new Time();
		now.setToNow();
		// es wird bei Sunday-Vorstellung aber ab MO gezählt..
		int dayNow = now.weekDay;
		boolean act =false;
		String[] str = days.split(DayPickerPreference.TRENNER);
		// A string made only of separators, such as ";;;", splits to length 0 and is also treated
		// as active.
		if ((str != null) && (str.length != 0))
		{
			LogHandler.writeDebugLog("Days <" + days + ">",DayPickerPreference.class);
			LogHandler.writeDebugLog("WeekDay <" + dayNow + "> - Thursday <" + Time.THURSDAY + ">" ,DayPickerPreference.class);
			switch (dayNow) {
			case Time.MONDAY:
				if (str[DayPickerPreference.MONTAG].equals("1"))
					act = true;
				break;
			case Time.TUESDAY:
				if (str[DayPickerPreference.DIENSTAG].equals("1"))
					act = true;
				break;	
			case Time.WEDNESDAY:
				if (str[DayPickerPreference.MITTWOCH].equals("1"))
					act = true;
				break;	
			case Time.THURSDAY:
				if (str[DayPickerPreference.DONNERSTAG].equals("1"))
					act = true;
				break;	
			case Time.FRIDAY:
				if (str[DayPickerPreference.FREITAG].equals("1"))
					act = true;
				break;	
			case Time.SATURDAY:
				if (str[DayPickerPreference.SAMSTAG].equals("1"))
					act = true;
				break;
			case Time.SUNDAY:
				if (str[DayPickerPreference.SONNTAG].equals("1"))
					act = true;
				break;
			default:
				break;
				}
				return act;
		}
		else
			return true;
	}
}
