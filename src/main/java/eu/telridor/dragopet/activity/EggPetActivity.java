/*
 * Runs the egg screen: a 3D scene with the egg and an optional oven or fan model, hatch-time and
 * temperature bars, an ad banner, a screenshot button and zoom buttons. onCreate reads screen
 * metrics, volumes and stored flags and wires up the views; onResume starts a fresh EggThread and
 * the music, and onPause stops that thread and releases the scene objects that initScene builds.
 * The temperature buttons only flip the stored oven and fan flags and raise load requests, which
 * updateScene serves one model per frame. updateScene also schedules the delayed game-over screen
 * when the frozen or boiled flag is set, and applies day or night requests from the World. Drags
 * on the scene rotate it, while the plus and minus buttons run background loops that step the
 * camera range every 60 ms.
 */
package eu.telridor.dragopet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.RequestException;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.components.Item;
import eu.telridor.dragopet.components.Vector3;
import eu.telridor.dragopet.game.Egg;
import eu.telridor.dragopet.game.World;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.sfx.Sound;
import eu.telridor.dragopet.thread.EggThread;
import eu.telridor.dragopet.utilities.DPUtil;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.VibratorController;
import eu.telridor.dragopet.view.ClickMobFoxView;
import eu.telridor.dragopet.view.TemperatureProgressBar;
import eu.telridor.dragopet.view.TimeProgressBar;

import min3d.Shared;
import min3d.core.RendererActivity;

/**
 * Responsible for the egg displayage (what else? ;-) )
 * 
 */
public class EggPetActivity extends RendererActivity implements OnTouchListener, BannerListener
{
    public static final String TAG = "EggPetActivity";
    /**
     * Milliseconds between the frozen or boiled state being seen in updateScene and the launch of
     * the game-over screen; passed straight to postDelayed.
     */
    public static final int GAME_OVER_DELAY = 5000;
    /**
     * Both values are reloaded from GameMemory in initValues on each resume and pushed into the
     * two progress bars.
     */
    private int hatchTime;
    private int temperature;
    /**
     * Read from settings in onCreate, with a negative stored value replaced by 0.75; soundVolume
     * is passed to every sound play call and to each new EggThread.
     */
    private float soundVolume;
    private float musicVolume;
    private TimeProgressBar timeProgressBar = null;
    private TemperatureProgressBar temperatureProgressBar = null;
    private Button increaseTemperatureButton = null;
    private Button decreaseTemperatureButton = null;
    private Button plusButton = null;
    private Button minusButton = null;
    private RelativeLayout sceneLayout = null;
    private ProgressDialog progressDialog = null;
    private Dialog dialogHelp = null;
    private Dialog dialogInfo = null;
    private Egg egg = null;
    private EggThread eggThread = null;
    private Item oven = null;
    private Item fan_part1 = null;
    private Item fan_part2 = null;
    private World world = null;
    private Music gameMusic = null;
    private AndroidAudio audio = null;
    private Sound soundOven = null;
    private Sound soundFan = null;
    private Sound soundHatching = null;
    private String dragonName = null;
    private VibratorController vibrator = null;
    private GameOverRunnable gameOverRunnable = null;
    /**
     * Volatile because the touch listeners write these flags on the UI thread while the zoom loops
     * read them on their own threads.
     */
    private volatile boolean zoomingOut = false;
    private volatile boolean zoomingIn = false;
    // The last zoom loop started; an older loop ends on its next pass.
    private volatile Thread zoomThread = null;
    /**
     * Load requests raised by the buttons and initScene, then served by loadObjects during
     * updateScene, so the oven and fan models are built inside the scene update rather than in
     * click handlers.
     */
    private boolean loadingRequest = false;
    private boolean loadOven = false;
    private boolean loadFan = false;
    /**
     * Last touch position on the scene layout; each move event measures its drag delta from here
     * and then overwrites it.
     */
    private float cameraX = 0;
    private float cameraY = 0;
    private LinearLayout adViewLayout = null;
    private ClickMobFoxView mobFoxView = null;

    /**
     * True from onResume until onPause and exposed through the static isAlive() method.
     */
    public static boolean isAlive;
    /**
     * Seeded from stored flags in onCreate; while either is true, every scene update calls
     * gameOverRunnable.start.
     */
    public static boolean isFrozen = false;
    public static boolean isBoiled = false;

    /**
     * Created along with the activity on the main thread, so runnables posted from the screenshot
     * thread or the banner callback run on the main thread.
     */
    private final Handler updateHandler = new Handler();
    
    /**
     * On create instructions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Screen density and pixel size are stored in DPApp statics before any view or scene code
        // runs.
        DPVersion.initPPY(this.getApplicationContext());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DPApp.screenDpi = dm.density;
        DPApp.screenWidth = dm.widthPixels;
        DPApp.screenHeight = dm.heightPixels;
        dragonName = GameSettings.getDragonName(this);
        vibrator = new VibratorController(this.getApplicationContext());
        soundVolume = GameSettings.getSoundValue(this);
        musicVolume = GameSettings.getMusicValue(this);

        // A negative stored volume falls back to 0.75, so a stored -1 plays at 75 percent; zero
        // and positive values are kept as they are.
        if (soundVolume < 0)
        {
            soundVolume = 0.75F;
        }
        if (musicVolume < 0)
        {
            musicVolume = 0.75F;
        }
        // The flags stored under these keys seed isBoiled and isFrozen; if either is set, the
        // first scene update starts the game-over delay.
        isBoiled = GameMemory.getBooleanValue(this, "1020g12");
        isFrozen = GameMemory.getBooleanValue(this, "1020g11");

        // These lookups come after super.onCreate, which in the min3d base activity calls
        // onCreateSetContentView, so the layout already exists when findViewById runs.
        initProgressBars();
        initButtons();
        DragoPetService.isAppAlive(getApplicationContext().getPackageName());

        try
        {
            // The audio object held by DPApp is reused when present; otherwise DPApp loads its own
            // and this activity makes a separate AndroidAudio.
            if (DPApp.getAudio() == null)
            {
                DPApp.loadAudio(this);
                audio = new AndroidAudio(this);
            }
            else
            {
                audio = DPApp.getAudio();
            }
        }
        catch (NullPointerException ex)
        {

        }

        // If audio is still null, the NullPointerException inside loadSounds is caught and the
        // three sounds stay null.
        loadSounds(audio);
        gameOverRunnable = new GameOverRunnable();
        NotificationProvider.updateNotification(this);
    }

    /**
     * The three sounds are created in order, so a failure part way through leaves the later ones
     * null; callers play them inside their own NullPointerException guards.
     */
    private void loadSounds(AndroidAudio audio)
    {
        try
        {
            soundOven = audio.newSound("sounds/others/sound_oven.mp3");
            soundFan = audio.newSound("sounds/others/sound_cooler.mp3");
            soundHatching = audio.newSound("sounds/others/sound_hatching.mp3");
        }
        catch (NullPointerException e)
        {

        }
    }
    
    /**
     * Loads layout resource file and attaches the GL surface view.
     */
    @Override
    protected void onCreateSetContentView()
    {
        // No window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_egg_pet);
        // The banner view is built here and placed in its layout, and this activity receives its
        // load results through the BannerListener methods at the end of the class.
        mobFoxView = new ClickMobFoxView(this, "YOUR_MOBFOX_PUBLISHER_ID", false, true);
        mobFoxView.setBannerListener(this);
        adViewLayout = (LinearLayout) findViewById(R.id.adviewEggPetLayout);
        adViewLayout.addView(mobFoxView);
        this.sceneLayout = (RelativeLayout) findViewById(R.id.eggSceneLayout);
        // The touch listener sits on the scene layout and not on the GL view, so drags anywhere in
        // that layout reach onTouch.
        sceneLayout.setOnTouchListener(this);
        sceneLayout.addView(_glSurfaceView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isAlive = true;
        // A new EggThread is built on every resume because onPause stops the previous one; it
        // receives the hatching sound and the current sound volume.
        this.eggThread = new EggThread(this, this.soundHatching, this.soundVolume);
        // Reloading stored values here makes the bars show progress that was made while the
        // activity was paused.
        initValues();
        displayAds();

        try
        {
            // Music plays only at a volume of 0.02 or more; below that, gameMusic is left as it
            // was and nothing starts.
            if (this.musicVolume >= 0.02F)
            {
                // The looping track is created once and kept in DPApp, so later resumes and other
                // activities reuse the same instance instead of loading it again.
                if (DPApp.getMusic1() == null)
                {
                    try
                    {
                        if (this.audio != null)
                        {
                            gameMusic = this.audio.newMusic("music/music_1.mp3");
                            gameMusic.setLooping(true);
                            DPApp.setMusic1(gameMusic);
                        }
                    }
                    catch (RuntimeException rex)
                    {

                    }
                }
                else
                {
                    gameMusic = DPApp.getMusic1();
                }

                gameMusic.setVolume(this.musicVolume);
                gameMusic.play();
            }
        }
        catch (NullPointerException e)
        {

        }
    }

    private void displayAds()
    {
        // When ads are not due, the layout is hidden and the banner paused, so it stops working
        // while out of view; when they are, it is shown and resumed.
        if (DPUtil.checkAdsTime(this.getApplicationContext()))
        {
            adViewLayout.setVisibility(LinearLayout.VISIBLE);
            mobFoxView.resume();
        }
        else
        {
            adViewLayout.setVisibility(LinearLayout.GONE);
            mobFoxView.pause();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            isAlive = false;
            // The egg thread, which initScene gave the egg and the world, is stopped before
            // cleanUp releases and nulls those objects.
            this.eggThread.stop();
            cleanUp();

            // The music is paused, not released, because the instance is shared through DPApp and
            // onResume plays it again.
            if (gameMusic != null)
            {
                if (gameMusic.isPlaying())
                {
                    gameMusic.pause();
                }
            }

            mobFoxView.pause();
            System.runFinalization();
            System.gc();
        }
        catch (NullPointerException e)
        {

        }
    }

    /**
     * Each scene object is released and its field nulled, so repeated calls do nothing. A null
     * oven or fan afterwards makes the next temperature press request a reload.
     */
    private void cleanUp()
    {
        if (egg != null)
        {
            egg.cleanUp();
            egg = null;
        }
        if (world != null)
        {
            world.cleanUp();
            world = null;
        }
        if (fan_part1 != null)
        {
            fan_part1.cleanUp();
            fan_part1 = null;
        }
        if (fan_part2 != null)
        {
            fan_part2.cleanUp();
            fan_part2 = null;
        }
        if (oven != null)
        {
            oven.cleanUp();
            oven = null;
        }
    }
    
    /**
     * Necessary cleanup during app destroyal.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Dismissing the dialogs here keeps them from outliving the activity window; any
            // exception during dismissal is ignored.
            if (this.dialogHelp != null)
            {
                dialogHelp.dismiss();
                dialogHelp = null;
            }
            if (this.dialogInfo != null)
            {
                dialogInfo.dismiss();
                dialogInfo = null;
            }
        }
        catch (Exception e)
        {

        }
        System.runFinalization();
        System.gc();
    }

    /**
     * Reports the static flag that onResume sets and onPause clears.
     */
    public static boolean isAlive()
    {
        return isAlive;
    }

    /**
     * Initializes progress bars.
     */
    private void initValues()
    {
        // Loads hatch time progress value (eg. 0%)
        hatchTime = GameMemory.getHatchTimeAttribute(this);
        updateHatchTimeView(hatchTime);

        // Loads temperature value (eg. 21C)
        temperature = GameMemory.getTemperatureAttribute(this);
        updateTemperatureView(temperature);
    }

    private void initProgressBars()
    {
        // The casts require these layout ids to be TimeProgressBar and TemperatureProgressBar
        // views.
        timeProgressBar = (TimeProgressBar) this.findViewById(R.id.eggBarProgressHatchTime);
        temperatureProgressBar = (TemperatureProgressBar) this.findViewById(R.id.eggBarProgressTemperature);
    }

    /**
     * Initializes buttons.
     */
    private void initButtons()
    {
        increaseTemperatureButton = (Button) this.findViewById(R.id.temperatureIncreaseButton);
        decreaseTemperatureButton = (Button) this.findViewById(R.id.temperatureDecreaseButton);
        plusButton = (Button) this.findViewById(R.id.eggPlusButton);
        minusButton = (Button) this.findViewById(R.id.eggMinusButton);
        Button cameraButton = (Button) this.findViewById(R.id.cameraButton);
        // The camera button shares clickListener with the stats dialog's OK button; the listener
        // tells them apart by view id.
        cameraButton.setOnClickListener(this.clickListener);

        // Increase temperature button
        increaseTemperatureButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The vibration happens before the action, and a NullPointerException from
                // increaseTemperature, for example from a null oven sound, is caught so the tap
                // still gives feedback.
                vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

                try
                {
                    increaseTemperature();
                }
                catch (NullPointerException e)
                {

                }
            }
        });

        // Decrease temperature button
        decreaseTemperatureButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

                try
                {
                    decreaseTemperature();
                }
                catch (NullPointerException e)
                {

                }
            }
        });

        // The plus button runs the zoom-in loop, and the minus button the zoom-out loop. Each
        // ACTION_DOWN clears the opposite flag, so a loop that is still running exits on its next
        // pass.
        plusButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int actionCode = event.getAction();

                if (actionCode == MotionEvent.ACTION_DOWN)
                {
                    // Each press clears the opposite flag before setting its own, so at most one
                    // zoom direction is active at a time.
                    zoomingOut = false;
                    zoomingIn = true;
                    startZoomingIn();
                }
                else if (actionCode == MotionEvent.ACTION_OUTSIDE || actionCode == MotionEvent.ACTION_UP)
                {
                    zoomingIn = false;
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        });

        minusButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int actionCode = event.getAction();

                if (actionCode == MotionEvent.ACTION_DOWN)
                {
                    zoomingIn = false;
                    zoomingOut = true;
                    startZoomingOut();
                }
                else if (actionCode == MotionEvent.ACTION_OUTSIDE || actionCode == MotionEvent.ACTION_UP)
                {
                    zoomingOut = false;
                }

                return false;
            }
        });
    }

    /**
     * Occurs when increase temperature button pressed.
     */
    public void increaseTemperature()
    {
        // Toggles the oven: if the stored oven flag is on, it is switched off; otherwise the fan
        // is switched off first and the oven on, so these two methods never leave both stored
        // flags true.
        boolean ovenState = GameMemory.getBooleanValue(this, "15e13b01");

        // A missing oven model only raises a load request here; the stored flag still changes now,
        // and the model is built on a later scene update.
        if (oven == null)
        {
            // Requests an object loading (oven)
            loadingRequest = true;
            loadOven = true;
        }

        if (ovenState)
        {
            GameMemory.saveBooleanValue(this, "15e13b01", false);

            if (oven != null)
            {
                oven.hide();
            }
        }
        else
        {
            boolean fanState = GameMemory.getBooleanValue(this, "15e13b02");

            if (fanState)
            {
                if (fan_part1 != null && fan_part2 != null)
                {
                    fan_part1.hide();
                    fan_part2.hide();
                    // The animated second fan part is stopped while hidden and played again when
                    // the fan is shown.
                    fan_part2.getModel().stop();
                }

                GameMemory.saveBooleanValue(this, "15e13b02", false);
            }

            GameMemory.saveBooleanValue(this, "15e13b01", true);

            if (oven != null)
            {
                // Shows oven
                oven.show();
            }

            // The oven sound plays only when the oven is turned on, not when it is turned off.
            soundOven.play(this.soundVolume);
        }
    }

    /**
     * Occurs when decrease temperature button pressed.
     */
    public void decreaseTemperature()
    {
        // Mirror of increaseTemperature for the fan: pressing while the fan is on turns it off,
        // otherwise the oven is turned off and the fan on.
        boolean fanState = GameMemory.getBooleanValue(this, "15e13b02");

        // Both fan parts must exist; if either is missing, a fan load is requested for the next
        // scene update.
        if (fan_part1 == null || fan_part2 == null)
        {
            // Requests an object loading (fan)
            loadingRequest = true;
            loadFan = true;
        }

        if (fanState)
        {
            GameMemory.saveBooleanValue(this, "15e13b02", false);

            if (fan_part1 != null && fan_part2 != null)
            {
                fan_part1.hide();
                fan_part2.hide();
                fan_part2.getModel().stop();
            }
        }
        else
        {
            boolean ovenState = GameMemory.getBooleanValue(this, "15e13b01");

            if (ovenState)
            {
                if (oven != null)
                {
                    oven.hide();
                }

                GameMemory.saveBooleanValue(this, "15e13b01", false);
            }

            GameMemory.saveBooleanValue(this, "15e13b02", true);

            if (fan_part1 != null && fan_part2 != null)
            {
                fan_part1.show();
                fan_part2.show();
                fan_part2.getModel().play();
            }

            // The fan sound plays only when the fan is switched on.
            soundFan.play(this.soundVolume);
        }
    }

    /**
     * Custom back function which only launches the main menu activity.
     */
    @Override
    public void onBackPressed()
    {
        Intent activityIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
        // launchActivity also finishes this activity, so it leaves the back stack.
        launchActivity(activityIntent);
    }

    public void startGameOverActivity()
    {
        Intent activityIntent = new Intent(getApplicationContext(), GameOverActivity.class);
        launchActivity(activityIntent);
    }
    
    /**
     * Scene initialisation
     */
    @Override
    public void initScene()
    {
        // The camera starts above and in front of the origin and is aimed at the egg once the egg
        // exists.
        this.scene.camera().position.y = 8;
        this.scene.camera().position.z = 28;
        world = new World(scene, this);
        // The heater that was on when the scene was last built is loaded again; if both stored
        // flags are true, only the oven is requested.
        boolean ovenState = GameMemory.getBooleanValue(this, "15e13b01");
        boolean fanState = GameMemory.getBooleanValue(this, "15e13b02");

        // Loads the object which is active in the scene (oven or fan) by
        // default
        if (ovenState)
        {
            loadingRequest = true;
            loadOven = true;
        }
        else if (fanState)
        {
            loadingRequest = true;
            loadFan = true;
        }

        egg = new Egg(this);

        // Starts the egg thread (responsible for Egg updates)
        eggThread.start(this, world, egg, 3000);
        // The egg model is added to the scene, and the camera target is set from the egg object's
        // position.
        scene.addChild(egg.getEggModel());
        scene.camera().target = egg.getEggObject().position();
    }

    /**
     * Scene update
     */
    @Override
    public void updateScene()
    {
        // updateScene runs each frame, so start is called repeatedly while either flag holds; its
        // isRunning guard schedules the game over only once.
        if (isFrozen || isBoiled)
        {
            gameOverRunnable.start(GAME_OVER_DELAY);
        }

        if (loadingRequest)
        {
            // Objects are loaded only while a request is pending; loadObjects clears the request
            // after all pending models are built.
            loadObjects();
        }

        try
        {
            if (world != null)
            {
                // A night request is checked before a day request; after either change,
                // resetRequests clears the request.
                if (world.requestChangeToNight())
                {
                    world.loadNightTextures();
                    world.makeNight();
                    world.resetRequests();
                }
                else if (world.requestChangeToDay())
                {
                    world.loadDayTextures();
                    world.makeDay();
                    world.resetRequests();
                }
            }
        }
        catch (NullPointerException ex)
        {

        }
    }

    /**
     * Builds at most one model per call. With both flags set, the first call loads the oven, the
     * second the fan, and the third finds nothing pending and clears loadingRequest.
     */
    public void loadObjects()
    {
        if (loadOven)
        {
            loadOven();
            loadOven = false;
        }
        else if (loadFan)
        {
            loadFan();
            loadFan = false;
        }
        else
        {
            loadingRequest = false;
        }
    }

    private void loadOven()
    {
        // The oven sits below and behind the egg and is turned 180 degrees about z.
        oven = new Item(this, "oven", 1, R.drawable.oven_texture, new Vector3(0.0F, -7.5F, -6.0F),
                new Vector3(1.75F, 0.75F, 2.15F));
        oven.getModel().rotation().z = -180.0F;
        scene.addChild(oven.getModel());
    }

    private void loadFan()
    {
        // The two fan parts share position, scale and rotation; only the second part is animated,
        // at 45 fps, and it is the part the temperature methods stop and play.
        fan_part1 = new Item(this, "fan_part1", 1, R.drawable.fan_part1_texture, new Vector3(-8.0F,
                -5.9F, 2.5F), new Vector3(0.25F, 0.25F, 0.25F));
        fan_part1.getModel().rotation().y = 90.0F;
        fan_part2 = new Item(this, "fan_part2", 7, R.drawable.fan_part2_texture, new Vector3(-8.0F,
                -5.9F, 2.5F), new Vector3(0.25F, 0.25F, 0.25F));
        fan_part2.getModel().rotation().y = 90.0F;
        fan_part2.getModel().setFps(45.0F);
        fan_part2.getModel().play();
        scene.addChild(fan_part1.getModel());
        scene.addChild(fan_part2.getModel());
    }

    /**
     * Option menu preparation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        android.view.MenuItem menuItem;
        // Item ids 1 and 2 must match the cases in onOptionsItemSelected.
        menuItem = menu.add(Menu.NONE, 1, Menu.NONE, this.getString(R.string.info));
        menuItem.setIcon(R.drawable.icon_context_info);
        menuItem = menu.add(Menu.NONE, 2, Menu.NONE, this.getString(R.string.help_title));
        menuItem.setIcon(R.drawable.icon_context_help);
        return true;
    }

    /**
     * Occurs when menu item pressed.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        boolean processed = true;

        switch (item.getItemId())
        {
        case 1:
            this.createInfoDialog();
            break;
        case 2:
            this.createHelpDialog();
            break;
        default:
            // Unknown ids return false, so the platform handles them.
            processed = false;
        }

        return processed;
    }

    /* ACTION METHODS */

    /**
     * Photo making
     */
    private void makePhoto()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum of 20 matches the 20 increments ScreenShotRunnable posts, so the bar fills
        // as that thread ends.
        progressDialog.setMax(20);
        progressDialog.setProgress(0);
        progressDialog.show();
        Thread thread = new Thread(new ScreenShotRunnable());
        thread.start();
        // The capture itself is requested through the shared renderer's makeScreenShot flag, set
        // right after the progress thread starts.
        Shared.renderer().makeScreenShot = true;
    }

    /**
     * Creates the stats dialog.
     */
    private void createInfoDialog()
    {
        try
        {
            dialogInfo = new Dialog(this);
            dialogInfo.getWindow().setGravity(Gravity.CENTER);
            dialogInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogInfo.setContentView(R.layout.dialog_stats_egg);
            dialogInfo.setCancelable(true);
            dialogInfo.show();
            // The shown percentage is the share of the bar still unfilled, kept to one decimal. If
            // the bar shows a third of EGG_HATCH_TIME, the remainder over the total is 0.6666...,
            // times 1000 truncates to 666, and dividing by 10 gives 66.6.
            int progress = DragoPetService.EGG_HATCH_TIME - this.timeProgressBar.getProgress();
            float currentTime = progress / (float) DragoPetService.EGG_HATCH_TIME;
            currentTime = (int) (currentTime * 1000);
            currentTime = currentTime / 10;
            TextView statEggName = (TextView) dialogInfo.findViewById(R.id.statEggNameValue);
            TextView statEggTemp = (TextView) dialogInfo.findViewById(R.id.statTempVal);
            TextView statEggTime = (TextView) dialogInfo.findViewById(R.id.statTimeVal);
            // The leading spaces separate each value from its label in the dialog layout.
            statEggName.setText(" " + dragonName);
            statEggTemp.setText(" " + temperatureProgressBar.getTemperatureValue() + " C");
            statEggTime.setText(" " + currentTime + "%");
            Button okButton = (Button) dialogInfo.findViewById(R.id.dialogEggStatsOkButton);
            // The OK button uses the shared clickListener, which dismisses dialogInfo when that
            // button's id matches.
            okButton.setOnClickListener(clickListener);
        }
        catch (NullPointerException npex)
        {
            // error in operation result ( something is null)
        }
    }

    /**
     * Creates the help dialog.
     */
    private void createHelpDialog()
    {
        // Each call builds a new help dialog and keeps only the latest one in dialogHelp for
        // onDestroy to dismiss.
        dialogHelp = new Dialog(this);
        dialogHelp.getWindow().setGravity(Gravity.CENTER);
        dialogHelp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogHelp.setContentView(R.layout.dialog_help_egg);
        dialogHelp.setCancelable(true);
        dialogHelp.show();
    }

    /**
     * Activity launcher (enables flags for other tasks).
     * @param intent Intent pointing out which activity to launch.
     */
    public void launchActivity(Intent intent)
    {
        // The intent is started with FLAG_ACTIVITY_NEW_TASK, and this activity finishes right
        // after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Touch listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Down, move and up return true, so the layout keeps receiving the gesture; other actions
        // return false.
        boolean result = true;

        int actionCode = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        switch (actionCode)
        {
        case MotionEvent.ACTION_DOWN:
            performActionDown(event, currentX, currentY);
            break;
        case MotionEvent.ACTION_MOVE:
            performActionMove(currentX, currentY);
            break;
        case MotionEvent.ACTION_UP:
            performActionUp();
            break;
        default:
            result = false;
        }

        return result;
    }

    public void startZoomingOut()
    {
        // Each pass checks the flag and that this thread is still the latest zoom thread, sleeps
        // 60 ms, and steps the range by one, about 16 steps per second, until the button is
        // released or the range passes the maximum.
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    while (zoomingOut && zoomThread == Thread.currentThread())
                    {
                        // Once the range is above CAMERA_RANGE_MAXIMUM, the loop breaks, so
                        // holding the button longer has no effect.
                        if (world.getCamRange() <= World.CAMERA_RANGE_MAXIMUM)
                        {
                            try
                            {
                                Thread.sleep(60);
                            }
                            catch (InterruptedException e)
                            {

                            }

                            // The third argument moves the camera range: +1 here, -1 in the
                            // zoom-in loop.
                            world.rotateScene(0, 0, 1);
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                catch (NullPointerException ex)
                {
                    // there was some error
                }
            }
        });

        if (t != null)
        {
            if (t.isAlive() == false)
            {
                // zoomThread is set before start, so the new loop passes its identity check at
                // once and any older loop fails its check on its next pass.
                zoomThread = t;
                t.start();
            }
        }
    }

    public void startZoomingIn()
    {
        // Same loop as startZoomingOut with the range stepped down by one, ending on release, when
        // another zoom thread takes over, or at CAMERA_RANGE_MINIMUM.
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    while (zoomingIn && zoomThread == Thread.currentThread())
                    {
                        // The zoom-in loop stops once the camera range falls below 11.
                        if (world.getCamRange() >= World.CAMERA_RANGE_MINIMUM)
                        {
                            try
                            {
                                Thread.sleep(60);
                            }
                            catch (InterruptedException e)
                            {

                            }

                            world.rotateScene(0, 0, -1);
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                catch (NullPointerException ex)
                {
                    // there was some error
                }
            }
        });

        if (t != null)
        {
            if (t.isAlive() == false)
            {
                zoomThread = t;
                t.start();
            }
        }
    }
    
    /* MOVEMENT METHODS */

    private void performActionDown(MotionEvent e, float currentX, float currentY)
    {
        // A touch-down only records the start point, so the first move measures its delta from
        // there.
        this.cameraX = currentX;
        this.cameraY = currentY;
    }

    private void performActionUp()
    {

    }

    private void performActionMove(float currentX, float currentY)
    {
        try
        {
            // Deltas are truncated to whole pixels and the y delta is negated. A move from (100,
            // 200) to (112, 195) gives rotateScene(12, 5, 0).
            int mouseMoveX = (int) (currentX - this.cameraX);
            int mouseMoveY = (int) (currentY - this.cameraY);
            this.cameraX = currentX;
            this.cameraY = currentY;
            this.world.rotateScene(mouseMoveX, -mouseMoveY, 0);
        }
        catch (NullPointerException ex)
        {
            // there was some error
        }
    }
    
    /* GETTERS AND SETTERS */

    public void updateTemperatureView(int progress)
    {
        // Views may be missing when these are called, so the update is skipped rather than
        // failing.
        if (this.temperatureProgressBar != null)
        {
            this.temperatureProgressBar.setTemperature(progress);
        }
    }

    public void updateHatchTimeView(int progress)
    {
        if (this.timeProgressBar != null)
        {
            this.timeProgressBar.setProgress(progress);
        }
    }

    /**
     * These getters read the bars directly and assume the views were found in onCreate.
     */
    public int getHatchTimeProgress()
    {
        return this.timeProgressBar.getProgress();
    }

    public int getTemperatureProgress()
    {
        return this.temperatureProgressBar.getTemperatureValue();
    }

    /**
     * Camera button and dialog buttons listener.
     */
    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Both button kinds vibrate first; the two id checks are independent, so only the
            // matching action runs.
            vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

            if (v.getId() == R.id.cameraButton)
            {
                makePhoto();
            }
            if (v.getId() == R.id.dialogEggStatsOkButton)
            {
                if (dialogInfo != null)
                {
                    dialogInfo.dismiss();
                }
            }
        }
    };

    /**
     * Screenshot shooter (thread class)
     */
    class ScreenShotRunnable implements Runnable
    {
        /**
         * Counts progress steps for the dialog; a new runnable starts from zero on each photo.
         */
        private int progress = 0;

        @Override
        public void run()
        {
            // progress is raised before each pass, so the body runs with values 1 through 20,
            // posting one increment to the main thread each time.
            while (progress++ < 20)
            {
                updateHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (progressDialog != null)
                            {
                                progressDialog.incrementProgressBy(1);
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                });

                // The camera sound plays on the fifth pass, after four 400 ms sleeps, about 1.6
                // seconds in.
                if (progress == 5)
                {
                    // Plays the camera sound
                    try
                    {
                        DPApp.getSoundCamera().play(soundVolume);
                    }
                    catch (NullPointerException soundEx)
                    {

                    }
                }

                try
                {
                    // Twenty passes of 400 ms keep the progress dialog up for about 8 seconds.
                    Thread.sleep(400L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            try
            {
                if (progressDialog != null)
                {
                    // The dialog is nulled after dismissal, so increments still queued on the
                    // handler skip it.
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            catch (Exception ex)
            {

            }

            // The scan of the screenshot path and the success toast are posted to the main thread
            // after the progress loop ends.
            updateHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // This scan goes through the handler, and the toast is skipped if the
                    // activity is finishing by then.
                    MediaScannerConnection.scanFile(EggPetActivity.this, new String[] {
                            Environment.getExternalStorageDirectory() + DPUtil.FILE_PATH }, null, null);

                    if (!isFinishing())
                    {
                        Toast.makeText(EggPetActivity.this, getString(R.string.screenshot_success), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Delays the switch to the game-over screen: it removes the egg from the scene, stops the egg
     * thread and posts itself to run after the given delay.
     */
    class GameOverRunnable implements Runnable
    {
        /**
         * Created in onCreate on the main thread, so the delayed game-over launch runs there.
         */
        private final Handler gameOverHandler = new Handler();
        private volatile boolean isRunning = false;

        public GameOverRunnable()
        {

        }

        public void start(int delay)
        {
            // isRunning is never cleared, so each instance schedules the game over at most once,
            // however many frames call start.
            if (!isRunning)
            {
                isRunning = true;
                // The egg disappears from the scene at once, while the screen change waits for the
                // delay.
                scene.removeChild(egg.getEggModel());
                eggThread.stop();
                gameOverHandler.postDelayed(this, delay);
            }
        }

        @Override
        public void run()
        {
            // startGameOverActivity finishes this activity through launchActivity; removing
            // callbacks afterwards drops any repeat of this runnable still queued.
            startGameOverActivity();
            gameOverHandler.removeCallbacks(this);
        }
    }
    
    /* MOBFOX (ADS) */
    
    @Override
    public void noAdFound()
    {
        
    }

    @Override
    public void bannerLoadFailed(RequestException exception)
    {
        
    }

    @Override
    public void bannerLoadSucceeded()
    {
        // The visibility change is posted to the main-thread handler, so it runs there whichever
        // thread delivers this callback.
        updateHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mobFoxView != null)
                {
                    mobFoxView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
