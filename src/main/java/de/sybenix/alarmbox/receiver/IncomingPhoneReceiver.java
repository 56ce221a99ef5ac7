/*
 * Reacts to phone-state broadcasts by raising an alarm for calls from configured numbers. On
 * RINGING it marks a call as in progress in shared preferences and asks checkNumber whether the
 * caller belongs to an active box. On a match it fills an AlarmVO with tone and vibration choices
 * and starts IncomingCallHelper, and it stops AudioService if an alarm is already running. A later
 * non-ringing state clears the call flags and stops IncomingCallHelper.
 */
package de.sybenix.alarmbox.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import de.sybenix.alarmbox.gui.widget.WidgetProvider;
import de.sybenix.alarmbox.services.AudioService;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.IncomingCallHelper;
import de.sybenix.alarmbox.util.KontaktHelper;
import de.sybenix.alarmbox.util.LogHandler;
import de.sybenix.alarmbox.vo.AlarmVO;

import java.util.ArrayList;
import java.util.List;

public class IncomingPhoneReceiver extends BroadcastReceiver 
{
	/**
	 * Both fields are set anew on each onReceive and read by checkNumber, so checkNumber only
	 * works after onReceive has assigned them.
	 */
	private SharedPreferences mySP;
	private AudioManager aManager;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		LogHandler.writeInfoLog("Start onReceive", getClass());
		
		Bundle extras = intent.getExtras();
		mySP = context.getSharedPreferences(context.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);		
		
		if (extras == null) 
		{
			return;
		}

		// State auslesen
		String state = extras.getString(TelephonyManager.EXTRA_STATE);

		// Klingelt es?
		if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) 
		{
			LogHandler.writeInfoLog("Es klingelt", getClass());

			// Nummerinfo lesen.
			String incomingNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);			

			AlarmVO myAlarmVO = new AlarmVO();
			Editor editor = mySP.edit();
			// Set on every ringing broadcast, even when the caller matches no box, so the next
			// non-ringing state reaches the stop branch.
			editor.putBoolean("alarmbox_phonecall_laeuft_gerade", true);
			editor.commit();			
			
			if (incomingNumber != null)
			{
				// Telefonnummer auf <Alarmbox> Konfig pruefen.
				boolean alarmBox = checkNumber(incomingNumber, context, myAlarmVO);

				// Alarmbox gefunden und aktiviert, Ton laut.
				if (alarmBox)
				{
					LogHandler.writeDebugLog("checkNumber erfolgreich", getClass());
					myAlarmVO.setPlayTone(true);
					myAlarmVO.setPlayVib(true);
					boolean isRingtone = false;
					boolean isVib = false;
					
					// Per-box settings keyed by the box ID that checkNumber stored; both default
					// to true when unset.
					isRingtone = mySP.getBoolean("alarmbox_lautlos_ringtone_"+myAlarmVO.getBoxid() , true);
					isVib = mySP.getBoolean("alarmbox_lautlos_vib_"+myAlarmVO.getBoxid(), true);
					
					// In vibrate mode, vibration is switched off and only the box's ringtone
					// setting applies. Otherwise both settings are used as stored; for example,
					// ringtone true and vibration false gives tone without vibration.
					if (aManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
					{
						myAlarmVO.setPlayTone(isRingtone);					
						myAlarmVO.setPlayVib(false);						
					}
					else
					{
						myAlarmVO.setPlayTone(isRingtone);
						myAlarmVO.setPlayVib(isVib);
					}
					
					editor.putBoolean("alarmbox_phonecall_running", true);
					editor.commit();

					IncomingCallHelper.getInstanze(context).start(myAlarmVO, context);				
				}

				// Check ob bereits ein Alarm laueft.
				if (mySP.getBoolean("alarmbox_alarm_aktiv", false))
				{
					//Wenn aktueller Alarm laeuft, dann AudioService stoppen.
					AudioService.stopAudioService(context);
				}
			}
			else
			{
				LogHandler.writeInfoLog("Keine Telefonnummer vorhanden.", getClass());
			}

		}
		else if ((((!state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) && mySP.getBoolean("alarmbox_phonecall_running", false))) || mySP.getBoolean("alarmbox_phonecall_laeuft_gerade", false))
		{				
			LogHandler.writeInfoLog("Anruf beendet", getClass());
			Editor editor = mySP.edit();
			editor.remove("alarmbox_phonecall_running");
			editor.remove("alarmbox_phonecall_laeuft_gerade");
			editor.commit();

			IncomingCallHelper.getInstanze(context).stop(context);
		}
	}

	/**
	 * Geht alle Alarmbox Konfigurationen durch und liest den Inhalt als Arrays aus. 
	 * Anschliessend wird jedes Array erneut durchlaufen, geprueft ob das Element in einem 
	 * "if-Abschnitt" geprueft wird und letztendlich wird abgefragte Telefonnummer mit der Nummer
	 * Konfiguration abgeglichen. Bei einer Uebereinstimmung wird der Return auf True gestzt.
	 * 
	 * @param numberOriginator Telefonnummer die abgeglichen werden soll.
	 * @param context Context
	 * 
	 * @return entweder True oder False, je nach Uebereinstimmung.
	 */
	private boolean checkNumber(String numberOriginator, Context context, AlarmVO myAlarmVO) 
	{
		LogHandler.writeMethodLog("checkNumer", getClass());
		
		// An OFF widget turns off call matching for every box; any other mode, including a missing
		// value, goes on.
		if (mySP.getInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON) == WidgetProvider.WIDGET_MODE_OFF )
		{
			LogHandler.writeInfoLog("Alarmbox lauf Widget deaktiviert.", getClass());
			return false;
		}
		
		String name = "";
		
		// Boxes are numbered from 1 in the preference keys, so index i reads the keys ending in
		// i+1. The count is read again on each pass.
		for (int i = 0; i < mySP.getInt("count_alarmbox", 0); i++)
		{
			// The caller number is formatted with PhoneNumberUtils, and this formatted form is
			// what both the wildcard and the exact comparison use.
			String nummerAbsender = PhoneNumberUtils.formatNumber(numberOriginator);
			String strLog = "numberOriginator <"+nummerAbsender+">";
			LogHandler.writeDebugLog(strLog, getClass());
			
			List<String> nummerAlarmbox = new ArrayList<String>();		
			String contactid = mySP.getString("alarmbox_contactid_"+(i+1), "");
			String tempNummer = mySP.getString("alarmbox_nummer_"+(i+1), "");
				
			// A box with a plain number and no contact ID matches only that number. Otherwise its
			// numbers are looked up from the contact ID through KontaktHelper.
			if (contactid.equals("") && !tempNummer.equals("")) {
				nummerAlarmbox.add(tempNummer);
			}else{
				nummerAlarmbox = KontaktHelper.getPhoneNumbers(contactid, context);
			}
			
			strLog = "Anzahl nummerAlarmbox <"+nummerAlarmbox.size()+">";
			LogHandler.writeDebugLog(strLog, getClass());
			name = mySP.getString("alarmbox_name_"+(i+1), "");
			strLog = "name <"+name+">";
			LogHandler.writeDebugLog(strLog, getClass());			
		
			if (AlarmboxHelper.isBoxActive(i+1, context) && mySP.getBoolean("alarmbox_phonecall_aktiv_"+(i+1), false))
			{
				// Im normalen Klingelmodus nur reagieren, wenn die Konfiguration es erlaubt
				int ringerMode = aManager.getRingerMode(); 
				// In normal ringer mode a box is skipped when its normalmode setting is false; in
				// the other ringer modes the number check always runs.
				if ((AudioManager.RINGER_MODE_NORMAL  == ringerMode) && (!mySP.getBoolean("alarmbox_phonecall_normalmode_"+(i+1), true)))
				{
					LogHandler.writeInfoLog("Ringermode ist normal, Konfig sagt, dann nicht loslegen.", getClass());
				}
				else
				{
					// ringermode ist gut
					strLog = "Alarmbox <"+(i+1)+"> ist aktiv.";
					LogHandler.writeDebugLog(strLog, getClass());

					if (nummerAlarmbox.size() > 0 && !nummerAlarmbox.get(0).equals(""))
					{
						LogHandler.writeDebugLog("Nummer ist fuer die Alarmbox konfiguriert.", getClass());
						
						for (String nummer : nummerAlarmbox) 
						{							
							
							// A trailing asterisk makes a prefix match: the entry 0711* is cut to
							// 0711 and matches any formatted sender number that starts with 0711.
							if (nummer.endsWith("*"))
							{
								// Wildcat
								strLog = "Wildcat gefunden -  NummerAlarmbox: <"+nummer+">";
								LogHandler.writeDebugLog(strLog, getClass());
								
								String trefferString = nummer.substring(0, nummer.length()-1);
								
								if (nummerAbsender.startsWith(trefferString))
								{
									strLog = "Treffer NummerAbsender: <"+nummerAbsender+"> - NummerAlarmbox: <"+nummer+">";
									LogHandler.writeDebugLog(strLog, getClass());
									// The first matching box wins: its ID and name go into the
									// AlarmVO and the search ends.
									myAlarmVO.setBoxid("" + (i + 1));
									myAlarmVO.setBoxname(name);
									LogHandler.writeInfoLog("return true", getClass());	
									
									return true;									
								}
							}
							else
							{
								// Entries without an asterisk are compared with
								// PhoneNumberUtils.compare rather than plain string equality.
								if (PhoneNumberUtils.compare(nummerAbsender, nummer))
								{								
									strLog = "Treffer NummerAbsender: <"+nummerAbsender+"> - NummerAlarmbox: <"+nummer+">";
									LogHandler.writeDebugLog(strLog, getClass());
									myAlarmVO.setBoxid("" + (i + 1));
									myAlarmVO.setBoxname(name);
									LogHandler.writeInfoLog("return true", getClass());	
									
									return true;
								}
							}
	
						}
					}
				}
			}
		}
		
		LogHandler.writeWarnLog("return false", getClass());	
		
		return false;
	}
}
