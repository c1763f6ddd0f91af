/*
 * Finds the results screen's leaderboard and achievement buttons in the activity's current layout
 * and sends both clicks to the activity's shared click listener, keeping no state of its own.
 */
package eu.telridor.dragopet.view;

import android.widget.Button;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.activity.MainMenuActivity;

public class ResultScreenView {

	public ResultScreenView(MainMenuActivity activity) {
		Button buttonLeadboards = (Button)activity.findViewById(R.id.mainMenuResultsLeaderboardButton);
		buttonLeadboards.setOnClickListener(activity.getOnClickListener());
		Button buttonAchievements = (Button)activity.findViewById(R.id.mainMenuResultsAchievementButton);
		buttonAchievements.setOnClickListener(activity.getOnClickListener());
	}

}
