/*
 * Drives the snake game's GameThread one step at a time through the real DragoSnakeActivity. setUp
 * builds the screen and takes its GameManager and thread. board lays out a chosen scene, each
 * thread.run() call advances one tick, and the asserts read score, counts, round, snake length and
 * the on-screen texts. endsTheGame wraps one tick that must end the game, then closes the
 * game-over dialog so the next board starts without it.
 */
package eu.telridor.dragopet.dragosnake.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.dragosnake.activity.DragoSnakeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The snake game's rules, one tick at a time on the game screen's own manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeRulesTest {

	private DragoSnakeActivity activity;
	private GameManager manager;
	private GameThread thread;

	@Before
	public void setUp() {
		Host.prepare();
		activity = Robolectric.buildActivity(DragoSnakeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DragoSnakeActivity.class)).setup().get();
		// manager is private in the activity, so reflection reads it. The thread then comes from
		// that same manager, so both act on one game.
		manager = ReflectionHelpers.getField(activity, "manager");
		thread = manager.getGameThread();
	}

	/** A new game with an empty board, the snake's head on (x, y) heading left. */
	private void board(int x, int y, Cell... cells) {
		// restartStats comes first so that a game ended by an earlier board in the same test runs
		// again. With food and monsters cleared, only the given cells are on the board.
		thread.restartStats();
		manager.getFood().clear();
		manager.getMonsters().clear();
		manager.getSnake().reset(x, y);
		// A cell goes to the monster list if its type is MONSTER, and to the food list otherwise.
		for (Cell cell : cells) {
			(cell.getType() == Cell.MONSTER ? manager.getMonsters() : manager.getFood()).add(cell);
		}
		// 0.5 is the angle the tests use for heading left; the last test turns by adding a quarter
		// step at a time.
		thread.updateAngle(0.5f);
	}

	private void endsTheGame() {
		assertFalse(thread.isGameOver());
		thread.run();
		assertTrue(thread.isGameOver());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dismissing leaves no dialog showing, so the next endsTheGame checks a freshly shown one.
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void eatingScoresByRoundCountsAndGrowsAndClearingTheFoodStartsTheNextRound() {
		// With the head at (7,5) moving left, the first tick eats the meat at (6,5) and the second
		// eats the carrot at (5,5). The meat scores 100 and the carrot 200 more, and each bite
		// adds one cell, taking the snake from 3 to 4 here.
		board(7, 5, new Cell(6, 5, Cell.MEAT), new Cell(5, 5, Cell.CARROT));
		thread.run();
		assertEquals(100, thread.getScore());
		assertEquals(1, thread.getCollectedMeats());
		assertEquals(4, manager.getSnake().getCells().size());
		assertEquals(1, thread.getRound());
		thread.run();
		assertEquals(300, thread.getScore());
		assertEquals(1, thread.getCollectedCarrots());
		// The last food eaten: round 2 lays 4 foods and 2 monsters.
		assertEquals(2, thread.getRound());
		assertEquals(4, manager.getFood().size());
		assertEquals(2, manager.getMonsters().size());
		assertEquals(activity.getString(R.string.dragosnake_round) + " 2", manager.getTextRound().getText());

		manager.getFood().clear();
		manager.getMonsters().clear();
		manager.getFood().add(new Cell(4, 5, Cell.BURGER));
		// The watermelon at (0,0) lies off the snake's path and keeps the board from emptying, so
		// eating the burger at (4,5) does not start round 3.
		manager.getFood().add(new Cell(0, 0, Cell.WATERMELON));
		thread.run();
		// The burger is worth 300 and counts double in round 2: 300 + 600 = 900. After three foods
		// the snake has grown from 3 to 6 cells, and the collected text counts all three.
		assertEquals(300 + 300 * 2, thread.getScore());
		assertEquals(1, thread.getCollectedBurgers());
		assertEquals(6, manager.getSnake().getCells().size());
		assertEquals(activity.getString(R.string.dragosnake_score) + " 900", manager.getTextScore().getText());
		assertEquals(activity.getString(R.string.dragosnake_collected) + " 3", manager.getTextCollected().getText());
	}

	@Test
	public void aMonsterTheWallAndItsOwnBodyEndTheGame() {
		// The meat at (0,0) stays uneaten in each board, so no board empties. Here the monster
		// sits on the head's next cell.
		board(7, 5, new Cell(6, 5, Cell.MONSTER), new Cell(0, 0, Cell.MEAT));
		endsTheGame();

		// A head on column 0 moving left leaves the board on the first tick.
		board(0, 5, new Cell(0, 0, Cell.MEAT));
		endsTheGame();

		// Two ticks eat both meats and grow the snake to 5 cells. Three quarter-step turns then
		// walk the head round, and on the last tick it lands back on its own body.
		board(7, 5, new Cell(6, 5, Cell.MEAT), new Cell(5, 5, Cell.MEAT), new Cell(0, 0, Cell.MEAT));
		thread.run();
		thread.run();
		thread.updateAngle(0.75f);
		thread.run();
		thread.updateAngle(1f);
		thread.run();
		thread.updateAngle(1.25f);
		endsTheGame();
	}
}
