/*
 * Builds and drives the 3D pet model for its current growth stadium. The constructor reads
 * stadium, skin, scale, name and evolve factor from GameMemory and GameSettings. If the stored
 * skin is 666 it picks a random one, then loads the stadium's mesh and colored texture, sizes and
 * places it from the evolve factor, and writes stadium, skin and scale back. After that,
 * updateScale resizes the live model, update restarts the stand loop at listed frames, and
 * putSleep and awake toggle a persisted sleeping flag. The play methods start named animations and
 * do nothing once cleanUp has dropped the model.
 */
package eu.telridor.dragopet.game;

import android.content.Context;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.components.Model3D;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.utilities.SleepTime;

import java.util.Random;

import min3d.animation.AnimationObject3d;

public class Dragon extends Model3D {

	public static final String TAG = "Dragon";

	/**
	 * Frame rate passed to the model's setFps after each load.
	 */
	public static final int DRAGON_FPS = 56;

	public static final float DRAGON_EVOLUTION_DIVISOR = 4.0f;
	public static final int DRAGON_EVOLVE_FACTOR_MAX = 100;

	/**
	 * Baby scale runs from 0.6 at evolve factor 0 to 1.35 at factor 100, since 0.6 + 0.75 * 100 /
	 * 100 = 1.35; the model's y rises by SHIFT times that same factor term.
	 */
	public static final float DRAGON_BABY_SCALE_MIN = 0.6f;
	public static final float DRAGON_BABY_SCALE_MAX = 1.35f;
	public static final float DRAGON_BABY_SHIFT = 2.0f;
	public static final float DRAGON_BABY_SCALE_STEP = 0.0135f;
	public static final float DRAGON_BABY_POSITION_Y = -8.25f;

	/**
	 * Teen scale reaches its max at factor 100: 1.0 + 0.9 * 100 / 100 = 1.9, and y goes from -6.25
	 * up to -6.25 + 3.2 * 0.9 = -3.37.
	 */
	public static final float DRAGON_TEEN_SCALE_MIN = 1.0f;
	public static final float DRAGON_TEEN_SCALE_MAX = 1.9f;
	public static final float DRAGON_TEEN_SHIFT = 3.2f;
	public static final float DRAGON_TEEN_SCALE_STEP = 0.019f;
	public static final float DRAGON_TEEN_POSITION_Y = -6.25f;

	/**
	 * Adult scale divides by DRAGON_ADULT_EVOLVE_FACTOR_MAX rather than 100: factor 1000 gives 3.5
	 * + 2.0 * 1000 / 1000 = 5.5.
	 */
	public static final float DRAGON_ADULT_SCALE_MIN = 3.5f;
	public static final float DRAGON_ADULT_SCALE_MAX = 5.5f;
	public static final float DRAGON_ADULT_SHIFT = 0.55f;
	public static final int DRAGON_ADULT_EVOLVE_FACTOR_MAX = 1000;
	public static final float DRAGON_ADULT_SCALE_STEP = 0.0055f;
	public static final float DRAGON_ADULT_POSITION_Y = -8.25f;

	public static final int DRAGON_ATTRIBUTE_MIN = 1;
	public static final int DRAGON_ATTRIBUTE_NORMAL = 6;
	public static final int DRAGON_ATTRIBUTE_MAX = 6;
	public static final int DRAGON_ATTRIBUTE_LIMIT = 200;
	public static final int DRAGON_SICK_VALUE = 1;
	public static final int DRAGON_ATTRIBUTE_INCREASE = 20;

	public static final int ATTRIBUTE_DANGER_LEVEL = 42;
	public static final int DANGER_EVOLVE_TRESHOLD = 46;
	public static final int DANGER_TRESHOLD = 48;
	public static final int ATTRIBUTE_WARNING_LEVEL = 110;
	public static final float DISEASE_TRESHOLD = 60.0f;

	public static final int DRAGON_ATTR_INC_HUNGER_STEAK = 12;
	public static final int DRAGON_ATTR_INC_HUNGER_BURGER = 55;
	public static final int DRAGON_ATTR_INC_HUNGER_WATERMELLON = 110;
	public static final int DRAGON_ATTR_INC_HUNGER_CARROT = 40;
	public static final int DRAGON_ATTR_INC_SHOWER = 80;

	public static final int FOOD_BURGER_LIMIT = 5;
	public static final int FOOD_WATERMELLON_LIMIT = 3;
	public static final int FOOD_CARROT_LIMIT = 10;

	private Context context;

	/**
	 * Evolve factor as read at construction; createDragonModel and updateScale work from their own
	 * factor values, not from this field.
	 */
	private float dragonEvolveFactor;
	private float dragonScale;
	private float dragonWeight;
	/**
	 * One of five drawable ids that createDragonModel maps to a colored texture for each stadium.
	 */
	private int dragonSkinId;
	private int dragonStadium;
	private AnimationObject3d dragonModel = null;
	private Random random = new Random();
	private String dragonName = null;
	/**
	 * Set by putSleep and cleared by awake; update skips its frame checks while this is true.
	 */
	private boolean isSleeping = false;

	public Dragon(Context context) {
		this.context = context;
		initDragon();
	}

	/**
	 * Order matters: values must be read before the skin check and the model build, and saving
	 * last writes a skin picked by getProperSkin back to storage.
	 */
	private void initDragon() {
		this.readDragonValues();
		// A stored skin of 666 is replaced by a random choice.
		if (dragonSkinId == 666) {
			dragonSkinId = getProperSkin();
		}
		createDragonModel();
		saveDragonSettings();
	}

	private void createDragonModel() {
		float countedFactor;
		// Read fresh from GameMemory, the same source readDragonValues uses for
		// dragonEvolveFactor.
		float currentEvolveFactor = GameMemory.getDragonEvolveFactor(context);

		// baby stadium
		if (dragonStadium == 666090001) {
			int dragonSkin = 0;
			// Each of the five skin ids picks the baby texture of its color; any other id falls
			// back to red.
			switch (dragonSkinId) {
			case R.drawable.carrot_model:
				dragonSkin = R.drawable.dragon_baby_red;
				break;
			case R.drawable.cane_bg:
				dragonSkin = R.drawable.dragon_baby_blue;
				break;
			case R.drawable.cane_fragment:
				dragonSkin = R.drawable.dragon_baby_green;
				break;
			case R.drawable.button_washing_selected:
				dragonSkin = R.drawable.dragon_baby_black;
				break;
			case R.drawable.cane_long:
				dragonSkin = R.drawable.dragon_baby_purple;
				break;
			default:
				dragonSkin = R.drawable.dragon_baby_red;
				break;
			}
			// Example: factor 50 gives 0.375, scale 0.975 and y = -8.25 + 2.0 * 0.375 = -7.5. The
			// clamp below limits only the scale; y still uses the unclamped term.
			countedFactor = 0.75f * currentEvolveFactor / DRAGON_EVOLVE_FACTOR_MAX;
			dragonScale = DRAGON_BABY_SCALE_MIN + countedFactor;
			if (dragonScale < DRAGON_BABY_SCALE_MIN) {
				dragonScale = DRAGON_BABY_SCALE_MIN;
			} else if (dragonScale > DRAGON_BABY_SCALE_MAX) {
				dragonScale = DRAGON_BABY_SCALE_MAX;
			}
			dragonModel = loadModel(context, "mesh_dragon_baby", 100, dragonSkin, dragonScale, dragonScale);
			dragonModel.position().y = DRAGON_BABY_POSITION_Y + (DRAGON_BABY_SHIFT * countedFactor);
		// teen stadium
		} else if (dragonStadium == 666090002) {
			int dragonSkin = 0;
			switch (dragonSkinId) {
			case R.drawable.carrot_model:
				dragonSkin = R.drawable.dragon_teen_red;
				break;
			case R.drawable.cane_bg:
				dragonSkin = R.drawable.dragon_teen_blue;
				break;
			case R.drawable.cane_fragment:
				dragonSkin = R.drawable.dragon_teen_green;
				break;
			case R.drawable.button_washing_selected:
				dragonSkin = R.drawable.dragon_teen_black;
				break;
			case R.drawable.cane_long:
				dragonSkin = R.drawable.dragon_teen_purple;
				break;
			default:
				dragonSkin = R.drawable.dragon_teen_red;
				break;
			}
			// Example: factor 50 gives 0.45, scale 1.45 and y = -6.25 + 3.2 * 0.45 = -4.81.
			countedFactor = 0.9f * currentEvolveFactor / DRAGON_EVOLVE_FACTOR_MAX;
			dragonScale = DRAGON_TEEN_SCALE_MIN + countedFactor;
			if (dragonScale < DRAGON_TEEN_SCALE_MIN) {
				dragonScale = DRAGON_TEEN_SCALE_MIN;
			} else if (dragonScale > DRAGON_TEEN_SCALE_MAX) {
				dragonScale = DRAGON_TEEN_SCALE_MAX;
			}
			dragonModel = loadModel(context, "mesh_dragon_medium", 100, dragonSkin, dragonScale, dragonScale);
			dragonModel.position().y = DRAGON_TEEN_POSITION_Y + (DRAGON_TEEN_SHIFT * countedFactor);
		// adult stadium
		} else if (dragonStadium == 666090003) {
			int dragonSkin = 0;
			switch (dragonSkinId) {
			case R.drawable.carrot_model:
				dragonSkin = R.drawable.dragon_adult_red;
				break;
			case R.drawable.cane_bg:
				dragonSkin = R.drawable.dragon_adult_blue;
				break;
			case R.drawable.cane_fragment:
				dragonSkin = R.drawable.dragon_adult_green;
				break;
			case R.drawable.button_washing_selected:
				dragonSkin = R.drawable.dragon_adult_black;
				break;
			case R.drawable.cane_long:
				dragonSkin = R.drawable.dragon_adult_purple;
				break;
			default:
				dragonSkin = R.drawable.dragon_adult_red;
				break;
			}
			// Example: factor 500 gives 1.0, scale 4.5 and y = -8.25 + 0.55 * 1.0 = -7.7.
			countedFactor = 2.0f * currentEvolveFactor / DRAGON_ADULT_EVOLVE_FACTOR_MAX;
			dragonScale = DRAGON_ADULT_SCALE_MIN + countedFactor;
			if (dragonScale < DRAGON_ADULT_SCALE_MIN) {
				dragonScale = DRAGON_ADULT_SCALE_MIN;
			} else if (dragonScale > DRAGON_ADULT_SCALE_MAX) {
				dragonScale = DRAGON_ADULT_SCALE_MAX;
			}
			dragonModel = loadModel(context, "mesh_dragon_adult", 100, dragonSkin, dragonScale, dragonScale + 0.5f);
			dragonModel.position().y = DRAGON_ADULT_POSITION_Y + (DRAGON_ADULT_SHIFT * countedFactor);
		}
		// These calls need dragonModel to have been set by one of the three stadium branches
		// above.
		dragonModel.setFps(DRAGON_FPS);
		dragonModel.play("stand", true);
		dragonModel.lightingEnabled(false);
		dragonModel.rotation().z = -90.0f;
		// If the configured night time says it is night now, the new model lies down at once;
		// isSleeping starts false, so putSleep always acts here.
		String nightTime = GameSettings.getNightTime(context);
		SleepTime sleepTime = new SleepTime(nightTime);
		boolean isSleepTime = SleepTime.isNight(sleepTime);
		if (isSleepTime) {
			this.putSleep();
		}
	}

	/**
	 * Recomputes scale and height with the same per-stadium formulas as createDragonModel, but
	 * without clamping. It saves the scale under the key saveDragonSettings uses and applies it
	 * equally to all three axes. Example: a teen with count 120 gets 1.0 + 0.9 * 120 / 100 = 2.08,
	 * above DRAGON_TEEN_SCALE_MAX. dragonEvolveFactor is left as it was, and for any other stadium
	 * value nothing changes.
	 */
	public void updateScale(float newEvolveCount) {
		float countedFactor;
		if (dragonStadium == 666090001) {
			countedFactor = 0.75f * newEvolveCount / DRAGON_EVOLVE_FACTOR_MAX;
			dragonScale = DRAGON_BABY_SCALE_MIN + countedFactor;
			GameMemory.saveFloatValue(context, "71d80s05", dragonScale);
			dragonModel.scale().x = dragonModel.scale().y = dragonModel.scale().z = dragonScale;
			dragonModel.position().y = DRAGON_BABY_POSITION_Y + (DRAGON_BABY_SHIFT * countedFactor);
		} else if (dragonStadium == 666090002) {
			countedFactor = 0.9f * newEvolveCount / DRAGON_EVOLVE_FACTOR_MAX;
			dragonScale = DRAGON_TEEN_SCALE_MIN + countedFactor;
			GameMemory.saveFloatValue(context, "71d80s05", dragonScale);
			dragonModel.scale().x = dragonModel.scale().y = dragonModel.scale().z = dragonScale;
			dragonModel.position().y = DRAGON_TEEN_POSITION_Y + (DRAGON_TEEN_SHIFT * countedFactor);
		} else if (dragonStadium == 666090003) {
			countedFactor = 2.0f * newEvolveCount / DRAGON_ADULT_EVOLVE_FACTOR_MAX;
			dragonScale = DRAGON_ADULT_SCALE_MIN + countedFactor;
			GameMemory.saveFloatValue(context, "71d80s05", dragonScale);
			dragonModel.scale().x = dragonModel.scale().y = dragonModel.scale().z = dragonScale;
			dragonModel.position().y = DRAGON_ADULT_POSITION_Y + (DRAGON_ADULT_SHIFT * countedFactor);
		}
	}

	/**
	 * Loads the persisted state; the skin may still be 666 here until initDragon replaces it.
	 */
	private void readDragonValues() {
		dragonStadium = GameMemory.getCurrentStadium(context);
		dragonSkinId = GameMemory.getDragonSkinColor(context);
		dragonScale = GameMemory.getDragonScaleSize(context);
		dragonName = GameSettings.getDragonName(context);
		dragonEvolveFactor = GameMemory.getDragonEvolveFactor(context);
	}

	/**
	 * Writes stadium, skin id and current scale back to storage; construction calls this as its
	 * last step.
	 */
	public void saveDragonSettings() {
		GameMemory.saveCurrentStadium(context, dragonStadium);
		GameMemory.saveIntPreference(context, "71d80s04", dragonSkinId);
		GameMemory.saveFloatValue(context, "71d80s05", dragonScale);
	}

	/**
	 * After this, getModel returns null and the play methods fall into their NullPointerException
	 * catch.
	 */
	public void cleanUp() {
		if (dragonModel != null) {
			dragonModel.clear();
			dragonModel = null;
		}
	}

	/**
	 * Picks one of the five skin ids with equal chance; nextInt(5) yields 0 to 4, so the default
	 * branch is never reached.
	 */
	private int getProperSkin() {
		int skin = 0;
		switch (random.nextInt(5)) {
		case 0:
			skin = R.drawable.carrot_model;
			break;
		case 1:
			skin = R.drawable.button_washing_selected;
			break;
		case 2:
			skin = R.drawable.cane_bg;
			break;
		case 3:
			skin = R.drawable.cane_fragment;
			break;
		case 4:
			skin = R.drawable.cane_long;
			break;
		default:
			skin = R.drawable.carrot_model;
			break;
		}
		return skin;
	}

	/**
	 * While awake, restarts the looping stand animation whenever the current frame equals one of
	 * the listed frame numbers; while sleeping it leaves the lie-down animation alone.
	 */
	public void update() {
		if (!isSleeping) {
			int nrFrame = dragonModel.getCurrentFrame();
			switch (nrFrame) {
			case 52:
			case 65:
			case 71:
			case 83:
			case 94:
			case 99:
				this.idle();
				break;
			}
		}
	}

	/**
	 * Acts only on the first call while awake: it sets the flag, plays the one-shot lie-down
	 * animation and stores false under key 1274sd757t3. The flag still changes without a model,
	 * because playLieDown catches the exception itself.
	 */
	public void putSleep() {
		try {
			if (isSleeping == false) {
				isSleeping = true;
				this.playLieDown();
				GameMemory.saveBooleanValue(context, "1274sd757t3", false);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Counterpart of putSleep: it acts only while sleeping, plays the one-shot stand-up animation
	 * and stores true under the same key.
	 */
	public void awake() {
		try {
			if (isSleeping) {
				isSleeping = false;
				this.playStandUp();
				GameMemory.saveBooleanValue(context, "1274sd757t3", true);
			}
		} catch (NullPointerException e) {
		}
	}

	public boolean isSleeping() {
		return isSleeping;
	}

	/**
	 * Loops the stand animation; update also calls this to return to it.
	 */
	public void idle() {
		try {
			dragonModel.play("stand", true);
		} catch (NullPointerException e) {
		}
	}

	public void playStandUp() {
		try {
			dragonModel.play("attack", false);
		} catch (NullPointerException e) {
		}
	}

	public void playLieDown() {
		try {
			dragonModel.play("run", false);
		} catch (NullPointerException e) {
		}
	}

	public void playPain1() {
		try {
			dragonModel.play("pain1", false);
		} catch (NullPointerException e) {
		}
	}

	public void playPain2() {
		try {
			dragonModel.play("pain2", false);
		} catch (NullPointerException e) {
		}
	}

	public void playBathAnimation() {
		try {
			dragonModel.play("pain3", false);
		} catch (NullPointerException e) {
		}
	}

	public void playJumpAnimation() {
		try {
			dragonModel.play("flip", false);
		} catch (NullPointerException e) {
		}
	}

	public void playEatAnimation() {
		try {
			dragonModel.play("salute", false);
		} catch (NullPointerException e) {
		}
	}

	public void playPunishmentAnimation() {
		try {
			dragonModel.play("taunt", false);
		} catch (NullPointerException e) {
		}
	}

	public void playRefuseAnimation() {
		try {
			dragonModel.play("jump", false);
		} catch (NullPointerException e) {
		}
	}

	public AnimationObject3d getModel() {
		return dragonModel;
	}

	public String getDragonName() {
		return dragonName;
	}

	public float getDragonScale() {
		return dragonScale;
	}

	public float getDragonWeight() {
		return dragonWeight;
	}

	public int getDragonStadium() {
		return dragonStadium;
	}

	public int getDragonSkinId() {
		return dragonSkinId;
	}

	public float getEvolveFactor() {
		return dragonEvolveFactor;
	}
}
