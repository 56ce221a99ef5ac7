/*
 * Holds the SQL for the alarm history table: the create and drop statements and the column list
 * that queries select.
 */
package de.sybenix.alarmbox.database.tbl;

/**
 * Beinhaltet die Sql-Definition fuer die Alarmhistory
 *
 */
public class HistorieTbl {

    public static final String TABLE_NAME = "historie";
    /**
     * Omits boxid, so query results carry no box column; this order sets the column order of
     * results.
     */
    public static final String[] columns = { "_id", "message", "dat", "eingegangen", "bestaetigt", "typ" };

    public static final String SQL_CREATE =" CREATE TABLE "+TABLE_NAME+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            " typ TEXT NOT NULL, message TEXT," +
            " eingegangen TEXT," +
            " bestaetigt TEXT," +
            "dat TEXT" + // Datum
            ", boxid TEXT" + // ID der Alarmbox
            ")";
    public static final String SQL_DROP= "DROP TABLE IF EXISTS "+TABLE_NAME;

}
