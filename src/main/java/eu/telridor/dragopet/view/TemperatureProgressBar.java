/*
 * Shows the egg's temperature as a vertical bar; setTemperature and getTemperatureValue pass
 * straight through to the inherited progress.
 */
package eu.telridor.dragopet.view;

import android.content.Context;
import android.util.AttributeSet;

import eu.telridor.dragopet.service.DragoPetService;

/**
 * The egg's temperature, a full bar at the boiling limit.
 */
public class TemperatureProgressBar extends VerticalProgressBar
{
	{
		// Runs after the superclass's field defaults, so this maximum replaces the default of 100.
		setMax(DragoPetService.EGG_TEMPERATURE_MAXIMUM);
	}

	public TemperatureProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TemperatureProgressBar(Context context)
	{
		super(context);
	}

	public void setTemperature(int temperature)
	{
		setProgress(temperature);
	}

	/**
	 * Returns the value last set, unclamped, even when it lies beyond the maximum.
	 */
	public int getTemperatureValue()
	{
		return getProgress();
	}
}
