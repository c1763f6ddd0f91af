package eu.telridor.dragopet.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.activity.DragonPetLoaderActivity;
import eu.telridor.dragopet.activity.EggPetActivity;
import eu.telridor.dragopet.game.Egg;
import eu.telridor.dragopet.game.World;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.sfx.Sound;
import eu.telridor.dragopet.utilities.SleepTime;
import eu.telridor.dragopet.utilities.VibratorController;

import java.util.Random;

/**
 * Same self-re-posting Handler loop as DragonThread. Ticks speed up as hatchTime falls.
 */
public class EggThread implements Runnable {

    public static final String TAG = "EggThread";

    public static final int EGG_THREAD_DELAY = 20000;

    /**
     * Floor for calculateDelayTime, so ticks never come faster than every 2.5 s.
     */
    public static final int EGG_THREAD_DELAY_MIN = 2500;

    /**
     * Must match the cases in makeRandomAction. getRandom(2) yields only 0 or 1.
     */
    public static final int AVAILABLE_HATCHING_ACTIONS = 2;

    // Is the thread running?
    private volatile boolean isRunning = false;

    private final Handler handler = new Handler();

    // Vibrator controller
    private VibratorController vibratorController = null;

    // Pet activity reference
    private EggPetActivity petActivity = null;

    // Eclosion sound
    private Sound soundHatching = null;

    // Reference of the egg processed by this thread
    private Egg egg = null;

    // Random generator
    private Random random = new Random();

    // Sleep time
    private SleepTime sleepTime = null;

    private int hatchTime;

    private int eggTemp;

    private int delayTime;

    // World reference
    private World world = null;

    // Context
    private Context context = null;

    // Sound volume
    private float soundVolume;

    /**
     * Constructor.
     *
     * @param petActivity EggPetActivity reference
     * @param soundHatching Sound reference
     * @param soundVolume Volume level
     */
    public EggThread(EggPetActivity petActivity, Sound soundHatching, float soundVolume) {
        this.soundHatching = soundHatching;
        this.soundVolume = soundVolume;
        this.petActivity = petActivity;
    }

    /**
     * Start all processes.
     *
     * @param context Application context
     * @param world World reference
     * @param egg Egg reference
     * @param startDelay Delay of the run thread
     */
    public void start(Context context, World world, Egg egg, int startDelay) {
        // Repeated start() calls while running are ignored, which also keeps the first context,
        // world and egg.
        if (!isRunning) {
            this.context = context;
            this.egg = egg;
            this.world = world;
            // Get night time from preferences
            String value = GameSettings.getNightTime(context);
            sleepTime = new SleepTime(value);
            // Start Vibrator controller
            vibratorController = new VibratorController(context);
            isRunning = true;
            // Start running the runnable after "delay" milliseconds
            handler.postDelayed(this, startDelay);
        }
    }

    /**
     * Calculate delay time.
     */
    public int calculateDelayTime(int hatchTime) {
        int delayTimeResult = 0;
        // Scales linearly from 60. For example, hatchTime 60 gives 20000 ms, 30 gives 10000 ms,
        // and 6 gives 2000 ms, which is raised to 2500 ms. Zero or negative values also give 2500
        // ms.
        float multiplier = (float) hatchTime / DragoPetService.EGG_HATCH_TIME;
        delayTimeResult = Math.round((float) EGG_THREAD_DELAY * multiplier);
        if (delayTimeResult < EGG_THREAD_DELAY_MIN) {
            delayTimeResult = EGG_THREAD_DELAY_MIN;
        }
        return delayTimeResult;
    }

    /**
     * Stop all processes.
     */
    public void stop() {
        isRunning = false;
        // Remove the runnable from the handler
        handler.removeCallbacks(this);
    }

    /**
     * Check if the handler is running.
     *
     * @return a boolean value
     */
    public boolean isRunning() {
        return isRunning;
    }

    public void checkMemory() {
    }

    public void checkMemory(String txt) {
    }

    @Override
    public void run() {
        // A NullPointerException skips the rest of the tick. If it happens before hatchTime is
        // first read, hatchTime is still 0 and the hatch branch below is taken.
        try {
            // Get hatching time
            hatchTime = GameMemory.getHatchTimeAttribute(petActivity.getApplicationContext());
            // Get egg temperature
            eggTemp = GameMemory.getTemperatureAttribute(petActivity.getApplicationContext());
            // Update activity views
            petActivity.updateHatchTimeView(hatchTime);
            petActivity.updateTemperatureView(eggTemp);
            execute();
        } catch (NullPointerException e) {
        }
        // Run this thread again if isRunning = true after "delay" milliseconds
        if (isRunning) {
            delayTime = calculateDelayTime(hatchTime);
            handler.postDelayed(this, delayTime);
            // At hatchTime 1 or less, the tick just posted is removed and hatching is scheduled
            // 7500 ms later. isRunning stays true, so start() cannot resume the loop.
            if (hatchTime <= 1) {
                // Remove this runnable
                handler.removeCallbacks(this);
                // Create runnable if needed
                if (hatchRunnable == null) {
                    // Created once, so only one launch is ever scheduled.
                    hatchRunnable = new HatchRunnable();
                    // Start hatchRunnable delayed
                    handler.postDelayed(hatchRunnable, 7500);
                }
            }
        }
    }

    private HatchRunnable hatchRunnable = null;

    private class HatchRunnable implements Runnable {

        public static final String TAG = "HatchRunnable";

        public HatchRunnable() {
        }

        @Override
        public void run() {
            // Checked at fire time, because the activity may have closed during the 7500 ms wait.
            if (EggPetActivity.isAlive) {
                // The context is the EggPetActivity
                EggPetActivity activity = (EggPetActivity) context;
                // Save timestamp
                GameMemory.saveLongValue(context, "3020acsct00", System.currentTimeMillis());
                // Go to dragon loader
                Intent intent = new Intent(context, DragonPetLoaderActivity.class);
                activity.launchActivity(intent);

            }
        }
    }

    /**
     * Business code.
     */
    protected void execute() {
        // Update scale
        egg.updateScale(hatchTime);

        // Run idle animation
        egg.getEggModel().play("stand", false);

        // Check current world mode (night or day)
        boolean isNight = checkNightTime();

        // Make strange sound
        makeHalloweenSound(isNight);

        // It is a new iteration, do something...
        if (hatchTime < 10) {
            // Vibrador!
            vibratePattern(VibratorController.pattern3, -1);
            // Check if model should be updated
            if ((hatchTime == 9) && (egg.getStadium() != Egg.STADIUM_3)) {
                // Make special sound
                try {
                    // soundHatching may be null. The catch lets the morph below still run.
                    soundHatching.play(soundVolume);
                } catch (NullPointerException e) {
                    // soundHatching is not defined
                }
                // Update model
                egg.morph(Egg.STADIUM_3);
            } else {
                // Check random sound
                int randomValue = getRandom(4);
                // A 1 in 4 chance per tick.
                if (randomValue == 1) {
                    // Wiggle sound :)
                    try {
                        soundHatching.play(soundVolume);
                    } catch (NullPointerException e) {
                        // soundHatching is not defined
                    }
                }
            }
        } else if (hatchTime < 30) {
            // The stage check stops a repeated 29 from replaying the sound and morph.
            if ((hatchTime == 29) && (egg.getStadium() != Egg.STADIUM_2)) {
                // Make special sound
                try {
                    soundHatching.play(soundVolume);
                } catch (NullPointerException e) {
                    // soundHatching is not defined
                }
                // Update model
                egg.morph(Egg.STADIUM_2);
            }
            // Do something :)
            int randomValue = getRandom(AVAILABLE_HATCHING_ACTIONS);
            // From 10 to 29 a random action plays each tick. Under 10 the pattern vibrates every
            // tick; at 30 and above there is only a short vibration.
            makeRandomAction(randomValue);
        } else {
            // Vibrador!
            vibrate(75);
        }
    }

    /**
     * Check if it is night time.
     *
     * @return a boolean with the response
     */
    public boolean checkNightTime() {
        boolean night = SleepTime.isNight(sleepTime);
        if (night) {
            // It is night.
            makeNightMode();
        } else {
            // It is day.
            makeDayMode();
        }
        return night;
    }

    private void makeHalloweenSound(boolean isNight) {
        // Reseeded per call. At night each of the two sounds has a 1 in 13 chance; by day it is 1
        // in 25.
        Random random = new Random(System.currentTimeMillis());
        int randomValue;
        if (isNight) {
            randomValue = random.nextInt(13);
        } else {
            randomValue = random.nextInt(25);
        }
        if (randomValue == 5) {
            try {
                DPApp.getSoundOwl().play(soundVolume);
            } catch (Exception e) {
                // Invalid sound reference!
            }
        }
        if (randomValue == 11) {
            try {
                DPApp.getSoundWolf().play(soundVolume);
            } catch (Exception e) {
                // Invalid sound reference!
            }
        }
    }

    /**
     * Applied when it is night time in the world.
     */
    private void makeNightMode() {
        // True means night, as in DragonThread.
        world.setDayMode(true);
    }

    /**
     * Applied when it is day time in the world.
     */
    private void makeDayMode() {
        world.setDayMode(false);
    }

    /**
     * Make random action.
     *
     * @param actionNumber Number of action (0, 1)
     */
    public void makeRandomAction(int actionNumber) {
        // Values other than 0 and 1 do nothing.
        switch (actionNumber) {
            case 0:
                vibrate(50);
                break;
            case 1:
                vibratePattern(VibratorController.pattern2, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Random value generator between 0 and value.
     *
     * @param value Max integer value
     * @return The random value
     */
    public int getRandom(int value) {
        // Range is 0 inclusive to value exclusive. Random.nextInt throws IllegalArgumentException
        // unless value is positive.
        return random.nextInt(value);
    }

    /**
     * Make the Droid vibrate.
     *
     * @param value Millis time
     */
    public void vibrate(int value) {
        vibratorController.vibrate(value);
    }

    /**
     * Make the Droid vibrate with some pattern.
     *
     * @param pattern Pattern
     * @param repeat Repeat value (-1 means no repeat)
     */
    public void vibratePattern(long[] pattern, int repeat) {
        vibratorController.startVibrating(pattern, repeat);
    }

    /**
     * Returns the hatch time value (processed).
     * @return
     */
    public int getHatchTime() {
        // The value last read in run(), or 0 before the first tick.
        return hatchTime;
    }

}
