/*
 * Drives one dragon screen through a whole session in Robolectric. It starts the screen at night
 * but builds the scene by day, then stores new values and waits for the screen's thread to follow
 * them. It then zooms and drags the camera, takes a photo, opens each menu dialog and lets the
 * evolution mark open the next screen. All steps share one activity and must run in this order.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.dragosnake.activity.MenuActivity;
import eu.telridor.dragopet.game.Game;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.papayas.Achievement;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the dragon screen's own life (DragonThread, the menu and the camera).
 */
@RunWith(RobolectricTestRunner.class)
public class DragonScreenLifeTest {

	private Application app;

	@Before
	public void setUp() {
		Host.prepare();
		// Run again in tearDown, so each test starts and ends with achievements cleared.
		Achievement.cleanUp();
		app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		// The name is checked in the info dialog below, which shows it after a space as " Smok".
		GameSettings.saveStringValue(app, "71d80s03", "Smok");
		GameMemory.dragonValue(app, true);
		// Born 1 day, 1 hour, 1 minute and 1 second ago; hatched now for the day achievements.
		GameMemory.saveLongValue(app, "71d80s06", now - 90061000L);
		GameMemory.saveLongValue(app, "3020acsct00", now);
	}

	@After
	public void tearDown() {
		Achievement.cleanUp();
	}

	/** The sounds the splash screen loads for the dragon screen. */
	static void splashSounds() {
		// Loaded here by hand because the test opens the dragon screen without the splash screen.
		DPApp.loadSoundNight();
		DPApp.loadSoundSnoring();
		DPApp.loadSoccerSounds();
		DPApp.loadHalloweenSounds();
	}

	static void touch(View view, int action, float x, float y) {
		// Uses one uptime value for both the down time and the event time, with meta state 0; each
		// call sends a lone event, so a gesture is built from several calls.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void press(View button) {
		// Holds the button for 300 ms of real and looper time before releasing it, long enough for
		// the camera range to change.
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		Host.settle(300);
		touch(button, MotionEvent.ACTION_UP, 5, 5);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The photo's progress thread sleeps 400 ms twenty times and goes on when interrupted: it is
	 * interrupted until the photo's toast shows.
	 */
	private void hurryPhoto(String toast) throws InterruptedException {
		// Gives up after ten seconds, so a toast that never shows ends the loop and the assert
		// after it fails.
		long end = System.currentTimeMillis() + 10000;
		while (!ShadowToast.showedToast(toast) && System.currentTimeMillis() < end) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : e.getValue()) {
					if (frame.getClassName().endsWith("ScreenShotRunnable")) {
						e.getKey().interrupt();
					}
				}
			}
			Thread.sleep(5);
			// Each round also runs 20 ms of main looper time, so the check can see the toast once
			// the main thread shows it.
			Host.idle(20);
		}
	}

	@Test
	public void dragonScreenLife() throws Exception {
		// These two stored values are what the hunger bar and the baton counter show on start, as
		// asserted below.
		GameMemory.saveIntPreference(app, "598d00v01", 150);
		GameMemory.saveIntPreference(app, "6fg9bf7b58nm", 1);
		// The screen's thread starts while it is night; the scene is then built by day, as when
		// night falls while the player looks.
		Host.sleepWindow(true);
		// visible() is held back until after the switch to day below.
		ActivityController<DragonPetActivity> controller = Robolectric
				.buildActivity(DragonPetActivity.class, new Intent(app, DragonPetActivity.class))
				.create().start().resume();
		Host.sleepWindow(false);
		controller.visible();
		splashSounds();
		Host.idle(1000);
		DragonPetActivity activity = controller.get();
		Game game = activity.getGame();
		assertNotNull(game);
		assertFalse(game.getWorld().isNight());
		assertFalse(game.getDragon().isSleeping());
		assertEquals(150, activity.getHungerProgressBar().getProgress());
		assertEquals(1, game.getBatonCounter());
		assertEquals(View.GONE, activity.getSyringeButton().getVisibility());

		// The service changes the stored attributes; the first tick follows them.
		GameMemory.saveIntPreference(app, "598d00v01", 60);
		GameMemory.saveIntPreference(app, "6fg9bf7b58nm", 2);
		GameMemory.saveBooleanValue(app, "7s6fg7sgbfn8f", true);
		GameMemory.saveFloatValue(app, "598d00v05", 50f);
		// One more second of looper time lets the screen's tick read the new values: hunger 60 and
		// baton counter 2.
		Host.idle(1000);
		assertEquals(60, activity.getHungerProgressBar().getProgress());
		assertEquals(2, game.getBatonCounter());
		assertEquals(0.975f, game.getDragon().getDragonScale(), 0.0001f);
		assertTrue(game.getWorld().isNight());
		// Checked to be false once the world is already night.
		assertFalse(game.getWorld().requestChangeToNight());
		// Five more seconds pass before the syringe shows, and a further 25 before the dragon is
		// found asleep.
		Host.idle(5000);
		assertEquals(View.VISIBLE, activity.getSyringeButton().getVisibility());
		Host.idle(25000);
		assertTrue(game.getDragon().isSleeping());

		// Zoom buttons and a drag move the camera.
		float range = game.getWorld().getCamRange();
		// Plus must narrow the camera range and minus widen it, each compared with the range just
		// before the press.
		press(activity.findViewById(R.id.gamePlusButton));
		assertTrue(game.getWorld().getCamRange() < range);
		range = game.getWorld().getCamRange();
		press(activity.findViewById(R.id.gameMinusButton));
		assertTrue(game.getWorld().getCamRange() > range);
		float cameraX = game.getWorld().getScene().camera().position.x;
		View scene = activity.findViewById(R.id.dragoSceneLayout);
		// A 30-pixel drag to the right must move the camera's x by more than 0.01.
		touch(scene, MotionEvent.ACTION_DOWN, 100, 100);
		touch(scene, MotionEvent.ACTION_MOVE, 130, 100);
		touch(scene, MotionEvent.ACTION_UP, 130, 100);
		assertNotEquals(cameraX, game.getWorld().getScene().camera().position.x, 0.01f);

		// Photo: a progress dialog, a PNG from the next frame, then the toast.
		activity.findViewById(R.id.dragonPetCameraButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// 100 ms of looper time gives the next frame, in which the PNG is written; the count of
		// one assumes the folder starts empty.
		Host.idle(100);
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DragoPet/dp_pics").list().length);
		hurryPhoto(activity.getString(R.string.screenshot_success));
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.screenshot_success)));
		assertFalse(progress.isShowing());
		// the gallery is told by a scan of that folder, not by the system's protected broadcast
		assertTrue(ShadowMediaScannerConnection.getSavedPaths()
				.contains(Environment.getExternalStorageDirectory() + "/DragoPet/dp_pics/"));
		assertFalse(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction())));

		// Menu: info dialog with its params and items pages, help, games book.
		ShadowActivity shadow = shadowOf(activity);
		// Menu items are clicked by id: 1 opens the info dialog, 2 help and 3 the games book.
		shadow.clickMenuItem(1);
		Dialog info = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.dialog_dragon_info_params_button).performClick();
		assertTrue(text(info, R.id.dialog_dragon_info_params_name_text).endsWith(" Smok"));
		// The 60 stored earlier shows as 30.0%, that is 60 out of 200.
		assertTrue(text(info, R.id.dialog_dragon_info_params_hunger_text).endsWith(" 30.0%"));
		info.findViewById(R.id.dialog_dragon_info_params_back_button).performClick();
		info.findViewById(R.id.dialog_dragon_info_items_button).performClick();
		assertTrue(text(info, R.id.dialog_dragon_info_items_burgers_text).endsWith(" 5/5"));
		info.findViewById(R.id.dialog_dragon_info_close_button).performClick();
		assertFalse(info.isShowing());
		shadow.clickMenuItem(2);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help != info && help.isShowing());
		help.dismiss();
		shadow.clickMenuItem(3);
		Dialog book = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.mini_game_drago_snake_description),
				text(book, R.id.bookGameDescription));
		book.findViewById(R.id.bookNextPage).performClick();
		assertEquals(activity.getString(R.string.mini_game_drago_mole_description),
				text(book, R.id.bookGameDescription));
		book.findViewById(R.id.bookGamePlayButton).performClick();
		// Play on the mole page starts no activity; going back to the snake page is what lets the
		// later play open the snake menu.
		assertEquals(null, shadow.peekNextStartedActivity());
		book.findViewById(R.id.bookPreviousPage).performClick();

		// Evolution: the thread opens the evolution screen 10 s after it sees the mark.
		GameMemory.saveBooleanValue(app, "561313t020", true);
		// 15 s of looper time is more than the thread's 10 s wait after it sees the mark.
		Host.idle(15000);
		assertEquals(EvolutionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The book dialog is still open from before, now on the snake page.
		book.findViewById(R.id.bookGamePlayButton).performClick();
		assertEquals(MenuActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		controller.pause();
	}
}
