// Stand-in for the min3d renderer's helpers: the bitmap decoding the app uses.
package min3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Helpers for textures.
 */
public class Utils {

	/**
	 * Decodes the drawable with that resource id.
	 */
	public static Bitmap makeBitmapFromResourceId(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
}
