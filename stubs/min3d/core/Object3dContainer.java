// Stand-in for the min3d renderer's object container, the base of the primitives the game uses.
package min3d.core;

/**
 * An object that may hold others; the game only places and textures it.
 */
public class Object3dContainer extends Object3d {
}
