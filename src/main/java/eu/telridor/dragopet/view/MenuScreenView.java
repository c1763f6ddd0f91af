/*
 * Builds and drives the main menu screen inside MainMenuActivity: it looks up the menu's views,
 * styles their labels by device language, wires click handlers, and toggles between starting and
 * continuing a game based on saved state in GameMemory. The constructor runs initializeButtons
 * first because every other method dereferences the fields it fills. Clicks either ask the
 * activity to switch to another screen, open an external page, or hand off to a loader activity
 * and finish the menu. resume replays the entry animations, refreshes the continue/start choice
 * and records a page view with the analytics tracker.
 */
package eu.telridor.dragopet.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.activity.DragonPetLoaderActivity;
import eu.telridor.dragopet.activity.EggLoaderActivity;
import eu.telridor.dragopet.activity.MainMenuActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.LanguageManager;

/**
 * Screen of menu view
 * 
 */
public class MenuScreenView
{
	public static final String TAG = "ScreenMenu";

	/**
	 * Continue and start game buttons
	 */
	private LinearLayout continueButton = null;
	/**
	 * Only one of continueButton and startButton is shown at a time; setVisibility hides the other
	 * with GONE, so they take the same slot in the layout.
	 */
	private LinearLayout startButton = null;
	
	/**
	 * Option button
	 */
	private LinearLayout optionButton = null;
	
	/**
	 * Help button
	 */
	private Button helpButton = null;
	
	/**
	 * Results button
	 */
	private LinearLayout resultsButton = null;

	/**
	 * Credit button
	 */
	private LinearLayout creditsButton = null;

	/**
	 * End button
	 */
	private LinearLayout endButton = null;
	
	/**
	 * Continue button text part
	 */
	private TextView continueButtonTextPart1 = null;
	/**
	 * Each label is split across two text views; in the branch of formatTextViews where the
	 * language is supported and not on the Abbadon list, only the second part of each pair is
	 * formatted.
	 */
	private TextView continueButtonTextPart2 = null;
	
	/**
	 * Start button text part
	 */
	private TextView startButtonTextPart1 = null;
	private TextView startButtonTextPart2 = null;
	
	/**
	 * Options button text part
	 */
	private TextView optionButtonTextPart1 = null;
	private TextView optionButtonTextPart2 = null;
	
	/**
	 * Results button text part
	 */
	private TextView resultsButtonTextPart1 = null;
	private TextView resultsButtonTextPart2 = null;


	/**
	 * Credits button text part
	 */
	private TextView creditsButtonTextPart1 = null;
	private TextView creditsButtonTextPart2 = null;
	
	/**
	 * End button text part
	 */
	private TextView endButtonTextPart1 = null;
	private TextView endButtonTextPart2 = null;
	
	/**
	 * Twitter button
	 */
	private Button twitterButton = null;
	
	/**
	 * Facebook button
	 */
	private Button facebookButton = null;
	
	/**
	 * Web site button
	 */
	private Button aaWebSiteButton = null;

	/**
	 * The local activity
	 */
	private MainMenuActivity activity = null;

	/**
	 * Expects the activity's content view to already hold the menu layout, since every view is
	 * fetched with findViewById on it; a missing id leaves a field null, and the later calls on it
	 * throw.
	 */
	public MenuScreenView(MainMenuActivity activity)
	{
		// Kept so that the click handlers and resume, which run later, can reach the activity and
		// its context.
		this.activity = activity;

		// Initialize the elements of the view
		initializeButtons(activity);

		// Format the text of the elements
		formatTextViews(activity);

		// Set the listeners
		setListeners();

		formatTextViews(activity);
		// Decides the initial button from stored progress: with an egg saved, for example,
		// continue is shown and start is hidden.
		setVisibility(checkContinueButton());
	}
	
	/**
	 * Returns true when any of the three saved-game flags is set; the checks stop at the first
	 * true one, so an egg alone is enough to report a game in progress.
	 */
	private boolean checkContinueButton()
	{
		// if a game is in progress, enable the continue button 
		return GameMemory.hasEgg(activity) || GameMemory.hasDragon(activity) || GameMemory.hasDragonEmergencyCase(activity);
	}

	// ************************************************************
	// Initialization and handling
	// ************************************************************

	/**
	 * Initialize the buttons
	 */
	private void initializeButtons(MainMenuActivity activity)
	{
		// The casts must match the view types in the layout: the help and social links are plain
		// Buttons, while the menu entries are LinearLayouts holding two text views each.
		continueButton = (LinearLayout) activity.findViewById(R.id.mainMenuContinueButton);
		startButton = (LinearLayout) activity.findViewById(R.id.mainMenuStartGameButton);
		optionButton = (LinearLayout) activity.findViewById(R.id.mainMenuOptionsButton);
		helpButton = (Button) activity.findViewById(R.id.helpViewButton);
		resultsButton = (LinearLayout) activity.findViewById(R.id.mainMenuResultsButton);
		creditsButton = (LinearLayout) activity.findViewById(R.id.mainMenuCreditsButton);
		endButton = (LinearLayout) activity.findViewById(R.id.mainMenuEndButton);
		
		continueButtonTextPart1 = (TextView) activity.findViewById(R.id.mainMenuContinueButtonPart1);
		continueButtonTextPart2 = (TextView) activity.findViewById(R.id.mainMenuContinueButtonPart2);
		startButtonTextPart1 = (TextView) activity.findViewById(R.id.mainMenuStartGameButtonPart1);
		startButtonTextPart2 = (TextView) activity.findViewById(R.id.mainMenuStartGameButtonPart2);
		optionButtonTextPart1 = (TextView) activity.findViewById(R.id.mainMenuOptionsButtonPart1);
		optionButtonTextPart2 = (TextView) activity.findViewById(R.id.mainMenuOptionsButtonPart2);
		resultsButtonTextPart1 = (TextView) activity.findViewById(R.id.mainMenuResultsButtonPart1);
		resultsButtonTextPart2 = (TextView) activity.findViewById(R.id.mainMenuResultsButtonPart2);
		creditsButtonTextPart1 = (TextView) activity.findViewById(R.id.mainMenuCreditsButtonPart1);
		creditsButtonTextPart2 = (TextView) activity.findViewById(R.id.mainMenuCreditsButtonPart2);
		endButtonTextPart1 = (TextView) activity.findViewById(R.id.mainMenuEndButtonPart1);
		endButtonTextPart2 = (TextView) activity.findViewById(R.id.mainMenuEndButtonPart2);

		twitterButton = (Button) activity.findViewById(R.id.mainMenuTwitterLink);
		facebookButton = (Button) activity.findViewById(R.id.mainMenuFacebookLink);
		aaWebSiteButton = (Button) activity.findViewById(R.id.mainMenuAALink);
	}

	/**
	 * Format the text in the menu
	 */
	private void formatTextViews(MainMenuActivity activity)
	{
		// There are three outcomes. An unsupported language, or a supported one on the Abbadon
		// list, splits each string resource across both text views of its button. Any other
		// supported language only formats the second text view and keeps the layout's text.
		if (LanguageManager.isSupported(activity.getApplicationContext()))
		{
			if (LanguageManager.isOnAbbadonList(activity.getApplicationContext()))
			{
				final String endString = activity.getString(R.string.main_menu_end);
				activity.formatText(endButtonTextPart1, endButtonTextPart2, endString);

				final String creditsString = activity.getString(R.string.main_menu_credits);
				activity.formatText(creditsButtonTextPart1, creditsButtonTextPart2 , creditsString);
				
				final String resultsString = activity.getString(R.string.main_menu_results);
				activity.formatText(resultsButtonTextPart1, resultsButtonTextPart2 , resultsString);

				final String optionString = activity.getString(R.string.main_menu_options);
				activity.formatText(optionButtonTextPart1, optionButtonTextPart2 , optionString);

				final String startGameString = activity.getString(R.string.main_menu_new_game);
				activity.formatText(startButtonTextPart1, startButtonTextPart2, startGameString);
				
				final String continueString = activity.getString(R.string.main_menu_continue);
				activity.formatText(continueButtonTextPart1, continueButtonTextPart2, continueString);
			}
			else
			{
				// The one-argument formatText is given only the second part, so the first part of
				// each label stays as set in the layout.
				activity.formatText(endButtonTextPart2);
				activity.formatText(creditsButtonTextPart2);
				activity.formatText(resultsButtonTextPart2);
				activity.formatText(optionButtonTextPart2);
				activity.formatText(startButtonTextPart2);
				activity.formatText(continueButtonTextPart2);
			}
		}
		else
		{
			// Same six calls as the list branch above; a change to the labels in one branch needs
			// the same change here.
			final String endString = activity.getString(R.string.main_menu_end);
			activity.formatText(endButtonTextPart1, endButtonTextPart2, endString);

			final String creditsString = activity.getString(R.string.main_menu_credits);
			activity.formatText(creditsButtonTextPart1, creditsButtonTextPart2 , creditsString);
			
			final String resultsString = activity.getString(R.string.main_menu_results);
			activity.formatText(resultsButtonTextPart1, resultsButtonTextPart2 , resultsString);

			final String optionString = activity.getString(R.string.main_menu_options);
			activity.formatText(optionButtonTextPart1, optionButtonTextPart2 , optionString);

			final String startGameString = activity.getString(R.string.main_menu_new_game);
			activity.formatText(startButtonTextPart1, startButtonTextPart2, startGameString);
			
			final String continueString = activity.getString(R.string.main_menu_continue);
			activity.formatText(continueButtonTextPart1, continueButtonTextPart2, continueString);
		}
	}

	/**
	 * Set the listeners
	 */
	private void setListeners()
	{
		// Switching screens is left to the activity; no vibration is triggered here, unlike the
		// continue, end and link buttons.
		startButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Change screen to the game configuration
				activity.switchScreen(MainMenuActivity.Screen.CONFIG);
			}
		});
		
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.vibrate();
				
				// Reads the saved state again at click time rather than reusing the value given to
				// setVisibility, so the choice of loader follows the current memory.
				performContinue();
			}
		});

		optionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Change screen to the options
				activity.switchScreen(MainMenuActivity.Screen.OPTIONS);
			}
		});

		 creditsButton.setOnClickListener(new View.OnClickListener()
		 {
		 @Override
		 public void onClick(View v)
		 {
		 // Change screen to the game credits
		 activity.switchScreen(MainMenuActivity.Screen.CREDITS);
		 }
		 });
		
		endButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Runs closePPY before finishing, then System.exit ends the whole process, so
				// nothing placed after it in this handler would run.
				activity.vibrate();
				
    			// Notify to quit application
    			DPVersion.closePPY(activity);
    			
				activity.finish();
				System.exit(0);
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener()
		{
			 @Override
			 public void onClick(View v) {
		
			 // Change screen to the help section of the game
			 activity.switchScreen(MainMenuActivity.Screen.HELP);
			 }
		});

		resultsButton.setOnClickListener(new View.OnClickListener()
		{
			 @Override
			 public void onClick(View v) {
		
			 // Change screen to the results section of the game
			 activity.switchScreen(MainMenuActivity.Screen.RESULTS);
			 }
		});
		
		// *******************************************************************************
	    // Social Network links
	    // *******************************************************************************
	    
	    twitterButton.setOnClickListener(new View.OnClickListener()
	     {
	     public void onClick(View v)
	     {
	     	// Link to the Twitter page
	     	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/#!/example_studio"));
	     	
	     	// Launch the activity
	     	activity.vibrate(); 
	     	// Started with request code 0; the vibration comes first so feedback is given before
	     	// the external app opens.
	     	activity.startActivityForResult(intent, 0);
	     	
	     }
	     });
	    
	    facebookButton.setOnClickListener(new View.OnClickListener()
	    {
	     public void onClick(View v)
	     {
	     	// Link to the Facebook page
	     	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
	     	
	     	// Launch the activity
	     	activity.vibrate(); 
	     	activity.startActivityForResult(intent, 0);
	     	
	     }
	    });
	    
	    aaWebSiteButton.setOnClickListener(new View.OnClickListener()
	    {
	     public void onClick(View v)
	     {
	     	// Link to the web site
	     	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
	     	
	     	// Launch the activity
	     	activity.vibrate(); 
	     	activity.startActivityForResult(intent, 0);
	     	
	     }
	    });
	}

	/**
	 * Resume
	 */
	public void resume(GoogleAnalyticsTracker tracker)
	{
		// Rechecked on every resume because a game may have been started or ended on another
		// screen since the constructor ran.
		setVisibility(checkContinueButton());
		
		// Load the zoom and slide animations
		Animation zoomEnter1 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.zoom_enter);
		// Each loadAnimation call returns its own instance, which lets each one get a different
		// duration below.
		Animation zoomEnter2 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.zoom_enter);
		Animation zoomEnter3 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.zoom_enter);
		Animation zoomEnter4 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.zoom_enter);
		Animation zoomEnter5 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.zoom_enter);
		
		Animation slideLeft1 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.slide_left);
		Animation slideLeft2 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.slide_left);
		Animation slideLeft3 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.slide_left);
		Animation slideRight4 = AnimationUtils.loadAnimation(activity.getApplicationContext(),
				R.anim.slide_right);

		// Durations grow along the menu: start or continue 400 ms, options 600, results 800,
		// credits 1000 and end 1250, so each entry finishes its zoom after the one before it.
		zoomEnter1.setDuration(400);
		zoomEnter2.setDuration(600);
		zoomEnter3.setDuration(800);
		zoomEnter4.setDuration(1000);
		zoomEnter5.setDuration(1250);
		
		// Social links slide in over 750, 1000 and 1250 ms in order; help uses the opposite slide
		// direction over 750 ms.
		slideLeft1.setDuration(750);
		slideLeft2.setDuration(1000);
		slideLeft3.setDuration(1250);
		slideRight4.setDuration(750);
		
		// Start the animations
		startButton.startAnimation(zoomEnter1);
		// Start and continue share zoomEnter1; only one of them is visible, so the visible one
		// always ends at the 400 ms mark.
		continueButton.startAnimation(zoomEnter1);
		optionButton.startAnimation(zoomEnter2);
		resultsButton.startAnimation(zoomEnter3);
		creditsButton.startAnimation(zoomEnter4);
		endButton.startAnimation(zoomEnter5);
		twitterButton.startAnimation(slideLeft1);
		facebookButton.startAnimation(slideLeft2);
		aaWebSiteButton.startAnimation(slideLeft3);
		helpButton.startAnimation(slideRight4);
		
		// Start tracking the activity
		tracker.start("UA-00000000-0", activity.getApplicationContext());		
		
        // The tracker is started just above, before this page view is recorded; dispatch then
        // sends the queued hit right away instead of waiting for a later dispatch.
        tracker.trackPageView("/MainMenuActivity");
        tracker.dispatch();
	}
	
	/**
	 * Perform the continue action
	 */
	private void performContinue()
	{
		// All three flags are read, but the dragon cases win: a dragon at home or in an emergency
		// case opens DragonPetLoaderActivity ahead of any egg.
		final boolean dragonAtHome = GameMemory.hasDragon(activity);
		final boolean dragonInEmergenyCase = GameMemory.hasDragonEmergencyCase(activity);
		final boolean eggAtHome = GameMemory.hasEgg(activity);
		
		Intent activityIntent;
		if ((dragonAtHome == true) || (dragonInEmergenyCase == true))
		{
			activityIntent = new Intent(activity.getApplicationContext(), DragonPetLoaderActivity.class);
			launchActivity(activityIntent);
		}
		else if (eggAtHome == true)
		{
			// Only reached when neither dragon flag is set; if the egg flag is also false, neither
			// branch runs and the click does nothing beyond the vibration.
			activityIntent = new Intent(activity.getApplicationContext(), EggLoaderActivity.class);
			launchActivity(activityIntent);
		}
	}
	
	/**
	 * Set the visibility
	 */
	private void setVisibility(boolean continueGame)
	{
		// True shows continue and hides start, and false does the reverse; GONE also frees the
		// space the hidden button would take.
		if (continueGame == true)
		{
			continueButton.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.GONE);
		}
		else
		{
			continueButton.setVisibility(View.GONE);
			startButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Launch the activity
	 * 
	 * @param activityIntent
	 */
	private void launchActivity(final Intent activityIntent)
	{
		// setFlags replaces any flags already on the intent rather than adding to them; both
		// callers pass a freshly built intent, so nothing is lost.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(activityIntent);
		// Finishing right after the launch closes this menu activity once the loader has been
		// started, so the menu is not kept behind the loaded game.
		activity.finish();
	}
	

	/**
	 * Clean-up
	 */
	public void cleanUp()
	{

	}
}
