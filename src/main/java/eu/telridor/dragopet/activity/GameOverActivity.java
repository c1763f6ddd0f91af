package eu.telridor.dragopet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.UnBinder;

/**
 * Used for displaying the GameOver screen.
 */
public class GameOverActivity extends Activity implements View.OnTouchListener
{
	/** Used for logging */
	public static final String TAG = "GameOverActivity";
	
	/** Used by Google Analytics tracking */
	private GoogleAnalyticsTracker tracker = null;
	
	/** Used for background music */
	private Music gameOverMusic = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Initiate the reporting class so that you can
		// use it everywhere in your application   
		DPVersion.initPPY( getApplicationContext() );
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_game_over);
        
		// Now update the notification bar
		NotificationProvider.updateNotification(this);
		
		ImageView gameOverImage = (ImageView) this.findViewById(R.id.gameOverImage);
        
        // Check the reason of the game over
        boolean frostEgg = GameMemory.getBooleanValue(this, "1020g11");
    	boolean friedEgg = GameMemory.getBooleanValue(this, "1020g12");
    	boolean escapedDragon = GameMemory.getBooleanValue(this, "1020g31");
    	boolean coffinDragon = GameMemory.getBooleanValue(this, "1020g30");
    	
    	// Init the Google analytics tracker
		this.tracker = GoogleAnalyticsTracker.getInstance();
		this.tracker.start("UA-00000000-0", this);
		
    	// Only the first true reason is used, checked in the order frost, fried, escape, coffin.
    	// If none is set, the image keeps its layout default and no page view is tracked.
    	if (frostEgg)
    	{
    		gameOverImage.setBackgroundResource( R.drawable.fail_frozen );
    		
    		// Track the egg death
    		this.tracker.trackPageView("/GameOverByFrostEgg");
    	}
    	else if (friedEgg)
    	{
    		gameOverImage.setBackgroundResource( R.drawable.fail_cooked );
    		
    		// Track the egg death
    		this.tracker.trackPageView("/GameOverByFriedEgg");
    	}
    	else if (escapedDragon)
    	{
    		gameOverImage.setBackgroundResource( R.drawable.fail_escape );
    		
    		// Track the dragon death
    		this.tracker.trackPageView("/GameOverByDragonPrisonBreak");
    	}
    	else if (coffinDragon)
    	{
    		gameOverImage.setBackgroundResource( R.drawable.fail_death );
    		
    		// Track the dragon death
    		this.tracker.trackPageView("/GameOverByCoffin");
    	}
    	
    	// Finally dispatch the data
		this.tracker.dispatch();
		
    	// set the click to be registered
        gameOverImage.setOnTouchListener(this);
        
        resetEverything();
        
		// Play the Game Over music
		float soundValue = GameSettings.getSoundValue(this);
		// Only negative values are replaced, so 0.0 stays and the music plays muted.
		if (soundValue < 0.00f)
		{
			// fall back to the default volume
			soundValue = 0.75f;
		}

        // If loading fails, gameOverMusic may stay null, which is why onResume and onDestroy check
        // it before use.
        try
        {
	        // init the music
	        AndroidAudio audio = new AndroidAudio( this );
      		this.gameOverMusic = audio.newMusic("music/music_game_over.mp3");
      		this.gameOverMusic.setVolume( soundValue );
      		this.gameOverMusic.setLooping( false );
        }
        catch (NullPointerException e)
        {
        	// the screen works without music
        }
        catch (RuntimeException e) 
        {
        	// the screen works without music
        }
	}
	
	/**
	 * Reset all used variables.
	 */
	public void resetEverything()
	{
		GameMemory.reset( this );
		
		// Cancel the egg alarms
		DragoPetService.stopEggAlarms();
		
		// Cancel the dragon alarm
        DragoPetService.stopDragonAlarms();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Start the Game Over music
		if (this.gameOverMusic != null)
		{
			// Looping is off, so the track plays once each time the screen resumes.
			this.gameOverMusic.play();
		}
	}
	
	@Override
    public void onBackPressed()
    {
		startMenuActivity();
    }
	
	@Override
    protected void onPause()
    {    	
		super.onPause();
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Stop the music and dispose the resources
		if (this.gameOverMusic != null)
		{
			// The music is released here and not in onPause, so it keeps its state across pause
			// and resume.
			this.gameOverMusic.dispose();
		}
		
		UnBinder.unbindReferences(this, R.layout.layout_game_over);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction();
		// Only the press starts the menu. Returning true consumes the gesture, so the later move
		// and up events also come here and are ignored.
		if (action == MotionEvent.ACTION_DOWN)
		{
			startMenuActivity();
		}
		
		return true;
	}

	public void startMenuActivity()
	{
		// Go back to the main menu
        Intent intent = new Intent(this.getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(intent);
        // Removes the game over screen so Back from the menu does not return to it.
        finish();
	}
}
