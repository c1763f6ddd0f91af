/*
 * Drives the game-over screen for stored end reasons: gameOver() sets one reason flag and opens
 * the screen, picture() reads which drawable its image shows, and next() takes the activity it
 * started. The frozen-egg test first creates the service on a stored egg so that two alarms exist.
 * It then checks that the screen removes the egg, its flag and those alarms and plays its music.
 * The second test maps further reasons to pictures and leaves by Back.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.sfx.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 17: the game-over screen shows why the game ended, clears it, and leads to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverScreenTest {

	private Application app;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The reason flag is stored before the activity is built, so it is already in memory when
	 * setup runs the screen.
	 */
	private GameOverActivity gameOver(String reason) {
		GameMemory.saveBooleanValue(app, reason, true);
		return Robolectric.buildActivity(GameOverActivity.class, new Intent(app, GameOverActivity.class))
				.setup().get();
	}

	/**
	 * Robolectric's shadow gives the resource id the background drawable was made from, which the
	 * tests compare with R.drawable ids.
	 */
	private static int picture(GameOverActivity activity) {
		View image = activity.findViewById(R.id.gameOverImage);
		return shadowOf(image.getBackground()).getCreatedFromResId();
	}

	/**
	 * Each call removes the started activity from Robolectric's queue, so a second call on the
	 * same screen would see the next one.
	 */
	private static String next(GameOverActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void frozenEggEndsTheGameAndATapLeadsToTheMenu() {
		// The service's alarms are static: those of an earlier test's service would not be this
		// device's, so the egg alarms are set up anew.
		for (String alarm : new String[] {"tempAlarm", "timeAlarm", "piTemp", "piTime"}) {
			ReflectionHelpers.setStaticField(DragoPetService.class, alarm, null);
		}
		GameMemory.eggValue(app, true);
		GameMemory.saveIntPreference(app, "15e13v01", 3);
		Robolectric.buildService(DragoPetService.class).create();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// With an egg stored and the preference at 3, creating the service schedules exactly two
		// alarms; the game-over screen must cancel both, leaving the list empty.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

		GameOverActivity activity = gameOver("1020g11");
		assertEquals(R.drawable.fail_frozen, picture(activity));
		assertFalse(GameMemory.hasEgg(app));
		assertFalse(GameMemory.getBooleanValue(app, "1020g11"));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(((Music) ReflectionHelpers.getField(activity, "gameOverMusic")).isPlaying());

		// Sends only a touch-down at (10, 10) on the image through the helper in
		// DragonScreenLifeTest, and that down event alone leads to the menu.
		DragonScreenLifeTest.touch(activity.findViewById(R.id.gameOverImage), MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(MainMenuActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pictureFollowsTheReasonAndBackLeadsToTheMenu() {
		// Each reason opens a fresh screen, so every picture is checked on its own activity.
		assertEquals(R.drawable.fail_cooked, picture(gameOver("1020g12")));
		assertEquals(R.drawable.fail_escape, picture(gameOver("1020g31")));
		GameOverActivity activity = gameOver("1020g30");
		assertEquals(R.drawable.fail_death, picture(activity));
		activity.onBackPressed();
		assertEquals(MainMenuActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}
}
