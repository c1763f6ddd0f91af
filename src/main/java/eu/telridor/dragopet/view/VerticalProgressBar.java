package eu.telridor.dragopet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills from the bottom up by progress/max. Progress may be set from any thread.
 */
public class VerticalProgressBar extends View
{
	private int max = 100;
	private int progress = 0;
	private Paint trackPaint = new Paint();
	private Paint barPaint = new Paint();

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		trackPaint.setColor(0x60FFFFFF);
		barPaint.setColor(Color.rgb(90, 200, 60));
	}

	public VerticalProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VerticalProgressBar(Context context)
	{
		this(context, null, 0);
	}

	public void setMax(int max)
	{
		this.max = max;
		postInvalidate();
	}

	/**
	 * The value is kept as given; only the drawn bar stops at 0 and max.
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
		postInvalidate();
	}

	public int getProgress()
	{
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int height = getHeight();
		float filled = height * Math.max(0, Math.min(progress, max)) / (float) max;
		canvas.drawRect(0, 0, getWidth(), height, trackPaint);
		canvas.drawRect(0, height - filled, getWidth(), height, barPaint);
	}
}
