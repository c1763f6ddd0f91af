// Stand-in for the min3d renderer's model parser interface.
package min3d.parser;

import min3d.animation.AnimationObject3d;

/**
 * Turns a model into an object of the scene.
 */
public interface IParser {

	/**
	 * Parses the model with that many key frames.
	 */
	void parse(int frameCount);

	/**
	 * @return a new object with the parsed frames
	 */
	AnimationObject3d getParsedAnimationObject();
}
