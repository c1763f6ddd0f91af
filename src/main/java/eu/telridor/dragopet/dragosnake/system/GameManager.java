/*
 * Runs one session of the snake mini-game. It builds the snake and the monster and food lists,
 * hands them with the game view to a GameThread, and owns the audio, vibration and score labels
 * that other code reads through getters. The activity calls startGame or resumeGame, which start
 * the music and the thread with the values 500 and 175. It calls stopGame or makeGameOver to pause
 * the music and stop the thread; makeGameOver also asks the activity to show the end dialog.
 * Steering comes from touches on the controls layout. The touch listener sets turning flags, and a
 * background thread turns those flags into angle changes sent to GameThread every 50 ms.
 */
package eu.telridor.dragopet.dragosnake.system;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.dragosnake.activity.DragoSnakeActivity;
import eu.telridor.dragopet.dragosnake.view.GameView;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.sfx.Sound;
import eu.telridor.dragopet.utilities.VibratorController;

import java.util.ArrayList;

public class GameManager {

    public static final String TAG = "GameManager";

    private DragoSnakeActivity activity = null;

    private GameView gameView = null;
    private DragoSnake snake = null;
    /**
     * These lists are shared by reference with GameThread and returned by the getters, so all of
     * them see the same contents. The constructor replaces these first lists before the thread is
     * built.
     */
    private ArrayList<Cell> monsters = new ArrayList<Cell>();
    private ArrayList<Cell> food = new ArrayList<Cell>();
    private GameThread gameThread = null;
    private VibratorController vibrator = null;

    private TextView textScore = null;
    private TextView textRound = null;
    private TextView textCollected = null;
    private Button buttonLeft = null;
    private Button buttonRight = null;
    private RelativeLayout buttonsLayout = null;

    /**
     * Background loop that changes angle while turning is true. startTurningThread keeps at most
     * one of these alive at a time.
     */
    private Thread turningThread = null;
    private boolean turningLeft = false;
    private boolean turningRight = false;
    /**
     * turning is volatile because the touch handler on the UI thread writes it, and the turning
     * thread polls it to end its loop. The two direction flags are plain fields that the same loop
     * reads on each step.
     */
    private volatile boolean turning = false;
    /**
     * Heading sent to GameThread. Each 50 ms step adds 0.015 for left or subtracts it for right,
     * so holding one side for one second (20 steps) moves it by 0.3.
     */
    private float angle = 0.5f;

    private float musicVolume;
    private float soundVolume;
    private AndroidAudio audio = null;
    private Music gameMusic = null;

    private Sound soundEat;
    private Sound soundBreath;
    private Sound soundRoar;

    public GameManager(final DragoSnakeActivity activity, RelativeLayout gameLayout) {
        this.activity = activity;

        gameView = (GameView)gameLayout.findViewById(R.id.gameView);
        gameView.init(activity.getApplicationContext());
        gameView.setController(this);

        snake = new DragoSnake();
        monsters = new ArrayList<Cell>();
        food = new ArrayList<Cell>();

        vibrator = new VibratorController(activity.getApplicationContext());

        // Both volumes fall back to 0.75 when the stored value is negative.
        musicVolume = GameSettings.getMusicValue(activity.getApplicationContext());
        if (musicVolume < 0) {
            musicVolume = 0.75f;
        }

        soundVolume = GameSettings.getSoundValue(activity.getApplicationContext());
        if (soundVolume < 0) {
            soundVolume = 0.75f;
        }

        // Unlike the menu, this always uses the shared instance from DPApp, loading it first if
        // needed.
        if (DPApp.getAudio() == null) {
            DPApp.loadAudio(activity);
        }
        audio = DPApp.getAudio();

        loadSounds(audio);

        // GameThread gets the same snake and lists, so its changes show through getSnake,
        // getMonsters and getFood.
        gameThread = new GameThread(this, gameView, snake, monsters, food);

        textScore = (TextView)gameLayout.findViewById(R.id.scoreText);
        textRound = (TextView)gameLayout.findViewById(R.id.roundText);
        textCollected = (TextView)gameLayout.findViewById(R.id.collectedText);

        buttonLeft = (Button)gameLayout.findViewById(R.id.turnLeftButton);
        buttonRight = (Button)gameLayout.findViewById(R.id.turnRightButton);
        buttonsLayout = (RelativeLayout)gameLayout.findViewById(R.id.controllersLayout);

        // touch the left half of the layout to turn left,
        // the right half to turn right
        buttonsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int pointers = event.getPointerCount();
                // Both limits are half the width, so a touch exactly at the middle counts as left.
                // On a 400-pixel-wide layout, x=200 turns left and x=201 turns right.
                float sideLeft = v.getWidth()/2f;
                float sideRight = v.getWidth()/2f;

                // Events with two or more pointers change nothing but are still consumed, because
                // the method returns true.
                if (pointers == 1) { // one finger is touching the screen only
                    float touchX = event.getX();
                    // A new touch sets turning before the thread starts, so the thread's while
                    // loop runs. The pressed and normal backgrounds are swapped only when the side
                    // changes.
                    if (action == MotionEvent.ACTION_DOWN) { // initial touch of layout
                        turning = true;
                        if (touchX <= sideLeft) { // user touched the left side of layout
                            if (!turningLeft) {
                                buttonLeft.setBackgroundResource(R.drawable.button_red_pressed);
                                buttonRight.setBackgroundResource(R.drawable.button_red_normal);
                            }
                            turningLeft = true;
                            turningRight = false;
                            // thread is started at button touch
                            startTurningThread();
                        } else if (touchX >= sideRight) { // user touched the right side of layout
                            if (!turningRight) {
                                buttonRight.setBackgroundResource(R.drawable.button_red_pressed);
                                buttonLeft.setBackgroundResource(R.drawable.button_red_normal);
                            }
                            turningLeft = false;
                            turningRight = true;
                            // thread is started at button touch
                            startTurningThread();

                            buttonLeft.setBackgroundResource(R.drawable.button_red_normal);
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) { // touch over the layout
                        if (touchX <= sideLeft) { // user touched the left side of layout
                            if (!turningLeft) {
                                buttonLeft.setBackgroundResource(R.drawable.button_red_pressed);
                                buttonRight.setBackgroundResource(R.drawable.button_red_normal);
                            }
                            turningLeft = true;
                            turningRight = false;
                            buttonLeft.setBackgroundResource(R.drawable.button_red_pressed);
                        } else if (touchX >= sideRight) { // user touched the right side of layout
                            if (!turningRight) {
                                buttonRight.setBackgroundResource(R.drawable.button_red_pressed);
                                buttonLeft.setBackgroundResource(R.drawable.button_red_normal);
                            }
                            turningLeft = false;
                            turningRight = true;

                            buttonLeft.setBackgroundResource(R.drawable.button_red_normal);
                        }
                    } else { // finger is up (no turning)
                        buttonRight.setBackgroundResource(R.drawable.button_red_normal);
                        buttonLeft.setBackgroundResource(R.drawable.button_red_normal);
                        turning = false;
                    }
                }

                // Returning true claims the gesture, so the later MOVE and UP events of the same
                // touch reach this listener.
                return true;
            }
        });
    }

    /**
     * Creates and starts a new thread unless the previous one still runs; that one, seeing turning
     * set again, goes on. It keeps updating the angle until turning becomes false.
     */
    private void startTurningThread() {
        if (turningThread != null && turningThread.isAlive()) {
            return;
        }
        turningThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (turning) {
                        if (turningLeft) {
                            angle += 0.015f;
                        } else if (turningRight) {
                            angle -= 0.015f;
                        }
                        gameThread.updateAngle(angle);
                        // wait for next time...
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (NullPointerException ex) {
                    // ignore for the moment
                }
            }
        });
        if (turningThread != null && !turningThread.isAlive()) {
            turningThread.start();
        }
    }

    /**
     * If audio is null, the first newSound throws and the exception is caught. All three sounds
     * then stay null, and their getters return null.
     */
    private void loadSounds(AndroidAudio audio) {
        try {
            // load sounds
            soundEat = audio.newSound("sounds/dragosnake/dragosnake_eat.mp3");
            soundBreath = audio.newSound("sounds/dragosnake/dragosnake_breath.mp3");
            soundRoar = audio.newSound("sounds/teen/sound_discipline.mp3");
        } catch (NullPointerException ex) {
            // Ignore this error for the moment
        }
    }

    public DragoSnake getSnake() {
        return snake;
    }

    public ArrayList<Cell> getMonsters() {
        return monsters;
    }

    public ArrayList<Cell> getFood() {
        return food;
    }

    /**
     * Reuses the track cached in DPApp through getMusic3, so repeated resumes do not reload the
     * file. Under 0.02 nothing plays and gameMusic keeps its previous value.
     */
    public void resumeMusic() {
        try {
            if (musicVolume >= 0.02f) {
                if (DPApp.getMusic3() == null) {
                    try {
                        if (audio != null) {
                            gameMusic = audio.newMusic("music" + "/" + "music_3.mp3");
                            gameMusic.setLooping(true);
                            DPApp.setMusic3(gameMusic);
                        }
                    } catch (RuntimeException ex) {
                        // Ignore
                    }
                } else {
                    gameMusic = DPApp.getMusic3();
                }
                gameMusic.setVolume(musicVolume);
                gameMusic.play();
            }
        } catch (NullPointerException ex) {
            // Ignore this error
        }
    }

    /**
     * Resets the thread's stats before starting. resumeGame skips that step and continues with the
     * current stats.
     */
    public void startGame() {
        resumeMusic();

        gameThread.restartStats();
        gameThread.start(activity.getApplicationContext(), 500, 175);
    }

    public void resumeGame() {
        resumeMusic();
        gameThread.start(activity.getApplicationContext(), 500, 175);
    }

    /**
     * Pauses the music and stops the thread before asking for the end dialog, so the dialog
     * appears over a game that has stopped.
     */
    public void makeGameOver() {
        if (gameMusic != null) {
            if (gameMusic.isPlaying()) {
                gameMusic.pause();
            }
        }

        gameThread.stop();

        activity.showEndDialog();
    }

    public void stopGame() {
        if (gameMusic != null) {
            if (gameMusic.isPlaying()) {
                gameMusic.pause();
            }
        }
        gameThread.stop();
    }

    /**
     * Only the game view is released here; the music, sounds and vibrator are not touched.
     */
    public void cleanUp() {
        if (gameView != null) {
            gameView.cleanUp();
        }
    }

    public boolean isGameOver() {
        return gameThread.isGameOver();
    }

    public TextView getTextScore() {
        return textScore;
    }

    public void setTextScore(TextView textScore) {
        this.textScore = textScore;
    }

    public TextView getTextRound() {
        return textRound;
    }

    public void setTextRound(TextView textRound) {
        this.textRound = textRound;
    }

    public TextView getTextCollected() {
        return textCollected;
    }

    /**
     * Sets the label returned by getTextCollected.
     */
    public void setCollected(TextView textCollected) {
        this.textCollected = textCollected;
    }

    public GameThread getGameThread() {
        return gameThread;
    }

    public VibratorController getVibrator() {
        return vibrator;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    /**
     * Each sound getter returns null if loadSounds could not create the sounds.
     */
    public Sound getSoundEat() {
        return soundEat;
    }

    public Sound getSoundBreath() {
        return soundBreath;
    }

    public Sound getSoundRoar() {
        return soundRoar;
    }
}
