// Stand-in for the min3d renderer's camera: where it stands and what it looks at.
package min3d.vos;

/**
 * The scene's camera.
 */
public class CameraVo {

	public Number3d position = new Number3d();
	public Number3d target = new Number3d();
}
