package de.sybenix.alarmbox.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.KontaktHelper;

import java.util.List;

/**
 * 
 * Klasse wird innerhalb der ListView verwendet
 * 
 */
public class ListItems extends BaseAdapter {
	// Attribute der ListItems Klasse
	private LayoutInflater mInflater;
	private SharedPreferences mySP;
	private Context context;

	/**
	 * Konstruktor, speichert das Context objekt
	 * 
	 * @param context
	 *            Activity's Context
	 */
	public ListItems(Context context) {
		// Settings are read from the "<package>_preferences" file, the same file the other screens
		// use.
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mySP = mInflater.getContext().getSharedPreferences(
				mInflater.getContext().getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself. No item object stands behind a row; all data comes from
		// preferences keyed by box number.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are reused: the child views are looked up once and kept in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview, null);
			holder = new ViewHolder();

			holder.head = convertView.findViewById(R.id.listview_head);
			holder.boxnummer = convertView
					.findViewById(R.id.listview_boxnummer);
			holder.icon = convertView.findViewById(R.id.listview_icon);
			holder.boxid = convertView.findViewById(R.id.listview_boxid);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Box numbers start at 1 while positions start at 0. So row 0 shows box 1 and reads keys
		// such as "alarmbox_name_1".
		int countTmp = position + 1;
		// Icon je nach Aktivstatus der Box setzen
		if (AlarmboxHelper.isBoxActive(countTmp, context)) {
			holder.icon.setImageResource(R.drawable.enable);
		} else {
			holder.icon.setImageResource(R.drawable.disable);
		}
		// Bei Zeitsteuerung: Status 1 ergibt eine grüne Uhr, Status 2 eine
		// rote Uhr
		int TimeIsActiv = AlarmboxHelper.isBoxActiveByTime(countTmp, context);
		// The time status overrides the active or inactive icon set above. Any status other than 1
		// or 2 keeps that icon.
		if (TimeIsActiv == 1) {
			holder.icon.setImageResource(R.drawable.clock_green);
		} else if (TimeIsActiv == 2) {
			holder.icon.setImageResource(R.drawable.clock_red);
		}

		// Daten werden ausgelesen
		String contactid = mySP.getString(
				"alarmbox_contactid_" + countTmp,
				"");
		String stichwort = mySP.getString(
				"alarmbox_stichwort_" + countTmp,
				"");
		// Text für 'Not configured'
		if (stichwort.equals("")) {
			// An empty keyword is shown as the "not configured" text.
			stichwort = convertView.getResources()
					.getText(R.string.activity_startseite_txt_nicht_konfiguriert)
					.toString();
		} else {
			stichwort = mySP.getString(
					"alarmbox_stichwort_" + countTmp, "");
		}
		String zeitsteuerung = convertView
				.getResources()
				.getText(R.string.pref_cat_zeitsteuerung_title)
				.toString()
				+ ": ";
		Boolean zeitaktiv = mySP.getBoolean(
				"alarmbox_time_aktiv_" + countTmp, false);
		if (zeitaktiv) {
			zeitsteuerung += convertView
					.getResources()
					.getText(R.string.activity_startseite_txt_aktiv)
					.toString();
		} else {
			zeitsteuerung += convertView
					.getResources()
					.getText(R.string.activity_startseite_txt_inaktiv)
					.toString();
		}
		String name = mySP.getString("alarmbox_name_" + countTmp, "");
		if (name.equals("")) {
			name = convertView
					.getResources()
					.getText(R.string.activity_startseite_txt_nicht_konfiguriert)
					.toString();
		} else {
			name = mySP.getString("alarmbox_name_" + countTmp, "");
		}

		// Daten werden in den Listeneintrag geschrieben
		holder.head.setText(convertView.getResources().getText(R.string.app_name)
				+ " " + name);
		String nummer = convertView.getResources()
				.getText(R.string.activity_startseite_txt_von_kontakt).toString();
		// Without a contact id, the stored number is shown, or "not configured" if it is empty.
		// With a contact id, the contact's number replaces the "from contact" text only if the
		// contact has exactly one number.
		if (contactid.equals("")) {
			nummer = mySP.getString("alarmbox_nummer_" + countTmp, "");
			if (nummer.equals("")) {
				nummer = convertView
						.getResources()
						.getText(
								R.string.activity_startseite_txt_nicht_konfiguriert)
						.toString();
			} else {
				nummer = mySP.getString("alarmbox_nummer_" + countTmp, "");
			}
		} else {
			List<String> list = KontaktHelper.getPhoneNumbers(contactid, context);
			if (list.size() == 1) {
				nummer = list.get(0);
			}
		}
		holder.boxnummer.setText(convertView.getResources()
				.getText(R.string.activity_startseite_txt_nummer)
				+ " "
				+ nummer
				+ "\n"
				+ convertView.getResources()
						.getText(R.string.activity_startseite_txt_stichwort)
				+ " "
				+ stichwort
				+ "\n"
				+ zeitsteuerung);
		// Eigentliche Box Id wird in Textsfeld gesetzt
		holder.boxid.setText("" + countTmp);

		return convertView;
	}

	/**
	 * Klasse speichert die Widgets für jeden Eintrag in der Liste
	 * Views is list items, need to cache this because
	 * calling findViewById() on each item can be slow
	 */
	static class ViewHolder {
		ImageView icon;
		TextView head;
		TextView boxnummer;
		TextView boxid;
	}

	/**
	 * Gibt Anzahl der Eintrage, die auch in den SharedPrefs hinterlegt sind zurück
	 * 
	 * @return Anzahl der Einträge
	 */
	@Override
	public int getCount() {
		int countTmp;
		// The row count comes from "count_alarmbox" and is 0 when unset, which gives an empty
		// list. Rows 1 to count are read with that number as the key suffix.
		countTmp = mySP.getInt("count_alarmbox", 0);
		return countTmp;
	}
}
