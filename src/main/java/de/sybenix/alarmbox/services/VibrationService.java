/*
 * Vibrates in a repeating pattern, chosen by a short code in the start intent, until the service
 * is stopped. onStart picks the pattern once and ignores later start requests while running, and
 * onDestroy cancels the vibration. Callers use the two static helpers to send the start and stop
 * intents.
 */
package de.sybenix.alarmbox.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

import de.sybenix.alarmbox.util.LogHandler;

/**
 * The service to control the vibrator.
 */
public class VibrationService extends Service {

	private Vibrator vibrator;
	private Context context;
	private boolean running;
	
	@Override
    public void onCreate() {
        LogHandler.writeInfoLog("onCreate", getClass());
        LogHandler.writeDebugLog("neue Instanz wird erstellt", getClass());
        context = getApplicationContext();
        vibrator = 
        	(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

    @Override
    public void onDestroy() {
        LogHandler.writeInfoLog("onDestroy", getClass());
        if(running && vibrator!=null) {
        	vibrator.cancel();
        }
        running = false;
    }

    
  	@Override
  	public IBinder onBind(Intent arg0) {
  		return null;
  	}
  	
  	/**
  	 * Durations in milliseconds. Instance initialisers run in textual order, so these must stay
  	 * above the patterns that read them.
  	 */
  	private int short_gab = 200;
  	private int long_gab = 1000;
    private int sleep_gab = 500;
    private int sleep_long = 1500;
  	
    /**
     * Each pattern alternates off and on times, starting with a wait of 0. PATTERN_MIXED, for
     * example, gives 1000 on, 500 off, 200 on, 1500 off.
     */
    private long[] PATTERN_SHORT = 
    		new long[] { 0, short_gab, sleep_long};
    
    private long[] PATTERN_LONG = 
    		new long[] { 0, long_gab, sleep_long};
    
    private long[] PATTERN_MULTISHORT = 
    		new long[] { 0, short_gab, sleep_gab, short_gab, sleep_gab, short_gab, sleep_long};
    
    private long[] PATTERN_MULILONG =
		new long[] { 0, long_gab, sleep_gab, long_gab, sleep_gab, long_gab, sleep_long};
    
    private long[] PATTERN_MIXED =
		new long[] { 0, long_gab, sleep_gab, short_gab, sleep_long};
    
    @Override
    public void onStart(Intent intent, int startId) {
    	String vibrationType = "";
    	if(intent == null){
        	stopSelf();
        	return;
        }
    	try {
	    	// A missing extras bundle throws here and is only logged, which leaves the empty type.
	    	if(intent.getExtras().getString("vib_type") != null) {
	    		vibrationType = intent.getExtras().getString("vib_type");
	    	}
    	
    	} catch(NullPointerException ex) {
    		LogHandler.writeErrorLog(ex, getClass());
    	}
    	LogHandler.writeMethodLog("start", getClass());
    	if(!running){
    		LogHandler.writeDebugLog("running is false", getClass());
    		// Codes k, l, mk and ml select a pattern, and any other value, including the empty
    		// default, gives the mixed one. Repeat index 0 restarts each pattern from its
    		// beginning until cancel is called.
    		if(vibrationType.equals("k")) {
    			vibrator.vibrate(PATTERN_SHORT, 0);
    		} else if(vibrationType.equals("l")) {
    			vibrator.vibrate(PATTERN_LONG, 0);
    		} else if(vibrationType.equals("mk")) {
    			vibrator.vibrate(PATTERN_MULTISHORT, 0);
    		} else if(vibrationType.equals("ml")) {
    			vibrator.vibrate(PATTERN_MULILONG, 0);
    		} else {
    			vibrator.vibrate(PATTERN_MIXED, 0);
    		}
    		
    		running = true;
    	}
    }
   
  	/** Static method for starting the vibration.*/
  	public static void startVibrationService(Context context, String vibrationType) {
  		Intent intent = 
  				new Intent(context, VibrationService.class);
  		intent.putExtra("vib_type", vibrationType);
  		context.startService(intent);
  	}
  	
  	/** Static method for stopping the vibration.*/
  	public static void stopVibrationService(Context context) {
  		context.stopService(new Intent(context, VibrationService.class));
  	}
    
}
