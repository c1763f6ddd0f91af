package eu.telridor.dragopet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the menu screens and of the dragon info dialog's pages.
 */
public class ExViewFlipper extends ViewFlipper
{
	public ExViewFlipper(Context context)
	{
		super(context);
	}

	public ExViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
