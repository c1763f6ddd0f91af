/*
 * A vertical bar for hatch time that changes only its maximum.
 */
package eu.telridor.dragopet.view;

import android.content.Context;
import android.util.AttributeSet;

import eu.telridor.dragopet.service.DragoPetService;

/**
 * The egg's hatch time left, on a 0..60 scale.
 */
public class TimeProgressBar extends VerticalProgressBar
{
	{
		// Runs after the superclass sets its default of 100, so this maximum wins.
		setMax(DragoPetService.EGG_HATCH_TIME);
	}

	public TimeProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TimeProgressBar(Context context)
	{
		super(context);
	}
}
