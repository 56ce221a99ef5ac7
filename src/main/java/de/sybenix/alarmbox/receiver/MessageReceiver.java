package de.sybenix.alarmbox.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.LogHandler;
import de.sybenix.alarmbox.vo.AlarmVO;

import java.util.regex.Pattern;

/**
 * Diese Klasse dient zum Empfang von eingehenden eMails (K-9 Mail),
 * prueft ob eine der konfigurierten Absenderadressen mit dem Absender uebereinstimmt,
 * und ggf. wird der Alarm gestartet
 * 
 */
public class MessageReceiver extends BroadcastReceiver {
	
	private SharedPreferences sp;
	private AlarmVO alarmVO;

	private static final String K9_FROM = "com.fsck.k9.intent.extra.FROM";
	private static final String K9_SUBJECT = "com.fsck.k9.intent.extra.SUBJECT";
	private static final String MAIL_ACTION = "com.fsck.k9.intent.action.EMAIL_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		LogHandler.writeInfoLog("Start Receiver", getClass());
		
		sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		
		// Auf eingehende eMail reagieren
		if (intent.getAction().equals(MAIL_ACTION)) 
		{
			LogHandler.writeInfoLog("eMail empfangen...", getClass());
			
			// Vorbereitung
			alarmVO = new AlarmVO();
		
			// Strings zum verarbeiten
			String trefferEmailAbsender;
			String trefferNachricht;

			// Wenn Parameter vorhanden, dann Intent uebertragene Daten lesen.
			Bundle bundle = intent.getExtras();
			if (bundle != null) 
			{
				trefferNachricht = bundle.getString(K9_SUBJECT);
				trefferEmailAbsender = bundle.getString(K9_FROM);
				String strLog = "Absender <"+trefferEmailAbsender+">";
				LogHandler.writeDebugLog(strLog, getClass());
				strLog = "Subject <"+trefferNachricht+">";
				LogHandler.writeDebugLog(strLog, getClass());

				if (checkMail(trefferNachricht, trefferEmailAbsender, context))
				{
					LogHandler.writeInfoLog("Alarmbox gefunden. User wird informiert.", getClass());
					alarmVO.setBoxnummer(trefferEmailAbsender);
					String strLog1 = "Alarm fuer Box <"+alarmVO.getBoxnummer()+"> eingegangen";
					LogHandler.writeDebugLog(strLog1, getClass());
					alarmVO.setNachricht(trefferNachricht);

					if (sp.getBoolean("alarmbox_historie_aktiv", false)) {
						HistorieDBAdapter historieDb = new HistorieDBAdapter(context);
						historieDb.open();
						long dbRowId = historieDb.insertHistorie("EMAIL", trefferNachricht, alarmVO.getBoxid());
						historieDb.close();
						alarmVO.setDbId(dbRowId);
					}

						AlarmboxHelper.informUser(context, alarmVO, 0, true);

				}
			}
		}
	}

	/**
	 * Geht alle Alarmbox Konfigurationen durch und liest den Inhalt aus. 
	 * Anschliessend wird geprueft ob empfangene eMail Adresse mit der, in den Alarmbox Einstellungen
	 * konfigurierten eMail Adresse uebereinstimmt. Bei einer Uebereinstimmung wird gleich noch geprueft
	 * ob der konfigurierte Stichwortfilter uebereinstimmt. Dann setzen wir Boxid und Boxname im AlarmVO und
	 * geben true zurueck, sonst weiter mit der naechsten Alarmbox Konfig.
	 * 
	 * @param nachricht Nachricht/String die abgeglichen werden soll.
	 * @param absender Absender/String der abgeglichen werden soll.
	 * @param context Context
	 * 
	 * @return entweder True oder False, je nach Uebereinstimmung.
	 */
	private boolean checkMail(String nachricht, String absender, Context context) 
	{
		for (int i = 0; i < sp.getInt("count_alarmbox", 0); i++)
		{
			if (sp.getBoolean("alarmbox_email_aktiv_"+(i+1), false) && AlarmboxHelper.isBoxActive(i+1, context)) 
			{
				LogHandler.writeInfoLog("Der Empfang von eMail ist aktiviert.", getClass());
				
				String eMailAdresse = sp.getString("alarmbox_email_absender_"+(i+1), "");
				String name = sp.getString("alarmbox_name_"+(i+1), "");
				String strLog = "name <"+name+">";
				LogHandler.writeDebugLog(strLog, getClass());			
				
				if (!eMailAdresse.equals("")) 
				{
					if (absender.contains(eMailAdresse)) 
					{
						if (checkStichwort(String.valueOf(i+1), nachricht, context)) 
						{
							alarmVO.setBoxid(""+(i+1));
							alarmVO.setBoxname(name);
							LogHandler.writeInfoLog("return true", getClass());
							return true;
						}
					} 
					else 
						LogHandler.writeWarnLog("eMail Adresse nicht gefunden", getClass());
				} 
				else 
				{
					if (checkStichwort(String.valueOf(i+1), nachricht, context)) 
					{
						alarmVO.setBoxid(""+(i+1));
						alarmVO.setBoxname(name);
						LogHandler.writeInfoLog("return true", getClass());
						return true;
					}
				}
			}
		}
		return false;
	}	

	/**
	 * Prueft den in der Konfiguration eingegebene Stichworttext auf uebereinstimmung mit der empfangenen Nachricht.
	 * Standard mauessig wird bei einem vorhanden Treffer <b>true</b> ausgegeben. Es besteht jedoch die Moeglichkeit das
	 * innerhalb der Konfiguration die Option <i>Treffer auf alle Stichworte pruefen</i> aktiviert ist. In diesem Fall
	 * muss jedes Stichwort innerhalb der Nachricht enthalten sein, ansonst bekommen wir <b>false</b>. Bein den Stichworten
	 * gibt es auch noch die Moeglichkeiten Stichwoerter die <i>NICHT</i> in der Nachricht enthalten sein sollen anzugeben.
	 * Wie von <i>"normalen"</i> Stichworten wird dieses Wort per <i>Trenner</i> Text abgegrenzt. Wird dieses Wort in der
	 * Nachricht gefunden, wird <b>false</b> zurueck gegeben. Selbst die <i>Trenner</i> koennen individuell generiert werden.
	 *  
	 * @param prefId Id des Eintrages in den SharedPreferences
	 * @param nachricht Nachricht/String die abgeglichen werden soll.
	 * @param context Context
	 * @return Gibt <b>true</b> bei einem Treffer gemaess der definierten Stichworte zurueck. Ansonst <b>false</b>.
	 */
	private boolean checkStichwort(String prefId, String nachricht, Context context) 
	{
		//Einstellungen auslesen
		String txtStichwort = sp.getString("alarmbox_stichwort_"+prefId, "").trim(); //Stichworte die enthalten sein muessen
		LogHandler.writeDebugLog("stichwort <"+txtStichwort+">", getClass());
		String txtNoStichwort = sp.getString("alarmbox_no_stichwort_"+ prefId, "").trim();  //Stichworte die _NICHT_ enthalten sein duerfen
		LogHandler.writeDebugLog("NoStichwort <"+txtNoStichwort+">", getClass());
		String txtTrenner = sp.getString("alarmbox_stichwort_trenner_"+ prefId, ";");		//Trenner der die Stichworte abtrennt
		Boolean AlleStichworteBool = sp.getBoolean("alarmbox_treffer_stichwort_"+ prefId, false);		//Trefferoption gefordert?
		
		int counter = 0;
		// Ohne Stichworte zaehlt dieser Punkt als erfuellt
		boolean tempAusgabe = txtStichwort.equals("");
		
		//Stichflags initialisieren
		boolean boStichworteVorhanden = true;
		boolean boNoStichworteVorhanden = true;
	
		//Bedingung: Wenn die Stichwoerter leer sind, dann koennen wir gleich true geben
		if (txtStichwort.equals("") && txtNoStichwort.equals("")) 
		{
			return true;
		}
		
		//Stichwoerter ueberpruefen
		if (!txtStichwort.equals(""))
		{
			if (txtStichwort.contains(txtTrenner)) 
			{
				String trefferStichwoerter[] = txtStichwort.split(Pattern.quote(txtTrenner));
				
				// Stichworte zum ueberpruefen.
				for (String stichwort : trefferStichwoerter) 
				{
					if (nachricht.toLowerCase().contains(stichwort.trim().toLowerCase())) 
					{
						if (AlleStichworteBool)
						{
							counter++;
						} 
						else 
						{
							// Nicht alle Stichworte noetig, ein Treffer reicht
							tempAusgabe = true;
							break;
						}
					}
				}
			} 
			else 
			{
				tempAusgabe = nachricht.toLowerCase().contains(txtStichwort.trim().toLowerCase());
			}
		} 

		// Wenn Treffer geprueft werden soll.
		if (AlleStichworteBool && txtStichwort.contains(txtTrenner)) 
		{
			String trefferStichwoerter[] = txtStichwort.split(Pattern.quote(txtTrenner));

			if (counter == trefferStichwoerter.length) 
			{
				tempAusgabe = true;
			} 
			else 
			{
				tempAusgabe = false;
			}
		}

		// NOT Stichworte ueberpruefen
		if (!txtNoStichwort.equals(""))
		{
			if (txtNoStichwort.contains(txtTrenner)) 
			{
				String trefferNoStichwoerter[] = txtNoStichwort.split(Pattern.quote(txtTrenner));
				
				// Stichworte zum ueberpruefen.
				for (String stichwort : trefferNoStichwoerter) 
				{
					if (nachricht.toLowerCase().contains(stichwort.trim().toLowerCase())) 
					{
						boNoStichworteVorhanden = false;
						break;
					}
				}
			} 
			else 
			{
				if (nachricht.toLowerCase().contains(txtNoStichwort.trim().toLowerCase())) 
				{
					boNoStichworteVorhanden = false;
				}
			}
		}

		// Wenn alle Flags TRUE ergeben, wird eine korrekte Box gefunden (jeweils nicht beruecksichtigte Punkte zaehlen als TRUE!
		if (boStichworteVorhanden && boNoStichworteVorhanden && tempAusgabe) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/**
	 * Geht alle SMS durch.
	 */
	private SmsMessage[] getMessagesFromIntent(Intent intent) 
	{
		SmsMessage retMsgs[] = null;
		Bundle myBundle = intent.getExtras();
		try {
			Object pdus[] = (Object[]) myBundle.get("pdus");
			retMsgs = new SmsMessage[pdus.length];
			for (int n = 0; n < pdus.length; n++) {
				byte[] byteData = (byte[]) pdus[n];
				retMsgs[n] = SmsMessage.createFromPdu(byteData);
			}
		} catch (Exception e) {
			Log.e("GetMessages", "fail", e);
		}
		return retMsgs;
	}
}
