package de.sybenix.alarmbox.flashlight;

import android.content.Context;

public interface IFlashlight {
	/**
	 * number of flashlight types
	 */
	int TYPES_NUMBER = 4;
	/**
	 * Motorola 2.1 Flashlight Type
	 */
	int TYPE_MOTO21 = 1;
	/**
	 * HTC Sense Flashlight Type
	 */
	int TYPE_HTC = 2;
	/**
	 * Froyo Flashlight Type
	 */
	int TYPE_FROYO = 3;	
	
	/**
	 * Droid 2.2 Flashlight Type
	 */
	int TYPE_DROID22 = 4;	

	/**
	 * tests if Flashlight is supported
	 * @param context
	 */
	public boolean isSupported(Context context);

	/**
	 * set led on/off
	 * @param on led on/off
	 * @param context
	 */
	public void setOn(boolean on, Context context);

	/**
	 * test if led is on or off
	 * @param context
	 */
	public boolean isOn(Context context);
	
	/**
	 * retrieve the type of the current flashlight
	 */
	public int getType();
}
