package eu.telridor.dragopet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.LanguageManager;

/**
 * Shows the evolution screen for DELAY_TIME, applies any pending evolution, then opens
 * DragonPetActivity.
 */
public class EvolutionActivity extends Activity
{
	/** Used for logging */
	public static final String TAG = "EvolutionActivity";
	
	/** Used by Google Analytics tracking */
	private GoogleAnalyticsTracker tracker;
	
	/** Time for what to be visible the Evolution activity */
	public static final int DELAY_TIME = 1000 * 4;
	private Thread thread;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        // Initiate the reporting class so that you can
		// use it everywhere in your application   
		DPVersion.initPPY( getApplicationContext() );
		
        // Must run before setContentView(), or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_evolution);
        
        Typeface dragonsFont = LanguageManager.getBonesFont(this);
        ImageView imgView = (ImageView) findViewById( R.id.evolutionLoaderImage);
        imgView.setBackgroundResource( R.drawable.loader_bg_3 );
        
        TextView messageText = (TextView) findViewById( R.id.evolutionLoaderText);
        messageText.setTypeface(dragonsFont);
        
        // Init the Google analytics tracker
		this.tracker = GoogleAnalyticsTracker.getInstance();
		this.tracker.start("UA-00000000-0", this);
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// A new thread is built on every resume because a Thread can be started only once.
		prepareThread();
		this.thread.start();	    
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// The interrupt wakes the sleep, so the catch logs and the dragon screen is not
			// opened. The next onResume runs makeEvolutionThings again, but the flags were already
			// cleared, so the stage does not change twice.
			this.thread.interrupt();
		}
		catch (SecurityException e) 
		{
			// no need to output anything
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The tracker was stopped in onStop, and the thread of the next onResume tracks on it.
		this.tracker.start("UA-00000000-0", this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		this.tracker.stop();
	}
	
	@Override
	public void onBackPressed()
	{
		// finish() leads to onPause, whose interrupt keeps the waiting thread from also opening
		// the dragon screen.
		Intent menuIntent = new Intent(getBaseContext(), MainMenuActivity.class);  	        
		launchActivity (menuIntent);
	}
	
	private void prepareThread()
    {
    	this.thread = new Thread(new Runnable() 
    	{
		   public void run()
		   {
			   try
			   {
				   makeEvolutionThings();
				   
				   System.gc();
				   
				   Thread.sleep(DELAY_TIME);
				   
				   Intent dragonIntent = new Intent(getBaseContext(), DragonPetActivity.class);
				   launchActivity (dragonIntent);
			   }
			   catch (InterruptedException e)
			   {
				   Log.e(TAG,""+e.getMessage());
			   }			   
		   }
    	});
    }
	
	/**
	 * If both flags are set, only the teen one is cleared and acted on. A flag is cleared even
	 * when the stage does not match, so it never carries over to a later run.
	 */
	private void makeEvolutionThings()
	{
		// get an evolution type
		boolean isTeenEvolution = GameMemory.getBooleanValue(this, "561313t020");
		boolean isAdultEvolution = GameMemory.getBooleanValue(this, "561313ev021");		
		if (isTeenEvolution)
		{
			// reset the teen evolution
			GameMemory.saveBooleanValue(this, "561313t020", false);
		}
		else if (isAdultEvolution)
		{
			// reset the adult evolution
			GameMemory.saveBooleanValue(this, "561313ev021", false);
		}
		
		int dragonStadium = GameMemory.getCurrentStadium(this);
		// From stage 666090001 with the teen flag set, the stage becomes 666090002, the age 0.0
		// and the size 1.0.
		if (dragonStadium == 666090001 && isTeenEvolution)
		{
			// Make the evolution to the "Teen" state
			GameMemory.saveIntPreference(this, "71d80s02", 
					666090002);
			
			// Reset the age and set the new size
			GameMemory.saveFloatValue(this, "598d00v05", 0.0f);
			GameMemory.saveFloatValue(this, "71d80s05", 1.0f);
			
			// Track the evolution
			this.tracker.trackPageView("/EvolutionToTeenDragon");			
		}
		else if (dragonStadium == 666090002 && isAdultEvolution)
		{
			// Make the evolution to the "Adult" state
			GameMemory.saveIntPreference(this, "71d80s02", 
					666090003);
			
			// Reset the age and set the new size
			GameMemory.saveFloatValue(this, "598d00v05", 0.0f);
			GameMemory.saveFloatValue(this, "71d80s05", 3.5f);
			
			// Track the evolution
			this.tracker.trackPageView("/EvolutionToRealAdultDragon");
		}
		
		// A new stage has its own alarm timings: the service schedules the dragon alarms again.
		if (GameMemory.getCurrentStadium(this) != dragonStadium)
		{
			DragoPetService.stopDragonAlarms();
			startService(new Intent(this, DragoPetService.class));
		}
		
		// Runs even when no evolution happened, sending whatever views are queued.
		this.tracker.dispatch();
	}
	
	private void launchActivity (Intent intent)
	{
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
	    startActivity( intent );
	    finish();		
	}
}
