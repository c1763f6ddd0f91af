/*
 * Extends the vertical progress bar by drawing a bitmap icon over the bar after the parent draws.
 * The icon resource id is stored by setIconImage. On each layout, init decodes it and computes a
 * destination rectangle inset from every edge by ICON_PADDING scaled by the screen density, and
 * onDraw stretches the whole bitmap into that rectangle.
 */
package eu.telridor.dragopet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import eu.telridor.dragopet.DPApp;

public class IconVerticalProgressBar extends VerticalProgressBar
{
	/**
	 * Given in density-independent units and multiplied by DPApp.screenDpi to get pixels.
	 */
	public static final int ICON_PADDING = 7;
	
	private int iconResourceId = 0;
	private Bitmap icon = null;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private Paint paint = null;
	private Rect src = null;
	private Rect dst = null;
	
	public IconVerticalProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public IconVerticalProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public IconVerticalProgressBar(Context context)
	{
		super(context);
	}
	
	/**
	 * Only stores the id. The bitmap is decoded on the next layout pass, so the id should be set
	 * before the view is laid out.
	 */
	public void setIconImage(int iconResourceId)
	{
		this.iconResourceId = iconResourceId;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The icon is drawn after the parent, so it appears on top of the bar.
		super.onDraw(canvas);
		if (icon != null)
			canvas.drawBitmap(icon, src, dst, paint);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Runs init on every layout, so the destination rectangle follows the view's current size.
		init();
	}
	
	/**
	 * Initialization method. Internal use. You should not call this method
	 * directly. Call only during running time.
	 */
	private void init()
	{
		icon = BitmapFactory.decodeResource(getResources(), iconResourceId);
		
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
		
		src = new Rect(0, 0, iconWidth, iconHeight);
		// With a screenDpi of 2.0 the inset is 14 px, so a 100 by 300 view gives dst (14, 14, 86,
		// 286), and the icon is scaled to 72 by 272 whatever its own size.
		int sx = (int) (DPApp.screenDpi * ICON_PADDING);
		int sy = (int) (DPApp.screenDpi * ICON_PADDING);
		int ex = (int) (getWidth() - DPApp.screenDpi * ICON_PADDING);
		int ey = (int) (getHeight() - DPApp.screenDpi * ICON_PADDING);
		dst = new Rect(sx, sy, ex, ey);
		
		paint = new Paint();
	}
}
