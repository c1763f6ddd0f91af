package eu.telridor.dragopet.dragosnake.view;

import android.content.Context;
import android.content.SharedPreferences;

import eu.telridor.dragopet.dragosnake.system.HighScore;
import eu.telridor.dragopet.utilities.DPVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The local top five of the snake game, best first, kept in the ONE_TIME store so that a new pet
 * game does not clear it.
 */
public class HighScoreView {

	public static final int SIZE = 5;

	private ArrayList<HighScore> highScoreList = new ArrayList<HighScore>();

	/**
	 * Reads the saved list; places never saved are empty entries of score 0.
	 */
	public HighScoreView(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DPVersion.ONE_TIME, Context.MODE_PRIVATE);
		for (int i = 0; i < SIZE; i++) {
			highScoreList.add(new HighScore(preferences.getString("dshsName" + i, ""),
					preferences.getInt("dshsScore" + i, 0)));
		}
	}

	public ArrayList<HighScore> getHighScoreList() {
		return highScoreList;
	}

	/**
	 * Puts the score in its place and keeps the five best; on equal scores the older stays first.
	 */
	public void addHighScore(HighScore highScore) {
		highScoreList.add(highScore);
		Collections.sort(highScoreList, new Comparator<HighScore>() {
			@Override
			public int compare(HighScore a, HighScore b) {
				return b.getScore() - a.getScore();
			}
		});
		highScoreList.remove(SIZE);
	}

	public void saveHighScoreList(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(DPVersion.ONE_TIME, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < SIZE; i++) {
			editor.putString("dshsName" + i, highScoreList.get(i).getName());
			editor.putInt("dshsScore" + i, highScoreList.get(i).getScore());
		}
		editor.commit();
	}
}
