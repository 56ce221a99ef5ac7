/*
 * Plays an alarm for one box as a loop of ringtone and spoken message on the music stream, driven
 * by per-box settings from the app's default preferences. onCreate saves the current music volume
 * and builds the player and speech engine. onStart reads the intent and settings through
 * initMediaPlayer, marks the service running and starts the first sound. From then on the two
 * completion callbacks chain the steps: a finished tone leads to speech when enabled, otherwise to
 * the tone again. Finished speech leads back to the tone or, in run-once mode, stops the service,
 * whose onDestroy stops playback and puts the saved volume back.
 */
package de.sybenix.alarmbox.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import de.sybenix.alarmbox.R;
import de.sybenix.alarmbox.gui.widget.WidgetProvider;
import de.sybenix.alarmbox.util.AlarmboxHelper;
import de.sybenix.alarmbox.util.LogHandler;

import java.util.HashMap;

/**
 * The service to control the audio.
 */
public class AudioService extends Service implements TextToSpeech.OnInitListener, MediaPlayer.OnCompletionListener, TextToSpeech.OnUtteranceCompletedListener  {
	
	// AudioManager
	private  AudioManager mAudioManager;
	/**
	 * Music stream volume taken in onCreate; onDestroy writes it back after initMediaPlayer
	 * changed it.
	 */
	private int currentAudioVolume = 2;
	private String alarmboxid;
	
	// Shared Preferences for read the settings.
	private  SharedPreferences mySP;
	private boolean useTTS = false;
	private final static String DEFAULT_RINGTONE = "android.resource://de.sybenix.alarmbox/raw/martinshorn";		
	private  String ringtone = DEFAULT_RINGTONE;
	private  MediaPlayer mp;
	
	/**
	 * When true, the next playText speaks the name line instead of the message text.
	 */
	private boolean ttsFirst = false;
	private String ttsFirstText;	
	private String ttsText;
	private  TextToSpeech mTts;
	/**
	 * Counts message readings since the name line was last spoken; playText arms the name line
	 * again after two.
	 */
	private int counter = 0; 
	
	/**
	 * Set only once onStart has read the settings. playSong plays nothing while false, and
	 * onDestroy restores the volume only when true.
	 */
	private boolean running = false;
	/**
	 * Read per box; when true, the end of a reading stops the service instead of playing the tone
	 * again.
	 */
	private boolean runOnlyOnce = false;
	
	/**
	 * Set by onInit on success; until then playText speaks nothing.
	 */
	private boolean initTTSComplete = false;
	
	
	@Override
    public void onCreate() {
        LogHandler.writeInfoLog("onCreate", getClass());
        LogHandler.writeDebugLog("neue Instanz wird erstellt",  getClass());
    
    	mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        currentAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mySP = getApplicationContext().getSharedPreferences(
				getApplicationContext().getPackageName() + "_preferences",
				MODE_PRIVATE);
        mp =  new MediaPlayer();
        counter = 0;
        // The engine starts asynchronously and reports to onInit, which may arrive after onStart
        // has already tried to speak.
        mTts = new TextToSpeech(getApplicationContext(), this);
	}

	/**
	 * Loads the settings of one box, each keyed by its id as suffix, sets the volume and decides
	 * whether speech is part of the cycle. The volume defaults to the stream maximum, and widget
	 * low mode overrides it with 1. Speech is dropped when the alarm came by phone call or the
	 * message is null or empty.
	 */
	private void initMediaPlayer(String alarmboxid, String nachricht, Boolean byphonecall, String boxname){
		this.alarmboxid = alarmboxid;
		int alarmbox_volume = 
				mySP.getInt("alarmbox_volume_" + alarmboxid, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		
		 LogHandler.writeDebugLog("Volume auf <" + alarmbox_volume + "> gesetzt.", getClass());
		
		// Widget mode low starts with minimal volume
		if(mySP.getInt("alarmbox_widget_mode", 0) == WidgetProvider.WIDGET_MODE_LOW)  
			alarmbox_volume = 1;
		
	
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmbox_volume, AudioManager.FLAG_PLAY_SOUND);
		
		String currentTone = 
				mySP.getString("alarmbox_ringtone_" + alarmboxid, "DEFAULT");
		
		// DEFAULT or an empty value keeps the current ringtone, which starts out as the bundled
		// default.
		if(!currentTone.equals("DEFAULT") && !currentTone.equals("")) {
		     ringtone = currentTone;	
		}
		
    	useTTS = mySP.getBoolean("alarmbox_tts_" + alarmboxid, false);	
    		
    	 LogHandler.writeInfoLog("add ringtone <" + currentTone + ">", getClass());

    	// Text vorlesen
    	if(!byphonecall 
    			&& nachricht != null && !nachricht.equals("") ){
    		if(useTTS) {
    			
    			if(mySP.getBoolean("alarmbox_remove_tts_" + alarmboxid, 
    	    			AlarmboxHelper.KEY_PREF_ALARMBOX_TTS_REMOVE_SIGNS_DEFAULT)){
    				// The setting holds the signs to strip, separated by whitespace, and each is
    				// replaced by a space. Example: "# *" turns Fire#Hall*2 into Fire Hall 2.
    				String zeichenToRemove = 
    						mySP.getString("alarmbox_remove_signs_tts_" + alarmboxid, "");
    				String textVorlesen = nachricht;
    				
    				if(zeichenToRemove != null && !zeichenToRemove.trim().equals("")) {
    					String[] zeichen = zeichenToRemove.split("\\s+");

    					for(int x = 0; x < zeichen.length; x++) {
    						if(zeichen[x] != null && !zeichen[x].trim().equals(""))
    							textVorlesen = textVorlesen.replace(zeichen[x], " ");
    					}
    				
    				nachricht = textVorlesen;
    				
    				}
    			}
    			
    			this.ttsText = nachricht;

				ttsFirst = mySP.getBoolean("alarmbox_name_vorlesen_" + alarmboxid, false);

    			
    			// The name line defaults to a localised prefix plus the box name, unless the box
    			// has its own text stored.
    			if(ttsFirst)
    				ttsFirstText = 
    					mySP.getString("alarmbox_name_pers_vorlesen_" + alarmboxid, 
    							getApplicationContext().getResources().getText(R.string.activity_alarm_txt_alarm_sms_von).toString() + 
    								" " + boxname);
    		}	
    		
    	} else {
    		useTTS = false;
    	}

    	runOnlyOnce = mySP.getBoolean("alarmbox_audio_run_once_" + alarmboxid, false);
	}
	
	/**
	 * Speaks either the name line or the message, both under the same utterance id, so
	 * onUtteranceCompleted continues the loop after either one. If the speech call throws, the
	 * tone plays instead.
	 */
	private void playText() {
		if(!useTTS)
			playSong();
		LogHandler.writeMethodLog("playText", getClass());
		HashMap<String, String> params = new HashMap<String, String>();
		mTts.setOnUtteranceCompletedListener(this);
		 params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"end of Alarmtext");
		 params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
		          String.valueOf(AudioManager.STREAM_MUSIC));
		if(ttsFirst  && initTTSComplete) {	
			mTts.speak(ttsFirstText, TextToSpeech.QUEUE_FLUSH,params);
			ttsFirst = false;
			counter = 0;
		} else {
			if(initTTSComplete) {

				try {

					mTts.speak(ttsText, TextToSpeech.QUEUE_FLUSH,params);						
    				counter++;

				} catch(Exception ex) {
					
					playSong();
					
				}
			}
		}
		
		// Example with name reading on: name (counter 0), tone, message (1), tone, message (2).
		// Now the name is armed again, so the reading after the next tone is the name.
		if(counter == 2 && mySP.getBoolean("alarmbox_name_vorlesen_" + alarmboxid, false))
			ttsFirst = true;
	}
	
	/**
	 * Plays the ringtone once from the start, and onCompletion continues the cycle.
	 */
	private void playSong() {
	
		LogHandler.writeDebugLog("start playSong", getClass());
		try{
			// With the tone switched off, the cycle becomes text only, and without speech nothing plays.
			if(!mySP.getBoolean("alarmbox_ringtone_aktiv_" + alarmboxid, true)) {
				if(useTTS)
					playText();
			} else {
				  LogHandler.writeDebugLog("call PlaySound currentTone <" + ringtone + ">", getClass());
				
				  if(running) {
					 
					  LogHandler.writeDebugLog("do reset", getClass());
					  mp.reset();
					  
					  try {
						  LogHandler.writeDebugLog("set datasource", getClass());
						  mp.setDataSource(getApplicationContext(), Uri.parse(ringtone));
					  } catch(Exception ex) {
						  LogHandler.writeErrorLog(ex,  getClass());
						  ringtone = DEFAULT_RINGTONE;
						  mp.setDataSource(getApplicationContext(), Uri.parse(ringtone));
					  } 
					  
					  LogHandler.writeDebugLog("do prepare", getClass());
					  mp.prepare();
					  LogHandler.writeDebugLog("do start", getClass());
					  mp.start();
					  LogHandler.writeDebugLog("do setOnCompletionListener", getClass());
					  mp.setOnCompletionListener(this);
				  }
			}
			
		} catch(Exception ex) {
			// Any other failure ends this round without a new sound, and only later calls use the
			// default tone.
			LogHandler.writeErrorLog(ex, getClass());
			ringtone = DEFAULT_RINGTONE;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogHandler.writeDebugLog("Ende der Datei.", getClass());
		if(useTTS)
			playText();
		else
			playSong();
	}

	@Override
	public void onUtteranceCompleted(String uttid) {
		LogHandler.writeDebugLog("Ende der Textansage. uttid <" + uttid + ">", getClass());
		// Only the id set in playText continues the loop.
		if(uttid.equals("end of Alarmtext")) {
			if(runOnlyOnce) {
				stopAudioService(getApplicationContext());
			}
			else
				playSong();
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onInit(int code) {
		if (code == TextToSpeech.SUCCESS) {
			if(mTts!=null) {
				LogHandler.writeInfoLog("TTS init OK", getClass());
				mTts.setOnUtteranceCompletedListener(this);
				ttsFirst = mySP.getBoolean("alarmbox_name_vorlesen_" + alarmboxid, false);
				initTTSComplete = true;
				if(ttsFirst && useTTS){
					playText();
				}
			}		
		} 
	}
	
    @Override
    public void onDestroy() {
        LogHandler.writeInfoLog("onDestroy", getClass());
        LogHandler.writeInfoLog("running ist " + running, getClass());
        if(running) {
	        LogHandler.writeInfoLog("service wird zerstört.", getClass());
	        running = false;
	        if(mp!=null) {
	        	mp.reset();
	        	mp.release();
	        	mp = null;
	        }
	        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentAudioVolume, AudioManager.FLAG_PLAY_SOUND);
        }
        // Player and speech engine come from onCreate, so they are released also when onStart did not run.
        if(mp!=null) mp.release();
        if(mTts!=null) mTts.shutdown();
        mTts = null;
    }
    


	@Override
    public void onStart(Intent intent, int startId) {
		LogHandler.writeInfoLog("onStart", getClass());
		LogHandler.writeInfoLog("Intents gefunden.", getClass());
		
		// Without an id there are no settings to load, so the service stops itself at once.
		if(intent == null || !intent.hasExtra("id") || intent.getExtras() == null) {
			stopSelf();
			return;
		}
		initMediaPlayer(
				intent.getExtras().getString("id"), 
				intent.hasExtra("nachricht") 
					? intent.getExtras().getString("nachricht")
					: "",
				intent.hasExtra("byphonecall")
					? intent.getExtras().getBoolean("byphonecall")
					: false,
				intent.hasExtra("boxname")
					? intent.getExtras().getString("boxname")
					: "Alarmbox");
	 
        running = true;
        LogHandler.writeInfoLog("running ist " + running, getClass());
		// With the name line wanted, the cycle begins with speech; otherwise it begins with the
		// tone.
		if(ttsFirst && useTTS) {
			playText();
		} else {
			playSong();
		}
	}
	
	/** Static method for starting the audio service.*/
	public static void startAudioService(Context context, String id, 
			String nachricht, 
			Boolean byPhoneCall,
			String boxname) { 
		// Null arguments get defaults: message Alarm, no phone call, box name Alarmbox. A null
		// context sends nothing, and an IllegalStateException from startService is logged rather
		// than passed on.
		Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("id", id);
        intent.putExtra("nachricht", nachricht == null ? "Alarm" : nachricht);
        intent.putExtra("byphonecall", 
        		byPhoneCall == null ? false : byPhoneCall);
        intent.putExtra("boxname", boxname == null ? "Alarmbox" : boxname);
        if(context!=null)
			try{
	        	context.startService(intent);
	        } catch(IllegalStateException ex) {
	        	LogHandler.writeErrorLog(ex, AudioService.class);
	        }
	}
	
	/** Static method for stopping the audio service.*/
	public static void stopAudioService(Context context) {
		LogHandler.writeInfoLog("stop audio", AudioService.class);
		// The system then calls onDestroy, which ends playback and restores the volume.
		context.stopService(new Intent(context, AudioService.class));
	}
}
