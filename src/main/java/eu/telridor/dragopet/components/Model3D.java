package eu.telridor.dragopet.components;

import android.content.Context;
import android.graphics.Bitmap;

import eu.telridor.dragopet.exceptions.LoadModelException;

import min3d.Shared;
import min3d.Utils;
import min3d.animation.AnimationObject3d;
import min3d.parser.IParser;
import min3d.parser.Parser;
import min3d.vos.Color4;
import min3d.vos.TextureVo;

/**
 * This class contains methods for loading and preparing objects to be used to
 * the 3D environment of the game.
 * 
 */
public class Model3D {

	/**
	 * Opaque white, used as the model's base color because vertex colors are turned off.
	 */
	public static final Color4 defaultColor = new Color4(255, 255, 255, 255);

	/**
	 * Loads a 3D model from the MD2 file and saves it to memory.
	 * 
	 * @param context
	 *            the context of the application.
	 * @param fileName
	 *            the name of the model.
	 * @param frameCount
	 *            the total number of frames of the animation.
	 * @param textureReference
	 *            the texture reference for the object.
	 * @return the loaded model.
	 * @throws LoadModelException
	 *             if the model failed to load.
	 */
	public AnimationObject3d loadModel(Context context, String fileName,
			int frameCount, int textureReference) throws LoadModelException {
		// fileName must name a drawable resource under this package prefix.
		IParser loadedModelParser = Parser.createParser(Parser.Type.MD2,
				context.getResources(), "eu.telridor.cn.dragopet:drawable/"
						+ fileName, false);
		loadedModelParser.parse(frameCount);

		// The model to be loaded.
		AnimationObject3d model = loadedModelParser
				.getParsedAnimationObject();
		if (model == null) {
			throw new LoadModelException();
		}

		// Load the texture if needed.
		if (!Shared.textureManager().contains(
				fileName + textureReference)) {
			Bitmap texture = Utils.makeBitmapFromResourceId(context,
					textureReference);
			Shared.textureManager().addTextureId(texture,
					fileName + textureReference,
					false);

			texture.recycle();
		}

		// Attach the texture to the model.
		TextureVo textureVo = new TextureVo(fileName + textureReference);
		// Attached on every call, even when the texture was already uploaded.
		model.textures().add(textureVo);

		model.vertexColorsEnabled(false);
		model.defaultColor(defaultColor);
		// Callers wanting another pose must overwrite this afterwards, as BallItem does.
		model.rotation().x = -90;
		model.lineSmoothing(true);
		model.pointSmoothing(true);

		return model;
	}

	/**
	 * Loads a 3D model from the MD2 file and saves it to memory.
	 * 
	 * @param context
	 *            the context of the application.
	 * @param fileName
	 *            the name of the model.
	 * @param frameCount
	 *            the total number of frames of the animation.
	 * @return the loaded model.
	 * @throws LoadModelException
	 *             if the model failed to load.
	 */
	public static AnimationObject3d loadModel(Context context, String fileName,
			int frameCount) throws LoadModelException {
		// Attaches no texture, so the caller must add one.
		IParser loadedModelParser = Parser.createParser(Parser.Type.MD2,
				context.getResources(), "eu.telridor.cn.dragopet:drawable/"
						+ fileName, false);
		loadedModelParser.parse(frameCount);

		// The model to be loaded.
		AnimationObject3d model = loadedModelParser
				.getParsedAnimationObject();
		if (model == null) {
			throw new LoadModelException();
		}
		model.vertexColorsEnabled(false);
		model.defaultColor(defaultColor);
		model.rotation().x = -90;
		model.lineSmoothing(true);
		model.pointSmoothing(true);

		return model;
	}

	/**
	 * Loads a 3D model from the MD2 file and saves it to memory.
	 * 
	 * @param context
	 *            the context of the application.
	 * @param fileName
	 *            the name of the model.
	 * @param frameCount
	 *            the total number of frames of the animation.
	 * @param textureReference
	 *            the texture reference for the object.
	 * @param scaleXZ
	 *            scale of the model on the X and Z axis
	 * @param scaleY
	 *            scale of the model on the Y axis
	 * @return the loaded model.
	 */
	public AnimationObject3d loadModel(Context context, String fileName,
			int frameCount, int textureReference, float scaleXZ, float scaleY) {
		IParser loadedModelParser = Parser.createParser(Parser.Type.MD2,
				context.getResources(), "eu.telridor.cn.dragopet:drawable/"
						+ fileName, false);
		// This overload does not check for null. A failed parse throws NullPointerException at
		// model.textures().
		loadedModelParser.parse(frameCount);

		// The model to be loaded.
		AnimationObject3d model = loadedModelParser
				.getParsedAnimationObject();

		// Load the texture if needed.
		if (!Shared.textureManager().contains(
				fileName + textureReference)) {
			Bitmap texture = Utils.makeBitmapFromResourceId(context,
					textureReference);
			Shared.textureManager().addTextureId(texture,
					fileName + textureReference,
					false);

			texture.recycle();
		}

		// Attach the texture to the model.
		TextureVo textureVo = new TextureVo(fileName + textureReference);
		model.textures().add(textureVo);

		model.vertexColorsEnabled(false);
		model.defaultColor(defaultColor);

		// The only overload that sets scale. The first argument goes to x and z, the second to y.
		model.scale().setAll(scaleXZ, scaleY, scaleXZ);
		model.rotation().x = -90;
		model.lineSmoothing(true);
		model.pointSmoothing(true);

		return model;
	}

}
