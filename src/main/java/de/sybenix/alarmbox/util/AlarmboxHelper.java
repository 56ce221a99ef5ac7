package de.sybenix.alarmbox.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateFormat;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.AlarmDialogActivity;
import de.sybenix.alarmbox.gui.utils.DayPickerPreference;
import de.sybenix.alarmbox.mail.Mail;
import de.sybenix.alarmbox.vo.AlarmVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Static helper for alarm handling and per-box settings. Constants ending in "_" are key prefixes
 * with the box number appended, e.g. KEY_PREF_ALARMBOX_NAME + 2. Keys without a trailing
 * underscore are global. removeAlarmbox and copyAlarmbox rely on this suffix scheme.
 */
public class AlarmboxHelper {
	
	
	/**
	 * ContactID der Alarmbox
	 */
	public static final String KEY_PREF_ALARMBOX_CONTACT_ID = "alarmbox_contactid_";

	/**
	 * Lizenzprüfung
	 */
	public static final String KEY_PREF_ALARMBOX_LICENSE_CHECK = "alarmbox_license_check";
	
	/**
	 * Standardwert der Lizenzprüfung
	 */
	public static final Boolean KEY_PREF_ALARMBOX_LICENSE_CHECK_DEFAULT = false;

	/**
	 * Letzte Lizenzprüfung
	 */
	public static final String KEY_PREF_ALARMBOX_LICENSE_LASTCHECK = "alarmbox_license_lastcheck";
	
	/**
	 * Intent Key für den Klingelton
	 */
	public static final String INTENT_KEY_RINGTONE = "alarmbox_ringtone";
	
	/**
	 * Name der WakeLock Instanz
	 */
	public static final String WAKE_LOCK_TAG = "ALARMBOX_WAKE_LOCK";

	/**
	 * Anzahl der derzeitigen Alarmboxen
	 */
	public static final String KEY_PREF_ALARMBOX_COUNTER = "count_alarmbox";

	/**
	 * Nummer der derzeitigen Alarmbox für den entsprechenden Sender
	 */
	public static final String KEY_PREF_ALARMBOX_NUMMER = "alarmbox_nummer_";
	
	/**
	 * Name der eigenen Alarmbox für den entsprechenden Sender
	 */
	public static final String KEY_PREF_ALARMBOX_NAME = "alarmbox_name_";

	/**
	 * Aktiv-Status der Alarmbox
	 */
	public static final String KEY_PREF_ALARMBOX_AKTIV = "alarmbox_aktiv_";
	
	/**
	 * SMS für Probealarm
	 */
	public static final String KEY_PREF_ALARMBOX_PROBEALARM = "alarmbox_probealarm_text_";

	/**
	 * Stichwort notwendig für Alarm
	 */
	public static final String KEY_PREF_ALARMBOX_STICHWORT = "alarmbox_stichwort_";
	
	/**
	 * Trennzeichen für die Stichwörter
	 */
	public static final String KEY_PREF_ALARMBOX_STICHWORT_TRENNER = "alarmbox_stichwort_trenner_";
	
	/**
	 * Ausschluss-Stichwort
	 */
	public static final String KEY_PREF_ALARMBOX_STICHWORT_NOT = "alarmbox_no_stichwort_";
	
	/**
	 * Treffer-Stichwort
	 */
	public static final String KEY_PREF_ALARMBOX_TREFFER_STICHWORT = "alarmbox_treffer_stichwort_";
	
	/**
	 * Sicheres Bestätigen des Alarms
	 */
	public static final String KEY_PREF_ALARMBOX_SICHERES_BESTAETIGEN = "alarmbox_sicher_bestaetigen_";
	
	/**
	 * Prüft ob die SMS auf den Posteingang verschoben werden soll
	 */
	public static final String KEY_PREF_ALARMBOX_ATTACH_MESSAGE = "alarmbox_forward_";

	/**
	 * E-Mail Absender
	 */
	public static final String KEY_PREF_ALARMBOX_EMAIL = "alarmbox_email_absender_";
	
	/**
	 * Prüfe auf Anruf SharedPreference
	 */
	public static final String KEY_PREF_ALARMBOX_INCOMING_CALL_NORMAL = "alarmbox_phonecall_normalmode_";

	/**
	 * Prüfe auf Anruf SharedPreference
	 */
	public static final String KEY_PREF_ALARMBOX_INCOMING_CALL = "alarmbox_phonecall_aktiv_";
	
	/**
	 * Prüfe auf Anruf SharedPreference
	 */
	public static final String KEY_PREF_ALARMBOX_INCOMING_CALL_RUN = "alarmbox_phonecall_running";
	
	public static final String KEY_PREF_ALARMBOX_INCOMING_CALL_AKTIV = "alarmbox_phonecall_laeuft_gerade";
	
	/**
	 * Prüfe auf Anruf SharedPreference Anrufnummer + Auswahl die durchgereicht werden soll
	 */
	public static final String KEY_PREF_ALARMBOX_PHONECALL_ANSWER_NUMMER = "alarmbox_phonecall_answer_nummer_";
	
	public static final String KEY_PREF_ALARMBOX_PHONECALL_ANSWER_AKTIV = "alarmbox_phonecall_answer_aktiv_";
	
	/**
	 * Flag ob vibriert werden soll
	 */
	public static final String KEY_PREF_ALARMBOX_VIBRATION = "alarmbox_vibration_";
	
	/**
	 * Alarmbox Antwort Nachricht via SMS
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER = "alarmbox_answer_";
	
	/**
	 * Alarmbox Antwort Nachricht via SMS
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER_TEXT = "alarmbox_answer_text_";

	/**
	 * Alarmbox Antwort Nachricht für JA via SMS
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER_TEXT_JA = "alarmbox_answer_text_ja_";

	/**
	 * Alarmbox Antwort Nachricht für NEIN via SMS
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER_TEXT_NEIN = "alarmbox_answer_text_nein_";
	
	
	/**
	 * Flag ob die Nachricht im Social Network erscheinen soll
	 */
	public static final String KEY_PREF_ALARMBOX_SOCIAL_SYSTEM = "alarmbox_forward_social_system_";
	
	/**
	 * Mehrfache senden
	 */
	public static final String KEY_PREF_ALARMBOX_RETRY = "alarmbox_retry_aktiv_";

	/**
	 * Vibration und Blitzlicht mit wiederholen
	 */
	public static final String KEY_PREF_ALARMBOX_RETRY_VIB_FLASHLIGHT_AKTIV = "alarmbox_retry_vib_flashlight_aktiv_";
	
	/**
	 * Anzahl der Wiederholungen
	 */
	public static final String KEY_PREF_ALARMBOX_RETRY_COUNTER = "alarmbox_retry_counter_";
	
	/**
	 * Interner Wiederholungszähler
	 */
	public static final String KEY_PREF_ALARMBOX_RETRY_INTERN_COUNTER = "alarmbox_retry_counter_intern";
	
	/**
	 * Mehrfache senden Pause zwischen den Durchläufen
	 */
	public static final String KEY_PREF_ALARMBOX_RETRY_DAUER = "alarmbox_retry_dauer_";
	
	/**
	 * Prüft ob Antwort via SMS versendet werden soll
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER_BUTTON_JA = "alarmbox_answer_btn_ja_aktiv_";
	
	/**
	 * Prüft ob Antwort via SMS versendet werden soll
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER_BUTTON_NEIN = "alarmbox_answer_btn_nein_aktiv_";
	
	/**
	 * Alarmbox Antwort Nachricht via WAP
	 */
	public static final String KEY_PREF_ALARMBOX_URL = "alarmbox_antwort_url_";
	
	/**
	 * Prüft ob Antwort via WAP versendet werden soll
	 */
	public static final String KEY_PREF_ALARMBOX_ANSWER_URL_AKTIV = "alarmbox_antwort_url_aktiv_";
	
	/**
	 * Max Lautstärke für die Alarmbox
	 */
	public static final String KEY_PREF_ALARMBOX_VOLUME = "alarmbox_volume_";
	
	/**
	 * TTS Name vorlesen
	 */
	public static final String KEY_PREF_ALARMBOX_TTS_VORLESEN = "alarmbox_name_vorlesen_";
	
	/**
	 * TTS persönlichen Namen vorlesen
	 */
	public static final String KEY_PREF_ALARMBOX_TTS_PERS_VORLESEN = "alarmbox_name_pers_vorlesen_";
	
	/**
	 * Zeichen, die bei TTS entfernt werden
	 */
	public static final String KEY_PREF_ALARMBOX_TTS_SIGNS = "alarmbox_remove_signs_tts_";
	/**
	 * Standardwert der bei TTS entfernten Zeichen
	 */
	public static final String KEY_PREF_ALARMBOX_TTS_SIGNS_DEFAULT = "";
	
	/**
	 * Flag ob Zeichen bei TTS entfernt werden
	 */
	public static final String KEY_PREF_ALARMBOX_TTS_REMOVE_SIGNS = "alarmbox_remove_tts_";
	
	/**
	 * Standardwert ob Zeichen bei TTS entfernt werden
	 */
	public static final Boolean KEY_PREF_ALARMBOX_TTS_REMOVE_SIGNS_DEFAULT = false;

	/**
	 * SharedPreference Historie aktiv
	 */
	public static final String KEY_PREF_ALARMBOX_HISTORIE_AKTIV = "alarmbox_historie_aktiv";
	
	/**
	 * SharedPreference Text-to-Speech
	 */
	public static final String KEY_PREF_ALARMBOX_TTS = "alarmbox_tts_";
	

	/**
	 * Nutzt das Licht des Gerätes
	 */
	public static final String KEY_PREF_ALARMBOX_LED = "alarmbox_flashlight_";

	/**
	 * Nutzt den Bildschirm
	 */
	public static final String KEY_PREF_ALARMBOX_LOCKSREEN_ON = "alarmbox_lockscreen_on_";

	/**
	 * Intent Key für die Alarmbox ID
	 */
	public static final String KEY_PREF_INTENT_ALARMBOX_ID = "alarmboxid";

	/**
	 * Intent Key für den Alarmbox Namen
	 */
	public static final String KEY_PREF_INTENT_ALARMBOX_NAME = "alarmboxname";

	/**
	 * Ringtone SharedPreference
	 */
	public static final String KEY_PREF_ALARMBOX_RINGTONE = "alarmbox_ringtone_";
	
	/**
	 * Aktiv SharedPreferences
	 */
	public static final String KEY_PREF_ALARMBOX_RINGTONE_AKTIV = "alarmbox_ringtone_aktiv_";

	/**
	 * Alarm im Vollbild
	 */
	public static final String KEY_PREF_ALARMBOX_FULLSCREEN_ALARM = "alarmbox_alarm_fullscreen_";
	
	
	/**
	 * The from and to times are "H:M" strings read by isBoxActive and isBoxActiveByTime. The day
	 * value is passed to DayPickerPreference.isDayActiv.
	 */
	public static final String KEY_PREF_ALARMBOX_TIME_AKTIV = "alarmbox_time_aktiv_";
	public static final String KEY_PREF_ALARMBOX_TIME_FROM = "alarmbox_time_von_";
	public static final String KEY_PREF_ALARMBOX_TIME_TO = "alarmbox_time_bis_";
	public static final String KEY_PREF_ALARMBOX_TIME_DAY = "alarmbox_time_tage_";
	
	public static final String KEY_PREF_ALARMBOX_DAUER = "alarmbox_dauer_";
	
	/**
	 * The recipients value may hold several addresses separated by ";". The SMTP user is also used
	 * as the sender.
	 */
	public static final String KEY_PREF_ALARMBOX_FORWARD_MAIL = "alarmbox_forward_mail_active_";
	public static final String KEY_PREF_ALARMBOX_FORWARD_MAIL_EMPFAENGER = "alarmbox_forward_mail_empfaenger_";
	public static final String KEY_PREF_ALARMBOX_FORWARD_MAIL_SMTP_USER = "alarmbox_smtp_mail_user_";
	public static final String KEY_PREF_ALARMBOX_FORWARD_MAIL_SMTP_PASS = "alarmbox_smtp_mail_password_";
	
	/**
	 * LAUTLOS_AKTIV decides in isBoxActive whether the box stays on when the phone is silent or
	 * vibrating. LAUTLOS_RINGTONE and LAUTLOS_VIB select tone and vibration in that case. All
	 * three default to true.
	 */
	public static final String KEY_PREF_ALARMBOX_LAUTLOS_AKTIV = "alarmbox_lautlos_aktiv_";
	public static final String KEY_PREF_ALARMBOX_LAUTLOS_RINGTONE = "alarmbox_lautlos_ringtone_";
	public static final String KEY_PREF_ALARMBOX_LAUTLOS_VIB = "alarmbox_lautlos_vib_";
	
	public static final String KEY_PREF_ALARMBOX_AUDIO_RUN_ONCE = "alarmbox_audio_run_once_";

	/**
	 * Vibrationsmuster
	 */
	public static final String KEY_PREF_ALARMBOX_VIBRATION_MUSTER = "alarmbox_muster_vibration_";
	
	/**
	 * Switch between widget on and off
	 */
	public static final String KEY_PREF_ALARMBOX_WIDGET_MODE = "alarmbox_widget_mode";

	/**
	 * Widget Notification anzeigen
	 */
	public static final String KEY_PREF_ALARMBOX_WIDGET_NOTIFICATION = "show_widget_notification";
	
	/**
	 * ID der Widget Notification
	 */
	public static final int ALARMBOX_WIDGET_NOTIFICATION_ID = 1229222010;
	
	/**
	 * ID der Alarm Notification
	 */
	public static final int NOTIFICATION_ID = 19078201;
	
	/**
	 * ID für den Notification LED Widget
	 */
	public static final int NOTIFICATION_LED_ID = 19078202;
	
	public static final String KEY_PASSWORD = "alarmbox_password";
	public static final String KEY_PASSWORD_SET = "alarmbox_password_aktiv";
	public static final String KEY_PASSWORD_SET_OK = "alarmbox_password_entry_ok";
	
	/**
	 * Keys für den Intent zum Starten des Alarms
	 */
	public static final String INTENT_KEY_NACHRICHT = "alarmbox_nachricht";
	public static final String INTENT_KEY_ALARMBOXID = "alarmbox_id";

	public static final String INTENT_KEY_TTS_COMPLETE = "tts_complete";
	public static final String INTENT_KEY_TONE_COMPLETE = "tone_complete";
	
	/**
	 * Die SDK Version des aktuellen Geräts
	 */
	public static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
	
	public static final int MY_TTS_CHECK_CODE = 191120782;
	
	/**
	 * Global flag set to true by informUser once an alarm has been shown.
	 */
	public static final String ALARM_AKTIV = "alarmbox_alarm_aktiv";
	
	/**
	 * Transaktionsstatus des aktuellen Emails
	 */
	private static Boolean SEND_IN_PROCESS = false;
	
	/**
	 * Synchronized on the class so the flag is read and written consistently across threads.
	 */
	public static synchronized Boolean isSendingInProcess(){
		return SEND_IN_PROCESS;
	}
	
	public static synchronized void setSendingInProcess(Boolean ActiveFlag){
		SEND_IN_PROCESS = ActiveFlag;
	}
	
	/**
	 * Expects "H:M". In 24-hour mode both parts are padded to two digits, e.g. "7:5" becomes
	 * "07:05". In 12-hour mode, and for null or empty input, the value is returned unchanged.
	 */
	public static String getNiceFormedTime(String time, Context context){
		String result;
		
		if(time == null || time.length() == 0 || time.equals(""))
			return time;
				
		//Im 24h Modus Stunden und Minuten zweistellig darstellen
		boolean is24format = DateFormat.is24HourFormat(context);
		if(is24format){
			String hour = time.split(":")[0];
			String minutes = time.split(":")[1];
			
			if(hour.length() == 1)
				hour = "0"+hour;
			if(minutes.length() == 1)
				minutes = "0"+minutes;

			result = hour + ":" + minutes;
		} else{
			return time;
		}
		
		return result;
	}
	
	
	public static String getNiceFormedDate(Date date){
		// Always German day order regardless of device locale, e.g. "05.03.2014". A new formatter
		// per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
		return dateFormat.format(date); 
	}
	
	public static String getNiceFormedTime(Date date){
		// 24-hour clock with seconds, e.g. "14:07:09".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.GERMANY);
		return dateFormat.format(date); 
	}
	
	/**
	 * Erstellt einen Alarm. Es wird je nach Einstellung der Box oder des Handys Vibration und Ton abgespielt.
	 * Durch diese Methode wird das Notification Icon angezeigt und <code>createAlarm</code> aufgerufen.
	 * 
	 * @param context
	 * @param alarm
	 * @param index
	 * @param forwardMessage true, wenn die Nachricht per E-Mail weitergeleitet werden soll (kein Probealarm)
	 */
	public static void informUser(Context context, AlarmVO alarm, int index, boolean forwardMessage){
		LogHandler.writeMethodLog("informUser", AlarmboxHelper.class);
		
		// Tone and vibration flags must be decided before the activity starts and the notification
		// is built, because both copy them into the intent extras.
		alarm = playMusikAndVibration(alarm.getBoxid(), context, alarm);
		
		//Alarm erstellen
		createAlarm(alarm,context);
		
		String tickerText = context.getResources().getText(R.string.activity_alarm_txt_alarm_von) + " " + alarm.getBoxname();
		NotificationManager mNotMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		
		String notTitel = tickerText;
		String notMsg = alarm.getNachricht();
		
		notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
		Intent showAlarmIntent = new Intent(context, AlarmDialogActivity.class);
		showAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer alarm
		// replaces the extras of the previous one.
		PendingIntent mAlarmSender = PendingIntent.getActivity(context, 0, setIntenDaten(alarm, showAlarmIntent),
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder mNotificationBuilder = new Notification.Builder(context);
		mNotificationBuilder.setAutoCancel(false);
		mNotificationBuilder.setTicker(notMsg);

		mNotificationBuilder.setContentTitle(notTitel);
		mNotificationBuilder.setContentText(notMsg);
		mNotificationBuilder.setSmallIcon(R.drawable.icon);
		mNotificationBuilder.setContentIntent(mAlarmSender);
		mNotificationBuilder.setOngoing(true);
		// The fixed NOTIFICATION_ID makes each alarm replace the previous alarm notification.
		// Being ongoing and not auto-cancelled, it stays until cancelled with that ID.
		mNotificationBuilder.setNumber(100);

		mNotMgr.notify(NOTIFICATION_ID, mNotificationBuilder.build());

		if(forwardMessage){
			LogHandler.writeInfoLog("Kein Probealarm. ForwardSMS wird ausgeführt.",  AlarmboxHelper.class);
			
			final String nachricht = alarm.getNachricht();
			final String id = alarm.getBoxid();
			// Nachricht per E-Mail weiterleiten
			new AsyncTask<String, Void, Void>() {
				@Override
				protected Void doInBackground(String... result) {
					forwardSMS(id, nachricht, context);
					return null;
				}
			}.execute("");
		}
		// Same preferences file as the box settings. commit writes synchronously, so the flag is
		// stored before this method returns.
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(ALARM_AKTIV, true);
		editor.commit();

	}
	
	/**
	 * Erstellt einen neuen Alarm
	 * 
	 * @param alarm
	 * @param c
	 */
	public static void createAlarm(AlarmVO alarm, Context c) {
		Intent showAlarmIntent = new Intent(c, AlarmDialogActivity.class);
		// NEW_TASK is required when the context is not an activity. SINGLE_TOP with CLEAR_TOP
		// reuses an AlarmDialogActivity already on top instead of stacking a second one.
		showAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		c.startActivity(setIntenDaten(alarm, showAlarmIntent));
	}
	
	/**
	 * Setzt die Daten dieser Box auf dem Intent
	 * 
	 * @param alarm
	 * @param showAlarmIntent
	 * @return
	 */
	private static Intent setIntenDaten(AlarmVO alarm, Intent showAlarmIntent) {
		showAlarmIntent.putExtra("nachricht", alarm.getNachricht());
		showAlarmIntent.putExtra("box", alarm.getBoxid());
		showAlarmIntent.putExtra("boxname", alarm.getBoxname());
		showAlarmIntent.putExtra("playvib", alarm.isPlayVib());
		showAlarmIntent.putExtra("playtone", alarm.isPlayTone());
		showAlarmIntent.putExtra("nummer", alarm.getBoxnummer());
		
		// "dbid" is only present when the alarm has a database id, so readers must handle its
		// absence.
		if(alarm.getDbId() != null)
			showAlarmIntent.putExtra("dbid", alarm.getDbId());
		
		return showAlarmIntent;
	}

	/**
	 * Schaut nach den SharedPreferences ob Musik und Vibration abgespielt
	 * werden soll.
	 * 
	 * @param BoxId
	 * @param context
	 */
	private static AlarmVO playMusikAndVibration(String BoxId, Context context, AlarmVO alarmVO) {
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);

		// Einstellungen der Box für den Lautlosmodus lesen
		Boolean autoRingtone = sharedPref.getBoolean(AlarmboxHelper.KEY_PREF_ALARMBOX_LAUTLOS_RINGTONE + BoxId, true);
		Boolean autoVibration = sharedPref.getBoolean(AlarmboxHelper.KEY_PREF_ALARMBOX_LAUTLOS_VIB + BoxId, true);

		// Schaue ob der Lautlosmodus aktiv ist
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Wenn das Telefon lautlos oder auf Vibration geschaltet ist, gelten
		// die Einstellungen der Box
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

			// Wenn lautlosStart als Flag gesetzt ist dann Musik spielen
			alarmVO.setPlayTone(autoRingtone);
			// Wenn lautlosStart als Flag gesetzt ist dann Vibrieren
			alarmVO.setPlayVib(autoVibration);
		} else {
			// Auf aktiv stellen, Handy in normaler Lautstärke
			alarmVO.setPlayTone(true);
			alarmVO.setPlayVib(true);
		}
		// The passed object itself is modified and returned.
		return alarmVO;
	}
	
	/**
	 * Prüft ob die Box aktiv ist
	 * @param boxid
	 * @param context
	 * @return
	 */
	@SuppressLint("UseValueOf")
	public static boolean isBoxActive(int boxid, Context context){
		boolean proceed = true;
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
		
		Boolean aktiv = sharedPref.getBoolean(KEY_PREF_ALARMBOX_AKTIV + boxid, true);
		Boolean activeDefault = true;
		
		Boolean autoRingtone = sharedPref.getBoolean(AlarmboxHelper.KEY_PREF_ALARMBOX_LAUTLOS_AKTIV + boxid, activeDefault);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		//Prüfe ob die Box nur in einem bestimmten Zeitraum aktiv ist
		boolean isActivIfTimeOk = sharedPref.getBoolean(AlarmboxHelper.KEY_PREF_ALARMBOX_TIME_AKTIV + boxid, false);

		// Precedence: an inactive box is never active. A set time restriction alone then decides,
		// ignoring the ringer mode. Otherwise a silent or vibrating phone defers to the box's
		// silent-mode switch (default true), and a normal ringer leaves the box active.
		if(aktiv){

			if(isActivIfTimeOk){//Wenn Zeitsperre aktiv ist
				String toTime = sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_TIME_TO + boxid, "");
				String[] toTimArr = toTime.split(":");
				String fromTime = sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_TIME_FROM + boxid, "");
				String[] fromTimArr = fromTime.split(":");
				
				// Each stored time must be "H:M". If either has fewer than two parts, the time
				// restriction is ignored and the box stays active.
				if(toTimArr.length >= 2 && fromTimArr.length >= 2){
					//Setze Typivalue für Java zusammen
					Calendar currentDate = Calendar.getInstance();
					Calendar fromDate = Calendar.getInstance();
					fromDate.set(Calendar.HOUR_OF_DAY, new Integer(fromTimArr[0]));
					fromDate.set(Calendar.MINUTE, new Integer(fromTimArr[1]));
					fromDate.set(Calendar.SECOND, 0);
					
					Calendar toDate = Calendar.getInstance();
					toDate.set(Calendar.HOUR_OF_DAY, new Integer(toTimArr[0]));
					toDate.set(Calendar.MINUTE, new Integer(toTimArr[1]));
					toDate.set(Calendar.SECOND, 0);
					
					//Todo prüfe ob bis > von. Wenn nicht rechne data++
					//Todo Prüft das für alles | PM zu AM
					if(fromDate.get(Calendar.HOUR_OF_DAY) > toDate.get(Calendar.HOUR_OF_DAY)
							&& toDate.get(Calendar.HOUR_OF_DAY) >= currentDate.get(Calendar.HOUR_OF_DAY)){
						LogHandler.writeDebugLog("Bis Zeit ist größer. Rechne plus ein Tags", AlarmboxHelper.class);
						fromDate.add(Calendar.DATE, -1);
					} else if(fromDate.get(Calendar.HOUR_OF_DAY) > toDate.get(Calendar.HOUR_OF_DAY)){
						//Wenn von Zeit größer ist dann rechne bei bis Zeit +1 Tag
						LogHandler.writeDebugLog("Von Zeit ist kleiner. Rechne minus ein Tags", AlarmboxHelper.class);
						toDate.add(Calendar.DATE, 1);
					}
					
					LogHandler.writeDebugLog("Zeit von <" + (fromDate.get(Calendar.MONTH) + 1)+ "-" + fromDate.get(Calendar.DAY_OF_MONTH) + "-" + fromDate.get(Calendar.YEAR)  + "-" + fromDate.get(Calendar.HOUR_OF_DAY) + "-" + fromDate.get(Calendar.MINUTE), AlarmboxHelper.class);
					LogHandler.writeDebugLog("Zeit bis <" + (toDate.get(Calendar.MONTH) + 1)+ "-" + toDate.get(Calendar.DAY_OF_MONTH) + "-" + toDate.get(Calendar.YEAR)  + "-" + toDate.get(Calendar.HOUR_OF_DAY) + ":" + toDate.get(Calendar.MINUTE), AlarmboxHelper.class);
					LogHandler.writeDebugLog("Zeit now <" + (currentDate.get(Calendar.MONTH) + 1)+ "-" + currentDate.get(Calendar.DAY_OF_MONTH) + "-" + currentDate.get(Calendar.YEAR)  + "-" + currentDate.get(Calendar.HOUR_OF_DAY) + ":" + currentDate.get(Calendar.MINUTE), AlarmboxHelper.class);
					
					//Auf Korrektheit prüfen
					if(currentDate.after(fromDate) && currentDate.before(toDate) 
							&& DayPickerPreference.isDayActiv(sharedPref.getString(KEY_PREF_ALARMBOX_TIME_DAY + boxid, ""))){							
						LogHandler.writeInfoLog("Alarmbox aktiv.", AlarmboxHelper.class);
						proceed = true;
					} else{
						LogHandler.writeInfoLog("Alarmbox nicht aktiv.", AlarmboxHelper.class);
						proceed = false;
					}
				}
			} else if(audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
				// Wenn autoRingtone == false ist dann wird dieses Modul deaktiviert
				LogHandler.writeDebugLog("Lautlosmodus aktiv. Box ist deaktiviert.", AlarmboxHelper.class);
				proceed = autoRingtone;
			}
		} else
			proceed = false;
		
		return proceed;
	}
	
	/**
	 * Entfernt die SharedPreferences von der Alarmbox
	 * @param boxid
	 * @param sharedPref
	 */
	public static void removeAlarmbox(String boxid, SharedPreferences sharedPref){
		
		int key_count = sharedPref.getInt(AlarmboxHelper.KEY_PREF_ALARMBOX_COUNTER, 0);
		
		//Wenn die entfernte Box die letzte Box ist
		if(key_count == Integer.valueOf(boxid)){
			SharedPreferences.Editor editor = sharedPref.edit();
			Map<String, ?> values = sharedPref.getAll();

			for(Map.Entry<String, ?> pairs : values.entrySet()){
				if(pairs.getKey().endsWith(boxid)){
					editor.remove(pairs.getKey());
				}
			}
			key_count--;
			// Übernehme neuen Counter
			editor.putInt(AlarmboxHelper.KEY_PREF_ALARMBOX_COUNTER, key_count);
			editor.commit();
		} else { //Sollte aus der Mitte eine Box gelöscht werden, dann die Einträge der letzten Box mit Manipulation der Nummer übernehmen
			SharedPreferences.Editor editor = sharedPref.edit();
			Map<String, ?> values = sharedPref.getAll();

			// Die Einträge der entfernten Box verwerfen, die der letzten Box treten an ihre Stelle
			for(Map.Entry<String, ?> pairs : values.entrySet()){
				if(pairs.getKey().endsWith("_"+boxid)){
					editor.remove(pairs.getKey());
				}
			}

			for(Map.Entry<String, ?> pairs : values.entrySet()){
				if(pairs.getKey().endsWith("_"+key_count)){
					// Keeps everything up to and including the last underscore, then appends the
					// target number, e.g. "alarmbox_name_3" becomes "alarmbox_name_2".
					String newNummer = pairs.getKey().substring(0, pairs.getKey().lastIndexOf("_")+1) + boxid;
					
					//Prüft von welchem Typ das Objekt ist
					if(pairs.getValue() instanceof String){
						editor.putString(newNummer, (String) pairs.getValue());
					} else if(pairs.getValue() instanceof Boolean){
						editor.putBoolean(newNummer, (Boolean) pairs.getValue());
					} else if(pairs.getValue() instanceof Float){
						editor.putFloat(newNummer, (Float) pairs.getValue());
					} else if(pairs.getValue() instanceof Long){
						editor.putLong(newNummer, (Long) pairs.getValue());
					} else if(pairs.getValue() instanceof Integer){
						editor.putInt(newNummer, (Integer) pairs.getValue());
					}
					
					editor.remove(pairs.getKey());
				}
			}
			key_count--;
			// Übernehme neuen Counter
			editor.putInt(AlarmboxHelper.KEY_PREF_ALARMBOX_COUNTER, key_count);
			// All renames, removals and the counter change go into one editor, so they are written
			// together by a single commit.
			editor.commit();
		}
	}

	
	/**
	 * Kopiert den Inhalt einer Alarmbox
	 * @param boxid
	 * @param sharedPref
	 */
	public static void copyAlarmbox(String boxid, SharedPreferences sharedPref) {
		// Zähler mit eins zusätzlich
		int key_counter = sharedPref.getInt(AlarmboxHelper.KEY_PREF_ALARMBOX_COUNTER, 0);
		// The copy always becomes the new last box, numbered counter plus one. Example: counter 2,
		// copy box 1. "alarmbox_name_1" becomes "alarmbox_name_3", and the counter becomes 3.
		key_counter++;

		// HashMap mit allen Preferences
		// Editor für die SharedPreferences
		SharedPreferences.Editor editor = sharedPref.edit();
		Map<String, ?> values = sharedPref.getAll();

		for (Map.Entry<String, ?> pairs : values.entrySet()) {
			// The underscore in the match keeps box 1 from matching keys of box 11, since "_11"
			// does not end with "_1".
			if (pairs.getKey().endsWith("_"+boxid)) {
				// Cuts off only the number, so the trailing underscore of the prefix stays.
				String newNummer = pairs.getKey().substring(0, pairs.getKey().length() - boxid.length()) + key_counter;
				
				//Prüfe den Typ des Objekts
				if(pairs.getValue() instanceof String){
					editor.putString(newNummer, (String) pairs.getValue());
				} else if(pairs.getValue() instanceof Boolean){
					editor.putBoolean(newNummer, (Boolean) pairs.getValue());
				} else if(pairs.getValue() instanceof Float){
					editor.putFloat(newNummer, (Float) pairs.getValue());
				} else if(pairs.getValue() instanceof Long){
					editor.putLong(newNummer, (Long) pairs.getValue());
				} else if(pairs.getValue() instanceof Integer){
					editor.putInt(newNummer, (Integer) pairs.getValue());
				}
				
				
			}

		}
		// Übernehme neuen Counter
		editor.putInt(AlarmboxHelper.KEY_PREF_ALARMBOX_COUNTER, key_counter);
		// Copied entries and the raised counter are written by one commit.
		editor.commit();
	}
	
	/**
	 * Leitet die Nachricht per E-Mail an die eingestellten Empfänger weiter.
	 * Als Absender wird der SMTP Benutzer der Box verwendet.
	 * 
	 * @param boxid
	 * @param nachricht
	 * @param context
	 */
	public static void forwardSMS(String boxid, String nachricht, Context context) {
		LogHandler.writeMethodLog("forwardSMS", AlarmboxHelper.class);
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);

		Boolean forwardEnabled = sharedPref.getBoolean(AlarmboxHelper.KEY_PREF_ALARMBOX_FORWARD_MAIL+boxid, false);

		// Needs the box's forward switch. The SMTP user is both the login and the sender address.
		if (forwardEnabled){

			Mail m = new Mail(sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_FORWARD_MAIL_SMTP_USER+boxid, ""), sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_FORWARD_MAIL_SMTP_PASS+boxid, ""));
			m.setFrom(sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_FORWARD_MAIL_SMTP_USER+boxid, ""));
			
			String empf = sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_FORWARD_MAIL_EMPFAENGER+boxid, "");
			
			if (empf.contains(";")){
				m.setTo(empf.split(";"));
			} else {
				m.setTo(new String[] {empf});
			}
			m.setSubject(context.getString(R.string.activity_alarm_txt_alarm_von)+" "+sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_NAME+boxid, ""));

			m.setBody(nachricht.trim() + "\n\n" + context.getString(R.string.activity_alarm_txt_alarm_von) + " " + sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_NAME+boxid, "") + "\n\n" + context.getString(R.string.default_email_footer));
			// Blocking network call, so it must not run on the main thread. Send failures are only
			// logged, never rethrown.
			try{
				m.send();
			} catch(Exception err){
				LogHandler.writeErrorLog(err, AlarmboxHelper.class);
			}
		} else {
			LogHandler.writeErrorLog("SMTP Server wurde nicht korrekt konfiguriert.", AlarmboxHelper.class);
		}
	}
	
	/**
	 * Prüft ob die Box im eingestellten Zeitraum aktiv ist
	 * @param boxid
	 * @param context
	 * @return 0 wenn keine Zeitsperre gesetzt ist, 1 wenn aktiv, 2 wenn nicht aktiv
	 */
	@SuppressLint("UseValueOf")
	public static int isBoxActiveByTime(int boxid, Context context){
		int proceed = 0;
		
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
		boolean isActivIfTimeOk = sharedPref.getBoolean(AlarmboxHelper.KEY_PREF_ALARMBOX_TIME_AKTIV + boxid, false);

		if(isActivIfTimeOk){//Wenn Zeitsperre aktiv ist
			String toTime = sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_TIME_TO + boxid, "");
			String[] toTimArr = toTime.split(":");
			String fromTime = sharedPref.getString(AlarmboxHelper.KEY_PREF_ALARMBOX_TIME_FROM + boxid, "");
			String[] fromTimArr = fromTime.split(":");
			
			// A malformed stored time leaves the result at 0, the same as having no time
			// restriction.
			if(toTimArr.length >= 2 && fromTimArr.length >= 2){
				//Setze Typivalue für Java zusammen
				Calendar currentDate = Calendar.getInstance();
				Calendar fromDate = Calendar.getInstance();
				fromDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(fromTimArr[0]));
				fromDate.set(Calendar.MINUTE, Integer.valueOf(fromTimArr[1]));
				fromDate.set(Calendar.SECOND, 0);
				
				Calendar toDate = Calendar.getInstance();
				toDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(toTimArr[0]));
				toDate.set(Calendar.MINUTE, Integer.valueOf(toTimArr[1]));
				toDate.set(Calendar.SECOND, 0);
				
				//Todo prüfe ob bis > von. Wenn nicht rechne data++
				//Todo Prüft das für alles | PM zu AM
				if(fromDate.get(Calendar.HOUR_OF_DAY) > toDate.get(Calendar.HOUR_OF_DAY)
						&& toDate.get(Calendar.HOUR_OF_DAY) >= currentDate.get(Calendar.HOUR_OF_DAY)){
					LogHandler.writeDebugLog("Bis Zeit ist größer. Rechne plus ein Tags", AlarmboxHelper.class);
					fromDate.add(Calendar.DATE, -1);
				} else if(fromDate.get(Calendar.HOUR_OF_DAY) > toDate.get(Calendar.HOUR_OF_DAY)){
					//Wenn von Zeit größer ist dann rechne bei bis Zeit +1 Tag
					LogHandler.writeDebugLog("Von Zeit ist kleiner. Rechne minus ein Tags", AlarmboxHelper.class);
					toDate.add(Calendar.DATE, 1);
				}
				
				LogHandler.writeDebugLog("Zeit von <" + (fromDate.get(Calendar.MONTH) + 1)+ "-" + fromDate.get(Calendar.DAY_OF_MONTH) + "-" + fromDate.get(Calendar.YEAR)  + "-" + fromDate.get(Calendar.HOUR_OF_DAY) + "-" + fromDate.get(Calendar.MINUTE), AlarmboxHelper.class);
				LogHandler.writeDebugLog("Zeit bis <" + (toDate.get(Calendar.MONTH) + 1)+ "-" + toDate.get(Calendar.DAY_OF_MONTH) + "-" + toDate.get(Calendar.YEAR)  + "-" + toDate.get(Calendar.HOUR_OF_DAY) + ":" + toDate.get(Calendar.MINUTE), AlarmboxHelper.class);
				LogHandler.writeDebugLog("Zeit now <" + (currentDate.get(Calendar.MONTH) + 1)+ "-" + currentDate.get(Calendar.DAY_OF_MONTH) + "-" + currentDate.get(Calendar.YEAR)  + "-" + currentDate.get(Calendar.HOUR_OF_DAY) + ":" + currentDate.get(Calendar.MINUTE), AlarmboxHelper.class);
				
				//Auf Korrektheit prüfen
				if(currentDate.after(fromDate) && currentDate.before(toDate) 
						&& DayPickerPreference.isDayActiv(sharedPref.getString(KEY_PREF_ALARMBOX_TIME_DAY + boxid, ""))){							
					LogHandler.writeInfoLog("Alarmbox aktiv.", AlarmboxHelper.class);
					proceed = 1;
				} else{
					LogHandler.writeInfoLog("Alarmbox nicht aktiv.", AlarmboxHelper.class);
					proceed = 2;
				}
			}
		}
		
		return proceed;
	}

}
