package de.sybenix.alarmbox.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.sybenix.alarmbox.database.HistorieDBAdapter;
import de.sybenix.alarmbox.gui.widget.WidgetProvider;
import de.sybenix.alarmbox.services.AudioService;
import de.sybenix.alarmbox.services.FlashlightService;
import de.sybenix.alarmbox.services.VibrationService;
import de.sybenix.alarmbox.vo.AlarmVO;

/**
 * Diese Klasse startet und stoppt die Alarmdienste bei eingehenden Anrufen
 */
public class IncomingCallHelper {

    //Eigenschaften
    private SharedPreferences mySP;
    /**
     * Stays 0 until start() writes a history row; stop() skips the history update while it is 0.
     */
    private long dbid=0;

    //Variablen
    private static IncomingCallHelper incomingCallHelper;

    /**
     * Privater Konstruktor
     * @param context
     */
    private IncomingCallHelper(Context context){
        // Same preferences file that PreferenceUtils reads, so per-box settings made there take
        // effect here.
        mySP = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Creates the single instance lazily. The context is used only on the first call; later calls
     * get the existing instance until stop() clears it.
     */
    public static IncomingCallHelper getInstanze(Context context){
        if(incomingCallHelper==null){
            incomingCallHelper = new IncomingCallHelper(context);
        }

        return incomingCallHelper;
    }

    /**
     * Startet die Dienste für den Alarm
     * -FlashlightService
     * -VibrationService
     * -AudioService
     * @param alarm
     */
    public void start(AlarmVO alarm, Context context){
        //Aktueller Widget Mode
        int widgetMode = mySP.getInt("alarmbox_widget_mode", WidgetProvider.WIDGET_MODE_ON);

        //Wenn Widget Audio freigibt und global Audio erlaubt ist
        if(alarm.isPlayTone() && widgetMode==WidgetProvider.WIDGET_MODE_ON && mySP.getBoolean("alarmbox_ringtone_aktiv_"+alarm.getBoxid(),true)){
            //Dienst für Audio starten
            AudioService.startAudioService(context, alarm.getBoxid(), "", true, alarm.getBoxname());
        }

        //Historie aktualisieren
        if(mySP.getBoolean("alarmbox_historie_aktiv", false)){
            // A row is written only when history is enabled. Its id is kept in dbid so that stop()
            // updates this same row.
            HistorieDBAdapter historieDBAdapter = new HistorieDBAdapter(context);
            historieDBAdapter.open();
            dbid=historieDBAdapter.insertHistorie("PHONE", "", alarm.getBoxid());
            historieDBAdapter.close();
        }

        //Wenn Widget Vibration freigibt und global Vibration erlaubt ist
        if(alarm.isPlayVib() && (widgetMode==WidgetProvider.WIDGET_MODE_ON||widgetMode==WidgetProvider.WIDGET_MODE_VIB) && mySP.getBoolean("alarmbox_vibration_"+alarm.getBoxid(), true)){
            //Dienst für Vibration starten
            VibrationService.startVibrationService(context, mySP.getString("alarmbox_muster_vibration_"+alarm.getBoxid(),"g"));
        }

        //Wenn Flashlight global erlaubt ist
        if(mySP.getBoolean("alarmbox_flashlight_"+alarm.getBoxid(), true)){
            //Dienst für Flashlight starten
            FlashlightService.startFlashlightService(context);
        }

        //SMS Weiterleitung starten
        AlarmboxHelper.forwardSMS(alarm.getBoxid(), "", context);
    }

    /**
     * Stoppt alle Dienste die für den laufenden Alarm zuständig sind
     */
    public void stop(Context context){
        //Flashlightservice stoppen
        FlashlightService.stopFlashlightService(context);

        //Vibrationservice stoppen
        VibrationService.stopVibrationService(context);

        //Audioservice stoppen
        AudioService.stopAudioService(context);

        //Instanz entfernen
        incomingCallHelper = null;

        //Historie updaten
        if(mySP.getBoolean("alarmbox_historie_aktiv", false) && dbid!=0){
            // The static instance was cleared above, but this object still holds mySP and dbid.
            // The history flag is read again here, so if it was switched off after start(), the
            // row is left as inserted.
            HistorieDBAdapter historieDBAdapter = new HistorieDBAdapter(context);
            historieDBAdapter.open();
            historieDBAdapter.updateHistorie(dbid);
            historieDBAdapter.close();
        }
    }


}
