package eu.telridor.dragopet.thread;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.activity.EvolutionActivity;
import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.game.Game;
import eu.telridor.dragopet.game.World;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.papayas.Achievement;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.SleepTime;
import eu.telridor.dragopet.view.DelayedButton;

import java.util.Random;

/**
 * Each tick runs on the Looper of the thread that built the Handler below, not on a thread of its
 * own; run() re-posts itself to keep ticking.
 */
public class DragonThread implements Runnable {

    public static final int DRAGON_THREAD_DELAY = 5000;

    public static final String TAG = "DragonThread";

    // Is the thread running?
    private volatile boolean isRunning = false;

    /**
     * Handler() binds to the creating thread's Looper, so the constructor must be called on a
     * thread that has one.
     */
    private final Handler handler = new Handler();

    // Main activity reference
    private DragonPetActivity activity = null;

    // Reference of the dragon
    private Dragon dragon = null;

    // Reference of the world
    private World world = null;

    // Reference of the game
    private Game game = null;

    // Sleep time
    private SleepTime sleepTime = null;

    /**
     * Steps through 0..6, one step per tick; makeAction picks sounds and sleep by this value, so
     * the pattern repeats every seven ticks.
     */
    private int iterationAction = 0;  // Current action

    private int batons;

    private boolean isSick;

    private boolean evolution = false;

    private EvolutionRunnable evolutionRunnable = null;

    private int delayTime;

    private float soundVolume;

    /**
     * Constructor.
     *
     * @param activity GUI activity
     */
    public DragonThread(DragonPetActivity activity) {
        this.activity = activity;

        // Get night time from preferences
        String nightTimeString = GameSettings.getNightTime(activity.getApplicationContext());
        sleepTime = new SleepTime(nightTimeString);
    }

    /**
     * Constructor.
     *
     * @param activity GUI activity
     */
    public DragonThread(DragonPetActivity activity, World world) {
        this.activity = activity;
        this.world = world;

        // Get night time from preferences
        String nightTimeString = GameSettings.getNightTime(activity.getApplicationContext());
        sleepTime = new SleepTime(nightTimeString);
    }

    /**
     * Start all processes.
     */
    public void start(int startDelay, int delayTime) {
        // A second start() while running is ignored, so there is never a second chain of callbacks
        // ticking at twice the rate.
        if (!isRunning) {
            isRunning = true;
            // Start running the runnable after "delay" milliseconds
            this.delayTime = delayTime;
           // Only the first tick waits startDelay; every later tick waits delayTime.
           handler.postDelayed(this, startDelay);
            // Get volume from preferences
            soundVolume = GameSettings.getSoundValue(activity.getApplicationContext());
            // A negative stored volume falls back to 0.75.
            if (soundVolume < 0) {
                soundVolume = 0.75f;
            }
        }
    }

    /**
     * Stop all processes.
     */
    public void stop() {
        // run() checks this flag before re-posting, so clearing it ends the chain even if a tick
        // is in progress.
        isRunning = false;
        // Remove the runnable from the handler
        handler.removeCallbacks(this);
        // A pending evolution launch is dropped too; the next start schedules it again.
        handler.removeCallbacks(evolutionRunnable);
        evolutionRunnable = null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        // A NullPointerException ends the current tick early but does not stop the loop. Until
        // setDragon is called, execute always reaches dragon.getEvolveFactor() with a null dragon
        // and lands here.
        try {
            execute();
        } catch (NullPointerException e) {
        }
        // Run this threadagain after "delay" milliseconds
        if (isRunning) {
            // The next tick is posted before the evolution check, so the evolution branch has to
            // remove it again.
            handler.postDelayed(this, delayTime);
        }
        // Check if evolution is needed
        if (evolution) {
            // This ends the loop for good: isRunning stays true, so start() will not post it
            // again.
            handler.removeCallbacks(this);
            // Created once per start, so only one EvolutionActivity launch is scheduled at a time.
            if (evolutionRunnable == null) {
                evolutionRunnable = new EvolutionRunnable();
                handler.postDelayed(evolutionRunnable, 10000);
            }
            // Cleared only locally; updateAttributes reloads the stored flags on every tick.
            evolution = false;
        }
    }

    /**
     * Business code.
     */
    protected void execute() {
        // Attributes are read fresh each tick, so progress bars and achievements follow stored
        // values.
        DragonAttributes dat = GameMemory.getDragonAttributes(activity.getApplicationContext());

        // Update internal attributes
        updateAttributes();

        // Update progress bars
        updateProgressBars(dat);

        // Validade achievements (days)
        validateStatsAchievements(dat);

        // Check if dragon is sick and injection button must appear
        if (isSick) {
            checkSyringeButton();
        }

        // Make action once dragon, world and game are set
        if ((dragon != null) && (world != null) && (game != null)) {
            // Check current world mode (night of day)
            boolean isNight = checkNightTime();

            // Make strange sound
            makeHalloweenSound(isNight);

            // Check the necessity of update the shit count
            if (batons != game.getBatonCounter()) {
                // Adds at most one shit per tick, and only when the stored count is higher. A
                // stored 5 against a counter of 3 needs two ticks, assuming each addShit raises
                // the counter by one.
                if (batons > game.getBatonCounter()) {
                    game.addShit();
                }
            }

            // Make the action
            makeAction();
        }

        // Check evolution
        float evolveFactor = GameMemory.getDragonEvolveFactor(activity.getApplicationContext());
        // Rescales only when the stored factor differs from the dragon's current one.
        if (dragon.getEvolveFactor() != evolveFactor) {
            dragon.updateScale(evolveFactor);
        }
    }

    private void makeHalloweenSound(boolean isNight) {
        // Reseeded from the clock on every call. At night each of the two sounds has a 1 in 13
        // chance per tick; by day it is 1 in 25.
        Random random = new Random(System.currentTimeMillis());
        int randomValue;
        if (isNight) {
            randomValue = random.nextInt(13);
        } else {
            randomValue = random.nextInt(25);
        }
        if (randomValue == 5) {
            // Sound failures are swallowed so they never end the tick.
            try {
                DPApp.getSoundOwl().play(soundVolume);
            } catch (Exception e) {
            }
        }
        if (randomValue == 11) {
            try {
                DPApp.getSoundWolf().play(soundVolume);
            } catch (Exception e) {
            }
        }
    }

    private void updateProgressBars(DragonAttributes dat) {
        activity.updateFeedingView(dat.feeding);
        activity.updateDisciplineView(dat.discipline);
        activity.updateHappinessView(dat.happiness);
        activity.updateHygieneView(dat.hygiene);
    }

    private void updateAttributes() {
        // Reloaded every tick, so values changed elsewhere take effect at the next tick.
        batons = GameMemory.getIntValue(activity.getApplicationContext(), "6fg9bf7b58nm");
        isSick = GameMemory.getBooleanValue(activity.getApplicationContext(), "7s6fg7sgbfn8f");
        evolution = GameMemory.getBooleanValue(activity.getApplicationContext(), "561313t020");
        // Evolution starts if either stored flag is set.
        if (!evolution) {
            evolution = GameMemory.getBooleanValue(activity.getApplicationContext(), "561313ev021");
        }
    }

    private void validateStatsAchievements(DragonAttributes dat) {
        boolean ac1Day = GameMemory.getOneTimeBoolean(activity.getApplicationContext(), "302055acs01");
        boolean ac3Day = GameMemory.getOneTimeBoolean(activity.getApplicationContext(), "302055acs02");
        boolean ac7Day = GameMemory.getOneTimeBoolean(activity.getApplicationContext(), "302055acs03");
        // Once all three one-time flags are true, the timestamp is never read or reset again.
        if (!(ac1Day && ac3Day && ac7Day)) {
            // Some achievements are still locked
            long timeAc = GameMemory.getLongValue(activity.getApplicationContext(), "3020acsct00");
            // Compute elapsed time
            long time = System.currentTimeMillis();
            // 86400000 ms is one day. 86400000 * 7 = 604800000 still fits in an int, so the
            // thresholds do not overflow.
            long diff = time - timeAc;
            // Only one branch runs per tick, longest span first. The timestamp is reset by low
            // stats only when no threshold was passed on that tick.
            if (diff > (86400000 * 7) && !ac7Day) {
                Achievement.unlockAchievement(activity.getApplicationContext(), DPVersion.AID_7DAY);
            } else if (diff > (86400000 * 3) && !ac3Day) {
                Achievement.unlockAchievement(activity.getApplicationContext(), DPVersion.AID_3DAY);
            } else if (diff > (86400000) && !ac1Day) {
                Achievement.unlockAchievement(activity.getApplicationContext(), DPVersion.AID_1DAY);
            } else if (dat.feeding < 60 || dat.discipline < 60 || dat.happiness < 60 || dat.hygiene < 60) {
                // Low stats reset the achievement timestamp
                GameMemory.saveLongValue(activity.getApplicationContext(), "3020acsct00", time);
            }
        }
    }

    private void checkSyringeButton() {
        // Check diference between actual time and last injection
        long lastInjectionTime = GameMemory.getInjectionTime(activity.getApplicationContext());
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour since the last injection.
        if ((now - lastInjectionTime) >= 3600000) {
            // Check if controls are enabled
            if (activity.getButtonsManager().enabled()) {
                activity.getSyringeButton().enable();
            }
        }
    }

    /**
     * Check if it is night time.
     *
     * @return a boolean with the response
     */
    public boolean checkNightTime() {
        // Also sets the world mode, so the world stays in step with the value returned.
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

    /**
     * Applied when it is night time in the world.
     */
    private void makeNightMode() {
        // makeAction reads the mode back through isNight().
        world.setDayMode(true);
    }

    /**
     * Applied when it is day time in the world.
     */
    private void makeDayMode() {
        world.setDayMode(false);
    }

    /**
     * Choose random action.
     *
     * @throws NullPointerException
     */
    private void makeAction() throws NullPointerException {
        // Check the current world mode
        boolean night = world.isNight();
        // By day a sleeping dragon is woken on every tick.
        if (!night) {
            if (dragon.isSleeping()) {
                dragon.awake();
            }
        } else {
            if (dragon.isSleeping()) {
                // Check some strange action
                if ((iterationAction == 0) || (iterationAction == 3)) {
                    DPApp.getSoundNight().play(soundVolume);
                } else if ((iterationAction == 2) || (iterationAction == 5)) {
                    DPApp.getSoundSnoring().play(soundVolume);
                }
            } else {
                if ((iterationAction == 0) || (iterationAction == 3)) {
                    DPApp.getSoundNight().play(soundVolume);
                } else if ((iterationAction == 2) || (iterationAction == 5)) {
                    DPApp.getSoundYawning().play(soundVolume);
                } else if (iterationAction == 6) {
                    // Check if controls are enabled
                    if (activity.getButtonsManager().enabled()) {
                        // Make dragon sleep
                        dragon.putSleep();
                    } else {
                        // Offsets the increment below, so step 6 is retried next tick until
                        // controls are enabled.
                        iterationAction--;
                    }
                }
            }
        }
        // Sneezing uses steps 1 and 4, which the night sounds never use, and it runs by day or
        // night. A sleeping dragon only gets the syringe button shown.
        if (isSick && ((iterationAction == 1) || (iterationAction == 4))) {
            // Check if dragon is sick
            if (!dragon.isSleeping()) {
                DPApp.getSoundSneezing().play(soundVolume);
                dragon.playPunishmentAnimation();
            }
            // Check injection button
            DelayedButton syringeButton = activity.getSyringeButton();
            if (syringeButton.getVisibility() != View.VISIBLE) {
                syringeButton.setVisibility(View.VISIBLE);
            }
        }
        iterationAction++;
        // Wraps after step 6, giving a seven-tick cycle.
        if (iterationAction == 7) {
            iterationAction = 0;
        }
    }

    /**
     * Set the dragon reference.
     *
     * @param dragon
     */
    public void setDragon(Dragon dragon) {
        // Can be set after start(). The action block in execute waits until dragon, world and game
        // are all non-null.
        this.dragon = dragon;
    }

    /**
     * Set the world reference.
     *
     * @param world
     */
    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * Set the game reference.
     *
     * @param game
     */
    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * Execute evolution behavior.
     *
     */
    class EvolutionRunnable implements Runnable {

        @Override
        public void run() {
            // Check if activity is alive
            if (activity != null) {
                Intent intent = new Intent(activity.getApplicationContext(), EvolutionActivity.class);
                activity.launchActivity(intent);
            }
        }
    }

}
