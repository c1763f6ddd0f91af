package eu.telridor.dragopet.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;

import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.game.Game;

/**
 * Petting on the interaction layer: a stroke makes the dragon purr, a tap makes it smile.
 */
public class DragonInteractionListener implements OnTouchListener {

	private DragonPetActivity activity;

	/**
	 * A finger that moves further than this, in pixels, strokes instead of tapping.
	 */
	private int touchSlop;

	private float downX, downY;
	private boolean stroke = false;

	public DragonInteractionListener(Context context, DragonPetActivity activity) {
		this.activity = activity;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * One action a gesture, given on ACTION_UP, and only with a game and the buttons enabled.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			stroke = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				stroke = true;
			}
			final Game game = activity.getGame();
			if (event.getAction() == MotionEvent.ACTION_UP && game != null && activity.getButtonsManager().enabled()) {
				if (stroke) {
					game.performPurrAction();
				} else {
					game.performSmileAction();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
