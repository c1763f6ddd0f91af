// Stand-in for the min3d renderer's per-object texture list.
package min3d.core;

import java.util.ArrayList;

import min3d.vos.TextureVo;

/**
 * The textures an object wears, the first one at index 0.
 */
public class TextureList extends ArrayList<TextureVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * Puts the texture at index 0, in place of the one there, if any.
	 */
	public void addReplace(TextureVo texture) {
		if (isEmpty()) {
			add(texture);
		} else {
			set(0, texture);
		}
	}
}
