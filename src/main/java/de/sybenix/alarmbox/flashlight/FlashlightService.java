/*
 * Runs the flashlight blinking as a started Android service. onCreate builds a controller from the
 * application context. The first onStart starts blinking, and later starts are ignored while it
 * runs. onDestroy asks the controller to stop.
 */
package de.sybenix.alarmbox.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.sybenix.alarmbox.util.LogHandler;

public class FlashlightService extends Service {
	private boolean running = false;
	private FlashlightController controller;
	
	@Override
	public void onCreate() {
		LogHandler.writeInfoLog("onCreate", getClass());
		controller = new FlashlightController(this.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		LogHandler.writeInfoLog("onDestroy", getClass());
		if(running){
			controller.stop();
			running = false;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogHandler.writeInfoLog("onStart", getClass());
		if (!this.running) {
			this.controller.start();		
			this.running = true;	
		}		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind to it and only start and stop requests control it.
		return null;
	}

}
