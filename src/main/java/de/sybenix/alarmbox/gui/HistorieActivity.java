/*
 * Shows the history entries of one alarm box in a list and lets the user delete one entry, delete
 * all entries of the box, or start an export, all through a context menu. onCreate reads the box
 * id from the intent and calls refresh, which loads the rows through HistorieDBAdapter and hands
 * the cursor to a new ListItemsHist adapter. The context menu reads the row's database id from a
 * hidden text view in the row, because the adapter's item id is only the list position. Each
 * delete opens its own short-lived HistorieDBAdapter and then calls refresh again so the list
 * matches the database.
 */
package de.sybenix.alarmbox.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.backup.BackupManager;
import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.database.tbl.HistorieTbl;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.LogHandler;

/**
 * HistorieActivity.java
 * 
 * Erzeugen und Handhaben der History-Seite
 * 
 */
public class HistorieActivity extends Activity {
    // String enthält die ID der Alarm-Box
    private String boxid = "0";
    /**
     * Database id of the row last chosen in the context menu, copied from the row's hidden id
     * view; it is overwritten on every long-press.
     */
    private String id;
    // Datenbankobjekt
    private HistorieDBAdapter dbAdapter;

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setzen des Contentview
        setContentView(R.layout.historie);

        // Shared-Preferences Objekt wird zum Auslesen der Daten verwendet.
        SharedPreferences myPref = getSharedPreferences(getPackageName()
                + "_preferences", MODE_PRIVATE);

        // AdView auslesen
        AdView adView = this.findViewById(R.id.adView);

        // If the flag is unset, the default comes from AlarmboxHelper; a true value only removes
        // the ad when the layout actually contains an adView.
        Boolean myLicenseCheck = myPref.getBoolean(
                "alarmbox_license_check",
                AlarmboxHelper.KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT);

        // Wenn Lizenz vorhanden, wird AdView entfernt und ansonsten die 
        // Ad-Anzeigeoption gesetzt.
        if (myLicenseCheck && (adView != null)) {
            // Log Nachricht schreiben
            LogHandler.writeInfoLog("Werbung wird entfernt.", this.getClass());
            // AdView entfernen
            adView.destroy();
        } else {
            // Runs whenever the license flag is false or adView is null, so the ad request also
            // goes out when no license is stored.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // Daten, die über Bundle übertragen wurden auslesen (hier die Box-Id)
        if (getIntent().hasExtra("alarmboxid")) {
            // Without the alarmboxid extra, boxid stays "0", and the history is then fetched and
            // deleted for box "0".
            Bundle myBundle = getIntent().getExtras();
            boxid = myBundle.getString("alarmboxid");
        }

        // Methode zum Darstellen der Liste mit allen History-Einträgen
        refresh();
    }

    /**
     * methode zum Darstellen der Liste mit allen History-Einträgen
     */
    private void refresh() {
        // Datenbankobjekt erzeugen
        dbAdapter = new HistorieDBAdapter(this.getApplicationContext());
        // A new adapter is opened on every refresh, so each delete and refresh works with a fresh
        // connection held in the dbAdapter field.
        dbAdapter.open();

        // Datenbankobjekt Liste erzeugen
        Cursor historie = dbAdapter.fetchAllHistorie(boxid);

        // ListItemsHist.getView fills each row itself by cursor column index (0 id, 1 head, 2
        // date, 3 time, 4 confirmation, 5 type), so the from/to arrays below only feed the
        // SimpleCursorAdapter constructor.
        ListView listview = findViewById(R.id.ListViewHistorie);

        // Werte für die Items in der ListView-Liste
        String[] von = HistorieTbl.columns;

        // Items in der ListView-Liste
        int[] zu = { R.id.listview_hist_head, R.id.listview_hist_datum,
                R.id.listview_hist_eingang, R.id.listview_hist_bestaetigt };

        // Verknüpfung zwischen Datenbankeinträgen und den gefüllten Listenfeldern 
        ListItemsHist ch = new ListItemsHist(this,
                R.layout.listview_historie, historie, von, zu);

        // Die ListView-Liste erschaffen. The cursor of the previous refresh is closed first.
        if (listview.getAdapter() != null) ((ListItemsHist) listview.getAdapter()).getCursor().close();
        // The earlier cursor is closed just above, before the new adapter replaces it; on the
        // first call getAdapter is null and nothing is closed.
        listview.setAdapter(ch);

        // Registering again on each refresh repeats the same registration on the same ListView, so
        // the menu keeps appearing on long-press.
        registerForContextMenu(listview);

        // The cursor already handed to the adapter stays open here; it is only closed by the next
        // refresh.
        dbAdapter.close();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Closes the adapter from the most recent refresh, so onPause relies on refresh having run
        // at least once in onCreate.
        dbAdapter.close();
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();

        // ID des ViewItem auslesen
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // targetView is the row layout built by ListItemsHist, whose listview_hist_id view holds
        // cursor column 0.
        View selectedView = info.targetView;
        TextView myText = selectedView
                .findViewById(R.id.listview_hist_id);
        // This value is read again in onContextItemSelected, so the menu header is the only thing
        // here that depends on it.
        id = myText.getText().toString();

        inflater.inflate(R.menu.context_menu_historie, menu);
        menu.setHeaderTitle(R.string.pref_cat_app_historie_title);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The id is read again from the item's own menu info, so the action always targets the row
        // that opened this menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        View selectedView = info.targetView;
        TextView myText = selectedView
                .findViewById(R.id.listview_hist_id);
        id = myText.getText().toString();

        // The id is copied into a final local so the "yes" listener deletes this entry even if a
        // later long-press changes the id field before the user confirms.
        final String entryid = id;

        switch (item.getItemId()) {
        // Historieneintrag löschen
        case R.id.context_historie_delete:
            // Ja-Nein Auswahlbox anzeigen
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    HistorieActivity.this);
            // setCancelable(false) means the dialog can only be closed with one of its two
            // buttons, not with the back key.
            builder.setMessage(
                    this.getApplicationContext().getResources()
                            .getString(R.string.dialog_delete_historie))
                    .setCancelable(false)
                    .setPositiveButton(
                            this.getApplicationContext().getResources()
                                    .getString(R.string.btn_ja),
                            new DialogInterface.OnClickListener() {
                                // wenn 'ja' ausgewaehlt wird
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    // Wenn "Ja" ausgewählt wurde wird der ID-Eintrag gelöscht
                                    HistorieDBAdapter dbAdapter = new HistorieDBAdapter(
                                            getApplicationContext());
                                    // A local adapter is used inside the listener, so this delete
                                    // does not depend on the state of the dbAdapter field.
                                    dbAdapter.open();
                                    // Removes the single history entry whose database id was shown
                                    // in the row; refresh then reloads the list without it.
                                    dbAdapter.delete(entryid);
                                    dbAdapter.close();
                                    // Liste wird aktualisiert
                                    refresh();
                                }
                            })
                    .setNegativeButton(
                            this.getApplicationContext().getResources()
                                    .getString(R.string.btn_nein),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    // Wenn nein ausgewählt wird, verschwindet die Auswahlbox
                                    dialog.cancel();
                                }
                            });
            // show() returns at once; the delete only happens later, in the positive button's
            // listener.
            AlertDialog alert = builder.create();
            alert.show();
            // Returning true marks the menu action as handled, so the superclass does not process
            // it.
            return true;
            
            // Löschen aller Historieneinträge
            case R.id.context_historie_delete_all:
                // Ja-Nein Auswahlbox anzeigen
                AlertDialog.Builder builder2 = new AlertDialog.Builder(
                        HistorieActivity.this);
                // Uses the same confirmation text as the single delete, so the user sees the same
                // question for both actions.
                builder2.setMessage(
                        this.getApplicationContext().getResources()
                                .getString(R.string.dialog_delete_historie))
                        .setCancelable(false)
                        .setPositiveButton(
                                this.getApplicationContext().getResources()
                                        .getString(R.string.btn_ja),
                                new DialogInterface.OnClickListener() {
                                    // wenn 'ja' ausgewaehlt wird
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        HistorieDBAdapter dbAdapter = new HistorieDBAdapter(
                                                getApplicationContext());
                                        dbAdapter.open();
                                        // Deletes every history row of the current box only, using
                                        // boxid from the intent or the default "0".
                                        dbAdapter.deleteAll(boxid);
                                        dbAdapter.close();
                                        // Liste wird aktualisiert
                                        refresh();
                                    }
                                })
                        .setNegativeButton(
                                this.getApplicationContext().getResources()
                                        .getString(R.string.btn_nein),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        // Wenn nein ausgewählt wird, verschwindet die Auswahlbox
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert2 = builder2.create();
                alert2.show();
                // This refresh runs right after the dialog is shown, before any button is pressed;
                // after a confirmed delete, the listener calls refresh once more.
                refresh();
                return true;
                
                // Export der Historie
            case R.id.context_historie_export:
                // Export goes through BackupManager, which receives the history flag and the box
                // id as extras.
                Intent myBackup = new Intent(HistorieActivity.this,
                        BackupManager.class);
                // doHistorie=true is passed together with the boxid extra.
                myBackup.putExtra("doHistorie", true);
                myBackup.putExtra("boxid", boxid);
                // Klasse BackupManager.class wird gestartet
                startActivity(myBackup);
                return true;

            default:
                // Menu ids not handled here go to the Activity's default handling.
                return super.onContextItemSelected(item);
        }

    }
}
