package eu.telridor.dragopet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;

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
}
