/*
 * Runs one egg screen through its care controls in order. The temperature buttons switch the oven
 * and the fan, with their sounds and models. The zoom buttons and a drag move the camera, and the
 * menu opens the egg info and help. The camera button saves one PNG and shows a toast, and back
 * returns to the main menu. Sound plays are counted through Robolectric's shadow of each sound's
 * pool, and all steps share one activity, so their order matters.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.components.Item;
import eu.telridor.dragopet.game.World;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.sfx.Sound;

@RunWith(RobolectricTestRunner.class)
public class EggPetActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void eggCareButtonsBarsCameraMenuPhotoAndBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted so the photo step can write under external storage.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GameMemory.eggValue(app, true);
		// The stored hatch time 30 and temperature 23 come back from the bars, and the info dialog
		// shows them as 50.0% and 23 C.
		GameMemory.saveIntPreference(app, "15e13v02", 30);
		GameMemory.saveIntPreference(app, "15e13v01", 23);
		GameSettings.saveStringValue(app, "71d80s03", "Smok");
		EggPetActivity egg = Robolectric.buildActivity(EggPetActivity.class,
				new Intent(app, EggPetActivity.class)).setup().get();
		DPApp.loadSoccerSounds();
		// The egg thread's random owl and wolf calls play in the counted pool; here they are silent.
		ReflectionHelpers.setStaticField(DPApp.class, "soundOwl", null);
		ReflectionHelpers.setStaticField(DPApp.class, "soundWolf", null);
		Host.idle(100);
		assertEquals(30, egg.getHatchTimeProgress());
		assertEquals(23, egg.getTemperatureProgress());

		// + : the oven on, the fan off, with the oven's sound and model
		Sound soundOven = ReflectionHelpers.getField(egg, "soundOven");
		Sound soundFan = ReflectionHelpers.getField(egg, "soundFan");
		// Counts are taken before each press, so each assert checks exactly one new play.
		int ovenPlays = plays(soundOven);
		egg.findViewById(R.id.temperatureIncreaseButton).performClick();
		Host.idle(100);
		// Each button sets one stored flag and clears the other; minus reverses these two.
		assertTrue(GameMemory.getBooleanValue(app, "15e13b01"));
		assertFalse(GameMemory.getBooleanValue(app, "15e13b02"));
		assertEquals(ovenPlays + 1, plays(soundOven));
		Item oven = ReflectionHelpers.getField(egg, "oven");
		assertTrue(oven.getModel().isVisible());

		// − : the fan on, the oven off
		int fanPlays = plays(soundFan);
		egg.findViewById(R.id.temperatureDecreaseButton).performClick();
		Host.idle(100);
		assertFalse(GameMemory.getBooleanValue(app, "15e13b01"));
		assertTrue(GameMemory.getBooleanValue(app, "15e13b02"));
		assertEquals(fanPlays + 1, plays(soundFan));
		assertFalse(oven.getModel().isVisible());
		Item fan = ReflectionHelpers.getField(egg, "fan_part2");
		assertTrue(fan.getModel().isVisible());

		// zoom buttons and a drag move the camera
		World world = ReflectionHelpers.getField(egg, "world");
		float range = world.getCamRange();
		// Holds each zoom button for 300 ms; plus must narrow the camera range and minus widen it.
		hold(egg.findViewById(R.id.eggPlusButton), 300);
		assertTrue(world.getCamRange() < range);
		range = world.getCamRange();
		hold(egg.findViewById(R.id.eggMinusButton), 300);
		assertTrue(world.getCamRange() > range);
		float x = world.getScene().camera().position.x;
		View scene = egg.findViewById(R.id.eggSceneLayout);
		// A drag of 30 pixels right and 20 up must change the camera's x.
		scene.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
		scene.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 80));
		scene.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 80));
		assertTrue(world.getScene().camera().position.x != x);

		// menu: egg info, then help
		shadowOf(egg).clickMenuItem(1);
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals(" Smok", text(info, R.id.statEggNameValue));
		assertEquals(" 23 C", text(info, R.id.statTempVal));
		// 30 out of the hatch time scale of 60 gives 50.0%.
		assertEquals(" 50.0%", text(info, R.id.statTimeVal));
		info.findViewById(R.id.dialogEggStatsOkButton).performClick();
		assertFalse(info.isShowing());
		shadowOf(egg).clickMenuItem(2);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.dismiss();

		// camera: progress, shutter sound, a PNG under DragoPet/dp_pics, toast
		File pics = new File(Environment.getExternalStorageDirectory(), "DragoPet/dp_pics");
		// Shutter plays are counted before the click, so exactly one more is expected after it.
		int shutter = plays(DPApp.getSoundCamera());
		egg.findViewById(R.id.cameraButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Waits for the first toast for at most 300 rounds of 50 ms, about 15 seconds, so the
		// photo's thread has time to finish.
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			Host.settle(50);
		}
		assertEquals(app.getString(R.string.screenshot_success), ShadowToast.getTextOfLatestToast());
		// 20 is the progress the dialog had reached when the photo finished.
		assertEquals(20, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(shutter + 1, plays(DPApp.getSoundCamera()));
		String[] saved = pics.list();
		// Only one file, named dp_ and ending in .png; this assumes the folder was empty before
		// the test.
		assertEquals(1, saved.length);
		assertTrue(saved[0].startsWith("dp_") && saved[0].endsWith(".png"));
		// the gallery is told by a scan of that folder, not by the system's protected broadcast
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pics.getPath() + "/"));
		assertFalse(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction())));

		// Back leaves for the main menu and finishes the egg screen.
		egg.onBackPressed();
		Intent next = shadowOf(egg).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(egg.isFinishing());
	}

	/** Sounds played by the pool of this sound (the host's SoundPool gives every sound id 0). */
	private static int plays(Sound sound) {
		// Reads the sound's private pool and then the shadow's private list of played sounds, so a
		// renamed field breaks this helper.
		SoundPool pool = ReflectionHelpers.getField(sound, "soundPool");
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		return played.size();
	}

	private static void hold(View button, long millis) {
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		// Real and looper time pass together while the button is held, and another 100 ms after
		// release lets the last changes land.
		Host.settle(millis);
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		Host.settle(100);
	}

	private static MotionEvent touch(int action, float x, float y) {
		// Down time and event time are the same uptime value; the event is only built here, not
		// sent.
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
