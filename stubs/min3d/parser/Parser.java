// Stand-in for the min3d renderer's parser factory: the MD2 parser gives objects with the frame count asked; no model file is read.
package min3d.parser;

import android.content.res.Resources;

import min3d.animation.AnimationObject3d;

/**
 * Makes parsers by model type.
 */
public class Parser {

	/**
	 * The model file types.
	 */
	public enum Type {
		MD2
	}

	/**
	 * Makes a parser for the model under that resource name.
	 */
	public static IParser createParser(Type type, Resources resources, String resourceId,
			boolean generateMipMap) {
		return new IParser() {
			private int frameCount;

			public void parse(int frameCount) {
				this.frameCount = frameCount;
			}

			public AnimationObject3d getParsedAnimationObject() {
				return new AnimationObject3d(frameCount);
			}
		};
	}
}
