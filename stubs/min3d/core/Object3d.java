// Stand-in for the min3d renderer's Object3d: keeps the state the game sets; nothing is drawn.
package min3d.core;

import min3d.vos.Color4;
import min3d.vos.Number3d;

/**
 * An object of the scene: placement, textures, visibility and drawing switches.
 */
public class Object3d {

	private final Number3d position = new Number3d();
	private final Number3d scale = new Number3d(1, 1, 1);
	private final Number3d rotation = new Number3d();
	private final TextureList textures = new TextureList();

	protected volatile boolean visible = true;
	protected boolean vertexColorsEnabled = true;
	protected boolean lightingEnabled = true;
	protected boolean normalsEnabled = true;
	protected boolean lineSmoothing = false;
	protected boolean pointSmoothing = false;
	protected Color4 defaultColor = new Color4();

	public Number3d position() {
		return position;
	}

	public Number3d scale() {
		return scale;
	}

	/**
	 * @return the rotation in degrees about each axis
	 */
	public Number3d rotation() {
		return rotation;
	}

	public TextureList textures() {
		return textures;
	}

	public boolean isVisible() {
		return visible;
	}

	public void isVisible(Boolean visible) {
		this.visible = visible;
	}

	public void vertexColorsEnabled(Boolean enabled) {
		vertexColorsEnabled = enabled;
	}

	public void lightingEnabled(boolean enabled) {
		lightingEnabled = enabled;
	}

	public void normalsEnabled(boolean enabled) {
		normalsEnabled = enabled;
	}

	public void lineSmoothing(Boolean enabled) {
		lineSmoothing = enabled;
	}

	public void pointSmoothing(Boolean enabled) {
		pointSmoothing = enabled;
	}

	/**
	 * The colour used where vertex colours are off.
	 */
	public void defaultColor(Color4 color) {
		defaultColor = color;
	}

	/**
	 * Releases the object's data: its textures.
	 */
	public void clear() {
		textures.clear();
	}
}
