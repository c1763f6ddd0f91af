/*
 * Opens the dragon screen with chosen attribute values and drives its Game. It checks that every
 * attribute and its progress bar stop at 200. It also checks that topping up a full attribute pays
 * raiser points, read from GameMemory, only once until 22 hours have passed.
 */
package eu.telridor.dragopet.game;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The dragon screen by day. */
	private DragonPetActivity start() {
		DragonPetActivity screen = Host.dragonScreen(false).get();
		DPApp.loadSoundFeeding();
		return screen;
	}

	private int raiserPoints() {
		// The points are read straight from GameMemory under this key as it stands, so each assert
		// sees what Game has stored.
		return GameMemory.getOfflinePoints(app, "accu55201001");
	}

	/** Every attribute stops at 200, on the bars too; a full one gives 25 raiser points once in 22 hours. */
	@Test
	public void attributesStopAt200AndAFullOneGivesItsPrize() {
		DragonAttributes start = new DragonAttributes();
		start.feeding = 180;
		start.discipline = 190;
		start.happiness = 199;
		start.hygiene = 150;
		GameMemory.saveDragonAttributes(app, start);
		DragonPetActivity screen = start();
		Game game = screen.getGame();

		// Each step overshoots 200: 190+20, 199+6 and 150+80. The water melon must also bring
		// feeding from 180 up to the limit.
		game.increaseDiscipline(20);
		game.increaseHappiness(6);
		game.increaseHygiene(80);
		game.performFeedingAction(Game.FOOD.WATER_MELLON);
		DragonAttributes full = GameMemory.getDragonAttributes(app);
		assertEquals(200, full.feeding);
		assertEquals(200, full.discipline);
		assertEquals(200, full.happiness);
		assertEquals(200, full.hygiene);
		assertEquals(200, screen.getHungerProgressBar().getProgress());
		assertEquals(200, screen.getDisciplineProgressBar().getProgress());
		assertEquals(200, screen.getHappinessProgressBar().getProgress());
		assertEquals(200, screen.getHygieneProgressBar().getProgress());
		// The baseline points are read only after this wait, so whatever the first fill-ups paid
		// is already in it.
		Host.settle(2200);

		int points = raiserPoints();
		game.increaseDiscipline(20);
		game.increaseHappiness(3);
		game.increaseHygiene(80);
		// Three full attributes topped up again pay 25 each, 75 in all.
		assertEquals(points + 75, raiserPoints());
		game.increaseDiscipline(20);
		game.increaseHappiness(3);
		game.increaseHygiene(80);
		// A second round straight after pays nothing more, and discipline stays at 200.
		assertEquals(points + 75, raiserPoints());
		assertEquals(200, GameMemory.getDragonAttributes(app).discipline);

		// Backdating the time stored under this key by exactly 22 hours lets the next full top-up
		// pay 25 again, for 100 in all.
		GameMemory.saveLongValue(app, "28dv0005", System.currentTimeMillis() - 22 * 60 * 60 * 1000);
		game.increaseDiscipline(20);
		assertEquals(points + 100, raiserPoints());
	}
}
