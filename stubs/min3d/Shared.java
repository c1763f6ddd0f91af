// Stand-in for the min3d renderer's shared objects: the texture manager and the renderer's flags.
package min3d;

import min3d.core.Renderer;
import min3d.core.TextureManager;

/**
 * The objects every scene of this process shares.
 */
public class Shared {

	private static final TextureManager textureManager = new TextureManager();
	private static final Renderer renderer = new Renderer();

	public static TextureManager textureManager() {
		return textureManager;
	}

	public static Renderer renderer() {
		return renderer;
	}
}
