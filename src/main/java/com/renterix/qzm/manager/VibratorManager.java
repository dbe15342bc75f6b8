/*
 * Wraps the system vibrator in static methods with a global on/off switch. vibrate does nothing
 * while the switch is off. The Vibrator is looked up once, when the class is first loaded, so
 * UltraApplication.getContext() must already return a context by then.
 */
package com.renterix.qzm.manager;

import android.app.Service;
import android.os.Vibrator;

import com.renterix.qzm.common.UltraApplication;

public class VibratorManager {

	/**
	 * On by default. It is static, so one switch governs every caller.
	 */
	private static boolean vibratorSwitch = true;
	
	private static final Vibrator mVibrator = (Vibrator) UltraApplication.getContext().getSystemService(
			Service.VIBRATOR_SERVICE);

	public static void vibrate(long time) {
		if (vibratorSwitch) {
			mVibrator.vibrate(time);
		}
	}
	
	public static void setVibratorSwitch(boolean vibratorSwitch) {
		VibratorManager.vibratorSwitch = vibratorSwitch;
	}

}
