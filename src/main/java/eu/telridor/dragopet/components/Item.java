package eu.telridor.dragopet.components;

import android.content.Context;
import android.graphics.Bitmap;

import eu.telridor.dragopet.exceptions.LoadModelException;

import min3d.Shared;
import min3d.Utils;
import min3d.animation.AnimationObject3d;
import min3d.vos.TextureVo;

/**
 * This is a 3D items class for supporting the DragonPet activity. This class
 * represents the 3D items such as the ball.
 * 
 */
public class Item extends Model3D {

	protected AnimationObject3d model;

	private Vector3 positionVector;

	private Vector3 scaleVector;

	public Item(Context context, String model3dName, int frameCount,
			int textureRef, Vector3 posVec, Vector3 scaleVec) {
		positionVector = posVec;
		scaleVector = scaleVec;

		// Retries the load once. If both attempts fail, model stays null and the position
		// assignment below throws NullPointerException.
		try {
			model = loadModel(context, model3dName, frameCount, textureRef);
		} catch (LoadModelException e) {
			try {
				model = loadModel(context, model3dName, frameCount, textureRef);
			} catch (LoadModelException e1) {
				e1.printStackTrace();
			}
		}

		model.position().x = posVec.x;
		model.position().y = posVec.y;
		model.position().z = posVec.z;
		model.scale().x = scaleVec.x;
		model.scale().y = scaleVec.y;
		model.scale().z = scaleVec.z;
	}

	public Item(Context context, AnimationObject3d animationObject,
			String model3dName, int textureRef, Vector3 posVec, Vector3 scaleVec) {
		model = animationObject;
		positionVector = posVec;
		scaleVector = scaleVec;

		// Load the texture to OpenGL if needed.
		if (!Shared.textureManager().contains(
				model3dName + textureRef)) {
			Bitmap texture = Utils.makeBitmapFromResourceId(context, textureRef);
			Shared.textureManager().addTextureId(texture,
					model3dName + textureRef,
					false);

			// The bitmap is recycled once handed to the texture manager and must not be used after
			// this.
			texture.recycle();
		}

		TextureVo textureVo = new TextureVo(model3dName + textureRef);

		animationObject.textures().add(textureVo);

		animationObject.position().x = posVec.x;
		animationObject.position().y = posVec.y;
		animationObject.position().z = posVec.z;

		animationObject.scale().x = scaleVec.x;
		animationObject.scale().y = scaleVec.y;
		animationObject.scale().z = scaleVec.z;
	}

	public void setModel(AnimationObject3d model) {
		this.model = model;
	}

	public AnimationObject3d getModel() {
		return model;
	}

	/**
	 * Make visible the 3D item on screen.
	 */
	public void show() {
		model.isVisible(true);
	}

	/**
	 * Hide the 3D item from screen
	 */
	public void hide() {
		model.isVisible(false);
	}

	/**
	 * Gets the position 3D of the item
	 * 
	 * @return the position 3D vector
	 */
	public Vector3 getPositionVector() {
		return positionVector;
	}

	/**
	 * Set the position 3D vector of the item
	 * 
	 * @param pos
	 *            the position vector for the item
	 */
	public void setPositionVector(Vector3 pos) {
		// Also moves the model, as setScaleVector also rescales it.
		positionVector = pos;

		model.position().x = pos.x;
		model.position().y = pos.y;
		model.position().z = pos.z;
	}

	/**
	 * Gets the scale vector to enlarge or minimize the item in 3D space
	 * 
	 * @return the scale vector of the item
	 */
	public Vector3 getScaleVector() {
		return scaleVector;
	}

	/**
	 * Set the scale vector for the 3D item
	 * 
	 * @param scaleVector
	 *            the scale vector to set
	 */
	public void setScaleVector(Vector3 scaleVector) {
		this.scaleVector = scaleVector;

		model.scale().x = scaleVector.x;
		model.scale().y = scaleVector.y;
		model.scale().z = scaleVector.z;
	}

	/**
	 * Clean the item's model from memory.
	 */
	public void cleanUp() {
		// Safe to call twice. After it, show, hide and setPositionVector throw
		// NullPointerException.
		if (model != null) {
			model.clear();
			model = null;
		}
	}
}
