/*
 * Drives GameReceiver the way the alarm manager would, by broadcasting each action to it
 * explicitly and draining the main looper, then reads the results back from GameMemory. Helpers
 * seed the stored state first: an egg with a temperature, or a dragon with four attributes and a
 * baton count, with its pending update cleared so that only the fired action changes them. The
 * sleep window chooses the awake or asleep rules. It is off from setUp and switched on by some
 * tests. The SICK flag and the stored stadium choose further branches. Within a test, stored
 * values carry over between fires, so each case writes the values it depends on before firing.
 */
package eu.telridor.dragopet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.service.DragoPetService;

/**
 * GameReceiver's rules, each alarm sent to it as a broadcast as the alarm manager sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameReceiverTest {

	/**
	 * Store keys the assertions read or write directly: SICK turns on the sick branch, BATONS
	 * holds the count that raises the discipline and happiness losses, EVOLVE holds the evolve
	 * factor, and the two marks are set when an evolution is due.
	 */
	private static final String SICK = "7s6fg7sgbfn8f", BATONS = "6fg9bf7b58nm", EVOLVE = "598d00v05",
			TEEN_MARK = "561313t020", ADULT_MARK = "561313ev021";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts awake; the sleeping cases switch the window on themselves.
		Host.sleepWindow(false);
	}

	private void fire(String action) {
		// Naming the class makes the broadcast reach GameReceiver as the explicit alarm intent
		// does, and idling the main looper runs onReceive before the caller asserts.
		app.sendBroadcast(new Intent(action).setClass(app, GameReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the sleep window around the current hour (night) or far from it (day). */
	private void egg(int temperature) {
		GameMemory.eggValue(app, true);
		GameMemory.saveIntPreference(app, "15e13v01", temperature);
	}

	/** A dragon with these attributes, the version update already done. */
	private void dragon(int feeding, int discipline, int happiness, int hygiene) {
		GameMemory.dragonValue(app, true);
		// Without this, the first fire would also apply the one-time version lift seen in
		// pendingVersionUpdateLiftsTheStatsOnce, on top of the action's own loss.
		GameMemory.removeUpdateInfo(app);
		DragonAttributes attributes = new DragonAttributes();
		attributes.feeding = feeding;
		attributes.discipline = discipline;
		attributes.happiness = happiness;
		attributes.hygiene = hygiene;
		GameMemory.saveDragonAttributes(app, attributes);
	}

	private static String attributes(DragonAttributes a) {
		return a.feeding + "," + a.discipline + "," + a.happiness + "," + a.hygiene;
	}

	/** Fires the action on a dragon with these attributes and batons; answers the attributes after it. */
	private String after(String action, int batons, int feeding, int discipline, int happiness, int hygiene) {
		dragon(feeding, discipline, happiness, hygiene);
		GameMemory.saveIntPreference(app, BATONS, batons);
		fire(action);
		return attributes(GameMemory.getDragonAttributes(app));
	}

	private float evolveFrom(float factor, int feeding, int discipline, int happiness, int hygiene) {
		dragon(feeding, discipline, happiness, hygiene);
		GameMemory.saveFloatValue(app, EVOLVE, factor);
		fire(GameReceiver.ACTION_EVOLVE);
		return GameMemory.getDragonEvolveFactor(app);
	}

	/** Starts the service on an egg, its static alarms forgotten first, and answers the alarm count. */
	private int eggAlarms() throws Exception {
		// The service keeps alarm state in static fields that outlive an instance; nulling each
		// static non-final field lets create() schedule the egg's two alarms afresh, so the test
		// can later see them cancelled.
		for (Field field : DragoPetService.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		Robolectric.buildService(DragoPetService.class).create();
		return scheduledAlarms();
	}

	private int scheduledAlarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	@Test
	public void temperatureFollowsOvenAndFanAndEndsTheEggBelow5OrAbove40() throws Exception {
		// With neither oven nor fan on, a tick lowers the temperature by one, so 21 becomes 20;
		// the fan makes the drop two (20 to 18), and the oven, even with the fan on, raises it by
		// one (18 to 19).
		egg(21);
		fire(GameReceiver.ACTION_TEMP);
		assertEquals(20, GameMemory.getTemperatureAttribute(app));
		GameMemory.saveBooleanValue(app, "15e13b02", true); // fan
		fire(GameReceiver.ACTION_TEMP);
		assertEquals(18, GameMemory.getTemperatureAttribute(app));
		GameMemory.saveBooleanValue(app, "15e13b01", true); // oven, over the fan
		fire(GameReceiver.ACTION_TEMP);
		assertEquals(19, GameMemory.getTemperatureAttribute(app));

		egg(39);
		// Oven and fan are still on from above, so 39 climbs: the first tick reaches 40 without
		// ending the egg, and the second sets the flag under 1020g12, leaves 40 as it is and
		// cancels both alarms.
		assertEquals(2, eggAlarms());
		fire(GameReceiver.ACTION_TEMP);
		assertEquals(40, GameMemory.getTemperatureAttribute(app));
		assertFalse(GameMemory.getBooleanValue(app, "1020g12"));
		fire(GameReceiver.ACTION_TEMP);
		assertTrue(GameMemory.getBooleanValue(app, "1020g12"));
		assertEquals(40, GameMemory.getTemperatureAttribute(app));
		assertEquals(0, scheduledAlarms());

		// With both off the egg cools by one a tick: 6 reaches 5, and the next tick sets the flag
		// under 1020g11 and clears the alarms.
		GameMemory.saveBooleanValue(app, "15e13b01", false);
		GameMemory.saveBooleanValue(app, "15e13b02", false);
		egg(6);
		assertEquals(2, eggAlarms());
		fire(GameReceiver.ACTION_TEMP);
		assertEquals(5, GameMemory.getTemperatureAttribute(app));
		assertFalse(GameMemory.getBooleanValue(app, "1020g11"));
		fire(GameReceiver.ACTION_TEMP);
		assertTrue(GameMemory.getBooleanValue(app, "1020g11"));
		assertEquals(5, GameMemory.getTemperatureAttribute(app));
		assertEquals(0, scheduledAlarms());
	}

	@Test
	public void hatchCountdownRunsFrom19To27AndHatchesTheDragon() {
		// egg() keeps the stored hatch time, so it carries over between passes: 18 leaves it at
		// 60, 19 and 27 each take one (59, then 58), and 28 leaves 58, which shows the countdown
		// runs only from 19 to 27 inclusive.
		int[] temperatures = { 18, 19, 27, 28 };
		int[] hatchTimes = { 60, 59, 58, 58 };
		for (int i = 0; i < temperatures.length; i++) {
			egg(temperatures[i]);
			fire(GameReceiver.ACTION_TIME);
			assertEquals(hatchTimes[i], GameMemory.getHatchTimeAttribute(app));
		}
		egg(21);
		// A hatch time of 1 at 21 degrees is the last tick: the egg flag is cleared, the dragon
		// flag is set, and the long under 3020acsct00 is stamped no earlier than just before the
		// fire.
		GameMemory.saveIntPreference(app, "15e13v02", 1);
		long before = System.currentTimeMillis();
		fire(GameReceiver.ACTION_TIME);
		assertFalse(GameMemory.hasEgg(app));
		assertTrue(GameMemory.hasDragon(app));
		assertTrue(GameMemory.getLongValue(app, "3020acsct00") >= before);
	}

	@Test
	public void awakeDragonLosesByItsOtherAttributesAndBatons() {
		// feeding: happiness/24, at most 6
		assertEquals("145,150,120,150", after(GameReceiver.ACTION_FEEDING, 0, 150, 150, 120, 150));
		// Happiness 200 gives 200/24 = 8, above the cap, so feeding loses 6 and ends at 144.
		assertEquals("144,150,200,150", after(GameReceiver.ACTION_FEEDING, 0, 150, 150, 200, 150));
		// discipline: happiness/40 + (batons+1)/2
		assertEquals("150,145,100,150", after(GameReceiver.ACTION_DISCIPLINE, 3, 150, 150, 100, 150));
		// happiness: discipline/40 + (batons+1)/2
		assertEquals("150,80,96,150", after(GameReceiver.ACTION_HAPPINESS, 3, 150, 80, 100, 150));
		// hygiene: always 6
		assertEquals("150,150,150,144", after(GameReceiver.ACTION_HYGIENE, 0, 150, 150, 150, 150));
		// low (48 or less): 2, never below 0
		assertEquals("46,150,200,150", after(GameReceiver.ACTION_FEEDING, 0, 48, 150, 200, 150));
		// Even with 5 batons, an attribute at 48 loses only 2, and happiness at 1 stops at 0
		// rather than going below it.
		assertEquals("150,46,200,150", after(GameReceiver.ACTION_DISCIPLINE, 5, 150, 48, 200, 150));
		assertEquals("150,200,0,150", after(GameReceiver.ACTION_HAPPINESS, 5, 150, 200, 1, 150));
		assertEquals("150,150,150,46", after(GameReceiver.ACTION_HYGIENE, 0, 150, 150, 150, 48));
	}

	@Test
	public void sickDragonLosesThreeMoreAndSleepingDragonLess() {
		// With SICK set, feeding, discipline and happiness lose three more than the awake rule;
		// for example happiness 24 gives 24/24 + 3 = 4, so 150 becomes 146. Hygiene still loses
		// only its 6.
		GameMemory.saveBooleanValue(app, SICK, true);
		assertEquals("146,150,24,150", after(GameReceiver.ACTION_FEEDING, 0, 150, 150, 24, 150));
		assertEquals("150,146,40,150", after(GameReceiver.ACTION_DISCIPLINE, 0, 150, 150, 40, 150));
		assertEquals("150,40,146,150", after(GameReceiver.ACTION_HAPPINESS, 0, 150, 40, 150, 150));
		assertEquals("150,150,150,144", after(GameReceiver.ACTION_HYGIENE, 0, 150, 150, 150, 150));

		// Asleep and sick, discipline with 5 batons loses 4; once SICK is cleared, each attribute
		// loses just 1 while asleep, batons or not.
		Host.sleepWindow(true);
		assertEquals("150,146,200,150", after(GameReceiver.ACTION_DISCIPLINE, 5, 150, 150, 200, 150));
		GameMemory.saveBooleanValue(app, SICK, false);
		assertEquals("149,150,200,150", after(GameReceiver.ACTION_FEEDING, 0, 150, 150, 200, 150));
		assertEquals("150,149,200,150", after(GameReceiver.ACTION_DISCIPLINE, 5, 150, 150, 200, 150));
		assertEquals("150,200,149,150", after(GameReceiver.ACTION_HAPPINESS, 5, 150, 200, 150, 150));
		assertEquals("150,150,150,149", after(GameReceiver.ACTION_HYGIENE, 5, 150, 150, 150, 150));
		// low: nothing lost while asleep
		assertEquals("48,150,200,150", after(GameReceiver.ACTION_FEEDING, 0, 48, 150, 200, 150));
		assertEquals("150,150,150,30", after(GameReceiver.ACTION_HYGIENE, 0, 150, 150, 150, 30));
	}

	@Test
	public void evolveStepFollowsTheAttributesAndMarksTheEvolutionAt100() {
		// A total above 480 rolls no sickness: the steps are all deterministic.
		assertEquals(10.75f, evolveFrom(10f, 150, 150, 150, 150), 0.0001f);
		// At stadium 666090003 the factor passes 100 (99.5 + 0.75) and neither mark is set.
		GameMemory.saveCurrentStadium(app, 666090003);
		assertEquals(100.25f, evolveFrom(99.5f, 150, 150, 150, 150), 0.0001f);
		assertFalse(GameMemory.getBooleanValue(app, TEEN_MARK) || GameMemory.getBooleanValue(app, ADULT_MARK));

		GameMemory.saveCurrentStadium(app, 666090001);
		// At 666090001 the step that would reach 100 is not taken: the factor stays 99.5 and
		// TEEN_MARK is set instead; 666090002 sets ADULT_MARK the same way.
		assertEquals(99.5f, evolveFrom(99.5f, 150, 150, 150, 150), 0.0001f);
		assertTrue(GameMemory.getBooleanValue(app, TEEN_MARK));
		assertFalse(GameMemory.getBooleanValue(app, ADULT_MARK));
		GameMemory.saveCurrentStadium(app, 666090002);
		evolveFrom(99.5f, 150, 150, 150, 150);
		assertTrue(GameMemory.getBooleanValue(app, ADULT_MARK));

		GameMemory.saveCurrentStadium(app, 666090001);
		// Asleep, the awake step of 0.75 is asserted divided by 1.75; with feeding at 40 the
		// asserted step is 0.6125 divided by 3.
		Host.sleepWindow(true);
		assertEquals(10f + 0.75f / 1.75f, evolveFrom(10f, 150, 150, 150, 150), 0.0001f);
		assertEquals(10f + 0.6125f / 3, evolveFrom(10f, 40, 150, 150, 150), 0.0001f);
		Host.sleepWindow(false);
		// A sick dragon's factor does not move.
		GameMemory.saveBooleanValue(app, SICK, true);
		assertEquals(10f, evolveFrom(10f, 150, 150, 150, 150), 0.0001f);
	}

	@Test
	public void pendingVersionUpdateLiftsTheStatsOnce() {
		// dragonValue alone leaves the version update pending. The notification action applies it,
		// lifting zeroed attributes to 150,175,160,180, and a second fire leaves fresh zeros
		// alone, so the lift happens once.
		GameMemory.dragonValue(app, true);
		GameMemory.saveDragonAttributes(app, new DragonAttributes());
		fire(GameReceiver.ACTION_NOTIFICATION);
		assertEquals("150,175,160,180", attributes(GameMemory.getDragonAttributes(app)));

		GameMemory.saveDragonAttributes(app, new DragonAttributes());
		fire(GameReceiver.ACTION_NOTIFICATION);
		assertEquals("0,0,0,0", attributes(GameMemory.getDragonAttributes(app)));
	}
}
