/*
 * Blinks the camera flash by switching torch mode on and off every 100 ms from a runnable posted
 * on a Handler. start() builds a new Handler and runnable and posts the first tick. Each tick
 * re-posts itself until stop() sets a flag; that tick then turns the flash off and releases the
 * camera. The camera and its parameters are opened on the first switch-on, and they are shared
 * across ticks along with isFlashOn. new Handler() binds to the calling thread's Looper, so
 * start() must run on a thread that has one.
 */
package de.sybenix.alarmbox.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;

import de.sybenix.alarmbox.util.LogHandler;

public class FlashlightController {

	private Context context;
	private Camera camera;
	private Parameters params;
	private Handler flashlightHandler;
	private Runnable flashlightRunnable;
	private boolean stopFlashlight = false;
	/**
	 * Stays true after stop() until the next tick sees the flag, so a start() called in that gap
	 * does nothing.
	 */
	private boolean running = false;
	private boolean isFlashOn = false;
	
	public FlashlightController(final Context context) {
		this.context = context;	
	}	
	
	
	public boolean isSupportet(){
		return context.getPackageManager().hasSystemFeature(
	            PackageManager.FEATURE_CAMERA_FLASH);
	}
	
	/**
	 * If opening fails, camera and params stay null and the error is only logged, so setOn() then
	 * returns without lighting anything.
	 */
	private void getCamera() {
	      if (camera == null) {
	         try {
	            camera = Camera.open();
	            params = camera.getParameters();
	         } catch (final RuntimeException e) {
	            LogHandler.writeErrorLog("Camera Error. Failed to Open. Error: "
	                  + e.getMessage(), getClass());
	         }
	      }
	}
	
	private void createHandler() {
		isSupportet();
		flashlightHandler = new Handler();
		
		if(context==null){
			LogHandler.writeErrorLog("Context oder Flashlight is null", getClass());
			return;
		}
		// toggles the flash every 100 ms until stop() is called
		flashlightRunnable = new Runnable() {
			public void run() {
				try {
					if (isFlashOn) {
						setOff();
					} else {					
						setOn();
					}
					// The tick that sees the stop flag has already toggled once, so it may switch
					// the flash on and then straight off again.
					if (!stopFlashlight) {
						flashlightHandler.postDelayed(this, 100);
						running = true;
					} else {
						running = false;
						if(isFlashOn) setOff();
						// Released so that other apps and the next start can open the camera.
						if (camera != null) {
							camera.release();
							camera = null;
						}
					}
				} catch (RuntimeException e) {
					LogHandler.writeErrorLog(e, getClass());
				}
			}
		};
	}	
	
	public void start(){
		if(!running){
			createHandler();
			stopFlashlight = false;
			startFlashlight();
			running = true;
		}
	}
	
	public void stop(){
		stopFlashlight = true;
	}
	
	private void startFlashlight() {
		flashlightHandler.postDelayed(flashlightRunnable, 100);
	}	
	

	private void setOn() {
		getCamera();
		// Calling this again while the flash is already on changes nothing and does not re-read
		// the parameters.
		if (!isFlashOn) {
			if (camera == null || params == null) {
				return;
			}
			// Reads the parameters from the camera again instead of reusing the cached ones.
			params = camera.getParameters();
			params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			camera.startPreview();
			isFlashOn = true;
		}
	}
	
	private void setOff() {
		if (isFlashOn) {			
			// If the camera was never opened, isFlashOn is still false here, so this check only
			// guards a camera released elsewhere.
			if (camera == null || params == null) {
				return;
			}
			params = camera.getParameters();
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
			isFlashOn = false;
		}
	}	

}
