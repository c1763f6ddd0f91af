/*
 * Runs the snake minigame: it creates a GameManager on the game layout, records display metrics in
 * shared static fields, and drives play through two dialogs. The initial dialog appears on every
 * resume and on back. It offers start or resume, depending on whether the manager reports game
 * over, plus a way back to the menu. The end dialog shows what the finished run collected, adds
 * that food to the stored stocks within Dragon limits, submits the score to the leaderboard and
 * achievements, and updates the local high-score list. Pausing stops the game, and leaving for the
 * menu finishes this activity.
 */
package eu.telridor.dragopet.dragosnake.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.dragosnake.system.GameManager;
import eu.telridor.dragopet.dragosnake.system.HighScore;
import eu.telridor.dragopet.dragosnake.view.HighScoreView;
import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.papayas.Achievement;
import eu.telridor.dragopet.papayas.LeaderBoard;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.UnBinder;
import eu.telridor.dragopet.utilities.VibratorController;

public class DragoSnakeActivity extends Activity {
	
    public static final String TAG = "DragoSnakeActivity";
	/**
	 * Written by readMetrics on each onCreate and public static, so they can be read without a
	 * reference to this activity. screenDpi holds the density scale factor from DisplayMetrics,
	 * not a dots-per-inch value.
	 */
	public static float screenDpi;
    public static float screenWidth;
    public static float screenHeight;
    
    private Dialog initialDialog = null;
    private Dialog endDialog = null;
    
    /**
     * startNewGame replaces this with a new instance for each run. Every dialog button and
     * lifecycle method works through whichever manager is current.
     */
    private GameManager manager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DPVersion.initPPY(getApplicationContext());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dragosnake_game_layout);
        // Metrics are filled before the GameManager is constructed, so anything that reads them
        // during construction sees this display's values.
        readMetrics();
        RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);
        manager = new GameManager(this, gameLayout);
    }
    
    private void readMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDpi = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

    @Override
    protected void onResume() {
    	super.onResume();
        // Because the dialog appears on every resume, play never restarts by itself after a pause;
        // the user must pick start or resume.
        showInitialDialog();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// The end dialog is dropped on pause. The initial dialog is rebuilt on the next onResume.
    	manager.stopGame();
    	if(endDialog != null && endDialog.isShowing()) {
    		endDialog.dismiss();
    		endDialog = null;
    	}
    }
    
    @Override
	public void onBackPressed() {
		manager.getVibrator().vibrate(VibratorController.TIME_BUTTON_VIBRATE);
		manager.stopGame();
		showInitialDialog();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dialogs are dismissed so none stays attached to the destroyed window. After that, the
    	// manager and the achievement helper release their resources.
    	if(initialDialog != null) {
    		initialDialog.dismiss();
    		initialDialog = null;
    	}
    	if(endDialog != null) {
    		endDialog.dismiss();
    		endDialog = null;
    	}
    	if(manager != null) {
			manager.cleanUp();
		}
    	Achievement.cleanUp();
    	UnBinder.unbindReferences(this, R.id.gameLayout);
    }
	
	public void showInitialDialog() {
		try {
			// an older dialog left open would no longer be reachable through the field
			if(initialDialog != null) {
				initialDialog.dismiss();
			}
			initialDialog = new Dialog(this);
			initialDialog.getWindow().setGravity(Gravity.CENTER);
			initialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			initialDialog.setContentView(R.layout.dragosnake_dialog_initial);
			// Not cancelable, so the back key cannot close it; the user has to choose one of its
			// buttons.
			initialDialog.setCancelable(false);
			fillInitialDialog(initialDialog);
			initialDialog.show();
		} catch(NullPointerException e) {
		}
	}
	
	private void fillInitialDialog(Dialog dialog) {
		final Button startButton = (Button)dialog.findViewById(R.id.dragosnakeDialogInitialStartGame);
		Button cancelButton = (Button)dialog.findViewById(R.id.dragosnakeDialogInitialCancelGame);
		// With no manager, no listeners are set and both buttons do nothing.
		if(manager != null) {
			Log.e(TAG, "isGameOver=" + manager.isGameOver());
			// After game over, the start button builds a fresh game; otherwise it resumes the
			// paused one. Cancel returns to the menu in both cases.
			if(manager.isGameOver()) {
				startButton.setText(R.string.dragosnake_dialog_initial_start);
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startNewGame();				
					}
				});
				cancelButton.setText(R.string.dragosnake_dialog_initial_cancel);
			} else {
				startButton.setText(R.string.dragosnake_dialog_initial_resume);
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resumeGame();				
					}
				});
				cancelButton.setText(R.string.dragosnake_dialog_initial_stop);
			}
			cancelButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					backToMenu();
				}
			});
		}	
	}
	
	/**
	 * A new GameManager replaces the previous one on the same layout. Both dialogs are closed
	 * afterwards, because this runs from either the initial dialog or the end dialog's retry
	 * button.
	 */
	private void startNewGame() {
		RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);
		manager = new GameManager(this, gameLayout);
		manager.startGame();
		if(initialDialog != null) {
			initialDialog.dismiss();
			initialDialog = null;
		}
		if(endDialog != null) {
			endDialog.dismiss();
			endDialog = null;
		}
	}

	/**
	 * The dismissed dialog stays in initialDialog. showInitialDialog dismisses it again before
	 * building the next one.
	 */
	private void resumeGame() {
		try {
			if(initialDialog != null) {
				initialDialog.dismiss();
			}
			manager.resumeGame();
		} catch(NullPointerException e) {
		}
	}
	
	private void backToMenu() {
		manager.stopGame();
		Intent activityIntent = new Intent(getApplicationContext(),
				MenuActivity.class);
		launchActivity(activityIntent);
	}
	
	/**
	 * finish() removes this activity, so it does not stay behind the menu.
	 */
	private void launchActivity(Intent activityIntent) {
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(activityIntent);
		this.finish();
	}
	
	public void showEndDialog() {
		try {
			// The first check avoids building a dialog for a finishing activity. The check is
			// repeated before show() because fillEndDialog does storage, leaderboard and
			// achievement work in between.
			if (!this.isFinishing()) {
				endDialog = new Dialog(this);
				endDialog.getWindow().setGravity(Gravity.CENTER);
				endDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				endDialog.setContentView(R.layout.dragosnake_dialog_end);
				endDialog.setCancelable(false);
				fillEndDialog(endDialog);
				if (!this.isFinishing()) {
					endDialog.show();
				}
			}
		} catch (NullPointerException e) {
		}
	}
	
	private void fillEndDialog(Dialog dialog) {
		Button retryButton = (Button)dialog.findViewById(R.id.dragosnakeDialogEndRetryGame);
		Button backButton = (Button)dialog.findViewById(R.id.dragosnakeDialogEndBackToMenu);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewGame();				
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				backToMenu();
			}
		});
		TextView meatText = (TextView)dialog.findViewById(R.id.dragosnakeDialogEndSummaryMeatText);
		TextView carrotText = (TextView)dialog.findViewById(R.id.dragosnakeDialogEndSummaryCarrotText);
		TextView burgerText = (TextView)dialog.findViewById(R.id.dragosnakeDialogEndSummaryBurgerText);
		TextView watermelonText = (TextView)dialog.findViewById(R.id.dragosnakeDialogEndSummaryWatermelonText);
		TextView scoreText = (TextView)dialog.findViewById(R.id.dragosnakeDialogEndSummaryScoreText);
		// All five run totals come from the current manager's game thread.
		int steaks = manager.getGameThread().getCollectedMeats();
		int carrots = manager.getGameThread().getCollectedCarrots();
		int burgers = manager.getGameThread().getCollectedBurgers();
		int watermelons = manager.getGameThread().getCollectedWatermelons();
		int score = manager.getGameThread().getScore();
		meatText.setText(new StringBuilder(" ").append(steaks).toString());
		carrotText.setText(new StringBuilder(" ").append(carrots).toString());
		burgerText.setText(new StringBuilder(" ").append(burgers).toString());
		watermelonText.setText(new StringBuilder(" ").append(watermelons).toString());
		scoreText.setText(new StringBuilder(" ").append(score).toString());

		// The leaderboard gets every score. Because of the else-if chain, only the highest
		// achievement reached is unlocked, so 50000 unlocks the gold one alone.
		LeaderBoard.updateFoodCollector(score, getApplicationContext());
		if(score >= 45000) {
			Achievement.unlockAchievement(getApplicationContext(), DPVersion.AID_FC_GOLD);
		} else if(score >= 30000) {
			Achievement.unlockAchievement(getApplicationContext(), DPVersion.AID_FC_SILVER);
		} else if(score >= 15000) {
			Achievement.unlockAchievement(getApplicationContext(), DPVersion.AID_FC_BRONZE);
		}
		
		// Stored carrots, burgers and watermelons are topped up with this run's catch and capped
		// at the Dragon limits. For example, 8 stored plus 5 collected saves 13, or
		// FOOD_CARROT_LIMIT if that is lower. Meats are shown but never added to any stock.
		int amount_carrots = GameMemory.getFoodAmount(getApplicationContext(), "00f5102");
		int amount_burgers = GameMemory.getFoodAmount(getApplicationContext(), "00f5104");
		int amount_watermelons = GameMemory.getFoodAmount(getApplicationContext(), "00f5103");
		String dragonName = GameSettings.getDragonName(getApplicationContext());
		amount_carrots += carrots;
		if(amount_carrots > Dragon.FOOD_CARROT_LIMIT) {
			amount_carrots = Dragon.FOOD_CARROT_LIMIT;
		}
		amount_burgers += burgers;
		if(amount_burgers > Dragon.FOOD_BURGER_LIMIT) {
			amount_burgers = Dragon.FOOD_BURGER_LIMIT;
		}
		amount_watermelons += watermelons;
		if(amount_watermelons > Dragon.FOOD_WATERMELLON_LIMIT) {
			amount_watermelons = Dragon.FOOD_WATERMELLON_LIMIT;
		}
		GameMemory.saveIntPreference(getApplicationContext(),
				"00f5102", amount_carrots);
		GameMemory.saveIntPreference(getApplicationContext(),
				"00f5104", amount_burgers);
		GameMemory.saveIntPreference(getApplicationContext(),
				"00f5103", amount_watermelons);
		HighScore highScore = new HighScore(dragonName, score);
		HighScoreView highScoreView = new HighScoreView(getApplicationContext());
		// The list must hold at least five entries, since index 0 is read as the best score and
		// index 4 as the fifth.
		int maxScore = highScoreView.getHighScoreList().get(0).getScore();
		int minScore = highScoreView.getHighScoreList().get(4).getScore();
		// Beating the best score, or only the fifth, adds and saves the entry, each with its own
		// toast. A score equal to or below the fifth is not recorded. A score that ties the best
		// but beats the fifth takes the second branch.
		if (score > maxScore) {
			highScoreView.addHighScore(highScore);
			highScoreView.saveHighScoreList(DragoSnakeActivity.this);
			Toast.makeText(DragoSnakeActivity.this,
					R.string.dragosnake_new_highscore, Toast.LENGTH_SHORT)
					.show();
		} else if (score > minScore) {
			highScoreView.addHighScore(highScore);
			highScoreView.saveHighScoreList(DragoSnakeActivity.this);
			Toast.makeText(DragoSnakeActivity.this,
					R.string.dragosnake_new_score, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
