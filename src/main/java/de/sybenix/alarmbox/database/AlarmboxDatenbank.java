package de.sybenix.alarmbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.sybenix.alarmbox.database.tbl.HistorieTbl;

/**
 * Setzt die DB mit einer Tabelle fuer die AlarmHistorie auf
 */
public class AlarmboxDatenbank extends SQLiteOpenHelper {

    private static final String DB_NAME = "alarmbox";
    /**
     * Raising this triggers onUpgrade on existing installs.
     */
    private static int DB_VERSION = 2;      // DB-Version, bei Aenderungen inkrementieren

    public AlarmboxDatenbank(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    /**
     * Baut die AlarmboxDB auf
     *
     * @param db DB-Handler auf die dieAlarmboxDB angelegt werden muss
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HistorieTbl.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all history is lost and it is rebuilt empty.
        db.execSQL(HistorieTbl.SQL_DROP); // Tabelle loeschen
        onCreate(db);
    }
}
