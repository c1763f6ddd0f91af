// Stand-in for the min3d renderer's animated MD2 object: keeps which animation plays and steps its frame once per rendered frame.
package min3d.animation;

import java.util.Arrays;
import java.util.List;

import min3d.core.Object3d;

/**
 * An object with a number of key frames and named animations over them. The names and frame
 * ranges are those an MD2 model carries by convention; no model file is read.
 */
public class AnimationObject3d extends Object3d {

	private static final List<String> NAMES = Arrays.asList("stand", "run", "attack", "pain1",
			"pain2", "pain3", "jump", "flip", "salute", "taunt");
	private static final int[] FIRST = { 0, 40, 46, 54, 58, 62, 66, 72, 84, 95 };
	private static final int[] LAST = { 39, 45, 53, 57, 61, 65, 71, 83, 94, 111 };

	private final int frameCount;
	private int firstFrame = 0;
	private int lastFrame = 0;
	private int currentFrame = 0;
	private boolean loop = false;
	private boolean playing = false;
	private float fps = 0;
	private boolean updateVertices = true;

	public AnimationObject3d(int frameCount) {
		this.frameCount = frameCount;
	}

	/**
	 * Plays the named animation from its first frame, once or looping. A name the model does not
	 * carry plays all frames.
	 */
	public synchronized void play(String name, boolean loop) {
		int i = NAMES.indexOf(name);
		firstFrame = i < 0 ? 0 : Math.min(FIRST[i], frameCount - 1);
		lastFrame = i < 0 ? frameCount - 1 : Math.min(LAST[i], frameCount - 1);
		currentFrame = firstFrame;
		this.loop = loop;
		playing = true;
	}

	/**
	 * Plays all frames, looping.
	 */
	public void play() {
		play(null, true);
	}

	public synchronized void stop() {
		playing = false;
	}

	public synchronized void setFps(float fps) {
		this.fps = fps;
	}

	public synchronized int getCurrentFrame() {
		return currentFrame;
	}

	public void setUpdateVertices(boolean updateVertices) {
		this.updateVertices = updateVertices;
	}

	/**
	 * One rendered frame: the playing animation moves to its next frame; at its last frame it
	 * starts again when looping, or else stops there.
	 */
	public synchronized void update() {
		if (!playing) {
			return;
		}
		if (currentFrame < lastFrame) {
			currentFrame++;
		} else if (loop) {
			currentFrame = firstFrame;
		} else {
			playing = false;
		}
	}

	/**
	 * A copy with the same frames, placement, textures and switches, not playing.
	 */
	public AnimationObject3d clone(boolean copyData) {
		AnimationObject3d copy = new AnimationObject3d(frameCount);
		copy.position().setAll(position().x, position().y, position().z);
		copy.scale().setAll(scale().x, scale().y, scale().z);
		copy.rotation().setAll(rotation().x, rotation().y, rotation().z);
		copy.textures().addAll(textures());
		copy.visible = visible;
		copy.vertexColorsEnabled = vertexColorsEnabled;
		copy.lightingEnabled = lightingEnabled;
		copy.normalsEnabled = normalsEnabled;
		copy.lineSmoothing = lineSmoothing;
		copy.pointSmoothing = pointSmoothing;
		copy.defaultColor = defaultColor;
		copy.fps = fps;
		copy.updateVertices = updateVertices;
		return copy;
	}
}
