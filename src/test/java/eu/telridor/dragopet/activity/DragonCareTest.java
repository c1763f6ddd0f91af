package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.dragosnake.activity.MenuActivity;
import eu.telridor.dragopet.memory.GameMemory;

@RunWith(RobolectricTestRunner.class)
public class DragonCareTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<DragonPetActivity> controller;

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The dragon screen by day or at night. */
	private DragonPetActivity start(boolean night) {
		controller = Host.dragonScreen(night);
		// The splash's part: the sounds every screen shares.
		DPApp.loadSoundCleaning();
		DPApp.loadSoundFeeding();
		DPApp.loadSoundNight();
		return controller.get();
	}

	/** Whether an action's thread locks the buttons within 300 ms. */
	private static boolean locks(DragonPetActivity screen) {
		for (int i = 0; i < 60 && screen.getButtonsManager().enabled(); i++) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return !screen.getButtonsManager().enabled();
	}

	private int raiserPoints() {
		return GameMemory.getOfflinePoints(app, "accu55201001");
	}

	private static int overlay(DragonPetActivity screen) {
		return shadowOf(screen.findViewById(R.id.gameScreenImage).getBackground()).getCreatedFromResId();
	}

	/** Job 12: feeding from stock, cleaning, and sleep refused by day, with the bars, the overlay and the buttons locked meanwhile. */
	@Test
	public void careButtonsFeedCleanAndRefuseSleepByDay() {
		GameMemory.saveIntPreference(app, "6fg9bf7b58nm", 2);
		DragonPetActivity screen = start(false);
		assertEquals(2, screen.getGame().getBatonCounter());
		assertEquals(View.GONE, screen.findViewById(R.id.dragonPetSyringeButton).getVisibility());
		View steak = screen.findViewById(R.id.dragonPetButtonSteak);

		Host.tap(screen.findViewById(R.id.dragonPetFeedingButton));
		assertEquals(View.VISIBLE, steak.getVisibility());
		Host.tap(screen.findViewById(R.id.dragonPetButtonCarrot));
		assertEquals(140, GameMemory.getDragonAttributes(app).feeding);
		assertEquals(110, GameMemory.getDragonAttributes(app).hygiene);
		assertEquals(140, screen.getHungerProgressBar().getProgress());
		assertEquals(110, screen.getHygieneProgressBar().getProgress());
		assertTrue(locks(screen));
		Host.settle(1300);
		assertEquals(9, GameMemory.getFoodAmount(app, "00f5102"));
		assertEquals(View.GONE, steak.getVisibility());
		assertTrue(screen.getButtonsManager().enabled());

		int points = raiserPoints();
		Host.tap(screen.findViewById(R.id.dragonPetCleanButton));
		assertEquals(1, screen.getGame().getBatonCounter());
		assertEquals(1, GameMemory.getIntValue(app, "6fg9bf7b58nm"));
		Host.settle(300);
		assertEquals(R.drawable.screen_broom, overlay(screen));
		assertFalse(screen.findViewById(R.id.dragonPetSleepButton).isEnabled());
		Host.settle(2600);
		assertTrue(screen.getButtonsManager().enabled());
		assertEquals(points + 15, raiserPoints());

		// By day the sleep button is refused.
		Host.tap(screen.findViewById(R.id.dragonPetSleepButton));
		assertTrue(locks(screen));
		assertFalse(screen.getGame().getDragon().isSleeping());
		Host.settle(600);
		assertTrue(screen.getButtonsManager().enabled());
		assertFalse(screen.getGame().getDragon().isSleeping());
	}

	/** Issue 9: a food with no stock left gives the out-of-food dialog, whose collect opens the snake menu. */
	@Test
	public void aFoodWithNoStockLeftOffersTheSnakeGame() {
		GameMemory.saveIntPreference(app, "00f5104", 0);
		DragonPetActivity screen = start(false);
		int feeding = GameMemory.getDragonAttributes(app).feeding;

		Host.tap(screen.findViewById(R.id.dragonPetFeedingButton));
		Host.tap(screen.findViewById(R.id.dragonPetButtonBurger));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Host.tap(dialog.findViewById(R.id.dialogOutOfFruitsLaterButton));
		assertFalse(dialog.isShowing());
		assertEquals(feeding, GameMemory.getDragonAttributes(app).feeding);
		assertTrue(screen.getButtonsManager().enabled());

		Host.tap(screen.findViewById(R.id.dragonPetButtonBurger));
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogOutOfFruitsCollectButton));
		assertEquals(MenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** Issue 9: a full dragon eats nothing; the first try of the day gives 25 raiser points, the next is refused. */
	@Test
	public void feedingAFullDragonIsRefused() {
		GameMemory.saveIntPreference(app, "598d00v01", 200);
		DragonPetActivity screen = start(false);
		int points = raiserPoints();

		Host.tap(screen.findViewById(R.id.dragonPetFeedingButton));
		Host.tap(screen.findViewById(R.id.dragonPetButtonSteak));
		assertFalse(locks(screen));
		assertEquals(200, GameMemory.getDragonAttributes(app).feeding);
		assertEquals(points + 25, raiserPoints());

		Host.tap(screen.findViewById(R.id.dragonPetFeedingButton));
		Host.tap(screen.findViewById(R.id.dragonPetButtonSteak));
		assertTrue(locks(screen));
		assertEquals(points + 25, raiserPoints());
		Host.settle(600);
		assertTrue(screen.getButtonsManager().enabled());
		assertEquals(200, GameMemory.getDragonAttributes(app).feeding);
	}

	/** At night the sleep button wakes the sleeping dragon, and a second tap puts it back to sleep. */
	@Test
	public void atNightTheSleepButtonWakesTheDragonAndPutsItBackToSleep() {
		DragonPetActivity screen = start(true);
		assertTrue(screen.getGame().getDragon().isSleeping());

		Host.tap(screen.findViewById(R.id.dragonPetSleepButton));
		assertFalse(screen.getGame().getDragon().isSleeping());
		Host.settle(600);
		assertFalse(screen.getGame().getDragon().isSleeping());
		Host.tap(screen.findViewById(R.id.dragonPetSleepButton));
		assertTrue(screen.getGame().getDragon().isSleeping());
	}

	/** The syringe shows only when sick, takes one injection an hour, and two cure the dragon. */
	@Test
	public void twoInjectionsAnHourApartCureTheDragon() {
		GameMemory.saveBooleanValue(app, "7s6fg7sgbfn8f", true);
		DragonPetActivity screen = start(false);
		View syringe = screen.findViewById(R.id.dragonPetSyringeButton);

		Host.tap(syringe);
		Host.settle(2300);
		assertEquals(1, GameMemory.getInjections(app));
		assertTrue(GameMemory.getBooleanValue(app, "7s6fg7sgbfn8f"));
		endInjection();
		assertTrue(screen.getButtonsManager().enabled());
		assertFalse(syringe.isEnabled());

		// An hour later the dragon screen's thread offers the syringe again.
		GameMemory.saveInjectionTime(app, System.currentTimeMillis() - 61 * 60 * 1000);
		Host.idle(5000);
		int points = raiserPoints();
		Host.tap(syringe);
		Host.settle(2300);
		assertFalse(GameMemory.getBooleanValue(app, "7s6fg7sgbfn8f"));
		assertEquals(0, GameMemory.getInjections(app));
		assertEquals(View.GONE, syringe.getVisibility());
		assertEquals(points + 200, raiserPoints());
		endInjection();
	}

	/** Ends the injection's closing five-second wait, as if it had passed. */
	private static void endInjection() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().endsWith("Game$InjectionRunnable")) {
					thread.interrupt();
				}
			}
		}
		Host.settle(100);
	}

	/** The first visit of a day gives 500 raiser points; the next within 22 hours none, one after 22 hours again. */
	@Test
	public void theDailyVisitGivesItsPrizeOnce() {
		start(false);
		assertEquals(500, raiserPoints());

		controller.pause().resume();
		assertEquals(500, raiserPoints());

		GameMemory.saveLongValue(app, "28dv0001", System.currentTimeMillis() - 22 * 60 * 60 * 1000);
		controller.pause().resume();
		assertEquals(1000, raiserPoints());
	}
}
