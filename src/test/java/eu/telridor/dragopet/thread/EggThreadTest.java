/*
 * Runs EggPetActivity under Robolectric with the egg flag set and sends GameReceiver's time and
 * temperature actions by hand, as the service's alarms would. After Host.idle advances time, it
 * checks what the activity shows: the model's scale and position, the growth stage, vibration and
 * the next activity started. The stored hatch time or temperature seeded before setup chooses the
 * path, either hatching into the dragon loader or freezing into game over.
 */
package eu.telridor.dragopet.thread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetLoaderActivity;
import eu.telridor.dragopet.activity.EggPetActivity;
import eu.telridor.dragopet.activity.GameOverActivity;
import eu.telridor.dragopet.game.Egg;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.receiver.GameReceiver;
import eu.telridor.dragopet.utilities.VibratorController;

@RunWith(RobolectricTestRunner.class)
public class EggThreadTest {

	private Application app;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		GameMemory.eggValue(app, true);
	}

	@After
	public void tearDown() {
		// isFrozen and isBoiled are static on the activity, so without this reset a frozen egg
		// here would carry into the next test.
		EggPetActivity.isFrozen = false;
		EggPetActivity.isBoiled = false;
	}

	@Test
	public void eggGrowsChangesLookVibratesAndHatchesIntoDragonLoader() {
		// Following the asserts, the egg's scale is 0.35 plus (60 − hatch time) steps: 31 steps at
		// hatch time 29 and 51 at 9.
		GameMemory.saveIntPreference(app, "15e13v02", 30);
		EggPetActivity activity = Robolectric.buildActivity(EggPetActivity.class,
				new Intent(app, EggPetActivity.class)).setup().get();
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		Host.idle(3100);
		Egg egg = ReflectionHelpers.getField(activity, "egg");
		assertEquals(0.525f, egg.getEggModel().scale().x, 0.0001f);
		assertEquals(-7.65f, egg.getEggModel().position().y, 0.0001f);
		assertEquals(Egg.STADIUM_1, egg.getStadium());
		assertEquals(75, vibrator.getMilliseconds());

		// One tick brings the hatch time to 29 and the second stage; twenty more reach 9, the
		// third stage and the third vibration pattern.
		hatchTicks(1);
		Host.idle(10000);
		assertEquals(29, activity.getHatchTimeProgress());
		assertEquals(Egg.STADIUM_2, egg.getStadium());
		assertEquals(0.35f + 31 * Egg.EGG_SCALE_STEP, egg.getEggModel().scale().x, 0.0001f);

		hatchTicks(20);
		Host.idle(10000);
		assertEquals(Egg.STADIUM_3, egg.getStadium());
		assertEquals(0.35f + 51 * Egg.EGG_SCALE_STEP, egg.getEggModel().scale().x, 0.0001f);
		assertArrayEquals(VibratorController.pattern3, vibrator.getPattern());

		// Nine ticks reach zero and store the dragon at once, but the loader starts only after
		// more than 3.5 s and within 11 s, and the activity is then finishing.
		hatchTicks(9);
		assertTrue(GameMemory.hasDragon(app));
		Host.idle(3500);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Host.idle(7500);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DragonPetLoaderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void frozenEggEndsInGameOverFiveSecondsLater() {
		GameMemory.saveIntPreference(app, "15e13v01", 5);
		EggPetActivity activity = Robolectric.buildActivity(EggPetActivity.class,
				new Intent(app, EggPetActivity.class)).setup().get();
		Host.idle(100);
		Egg egg = ReflectionHelpers.getField(activity, "egg");
		// The scene's child list is read by reflection, to show the model is present before the
		// freeze and gone after it.
		List<?> scene = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "scene"), "children");
		assertTrue(scene.contains(egg.getEggModel()));

		// A tick at 5 degrees freezes the egg: the flag is up and the model is removed within 100
		// ms, and game over follows 5 s later, not at 4.9 s.
		app.sendBroadcast(new Intent(GameReceiver.ACTION_TEMP).setClass(app, GameReceiver.class));
		Host.idle(100);
		assertTrue(EggPetActivity.isFrozen);
		assertFalse(scene.contains(egg.getEggModel()));
		Host.idle(4800);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Host.idle(200);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameOverActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The service's hatch alarm, as many times as given, through the manifest's receiver. */
	private void hatchTicks(int count) {
		for (int i = 0; i < count; i++) {
			app.sendBroadcast(new Intent(GameReceiver.ACTION_TIME).setClass(app, GameReceiver.class));
			// Each broadcast gets a short idle so its tick is handled before the next one is sent.
			Host.idle(10);
		}
	}
}
