/*
 * Fills the history list rows from a database cursor for HistorieActivity. It keeps its own
 * reference to the cursor and, in getView, moves it to the row's position and reads the columns by
 * index. It does not use the superclass's column mapping to build rows. Rows are reused through a
 * ViewHolder stored as the view tag.
 */
package de.sybenix.alarmbox.gui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.sybenix.alarmbox.R;

/**
 * Adapter für die Einträge der Historie-Liste
 * 
 */
public class ListItemsHist extends SimpleCursorAdapter {
	// Attribute der Klasse ListItemsHist
	private LayoutInflater mInflater;
	/**
	 * The same cursor that is passed to the superclass; getView positions it directly, so it has
	 * to stay open while the list is on screen.
	 */
	private Cursor cursor;

	public ListItemsHist(Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		this.cursor = cursor;
		mInflater = LayoutInflater.from(context);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position, not a row, so callers cannot get the cursor data through getItem.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position is used as the item id, which is why HistorieActivity reads the real
		// database id from the hidden id view.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its views are looked up only when there is no recycled view to
		// reuse; reused rows take their holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_historie, null);
			holder = new ViewHolder();

			holder.head = convertView.findViewById(R.id.listview_hist_head);
			holder.datum = convertView.findViewById(R.id.listview_hist_datum);
			holder.icon = convertView.findViewById(R.id.listview_hist_icon);
			holder.eingegangen = convertView
					.findViewById(R.id.listview_hist_eingang);
			holder.bestaetigt = convertView
					.findViewById(R.id.listview_hist_bestaetigt);
			holder.id = convertView.findViewById(R.id.listview_hist_id);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cursor is shared, so it must be moved to the right position before every row is
		// read.
		cursor.moveToPosition(position);
		// Column 5 decides the icon: "sms" in any letter case shows the SMS icon, and any other
		// value shows the phone icon; a null value would throw here.
		if (cursor.getString(5).equalsIgnoreCase("sms")) {
			holder.icon.setImageResource(R.drawable.smstype);
		} else {
			holder.icon.setImageResource(R.drawable.phonetype);
		}

		holder.head.setText(cursor.getString(1));

		holder.datum.setText("Eingegangen: " + cursor.getString(2));
		holder.eingegangen.setText("Uhrzeit: " + cursor.getString(3));
		holder.bestaetigt.setText("Bestaetigt um: " + cursor.getString(4));
		// Column 0 goes into the id view, which the context menu reads back to delete the entry.
		holder.id.setText(cursor.getString(0));
		return convertView;
	}

	/**
	 * Speichert die Widgets eines Listeneintrags
	 * 
	 */
	static class ViewHolder {
		ImageView icon;
		TextView head;
		TextView datum;
		TextView eingegangen;
		TextView bestaetigt;
		TextView id;
	}
}
