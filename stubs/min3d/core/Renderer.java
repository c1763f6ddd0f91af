// Stand-in for the min3d renderer: only the screenshot request that RendererActivity serves.
package min3d.core;

/**
 * The renderer's flags.
 */
public class Renderer {

	/**
	 * When true, the next frame is saved as a PNG and the flag cleared.
	 */
	public volatile boolean makeScreenShot = false;
}
