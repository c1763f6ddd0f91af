// Stand-in for the min3d renderer's 3D vector: three public floats.
package min3d.vos;

/**
 * A point or a set of per-axis values.
 */
public class Number3d {

	public float x;
	public float y;
	public float z;

	public Number3d() {
	}

	public Number3d(float x, float y, float z) {
		setAll(x, y, z);
	}

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
