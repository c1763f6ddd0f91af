/*
 * Checks that HighScoreView starts with a five-entry list seeded with zero scores and keeps it
 * sorted from best down. It also checks that a list saved with saveHighScoreList is what a new
 * view on the same application reads back.
 */
package eu.telridor.dragopet.dragosnake.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import eu.telridor.dragopet.dragosnake.system.HighScore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local top five of the snake game.
 */
@RunWith(RobolectricTestRunner.class)
public class HighScoreViewTest {

	@Test
	public void keepsTheBestFiveInOrderForTheNextGame() {
		Application app = RuntimeEnvironment.getApplication();
		HighScoreView view = new HighScoreView(app);
		assertEquals(5, view.getHighScoreList().size());
		assertEquals(0, view.getHighScoreList().get(0).getScore());
		// Seven scores arrive in mixed order. The two lowest, 100 and 50, must drop out along with
		// the zero seeds, leaving 500, 400, 300, 250 and 200 with their own names.
		int[] scores = {300, 100, 500, 200, 400, 50, 250};
		for (int score : scores) {
			view.addHighScore(new HighScore("P" + score, score));
		}
		view.saveHighScoreList(app);

		List<HighScore> list = new HighScoreView(app).getHighScoreList();
		int[] best = {500, 400, 300, 250, 200};
		assertEquals(best.length, list.size());
		for (int i = 0; i < best.length; i++) {
			assertEquals(best[i], list.get(i).getScore());
			assertEquals("P" + best[i], list.get(i).getName());
		}
	}
}
