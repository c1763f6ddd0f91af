// Stand-in for the min3d renderer's sky box: keeps the texture of each face; nothing is drawn.
package min3d.objectPrimitives;

import java.util.EnumMap;
import java.util.Map;

import min3d.core.Object3dContainer;
import min3d.vos.TextureVo;

/**
 * A box around the scene with a texture on each side face.
 */
public class SkyBox extends Object3dContainer {

	/**
	 * The side faces.
	 */
	public enum Face {
		North, East, South, West
	}

	private final Map<Face, TextureVo> faces = new EnumMap<Face, TextureVo>(Face.class);

	public SkyBox(float size, int quality) {
	}

	/**
	 * Puts the texture on the face, in place of the one there.
	 */
	public void replaceTexture(Face face, TextureVo texture) {
		faces.put(face, texture);
	}
}
