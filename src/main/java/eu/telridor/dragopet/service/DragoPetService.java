/*
 * Keeps the pet's timed game events running in the background by scheduling repeating wake-up
 * alarms whose broadcasts go to GameReceiver. On create or start it reads GameMemory. An egg gets
 * a temperature alarm and a hatch alarm. A dragon, or a dragon emergency case, gets feeding,
 * discipline, happiness, hygiene and evolution alarms, with periods chosen by growth stage. Alarm
 * handles and PendingIntents live in static fields, so repeated starts reuse what is already
 * scheduled and the static stop methods can cancel alarms without a service instance. Destroying
 * the service cancels both alarm sets and the status notification.
 */
package eu.telridor.dragopet.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.SystemClock;

import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.receiver.GameReceiver;

/**
 * 
 * DragoPet Service Class
 * 
 */
public class DragoPetService extends Service {

	public static final String TAG = "DragoPetService";

	/**
	 * Egg temperature limits; they are not read in this class.
	 */
	public static final int EGG_TEMPERATURE_MINIMUM = 5;
	public static final int EGG_TEMPERATURE_MAXIMUM = 40;
	public static final int EGG_TEMPERATURE_DELAY = 270000;// miliseconds = 4.5 minutos
	public static final int EGG_HATCH_TIME = 60;
	public static final int EGG_HATCH_DELAY = 60000;// miliseconds = 1 minuto
	/**
	 * Baby-stage periods in milliseconds, which startDragonAlarms uses both as the first delay and
	 * as the repeat interval; feeding at 1152000 ms fires every 19.2 minutes and evolution every
	 * 30 minutes.
	 */
	public static final int DRAGON_BABY_FEEDING_DELAY = 1152000, DRAGON_BABY_DISCIPLINE_DELAY = 1542000, 
			DRAGON_BABY_HYGIENE_DELAY = 1338000, DRAGON_BABY_HAPPINESS_DELAY = 1170000,
			DRAGON_BABY_EVOLUTION_DELAY = 1800000;
	/**
	 * Teen-stage periods; evolution at 4500000 ms fires every 75 minutes.
	 */
	public static final int DRAGON_TEEN_FEEDING_DELAY = 1476000, DRAGON_TEEN_DISCIPLINE_DELAY = 1434000,
			DRAGON_TEEN_HYGIENE_DELAY = 1458000, DRAGON_TEEN_HAPPINESS_DELAY = 1650000,
			DRAGON_TEEN_EVOLUTION_DELAY = 4500000;
	/**
	 * Adult-stage periods; hygiene is the slowest need at 2028000 ms, which is 33.8 minutes, and
	 * evolution runs every 90 minutes.
	 */
	public static final int DRAGON_ADULT_FEEDING_DELAY = 1692000, DRAGON_ADULT_DISCIPLINE_DELAY = 1626000,
			DRAGON_ADULT_HYGIENE_DELAY = 2028000, DRAGON_ADULT_HAPPINESS_DELAY = 1764000,
			DRAGON_ADULT_EVOLUTION_DELAY = 5400000;
	/**
	 * These are static so they outlive a single service instance. A null here, or in the matching
	 * AlarmManager field below, makes the initialize methods build and schedule that alarm again.
	 * The stop methods clear only the AlarmManager fields, which is enough to trigger that
	 * rebuild.
	 */
	private static PendingIntent piTemp;
	private static PendingIntent piTime;
	private static PendingIntent piFeeding;
	private static PendingIntent piDiscipline;
	private static PendingIntent piHappiness;
	private static PendingIntent piHygiene;
	private static PendingIntent piEvolution;
	private static AlarmManager tempAlarm;
	private static AlarmManager timeAlarm;
	private static AlarmManager feedingAlarm;
	private static AlarmManager disciplineAlarm;
	private static AlarmManager happinessAlarm;
	private static AlarmManager hygieneAlarm;
	private static AlarmManager evolutionAlarm;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both onCreate and onStart run this on a first start; the null checks in the initialize
		// methods stop the second call from rescheduling alarms that already exist.
		startFunctionality();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		startFunctionality();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every alarm and then removes the status notification, so nothing stays scheduled
		// or shown once the service is gone.
		stopEggAlarms();
		stopDragonAlarms();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationProvider.NOTIFICATION_ID);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Run the service functionality
	 */
	private void startFunctionality() {
		boolean hasEgg = GameMemory.hasEgg(this);
		boolean hasDragon = GameMemory.hasDragon(this);
		boolean hasDragonEmergency = GameMemory.hasDragonEmergencyCase(this);
		isAppAlive(getApplicationContext().getPackageName());
		// Egg state takes precedence: a dragon or a dragon emergency case gets dragon alarms only
		// when no egg is stored. With none of the three, no alarm is scheduled, but the
		// notification is still updated.
		if (hasEgg) {
			initializeEggAlarms();
		} else if (hasDragon) {
			initializeDragonAlarms();
		} else if (hasDragonEmergency) {
			initializeDragonAlarms();
		}
		// Update the notification panel
		NotificationProvider.updateNotification(this);
	}

	/**
	 * Initialize the egg alarms
	 */
	public void initializeEggAlarms() {
		// Each egg alarm is set up only when its handle or PendingIntent is missing, so calling
		// this again while the alarms run leaves their timing untouched.
		if (tempAlarm == null || piTemp == null) {
			tempAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentTemp = new Intent(this, GameReceiver.class);
			intentTemp.setAction("eu.telridor.dragopet.game.service.ACTION_TEMP");
			// Both egg PendingIntents use request code 0, but their different actions make them
			// distinct, so each alarm can be cancelled on its own.
			piTemp = PendingIntent.getBroadcast(this, 0, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT);
			// The first fire is one period from now on the elapsed-real-time clock, which keeps
			// counting in deep sleep and wakes the device; at 1000 ms elapsed, for example, the
			// first temperature tick comes at 271000 ms.
			tempAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
					SystemClock.elapsedRealtime() + EGG_TEMPERATURE_DELAY,
					EGG_TEMPERATURE_DELAY, piTemp);
		}
		if (timeAlarm == null || piTime == null) {
			timeAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentTime = new Intent(this, GameReceiver.class);
			intentTime.setAction("eu.telridor.dragopet.game.service.ACTION_TIME");
			piTime = PendingIntent.getBroadcast(this, 0, intentTime, PendingIntent.FLAG_UPDATE_CURRENT);
			// Ticks every minute, starting one minute from now.
			timeAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
					SystemClock.elapsedRealtime() + EGG_HATCH_DELAY,
					EGG_HATCH_DELAY, piTime);
		}
	}

	/**
	 * Initialize the dragon alarms
	 */
	public void initializeDragonAlarms() {
		// Starts true and drops to false whenever any dragon alarm had to be rebuilt. All five are
		// then rescheduled together, and setting an already scheduled PendingIntent again replaces
		// its old alarm rather than adding a second one.
		boolean areAlarmsStarted = true;
		if (feedingAlarm == null || piFeeding == null) {
			feedingAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentFeeding = new Intent(this, GameReceiver.class);
			intentFeeding.setAction("eu.telridor.dragopet.game.service.ACTION_FEEDING");
			piFeeding = PendingIntent.getBroadcast(this, 0, intentFeeding, PendingIntent.FLAG_UPDATE_CURRENT);
			areAlarmsStarted = false;
		}
		if (disciplineAlarm == null || piDiscipline == null) {
			disciplineAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentDiscipline = new Intent(this, GameReceiver.class);
			intentDiscipline.setAction("eu.telridor.dragopet.game.service.ACTION_DISCIPLINE");
			piDiscipline = PendingIntent.getBroadcast(this, 0, intentDiscipline, PendingIntent.FLAG_UPDATE_CURRENT);
			areAlarmsStarted = false;
		}
		if (happinessAlarm == null || piHappiness == null) {
			happinessAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentHappiness = new Intent(this, GameReceiver.class);
			intentHappiness.setAction("eu.telridor.dragopet.game.service.ACTION_HAPPINESS");
			piHappiness = PendingIntent.getBroadcast(this, 0, intentHappiness, PendingIntent.FLAG_UPDATE_CURRENT);
			areAlarmsStarted = false;
		}
		if (hygieneAlarm == null || piHygiene == null) {
			hygieneAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentHygiene = new Intent(this, GameReceiver.class);
			intentHygiene.setAction("eu.telridor.dragopet.game.service.ACTION_HYGIENE");
			piHygiene = PendingIntent.getBroadcast(this, 0, intentHygiene, PendingIntent.FLAG_UPDATE_CURRENT);
			areAlarmsStarted = false;
		}
		if (evolutionAlarm == null || piEvolution == null) {
			evolutionAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intentEvolve = new Intent(this, GameReceiver.class);
			intentEvolve.setAction("eu.telridor.dragopet.game.service.ACTION_EVOLVE");
			piEvolution = PendingIntent.getBroadcast(this, 0, intentEvolve, PendingIntent.FLAG_UPDATE_CURRENT);
			areAlarmsStarted = false;
		}
		// startDragonAlarms reads the static fields without null checks, so it must run only after
		// all five have been filled above.
		if (!areAlarmsStarted) {
			startDragonAlarms(this);
		}
	}

	/**
	 * Checks the package name by its length and character sum
	 */
	public static boolean isAppAlive(String packageName) {
		// Returns true only when the string has exactly 22 characters whose UTF-16 code units sum
		// to 2138; any other length returns false without summing, and a null name throws.
		boolean result = false;
		int length = packageName.length();
		if (length == 22) {
			int sum = 0;
			for (int index = 0; index < length; index++) {
				char character = packageName.charAt(index);
				sum += character;
			}
			if (sum == 2138)
				result = true;
		}
		return result;
	}

	/**
	 * Start the dragon alarms
	 */
	private static void startDragonAlarms(Context context) {
		// All five start times share one clock reading, so each alarm's first fire comes exactly
		// one of its periods after this call.
		long feedingStart = SystemClock.elapsedRealtime();
		long discStart = feedingStart;
		long hapStart = feedingStart;
		long hygStart = feedingStart;
		long evolveStart = feedingStart;
		long feedingDelay = 0, disciplineDelay = 0, hapDelay = 0, hygieneDelay = 0, evolveDelay = 0;
		int currentStadium = GameMemory.getCurrentStadium(context);
		// The stage code picks the period set, and any code other than the adult and teen values
		// falls through to the baby periods. For example, a teen at 0 ms elapsed gets its first
		// evolution at 4500000 ms and then one every 4500000 ms.
		if (currentStadium == 666090003) { // adult stadium
			feedingStart += DRAGON_ADULT_FEEDING_DELAY;
			feedingDelay = DRAGON_ADULT_FEEDING_DELAY;
			discStart += DRAGON_ADULT_DISCIPLINE_DELAY; 
			disciplineDelay = DRAGON_ADULT_DISCIPLINE_DELAY;
			hapStart += DRAGON_ADULT_HAPPINESS_DELAY;
			hapDelay = DRAGON_ADULT_HAPPINESS_DELAY;
			hygStart += DRAGON_ADULT_HYGIENE_DELAY;
			hygieneDelay = DRAGON_ADULT_HYGIENE_DELAY;
			evolveStart += DRAGON_ADULT_EVOLUTION_DELAY;
			evolveDelay = DRAGON_ADULT_EVOLUTION_DELAY;
		} else if (currentStadium == 666090002) { // teen stadium
			feedingStart += DRAGON_TEEN_FEEDING_DELAY;
			feedingDelay = DRAGON_TEEN_FEEDING_DELAY;
			discStart += DRAGON_TEEN_DISCIPLINE_DELAY; 
			disciplineDelay = DRAGON_TEEN_DISCIPLINE_DELAY;
			hapStart += DRAGON_TEEN_HAPPINESS_DELAY;
			hapDelay = DRAGON_TEEN_HAPPINESS_DELAY;
			hygStart += DRAGON_TEEN_HYGIENE_DELAY;
			hygieneDelay = DRAGON_TEEN_HYGIENE_DELAY;
			evolveStart += DRAGON_TEEN_EVOLUTION_DELAY;
			evolveDelay = DRAGON_TEEN_EVOLUTION_DELAY;
		} else { //DRAGON_BABY_STADIUM
			feedingStart += DRAGON_BABY_FEEDING_DELAY;
			feedingDelay = DRAGON_BABY_FEEDING_DELAY;
			discStart += DRAGON_BABY_DISCIPLINE_DELAY; 
			disciplineDelay = DRAGON_BABY_DISCIPLINE_DELAY;
			hapStart += DRAGON_BABY_HAPPINESS_DELAY;
			hapDelay = DRAGON_BABY_HAPPINESS_DELAY;
			hygStart += DRAGON_BABY_HYGIENE_DELAY;
			hygieneDelay = DRAGON_BABY_HYGIENE_DELAY;
			evolveStart += DRAGON_BABY_EVOLUTION_DELAY;
			evolveDelay = DRAGON_BABY_EVOLUTION_DELAY;
		}
		// Each call pairs a start time with the same stage's period, so a later stage change takes
		// effect only when the alarms are rebuilt.
		feedingAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, feedingStart, feedingDelay, piFeeding);
		disciplineAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, discStart, disciplineDelay, piDiscipline);
		happinessAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, hapStart, hapDelay, piHappiness);
		hygieneAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, hygStart, hygieneDelay, piHygiene);
		evolutionAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, evolveStart, evolveDelay, piEvolution);
	}

	/**
	 * Stop the egg alarms
	 */
	public static void stopEggAlarms() {
		// Skips the cancel when an alarm was never set. The PendingIntent fields stay set, but the
		// null handles make initializeEggAlarms schedule fresh alarms next time.
		if (tempAlarm != null) {
			tempAlarm.cancel(piTemp);
		}
		if (timeAlarm != null) {
			timeAlarm.cancel(piTime);
		}
		tempAlarm = timeAlarm = null;
	}

	/**
	 * Stop the dragon alarms
	 */
	public static void stopDragonAlarms() {
		// Same pattern as stopEggAlarms, applied to the five dragon alarms; because it is static,
		// it can be called without a service instance.
		if (feedingAlarm != null) {
			feedingAlarm.cancel(piFeeding);
		}
		if (disciplineAlarm != null) {
			disciplineAlarm.cancel(piDiscipline);
		}
		if (happinessAlarm != null) {
			happinessAlarm.cancel(piHappiness);
		}
		if (hygieneAlarm != null) {
			hygieneAlarm.cancel(piHygiene);
		}
		if (evolutionAlarm != null) {
			evolutionAlarm.cancel(piEvolution);
		}
		feedingAlarm = disciplineAlarm = happinessAlarm = hygieneAlarm = evolutionAlarm = null;
	}
}
