package de.sybenix.alarmbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.sybenix.alarmbox.database.tbl.HistorieTbl;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.LogHandler;

import java.util.Date;

public class HistorieDBAdapter {

	private SQLiteDatabase database;
	private AlarmboxDatenbank dbHelper;
    private Context context;
	
	public HistorieDBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Repeated calls reuse the existing helper and database handle.
	 */
	public HistorieDBAdapter open() {
		if (dbHelper == null) {
			dbHelper = new AlarmboxDatenbank(context);
		}
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		
		return this;
	}

	public void close() {
		dbHelper.close();
		// The next open() gets a new handle instead of the closed one.
		database = null;
	}

	/**
	 * Fuegt einen neuen Historie-Eintrag hinzu
	 * 
	 * @param typ		Typ des Eintrags
	 * @param message	Anzuzeigende Nachricht
	 * @param boxid		ID der Alarmbox
	 * @return			db-Key des neuen Eintrags
	 */
	public long insertHistorie(String typ,String message,String boxid) {
		
		LogHandler.writeDebugLog("INSERT Historie ",getClass());
		String sql = "INSERT INTO historie(typ,message,eingegangen,boxid,dat) VALUES(?,?,?,?,?)";
		SQLiteStatement statement = database.compileStatement(sql);
		// Bound strings must not be null; Android's bindString rejects null, so typ, message and
		// boxid are required.
		statement.bindString(1, typ);
		statement.bindString(2, message);
		// eingegangen holds the time and dat the date, taken from two separate Date instances.
		statement.bindString(3, AlarmboxHelper.getNiceFormedTime(new Date())); // eingegangen
		statement.bindString(4, boxid);
		statement.bindString(5, AlarmboxHelper.getNiceFormedDate(new Date()));
		long id = statement.executeInsert();
		statement.close();
		return id;
	}
	
	/**
	 * Aktualisiert den gewuenschten Eintrag. Ueblicherweise um die Buestaetigungszeit zu setzen
	 *  
	 * @param id	db-Key des zu updatenen Eintrags 
	 */
	public void updateHistorie(Long id) {
		LogHandler.writeDebugLog("Update Historie id <"+id+">",getClass());
		
		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put("bestaetigt", AlarmboxHelper.getNiceFormedTime(new Date()));
		// Returns 0 when no row has this id.
		int nroUpdate = database.update("historie",cvUpdate,"_id=?",new String[] { id+""});
		LogHandler.writeDebugLog("Anzahl Updates <"+nroUpdate+">",getClass());
	}
	
	public Cursor fetchAllHistorie(String boxid) {
		// Newest first by _id. Columns follow HistorieTbl.columns, and boxid is only filtered, not
		// returned.
		return database.query("historie", HistorieTbl.columns,
			"boxid=?", new String[] { boxid }, null, null, " _id DESC");
	}

	/**
	 * Loescht einen bestimmten Historie-Eintrag
	 * 
	 * @param id	db-Key 
	 */
	public void delete(String id) {
		database.delete("historie", "_id = ?",
				new String[] { id });
	}

	/** Loescht alle Eintraege der angegebenen Alarmbox aus der Historie */
	public void deleteAll(String boxid) {
		database.delete("historie",  "boxid = ?",
				new String[] { boxid });
	}
	
	

}
