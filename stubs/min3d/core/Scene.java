// Stand-in for the min3d renderer's scene: its camera, its objects and the lighting switch; nothing is drawn.
package min3d.core;

import java.util.concurrent.CopyOnWriteArrayList;

import min3d.vos.CameraVo;

/**
 * What the renderer shows: objects seen through a camera.
 */
public class Scene {

	/** The objects in the scene; the game adds and removes them from other threads too. */
	final CopyOnWriteArrayList<Object3d> children = new CopyOnWriteArrayList<Object3d>();

	private final CameraVo camera = new CameraVo();

	private boolean lightingEnabled = true;

	public CameraVo camera() {
		return camera;
	}

	/**
	 * Adds the object, unless it is already in the scene.
	 */
	public void addChild(Object3d object) {
		children.addIfAbsent(object);
	}

	public void removeChild(Object3d object) {
		children.remove(object);
	}

	public void lightingEnabled(boolean enabled) {
		lightingEnabled = enabled;
	}
}
