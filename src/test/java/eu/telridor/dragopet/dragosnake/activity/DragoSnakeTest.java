/*
 * Tests the DragoSnake menu and one full game in Robolectric, reading the game's GameManager and
 * GameThread by reflection. The menu test clicks each button and checks the activity started or
 * the social log line written. The game test clears the board and holds the pad to watch the snake
 * turn. It then calls GameThread.run() by hand on the test thread up to round 30, feeds three
 * foods and runs the snake into the wall. Finally it checks the end dialog and what the game
 * leaves: the food stock, the points, the achievement and the high score. Achievement state is
 * cleared before and after each test.
 */
package eu.telridor.dragopet.dragosnake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.dragosnake.system.Cell;
import eu.telridor.dragopet.dragosnake.system.GameManager;
import eu.telridor.dragopet.dragosnake.system.GameThread;
import eu.telridor.dragopet.dragosnake.system.HighScore;
import eu.telridor.dragopet.dragosnake.view.HighScoreView;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.papayas.Achievement;
import eu.telridor.dragopet.utilities.DPVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 18 and 19: the DragoSnake menu, and a game from the start dialog to the end dialog and
 * what it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class DragoSnakeTest {

	private Application app;

	@Before
	public void setUp() {
		Host.prepare();
		Achievement.cleanUp();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Achievement.cleanUp();
	}

	/**
	 * Builds the screen with an explicit intent through setup and calls Host.idle(10) before
	 * handing it back.
	 */
	private <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
		Host.idle(10);
		return activity;
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * True if any PPYSocial log line equals the message exactly; the log also holds lines from
	 * earlier clicks, so order is not checked.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PPYSocial")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void menuButtonsAndBack() {
		// A device without a network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MenuActivity menu = start(MenuActivity.class);
		// The menu is finishing after this, yet its other buttons still answer clicks, which the
		// rest of this test relies on.
		menu.findViewById(R.id.buttonStartGame).performClick();
		assertEquals(DragoSnakeActivity.class.getName(), next(menu));
		assertTrue(menu.isFinishing());
		menu.findViewById(R.id.buttonHighScore).performClick();
		// With no active network the leaderboard is reported offline.
		assertTrue(logged("showLeaderboard: DPFoodCollector (offline)"));
		menu.findViewById(R.id.buttonAchievement).performClick();
		assertTrue(logged("showSocial: page 8"));
		menu.findViewById(R.id.buttonMainReturn).performClick();
		// next() pops each started activity, so this and the Back check below each see their own
		// start.
		assertEquals(DragonPetActivity.class.getName(), next(menu));
		menu.onBackPressed();
		assertEquals(DragonPetActivity.class.getName(), next(menu));
	}

	@Test
	public void playOneGame() throws Exception {
		GameSettings.saveStringValue(app, "71d80s03", "Smok");
		// Eight carrots before the game; eating one makes the 9 checked at the end.
		GameMemory.saveIntPreference(app, "00f5102", 8);
		DragoSnakeActivity activity = start(DragoSnakeActivity.class);
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dragosnake_dialog_initial_start),
				text(first, R.id.dragosnakeDialogInitialStartGame));
		first.findViewById(R.id.dragosnakeDialogInitialStartGame).performClick();
		assertFalse(first.isShowing());
		GameManager manager = ReflectionHelpers.getField(activity, "manager");
		assertFalse(manager.isGameOver());
		// No monster is left on the board, and no food but one meat at (0, 0), while the snake
		// turns.
		manager.getFood().clear();
		manager.getMonsters().clear();
		manager.getFood().add(new Cell(0, 0, Cell.MEAT));

		// Held from Start, the left half of the pad turns the snake round, from heading left
		// through down, right and up, inside the board and with the game going on.
		View pad = activity.findViewById(R.id.controllersLayout);
		GameThread thread = manager.getGameThread();
		Cell head = manager.getSnake().getHead();
		long now = SystemClock.uptimeMillis();
		// The touch lands a quarter of the way across, in the left half, and stays down until the
		// ACTION_UP below.
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() / 4f, 10, 0));
		String headings = "";
		// At most 30 waits of 175 ms; a letter is added only when the heading changes, and the
		// loop ends once LDRU has been seen.
		for (int tick = 0; tick < 30 && !headings.endsWith("LDRU"); tick++) {
			Host.settle(175);
			Cell next = manager.getSnake().getHead();
			// y grows downwards, so a larger y is D; a head that did not move gives an empty
			// heading, which endsWith always matches, so nothing is added.
			String heading = next.getX() < head.getX() ? "L" : next.getX() > head.getX() ? "R"
					: next.getY() > head.getY() ? "D" : next.getY() < head.getY() ? "U" : "";
			if (!headings.endsWith(heading)) {
				headings += heading;
			}
			head = next;
			assertFalse(manager.isGameOver());
			assertTrue(head.getX() >= 0 && head.getX() < thread.getColumns() && head.getY() >= 0 && head.getY() < thread.getRows());
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pad.getWidth() / 4f, 10, 0));
		assertEquals("LDRU", headings);

		// Back pauses the game and offers to resume it.
		activity.onBackPressed();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dragosnake_dialog_initial_resume),
				text(pause, R.id.dragosnakeDialogInitialStartGame));
		pause.dismiss();

		// Round 30: a carrot, a burger and a watermelon in a row (30000 points), then the wall.
		thread.updateAngle(0.5f);
		// run() is called directly on the test thread; each pass starts from a cleared board with
		// the snake reset to (7, 5), so nothing ends the game before round 30.
		while (thread.getRound() < 30) {
			manager.getFood().clear();
			manager.getMonsters().clear();
			manager.getSnake().reset(7, 5);
			thread.run();
		}
		manager.getFood().clear();
		manager.getMonsters().clear();
		manager.getSnake().reset(7, 5);
		// The three foods lie in a row to the left of the head at (7, 5), and the three runs below
		// eat them in turn, leaving 6 cells.
		manager.getFood().add(new Cell(6, 5, Cell.CARROT));
		manager.getFood().add(new Cell(5, 5, Cell.BURGER));
		manager.getFood().add(new Cell(4, 5, Cell.WATERMELON));
		manager.getFood().add(new Cell(0, 0, Cell.MEAT));
		thread.run();
		thread.run();
		thread.run();
		assertEquals(6, manager.getSnake().getCells().size());
		// Reset at x = 0, the next run takes the head past the left edge and the game ends.
		manager.getSnake().reset(0, 5);
		thread.run();
		assertTrue(manager.isGameOver());

		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		assertEquals(" 1", text(end, R.id.dragosnakeDialogEndSummaryCarrotText));
		assertEquals(" 1", text(end, R.id.dragosnakeDialogEndSummaryBurgerText));
		assertEquals(" 1", text(end, R.id.dragosnakeDialogEndSummaryWatermelonText));
		assertEquals(" 30000", text(end, R.id.dragosnakeDialogEndSummaryScoreText));
		// The stock takes the haul up to 10 carrots, 5 burgers and 3 watermelons.
		assertEquals(9, GameMemory.getFoodAmount(app, "00f5102"));
		assertEquals(5, GameMemory.getFoodAmount(app, "00f5104"));
		assertEquals(3, GameMemory.getFoodAmount(app, "00f5103"));
		// 300 points land under this key, and 2000 under the one below come with the unlock.
		assertEquals(300, GameMemory.getOfflinePoints(app, "accu55201002"));
		// Only the highest achievement reached is unlocked, with its raiser points.
		assertTrue(ShadowToast.showedToast("成就解鎖: " + DPVersion.AID_FC_SILVER));
		assertFalse(ShadowToast.showedToast("成就解鎖: " + DPVersion.AID_FC_BRONZE));
		assertEquals(2000, GameMemory.getOfflinePoints(app, "accu55201001"));
		// A new HighScoreView reads the stored list; its first entry is this game under the stored
		// name.
		HighScore best = new HighScoreView(app).getHighScoreList().get(0);
		assertEquals("Smok", best.getName());
		assertEquals(30000, best.getScore());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.dragosnake_new_highscore)));

		end.findViewById(R.id.dragosnakeDialogEndRetryGame).performClick();
		assertFalse(end.isShowing());
		// Retry builds a new GameManager, so the field no longer holds the old one.
		assertNotEquals(manager, ReflectionHelpers.getField(activity, "manager"));
		activity.onBackPressed();
		// Back opens the pause dialog again, and its cancel button leaves for the DragoSnake menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.dragosnakeDialogInitialCancelGame).performClick();
		assertEquals(MenuActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}
}
