/*
 * Checks the evolution screen on a stored dragon: each test writes a stage and a few stored values
 * through GameMemory, opens EvolutionActivity, and reads back what the screen changed. The baby
 * test then polls for the dragon screen that follows the screen's own delay. The teen test instead
 * presses Back and pauses to reach the menu. setUp marks a dragon in memory before every test, and
 * evolve() waits after setup so that memory is read only after that wait.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.service.DragoPetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 16: the evolution screen grows the dragon one stage and then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EvolutionScreenTest {

	private Application app;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		GameMemory.dragonValue(app, true);
	}

	/**
	 * setup() drives the activity through create, start and resume, and Host.settle(300) follows
	 * it, so every assertion reads memory after that wait.
	 */
	private ActivityController<EvolutionActivity> evolve() {
		ActivityController<EvolutionActivity> controller = Robolectric
				.buildActivity(EvolutionActivity.class, new Intent(app, EvolutionActivity.class)).setup();
		Host.settle(300);
		return controller;
	}

	@Test
	public void babyBecomesTeenThenTheDragonScreenShows() {
		GameMemory.saveBooleanValue(app, "561313t020", true);
		GameMemory.saveFloatValue(app, "598d00v05", 100f);
		GameMemory.saveFloatValue(app, "71d80s05", 1.35f);
		ActivityController<EvolutionActivity> controller = evolve();
		assertEquals(666090002, GameMemory.getCurrentStadium(app));
		// Evolving clears the stored factor to 0 and sets the scale from the 1.35 stored above to
		// 1.0 for a teen; the adult test expects 3.5 instead.
		assertEquals(0f, GameMemory.getDragonEvolveFactor(app), 0f);
		assertEquals(1.0f, GameMemory.getDragonScaleSize(app), 0f);
		assertFalse(GameMemory.getBooleanValue(app, "561313t020"));
		// The dragon alarms stop and the service is started again, to schedule them for a teen.
		assertEquals(DragoPetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The screen stays for EvolutionActivity.DELAY_TIME (4 s) on its own thread.
		Intent next = null;
		// Polls every 100 ms for up to 8 s, twice the screen's 4 s delay, and stops at the first
		// started activity; a null after that fails the assertion below.
		long end = System.currentTimeMillis() + 8000;
		while (next == null && System.currentTimeMillis() < end) {
			Host.settle(100);
			next = shadowOf(controller.get()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(DragonPetActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void teenBecomesAdultAndBackLeadsToTheMenu() {
		// Starts from the teen stage, 666090002, which the first test reaches from a baby.
		GameMemory.saveCurrentStadium(app, 666090002);
		GameMemory.saveBooleanValue(app, "561313ev021", true);
		GameMemory.saveFloatValue(app, "598d00v05", 100f);
		ActivityController<EvolutionActivity> controller = evolve();
		assertEquals(666090003, GameMemory.getCurrentStadium(app));
		assertEquals(0f, GameMemory.getDragonEvolveFactor(app), 0f);
		assertEquals(3.5f, GameMemory.getDragonScaleSize(app), 0f);
		assertFalse(GameMemory.getBooleanValue(app, "561313ev021"));
		controller.get().onBackPressed();
		// Finishing pauses the screen, which stops its waiting thread.
		controller.pause();
		// getNextStartedActivity pops Robolectric's queue, so this reads the activity started by
		// Back.
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
