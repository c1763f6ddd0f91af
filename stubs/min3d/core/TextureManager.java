// Stand-in for the min3d renderer's texture manager: keeps the ids of the textures added; no bitmap is kept.
package min3d.core;

import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

/**
 * The textures known by id.
 */
public class TextureManager {

	private final Set<String> ids = new HashSet<String>();

	/**
	 * Adds the texture under the id; the caller may recycle the bitmap afterwards.
	 */
	public synchronized void addTextureId(Bitmap bitmap, String id, boolean generateMipMap) {
		ids.add(id);
	}

	public synchronized boolean contains(String id) {
		return ids.contains(id);
	}
}
