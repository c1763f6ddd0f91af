package eu.telridor.dragopet.memory;

import android.content.Context;
import android.content.SharedPreferences;

import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.utilities.DPVersion;

/**
 * The game's state, kept in the DPVersion.MEMORY store; marks that outlive a game are in ONE_TIME
 * and this version's update mark in UPDATE. Every write is committed at once, so the next read,
 * from any thread or the receiver, sees it.
 */
public class GameMemory {

	private static final String EGG = "egg0mark";
	private static final String DRAGON = "dragon0mark";
	private static final String STADIUM = "71d80s02";
	private static final String INJECTION_TIME = "injection0time";
	private static final String ADS_CLICK_TIME = "ads0click";
	private static final String UPDATE_DONE = "update0done";

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences(DPVersion.MEMORY, Context.MODE_PRIVATE);
	}

	private static SharedPreferences oneTime(Context c) {
		return c.getSharedPreferences(DPVersion.ONE_TIME, Context.MODE_PRIVATE);
	}

	public static boolean hasEgg(Context c) {
		return prefs(c).getBoolean(EGG, false);
	}

	public static void eggValue(Context c, boolean value) {
		saveBooleanValue(c, EGG, value);
	}

	public static boolean hasDragon(Context c) {
		return prefs(c).getBoolean(DRAGON, false);
	}

	public static void dragonValue(Context c, boolean value) {
		saveBooleanValue(c, DRAGON, value);
	}

	/**
	 * True when dragon data is saved (a stage) while neither the egg nor the dragon mark is set.
	 */
	public static boolean hasDragonEmergencyCase(Context c) {
		return prefs(c).contains(STADIUM) && !hasEgg(c) && !hasDragon(c);
	}

	/**
	 * The dragon's stage, 666090001 (baby) when none is saved.
	 */
	public static int getCurrentStadium(Context c) {
		return prefs(c).getInt(STADIUM, 666090001);
	}

	public static void saveCurrentStadium(Context c, int stadium) {
		saveIntPreference(c, STADIUM, stadium);
	}

	/**
	 * 666 when no skin has been chosen yet.
	 */
	public static int getDragonSkinColor(Context c) {
		return prefs(c).getInt("71d80s04", 666);
	}

	public static float getDragonScaleSize(Context c) {
		return prefs(c).getFloat("71d80s05", 0f);
	}

	public static float getDragonEvolveFactor(Context c) {
		return prefs(c).getFloat("598d00v05", 0f);
	}

	/**
	 * One attribute by its key, 100 when never saved.
	 */
	public static int getDragonAttribute(Context c, String key) {
		return prefs(c).getInt(key, 100);
	}

	public static DragonAttributes getDragonAttributes(Context c) {
		DragonAttributes attrs = new DragonAttributes();
		attrs.feeding = getDragonAttribute(c, "598d00v01");
		attrs.discipline = getDragonAttribute(c, "598d00v02");
		attrs.happiness = getDragonAttribute(c, "598d00v03");
		attrs.hygiene = getDragonAttribute(c, "598d00v04");
		return attrs;
	}

	public static void saveDragonAttributes(Context c, DragonAttributes attrs) {
		prefs(c).edit()
				.putInt("598d00v01", attrs.feeding)
				.putInt("598d00v02", attrs.discipline)
				.putInt("598d00v03", attrs.happiness)
				.putInt("598d00v04", attrs.hygiene)
				.commit();
	}

	/**
	 * The egg's temperature, 21 when never saved.
	 */
	public static int getTemperatureAttribute(Context c) {
		return prefs(c).getInt("15e13v01", 21);
	}

	public static int getHatchTimeAttribute(Context c) {
		return prefs(c).getInt("15e13v02", DragoPetService.EGG_HATCH_TIME);
	}

	/**
	 * The stock of one food, that food's limit in Dragon when never saved.
	 */
	public static int getFoodAmount(Context c, String key) {
		int limit = 0;
		if (key.equals("00f5102")) {
			limit = Dragon.FOOD_CARROT_LIMIT;
		} else if (key.equals("00f5104")) {
			limit = Dragon.FOOD_BURGER_LIMIT;
		} else if (key.equals("00f5103")) {
			limit = Dragon.FOOD_WATERMELLON_LIMIT;
		}
		return prefs(c).getInt(key, limit);
	}

	public static int getInjections(Context c) {
		return prefs(c).getInt("4bfngh8bdv", 0);
	}

	public static long getInjectionTime(Context c) {
		return prefs(c).getLong(INJECTION_TIME, 0);
	}

	public static void saveInjectionTime(Context c, long time) {
		saveLongValue(c, INJECTION_TIME, time);
	}

	/**
	 * True once the name has been changed in the options.
	 */
	public static boolean getNameChangeValue(Context c) {
		return prefs(c).getBoolean("Name110602c", false);
	}

	/**
	 * The time of the last ad click, 0 when never clicked.
	 */
	public static long getAdsClickTime(Context c) {
		return prefs(c).getLong(ADS_CLICK_TIME, 0);
	}

	public static void saveAdsClickTime(Context c, long time) {
		saveLongValue(c, ADS_CLICK_TIME, time);
	}

	/**
	 * Points not yet sent to a leaderboard; kept in ONE_TIME, so a new game keeps them.
	 */
	public static int getOfflinePoints(Context c, String key) {
		return oneTime(c).getInt(key, 0);
	}

	public static void saveOfflinePoints(Context c, String key, int points) {
		oneTime(c).edit().putInt(key, points).commit();
	}

	public static boolean getOneTimeBoolean(Context c, String key) {
		return oneTime(c).getBoolean(key, false);
	}

	public static void saveOneTimeBoolean(Context c, String key, boolean value) {
		oneTime(c).edit().putBoolean(key, value).commit();
	}

	/**
	 * True until removeUpdateInfo has marked this version's update as done.
	 */
	public static boolean getUpdateInfo(Context c) {
		return !c.getSharedPreferences(DPVersion.UPDATE, Context.MODE_PRIVATE).getBoolean(UPDATE_DONE, false);
	}

	public static void removeUpdateInfo(Context c) {
		c.getSharedPreferences(DPVersion.UPDATE, Context.MODE_PRIVATE).edit().putBoolean(UPDATE_DONE, true).commit();
	}

	public static int getIntValue(Context c, String key) {
		return prefs(c).getInt(key, 0);
	}

	public static long getLongValue(Context c, String key) {
		return prefs(c).getLong(key, 0);
	}

	public static float getFloatValue(Context c, String key) {
		return prefs(c).getFloat(key, 0f);
	}

	public static boolean getBooleanValue(Context c, String key) {
		return prefs(c).getBoolean(key, false);
	}

	public static void saveIntPreference(Context c, String key, int value) {
		prefs(c).edit().putInt(key, value).commit();
	}

	public static void saveLongValue(Context c, String key, long value) {
		prefs(c).edit().putLong(key, value).commit();
	}

	public static void saveFloatValue(Context c, String key, float value) {
		prefs(c).edit().putFloat(key, value).commit();
	}

	public static void saveBooleanValue(Context c, String key, boolean value) {
		prefs(c).edit().putBoolean(key, value).commit();
	}

	/**
	 * Clears the game (MEMORY); SETTINGS and ONE_TIME are kept.
	 */
	public static void reset(Context c) {
		prefs(c).edit().clear().commit();
	}
}
