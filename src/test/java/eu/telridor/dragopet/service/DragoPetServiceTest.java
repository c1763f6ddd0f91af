package eu.telridor.dragopet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.receiver.GameReceiver;

/**
 * Job 9: the service schedules the egg or dragon alarms, each alarm reaches GameReceiver as the
 * alarm manager would send it, and the boot broadcast starts the service again.
 */
@RunWith(RobolectricTestRunner.class)
public class DragoPetServiceTest {

	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		// The service keeps its alarms in static fields that outlive a test: forget them.
		for (Field field : DragoPetService.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Host.sleepWindow(false);
	}

	/** Starts the service as a loader does, and lets the system create and start it. */
	private ServiceController<DragoPetService> startService() {
		app.startService(new Intent(app, DragoPetService.class));
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<DragoPetService> service = Robolectric.buildService(DragoPetService.class, started);
		service.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** The scheduled alarms by action: each repeats, waking, from now plus its interval, to GameReceiver. */
	private Map<String, Long> scheduled() {
		Map<String, Long> byAction = new HashMap<>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(GameReceiver.class.getName(), intent.getComponent().getClassName());
			assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
			assertEquals(SystemClock.elapsedRealtime() + alarm.interval, alarm.triggerAtTime);
			byAction.put(intent.getAction(), alarm.interval);
		}
		return byAction;
	}

	/** Sends the scheduled alarm of this action as the alarm manager does when it goes off. */
	private void fire(String action) throws Exception {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarm.operation.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, Long> dragonAlarms(long feeding, long discipline, long happiness, long hygiene,
			long evolve) {
		Map<String, Long> byAction = new HashMap<>();
		byAction.put(GameReceiver.ACTION_FEEDING, feeding);
		byAction.put(GameReceiver.ACTION_DISCIPLINE, discipline);
		byAction.put(GameReceiver.ACTION_HAPPINESS, happiness);
		byAction.put(GameReceiver.ACTION_HYGIENE, hygiene);
		byAction.put(GameReceiver.ACTION_EVOLVE, evolve);
		return byAction;
	}

	private static Map<String, Long> eggAlarms() {
		Map<String, Long> byAction = new HashMap<>();
		byAction.put(GameReceiver.ACTION_TEMP, 270000L);
		byAction.put(GameReceiver.ACTION_TIME, 60000L);
		return byAction;
	}

	@Test
	public void eggAlarmsHatchTheEggThenDragonAlarmsRunAndBootRestartsTheService() throws Exception {
		GameMemory.eggValue(app, true);
		GameMemory.saveBooleanValue(app, "15e13b01", true); // oven on
		startService();
		assertEquals(eggAlarms(), scheduled());

		fire(GameReceiver.ACTION_TEMP);
		assertEquals(22, GameMemory.getTemperatureAttribute(app));
		fire(GameReceiver.ACTION_TIME);
		assertEquals(59, GameMemory.getHatchTimeAttribute(app));

		GameMemory.saveIntPreference(app, "15e13v02", 1);
		fire(GameReceiver.ACTION_TIME);
		assertTrue(GameMemory.hasDragon(app));
		assertFalse(GameMemory.hasEgg(app));
		assertTrue(scheduled().isEmpty());

		// The dragon loader starts the service again: a baby's alarms.
		startService();
		assertEquals(dragonAlarms(1152000, 1542000, 1170000, 1338000, 1800000), scheduled());
		fire(GameReceiver.ACTION_HYGIENE);
		assertEquals(94, GameMemory.getDragonAttributes(app).hygiene);
		fire(GameReceiver.ACTION_EVOLVE);
		assertEquals(394 / 800f, GameMemory.getDragonEvolveFactor(app), 0.0001f);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DragoPetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void dragonAlarmsFollowTheStageAndStopWithTheService() throws Exception {
		startService();
		assertTrue(scheduled().isEmpty());

		GameMemory.dragonValue(app, true);
		GameMemory.saveCurrentStadium(app, 666090002);
		ServiceController<DragoPetService> teen = startService();
		assertEquals(dragonAlarms(1476000, 1434000, 1650000, 1458000, 4500000), scheduled());
		teen.destroy();
		assertTrue(scheduled().isEmpty());

		// Started again in the same process, on dragon data without its mark: the dragon alarms again.
		GameMemory.dragonValue(app, false);
		GameMemory.saveCurrentStadium(app, 666090003);
		startService();
		assertEquals(dragonAlarms(1692000, 1626000, 1764000, 2028000, 5400000), scheduled());
	}

	@Test
	public void aFrozenEggsAlarmsStopAndANewEggGetsThemAgain() throws Exception {
		GameMemory.eggValue(app, true);
		GameMemory.saveIntPreference(app, "15e13v01", 5); // the oven off: the next tick freezes it
		startService();
		fire(GameReceiver.ACTION_TEMP);
		assertTrue(GameMemory.getBooleanValue(app, "1020g11"));
		assertTrue(scheduled().isEmpty());

		// A new game in the same process: the egg loader starts the service again.
		GameMemory.reset(app);
		GameMemory.eggValue(app, true);
		startService();
		assertEquals(eggAlarms(), scheduled());
	}
}
