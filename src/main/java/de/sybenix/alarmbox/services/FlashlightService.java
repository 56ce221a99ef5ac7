/*
 * Keeps a flashlight controller running while the service is started: the controller is made in
 * onCreate, started by the first onStart and stopped in onDestroy. The running flag makes repeated
 * start requests do nothing and lets onDestroy stop the controller only after a start.
 */
package de.sybenix.alarmbox.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import de.sybenix.alarmbox.flashlight.FlashlightController;
import de.sybenix.alarmbox.util.LogHandler;

public class FlashlightService extends Service {
	
	private FlashlightController controller;

	private boolean running = false;
	
	@Override
    public void onCreate() {
        LogHandler.writeInfoLog("onCreate", getClass());
        controller = new FlashlightController(this.getApplicationContext());
	}
	

    @Override
    public void onDestroy() {
        LogHandler.writeInfoLog("onDestroy", getClass());
		if(running) {
			controller.stop();
			running = false;
		}
    }
    


	@Override
    public void onStart(Intent intent, int startId) {
		LogHandler.writeInfoLog("onStart", getClass());
		if(!running) {
			controller.start();
			running = true;
		}
	}
	
	/** Static method for starting the flashlight.*/
	public static void startFlashlightService(Context context) { 
		// Each call sends a start request, and one sent to an already running service has no
		// effect.
		context.startService(
				new Intent(context, FlashlightService.class));
	}
	
	/** Static method for stopping the flashlight.*/
	public static void stopFlashlightService(Context context) {
		context.stopService(
				new Intent(context, FlashlightService.class));
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
