package eu.telridor.dragopet.utilities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Releases an activity's views when it is destroyed, so their drawables don't hold it.
 */
public class UnBinder {

	/**
	 * Clears the background callbacks of the view with this id and of every view under it, and
	 * removes the children of its view groups. An id that finds no view does nothing.
	 */
	public static void unbindReferences(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view != null) {
			unbindViewReferences(view);
		}
	}

	private static void unbindViewReferences(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindViewReferences(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}
