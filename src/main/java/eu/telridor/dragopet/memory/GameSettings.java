package eu.telridor.dragopet.memory;

import android.content.Context;
import android.content.SharedPreferences;

import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.SleepTime;

/**
 * The player's settings, kept in the DPVersion.SETTINGS store. Every write is committed at once.
 */
public class GameSettings {

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences(DPVersion.SETTINGS, Context.MODE_PRIVATE);
	}

	public static String getDragonName(Context c) {
		return prefs(c).getString("71d80s03", "");
	}

	/**
	 * The sleep window as SleepTime's string form, "22:58-07:00" when never saved.
	 */
	public static String getNightTime(Context c) {
		return prefs(c).getString("71d80s01", new SleepTime().toString());
	}

	/**
	 * -1 when never saved; callers read a negative value as unset.
	 */
	public static float getMusicValue(Context c) {
		return prefs(c).getFloat("set990101", -1f);
	}

	/**
	 * -1 when never saved; callers read a negative value as unset.
	 */
	public static float getSoundValue(Context c) {
		return prefs(c).getFloat("set990102", -1f);
	}

	public static boolean getVibrationsMode(Context c) {
		return prefs(c).getBoolean("set990103", true);
	}

	public static boolean getNotificationsMode(Context c) {
		return prefs(c).getBoolean("set990104", true);
	}

	public static void saveBooleanValue(Context c, String key, boolean value) {
		prefs(c).edit().putBoolean(key, value).commit();
	}

	public static void saveFloatValue(Context c, String key, float value) {
		prefs(c).edit().putFloat(key, value).commit();
	}

	public static void saveStringValue(Context c, String key, String value) {
		prefs(c).edit().putString(key, value).commit();
	}

	/**
	 * Stores the option defaults: both volumes 0.75, vibrations and notifications on. The dragon's
	 * name and sleep time are kept.
	 */
	public static void reset(Context c) {
		prefs(c).edit()
				.putFloat("set990101", 0.75f)
				.putFloat("set990102", 0.75f)
				.putBoolean("set990103", true)
				.putBoolean("set990104", true)
				.commit();
	}
}
