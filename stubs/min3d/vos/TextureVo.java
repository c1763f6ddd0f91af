// Stand-in for the min3d renderer's texture reference: the texture id and its repeat flags.
package min3d.vos;

/**
 * A texture, by the id it was added under in the texture manager, as an object wears it.
 */
public class TextureVo {

	public String textureId;
	public boolean repeatU = false;
	public boolean repeatV = false;

	public TextureVo(String textureId) {
		this.textureId = textureId;
	}
}
