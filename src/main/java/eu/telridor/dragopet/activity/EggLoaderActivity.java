/*
 * Loading screen shown before EggPetActivity. onCreate initialises DPVersion, sets up the layout
 * with the single egg background and a random tip, sets the egg flag, starts DragoPetService, and
 * sends the "/EggLoader" page view. Each onResume creates and starts a new worker thread that
 * sleeps DELAY_TIME milliseconds and then launches EggPetActivity, whichever way the isAppAlive
 * check goes. onPause stops the tracker and interrupts the thread, and onDestroy releases the
 * layout through UnBinder.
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
import eu.telridor.dragopet.utilities.DPVersion;
import eu.telridor.dragopet.utilities.LanguageManager;
import eu.telridor.dragopet.utilities.UnBinder;

import java.util.Random;

public class EggLoaderActivity extends Activity 
{
	public static final String TAG     = "LoaderActivity";
	public static final int DELAY_TIME = 750;
	
	/**
	 * There is only one entry here, so nextInt(1) in chooseProperLoader always gives 0.
	 */
	private int[] loaderResourcesId = new int[]{R.drawable.loader_bg_5};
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
	
	private Thread thread = null;
	private Typeface dragonBonesFont = null;
	private GoogleAnalyticsTracker tracker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		DPVersion.initPPY(this.getApplicationContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_loader);
		
		dragonBonesFont = LanguageManager.getBonesFont(this);
		
		TextView loaderText = (TextView) findViewById(R.id.loaderProgressBar);
		TextView tipText    = (TextView) findViewById(R.id.loaderTipText);
        
        loaderText.setTypeface(dragonBonesFont);
        tipText.setTypeface(dragonBonesFont);
        
        Random rand = new Random();
        
        chooseProperLoader(rand);
        chooseProperTip(rand, tipText);
        
        // Only the egg flag is written here; unlike the dragon loader, the dragon flag is left as
        // it is.
        GameMemory.eggValue(this, true);
        
        startGameService();
        
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-XXXXXXXX-X", this);
        tracker.trackPageView("/EggLoader");
        tracker.dispatch();
        
        System.gc();
        System.runFinalization();
	}

	/**
	 * Always replaces the field with a new unstarted thread, so the start call in onResume never
	 * meets a thread that has already started.
	 */
	private void prepareThread()
	{
		thread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
        	{
        		try 
        		{
        			System.gc();
        			
        			// When isAppAlive is false, a page view with the device id is sent first; both
        			// branches then do the same sleep and launch.
        			if(!DragoPetService.isAppAlive(getApplicationContext().getPackageName()))
        			{
        				tracker.trackPageView("/Stolen - IMEI: " + getImeiNumber(EggLoaderActivity.this));
        				tracker.dispatch();
        				
        				Thread.sleep(DELAY_TIME);
        				Intent goToNext = new Intent(getBaseContext(), EggPetActivity.class);
        				launchActivity(goToNext);
					}
        			else
        			{
        				Thread.sleep(DELAY_TIME);
        				Intent goToNext = new Intent(getBaseContext(), EggPetActivity.class);
        				launchActivity(goToNext);
        			}
				}
        		catch (InterruptedException ignore) 
        		{
        			// An interrupt from onPause during the sleep ends up here, so EggPetActivity
        			// is not launched and the next onResume starts a new wait.
        			Log.e(TAG, "InterruptedException catched");
        		}
			}
		});
	}
	
	public void startGameService()
    {
    	Intent serviceIntent = new Intent(getApplicationContext(), DragoPetService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(serviceIntent);
    }
	
	private void chooseProperLoader(Random rand)
	{
		int index = rand.nextInt(loaderResourcesId.length);
		ImageView iv = (ImageView) findViewById(R.id.loaderImageView);
		iv.setBackgroundResource(loaderResourcesId[index]);
	}
	
	private void chooseProperTip(Random rand, TextView tipText)
	{
		int index = rand.nextInt(tips.length);
		tipText.setText(tips[index]);
	}
	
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
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		prepareThread();
		thread.start();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// The tracker is stopped here and again in onStop; the thread reference is kept, and the
		// next onResume replaces it.
		tracker.stop();
		try { thread.interrupt(); }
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
		UnBinder.unbindReferences(this, R.layout.layout_loader);
	}
	
	@Override
	public void onBackPressed() 
	{
		Intent returnMenu = new Intent(getBaseContext(), MainMenuActivity.class);
		launchActivity(returnMenu);
	}
	
	/**
	 * Same as the dragon loader: new task, no animation, then finish so this loader leaves the
	 * back stack.
	 */
	private void launchActivity(Intent goToNext)
	{
		goToNext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		goToNext.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(goToNext);
		finish();
	}
}
