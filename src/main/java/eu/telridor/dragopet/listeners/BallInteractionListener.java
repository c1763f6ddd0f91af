package eu.telridor.dragopet.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.components.BallItem;
import eu.telridor.dragopet.game.Dragon;

/**
 * Soccer on the ball layer: dragging moves the ball sideways, lifting the finger shoots it at the
 * dragon.
 */
public class BallInteractionListener implements OnTouchListener {

	/**
	 * The view's left and right edges put the ball at -MAX_POSITION and MAX_POSITION on X; the
	 * middle puts it at 0, in line with the dragon.
	 */
	private static final float MAX_POSITION = 5f;

	/**
	 * Degrees the ball rolls per unit it moves on X.
	 */
	private static final float ROLL_FACTOR = 60f;

	private DragonPetActivity activity;
	private BallItem ball = null;

	public BallInteractionListener(Context context, DragonPetActivity activity) {
		this.activity = activity;
	}

	/**
	 * Set the ball once it is loaded. Until then touches do nothing.
	 */
	public void setBallItem(BallItem ball) {
		this.ball = ball;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (ball == null) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			final float position = (2 * event.getX() / view.getWidth() - 1) * MAX_POSITION;
			ball.rotateBallHorizontal((position - ball.getModel().position().x) * ROLL_FACTOR);
			ball.setHorizontalPosition(position);
			break;
		case MotionEvent.ACTION_UP:
			final Dragon dragon = activity.getGame().getDragon();
			ball.playShotAnimation(dragon, activity.getUpdateHandler(), dragon.getDragonStadium());
			break;
		default:
			break;
		}
		return true;
	}
}
