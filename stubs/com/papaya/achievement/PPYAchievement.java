// Stand-in for the social network SDK's achievement: locked until unlocked, titled by its id.
package com.papaya.achievement;

/**
 * One achievement as this process knows it.
 */
public class PPYAchievement {

	private final int id;
	private boolean unlocked = false;

	public PPYAchievement(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the id as text
	 */
	public String getTitle() {
		return String.valueOf(id);
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Marks it unlocked and answers onUnlockSuccess(true).
	 */
	public void unlock(PPYAchievementDelegate delegate) {
		unlocked = true;
		delegate.onUnlockSuccess(true);
	}
}
