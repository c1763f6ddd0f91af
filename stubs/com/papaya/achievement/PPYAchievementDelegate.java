// Stand-in for the social network SDK's achievement callbacks, as the app implements them.
package com.papaya.achievement;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Receives the answers about achievements.
 */
public interface PPYAchievementDelegate {
	void onUnlockSuccess(Boolean newUnlock);

	void onLoadSuccess(PPYAchievement achievement);

	void onListSuccess(List<PPYAchievement> achievements);

	void onListFailed();

	void onDownloadIconSuccess(Bitmap icon);
}
