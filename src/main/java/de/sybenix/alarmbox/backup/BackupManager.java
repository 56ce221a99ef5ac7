package de.sybenix.alarmbox.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.lamerman.FileDialog;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.util.LogHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * Modul zum Erstellen/Wiederherstellen von Backups der Alarmbox-Preferences
 * sowie zum Export der Historie.
 * 
 */
public class BackupManager extends Activity {

	/** true = Backup-Lauf. */
	private Boolean doBackup = false;
	/** true = Recover-Lauf. */
	private Boolean doRecover = false;
	/** true = Historie-Export. */
	private Boolean doHistorie = false;

	
	/**
	 * Initialisiert die UI des Backup-Managers
	 * 
	 * <li>Setzt aufrufenden Layout.
	 * <li>Liest Aufruf-Parameter aus. Ob ein Backup,Recover oder historieexport durchgefuehrt werden soll
	 * <li>Startet Historie-Export oder Backup/Recover Filedialog
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup);
	
		// The starting intent must carry extras. A missing flag reads as false.
		doBackup = this.getIntent().getExtras().getBoolean("doBackup");
		doRecover = this.getIntent().getExtras().getBoolean("doRecover");
		doHistorie = this.getIntent().getExtras().getBoolean("doHistorie");
		
		// The history export wins over the backup and recover flags and never opens the file
		// dialog.
		if(doHistorie) {
			doHistorie(this.getApplicationContext(),this.getIntent().getExtras().getString("boxid")); // oeffnet naechste Activity	
		} else {
			Intent intent = new Intent(getBaseContext(), FileDialog.class);
			// The dialog starts in the app-name folder on external storage, the same folder the
			// history export writes to.
			intent.putExtra("START_PATH", new File(Environment.getExternalStorageDirectory(),this.getApplicationContext().getString(R.string.app_name)).getAbsolutePath());
			// user can select directories
			if(doBackup) {
				intent.putExtra("CAN_SELECT_DIR", true);
			}
			if(doRecover) {
				// Recover offers only .xml files, matching what doBackup writes.
				intent.putExtra("FORMAT_FILTER", new String[] { "xml", });
			}
			// Request code 1 means backup. Any other case, including no flag set, is sent as 2
			// (recover). onActivityResult relies on these two codes.
			this.startActivityForResult(intent, doBackup ? 1 : 2); // oeffnet naechste Activity	
		}
	

	}

	/**
	 * Exportiert die Historie-Eintraege der angegebenen boxid in eine CSV-Datei.
	 * <p>
	 * Dateiname = yyyyMMddHHmmss_backup_historie_ ergaenzt um den Namen der Alarmbox und .csv
	 * 
	 * 
	 * <pre>
	 * 1. CSV initialisieren
	 * 2. Historie-Eintraege der Alarmbox aus DB lesen. 1.Eintrag = Spaltennamen
	 * 3. CSV-Datei Schreiben und schliessen
	 * </pre>
	 * 
	 * @param context Aktueller context
	 * @param boxid     boxid zu der Historie exportiert werden soll
	 */
	private void doHistorie(Context context,String boxid) {
		try {
			// packageName + "_preferences" is the file behind the default shared preferences, so
			// this reads the app's normal settings.
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		
			List<String[]> exportList = new ArrayList<String[]>();
			HistorieDBAdapter dbMessage = new HistorieDBAdapter(this.getApplicationContext());
			dbMessage.open();
			Cursor cursor = dbMessage.fetchAllHistorie(boxid);
			
			// The header row comes from the cursor, so CSV columns follow HistorieTbl.columns. It
			// is written even when there are no rows, so an empty history gives a header-only
			// file.
			exportList.add(cursor.getColumnNames()); // Kopfzeile mit Spaltennamen
			if (cursor.moveToFirst()) {
				do {
					String[] row_value = new String[cursor.getColumnCount()];
					for (int i= 0; i<cursor.getColumnCount(); i++) { // aktuelle row mit Inhalt fuellen
						// Each column is read as text; a null column stays null in the row.
						row_value[i] = cursor.getString(i);
					}
					exportList.add(row_value); // Row anhaengen
				} while (cursor.moveToNext());
			}

			cursor.close();
			dbMessage.close();
			File root = new File(Environment.getExternalStorageDirectory(),context.getString(R.string.app_name));
			SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// The name key has no box suffix; if it is unset the file name ends in
			// "_backup_historie_.csv". The timestamp is only to the second.
			String filename = myFormat.format(new Date())+ "_backup_historie_"+ preferences.getString("alarmbox_name_", "") +".csv";
			File file_historie = new File(root,filename);
			// mkdir creates only the last folder level.
			root.mkdir();
			file_historie.createNewFile();
			
			CSVWriter csvWrite = new CSVWriter(new FileWriter(file_historie));
			csvWrite.writeAll(exportList);
			csvWrite.close();
			
		// export email
			Intent email = new Intent();
			email.setAction(android.content.Intent.ACTION_SEND);
			email.setType("text/csv");
			email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+file_historie.getAbsolutePath()));
			startActivity(Intent.createChooser(email, "Send email..."));
			
			Toast.makeText(BackupManager.this, "Export OK. File "
					+ file_historie.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			LogHandler.writeErrorLog(e,this.getClass());
			Toast.makeText(BackupManager.this, "Export fehlgeschlagen.", Toast.LENGTH_LONG).show();
		}
		finish(); // Activity beenden
	}
	
	/**
	 * Stellt ein XML-Backupfile als preference wieder her.
	 * <p>
	 * <pre>
	 * 1. XML-File laden und parsen
	 * 2. Preference-File initialisieren 
	 * 
	 * Fuer jede "alarmbox":
	 *   3. Fuer jedes "key":
	 *   4. Entsprechenden Eintrag aus XML lesen
	 *   5. Wiederherstellen anhand des type-Attributs
	 * 
	 * 6. Preferences committen und Datei schliessen
	 * </pre>
	 * 
	 * @param context	Aktueller Context
	 * @param file 		Backup-Datei-Name 
	 */
	private void doRecover(Context context, String file) {
		
		try {
			FileInputStream fin = new FileInputStream(file);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(fin);
			Element rootElement = doc.getDocumentElement();
	
			SharedPreferences pref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// "anzahl" must parse as an integer. If any parse below throws, nothing is committed,
			// because edits only take effect at commit.
			editor.putInt("count_alarmbox", new Integer(rootElement.getAttribute("anzahl")));
			
			NodeList alarmboxList = rootElement.getElementsByTagName("alarmbox");
			for (int iAlarmbox = 0; iAlarmbox < alarmboxList.getLength(); iAlarmbox++) {
				Element alarmboxElement = (Element) alarmboxList.item(iAlarmbox);
				
				// Matches "key" elements at any depth below this alarmbox.
				NodeList keyList = alarmboxElement.getElementsByTagName("key");
				for (int i = 0; i < keyList.getLength(); i++) {
					Element e = (Element) keyList.item(i);
					// Only string, boolean, float, long and int are restored; other or missing types
					// are skipped. Existing preferences not in the file are kept, since the editor
					// is never cleared. A boolean is true only for "true", in any case; a bad
					// float, long or int aborts the whole recover.
					if ( e.getAttribute("type").equals("string")) { editor.putString(e.getAttribute("id"),e.getAttribute("value")); }
					else if ( e.getAttribute("type").equals("boolean")) { editor.putBoolean(e.getAttribute("id"),new Boolean (e.getAttribute("value"))); }
					else if ( e.getAttribute("type").equals("float")) { editor.putFloat(e.getAttribute("id"),new Float (e.getAttribute("value"))); }
					else if ( e.getAttribute("type").equals("long")) { editor.putLong(e.getAttribute("id"),new Long (e.getAttribute("value"))); }
					else if ( e.getAttribute("type").equals("int")) { editor.putInt(e.getAttribute("id"),new Integer (e.getAttribute("value"))); }
				}
			}
			editor.commit();
			fin.close();

			Toast.makeText(this, this.getApplicationContext().getString(R.string.recover_OK),Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Wiederherstellung fehlgeschlagen.", Toast.LENGTH_LONG).show();
		}
		
		finish(); // Activity beenden
	}

	/**
	 * Ergebnisauswertung des FileDialogs
	 * 
	 * @param requestCode 1: Backup
	 * 						2: Recover
	 * @param resultCode  Nur bei RESULT_OK wird die Verarbeitung fortgesetzt
	 * @param data Intent-Daten mit dem Pfad der ausgewaehlten Datei (RESULT_PATH)
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,final Intent data) {
		LogHandler.writeInfoLog("Result <"+requestCode+">",this.getClass());
		// Only RESULT_OK continues. The request codes are the ones set in onCreate.
		if (resultCode == Activity.RESULT_OK) {
			final String filePath = data.getStringExtra("RESULT_PATH");
			if (requestCode == 1) {
				doBackup(this.getApplicationContext(),filePath);
			} else if (requestCode == 2) {
				doRecover(this.getApplicationContext(),filePath);
			}
		}
	}

	
	
	/**
	 * Erstellt anhand der verwendeten SharedPreferences eine XML-Datei. Diese Datei wird im
	 * uebergebenen Verzeichnis gespeichert. Dateiname = yyyyMMddHHmmss_backup_alarmbox_.xml
	 * <p>
	 * <pre>
	 * 1. Filename/file/fileOutput/preferencen vorbereiten
	 * 2. XML-File starten
	 * 
	 * Fuer jeden verwendeten Alarmbox-Eintrag:
	 * 1. Alarmbox komplett wegschreiben
	 * 
	 * 2. XML-File beenden
	 * </pre>
	 * 
	 * 
	 */
	private void doBackup(Context context, String dateipfad) {
		// An indeterminate dialog stays up until the end of this method, on success and on
		// failure.
		ProgressDialog dialog = ProgressDialog.show(this,this.getApplicationContext().getString(R.string.backup_title),this.getApplicationContext().getString(R.string.backup_text), true);
		try {
			SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = myFormat.format(new Date())+ "_backup_alarmbox_.xml";
			File file = new File(dateipfad, filename);
			FileOutputStream fileOutput = new FileOutputStream(file);

			SharedPreferences pref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
			// Boxes are numbered 1..count. For example, a count of 3 backs up keys ending in _1,
			// _2 and _3.
			int alarmboxen = pref.getInt("count_alarmbox", 0);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fileOutput, "UTF-8");
			// The document is marked standalone.
			serializer.startDocument(null,Boolean.valueOf(true));
			serializer.startTag(null, "alarmboxen");
			// doRecover reads "anzahl" back into count_alarmbox.
			serializer.attribute(null, "anzahl",""+alarmboxen);

			for (int i = 0; i < alarmboxen;i++) {
				backupAlarmbox(i+1,pref,serializer);
				
			}
			serializer.endTag(null, "alarmboxen");
			serializer.endDocument();
			serializer.flush();

			fileOutput.close();
			Toast.makeText(BackupManager.this,this.getApplicationContext().getString(R.string.backup_OK),Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(BackupManager.this, "Sicherung fehlgeschlagen.", Toast.LENGTH_LONG).show();
		}

		dialog.cancel(); // Bereits gestarteter Dialog wird beendet
		finish(); // Activity wird beendet
	}

	/**
	 * Sichert alle Eintraege einer Alarmbox aus den angegebenen preferences in das XML-File.
	 * <p>
	 * 
	 * @param box  	Nummer der zu sichernden Box
	 * @param pref	Preference having all entries for all Alarmboxes
	 * @param serializer XML-Output-Builder, mehre Boxen hintereinander
	 * 
	 * @throws Exception
	 */
	private void backupAlarmbox (int box,SharedPreferences pref,XmlSerializer serializer) throws Exception {
		// The full preference map is scanned once per box.
		serializer.startTag(null, "alarmbox");
		
		Map<String, ?> result = pref.getAll();
		for (Map.Entry<String, ?> entry : result.entrySet()) { // finde Eintrag mit richtigem Suffix
			// Only keys ending in "_" plus the box number are saved. Keys without a numbered
			// suffix, such as count_alarmbox or alarmbox_name_, belong to no box and are not
			// written.
			if (entry.getKey().endsWith("_"+box)) { 
				serializer.startTag(null, "key");
				serializer.attribute(null,"id",entry.getKey());
				serializer.attribute(null,"value",""+entry.getValue());
				
				// String-set values get no type attribute, so doRecover skips them.
				if (entry.getValue() instanceof String) {
					serializer.attribute(null,"type","string");
				} else if (entry.getValue() instanceof Boolean) {
					serializer.attribute(null,"type","boolean");
				} else if (entry.getValue() instanceof Float) {
					serializer.attribute(null,"type","float");
				} else if (entry.getValue() instanceof Long) {
					serializer.attribute(null,"type","long");
				} else if (entry.getValue() instanceof Integer) {
					serializer.attribute(null,"type","int");
				}
				serializer.endTag(null, "key");
			}
		}
		serializer.endTag(null, "alarmbox");
	}
	
}
