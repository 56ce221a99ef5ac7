package de.sybenix.alarmbox.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrations-Helper
 */
public class VibrationHelper {
	
	/**
	 * Single shared instance; stop() resets it to null.
	 */
	public static VibrationHelper vibrationHelper;

    /**
     * Durations in milliseconds. These fields must stay above the pattern arrays, which read them
     * while initialising.
     */
    private int short_gab = 200;
    private int long_gab = 1000;
    private int sleep_gab = 500;
    private int sleep_long = 1500;

    //Pattern für kurzen Ton einmal
    private long[] PATTERN_SHORT = {0,
            short_gab,
            sleep_long};

    //Pattern für langen Ton einmal
    private long[] PATTERN_LONG = {0,
            long_gab,
            sleep_long};

    //Pattern für kurzen Ton 3 mal
    private long[] PATTERN_MULTISHORT = {0,
            short_gab,
            sleep_gab,
            short_gab,
            sleep_gab,
            short_gab,
            sleep_long};

    //Pattern für langen Ton 3 mal
    private long[] PATTERN_MULILONG = {0,
            long_gab,
            sleep_gab,
            long_gab,
            sleep_gab,
            long_gab,
            sleep_long};

    //Pattern für einen langen und einen kurzen Ton
    private long[] PATTERN_MIXED = {0,
            long_gab,
            sleep_gab,
            short_gab,
            sleep_long};


    //Eigenschaften
    private Context context;

    //Variablen
    private boolean running;
    private Vibrator vibrator;
	
	/**
	 * The vibrator is fetched once here and reused for every play() and stop() on this instance.
	 */
	private VibrationHelper(Context context) {
        LogHandler.writeDebugLog("neue Instanz wird erstellt",getClass());
		this.context = context;
		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * The context is used only when no instance exists yet.
	 */
	public static VibrationHelper getInstance(Context context)
	{
		LogHandler.writeMethodLog("getInstance", VibrationHelper.class);
		
		if (vibrationHelper == null) {
			vibrationHelper = new VibrationHelper(context);
		}

		return vibrationHelper;
	}

    /**
     * Stoppt die Wiedergabe der Vibration
     */
    public void stop() {
        LogHandler.writeMethodLog("stop", getClass());

        if (vibrator != null) {
            vibrator.cancel();
        }
        running = false;
        // The next getInstance() builds a fresh object, whose running flag starts false.
        vibrationHelper = null;
    }

    /**
     * Startet die Wiedergabe der Vibration
     */
    public void play(String pattern) {
        LogHandler.writeMethodLog("start", getClass());
        // While running, further calls do nothing, even with a different pattern, until stop() is
        // called.
        if (!running) {
            LogHandler.writeDebugLog("running is false", getClass());

            //Wenn kurzer Ton gewählt wurde
            if(pattern.equals("k")){
                // Patterns are delay, on, off, on, … Repeat index 0 loops from the start until
                // cancel(). One cycle here is 0+200+1500 = 1700 ms.
                vibrator.vibrate(PATTERN_SHORT, 0);
            }
            //Wenn langer Ton gewählt wurde
            else if(pattern.equals("l")){
                vibrator.vibrate(PATTERN_LONG, 0);
            }
            //Wenn drei kurze Töne gewählt wurde
            else if(pattern.equals("mk")){
                // One cycle: 200 on, 500 off, 200 on, 500 off, 200 on, 1500 off = 3100 ms.
                vibrator.vibrate(PATTERN_MULTISHORT, 0);
            }
            //Wenn drei lange Töne gewählt wurde
            else if(pattern.equals("ml")){
                vibrator.vibrate(PATTERN_MULILONG, 0);
            }
            else {
                // Any other value lands here, including "g", the default IncomingCallHelper reads.
                // One cycle: 1000+500+200+1500 = 3200 ms.
                vibrator.vibrate(PATTERN_MIXED, 0);
            }

            //set running to true
            running = true;
        }
    }
}
