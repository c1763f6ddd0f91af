/*
 * Loading screen shown before DragonPetActivity. onCreate sets up the layout with a random
 * background and tip, writes the dragon and egg flags to GameMemory, starts DragoPetService, and
 * sends an analytics page view for the current stage. onResume starts a worker thread that checks
 * DragoPetService.isAppAlive, sleeps DELAY_TIME milliseconds, then launches DragonPetActivity and
 * finishes this screen. onPause interrupts and drops that thread, so the next onResume builds a
 * new one. Back goes to MainMenuActivity instead.
 */
package eu.telridor.dragopet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.utilities.LanguageManager;

import java.util.Random;

public class DragonPetLoaderActivity extends Activity 
{
	public static final String TAG      = "GameLoader";
	/**
	 * Milliseconds the worker sleeps before launching the game; an interrupt during this sleep
	 * cancels the launch.
	 */
	public static final int DELAY_TIME  = 750;
	
	private GoogleAnalyticsTracker tracker = null;
	
	private Typeface dragonBonesFont = null;
	private Thread thread = null;
	
	/**
	 * One of these ten string ids is picked at random on each onCreate, using an index from 0 to
	 * 9.
	 */
	private int[] tips = new int[]{
			  R.string.tip_02
			, R.string.tip_03
			, R.string.tip_04
			, R.string.tip_06
			, R.string.tip_07
			, R.string.tip_09
			, R.string.tip_11
			, R.string.tip_12
			, R.string.tip_13
			, R.string.tip_14};
	
	private int[] loaderResourcesId = new int[]{
			  R.drawable.loader_bg_1
			, R.drawable.loader_bg_2
			, R.drawable.loader_bg_3
			, R.drawable.loader_bg_4};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loader);
        
        dragonBonesFont = LanguageManager.getBonesFont(this);
        TextView loaderText = (TextView) findViewById(R.id.loaderProgressBar);
        loaderText.setTypeface(dragonBonesFont);
        
        TextView tipText = (TextView) findViewById(R.id.loaderTipText);
        tipText.setTypeface(dragonBonesFont);
        
        Random rand = new Random();
        chooseProperLoader(rand);
        chooseProperTip(rand, tipText);
        
        // Sets the dragon flag true and the egg flag false on the UI thread, and the thread
        // started below writes the same values again.
        GameMemory.dragonValue(this, true);
        GameMemory.eggValue(this, false);
        
        Thread t = new Thread(new Runnable() 
        {
			@Override
			public void run() 
			{
				GameMemory.dragonValue(DragonPetLoaderActivity.this, true);
				GameMemory.eggValue(DragonPetLoaderActivity.this, false);
			}
		});
		t.start();
        
        startGameService();
        
        tracker = GoogleAnalyticsTracker.getInstance();        
        tracker.start("UA-XXXXXXXX-X", this);
        // Any stage code other than the three listed sends no page view, but dispatch still runs.
        int stadium = GameMemory.getCurrentStadium(this);
        // stadium codes: 666090001 baby, 666090002 teen, 666090003 adult
        switch(stadium)
        {
        case 666090003:
        	tracker.trackPageView("/GameLoaderAdult");
        	break;
        case 666090001:
        	tracker.trackPageView("/GameLoaderBaby");
        	break;
        case 666090002:
        	tracker.trackPageView("/GameLoaderTeen");
        	break;
        default:
        	break;
        }
		tracker.dispatch();
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		try
		{
			// onPause sets thread to null, so each resume usually gets a new unstarted thread. If
			// start is called on one already started, the IllegalThreadStateException is ignored
			// and no new launch is scheduled.
			if(thread == null) prepareThread();
			thread.start();
		}
		catch(IllegalThreadStateException itse) { /** big deal */ }
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		try
		{
			// Interrupting during the sleep ends run through the InterruptedException handler
			// without launching; clearing the field makes onResume build a new thread.
			thread.interrupt();
			thread = null;
		}
		catch (SecurityException se) { /** big deal */ }
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		tracker.stop();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
    
	@Override
	public void onBackPressed() 
	{
		Intent returnIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
		launchActivity(returnIntent);
	}
	
	private void chooseProperLoader(Random rand)
	{
		// nextInt(4) gives 0 to 3, for example 2 selects loader_bg_3.
		int index = rand.nextInt(loaderResourcesId.length);
		ImageView iv = (ImageView) findViewById(R.id.loaderImageView);
		iv.setBackgroundResource(loaderResourcesId[index]);
	}
	
	private void chooseProperTip(Random rand, TextView tipText)
	{
		int index = rand.nextInt(tips.length);
		tipText.setText(tips[index]);
	}
	
	public void startGameService()
    {
    	Intent serviceIntent = new Intent(this, DragoPetService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(serviceIntent);
    }
	
	private void prepareThread()
	{
		try
		{
			thread = new Thread(new Runnable() 
	    	{
				@Override
				public void run() 
				{
					try
					{
					    // When isAppAlive is false for this package, a page view with the device
					    // id from getImeiNumber is sent, and the code then goes on to the normal
					    // delayed launch.
					    if(!DragoPetService.isAppAlive(getPackageName()))
					    {
					    	Log.e("HACK", "GameLoader stolen");
					    	tracker.trackPageView("/Stolen - IMEI: " + getImeiNumber(DragonPetLoaderActivity.this));
					    	tracker.dispatch();
					    }
					    
						System.gc();
						
						Thread.sleep(DELAY_TIME);
						Intent goToGame = new Intent(DragonPetLoaderActivity.this, DragonPetActivity.class);
			    		
			    		// Runs on the worker thread; launchActivity also finishes this loader, so
			    		// back from the game does not return here.
			    		launchActivity(goToGame);
					}
	    			catch (InterruptedException ignore) 
	    			{
	    				Log.e(TAG, "IE exc: " + ignore.getMessage());
	    			}
				}
			});
		}
		catch(Exception exc)
		{ /** big deal */ }
	}
	
	/**
	 * Returns "unknown" when the telephony service or its device id is null, otherwise the id from
	 * getDeviceId.
	 */
	private String getImeiNumber(Context context)
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager == null) return "unknown";
		else
		{
			String imei = manager.getDeviceId();
			return (imei == null) ? "unknown" : imei;
		}
	}
	
	/**
	 * Adds the new-task and no-animation flags, starts the target, then finishes this activity;
	 * both the game launch and the back button use it.
	 */
	private void launchActivity(Intent goToNext)
	{
		goToNext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		goToNext.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(goToNext);
		finish();
	}
}
