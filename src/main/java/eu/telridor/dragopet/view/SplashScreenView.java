/*
 * Shows a splash logo and animates it by drawing a white rectangle over the image and stepping
 * that rectangle's alpha on a Handler timer. init loads the first logo and leaves the overlay
 * opaque, start schedules run, and each run redraws, reschedules while running, then advances the
 * fade state; stop cancels the pending callback. The sequence reveals the company logo, covers it
 * in white again, swaps to the game logo and reveals it, after which isDone becomes true.
 */
package eu.telridor.dragopet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import eu.telridor.cn.dragopet.R;

public class SplashScreenView extends ImageView implements Runnable {

	public static final int MULTI = 500;
	
    private final Handler handler = new Handler();
    private Paint transparencyPaint = new Paint();
    private int delayTime;
    private int transCounter;
    private boolean isFirstStage = true;
    private boolean isSecondStage = true;
    private boolean isThirdStage = true;
    private boolean isTimeForPause = false;
    private boolean isTimeForMulti = false;
	private boolean isDone = false;
    private volatile boolean isRunning = false;
	
	public SplashScreenView(Context context) {
		super(context);
	}
	
	public SplashScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SplashScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void init() {
		setImageBitmap(getCorrectBitmap());
		transparencyPaint.setColor(Color.WHITE);
		transCounter = 255;
	}
	
	public void start(int delayTime) {
        this.delayTime = delayTime;
        isRunning = true;
        handler.postDelayed(this, this.delayTime);
    }
	
	public void stop() {
		isRunning = false;
		handler.removeCallbacks(this);
    }
	
	public boolean isRunning() {
		return isRunning;
	}

	public boolean isDone() {
		return isDone;
	}

	// redraws, reschedules itself while running and advances the fade
	@Override
    public void run() {
        execute();
        if(isRunning()) {
            handler.postDelayed(this, getDelayTime());
        }
        changeTransparency();
    }
	
	public int getDelayTime() {
		if(isTimeForMulti) {
			return(delayTime * MULTI);
		} else {
			return(delayTime);
		}
	}
	
	protected void execute() {
		invalidate();	
	}
	
	private void changeTransparency() {
		// Alpha 255 fully hides the logo; steps of 3 from 255 reach exactly 0 after 85 ticks.
		if(transCounter > 0 && isFirstStage) {
			transCounter = transCounter - 3;
			transparencyPaint.setAlpha(transCounter);
		} else if(isTimeForPause) {
			isTimeForPause = false;
			isTimeForMulti = true;
		} else if(transCounter < 255 && isSecondStage) {
			isFirstStage = false;
			isTimeForMulti = false;
			transCounter = transCounter + 5;
			transparencyPaint.setAlpha(transCounter);
		} else if(transCounter > 0 && isThirdStage) {
			// isSecondStage is still true only on the first tick of this stage, so the bitmap is
			// swapped once, while the overlay is fully white.
			if(isSecondStage) {
				setImageBitmap(getCorrectBitmap());
			}
			isSecondStage = false;
			transCounter = transCounter - 3;
			transparencyPaint.setAlpha(transCounter);
			if(transCounter <= 0) {
				isThirdStage = false;
				// run posts its next callback before calling this method, so the 3000 ms delay
				// takes effect from the callback after next.
				delayTime = 3000;
			}
		} else if(!isDone){
			isDone = true;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the image so the white overlay always sits on top of it.
		canvas.drawRect(0, 0, getWidth(), getHeight(), transparencyPaint);
	}
	
	private Bitmap getCorrectBitmap() {
		if(isFirstStage) {
			return BitmapFactory.decodeResource(getResources(), R.drawable.logo_company);
		} else {
			return BitmapFactory.decodeResource(getResources(), R.drawable.logo_game);
		}
	}

}
