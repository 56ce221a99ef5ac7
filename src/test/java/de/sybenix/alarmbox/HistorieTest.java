/*
 * Drives the history screen as a user would. Test alarms fired from the start screen's context
 * menu create rows, and the same menu opens a box's history. The history screen's own context menu
 * deletes rows or hands an export to BackupManager. The tests check that each box sees only its
 * own rows, newest first, that deletions wait for confirmation, and the shape of the exported CSV
 * file.
 */
package de.sybenix.alarmbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import au.com.bytecode.opencsv.CSVReader;

import de.sybenix.alarmbox.backup.BackupManager;
import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.gui.HistorieActivity;
import de.sybenix.alarmbox.gui.Startseite;
import de.sybenix.alarmbox.gui.config.MainConfigActivity;

import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistorieTest extends AppTestSupport {

	/**
	 * getChildAt counts laid-out children, so it matches the list position only while every row
	 * fits on screen.
	 */
	private static View row(Activity activity, int listId, int position) {
		return activity.<ListView>findViewById(listId).getChildAt(position);
	}

	/** A box whose test alarm texts are given; each text is one test alarm from the start screen. */
	private static String boxWithTestAlarms(String... texts) {
		String id = addBox();
		for (String text : texts) {
			set(screen(MainConfigActivity.class, id), "alarmbox_probealarm_text_" + id, text);
			// The row is the id minus one, since box 1 is the first row. A fresh start screen is
			// launched for each alarm.
			boxMenu(startScreen(), Integer.parseInt(id) - 1, R.string.menu_context_probealarm);
		}
		return id;
	}

	/** Opens the box's history from the start screen's context menu. */
	private static HistorieActivity history(String id) {
		Startseite start = startScreen();
		boxMenu(start, Integer.parseInt(id) - 1, R.string.menu_context_historie);
		// Builds the history from the intent that the start screen started through its menu entry.
		HistorieActivity history = Robolectric.buildActivity(HistorieActivity.class, nextActivity(start)).setup().get();
		idle();
		return history;
	}

	private static ListView list(HistorieActivity history) {
		return history.findViewById(R.id.ListViewHistorie);
	}

	private static void choose(HistorieActivity history, int position, int entry) {
		pick(contextMenu(history, row(history, R.id.ListViewHistorie, position)), string(entry));
	}

	@Test
	public void historyListsTheAlarmsOfItsBoxNewestFirst() {
		String id = boxWithTestAlarms("Brand", "Unfall");
		boxWithTestAlarms("Andere Box");

		HistorieActivity history = history(id);

		// Two rows, although the other box also has an alarm.
		assertEquals(2, list(history).getCount());
		View newest = row(history, R.id.ListViewHistorie, 0);
		// The (?s) flag lets the trailing .* cover the remaining lines. The row must read the
		// text, then Eingegangen with a dd.mm.yyyy date, then Uhrzeit with hh:mm:ss.
		assertTrue(texts(newest).matches("(?s)Unfall\nEingegangen: \\d\\d\\.\\d\\d\\.\\d{4}\nUhrzeit: \\d\\d:\\d\\d:\\d\\d\n.*"));
		assertTrue(texts(row(history, R.id.ListViewHistorie, 1)).startsWith("Brand\n"));
		ImageView icon = newest.findViewById(R.id.listview_hist_icon);
		assertEquals(R.drawable.smstype, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anAdapterOpenedAgainAfterClosingStillWrites() {
		HistorieDBAdapter db = new HistorieDBAdapter(app()).open();
		db.close();

		// An insert returns the new row id, which must be positive after the adapter was closed
		// and opened again.
		assertTrue(db.open().insertHistorie("SMS", "Brand", "1") > 0);
		db.close();
	}

	@Test
	public void rowsAreDeletedOneOrAllOnlyAfterConfirming() {
		String id = boxWithTestAlarms("Brand", "Unfall", "Sturm");
		String other = boxWithTestAlarms("Andere Box");
		HistorieActivity history = history(id);

		// Row 1 of Sturm, Unfall and Brand is Unfall, and the negative button keeps all three
		// rows.
		choose(history, 1, R.string.menu_context_historie_delete);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.dialog_delete_historie), shadowOf(confirm).getMessage());
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, list(history).getCount());

		choose(history, 1, R.string.menu_context_historie_delete);
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list(history).getCount());
		assertTrue(texts(row(history, R.id.ListViewHistorie, 0)).startsWith("Sturm\n"));
		assertTrue(texts(row(history, R.id.ListViewHistorie, 1)).startsWith("Brand\n"));

		choose(history, 0, R.string.menu_context_historie_delete_all);
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list(history).getCount());
		// A fresh history screen shows that the deletion was stored and was limited to this box.
		assertEquals(0, list(history(id)).getCount());
		assertEquals(1, list(history(other)).getCount());
	}

	@Test
	public void exportWritesTheBoxHistoryAsCsvAndOffersIt() throws Exception {
		String id = boxWithTestAlarms("Brand");
		boxWithTestAlarms("Andere Box");
		HistorieActivity history = history(id);

		choose(history, 0, R.string.menu_context_historie_export);
		Intent export = nextActivity(history);
		assertEquals(BackupManager.class.getName(), export.getComponent().getClassName());
		assertTrue(export.getBooleanExtra("doHistorie", false));
		assertEquals(id, export.getStringExtra("boxid"));

		BackupManager backup = Robolectric.buildActivity(BackupManager.class, export).setup().get();
		Intent chooser = nextActivity(backup);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/csv", send.getType());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Alarmbox"), file.getParentFile());
		assertTrue(file.getName(), file.getName().matches("\\d{14}_backup_historie_.*\\.csv"));
		CSVReader csv = new CSVReader(new FileReader(file));
		List<String[]> rows = csv.readAll();
		csv.close();
		// A header of column names, plus one data row for this box's single alarm. The other box's
		// alarm must not appear.
		assertArrayEquals(new String[] { "_id", "message", "dat", "eingegangen", "bestaetigt", "typ" }, rows.get(0));
		assertEquals(2, rows.size());
		assertEquals("Brand", rows.get(1)[1]);
		assertEquals("SMS", rows.get(1)[5]);
		// BackupManager finishes itself once it has offered the chooser.
		assertTrue(backup.isFinishing());
	}
}
