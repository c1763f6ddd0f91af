/*
 * Shows a splash view while a background thread loads audio and music through DPApp, advancing a
 * twelve-step progress dialog on the main thread as each step begins. When loading ends, normally
 * or through a swallowed RuntimeException, it posts three tasks in order: dismiss the dialog, call
 * DPVersion.initPPY, then reveal the splash text and start the splash animation. A tap on the
 * text, layout or splash view opens MainMenuActivity and finishes this activity. onResume and
 * onPause restart and stop the animation.
 */
package eu.telridor.dragopet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.view.SplashScreenView;

public class SplashScreenActivity extends Activity {

	public static final String TAG = "SplashScreenActivity";

	public static final int TIME_DELAY = 20;
	public static final int TIME_START = 10;

	/**
	 * Created with the activity on the main thread, so each Runnable posted here from the loader
	 * thread runs on the UI thread, in the order it was posted.
	 */
	private final Handler updateHandler = new Handler();

	private SplashScreenView splashScreen = null;
	private ProgressDialog progressDialog = null;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.splashText) {
				startActivity();
			} else if (v.getId() == R.id.splashLayout) {
				startActivity();
			} else if (v.getId() == R.id.splashView) {
				startActivity();
			}
		}
	};

	private void loadResources() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);

			progressDialog.setCancelable(false);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Twelve matches the twelve updateProgress calls in ResourcesLoader, so the bar is
			// full once the last load step has started.
			progressDialog.setMax(12);
			progressDialog.setProgress(0);

			progressDialog.show();

			// The null check above keeps a repeated call from starting a second loader while the
			// dialog is showing.
			Thread thread = new Thread(new ResourcesLoader());
			thread.start();
		}
	}

	private void updateProgress() {
		updateHandler.post(new Runnable() {
			public void run() {
				// Skips increments still queued after the dialog has been dismissed and set to
				// null.
				if (progressDialog != null) {
					progressDialog.incrementProgressBy(1);
				}
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		splashScreen = (SplashScreenView) findViewById(R.id.splashView);
		loadResources();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (splashScreen != null) {
			splashScreen.setVisibility(View.VISIBLE);
			// Starts the animation only if it has neither finished nor is already running, so
			// resuming does not replay a completed splash.
			if (!splashScreen.isDone() && !splashScreen.isRunning()) {
				splashScreen.start(TIME_DELAY);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (splashScreen != null) {
			splashScreen.setVisibility(View.GONE);
			splashScreen.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashScreen = null;
	}

	public void startActivity() {
		Intent activityIntent = new Intent(getApplicationContext(),
				MainMenuActivity.class);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(activityIntent);

		// Finishing removes the splash from the back stack, so Back from the main menu does not
		// return here.
		finish();
	}

	class ResourcesLoader implements Runnable {
		public void run() {

			// A RuntimeException from any step skips the remaining steps but still reaches the
			// posts below, so the dialog is dismissed and the splash still becomes tappable.
			try {
				DPApp.loadAudio(SplashScreenActivity.this);

				updateProgress();
				DPApp.loadMusic0("music/main_menu.mp3");

				updateProgress();
				DPApp.loadMusic1("music/music_1.mp3");
				DPApp.loadMusic2("music/music_2.mp3");

				updateProgress();
				DPApp.loadMusic3("music/music_3.mp3");

				updateProgress();
				DPApp.loadStadiumSounds(SplashScreenActivity.this,
						GameMemory
								.getCurrentStadium(SplashScreenActivity.this
										.getApplicationContext()));

				updateProgress();
				DPApp.loadSoundCleaning();

				updateProgress();
				DPApp.loadSoundFeeding();

				updateProgress();
				DPApp.loadSoundNight();

				updateProgress();
				DPApp.loadSoundPurr();

				updateProgress();
				DPApp.loadSoundShower();

				updateProgress();
				DPApp.loadSoundSnoring();
				DPApp.loadSoundWhip();

				updateProgress();
				DPApp.loadSoccerSounds();

				updateProgress();
				DPApp.loadHalloweenSounds();

			} catch (RuntimeException e) {
			}

			// Posted first, so the dialog is gone before the splash view is shown and started.
			updateHandler.post(new Runnable() {
				public void run() {
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (Exception e) {
					}
				}
			});

			updateHandler.post(new Runnable() {
				public void run() {
					DPVersion.initPPY(SplashScreenActivity.this);
				}
			});

			updateHandler.post(new Runnable() {
				public void run() {
					try {
						((TextView) findViewById(R.id.splashText))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.splashText))
								.setOnClickListener(clickListener);
						((RelativeLayout) findViewById(R.id.splashLayout))
								.setOnClickListener(clickListener);
						try {
							// If onDestroy has cleared splashScreen, the NullPointerException path
							// below still attaches the click listener to the view found by id.
							splashScreen.init();
							splashScreen.setVisibility(View.VISIBLE);
							splashScreen.start(TIME_DELAY);
							splashScreen.setOnClickListener(clickListener);
						} catch (NullPointerException e) {
							try {
								((SplashScreenView) findViewById(R.id.splashView))
										.setOnClickListener(clickListener);
							} catch (NullPointerException e2) {
							}
						}

					} catch (Exception e) {
					}
				}
			});
		}
	}
}
