/*
 * Wraps the system Vibrator so that vibrate and startVibrating act only while the enabled flag is
 * set; cancelVibrating is not gated. The flag is static, so every instance shares it. Each
 * constructor reloads it from GameSettings, and enable or disable changes it for all instances.
 */
package eu.telridor.dragopet.utilities;

import android.content.Context;
import android.os.Vibrator;

import eu.telridor.dragopet.memory.GameSettings;

public class VibratorController {

	public static final int TIME_BUTTON_VIBRATE = 40;
	
	private static boolean vibrationsEnabled;  //disabled by default
	private Vibrator vibrator                   = null;
	/**
	 * Android reads a pattern as alternating off and on times in ms, starting with a delay, so
	 * this waits 20 ms, vibrates 60, waits 20, and so on.
	 */
	public static final long[] PATTERN_WHIP ={5*4,5*12,5*4,5*12,5*2,5*8,5*2,5*6,5*2,5*4,5*2,5*2,5*14,5*4,5*14};
	
	//vibration test patterns
	public static long[] pattern1 = {50,100,50,100,50,100};
	public static long[] pattern2 = {50,150,125,110,100,85,75,75,50,60};
	public static long[] pattern3 = {50,100,200,100,80,100,160,100,50,75,100,100};
	
	public VibratorController(Context context) {
		vibrationsEnabled = GameSettings.getVibrationsMode(context);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void vibrate(int k) {
		if(vibrationsEnabled) {
			if(vibrator != null)
				vibrator.vibrate(k);
		}
	}
	
	/**
	 * repeat is passed as the repeat index: -1 plays once, and an index loops from that entry until
	 * cancelVibrating.
	 */
	public void startVibrating(long[] pattern, int repeat) {
		if(vibrationsEnabled) {
			if(vibrator != null) {
				vibrator.vibrate(pattern, repeat);
			}
		}
	}
	
	public void cancelVibrating() {
		if(vibrator != null) {
			vibrator.cancel();
		}
			
	}
	
	public void enableVibrations() {
		vibrationsEnabled = true;
	}
	
	public void disableVibrations() {
		vibrationsEnabled = false;
	}
	
	public Vibrator getVibrator() {
		return vibrator;
	}

	/**
	 * The test patterns are static, so nulling them affects every instance; later vibrate calls on
	 * this one do nothing.
	 */
	public void cleanUp() {
		if(vibrator != null)
			vibrator = null;
		pattern1 = null;
		pattern2 = null;
		pattern3 = null;
	}
	
}
