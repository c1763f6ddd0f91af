/*
 * Loads the egg model, grows it as hatching approaches and swaps its texture through three
 * stadiums. The constructor restores the saved scale, falling back to the initial one, and loads
 * the mesh with its height following the scale. It also registers two extra textures that morph
 * later swaps in. updateScale derives the scale from the remaining hatch time, while grow adds one
 * fixed step; both save under the key the constructor reads.
 */
package eu.telridor.dragopet.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.components.Model3D;
import eu.telridor.dragopet.exceptions.LoadModelException;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.service.DragoPetService;

import min3d.Shared;
import min3d.Utils;
import min3d.animation.AnimationObject3d;
import min3d.vos.TextureVo;

public class Egg extends Model3D {

	public static final String TAG = "Egg";

	/**
	 * Scale per unit of elapsed hatch time in updateScale; scaleStep is the separate step used by
	 * grow and countHeightPosition.
	 */
	public static final float EGG_SCALE_STEP = 0.0058333334f;
	public static final float EGG_SCALE_INITIAL = 0.35f;
	public static final float EGG_SCALE_MAXIMUM = 0.70f;
	public static final float EGG_POSITION_Y = -8.0f;

	public static final int EGG_HATCH_TEMP_MIN = 18;
	public static final int EGG_HATCH_TEMP_MAX = 28;

	public static final int STADIUM_1 = 66601;
	public static final int STADIUM_2 = 66602;
	public static final int STADIUM_3 = 66603;

	/**
	 * Starts at STADIUM_1 and is changed only by morph.
	 */
	private int activeStadium;
	private float eggScale;
	private float scaleStep;
	private Context context;

	private AnimationObject3d eggModel;
	private TextureVo eggStadium2;
	private TextureVo eggStadium3;

	public Egg(Context context) {
		eggModel = null;
		eggStadium2 = null;
		eggStadium3 = null;
		scaleStep = 0.00585f;
		this.context = context;
		activeStadium = STADIUM_1;
		// A saved value of 0 is treated as none and replaced with the initial scale.
		eggScale = GameMemory.getFloatValue(context, "15e13v03");
		if (eggScale == 0.0f) {
			eggScale = EGG_SCALE_INITIAL;
		}
		// The load is tried twice; a second failure is only printed.
		try {
			eggModel = loadModel(context, "jajkosmoka", 39, R.drawable.jajko);
		} catch (LoadModelException e) {
			try {
				eggModel = loadModel(context, "jajkosmoka", 39, R.drawable.jajko);
			} catch (LoadModelException e1) {
				e1.printStackTrace();
			}
		}
		eggModel.setFps(42.0F);
		eggModel.play("stand", false);
		eggModel.scale().x = eggModel.scale().y = eggModel.scale().z = eggScale;
		// Height rises by twice the growth: scale 0.70 sits at -8.0 + 2.0 * 0.35 = -7.3.
		eggModel.position().y = EGG_POSITION_Y + (2.0f * (eggScale - EGG_SCALE_INITIAL));
		eggModel.rotation().y = 180 - 90;
		eggModel.vertexColorsEnabled(false);
		eggModel.lightingEnabled(false);
		// Each extra texture is registered with the texture manager under an id, and its TextureVo
		// refers to it by that id for morph.
		Bitmap imgHolder = Utils.makeBitmapFromResourceId(context, R.drawable.jajko2);
		Shared.textureManager().addTextureId(imgHolder, "egg2", true);
		imgHolder.recycle();
		eggStadium2 = new TextureVo("egg2");
		imgHolder = Utils.makeBitmapFromResourceId(context, R.drawable.jajko3);
		Shared.textureManager().addTextureId(imgHolder, "egg3", true);
		imgHolder.recycle();
		eggStadium3 = new TextureVo("egg3");
	}

	/**
	 * Counts whole EGG_SCALE_STEP steps above the initial scale, truncating, and multiplies them
	 * by scaleStep. Example: 0.40 gives (int)(0.05 / 0.0058333) = 8 steps, so 8 * 0.00585 =
	 * 0.0468.
	 */
	public float countHeightPosition(float currentScale) {
		int steps = (int) ((currentScale - EGG_SCALE_INITIAL) / EGG_SCALE_STEP);
		return steps * scaleStep;
	}

	public AnimationObject3d getEggObject() {
		return eggModel;
	}

	public void cleanUp() {
		eggModel.clear();
		eggModel = null;
	}

	/**
	 * Scale grows linearly with elapsed time, EGG_HATCH_TIME - timeToHatch: 60 elapsed units give
	 * 0.35 + 60 * 0.0058333 = 0.70. Nothing here clamps the result, and the position uses the
	 * constructor's doubled offset.
	 */
	public void updateScale(int timeToHatch) {
		eggScale = EGG_SCALE_INITIAL + ((DragoPetService.EGG_HATCH_TIME - (timeToHatch)) * EGG_SCALE_STEP);
		GameMemory.saveFloatValue(context, "15e13v03", eggScale);
		eggModel.scale().x = eggModel.scale().y = eggModel.scale().z = eggScale;
		eggModel.position().y = EGG_POSITION_Y + (2.0f * (eggScale - EGG_SCALE_INITIAL));
	}

	/**
	 * Adds one scaleStep to the saved scale and to each model axis, and lifts the model by one
	 * step.
	 */
	public void grow() {
		eggScale = eggScale + scaleStep;
		GameMemory.saveFloatValue(context, "15e13v03", eggScale);
		eggModel.scale().x += scaleStep;
		eggModel.scale().y += scaleStep;
		eggModel.scale().z += scaleStep;
		eggModel.position().y += scaleStep;
	}

	/**
	 * Only STADIUM_2 and STADIUM_3 swap textures; any other value, STADIUM_1 included, leaves both
	 * the texture and activeStadium unchanged.
	 */
	public void morph(int stadium) {
		if (stadium == STADIUM_2) {
			activeStadium = STADIUM_2;
			eggModel.textures().addReplace(eggStadium2);
		}
		if (stadium == STADIUM_3) {
			activeStadium = STADIUM_3;
			eggModel.textures().addReplace(eggStadium3);
		}
	}

	public int getStadium() {
		return activeStadium;
	}

	public void shake() {
		Log.i(TAG, "shake");
	}

	public AnimationObject3d getEggModel() {
		return eggModel;
	}
}
