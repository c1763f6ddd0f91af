/*
 * Runs a 3D pet scene. init aims the camera, builds the world and the dragon model, loads the food
 * counts and restores the saved batons. Each care action changes the stored attributes through
 * GameMemory and refreshes the activity's views. A background Runnable plays that action's sounds
 * and animations, calling ButtonsManager update with "013s2701" first and "013s2710" last, on
 * interrupt or null pointer too (FoodAdderRunnable excepted). The inner Runnables read the outer
 * dragon, gameScene and food fields, so they need init to have run and cleanUp not to have nulled
 * them.
 */
package eu.telridor.dragopet.game;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.components.Item;
import eu.telridor.dragopet.components.Vector3;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.papayas.LeaderBoard;
import eu.telridor.dragopet.utilities.VibratorController;

import java.util.ArrayList;

import min3d.animation.AnimationObject3d;
import min3d.core.Scene;

public class Game {
	public static final String TAG = "Game";

	/**
	 * Bounds batonCounter and matches both the five items createShitModel adds and the length of
	 * shitShift; addShit indexes both with batonCounter, so all three must stay in step.
	 */
	public static final int BATON_MAX = 5;
	public static final float BATON_SCALE = 0.6f;
	/**
	 * Z offset for each baton slot, indexed by batonCounter in addShit; it overwrites the z given
	 * in createShitModel, which here holds the same values.
	 */
	private static float shitShift[] = { -5.0f, -3.0f, -6.0f, -4.5f, -7.0f };

	/**
	 * The same Vector3 instance is passed to every baton item.
	 */
	private static Vector3 batonScaleVector = new Vector3(BATON_SCALE, BATON_SCALE, BATON_SCALE);

	/**
	 * Pre-built baton pool used as a stack: the first batonCounter entries are the ones currently
	 * in the scene.
	 */
	private ArrayList<Item> shitList = new ArrayList<Item>();

	private Dragon dragon = null;
	private Scene gameScene = null;
	private DragonPetActivity activity = null;
	private World world = null;

	private Item itemFoodSteak = null;
	private Item itemFoodCarrot = null;
	private Item itemFoodArbuz = null;
	private Item itemFoodBurger = null;

	private int foodBurgerAmount;
	private int foodCarrotAmount;
	private int foodWatermellonAmount;

	/**
	 * Number of batons in the scene, from 0 to BATON_MAX; performCleaningAction saves it under
	 * "6fg9bf7b58nm" and init restores it from there.
	 */
	private int batonCounter = 0;

	public enum FOOD {
		STEAK, BURGER, CARROT, WATER_MELLON
	}

	public Game(DragonPetActivity context, Scene gameScene) {
		activity = context;
		this.gameScene = gameScene;
		init(context);
	}

	public void init(Context context) {
		// The camera is placed first; its target is copied from the dragon's position once the
		// model is in the scene.
		gameScene.camera().position.y = 8;
		gameScene.camera().position.z = 28;
		world = new World(gameScene, context);

		dragon = new Dragon(context);
		gameScene.addChild(dragon.getModel());
		gameScene.camera().target.x = dragon.getModel().position().x;
		gameScene.camera().target.y = dragon.getModel().position().y;
		gameScene.camera().target.z = dragon.getModel().position().z;

		// For stadium 666090003 the target is raised 5 units above the dragon's position.
		if (dragon.getDragonStadium() == 666090003) {
			gameScene.camera().target.y = dragon.getModel().position().y + 5;
		}

		loadFoodAmounts(context);

		createFoodModel(context);
		createShitModel(context);

		// Must follow createShitModel, since addShit takes items from shitList, and the dragon
		// creation, since addShit reads its stadium. A saved count above BATON_MAX adds only five,
		// because addShit ignores calls past the limit.
		int batons = GameMemory.getIntValue(context, "6fg9bf7b58nm");
		for (int i = 0; i < batons; i++) {
			addShit();
		}

	}

	public void update() {
		dragon.update();
	}

	/**
	 * The four food items are built once and not added to the scene here; FoodAdderRunnable adds
	 * one, sets its z and removes it for each feeding.
	 */
	public void createFoodModel(Context context) {
		itemFoodSteak = new Item(context, "food", 1, R.drawable.food_texture, new Vector3(-0.5f, -10.5f, 5.0f), new Vector3(0.9f, 0.9f, 0.9f));
		itemFoodSteak.getModel().lightingEnabled(false);

		itemFoodCarrot = new Item(context, "carrot_model", 1, R.drawable.carrot_texture, new Vector3(0.0f, -8.8f, 5.0f), new Vector3(0.6f, 0.6f, 0.6f));
		itemFoodCarrot.getModel().lightingEnabled(false);

		itemFoodBurger = new Item(context, "burger_model", 1, R.drawable.burger_texture, new Vector3(0.0f, -8.7f, 5.0f), new Vector3(0.45f, 0.45f, 0.15f));
		itemFoodBurger.getModel().lightingEnabled(false);

		itemFoodArbuz = new Item(context, "arbuz_model", 1, R.drawable.arbuz_texture, new Vector3(0.0f, -8.6f, 5.0f), new Vector3(0.6f, 0.6f, 0.6f));
		itemFoodArbuz.getModel().lightingEnabled(false);
	}

	public void createShitModel(Context context) {
		shitList.add(new Item(context, "batonmodel", 1, R.drawable.baton_texture, new Vector3(-0.5f, -9.5f, -5.0f), batonScaleVector));
		shitList.add(new Item(context, "batonmodel", 1, R.drawable.baton_texture, new Vector3(3.0f, -9.5f, -3.0f), batonScaleVector));
		shitList.add(new Item(context, "batonmodel", 1, R.drawable.baton_texture, new Vector3(-3.0f, -9.5f, -6.0f), batonScaleVector));
		shitList.add(new Item(context, "batonmodel", 1, R.drawable.baton_texture, new Vector3(-4.0f, -9.5f, -4.5f), batonScaleVector));
		shitList.add(new Item(context, "batonmodel", 1, R.drawable.baton_texture, new Vector3(4.3f, -9.5f, -7.0f), batonScaleVector));
	}

	/**
	 * Example: batonCounter 2, stadium 666090003, scale 1.0 gives shiftZ = -6.0 - 2.1 = -8.1; item
	 * 2 gets z -8.1 and the counter becomes 3. At BATON_MAX the call does nothing.
	 */
	public void addShit() {
		if (batonCounter < Game.BATON_MAX) {
			int stadium = dragon.getDragonStadium();
			float shiftZ = Game.shitShift[batonCounter];
			if (stadium == 666090003) {
				float scale = dragon.getDragonScale();
				shiftZ = shiftZ - (2.1f * scale);
			}
			AnimationObject3d shit = shitList.get(batonCounter++).getModel();
			shit.position().z = shiftZ;
			gameScene.addChild(shit);
		}
	}

	/**
	 * Awards 15 through updateDragonRaiser, then removes the most recently added baton; with no
	 * batons nothing happens.
	 */
	public void removeShit() {
		if (batonCounter > 0) {
			activity.updateDragonRaiser(15);
			gameScene.removeChild(shitList.get(--batonCounter).getModel());
		}
	}

	/**
	 * Steak has no stored count; only these three foods are counted.
	 */
	public void loadFoodAmounts(Context context) {
		foodBurgerAmount = GameMemory.getFoodAmount(context, "00f5104");
		foodCarrotAmount = GameMemory.getFoodAmount(context, "00f5102");
		foodWatermellonAmount = GameMemory.getFoodAmount(context, "00f5103");
	}

	/**
	 * Sets the counters only in memory; the stored values are next written when FoodAdderRunnable
	 * feeds that food.
	 */
	public void refillFood() {
		foodBurgerAmount = 2;
		foodCarrotAmount = 2;
		foodWatermellonAmount = 2;
	}

	/**
	 * The z factor scales with the dragon: for stadium 666090002 and scale 2.0 it is 3.6, and
	 * FoodAdderRunnable adds a burger's 3.0 to give z 6.6; any other stadium uses 1.2 times the
	 * scale.
	 */
	public void addFood(FOOD food, Activity callerActivity) {
		float foodZfactor = 0.0f;

		int stadium = dragon.getDragonStadium();

		if (stadium == 666090003) {
			foodZfactor = dragon.getDragonScale() * 1.2f;
		} else if (stadium == 666090002) {
			foodZfactor = dragon.getDragonScale() * 1.8f;
		} else {
			foodZfactor = dragon.getDragonScale() * 1.2f;
		}
		try {
			// A separate thread lets the calling FeedingRunnable go on with the eat animation
			// while the food stays visible for about a second.
			Thread foodAdderThread = new Thread(new FoodAdderRunnable(food, foodZfactor));
			foodAdderThread.start();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Reads all four attributes in one snapshot, applies the food's bonus capped by
	 * validateAttribute, and saves them together. Feeding goes ahead only while feeding is below
	 * DRAGON_ATTRIBUTE_LIMIT and the dragon is awake.
	 */
	public void performFeedingAction(FOOD foodType) {
		DragonAttributes attrs = GameMemory.getDragonAttributes(activity);
		int feeding = attrs.feeding;
		int discipline = attrs.discipline;
		int happiness = attrs.happiness;
		int hygiene = attrs.hygiene;

		// The animation thread starts before the attributes are saved, so sound and food display
		// begin at once.
		if (feeding < Dragon.DRAGON_ATTRIBUTE_LIMIT && !getDragon().isSleeping()) {
			Thread feedingThread = new Thread(new FeedingRunnable(activity, foodType));
			feedingThread.start();

			switch (foodType) {
			case CARROT:
				feeding = validateAttribute(feeding + Dragon.DRAGON_ATTR_INC_HUNGER_CARROT);
				hygiene = validateAttribute(hygiene + 10);
				activity.updateHygieneView(hygiene);
				break;
			case BURGER:
				feeding = validateAttribute(feeding + Dragon.DRAGON_ATTR_INC_HUNGER_BURGER);
				discipline = validateAttribute(discipline + 14);
				activity.updateDisciplineView(discipline);
				break;
			case WATER_MELLON:
				feeding = validateAttribute(feeding + Dragon.DRAGON_ATTR_INC_HUNGER_WATERMELLON);
				happiness = validateAttribute(happiness + 25);
				activity.updateHappinessView(happiness);
				break;
			case STEAK:
				feeding = validateAttribute(feeding + Dragon.DRAGON_ATTR_INC_HUNGER_STEAK);
				break;
			default:
				break;
			}
			// The feeding view is refreshed for every food; each other view only when its own
			// attribute changed.
			activity.updateFeedingView(feeding);
			attrs.feeding = feeding;
			attrs.discipline = discipline;
			attrs.happiness = happiness;
			attrs.hygiene = hygiene;
			GameMemory.saveDragonAttributes(activity, attrs);
			NotificationProvider.updateNotification(activity);
		} else {
			// A full or sleeping dragon first gets the daily prize check on "28dv0002". Storing
			// the current time feeds the next check; without a prize an awake dragon refuses, and
			// a sleeping one gets no response.
			if (activity.checkDayVisitPrize(GameMemory.getLongValue(activity, "28dv0002"))) {
				LeaderBoard.updateTopRaiser(25, activity);
				GameMemory.saveLongValue(activity, "28dv0002", System.currentTimeMillis());
			} else if (!getDragon().isSleeping()) {
				Thread negationThread = new Thread(new NegationRunnable(activity));
				negationThread.start();
			}
		}
	}

	/**
	 * Null pointers are swallowed, for example when getDragon returns null after cleanUp.
	 */
	public void performDisciplineAction() {
		try {
			if (!getDragon().isSleeping()) {
				Thread disciplineThread = new Thread(new DisciplineRunnable(activity));
				disciplineThread.start();
				increaseDiscipline(Dragon.DRAGON_ATTRIBUTE_INCREASE);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Purring adds a fixed 6 to discipline, not DRAGON_ATTRIBUTE_INCREASE.
	 */
	public void performPurrAction() {
		try {
			if (!getDragon().isSleeping()) {
				Thread purrThread = new Thread(new PurrRunnable(activity));
				purrThread.start();
				increaseDiscipline(6);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Smiling adds a fixed 6 to happiness.
	 */
	public void performSmileAction() {
		try {
			if (!getDragon().isSleeping()) {
				Thread smileThread = new Thread(new SmileRunnable(activity));
				smileThread.start();
				increaseHappiness(6);
			}
		} catch (NullPointerException e) {
		}
	}

	public void performHappinessAction() {
		try {
			if (!getDragon().isSleeping()) {
				Thread playThread = new Thread(new PlayRunnable(activity));
				playThread.start();
				increaseHappiness(Dragon.DRAGON_ATTRIBUTE_INCREASE);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * The cleaning animation runs even with no batons and while the dragon sleeps. The count is
	 * saved after removal so init restores the reduced number.
	 */
	public void performCleaningAction() {
		try {
			Thread cleanThread = new Thread(new CleanRunnable(activity));
			cleanThread.start();

			if (getBatonCounter() > 0) {
				removeShit();
				int batons = getBatonCounter();
				GameMemory.saveIntPreference(activity, "6fg9bf7b58nm", batons);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Injection runs even while the dragon sleeps; InjectionRunnable wakes it and later puts it
	 * back to sleep.
	 */
	public void performInjectionAction() {
		try {
			Thread injectionThread = new Thread(new InjectionRunnable(activity, activity));
			injectionThread.start();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * The night sound plays on every call, and a second time when waking. By day the action is always
	 * refused.
	 */
	public void performSleepAction() {
		try {
			DPApp.getSoundNight().play(DragonPetActivity.soundVolume);
			// getWorld recreates a World when the field is null. A null dragon throws only at
			// night, after the sound has played, and the catch swallows it.
			World world = getWorld();
			Dragon dragon = getDragon();

			if (!world.isNight()) {
				Thread negationThread = new Thread(new NegationRunnable(activity));
				negationThread.start();
			} else if (dragon.isSleeping()) {
				dragon.awake();
				DPApp.getSoundNight().play(DragonPetActivity.soundVolume);
			} else {
				dragon.putSleep();
			}
			// The notification is refreshed in all three branches.
			NotificationProvider.updateNotification(activity);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Showering is ignored while the dragon sleeps.
	 */
	public void performShowerAction() {
		try {
			if (!getDragon().isSleeping()) {
				Thread showerThread = new Thread(new ShowerRunnable(activity));
				showerThread.start();
				increaseHygiene(Dragon.DRAGON_ATTR_INC_SHOWER);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Raises only the single stored value "598d00v02". Below the limit it adds value, caps the sum
	 * and saves it; at the limit it only runs the daily prize check with key "28dv0005".
	 */
	public void increaseDiscipline(int value) {
		int discipline = GameMemory.getDragonAttribute(activity, "598d00v02");
		if (discipline < Dragon.DRAGON_ATTRIBUTE_LIMIT) {
			discipline = validateAttribute(discipline + value);
			activity.updateDisciplineView(discipline);
			GameMemory.saveIntPreference(activity, "598d00v02", discipline);
			NotificationProvider.updateNotification(activity);
		} else {
			if (activity.checkDayVisitPrize(GameMemory.getLongValue(activity, "28dv0005"))) {
				LeaderBoard.updateTopRaiser(25, activity);
				GameMemory.saveLongValue(activity, "28dv0005", System.currentTimeMillis());
			}
		}
	}

	/**
	 * Same scheme as increaseDiscipline, using keys "598d00v03" and "28dv0004".
	 */
	public void increaseHappiness(int value) {
		int happiness = GameMemory.getDragonAttribute(activity, "598d00v03");
		if (happiness < Dragon.DRAGON_ATTRIBUTE_LIMIT) {
			happiness = validateAttribute(happiness + value);
			activity.updateHappinessView(happiness);
			GameMemory.saveIntPreference(activity, "598d00v03", happiness);
			NotificationProvider.updateNotification(activity);
		} else {
			if (activity.checkDayVisitPrize(GameMemory.getLongValue(activity, "28dv0004"))) {
				LeaderBoard.updateTopRaiser(25, activity);
				GameMemory.saveLongValue(activity, "28dv0004", System.currentTimeMillis());
			}
		}
	}

	/**
	 * Same scheme again, using keys "598d00v04" and "28dv0003".
	 */
	public void increaseHygiene(int value) {
		int hygiene = GameMemory.getDragonAttribute(activity, "598d00v04");
		if (hygiene < Dragon.DRAGON_ATTRIBUTE_LIMIT) {
			hygiene = validateAttribute(hygiene + value);
			activity.updateHygieneView(hygiene);
			GameMemory.saveIntPreference(activity, "598d00v04", hygiene);
			NotificationProvider.updateNotification(activity);
		} else {
			if (activity.checkDayVisitPrize(GameMemory.getLongValue(activity, "28dv0003"))) {
				LeaderBoard.updateTopRaiser(25, activity);
				GameMemory.saveLongValue(activity, "28dv0003", System.currentTimeMillis());
			}
		}
	}

	/**
	 * Caps from above only; a value under the limit, negative included, is returned unchanged.
	 */
	private int validateAttribute(int attr) {
		if (attr > Dragon.DRAGON_ATTRIBUTE_LIMIT) {
			return Dragon.DRAGON_ATTRIBUTE_LIMIT;
		} else {
			return attr;
		}
	}

	/**
	 * Nulls each released field so a second call skips it. The batons are cleaned but stay in
	 * shitList and batonCounter is left as is. Afterwards getDragon returns null, which the action
	 * methods' null pointer catches absorb.
	 */
	public void cleanUp() {
		if (dragon != null) {
			dragon.cleanUp();
			dragon = null;
		}
		if (world != null) {
			world.cleanUp();
			world = null;
		}
		if (itemFoodArbuz != null) {
			itemFoodArbuz.cleanUp();
			itemFoodArbuz = null;
		}
		if (itemFoodBurger != null) {
			itemFoodBurger.cleanUp();
			itemFoodBurger = null;
		}
		if (itemFoodCarrot != null) {
			itemFoodCarrot.cleanUp();
			itemFoodCarrot = null;
		}
		if (itemFoodSteak != null) {
			itemFoodSteak.cleanUp();
			itemFoodSteak = null;
		}
		for (Item shit : shitList) {
			shit.cleanUp();
		}
	}

	/**
	 * Lazily rebuilds the World with the activity as context, for example after cleanUp.
	 */
	public World getWorld() {
		if (world != null) {
			return world;
		} else {
			world = new World(gameScene, activity);
			return world;
		}
	}

	public Dragon getDragon() {
		return dragon;
	}

	public int getCarrotAmount() {
		return foodCarrotAmount;
	}

	public int getWatermellonAmount() {
		return foodWatermellonAmount;
	}

	public int getBurgerAmount() {
		return foodBurgerAmount;
	}

	public int getBatonCounter() {
		return batonCounter;
	}

	/*
	 * 
	 * Runnable Classes
	 * 
	 */
	public class CleanRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public CleanRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		/**
		 * Timeline: broom screen, the cleaning sound at 0.1s and again at 1.0s, broom removed at
		 * 1.9s, screen cleared at 2.4s.
		 */
		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");

				gameActivity.setBroomScreen();
				Thread.sleep(100);
				DPApp.getSoundCleaning().play(DragonPetActivity.soundVolume);
				Thread.sleep(900);

				DPApp.getSoundCleaning().play(DragonPetActivity.soundVolume);

				Thread.sleep(900);
				gameActivity.removeBroomScreen();

				Thread.sleep(500);
				gameActivity.clearScreen();

				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class DisciplineRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public DisciplineRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		/**
		 * Whip sound, then after 0.1s the whip screen and vibration; after 0.35s more the eat
		 * animation, then the discipline sound and punishment animation at 1.3s.
		 */
		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");

				DPApp.getSoundWhip().play(DragonPetActivity.soundVolume);
				Thread.sleep(100);

				gameActivity.setWhipScreen();
				gameActivity.getVibrator().startVibrating(VibratorController.PATTERN_WHIP, -1);
				Thread.sleep(350);

				// Animation Part
				dragon.playEatAnimation();
				Thread.sleep(850);
				DPApp.getSoundDiscipline().play(DragonPetActivity.soundVolume);
				dragon.playPunishmentAnimation();
				Thread.sleep(600);
				gameActivity.clearScreen();

				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}

		}
	}

	public class PurrRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public PurrRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		/**
		 * Lies down, purrs at 0.3s, stands up at 1.3s, and releases the buttons at 1.7s.
		 */
		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");
				dragon.playLieDown();
				Thread.sleep(300);

				DPApp.getSoundPurr().play(DragonPetActivity.soundVolume);

				Thread.sleep(1000);
				dragon.playStandUp();
				Thread.sleep(400);
				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class SmileRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public SmileRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");
				dragon.playEatAnimation();

				// The parity of the current millisecond picks one of the two smile sounds.
				if ((System.currentTimeMillis() % 2) == 0) {
					DPApp.getSoundSmile1().play(DragonPetActivity.soundVolume);
				} else {
					DPApp.getSoundSmile2().play(DragonPetActivity.soundVolume);
				}

				Thread.sleep(1500);
				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class PlayRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public PlayRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		/**
		 * Ball screen, then two jumps 1.2s apart with a sound each; the ball is removed at 2.2s
		 * and the screen cleared at 2.5s.
		 */
		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");
				gameActivity.setBallScreen();
				Thread.sleep(300);
				// Animation Part
				dragon.playJumpAnimation();
				DPApp.getSoundHappiness().play(DragonPetActivity.soundVolume);
				Thread.sleep(1200);
				dragon.playJumpAnimation();
				DPApp.getSoundHappiness().play(DragonPetActivity.soundVolume);
				Thread.sleep(700);
				gameActivity.removeBallScreen();
				Thread.sleep(300);
				gameActivity.clearScreen();

				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class NegationRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public NegationRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		/**
		 * The refuse animation plays twice, 0.5s apart, and the buttons are released right after
		 * the second.
		 */
		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");

				DPApp.getSoundRefusing().play(DragonPetActivity.soundVolume);

				dragon.playRefuseAnimation();

				Thread.sleep(500);
				dragon.playRefuseAnimation();
				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class ShowerRunnable implements Runnable {
		private DragonPetActivity gameActivity = null;

		public ShowerRunnable(DragonPetActivity gameActivity) {
			this.gameActivity = gameActivity;
		}

		/**
		 * Shower sound, drops screen at 0.5s, lie down, stand up at 1.5s, then three refuse
		 * animations before the buttons are released.
		 */
		public void run() {
			try {
				gameActivity.getButtonsManager().update("013s2701");

				DPApp.getSoundShower().play(DragonPetActivity.soundVolume);
				Thread.sleep(500);
				gameActivity.setDropsScreen();

				dragon.playLieDown();
				Thread.sleep(1000);
				dragon.playStandUp();
				Thread.sleep(1000);
				dragon.playRefuseAnimation();
				Thread.sleep(750);
				gameActivity.clearScreen();
				dragon.playRefuseAnimation();
				Thread.sleep(500);
				dragon.playRefuseAnimation();

				gameActivity.getButtonsManager().update("013s2710");

			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class InjectionRunnable implements Runnable {
		private Context context;
		private DragonPetActivity gameActivity;

		public InjectionRunnable(DragonPetActivity gameActivity, Context context) {
			this.gameActivity = gameActivity;
			this.context = context;
		}

		/**
		 * wasSleeping records whether this run woke the dragon, so it can be put back to sleep
		 * after the final 5s pause, and only if it is still awake.
		 */
		public void run() {
			try {

				gameActivity.getButtonsManager().update("013s2701");

				boolean wasSleeping = false;

				if (dragon.isSleeping()) {
					wasSleeping = true;
					dragon.awake();
					DPApp.getSoundYawning().play(DragonPetActivity.soundVolume);
					Thread.sleep(1000);
				}
				DPApp.getSoundSneezing().play(DragonPetActivity.soundVolume);
				dragon.playPunishmentAnimation();
				Thread.sleep(2000);

				// The count is only raised locally. Below 2 a 1 is stored under "4bfngh8bdv". At
				// exactly 2 it awards 200, resets the injection time and that flag, clears
				// "7s6fg7sgbfn8f" and hides the syringe button. Above 2 only the time is saved.
				int injections = GameMemory.getInjections(context);
				injections++;

				DPApp.getSoundVaccinating().play(DragonPetActivity.soundVolume);
				dragon.playJumpAnimation();
				GameMemory.saveInjectionTime(context, System.currentTimeMillis());

				if (injections < 2) {
					GameMemory.saveIntPreference(context, "4bfngh8bdv", 1);
				} else if (injections == 2) {
					gameActivity.updateDragonRaiser(200);
					GameMemory.saveInjectionTime(context, 0);
					GameMemory.saveIntPreference(context, "4bfngh8bdv", 0);
					GameMemory.saveBooleanValue(context, "7s6fg7sgbfn8f", false);
					NotificationProvider.updateNotification(gameActivity);
					// View.post runs the visibility change on the UI thread, since this code runs
					// on a background thread.
					gameActivity.getSyringeButton().post(new Runnable() {
						@Override
						public void run() {
							gameActivity.getSyringeButton().setVisibility(View.GONE);
						}
					});
				}
				Thread.sleep(5000);
				if (!dragon.isSleeping() && wasSleeping) {
					dragon.putSleep();
				}
				gameActivity.getButtonsManager().update("013s2710");

			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				// On a null pointer the injection time is reset to 0 before the buttons are
				// released.
				GameMemory.saveInjectionTime(context, 0);
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class FeedingRunnable implements Runnable {
		private FOOD foodType;
		private DragonPetActivity gameActivity;

		public FeedingRunnable(DragonPetActivity gameActivity, FOOD foodType) {
			this.foodType = foodType;
			this.gameActivity = gameActivity;
		}

		/**
		 * Waits 250ms, then addFood starts FoodAdderRunnable on its own thread while this one
		 * plays the eat animation and sound.
		 */
		public void run() {
			try {

				gameActivity.getButtonsManager().update("013s2701");
				Thread.sleep(250);
				addFood(foodType, gameActivity);
				getDragon().playEatAnimation();
				DPApp.getSoundFeeding().play(DragonPetActivity.soundVolume);

				Thread.sleep(850);
				gameActivity.getButtonsManager().update("013s2710");
			} catch (InterruptedException e) {
				gameActivity.getButtonsManager().update("013s2710");
			} catch (NullPointerException e) {
				gameActivity.getButtonsManager().update("013s2710");
			}
		}
	}

	public class FoodAdderRunnable implements Runnable {
		private float foodZfactor = 0.0f;
		private FOOD foodType;

		public FoodAdderRunnable(FOOD foodType, float foodZfactor) {
			this.foodZfactor = foodZfactor;
			this.foodType = foodType;
		}

		/**
		 * Each counted food decrements its counter, awards raiser points and saves the new count;
		 * steak changes no counter and awards nothing.
		 */
		public void run() {
			AnimationObject3d food = null;
			float foodConstant = 0.0f;
			switch (foodType) {
			case BURGER:
				food = itemFoodBurger.getModel();
				foodConstant = 3.0f;
				foodBurgerAmount--;

				activity.updateDragonRaiser(6);
				GameMemory.saveIntPreference(activity, "00f5104", foodBurgerAmount);

				break;
			case CARROT:
				food = itemFoodCarrot.getModel();
				foodConstant = 3.0f;
				foodCarrotAmount--;

				activity.updateDragonRaiser(2);
				GameMemory.saveIntPreference(activity, "00f5102", foodCarrotAmount);

				break;
			case STEAK:
				food = itemFoodSteak.getModel();
				foodConstant = -4.0f;
				break;
			case WATER_MELLON:
				food = itemFoodArbuz.getModel();
				foodConstant = 3.0f;
				foodWatermellonAmount--;

				activity.updateDragonRaiser(10);
				GameMemory.saveIntPreference(activity, "00f5103", foodWatermellonAmount);
				break;
			default:
				break;
			}
			// Example: non-special stadium and scale 1.0 give foodZfactor 1.2, so a carrot sits at
			// z 4.2 and a steak at z -2.8.
			food.position().z = foodZfactor + foodConstant;
			gameScene.addChild(food);
			food.isVisible(true);

			try {
				// An interrupt only shortens the one-second display; the food is still removed
				// afterwards.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			try {
				gameScene.removeChild(food);
				food.isVisible(false);
			} catch (NullPointerException e) {
			}
		}
	}
}
