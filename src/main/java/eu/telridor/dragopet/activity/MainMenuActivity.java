package eu.telridor.dragopet.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.RequestException;
import com.papaya.social.PPYSocial;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.papayas.LeaderBoard;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.sfx.Sound;
import eu.telridor.dragopet.utilities.DPUtil;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.LanguageManager;
import eu.telridor.dragopet.utilities.NetworkValidator;
import eu.telridor.dragopet.utilities.VibratorController;
import eu.telridor.dragopet.view.ClickMobFoxView;
import eu.telridor.dragopet.view.ConfigScreenView;
import eu.telridor.dragopet.view.ExViewFlipper;
import eu.telridor.dragopet.view.LeaderboardScreenView;
import eu.telridor.dragopet.view.MenuScreenView;
import eu.telridor.dragopet.view.OptionsScreenView;
import eu.telridor.dragopet.view.ResultScreenView;

/**
 * Hosts every menu screen as a child of one flipper. The child indices used below are 0 menu, 1
 * config, 2 options, 3 credits, 4 help, 5 results and 6 leaderboards. It listens for banner events
 * so the ad view is shown only after a banner has loaded.
 */
public class MainMenuActivity extends Activity implements BannerListener {

	/** The enumeration list of all Screen types. */
	public enum Screen {
		/** The main menu. */
		MENU,
		/** The configuration of the main dragon. */
		CONFIG,
		/** The advanced options. */
		OPTIONS,
		/** The credits. */
		CREDITS,
		/** The help. */
		HELP,
		/** The results of the game. */
		RESULTS,
		/** The leaderboards. */
		LEADERBOARDS
	}

	/** The log cat TAG. */
	public static final String TAG = "MainMenuActivity";

	/** The boolean value of the vibration settings. */
	private boolean vibrationsMode;

	/** The boolean value of the notification settings. */
	private boolean notificationsMode;

	/** Update handler. */
	private final Handler updateHandler = new Handler();

	/** The Google Analytics tracker. */
	private GoogleAnalyticsTracker tracker = null;

	/** The vibrator controller. */
	private VibratorController vibrator = null;

	/** The music volume settings of the game. */
	private float musicVolume;

	/** The sound volume setting of the game. */
	private float soundVolume;

	/** The bones font. */
	private Typeface dragonBonesFont = null;

	/** The abbadon font. */
	private Typeface dragonAbbadonFont = null;

	/** The view flipper for the all menu screens. */
	private ExViewFlipper flipper = null;

	/** The menu screen view. */
	private MenuScreenView menuView = null;

	/** The Dragon Configuration screen view. */
	private ConfigScreenView configView = null;

	/** The advanced options screen view. */
	private OptionsScreenView optionsView = null;

	/** The current screen. */
	private Screen currentScreen = null;

	/** The layout of the MobFox ad view. */
	private LinearLayout adViewLayout = null;

	/** The MobFox Click ad view. */
	private ClickMobFoxView mobFoxView = null;

	/** The test sound 1. */
	private Sound soundTest;

	/** The audio component. */
	private AndroidAudio audio;

	/** The music of the screen. */
	private Music music;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DPVersion.initPPY(this);

		setContentView(R.layout.layout_main_menu);

		checkService();

		// init() sets currentScreen before anything that can throw. If it fails later, for example
		// on a missing ad layout, the screen is still MENU, but the vibration and notification
		// modes keep their false defaults.
		try {
			init();
		} catch (NullPointerException e) {
			// nothing to log, then do nothing
		}

		// Audio must be resolved before initMusic(), which loads nothing while audio is null. When
		// no shared audio exists yet, the app-wide one is loaded first.
		try {
			if (DPApp.getAudio() == null) {
				DPApp.loadAudio(this);
			}
			audio = DPApp.getAudio();
		} catch (NullPointerException e) {
			// nothing to log, then do nothing
		}

		// An exception in initSounds() also skips initMusic(), leaving music null. onResume() and
		// onPause() check for that.
		try {
			// Load sounds
			initSounds();
			// Load music
			initMusic();
		} catch (NullPointerException e) {
			// nothing to log, then do nothing
		}

		// Initialize fonts
		initFonts();

		// Initialize components
		initComponents();

		// Initialize screens
		initScreens();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switch to appropriate screen
		switch (currentScreen) {
		case MENU:
			menuView.resume(tracker);
			break;
		case CONFIG:
			if (configView != null) {
				configView.resume();
			} else {
				// The config view can be missing here, so it is built through the normal show
				// path.
				showConfig();
			}
			break;
		default:
			break;
		}
		// Display or hide ads
		displayAds();
		// Display notification
		NotificationProvider.updateNotification(getApplicationContext());
		// music is null when the volume is below 0.02 or loading failed.
		try {
			// Start music
			if (music != null) {
				music.setVolume(musicVolume);
				music.play();
			}
		} catch (NullPointerException e) {
			// nothing to log, then do nothing
		}
		// write offline points
		LeaderBoard.updateDPRaiserWithOfflinePoints(getApplicationContext());
		LeaderBoard.updateDPFoodCollectorWithOfflinePoints(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Check if music is playing
			if (music != null && music.isPlaying()) {
				// Pause music
				music.pause();
			}
			// Runs after the music pause, so a null ad view cannot stop the music from pausing.
			mobFoxView.pause();
		} catch (NullPointerException e) {
			// nothing to log, then do nothing
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the tracker
		tracker.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clean up all screens
		if (menuView != null) {
			menuView.cleanUp();
			menuView = null;
		}
		if (optionsView != null) {
			optionsView.cleanUp();
			optionsView = null;
		}
		// Clean up the vibrator controller
		if (vibrator != null) {
			vibrator.cleanUp();
			vibrator = null;
		}
		// Clean up the view flipper
		flipper.removeAllViews();
		flipper = null;
		// Only a hint to the VM. The views have just been detached and their references dropped.
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Perform vibration
		vibrate();
		// Switch to appropriate screen
		switch (currentScreen) {
		// System.exit ends the whole process, so static state such as the cached audio and music
		// in DPApp is lost too.
		case MENU:
			// Close the application
			finish();
			// Close papaya services
			DPVersion.closePPY(getApplicationContext());
			System.exit(0);
			break;
		// Leaderboards are opened from the results screen, so back returns there rather than to
		// the menu.
		case LEADERBOARDS:
			showResults();
			break;
		// Every other screen returns to the menu.
		default:
			// Show the menu
			showMenu();
			break;
		}
	}

	/** Starts the DragoPet service, if it is not running. */
	private void checkService() {
		// Starts the service only when it is not already running, so repeated creates do not issue
		// extra start requests.
		if (!DPUtil.isServiceRunning(getApplicationContext())) {
			Intent intent = new Intent(getApplicationContext(), DragoPetService.class);
			startService(intent);
		}
	}

	/** Initializes the application. */
	private void init() {
		// The start screen is menu
		currentScreen = Screen.MENU;
		// Load Google Analytics tracker
		tracker = GoogleAnalyticsTracker.getInstance();
		// Initialize the MobFox view
		mobFoxView = new ClickMobFoxView(this,
				"YOUR_MOBFOX_PUBLISHER_ID", false, true);
		// The ad view must exist before it is added to the layout below.
		mobFoxView.setBannerListener(this);
		// Initialize the Ads view
		adViewLayout = (LinearLayout) findViewById(R.id.adviewMainMenuLayout);
		adViewLayout.addView(mobFoxView);
		// Load the vibration settings
		vibrationsMode = GameSettings.getVibrationsMode(getApplicationContext());
		// Load the notification settings
		notificationsMode = GameSettings.getNotificationsMode(getApplicationContext());
	}

	/** Initializes the sounds. */
	private void initSounds() {
		// Load the sound settings
		soundVolume = GameSettings.getSoundValue(getApplicationContext());
		// Any negative stored value is replaced by 0.75.
		if (soundVolume < 0.0F) {
			soundVolume = 0.75F;
		}
		// Load sound 1
		soundTest = DPApp.getAudio().newSound("sounds/teen/sound_discipline.mp3");
	}

	/** Initializes the music. */
	private void initMusic() {
		// Load music settings
		musicVolume = GameSettings.getMusicValue(getApplicationContext());
		// Any negative stored value is replaced by 0.75, as for sounds.
		if (musicVolume < 0.0F) {
			musicVolume = 0.75F;
		}
		try {
			// Valid music volume
			if (musicVolume >= 0.02F) {
				// The looping music is cached in DPApp, so it is loaded once per process and
				// reused by later activity instances.
				if (DPApp.getMusic0() == null) {
					try {
						if (audio != null) {
							// Load the music
							music = audio.newMusic("music/main_menu.mp3");
							// Make music to repeat
							music.setLooping(true);
							// If setLooping throws, music stays set for this activity but is not
							// cached.
							DPApp.setMusic0(music);
						}
					} catch (RuntimeException e) {
						// nothing to log, then do nothing
					}
				} else {
					music = DPApp.getMusic0();
				}
			}
		} catch (NullPointerException e) {
			// nothing to log, then do nothing
		}
	}

	/** Initializes the fonts. */
	private void initFonts() {
		// Check the language
		dragonBonesFont = LanguageManager.getBonesFont(getApplicationContext());
		dragonAbbadonFont = LanguageManager.getAbbadonFont(getApplicationContext());
	}

	/** Initializes the components. */
	private void initComponents() {
		// Initialize the vibration controller
		vibrator = new VibratorController(getApplicationContext());
		// Get the view flipper
		flipper = (ExViewFlipper) findViewById(R.id.flipperMenu);
		// Load the animations
		Animation animationIn = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.slide_in_left);
		Animation animationOut = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.slide_out_right);
		// Set animation duration
		animationIn.setDuration(500);
		animationOut.setDuration(500);
		// Set animations
		flipper.setInAnimation(animationIn);
		flipper.setOutAnimation(animationOut);
	}

	/** Initializes the screen views. */
	private void initScreens() {
		// Initialize the menu screen
		menuView = new MenuScreenView(this);
	}

	/**
	 * Switch screen to the desired one.
	 */
	public void switchScreen(Screen newScreen) {
		// Vibrate the screen
		this.vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);
		// Switch to appropriate screen
		switch (newScreen) {
		case MENU:
			// Show the menu
			showMenu();
			break;
		case CONFIG:
			// Show the configuration screen
			showConfig();
			break;
		case OPTIONS:
			// Show the options screen
			showOptions();
			break;
		case CREDITS:
			// Show the credits screen
			showCredits();
			break;
		case HELP:
			// Show the help screen
			showHelp();
			break;
		case RESULTS:
			// Show the results screen
			showResults();
			break;
		case LEADERBOARDS:
			// Show the leaderboards screen
			showLeaderboards();
			break;
		}
	}

	/** Display the menu screen. */
	private void showMenu() {
		currentScreen = Screen.MENU;
		// Display the menu screen
		flipper.setDisplayedChild(0);
		menuView.resume(tracker);
	}

	/** Display the dragon configuration screen. */
	private void showConfig() {
		currentScreen = Screen.CONFIG;
		// Show the dragon configuration layout
		ViewStub vs = (ViewStub) findViewById(R.id.stub_mainMenuDragoConfigurationLayout);
		if (vs != null) {
			vs.setVisibility(View.VISIBLE);
		}
		if (configView == null) {
			// Initialize the drago configuration screen
			configView = new ConfigScreenView(this);
		}
		flipper.setDisplayedChild(1);
		// The config view is resumed on every visit, not only when first created.
		configView.resume();
	}

	/** Display the advanced options screen. */
	private void showOptions() {
		currentScreen = Screen.OPTIONS;
		// Show the options layout
		ViewStub vs = (ViewStub) findViewById(R.id.stub_mainMenuOptionsLayout);
		if (vs != null) {
			vs.setVisibility(View.VISIBLE);
		}
		if (optionsView == null) {
			// Initialize the options screen
			optionsView = new OptionsScreenView(this);
		}
		// Unlike the config screen, options is not resumed on each visit.
		flipper.setDisplayedChild(2);
	}

	/** Display the help screen. */
	private void showHelp() {
		currentScreen = Screen.HELP;
		// Show the help layout
		ViewStub vs = (ViewStub) findViewById(R.id.stub_mainMenuHelpLayout);
		if (vs != null) {
			vs.setVisibility(View.VISIBLE);
		}
		flipper.setDisplayedChild(4);
	}

	/** Display the credits screen. */
	private void showCredits() {
		currentScreen = Screen.CREDITS;
		// Show the credits layout
		ViewStub vs = (ViewStub) findViewById(R.id.stub_mainMenuCreditsLayout);
		if (vs != null) {
			vs.setVisibility(View.VISIBLE);
		}
		flipper.setDisplayedChild(3);
	}

	/** Display the results screen. */
	private void showResults() {
		currentScreen = Screen.RESULTS;
		// Show the results screen
		ViewStub vs = (ViewStub) findViewById(R.id.stub_mainMenuResultsLayout);
		if (vs != null) {
			vs.setVisibility(View.VISIBLE);
			// Created only on the first inflation. The object is not kept, so any later setup must
			// not depend on this field.
			new ResultScreenView(this);
		}
		flipper.setDisplayedChild(5);
	}

	/** Display the leaderboards screen. */
	private void showLeaderboards() {
		currentScreen = Screen.LEADERBOARDS;
		// Show the leaderboard screen
		ViewStub vs = (ViewStub) findViewById(R.id.stub_mainMenuLeaderboardLayout);
		if (vs != null) {
			vs.setVisibility(View.VISIBLE);
			// Created only on the first inflation, like the results view.
			new LeaderboardScreenView(this);
		}
		flipper.setDisplayedChild(6);
	}

	/**
	 * Display or hide the ads in the main menu screen, depending on the ads time.
	 */
	private void displayAds() {
		// Outside the ads time the layout is hidden and the banner paused; in it, the banner is
		// shown and resumed.
		if (DPUtil.checkAdsTime(getApplicationContext())) {
			// Display MobFox Ad
			adViewLayout.setVisibility(View.VISIBLE);
			mobFoxView.resume();
		} else {
			adViewLayout.setVisibility(View.GONE);
			mobFoxView.pause();
		}
	}

	/**
	 * Formats a {@link TextView} using <i>Dragon Abbadon</i> font from
	 * {@link TextView}'s letter on break text line and replaces the rest letter
	 * using <i> Dragon Bones </i> font.
	 * 
	 * @param viewLetter
	 *            - {@link TextView} designated for break letter.
	 * @param viewText
	 *            - {@link TextView} designated for break text line.
	 * @param sentence
	 *            - the sentence to be inserted in the desired {@link TextView}
	 *            .
	 */
	public void formatText(TextView viewLetter, TextView viewText, String sentence) {
		// Set to appropriate fonts
		viewLetter.setTypeface(this.dragonAbbadonFont);
		viewText.setTypeface(this.dragonBonesFont);
		// Get the first letter from a sentence
		String letter = sentence.substring(0, 1);
		// Define String for the rest of the text
		String rest = "";
		// Get the text if exist
		if (sentence.length() > 1) {
			rest = sentence.substring(1);
		}
		viewLetter.setText(letter);
		viewText.setText(rest);
	}

	/**
	 * Format a {@link TextView} using only <i>Dragon Bones</i> font.
	 * 
	 * @param view
	 *            - the {@link TextView} to be formatted.
	 */
	public void formatText(TextView view) {
		// Set to appropriate fonts
		view.setTypeface(this.dragonBonesFont);
	}

	/** Perform vibration, if the vibrations are enabled. */
	public void vibrate() {
		// vibrator is nulled in onDestroy(), so late callers are ignored.
		if (vibrator != null) {
			// Perform vibration
			vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);
		}
	}

	/**
	 * Updates the player's settings.
	 */
	public void updateSettings() {
		// Load the vibration settings, and set the controller to match
		vibrationsMode = GameSettings.getVibrationsMode(getApplicationContext());
		if (vibrationsMode) {
			vibrator.enableVibrations();
		} else {
			vibrator.disableVibrations();
		}
		// Load the notification settings
		notificationsMode = GameSettings.getNotificationsMode(getApplicationContext());
		// Load music settings
		musicVolume = GameSettings.getMusicValue(getApplicationContext());
		if (musicVolume < 0.0F) {
			musicVolume = 0.75F;
		}
		// Load the sound settings
		soundVolume = GameSettings.getSoundValue(getApplicationContext());
		if (soundVolume < 0.0F) {
			soundVolume = 0.75F;
		}
	}

	@Override
	public void bannerLoadFailed(RequestException exception) {
		// Unable to load Ads
	}

	@Override
	public void noAdFound() {
		// There are no available Ads
	}

	@Override
	public void bannerLoadSucceeded() {
		// Ads are available
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				mobFoxView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the DPRaiser game leaderboard with best results.
	 */
	private void showDPRaiserLeaderboard() {
		// The third argument follows current network availability.
		if (NetworkValidator.checkNetworkConnection(getApplicationContext())) {
			// Show DPRaiser leaderboard
			PPYSocial.showLeaderboard(getApplicationContext(), "DPRaiser", true);
		} else {
			PPYSocial.showLeaderboard(getApplicationContext(), "DPRaiser", false);
		}
	}

	/**
	 * Shows the DPFoodCollector game leaderboard with best results.
	 */
	private void showDPFoodCollectorLeaderboard() {
		if (NetworkValidator.checkNetworkConnection(getApplicationContext())) {
			// Show DPFoodCollector leaderboard
			PPYSocial.showLeaderboard(getApplicationContext(), "DPFoodCollector", true);
		} else {
			PPYSocial.showLeaderboard(getApplicationContext(), "DPFoodCollector", false);
		}
	}

	/**
	 * Performs the vibrations, changes the background resource design, stores
	 * and saves the boolean value for enable or disable the device vibrations.
	 * 
	 * @param button
	 *            - the button of the vibration option.
	 */
	private void optionVibrations(View button) {
		// Toggles against the current mode. The button look and the controller change together
		// with the field.
		if (this.vibrationsMode) {
			// Set the disabled vibrations button
			button.setBackgroundResource(R.drawable.board_disabled_normal);
			// Disable vibrations
			vibrator.disableVibrations();
			setVibrationsMode(false);
		} else {
			// Set the normal vibrations button
			button.setBackgroundResource(R.drawable.board_normal);
			// Enable vibrations
			vibrator.enableVibrations();
			setVibrationsMode(true);
		}
		// Save the vibrations node value
		GameSettings.saveBooleanValue(getApplicationContext(), "set990103",
				vibrationsMode);
	}

	/**
	 * Performs the vibrations, changes the background resource design, stores
	 * and saves the boolean value for enable or disable the notifications in
	 * the taskbar.
	 * 
	 * @param button
	 *            - the button of the notification option.
	 */
	private void optionNotifications(View button) {
		if (this.notificationsMode) {
			// Set the disabled notifications button
			button.setBackgroundResource(R.drawable.board_disabled_normal);
			setNotificationsMode(false);
			// Disable the service notifications
			NotificationManager notificationsManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// cancel removes only a notification posted with this same id.
			notificationsManager.cancel(NotificationProvider.NOTIFICATION_ID);
		} else {
			// Set the normal notifications button
			button.setBackgroundResource(R.drawable.board_normal);
			// Enable notifications
			setNotificationsMode(true);
			// Update the notifications
			NotificationProvider.updateNotification(getApplicationContext());
		}
		// Save the notifications node value
		GameSettings.saveBooleanValue(getApplicationContext(), "set990104",
				notificationsMode);
	}

	/**
	 * Retrieves the sound 1 of the application.
	 * 
	 * @return the sound1 of the application.
	 */
	public Sound getSoundTest() {
		return soundTest;
	}

	/**
	 * Retrieves the music engine of the application.
	 * 
	 * @return the music engine, used in the application.
	 */
	public Music getMusic() {
		return music;
	}

	/**
	 * Returns the current music volume.
	 * 
	 * @return current music volume.
	 */
	public float getMusicVolume() {
		return musicVolume;
	}

	/**
	 * Saves the desired music volume in the game.
	 * 
	 * @param musicVolume
	 *            - the desired music volume.
	 */
	public void setMusicVolume(final float musicVolume) {
		this.musicVolume = musicVolume;
	}

	/**
	 * Saves the desired sound volume in the game.
	 * 
	 * @param soundVolume
	 *            - the desired sound volume.
	 */
	public void setSoundVolume(final float soundVolume) {
		this.soundVolume = soundVolume;
	}

	/**
	 * Returns the current sound volume.
	 * 
	 * @return current sound volume.
	 */
	public float getSoundVolume() {
		return soundVolume;
	}

	/**
	 * Returns the vibrator controller.
	 * 
	 * @return vibrator controller.
	 */
	public VibratorController getVibrator() {
		return vibrator;
	}

	/**
	 * Returns the current vibrations mode.
	 * 
	 * @return true if the vibrations are enabled, false otherwise.
	 */
	public boolean getVibrationsMode() {
		return vibrationsMode;
	}

	/**
	 * Returns the current notifications mode mode.
	 * 
	 * @return true if the notifications are enabled, false otherwise.
	 */
	public boolean getNotificationsMode() {
		return notificationsMode;
	}

	/**
	 * Saves the vibrations mode.
	 * 
	 * @param enabled
	 *            - true if the vibrations are enabled, false otherwise.
	 */
	public void setVibrationsMode(final boolean enabled) {
		vibrationsMode = enabled;
	}

	/**
	 * Saves the notification mode.
	 * 
	 * @param enabled
	 *            - true if the notifications are enabled, false otherwise.
	 */
	public void setNotificationsMode(final boolean enabled) {
		notificationsMode = enabled;
	}

	/** The custom on click listener. */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Vibrate
			vibrator.vibrate(VibratorController.TIME_BUTTON_VIBRATE);
			// Dispatches by view id, and the first match wins. The options branches use
			// optionsView, which showOptions() creates.
			if (view.getId() == R.id.mainMenuLeaderboardDPRaiserButton) {
				// Show DPRaiser leaderboard
				showDPRaiserLeaderboard();
			} else if (view.getId() == R.id.mainMenuLeaderboardDPFoodCollectorButton) {
				// Show DPFoodCollector leaderboard
				showDPFoodCollectorLeaderboard();
			} else if (view.getId() == R.id.mainMenuResultsLeaderboardButton) {
				// Show leaderboards screen window
				switchScreen(Screen.LEADERBOARDS);
			} else if (view.getId() == R.id.mainMenuResultsAchievementButton) {
				// Show achievements screen
				PPYSocial.showSocial(getApplicationContext(), 8);
			} else if (view.getId() == R.id.optionsVibrationsButton) {
				// Set vibration mode
				optionVibrations(view);
			} else if (view.getId() == R.id.optionsNotificationsButton) {
				// Set the notification mode
				optionNotifications(view);
			} else if (view.getId() == R.id.optionsRestartButton) {
				optionsView.openRestartDialog();
			} else if (view.getId() == R.id.optionsRestartSettingsButton) {
				optionsView.restartSettings();
			} else if (view.getId() == R.id.sleepTimeButton) {
				optionsView.openSleepTimeDialog();
			} else if (view.getId() == R.id.nameChangeButton) {
				// The name dialog opens only while the stored flag is false.
				if (!GameMemory.getNameChangeValue(getApplicationContext())) {
					optionsView.openNameChangeDialog();
				}
			} else if (view.getId() == R.id.optionsRestartCancel) {
				optionsView.getRestartDialog().dismiss();
			} else if (view.getId() == R.id.optionsRestartConfirm) {
				// The game is restarted before the dialog is dismissed.
				optionsView.restartGame();
				optionsView.getRestartDialog().dismiss();
			} else if (view.getId() == R.id.buttonAcceptTime) {
				// The sleep time is stored as its string form, then the dialog closes.
				GameSettings.saveStringValue(getApplicationContext(), "71d80s01",
						optionsView.getSleepTime().toString());
				optionsView.getSleepTimeDialog().dismiss();
			} else if (view.getId() == R.id.buttonCancelTime) {
				optionsView.getSleepTimeDialog().dismiss();
			} else if (view.getId() == R.id.hourFromUp) {
				// Each arrow moves the value by one step and then refreshes the shown time.
				optionsView.getSleepTime().changeHourFrom(1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.hourFromDown) {
				optionsView.getSleepTime().changeHourFrom(-1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.hourToUp) {
				optionsView.getSleepTime().changeHourTo(1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.hourToDown) {
				optionsView.getSleepTime().changeHourTo(-1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.minutesFromUp) {
				optionsView.getSleepTime().changeMinutesFrom(1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.minutesFromDown) {
				optionsView.getSleepTime().changeMinutesFrom(-1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.minutesToUp) {
				optionsView.getSleepTime().changeMinutesTo(1);
				optionsView.updateTime();
			} else if (view.getId() == R.id.minutesToDown) {
				optionsView.getSleepTime().changeMinutesTo(-1);
				optionsView.updateTime();
			}
		}
	};

	/**
	 * Returns the on click listener.
	 * 
	 * @return the clickListener
	 */
	public View.OnClickListener getOnClickListener() {
		return clickListener;
	}
}
