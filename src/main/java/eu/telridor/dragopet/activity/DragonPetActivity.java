/*
 * Runs the main pet screen: a 3D dragon scene with status bars, care buttons, a food menu, a
 * soccer ball mode, zoom and drag camera control, screenshots, a mini-game book and an ad banner.
 * onCreate reads settings and loads audio and animations. onCreateSetContentView wires the views
 * and buttons. onResume starts a DragonThread, music, ads and prize checks. initScene then builds
 * the Game and hands it to that thread, and updateScene advances it. onPause stops the thread and
 * drops the Game, so game is null until the scene is built again, and most handlers guard against
 * that with null checks or by catching NullPointerException.
 */
package eu.telridor.dragopet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.RequestException;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.components.BallItem;
import eu.telridor.dragopet.components.ButtonsManager;
import eu.telridor.dragopet.components.Vector3;
import eu.telridor.dragopet.dialog.DialogDragonInfo;
import eu.telridor.dragopet.dragosnake.activity.MenuActivity;
import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.game.Game;
import eu.telridor.dragopet.game.World;
import eu.telridor.dragopet.listeners.BallInteractionListener;
import eu.telridor.dragopet.listeners.DragonInteractionListener;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.papayas.Achievement;
import eu.telridor.dragopet.papayas.LeaderBoard;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.thread.DragonThread;
import eu.telridor.dragopet.utilities.DPUtil;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.LanguageManager;
import eu.telridor.dragopet.utilities.VibratorController;
import eu.telridor.dragopet.view.ClickMobFoxView;
import eu.telridor.dragopet.view.DelayedButton;
import eu.telridor.dragopet.view.IconVerticalProgressBar;

import java.util.Random;

import min3d.Shared;
import min3d.core.RendererActivity;

public class DragonPetActivity extends RendererActivity implements OnTouchListener, BannerListener {

	public final static String TAG = "DragonPetActivity";

	/**
	 * Inclusive page range of the games book; the previous and next buttons clamp gameBookPage to
	 * it.
	 */
	public final static int PAGES_MIN = 1;
	public final static int PAGES_MAX = 2;

	/**
	 * Static so other classes can read the current volumes; onCreate refreshes them from the
	 * stored settings on every creation.
	 */
	public static float musicVolume = 0;
	public static float soundVolume = 0;

	/**
	 * Null before initScene and again after onPause's cleanUp, so every use must tolerate null.
	 */
	private Game game;

	private RelativeLayout layoutInteraction = null;
	private BallInteractionListener ballTouchListener = null;
	private IconVerticalProgressBar progressBarHygiene;
	private IconVerticalProgressBar progressBarHappiness;
	private IconVerticalProgressBar progressBarDiscipline;
	private IconVerticalProgressBar progressBarFed;

	/**
	 * Current games book page, kept across openings of the book; -1 means the book has never been
	 * opened, and fillGameBook turns that into page 1.
	 */
	private int gameBookPage = -1;
	/**
	 * Tracks whether the four food buttons are shown; each method that shows or hides the menu
	 * flips it so the toggle stays in step.
	 */
	private boolean isFoodMenuVisible = false;
	/**
	 * Volatile because the zoom threads poll these flags while the UI thread sets and clears them
	 * on touch events.
	 */
	private volatile boolean zoomingOut = false;
	private volatile boolean zoomingIn = false;
	// The last zoom loop started; an older loop ends on its next pass.
	private volatile Thread zoomThread = null;
	/**
	 * Set together with loadBall when the ball must be built; updateScene keeps calling
	 * loadObjects while this is true, and the second call clears it.
	 */
	private boolean loadingRequest = false;

	/**
	 * Last touch point on the scene, used to turn each move event into a delta.
	 */
	private float cameraX = 0.0f;
	private float cameraY = 0.0f;

	private ProgressDialog progressDialog = null;
	private Dialog dialogHelp = null;
	private Dialog dialogInfo = null;
	private Dialog dialogGamesBook = null;
	private Dialog dialogInteractionInfo = null;
	private Dialog dialogOutOfFood = null;

	private ButtonsManager buttonsManager = null;
	private LinearLayout buttonsFirstLayer = null;
	private LinearLayout buttonsInteractionLayer = null;

	private DelayedButton buttonSyringe = null;
	private DelayedButton buttonCarrot = null;
	private DelayedButton buttonSteak = null;
	private DelayedButton buttonArbuz = null;
	private DelayedButton buttonBurger = null;

	private Animation slideUpAnimation = null;
	private Animation slideDownAnimation = null;
	private Animation foodAnimation1 = null;
	private Animation foodAnimation2 = null;
	private Animation foodAnimation3 = null;
	private Animation foodAnimation4 = null;
	private Animation foodAnimation1out = null;
	private Animation foodAnimation2out = null;
	private Animation foodAnimation3out = null;
	private Animation foodAnimation4out = null;

	private ImageView gameBookImage = null;
	private TextView gameBookDescription = null;
	private Button gameBookPlayButton = null;
	private RelativeLayout activityLayout = null;

	private RelativeLayout sceneLayout = null;
	private AndroidAudio audio = null;
	private Music gameMusic = null;
	private DragonThread dragonThread = null;
	private Typeface dragonBonesFont = null;
	private VibratorController vibrator = null;

	/**
	 * One-shot request read by loadObjects to create the ball model; cleared right after the ball
	 * is added to the scene.
	 */
	private boolean loadBall = false;
	private RelativeLayout ballInteractionLayout = null;
	private BallItem ball = null;

	private LinearLayout adViewLayout = null;
	private ClickMobFoxView mobFoxView = null;

	/**
	 * Created as a field, so it is bound to the thread that builds the activity, the main thread,
	 * and its posted runnables run there.
	 */
	private final Handler updateHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DPVersion.initPPY(getApplicationContext());

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		DPApp.screenDpi = outMetrics.density;
		DPApp.screenWidth = outMetrics.widthPixels;
		DPApp.screenHeight = outMetrics.heightPixels;

		dragonBonesFont = LanguageManager.getBonesFont(getApplicationContext());
		vibrator = new VibratorController(getApplicationContext());

		// A negative stored volume is replaced by 0.75 for this session only; the setting itself
		// is not written back.
		soundVolume = GameSettings.getSoundValue(getApplicationContext());
		musicVolume = GameSettings.getMusicValue(getApplicationContext());

		if (soundVolume < 0) {
			soundVolume = 0.75f;
		}

		if (musicVolume < 0) {
			musicVolume = 0.75f;
		}

		DragoPetService.isAppAlive(getApplicationContext().getPackageName());

		// The audio object is held by DPApp so that later instances reuse it; only the first
		// creation loads it.
		try {
			if (DPApp.getAudio() == null) {
				DPApp.loadAudio(this);
				audio = new AndroidAudio(this);
			} else {
				audio = DPApp.getAudio();
			}
		} catch (NullPointerException e) {
		}

		// Loads the stage-specific sounds before the scene needs them; soundLoader skips the work
		// if DPApp already holds the current stage's set.
		soundLoader();

		// Each food button gets its own Animation instance, so the four can run with different
		// durations at once.
		foodAnimation1 = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		foodAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		foodAnimation3 = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		foodAnimation4 = AnimationUtils.loadAnimation(this, R.anim.slide_right);

		foodAnimation1out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		foodAnimation2out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		foodAnimation3out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		foodAnimation4out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);

		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out);

		// Staggered durations make the food buttons slide in one after another: steak 250 ms,
		// carrot 500, burger 750, watermelon 1000; the exits run 250 ms longer each, 500 to 1250.
		foodAnimation1.setDuration(250);
		foodAnimation2.setDuration(500);
		foodAnimation3.setDuration(750);
		foodAnimation4.setDuration(1000);

		foodAnimation1out.setDuration(500);
		foodAnimation2out.setDuration(750);
		foodAnimation3out.setDuration(1000);
		foodAnimation4out.setDuration(1250);

		slideUpAnimation.setDuration(500);
		slideDownAnimation.setDuration(500);
	}

	@Override
	protected void onCreateSetContentView() {
		// Must come before setContentView, as Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dragon_pet);

		// The banner is created hidden from view decisions here; displayAds in onResume decides
		// whether its layout is shown, and bannerLoadSucceeded makes the view visible once an ad
		// arrives.
		mobFoxView = new ClickMobFoxView(this, "YOUR_MOBFOX_PUBLISHER_ID", false, true);
		mobFoxView.setBannerListener(this);
		adViewLayout = (LinearLayout) findViewById(R.id.adviewGameLayout);
		adViewLayout.addView(mobFoxView);

		buttonsManager = new ButtonsManager();

		activityLayout = (RelativeLayout) findViewById(R.id.gameLayout);
		sceneLayout = (RelativeLayout) findViewById(R.id.dragoSceneLayout);
		// The scene layout gets the activity itself as touch listener, so drags on it rotate the
		// world; the GL surface is added inside it.
		sceneLayout.setOnTouchListener(this);
		sceneLayout.addView(_glSurfaceView);

		layoutInteraction = (RelativeLayout) findViewById(R.id.dragonPetInteractionLayout);
		// Two separate touch layers sit over the scene: one for touching the dragon, one for the
		// ball; their visibility decides which one receives touches.
		layoutInteraction.setOnTouchListener(new DragonInteractionListener(this, this));

		ballTouchListener = new BallInteractionListener(this, this);
		ballInteractionLayout = (RelativeLayout) findViewById(R.id.dragonPetBallInteractionLayout);
		ballInteractionLayout.setOnTouchListener(ballTouchListener);

		buttonsFirstLayer = (LinearLayout) findViewById(R.id.dragonPetFirstButtonsLayout);
		buttonsInteractionLayer = (LinearLayout) findViewById(R.id.dragonPetInteractionButtonsLayout);

		// Order matters: the bars must be found before initAttributesValues sets their values, and
		// buttonsManager must exist before initButtons registers buttons.
		initProgressBars();
		initAttributesValues();
		initButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			resumeMusic();
		} catch (NullPointerException e) {
		}

		// A fresh thread is made on each resume because onPause stops the previous one; initScene
		// later hands it the Game, world and dragon.
		dragonThread = new DragonThread(this);
		dragonThread.start(1500, DragonThread.DRAGON_THREAD_DELAY);

		displayAds();

		// Buttons are re-enabled on every resume, then prepareViewsAfterSoccerGame restores the
		// non-soccer layout so a resume never lands in soccer mode.
		buttonsManager.enableAllButtons();
		NotificationProvider.updateNotification(this);

		grantDayPrize();
		checkOneTimePrize();

		prepareViewsAfterSoccerGame();
	}

	private void soundLoader() {
		// DPApp remembers which stage's sounds are loaded; a reload happens only when the stored
		// current stage differs, for example after the dragon grows.
		int currentStadium = GameMemory.getCurrentStadium(this);

		if (DPApp.getStadiumSounds() != currentStadium) {
			DPApp.loadStadiumSounds(this, currentStadium);
		}
	}

	private void resumeMusic() {
		try {
			// Music is skipped entirely when the volume is below 0.02, so a muted setting costs no
			// audio loading.
			if (musicVolume >= 0.02f) {
				Random random = new Random();
				// nextInt(3) yields 0, 1 or 2, picking one of the three tracks at random on each
				// resume.
				int nr = random.nextInt(3);

				switch (nr) {
				case 0:
					initMusic1();
					break;
				case 1:
					initMusic2();
					break;
				case 2:
					initMusic3();
					break;
				}

				// If the chosen init method could not build a track, gameMusic is null here and
				// the RuntimeException is caught, leaving the screen silent.
				gameMusic.setVolume(musicVolume);
				gameMusic.play();
			}
		} catch (RuntimeException e) {
		}
	}

	private void initMusic1() {

		// Each track is built once and cached in DPApp; later resumes reuse the same looping Music
		// object instead of opening the file again.
		if (DPApp.getMusic1() == null) {
			try {
				if (audio != null) {
					gameMusic = audio.newMusic("music/music_1.mp3");
					gameMusic.setLooping(true);
					DPApp.setMusic1(gameMusic);
				}
			} catch (RuntimeException e) {
			}
		} else {
			gameMusic = DPApp.getMusic1();
		}
	}

	private void initMusic2() {
		if (DPApp.getMusic2() == null) {
			try {
				if (audio != null) {
					gameMusic = audio.newMusic("music/music_2.mp3");
					gameMusic.setLooping(true);
					DPApp.setMusic2(gameMusic);
				}
			} catch (RuntimeException e) {
			}
		} else {
			gameMusic = DPApp.getMusic2();
		}
	}

	private void initMusic3() {
		if (DPApp.getMusic3() == null) {
			try {
				if (audio != null) {
					gameMusic = audio.newMusic("music/music_3.mp3");
					gameMusic.setLooping(true);
					DPApp.setMusic3(gameMusic);
				}
			} catch (RuntimeException e) {
			}
		} else {
			gameMusic = DPApp.getMusic3();
		}
	}

	// Stadium ids: 666090001 baby, 666090002 teen, 666090003 adult
	private void checkOneTimePrize() {
		// Each stage's achievement is requested on every resume until its stored flag is set; teen
		// is also granted to an adult dragon, so skipping a stage still unlocks it.
		int currentStadium = GameMemory.getCurrentStadium(getApplicationContext());

		boolean prizeBaby = GameMemory.getOneTimeBoolean(getApplicationContext(), "29evo1101");
		boolean prizeTeen = GameMemory.getOneTimeBoolean(getApplicationContext(), "29evo1102");
		boolean prizeAdult = GameMemory.getOneTimeBoolean(getApplicationContext(), "29evo1103");

		if (!prizeBaby) {
			// The three unlocks are posted at 2, 5 and 8 seconds so their notices do not appear at
			// the same moment.
			updateHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Achievement.unlockAchievement(getApplicationContext(), DPVersion.AID_BABY);
				}
			}, 2000);
		}

		if (!prizeTeen) {
			if (currentStadium == 666090002 || currentStadium == 666090003) {
				updateHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Achievement.unlockAchievement(getApplicationContext(), DPVersion.AID_TEEN);
					}
				}, 5000);
			}
		}

		if (!prizeAdult) {
			if (currentStadium == 666090003) {
				updateHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Achievement.unlockAchievement(getApplicationContext(), DPVersion.AID_ADULT);
					}
				}, 8000);
			}
		}
	}

	private void grantDayPrize() {
		// Holds the time of the last granted daily prize; when checkDayVisitPrize accepts it, 500
		// points go to the raiser score and the stored time becomes now.
		final long dayVisit = GameMemory.getLongValue(getApplicationContext(), "28dv0001");

		if (checkDayVisitPrize(dayVisit)) {
			LeaderBoard.updateTopRaiser(500, getApplicationContext());
			GameMemory.saveLongValue(getApplicationContext(), "28dv0001", System.currentTimeMillis());
		}
	}

	private void displayAds() {
		// When ads are not due, the banner is hidden and its view paused; else shown and resumed.
		if (DPUtil.checkAdsTime(getApplicationContext())) {
			adViewLayout.setVisibility(View.VISIBLE);
			mobFoxView.resume();
		} else {
			adViewLayout.setVisibility(View.GONE);
			mobFoxView.pause();
		}
	}

	/**
	 * True when at least 22 hours, 79,200,000 ms, have passed since last; a visit at 8:00 makes
	 * the next prize due from 6:00 the following day.
	 */
	public boolean checkDayVisitPrize(long last) {
		final long now = System.currentTimeMillis();
		return now - last >= (22 * 60 * 60 * 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stopping the thread first keeps it from touching the Game that cleanUp is about to
		// release.
		dragonThread.stop();

		try {
			cleanUp();

			if (gameMusic != null) {
				if (gameMusic.isPlaying()) {
					gameMusic.pause();
				}
			}

			mobFoxView.pause();

		} catch (NullPointerException e) {
		}
		System.runFinalization();
		System.gc();
	}

	public void cleanUp() {
		// Both objects release their resources and are nulled; initScene rebuilds the Game, and
		// the ball is only rebuilt when soccer is started again.
		if (game != null) {
			game.cleanUp();
			game = null;
		}

		if (ball != null) {
			ball.cleanUp();
			ball = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs still showing when the activity is destroyed would leak their windows, so each
		// is dismissed and dropped.
		super.onDestroy();

		try {
			if (dialogHelp != null) {
				dialogHelp.dismiss();
				dialogHelp = null;
			}

			if (dialogInfo != null) {
				dialogInfo.dismiss();
				dialogInfo = null;
			}

			if (dialogGamesBook != null) {
				dialogGamesBook.dismiss();
				dialogGamesBook = null;
			}

			if (dialogOutOfFood != null) {
				dialogOutOfFood.dismiss();
				dialogOutOfFood = null;
			}

			if (dialogInteractionInfo != null) {
				dialogInteractionInfo.dismiss();
				dialogInteractionInfo = null;
			}
		} catch (Exception e) {
		}

		Achievement.cleanUp();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the main menu through launchActivity, which also finishes this screen.
		launchActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
	}

	private void initProgressBars() {
		progressBarFed = (IconVerticalProgressBar) findViewById(R.id.gameVerticalProgressFed);
		progressBarDiscipline = (IconVerticalProgressBar) findViewById(R.id.gameVerticalProgressDiscipline);
		progressBarHappiness = (IconVerticalProgressBar) findViewById(R.id.gameVerticalProgressHappiness);
		progressBarHygiene = (IconVerticalProgressBar) findViewById(R.id.gameVerticalProgressHygiene);

		progressBarFed.setIconImage(R.drawable.icon_progress_fed);
		progressBarDiscipline.setIconImage(R.drawable.icon_progress_discipline);
		progressBarHappiness.setIconImage(R.drawable.icon_progress_happiness);
		progressBarHygiene.setIconImage(R.drawable.icon_progress_hygiene);
	}

	private void initAttributesValues() {
		// The bars start from the stored attributes, all scaled against the same
		// DRAGON_ATTRIBUTE_LIMIT maximum.
		final DragonAttributes dragonAttributes = GameMemory.getDragonAttributes(this);

		progressBarFed.setMax(Dragon.DRAGON_ATTRIBUTE_LIMIT);
		progressBarFed.setProgress(dragonAttributes.feeding);

		progressBarDiscipline.setMax(Dragon.DRAGON_ATTRIBUTE_LIMIT);
		progressBarDiscipline.setProgress(dragonAttributes.discipline);

		progressBarHappiness.setMax(Dragon.DRAGON_ATTRIBUTE_LIMIT);
		progressBarHappiness.setProgress(dragonAttributes.happiness);

		progressBarHygiene.setMax(Dragon.DRAGON_ATTRIBUTE_LIMIT);
		progressBarHygiene.setProgress(dragonAttributes.hygiene);
	}

	private void initButtons() {
		Button buttonCamera = (Button) findViewById(R.id.dragonPetCameraButton);
		Button buttonPlus = (Button) findViewById(R.id.gamePlusButton);
		Button buttonMinus = (Button) findViewById(R.id.gameMinusButton);

		// The camera button takes a click, while plus and minus take raw touches because zooming
		// lasts for as long as the finger is held down.
		buttonCamera.setOnClickListener(clickListener);

		buttonPlus.setOnTouchListener(touchListener);
		buttonMinus.setOnTouchListener(touchListener);

		buttonSyringe = (DelayedButton) findViewById(R.id.dragonPetSyringeButton);
		buttonCarrot = (DelayedButton) findViewById(R.id.dragonPetButtonCarrot);
		buttonArbuz = (DelayedButton) findViewById(R.id.dragonPetButtonArbuz);
		buttonBurger = (DelayedButton) findViewById(R.id.dragonPetButtonBurger);
		buttonSteak = (DelayedButton) findViewById(R.id.dragonPetButtonSteak);
		final DelayedButton buttonFood = (DelayedButton) findViewById(R.id.dragonPetFeedingButton);
		final DelayedButton buttonDiscipline = (DelayedButton) findViewById(R.id.dragonPetWhipButton);
		final DelayedButton buttonHappiness = (DelayedButton) findViewById(R.id.dragonPetHappinessButton);
		final DelayedButton buttonShower = (DelayedButton) findViewById(R.id.dragonPetShowerButton);
		final DelayedButton buttonClean = (DelayedButton) findViewById(R.id.dragonPetCleanButton);
		final DelayedButton buttonSleep = (DelayedButton) findViewById(R.id.dragonPetSleepButton);
		final DelayedButton buttonBall = (DelayedButton) findViewById(R.id.dragonPetBallButton);
		final DelayedButton buttonShowInteraction = (DelayedButton) findViewById(R.id.dragonPetInteractionShowButton);
		final DelayedButton buttonHideInteraction = (DelayedButton) findViewById(R.id.dragonPetInteractionHideButton);

		buttonCarrot.setResources(R.drawable.button_marchew_normal, R.drawable.button_marchew_disabled);
		buttonSteak.setResources(R.drawable.button_stek_normal, R.drawable.button_stek_disabled);
		buttonBurger.setResources(R.drawable.button_burger_normal, R.drawable.button_burger_disabled);
		buttonArbuz.setResources(R.drawable.button_arbuz_normal, R.drawable.button_arbuz_disabled);

		// Main action buttons take an XML state resource for their normal look; the food buttons
		// take plain drawables so checkFoodAvailability can swap them.
		buttonSyringe.setResources(R.xml.button_syringe, R.drawable.button_syringe_normal_disabled);
		buttonFood.setResources(R.xml.button_feeding, R.drawable.button_feeding_normal_disabled);
		buttonDiscipline.setResources(R.xml.button_punishment, R.drawable.button_punishment_normal_disabled);
		buttonHappiness.setResources(R.xml.button_praising, R.drawable.button_praising_normal_disabled);
		buttonShower.setResources(R.xml.button_washing, R.drawable.button_washing_normal_disabled);
		buttonClean.setResources(R.xml.button_cleaning, R.drawable.button_cleaning_normal_disabled);
		buttonSleep.setResources(R.xml.button_sleeping, R.drawable.button_sleeping_normal_disabled);
		buttonShowInteraction.setResources(R.xml.button_finger, R.drawable.button_finger_disabled);
		buttonHideInteraction.setResources(R.xml.button_finger, R.drawable.button_finger_disabled);
		buttonBall.setResources(R.xml.button_soccer, R.drawable.button_soccer_disabled);

		buttonSyringe.setOnClickListener(clickListener);
		buttonCarrot.setOnClickListener(clickListener);
		buttonSteak.setOnClickListener(clickListener);
		buttonBurger.setOnClickListener(clickListener);
		buttonArbuz.setOnClickListener(clickListener);
		buttonDiscipline.setOnClickListener(clickListener);
		buttonHappiness.setOnClickListener(clickListener);
		buttonShower.setOnClickListener(clickListener);
		buttonClean.setOnClickListener(clickListener);
		buttonSleep.setOnClickListener(clickListener);
		buttonBall.setOnClickListener(clickListener);
		buttonFood.setOnClickListener(clickListener);
		buttonShowInteraction.setOnClickListener(clickListener);
		buttonHideInteraction.setOnClickListener(clickListener);

		// Registering with buttonsManager lets the whole set be enabled or disabled together, as
		// onResume does and as the feeding methods check.
		buttonsManager.registerButton(buttonSyringe);
		buttonsManager.registerButton(buttonCarrot);
		buttonsManager.registerButton(buttonSteak);
		buttonsManager.registerButton(buttonArbuz);
		buttonsManager.registerButton(buttonBurger);
		buttonsManager.registerButton(buttonFood);
		buttonsManager.registerButton(buttonDiscipline);
		buttonsManager.registerButton(buttonHappiness);
		buttonsManager.registerButton(buttonShower);
		buttonsManager.registerButton(buttonClean);
		buttonsManager.registerButton(buttonSleep);
		buttonsManager.registerButton(buttonShowInteraction);
		buttonsManager.registerButton(buttonHideInteraction);
		buttonsManager.registerButton(buttonBall);

		// The syringe appears only while the stored sickness flag is set; otherwise it is removed
		// from the layout.
		buttonSyringe.setSyringeMode(this);

		boolean disease = GameMemory.getBooleanValue(this, "7s6fg7sgbfn8f");

		if (disease) {
			buttonSyringe.setVisibility(View.VISIBLE);
		} else {
			buttonSyringe.setVisibility(View.GONE);
		}

		boolean sick = GameMemory.getBooleanValue(this, "7s6fg7sgbfn8f");

		if (sick) {
			final long lastInjectionTime = GameMemory.getInjectionTime(this);
			final long now = System.currentTimeMillis();

			// One injection per hour
			if (now - lastInjectionTime >= 60 * 60 * 1000) {
				buttonSyringe.enable();
			} else {
				buttonSyringe.disable();
			}
		}
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Both zoom buttons consume their events; other views return false.
			int action = event.getAction();
			boolean result = false;

			if (view.getId() == R.id.gamePlusButton) {
				result = true;

				if (action == MotionEvent.ACTION_DOWN) {
					// Clearing the opposite flag first stops any loop running the other way, and
					// the new thread replaces zoomThread so an older same-direction loop ends too.
					zoomingOut = false;
					zoomingIn = true;
					startZoomingIn();
				} else if (action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_UP) {
					zoomingIn = false;
				}
			} else if (view.getId() == R.id.gameMinusButton) {
				result = true;

				if (action == MotionEvent.ACTION_DOWN) {
					zoomingIn = false;
					zoomingOut = true;
					startZoomingOut();
				} else if (action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_UP) {
					zoomingOut = false;
				}
			}
			return result;
		}
	};

	/**
	 * Each call starts a new thread. It steps the scene once every 60 ms until zoomingOut is
	 * cleared, a newer zoom loop starts or the camera range passes 55.
	 */
	public void startZoomingOut() {
		// The loop reads game on each pass; once onPause nulls it, the NullPointerException is
		// caught and the thread ends.
		final Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (zoomingOut && zoomThread == Thread.currentThread() && game.getWorld().getCamRange() <= World.CAMERA_RANGE_MAXIMUM) {
						try {
							Thread.sleep(60);
						} catch (InterruptedException e) {

						}
						// Each 60 ms pass steps the scene with a third argument of 1, so holding
						// the button zooms out at about 16 steps per second.
						game.getWorld().rotateScene(0, 0, 1);
					}
				} catch (NullPointerException e) {
				}
			}
		});

		if (t != null && !t.isAlive()) {
			// zoomThread is set before start, so the new loop already matches the check on its
			// first pass.
			zoomThread = t;
			t.start();
		}
	}

	/**
	 * Same pattern as startZoomingOut, in the other direction, stopping once the camera range drops
	 * below 11.
	 */
	public void startZoomingIn() {
		final Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Mirror of the zoom-out loop: stops once the camera range falls below
					// World.CAMERA_RANGE_MINIMUM, on release, or when a newer loop starts.
					while (zoomingIn && zoomThread == Thread.currentThread() && game.getWorld().getCamRange() >= World.CAMERA_RANGE_MINIMUM) {
						try {
							Thread.sleep(60);
						} catch (InterruptedException e) {

						}

						// A third argument of -1 steps the scene toward the dragon.
						game.getWorld().rotateScene(0, 0, -1);
					}
				} catch (NullPointerException e) {
				}
			}
		});

		if (t != null && !t.isAlive()) {
			zoomThread = t;
			t.start();
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Every click vibrates first, even one whose action then fails because game is null.
			vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

			try {
				if (view.getId() == R.id.dragonPetCameraButton) {
					makePhoto();
				} else if (view.getId() == R.id.dialogOutOfFruitsCollectButton) {
					launchActivity(getDragoSnakeIntent());
					dialogOutOfFood.dismiss();
				} else if (view.getId() == R.id.dialogOutOfFruitsLaterButton) {
					dialogOutOfFood.dismiss();
				} else if (view.getId() == R.id.dragonPetShowerButton) {
					// Care actions go straight to the Game, which applies their effects.
					game.performShowerAction();
				} else if (view.getId() == R.id.dragonPetCleanButton) {
					game.performCleaningAction();
				} else if (view.getId() == R.id.dragonPetSleepButton) {
					game.performSleepAction();
				} else if (view.getId() == R.id.dragonPetSyringeButton) {
					game.performInjectionAction();
				} else if (view.getId() == R.id.dragonPetWhipButton) {
					game.performDisciplineAction();
				} else if (view.getId() == R.id.dragonPetHappinessButton) {
					game.performHappinessAction();
				} else if (view.getId() == R.id.dragonPetBallButton) {
					// Feeding opens the food menu rather than feeding; the single foods are fed
					// from their own buttons below.
					startSoccerGame();
				} else if (view.getId() == R.id.dragonPetFeedingButton) {
					displayFoodLayout();
				} else if (view.getId() == R.id.dragonPetButtonSteak) {
					throwFoodSteak();
				} else if (view.getId() == R.id.dragonPetButtonCarrot) {
					throwFoodCarrot();
				} else if (view.getId() == R.id.dragonPetButtonBurger) {
					throwFoodBurger();
				} else if (view.getId() == R.id.dragonPetButtonArbuz) {
					throwFoodArbuz();
				} else if (view.getId() == R.id.dragonPetInteractionShowButton) {
					showDragonInteractionLayout();
				} else if (view.getId() == R.id.dragonPetInteractionHideButton) {
					hideDragonInteractionLayout();
				}
			} catch (NullPointerException e) {
			} catch (Exception e) {

			}
		}
	};

	private void hideFoodMenu() {
		// Exit animations start before GONE so each button visibly slides out with its staggered
		// duration.
		buttonArbuz.startAnimation(foodAnimation4out);
		buttonArbuz.setVisibility(View.GONE);

		buttonBurger.startAnimation(foodAnimation3out);
		buttonBurger.setVisibility(View.GONE);

		buttonCarrot.startAnimation(foodAnimation2out);
		buttonCarrot.setVisibility(View.GONE);

		buttonSteak.startAnimation(foodAnimation1out);
		buttonSteak.setVisibility(View.GONE);
	}

	/**
	 * Shows each counted food's button in its normal or disabled art by its stock; the swaps are
	 * posted to each view, so this works from any thread.
	 */
	private void checkFoodAvailability() {
		try {
			if (game.getWatermellonAmount() > 0) {
				changeViewBackground(buttonArbuz, R.drawable.button_arbuz_normal);
			} else {
				changeViewBackground(buttonArbuz, R.drawable.button_arbuz_disabled);
			}

			if (game.getBurgerAmount() > 0) {
				changeViewBackground(buttonBurger, R.drawable.button_burger_normal);
			} else {
				changeViewBackground(buttonBurger, R.drawable.button_burger_disabled);
			}

			if (game.getCarrotAmount() > 0) {
				changeViewBackground(buttonCarrot, R.drawable.button_marchew_normal);
			} else {
				changeViewBackground(buttonCarrot, R.drawable.button_marchew_disabled);
			}
		} catch (NullPointerException e) {

		}
	}

	private void changeViewBackground(View view, int resId) {
		// Posting the change to the view's queue runs it on the UI thread.
		view.post(new BackgroundChanger(view, resId));
	}

	/**
	 * Carries one view and one background resource so a background change can be posted as a
	 * Runnable.
	 */
	class BackgroundChanger implements Runnable {
		private View view;
		private int resId;

		public BackgroundChanger(View view, int resId) {
			this.view = view;
			this.resId = resId;
		}

		@Override
		public void run() {
			view.setBackgroundResource(resId);
		}
	}

	private void checkInteractionInfo() {
		// The hint keeps appearing each time interaction mode opens until the user ticks the
		// checkbox before pressing OK.
		boolean state = GameMemory.getBooleanValue(this, "38x829i01");

		if (!state) {
			showInteractionInfoDialog();
		}
	}

	private void showInteractionInfoDialog() {
		try {
			dialogInteractionInfo = new Dialog(this);
			dialogInteractionInfo.getWindow().setGravity(Gravity.CENTER);
			dialogInteractionInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialogInteractionInfo.setContentView(R.layout.dialog_interaction_info);
			dialogInteractionInfo.setCancelable(true);

			final CheckBox checkBox = (CheckBox) dialogInteractionInfo.findViewById(R.id.dialogInteractionInfoCheckBox);
			final Button buttonOk = (Button) dialogInteractionInfo.findViewById(R.id.dialogInteractionInfoButton);

			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkBox.isChecked()) {
						GameMemory.saveBooleanValue(DragonPetActivity.this, "38x829i01", true);
					}

					dialogInteractionInfo.dismiss();
				}
			});

			dialogInteractionInfo.show();
		} catch (NullPointerException e) {
		} catch (Exception e) {

		}
	}

	public void showDragonInteractionLayout() {
		try {
			// Swaps the main button row for the interaction row, sliding one down and the other
			// up, and shows the dragon touch layer.
			buttonsFirstLayer.setVisibility(View.GONE);
			buttonsFirstLayer.startAnimation(slideDownAnimation);
			buttonsInteractionLayer.setVisibility(View.VISIBLE);
			buttonsInteractionLayer.startAnimation(slideUpAnimation);
			layoutInteraction.setVisibility(View.VISIBLE);

			checkInteractionInfo();
		} catch (NullPointerException e) {
		}
	}

	public void hideDragonInteractionLayout() {
		try {
			// Leaving interaction mode also ends soccer mode, restoring zoom buttons and camera,
			// and hides a visible ball.
			prepareViewsAfterSoccerGame();

			buttonsInteractionLayer.setVisibility(View.GONE);
			buttonsInteractionLayer.startAnimation(slideDownAnimation);
			layoutInteraction.setVisibility(View.GONE);
			ballInteractionLayout.setVisibility(View.GONE);

			if (ball != null) {
				if (ball.getModel().isVisible()) {
					ball.hide();
					ball.stopShotAnimation();
				}
			}

			buttonsFirstLayer.setVisibility(View.VISIBLE);
			buttonsFirstLayer.startAnimation(slideUpAnimation);
		} catch (NullPointerException e) {
		}
	}

	public void startSoccerGame() {
		try {
			// Three cases: with no ball yet, the ball is requested and built later in updateScene;
			// a visible ball is hidden and soccer mode ends; a hidden ball is shown again.
			if (ball == null) {
				loadBall = true;
				// The ball is not built here; the flags let updateScene create it and add it to
				// the scene.
				loadingRequest = true;
				prepareViewsForSoccerGame();
			} else {
				if (ball.getModel().isVisible()) {
					ball.hide();
					ball.stopShotAnimation();
					prepareViewsAfterSoccerGame();
				} else {
					ball.show();
					prepareViewsForSoccerGame();
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public void prepareViewsForSoccerGame() {
		final DelayedButton buttonHappiness = (DelayedButton) findViewById(R.id.dragonPetHappinessButton);
		final DelayedButton buttonDiscipline = (DelayedButton) findViewById(R.id.dragonPetWhipButton);
		final Button plusButton = (Button) findViewById(R.id.gamePlusButton);
		final Button minusButton = (Button) findViewById(R.id.gameMinusButton);

		// During soccer the praise and discipline buttons are disabled and zoom buttons hidden,
		// and the ball touch layer is shown.
		buttonHappiness.disable();
		buttonDiscipline.disable();
		plusButton.setVisibility(View.GONE);
		minusButton.setVisibility(View.GONE);
		ballInteractionLayout.setVisibility(View.VISIBLE);

		try {
			final int currentStadium = GameMemory.getCurrentStadium(getApplicationContext());

			// The camera moves to a stage-specific soccer view; any other stage value leaves it
			// where it is.
			switch (currentStadium) {
			case 666090001:
				game.getWorld().soccerBabyPosition();
				break;
			case 666090002:
				game.getWorld().soccerTeenPosition();
				break;
			case 666090003:
				game.getWorld().soccerAdultPosition();
				break;
			}
		} catch (NullPointerException e) {
		}
	}

	public void prepareViewsAfterSoccerGame() {
		final DelayedButton buttonHappiness = (DelayedButton) findViewById(R.id.dragonPetHappinessButton);
		final DelayedButton buttonDiscipline = (DelayedButton) findViewById(R.id.dragonPetWhipButton);
		final Button plusButton = (Button) findViewById(R.id.gamePlusButton);
		final Button minusButton = (Button) findViewById(R.id.gameMinusButton);

		buttonHappiness.enable();
		buttonDiscipline.enable();
		plusButton.setVisibility(View.VISIBLE);
		minusButton.setVisibility(View.VISIBLE);
		ballInteractionLayout.setVisibility(View.GONE);

		try {
			// Resets the world rotation, undoing both the soccer position and any drag rotation.
			game.getWorld().resetRotations();
		} catch (NullPointerException e) {
		}
	}

	public void displayFoodLayout() {
		// Refreshes the food art first, so the menu opens with the current stock shown.
		checkFoodAvailability();

		// The menu toggles: a second tap on the feeding button slides the foods back out.
		if (isFoodMenuVisible) {
			hideFoodMenu();
		} else if (!isFoodMenuVisible) {
			buttonArbuz.setVisibility(View.VISIBLE);
			buttonArbuz.startAnimation(foodAnimation4);

			buttonBurger.setVisibility(View.VISIBLE);
			buttonBurger.startAnimation(foodAnimation3);

			buttonCarrot.setVisibility(View.VISIBLE);
			buttonCarrot.startAnimation(foodAnimation2);

			buttonSteak.setVisibility(View.VISIBLE);
			buttonSteak.startAnimation(foodAnimation1);
		}

		isFoodMenuVisible = !isFoodMenuVisible;
	}

	public void throwFoodSteak() {
		try {

			// Steak is fed without a stock check, unlike the other three foods; feeding only
			// happens while buttonsManager reports the buttons enabled.
			if (buttonsManager.enabled()) {
				checkFoodAvailability();

				if (isFoodMenuVisible) {
					hideFoodMenu();
					isFoodMenuVisible = !isFoodMenuVisible;
				}

				// Availability is checked again after feeding so a food that just ran out shows
				// its disabled art.
				game.performFeedingAction(Game.FOOD.STEAK);
				checkFoodAvailability();
			}
		} catch (NullPointerException e) {
		}
	}

	public void throwFoodCarrot() {
		try {

			// With none left, the out-of-food dialog opens instead of feeding, whatever the
			// buttons' state.
			if (game.getCarrotAmount() < 1) {
				showOutOfFoodDialog();
			} else {
				if (buttonsManager.enabled()) {
					checkFoodAvailability();

					if (isFoodMenuVisible) {
						hideFoodMenu();
						isFoodMenuVisible = !isFoodMenuVisible;
					}

					game.performFeedingAction(Game.FOOD.CARROT);
					checkFoodAvailability();
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public void throwFoodBurger() {
		try {

			// Same flow as throwFoodCarrot, for burgers.
			if (game.getBurgerAmount() < 1) {
				showOutOfFoodDialog();
			} else {
				if (buttonsManager.enabled()) {
					checkFoodAvailability();

					if (isFoodMenuVisible) {
						hideFoodMenu();
						isFoodMenuVisible = !isFoodMenuVisible;
					}

					game.performFeedingAction(Game.FOOD.BURGER);
					checkFoodAvailability();
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public void throwFoodArbuz() {
		try {

			// Same flow as throwFoodCarrot, for watermelons.
			if (game.getWatermellonAmount() < 1) {
				showOutOfFoodDialog();
			} else {
				if (buttonsManager.enabled()) {
					checkFoodAvailability();

					if (isFoodMenuVisible) {
						hideFoodMenu();
						isFoodMenuVisible = !isFoodMenuVisible;
					}

					game.performFeedingAction(Game.FOOD.WATER_MELLON);
					checkFoodAvailability();
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public void setWhipScreen() {
		// Posted to activityLayout so callers off the UI thread can change the overlay image.
		activityLayout.post(new Runnable() {
			@Override
			public void run() {
				((ImageView) findViewById(R.id.gameScreenImage)).setBackgroundResource(R.drawable.screen_whip);
			}
		});
	}

	public void clearScreen() {
		// Replaces the overlay with the clear background, removing whatever the set methods
		// showed.
		activityLayout.post(new Runnable() {
			@Override
			public void run() {
				((ImageView) findViewById(R.id.gameScreenImage)).setBackgroundResource(R.xml.clear_layout);
			}
		});
	}

	public void setBallScreen() {
		// A new Animation is loaded on each call, so calls do not share state; the remove methods
		// reuse the same image with an out animation.
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.ball_in);

		animation.setDuration(500);
		activityLayout.post(new ScreenRunnable(animation, R.drawable.screen_ball));
	}

	public void removeBallScreen() {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.ball_out);

		animation.setDuration(500);
		activityLayout.post(new ScreenRunnable(animation, R.drawable.screen_ball));
	}

	public void setBroomScreen() {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.broom_in);

		animation.setDuration(500);
		activityLayout.post(new ScreenRunnable(animation, R.drawable.screen_broom));
	}

	public void removeBroomScreen() {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.broom_out);

		animation.setDuration(500);
		activityLayout.post(new ScreenRunnable(animation, R.drawable.screen_broom));
	}

	public void setDropsScreen() {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.shower_in);

		animation.setDuration(500);
		activityLayout.post(new ScreenRunnable(animation, R.drawable.screen_drops));
	}

	/**
	 * Sets the overlay image, then starts the given animation on it, on the UI thread via post.
	 */
	class ScreenRunnable implements Runnable {
		private Animation animation;
		private int resourceId;

		public ScreenRunnable(Animation animation, int resourceId) {
			this.animation = animation;
			this.resourceId = resourceId;
		}

		@Override
		public void run() {
			final ImageView iv = (ImageView) findViewById(R.id.gameScreenImage);

			iv.setBackgroundResource(resourceId);
			iv.startAnimation(animation);
		}
	}

	@Override
	public void initScene() {
		try {
			// Builds the Game from the scene and connects it to the thread started in onResume; if
			// that fails with a NullPointerException, the user is sent back to the main menu.
			scene.lightingEnabled(false);

			game = new Game(this, scene);

			dragonThread.setDragon(game.getDragon());
			dragonThread.setWorld(game.getWorld());
			dragonThread.setGame(game);
		} catch (NullPointerException e) {
			launchActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
		}

		// Sets the food button art from the stock of the new Game.
		checkFoodAvailability();
	}

	@Override
	public void updateScene() {
		// game is null before initScene and after onPause, so each step checks it.
		if (game != null) {
			game.update();
		}

		// Ball creation runs here rather than on the click, so the scene is only changed from
		// inside the scene update.
		if (loadingRequest) {
			loadObjects();
		}

		try {
			if (game != null) {
				if (game.getWorld() != null) {
					final World world = game.getWorld();

					// At most one switch per update: a night request wins over a day request, and
					// resetRequests clears both once textures and lighting are changed.
					if (world.requestChangeToNight()) {
						world.loadNightTextures();
						world.makeNight();
						world.resetRequests();
					} else if (world.requestChangeToDay()) {
						world.loadDayTextures();
						world.makeDay();
						world.resetRequests();
					}
				}
			}
		} catch (NullPointerException e) {
		}
	}

	public void loadObjects() {
		// Two calls finish a load: the first builds the ball and clears loadBall, the next finds
		// loadBall false and clears loadingRequest.
		if (loadBall) {
			final float dragonScale = game.getDragon().getDragonScale();
			final int dragonStadium = game.getDragon().getDragonStadium();
			float shiftZ = 0;

			// Move the ball further away depending on the dragon's size
			if (dragonStadium == 666090001) {
				shiftZ = 1 + dragonScale;
			} else if (dragonStadium == 666090002) {
				shiftZ = 1.5f + 2 * dragonScale;
			} else if (dragonStadium == 666090003) {
				shiftZ = 1.5f + dragonScale;
			}

			ball = new BallItem(this, "ball", 1, R.drawable.texture_ball, new Vector3(0, -8.5f, 10 + shiftZ), new Vector3(0.9f, 0.9f, 0.9f));

			// The ball touch listener needs the new ball before the ball layer can move it.
			ballTouchListener.setBallItem(ball);
			scene.addChild(ball.getModel());
			loadBall = false;
		} else {
			loadingRequest = false;
		}
	}

	private void makePhoto() {
		// The dialog is not cancelable and its maximum of 20 matches the 20 steps of
		// ScreenShotRunnable; setting makeScreenShot asks the renderer for the capture while the
		// thread paces the wait.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(20);
		progressDialog.setProgress(0);
		progressDialog.show();

		final Thread thread = new Thread(new ScreenShotRunnable());
		thread.start();
		Shared.renderer().makeScreenShot = true;
	}

	class ScreenShotRunnable implements Runnable {
		/**
		 * Counts steps; progress++ < 20 compares 0 through 19, so the loop runs 20 times, about 8
		 * seconds at 400 ms each.
		 */
		private int progress = 0;

		@Override
		public void run() {
			try {
				while (progress++ < 20) {
					// Progress updates are posted to the main thread because the dialog is a view
					// and this runs on a worker thread.
					updateHandler.post(new Runnable() {

						@Override
						public void run() {
							try {
								if (progressDialog != null) {
									progressDialog.incrementProgressBy(1);
								}
							} catch (Exception e) {
							}
						}
					});

					// On the fifth step the camera sound plays at the sound volume; a missing
					// sound is ignored.
					if (progress == 5) {
						try {
							DPApp.getSoundCamera().play(soundVolume);
						} catch (NullPointerException e) {
						}
					}

					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				updateHandler.post(new Runnable() {

					@Override
					public void run() {
						// Asks the media scanner to index the saved file so it appears in
						// galleries; the toast is skipped if the activity is closing.
						MediaScannerConnection.scanFile(DragonPetActivity.this, new String[] { Environment.getExternalStorageDirectory() + DPUtil.FILE_PATH }, null, null);

						if (!isFinishing()) {
							Toast.makeText(DragonPetActivity.this, getString(R.string.screenshot_success), Toast.LENGTH_LONG).show();
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		boolean result = false;

		// Returning true for down, move and up keeps the scene layout receiving the rest of the
		// gesture.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			performActionDown(x, y);
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			performActionUp();
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			performActionMove(x, y);
			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	private void performActionDown(float x, float y) {
		// A new touch restarts the delta from its own point, so a drag never jumps from the
		// previous gesture.
		cameraX = x;
		cameraY = y;
	}

	private void performActionUp() {

	}

	private void performActionMove(float x, float y) {
		try {
			// Example: down at (100, 200), then a move to (130, 190), gives mx 30 and my -10, so
			// the world rotates by (30, 10, 0); the y delta is negated before use.
			int mx = (int) (x - cameraX);
			int my = (int) (y - cameraY);

			cameraX = x;
			cameraY = y;

			game.getWorld().rotateScene(mx, -my, 0);
		} catch (NullPointerException e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1, 2 and 3 are the values onOptionsItemSelected switches on.
		menu.add(0, 1, Menu.NONE, getString(R.string.info)).setIcon(R.drawable.icon_context_info);
		menu.add(0, 2, Menu.NONE, getString(R.string.help_title)).setIcon(R.drawable.icon_context_help);
		menu.add(0, 3, Menu.NONE, getString(R.string.games_book)).setIcon(R.drawable.icon_context_games);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case 1:
			createInfoDialog();
			break;
		case 2:
			createHelpDialog();
			break;
		case 3:
			openGamesBook();
			break;
		default:
			result = false;
		}

		return result;
	}

	private void openGamesBook() {

		try {
			// The book is only offered while a Game exists.
			if (game != null) {
				dialogGamesBook = new Dialog(this);
				dialogGamesBook.getWindow().setGravity(Gravity.CENTER);
				dialogGamesBook.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialogGamesBook.setContentView(R.layout.layout_dialog_book_games);
				dialogGamesBook.setCancelable(true);

				fillGameBook(dialogGamesBook);

				dialogGamesBook.show();
			}
		} catch (NullPointerException e) {
		}
	}

	private void fillGameBook(Dialog book) {
		gameBookImage = (ImageView) book.findViewById(R.id.bookGameImage);
		gameBookDescription = (TextView) book.findViewById(R.id.bookGameDescription);
		gameBookPlayButton = (Button) book.findViewById(R.id.bookGamePlayButton);

		final Button buttonPrevious = (Button) book.findViewById(R.id.bookPreviousPage);
		final Button buttonNext = (Button) book.findViewById(R.id.bookNextPage);
		final Button buttonClose = (Button) book.findViewById(R.id.bookClose);

		gameBookDescription.setTypeface(dragonBonesFont);
		gameBookPlayButton.setTypeface(dragonBonesFont);

		// Only page 1 has a playable game; the play button does nothing on other pages.
		gameBookPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogGamesBook != null) {
					vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

					switch (gameBookPage) {
					case 1:
						launchActivity(getDragoSnakeIntent());
						break;
					}
				}
			}
		});

		buttonClose.setTypeface(dragonBonesFont);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogGamesBook != null) {
					vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);
					dialogGamesBook.dismiss();
				}
			}
		});

		buttonPrevious.setTypeface(dragonBonesFont);
		buttonPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

				if (dialogGamesBook != null) {
					// Paging is clamped to PAGES_MIN and PAGES_MAX, so it stops at page 1 and page
					// 2.
					if (gameBookPage > PAGES_MIN) {
						gameBookPage--;
						setBookPage(gameBookPage, gameBookImage, gameBookDescription, gameBookPlayButton);
					}
				}
			}
		});

		buttonNext.setTypeface(dragonBonesFont);
		buttonNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);

				if (dialogGamesBook != null) {
					if (gameBookPage < PAGES_MAX) {
						gameBookPage++;
						setBookPage(gameBookPage, gameBookImage, gameBookDescription, gameBookPlayButton);
					}
				}
			}
		});

		// First opening starts at page 1; later openings return to the page last viewed.
		if (gameBookPage == -1) {
			gameBookPage = 1;
		}

		setBookPage(gameBookPage, gameBookImage, gameBookDescription, gameBookPlayButton);
	}

	private void setBookPage(int page, ImageView image, TextView description, Button playButton) {
		// Fills image, description and play label for the page; a page outside 1 and 2 leaves the
		// views as they were.
		switch (page) {
		case 1:
			playButton.setText(R.string.mini_game_play_button);
			image.setBackgroundResource(R.drawable.mini_game_dragosnake);
			description.setText(R.string.mini_game_drago_snake_description);
			break;
		case 2:
			playButton.setText(R.string.soon);
			image.setBackgroundResource(R.drawable.mini_game_dragomole);
			description.setText(R.string.mini_game_drago_mole_description);
			break;

		}
	}

	public void createInfoDialog() {
		try {
			// The dialog is only built while a Game exists.
			if (game != null) {
				dialogInfo = new DialogDragonInfo(this);
			}
		} catch (NullPointerException e) {
		}
	}

	public void createHelpDialog() {
		dialogHelp = new Dialog(this);
		dialogHelp.getWindow().setGravity(Gravity.CENTER);
		dialogHelp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogHelp.setContentView(R.layout.dialog_help_dragon);
		dialogHelp.setCancelable(true);
		dialogHelp.show();
	}

	private void showOutOfFoodDialog() {
		// The two buttons are wired after show, both to clickListener, which closes this dialog
		// through the dialogOutOfFood field.
		dialogOutOfFood = new Dialog(this);
		dialogOutOfFood.setContentView(R.layout.dialog_out_of_food);
		dialogOutOfFood.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogOutOfFood.show();
		((TextView) dialogOutOfFood.findViewById(R.id.dialogOutOfFruitsCollectButton)).setOnClickListener(clickListener);
		((TextView) dialogOutOfFood.findViewById(R.id.dialogOutOfFruitsLaterButton)).setOnClickListener(clickListener);
	}

	public void launchActivity(Intent activityIntent) {
		// NEW_TASK lets the target start from this activity's flow, and finish removes this screen
		// so back does not return to it.
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(activityIntent);
		finish();
	}

	public Intent getDragoSnakeIntent() {
		return new Intent(this, MenuActivity.class);
	}

	public Intent getGameOverIntent() {
		return new Intent(this, GameOverActivity.class);
	}

	/**
	 * Can return null between onPause and the next initScene.
	 */
	public Game getGame() {
		return game;
	}

	public DelayedButton getSyringeButton() {
		return buttonSyringe;
	}

	public ButtonsManager getButtonsManager() {
		return buttonsManager;
	}

	public VibratorController getVibrator() {
		return vibrator;
	}

	public IconVerticalProgressBar getHungerProgressBar() {
		return progressBarFed;
	}

	public IconVerticalProgressBar getDisciplineProgressBar() {
		return progressBarDiscipline;
	}

	public IconVerticalProgressBar getHappinessProgressBar() {
		return progressBarHappiness;
	}

	public IconVerticalProgressBar getHygieneProgressBar() {
		return progressBarHygiene;
	}

	/**
	 * The setters check for null because the bars only exist after onCreateSetContentView.
	 */
	public void updateFeedingView(int value) {
		if (progressBarFed != null) {
			progressBarFed.setProgress(value);
		}
	}

	public void updateDisciplineView(int value) {
		if (progressBarDiscipline != null) {
			progressBarDiscipline.setProgress(value);
		}
	}

	public void updateHappinessView(int value) {
		if (progressBarHappiness != null) {
			progressBarHappiness.setProgress(value);
		}
	}

	public void updateHygieneView(int value) {
		if (progressBarHygiene != null) {
			progressBarHygiene.setProgress(value);
		}
	}

	public void updateDragonRaiser(int score) {
		// The score update is posted to updateHandler, so LeaderBoard runs on the main thread even
		// when the caller is a worker thread.
		updateHandler.post(new UpdateRunnable(score));
	}

	/**
	 * Carries one score to LeaderBoard.updateTopRaiser when run.
	 */
	public class UpdateRunnable implements Runnable {
		private int score = 0;

		public UpdateRunnable(int score) {
			this.score = score;
		}

		@Override
		public void run() {
			LeaderBoard.updateTopRaiser(score, getApplicationContext());
		}
	}

	/**
	 * Lets other classes post work to the main thread through this activity's handler.
	 */
	public Handler getUpdateHandler() {
		return updateHandler;
	}

	@Override
	public void noAdFound() {
	}

	@Override
	public void bannerLoadFailed(RequestException e) {
	}

	@Override
	public void bannerLoadSucceeded() {
		// Visibility is set through the handler so it runs on the main thread whatever thread
		// delivers the callback.
		updateHandler.post(new Runnable() {

			@Override
			public void run() {
				mobFoxView.setVisibility(View.VISIBLE);
			}
		});
	}
}
