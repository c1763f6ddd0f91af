// Stand-in for the min3d renderer's RGBA colour.
package min3d.vos;

/**
 * A colour with red, green, blue and alpha from 0 to 255; opaque white by default.
 */
public class Color4 {

	public int r = 255;
	public int g = 255;
	public int b = 255;
	public int a = 255;

	public Color4() {
	}

	public Color4(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
