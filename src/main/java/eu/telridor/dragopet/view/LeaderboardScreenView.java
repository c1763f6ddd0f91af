/*
 * Attaches the main menu activity's shared click listener to both leaderboard buttons. The class
 * keeps no state, and the activity's listener handles the clicks.
 */
package eu.telridor.dragopet.view;

import android.widget.Button;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.activity.MainMenuActivity;

public class LeaderboardScreenView
{
	
	public LeaderboardScreenView(final MainMenuActivity activity)
	{
		Button dpRaiserButton = (Button) activity.findViewById(R.id.mainMenuLeaderboardDPRaiserButton);
		dpRaiserButton.setOnClickListener(activity.getOnClickListener());
		Button dpFoodCollectorButton = (Button) activity.findViewById(R.id.mainMenuLeaderboardDPFoodCollectorButton);
		dpFoodCollectorButton.setOnClickListener(activity.getOnClickListener());
	}
	
}
