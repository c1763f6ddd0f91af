/*
 * Drives the dragon setup screen, where the player names the dragon and picks a nightly sleep
 * window before the game starts. The constructor loads the stored night time into a SleepTime and
 * the stored name is passed to initLayout, which binds views and wires the listeners. Every arrow
 * click changes sleepTime and then calls updateTime to redraw both clock labels. The Next button
 * saves the game start time, the capitalised name and the sleep window, then moves to
 * EggLoaderActivity. An empty name instead clears the field and asks for a new one.
 */
package eu.telridor.dragopet.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.activity.EggLoaderActivity;
import eu.telridor.dragopet.activity.MainMenuActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.utilities.SleepTime;

public class ConfigScreenView
{
	public static final String TAG = "ConfigScreen";
	
	private MainMenuActivity activity = null;
	private TextView timeFrom = null;
	private TextView timeTo = null;
	private TextView timeLabel = null;
	private EditText nameText = null;
	private Button buttonNext = null;
	private RelativeLayout nameLayout = null;
	private LinearLayout timeButtonLayout = null;
	/**
	 * Holds the sleep window being edited. It is shared by all eight arrow listeners, updateTime
	 * and saveConfigs, and is rebuilt from settings in the constructor and in resume.
	 */
	private SleepTime sleepTime = null;
	
	/**
	 * Expects the activity's layout to be set already, since initLayout looks up views with
	 * findViewById and updateTime writes to them right away.
	 */
	public ConfigScreenView(MainMenuActivity activity)
	{
		this.activity = activity;
		sleepTime = new SleepTime(GameSettings.getNightTime(activity.getApplicationContext()));
		initLayout(GameSettings.getDragonName(activity.getApplicationContext()));
		updateTime();
	}
	
	/**
	 * The dragonName argument is not written into nameText here, so the field starts with whatever
	 * the layout provides.
	 */
	private void initLayout(String dragonName)
	{
		buttonNext = (Button) activity.findViewById(R.id.buttonNext);
		timeFrom = (TextView) activity.findViewById(R.id.timeFrom);
		timeTo = (TextView) activity.findViewById(R.id.timeTo);
		timeLabel = (TextView) activity.findViewById(R.id.timeLabel);
		
		nameLayout = (RelativeLayout) activity.findViewById(R.id.dragoNameLayout);
		nameText = (EditText) activity.findViewById(R.id.dragoNameText);
		timeButtonLayout = (LinearLayout) activity.findViewById(R.id.linearTimeLayout);
		
		// The activity styles each label and the name field before the listeners are attached.
		activity.formatText(buttonNext);
		activity.formatText(nameText);
		activity.formatText(timeFrom);
		activity.formatText(timeTo);
		activity.formatText(timeLabel);
		
		nameText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Only turns the button on. If the text is later cleared, the button stays
				// enabled, and the empty name is handled by the catch in the Next listener.
				if (s.toString().length() > 0)
				{
					buttonNext.setEnabled(true);
					buttonNext.setBackgroundResource(R.drawable.board_normal_2);
				}
			}
		});
		
		ImageButton hourFromUp = (ImageButton) activity.findViewById(R.id.hourFromUp);
		ImageButton hourFromDown = (ImageButton) activity.findViewById(R.id.hourFromDown);
		ImageButton hourToUp = (ImageButton) activity.findViewById(R.id.hourToUp);
		ImageButton hourToDown = (ImageButton) activity.findViewById(R.id.hourToDown);
		ImageButton minutesFromUp = (ImageButton) activity.findViewById(R.id.minutesFromUp);
		ImageButton minutesFromDown = (ImageButton) activity.findViewById(R.id.minutesFromDown);
		ImageButton minutesToUp = (ImageButton) activity.findViewById(R.id.minutesToUp);
		ImageButton minutesToDown = (ImageButton) activity.findViewById(R.id.minutesToDown);
		
		buttonNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.vibrate();
				boolean goodName = true;
				// saveConfigs throws when the name is empty, because substring(0, 1) fails.
				// StringIndexOutOfBoundsException is a subclass of the caught type, so control
				// lands in the catch, the screen is reset, and the activity is not left.
				try
				{
					saveConfigs();
				}
				catch (IndexOutOfBoundsException e)
				{
					goodName = false;
					resetName();
				}
				if (goodName)
				{
					launchNextActivity();
				}
			}
		});
		
		// Each arrow moves one field of sleepTime by plus or minus one and then refreshes the
		// labels. SleepTime decides how values wrap or are limited.
		hourFromUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeHourFrom(1);
				updateTime();
				activity.vibrate();
			}
		});
		
		hourFromDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeHourFrom(-1);
				updateTime();
				activity.vibrate();
			}
		});
		
		hourToUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeHourTo(1);
				updateTime();
				activity.vibrate();
			}
		});
		
		hourToDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeHourTo(-1);
				updateTime();
				activity.vibrate();
			}
		});
		
		minutesFromUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeMinutesFrom(1);
				updateTime();
				activity.vibrate();
			}
		});
		
		minutesFromDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeMinutesFrom(-1);
				updateTime();
				activity.vibrate();
			}
		});
		
		minutesToUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeMinutesTo(1);
				updateTime();
				activity.vibrate();
			}
		});
		
		minutesToDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sleepTime.changeMinutesTo(-1);
				updateTime();
				activity.vibrate();
			}
		});
	}
	
	/**
	 * Copies both ends of the window from sleepTime into their labels. It is called after every
	 * change and on resume.
	 */
	public void updateTime()
	{
		timeFrom.setText(sleepTime.generateNightTimeFrom());
		timeTo.setText(sleepTime.generateNightTimeTo());
	}
	
	/**
	 * Returns the Next button to its disabled look and clears the field. Clearing the field fires
	 * afterTextChanged with an empty text, which leaves the button off. A long toast then asks for
	 * the name again.
	 */
	private void resetName()
	{
		buttonNext.setEnabled(false);
		buttonNext.setBackgroundResource(R.drawable.board_disabled_normal_2);
		nameText.setText("");
		String text = activity.getString(R.string.drago_configuration_name_again);
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * All values are computed before anything is stored, so an empty name throws before any save
	 * happens and stored data stays as it was.
	 */
	private void saveConfigs()
		throws IndexOutOfBoundsException
	{
		String sleepTimeString = sleepTime.toString();
		String dragonName = nameText.getText().toString();
		// Capitalises only the first character. For example "ember" becomes "Ember", and "x"
		// becomes "X" plus an empty remainder.
		dragonName = dragonName.substring(0, 1).toUpperCase()
				+ dragonName.substring(1);
		
		// Records the moment setup finished as epoch milliseconds in GameMemory, kept separate
		// from the name and window in GameSettings.
		long gameStartTime = System.currentTimeMillis();
		GameMemory.saveLongValue(activity, "71d80s06", gameStartTime);
		// save time and name
		GameSettings.saveStringValue(activity, "71d80s03", dragonName);
		GameSettings.saveStringValue(activity, "71d80s01", sleepTimeString);
	}
	
	public void launchNextActivity()
	{
		final Intent intent = new Intent(activity, EggLoaderActivity.class);
		// finish() follows so the setup screen is removed and Back cannot return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Starts four zoom-in animations with staggered durations from 400 to 850 ms, so the elements
	 * appear one after another from the button down to the time controls.
	 */
	public void resume()
	{
		Animation zoomEnter1 = AnimationUtils.loadAnimation(activity, R.anim.zoom_enter);
		Animation zoomEnter2 = AnimationUtils.loadAnimation(activity, R.anim.zoom_enter);
		Animation zoomEnter3 = AnimationUtils.loadAnimation(activity, R.anim.zoom_enter);
		Animation zoomEnter4 = AnimationUtils.loadAnimation(activity, R.anim.zoom_enter);
		
		zoomEnter1.setDuration(400);
		zoomEnter2.setDuration(550);
		zoomEnter3.setDuration(700);
		zoomEnter4.setDuration(850);
		
		buttonNext.startAnimation(zoomEnter1);
		nameLayout.startAnimation(zoomEnter2);
		timeLabel.startAnimation(zoomEnter3);
		timeButtonLayout.startAnimation(zoomEnter4);
		
		// Reloads the window from settings, so arrow changes that were never saved are dropped
		// when the screen resumes.
		sleepTime = new SleepTime(GameSettings.getNightTime(activity));
		updateTime();
	}
	
	/**
	 * Starts any given intent and closes this screen, like launchNextActivity but without adding a
	 * flag.
	 */
	public void launchActivity(Intent intent)
	{
		activity.startActivity(intent);
		activity.finish();
	}
}
