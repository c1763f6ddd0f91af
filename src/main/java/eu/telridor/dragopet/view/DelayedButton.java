/*
 * A Button whose enable and disable calls are posted to its own message queue, so the state and
 * background change run on the UI thread whatever thread calls them. In syringe mode, enabling
 * also depends on a flag stored in GameMemory and on the time passed since the last injection.
 */
package eu.telridor.dragopet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import eu.telridor.dragopet.memory.GameMemory;

public class DelayedButton extends Button
{
	public static final String TAG = "DelayedButton";
	
	/**
	 * Set only by setSyringeMode. While it stays null, enable acts as in normal mode.
	 */
	private Context context = null;
	private int backgroundResourceNormal = 0;
	private int backgroundResourceDisabled = 0;
	private boolean isSyringe = false;
	
	public DelayedButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public DelayedButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public DelayedButton(Context context)
	{
		super(context);
	}
	
	/**
	 * Both ids must be set before enable or disable runs, since a zero id is passed straight to
	 * setBackgroundResource.
	 */
	public void setResources(int backgroundResourceNormal, int backgroundResourceDisabled)
	{
		this.backgroundResourceNormal = backgroundResourceNormal;
		this.backgroundResourceDisabled = backgroundResourceDisabled;
	}
	
	public void setSyringeMode(Context context)
	{
		this.context = context;
		isSyringe = true;
	}
	
	public void enable()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// In syringe mode the button turns on only if the stored flag is true and at least
				// an hour has passed. Otherwise it is left unchanged rather than disabled. For
				// example, an injection 3,000,000 ms ago gives a diff below 3,600,000, so nothing
				// happens.
				if (isSyringe && context != null)
				{
					boolean isSick = GameMemory.getBooleanValue(
							context, "7s6fg7sgbfn8f");
					if (isSick)
					{
						long injectionTime = GameMemory.getInjectionTime(context);
						long now = System.currentTimeMillis();
						long diff = now - injectionTime;
						// at least one hour since the last injection
						if (diff >= 3600000L)
						{
							setEnabled(true);
							setBackgroundResource(backgroundResourceNormal);
						}
					}
				}
				else
				{
					setEnabled(true);
					setBackgroundResource(backgroundResourceNormal);
				}
			}
		});
	}
	
	public void disable()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				setEnabled(false);
				setBackgroundResource(backgroundResourceDisabled);
			}
		});
	}
}
