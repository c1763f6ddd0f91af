package eu.telridor.dragopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;

/**
 * The device's part for the tests: media info for the app's sounds, and time for the main
 * looper and the app's own threads.
 */
public final class Host {

	private Host() {
	}

	/** Gives Robolectric's MediaPlayer media info for every data source (an hour long, so looping music doesn't flood the looper). */
	public static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** Lets the main looper run for the given time (posted and delayed runnables). */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app's background threads and the main looper run together for about the given time. */
	public static void settle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			idle(50);
		}
	}

	/**
	 * A saved dragon, hatched now, its version's stats lift and baby achievement had already, on its
	 * screen by day or at night.
	 */
	public static ActivityController<DragonPetActivity> dragonScreen(boolean night) {
		Application app = RuntimeEnvironment.getApplication();
		GameMemory.dragonValue(app, true);
		GameMemory.saveLongValue(app, "3020acsct00", System.currentTimeMillis());
		GameMemory.removeUpdateInfo(app);
		GameMemory.saveOneTimeBoolean(app, "29evo1101", true);
		sleepWindow(night);
		ActivityController<DragonPetActivity> screen = Robolectric.buildActivity(DragonPetActivity.class,
				new Intent(app, DragonPetActivity.class)).setup();
		idle(100);
		return screen;
	}

	/**
	 * Sets the dragon's sleep window around now for night, or from three hours on for day:
	 * SleepTime reads the real clock.
	 */
	public static void sleepWindow(boolean night) {
		int from = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + (night ? 23 : 3);
		GameSettings.saveStringValue(RuntimeEnvironment.getApplication(), "71d80s01",
				String.format("%02d:00-%02d:00", from % 24, (from + 6) % 24));
	}

	/** A player's tap: only on a shown, enabled view. */
	public static void tap(View view) {
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.isEnabled());
		view.performClick();
	}
}
