// Stand-in for the min3d renderer's flat rectangle primitive; nothing is drawn.
package min3d.objectPrimitives;

import min3d.core.Object3dContainer;
import min3d.vos.Color4;

/**
 * A flat rectangle of width by height, cut into segments.
 */
public class Rectangle extends Object3dContainer {

	public Rectangle(float width, float height, int segsW, int segsH, Color4 color) {
		defaultColor(color);
	}
}
