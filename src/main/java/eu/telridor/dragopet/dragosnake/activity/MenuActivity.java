/*
 * Shows the mini-game's menu screen, plays looping menu music, and sends its four buttons to the
 * game, the leaderboard, the achievements screen or back to the pet screen. onCreate reads the
 * stored music volume, gets the audio object and starts the music, and only then wires the
 * buttons. onResume and onPause play and pause that same music object. The menu track is cached in
 * the application object through setMusic0, so later visits reuse it instead of loading the file
 * again. Every way out of the menu goes through launchActivity, which starts the target screen and
 * finishes this one.
 */
package eu.telridor.dragopet.dragosnake.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.papaya.social.PPYSocial;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.NetworkValidator;
import eu.telridor.dragopet.utilities.UnBinder;
import eu.telridor.dragopet.utilities.VibratorController;

public class MenuActivity extends Activity {

    /**
     * Looping menu track. It stays null when the volume is below 0.02 or loading failed, and in
     * that case onResume and onPause do nothing.
     */
    private Music gameMusic = null;
    private VibratorController vibrator = null;
    /**
     * Volume read from the settings. A negative stored value is replaced by 0.75, and any value
     * under 0.02 counts as muted.
     */
    private float musicVolume;
    private AndroidAudio audio = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DPVersion.initPPY(getApplicationContext());

        // hide the title bar; must come before setContentView
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // draw the layer to the screen
        setContentView(R.layout.dragosnake_menu_layout);

        vibrator = new VibratorController(getApplicationContext());

        musicVolume = GameSettings.getMusicValue(getApplicationContext());
        if (musicVolume < 0) {
            musicVolume = 0.75f;
        }

        // On first use the shared audio is loaded into DPApp, but this screen then works with its
        // own new AndroidAudio instance. On later visits it uses the shared one.
        if (DPApp.getAudio() == null) {
            DPApp.loadAudio(this);
            audio = new AndroidAudio(this);
        } else {
            audio = DPApp.getAudio();
        }

        try {
            // Below 0.02 nothing is loaded or played. If loading throws, gameMusic stays null, and
            // the outer catch absorbs the NullPointerException from setVolume, so the menu opens
            // silent.
            if (musicVolume >= 0.02f) {
                if (DPApp.getMusic0() == null) {
                    try {
                        if (audio != null) {
                            gameMusic = audio.newMusic("music" + "/"
                                    + "main_menu.mp3");
                            gameMusic.setLooping(true);
                            DPApp.setMusic0(gameMusic);
                        }
                    } catch (RuntimeException ex) {
                        // Ignore
                    }
                } else {
                    gameMusic = DPApp.getMusic0();
                }
                gameMusic.setVolume(musicVolume);
                gameMusic.play();
            }
        } catch (NullPointerException ex) {
            // Ignore this error
        }

        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays again only when onCreate set up a track and the volume is audible.
        if (gameMusic != null) {
            if (musicVolume >= 0.02f) {
                gameMusic.play();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The track is paused, not released, because the same object stays cached in DPApp for
        // reuse.
        if (gameMusic != null) {
            if (gameMusic.isPlaying()) {
                gameMusic.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (vibrator != null) {
            vibrator.cleanUp();
        }

        UnBinder.unbindReferences(this, R.id.dragosnakeMenuLayout);
    }

    @Override
    public void onBackPressed() {
        // Back gives the same vibration as the return button and goes to the pet screen instead of
        // the default back behaviour.
        vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);
        actionBackToDragonPet();
    }

    private void initComponents() {
        Button buttonStartGame = (Button)findViewById(R.id.buttonStartGame);
        buttonStartGame.setOnClickListener(listenerOnClick);
        Button buttonHighScore = (Button)findViewById(R.id.buttonHighScore);
        buttonHighScore.setOnClickListener(listenerOnClick);
        Button buttonAchievement = (Button)findViewById(R.id.buttonAchievement);
        buttonAchievement.setOnClickListener(listenerOnClick);
        Button buttonMainReturn = (Button)findViewById(R.id.buttonMainReturn);
        buttonMainReturn.setOnClickListener(listenerOnClick);
    }

    /**
     * One listener serves all four buttons. It vibrates first and then chooses by view id, so a
     * view with an unknown id only vibrates.
     */
    private View.OnClickListener listenerOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);
            if (id == R.id.buttonStartGame) {
                actionStartDragoSnake();
            } else if (id == R.id.buttonHighScore) {
                actionShowHighScore();
            } else if (id == R.id.buttonAchievement) {
                actionShowAchievements();
            } else if (id == R.id.buttonMainReturn) {
                actionBackToDragonPet();
            }
        }
    };

    private void actionShowHighScore() {
        // The last argument passes the result of the network check. The board name DPFoodCollector
        // is the same either way.
        if (NetworkValidator.checkNetworkConnection(getApplicationContext()))
            PPYSocial.showLeaderboard(getApplicationContext(), "DPFoodCollector", true);
        else
            PPYSocial.showLeaderboard(getApplicationContext(), "DPFoodCollector", false);
    }

    private void actionShowAchievements() {
        PPYSocial.showSocial(getApplicationContext(), 8);
    }

    private void actionStartDragoSnake() {
        launchActivity(getDragoSnakeActivity());
    }

    private void actionBackToDragonPet() {
        launchActivity(getDragonPetActivity());
    }

    private Intent getDragoSnakeActivity() {
        return new Intent(this, DragoSnakeActivity.class);
    }

    private Intent getDragonPetActivity() {
        return new Intent(this, DragonPetActivity.class);
    }

    /**
     * setFlags replaces any flags already on the intent. finish removes the menu, so leaving the
     * target screen does not return here.
     */
    private void launchActivity(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }
}
