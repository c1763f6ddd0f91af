// Stand-in for the social network SDK's entry point: logs what it would show or send; achievements live in this process.
package com.papaya.social;

import android.content.Context;
import android.util.Log;

import com.papaya.achievement.PPYAchievement;
import com.papaya.achievement.PPYAchievementDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * The social network: leaderboards, the social pages, scores and achievements.
 */
public class PPYSocial {

	public static final String TAG = "PPYSocial";

	/** The achievements this process knows, by id. */
	private static final Map<Integer, PPYAchievement> achievements = new HashMap<Integer, PPYAchievement>();

	/**
	 * The settings the app gives at start.
	 */
	public interface Config {
		PPYSNSRegion getSNSRegion();

		String getPreferredLanguage();

		boolean isSkipEnabledInRegistration();

		String getChinaApiKey();

		String getApiKey();
	}

	/**
	 * Starts the SDK with the app's settings.
	 */
	public static void initWithConfig(Context context, Config config) {
		Log.i(TAG, "init: region " + config.getSNSRegion() + ", language " + config.getPreferredLanguage());
	}

	/**
	 * Logs the leaderboard that would be shown.
	 */
	public static void showLeaderboard(Context context, String board, boolean online) {
		Log.i(TAG, "showLeaderboard: " + board + (online ? " (online)" : " (offline)"));
	}

	/**
	 * Logs the social page that would be shown.
	 */
	public static void showSocial(Context context, int page) {
		Log.i(TAG, "showSocial: page " + page);
	}

	/**
	 * Answers onLoadSuccess with the achievement as this process knows it, locked until unlocked.
	 */
	public static void loadAchievement(int id, PPYAchievementDelegate delegate) {
		PPYAchievement achievement;
		synchronized (achievements) {
			achievement = achievements.get(id);
			if (achievement == null) {
				achievement = new PPYAchievement(id);
				achievements.put(id, achievement);
			}
		}
		delegate.onLoadSuccess(achievement);
	}

	/**
	 * Logs the score that would be sent to the board.
	 */
	public static void updateScore(int points, String board) {
		Log.i(TAG, "updateScore: " + points + " to " + board);
	}

	/**
	 * Ends the SDK; nothing is held open.
	 */
	public static void dispose() {
	}
}
