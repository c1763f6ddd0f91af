/*
 * Builds a min3d scene for the game world and manages it: a sky box, a large textured ground
 * plane, spruce and rock models with scaled clones, and an optional set of pumpkins, candles and
 * gravestones. The constructor stores the scene and context, places the camera and then calls
 * draw, which picks day or night from the stored night time and applies the matching textures.
 * setDayMode only records the new mode and raises a request flag; the texture swap happens when
 * makeDay or makeNight is called, and resetRequests clears the flags. The camera orbits the origin
 * on a sphere whose angles and radius are clamped to fixed limits.
 */
package eu.telridor.dragopet.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.FloatMath;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.components.Item;
import eu.telridor.dragopet.components.Model3D;
import eu.telridor.dragopet.components.Vector3;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.utilities.SleepTime;

import min3d.Shared;
import min3d.Utils;
import min3d.animation.AnimationObject3d;
import min3d.core.Object3dContainer;
import min3d.core.Scene;
import min3d.objectPrimitives.Rectangle;
import min3d.objectPrimitives.SkyBox;
import min3d.vos.Color4;
import min3d.vos.TextureVo;

public class World
{
	public static final String TAG = "World";

	/**
	 * Enum to define the day modes.
	 * 
	 */
	private enum DayMode
	{
		/**
		 * UNKNOWN is only held until the constructor's call to draw sets DAY or NIGHT; setDayMode
		 * never assigns it.
		 */
		DAY, NIGHT, UNKNOWN;
	}

	/**
	 * Both are created in draw and read by makeDay, makeNight and their helpers, so those must not
	 * run before draw.
	 */
	private Object3dContainer grassPlane = null;
	private SkyBox skyBox = null;

	/**
	 * Texture descriptors that point at ids in the shared texture manager; load*Textures fills
	 * them and cleanUp sets them back to null.
	 */
	private TextureVo grassTexDay = null;
	private TextureVo grassTexNight = null;

	/**
	 * createDaySkyBox puts skyDaySouth on the North face and skyDayNorth on the South face, and
	 * the night set is applied the same way.
	 */
	private TextureVo skyDayNorth = null;
	private TextureVo skyDaySouth = null;
	private TextureVo skyDayEast = null;
	private TextureVo skyDayWest = null;

	private TextureVo skyNightNorth = null;
	private TextureVo skyNightSouth = null;
	private TextureVo skyNightEast = null;
	private TextureVo skyNightWest = null;

	private Scene gameScene = null;
	private Context context = null;

	/**
	 * Spruce and rock are created in draw; candle, pumpkin and gravestone are only set by
	 * drawHalloweenAdditionals and otherwise stay null, which is why cleanUp null-checks each one.
	 */
	private Item itemSpruce = null;
	private Item itemRock = null;
	private Item itemCandle;
	private Item itemPumpkin;
	private Item itemGravestone;

	// Day mode check
	private DayMode mode = DayMode.UNKNOWN;
	/**
	 * Set only by setDayMode when the mode changes and cleared by resetRequests, which draw also
	 * calls after applying textures.
	 */
	private boolean requestChangeToDay = false;
	private boolean requestChangeToNight = false;

	// Camera Settings
	private float cameraDistance;
	/**
	 * Accumulated by rotateScene: the horizontal angle wraps to 0 at 360, and the vertical angle
	 * is clamped to 30..85 and measured from the +Y axis, since camera y is cos(vertical) times
	 * distance.
	 */
	private float degreesHorizontal;
	private float degreesVertical;

	/**
	 * Basic scene parameters
	 */
	public static final float ROTATION_SPEED = 1.0f;
	/**
	 * Starting camera distance; it falls inside the 11..55 range, so the first rotateScene call
	 * leaves it unclamped.
	 */
	public static final float CAM_RADIUS = 28f;
	/**
	 * Passed to rotateScene as increments from the zero-initialised angles, so the camera starts
	 * at 0 degrees horizontal and 60 degrees vertical.
	 */
	public static final int WORLD_INITIAL_CAM_X = 0;
	public static final int WORLD_INITIAL_CAM_Y = 60;

	public static final int DEGREES_VERTICAL_MINIMUM = 30;
	public static final int DEGREES_VERTICAL_MAXIMUM = 85;
	public static final int DEGREES_HORIZONTAL_MAXIMUM = 360;

	public static final int CAMERA_RANGE_MINIMUM = 11;
	public static final int CAMERA_RANGE_MAXIMUM = 55;

	/**
	 * Degrees-to-radians factor (pi / 180) used before calling FloatMath.sin and cos.
	 */
	public static final float RADIANS = 0.017453292f;

	/**
	 * Class constructor.
	 * 
	 * @param scene
	 *            Graphical scene to display.
	 * @param context
	 *            Context of the application.
	 */
	public World(Scene scene, Context context)
	{
		gameScene = scene;
		this.context = context;

		// Must be set before rotateScene, which adds its third argument to this value and then
		// clamps the result.
		cameraDistance = CAM_RADIUS;
		// With h=0, v=60 and r=28, the camera lands at x=0, y=cos(60)*28=14, z=sin(60)*28≈24.25.
		rotateScene(WORLD_INITIAL_CAM_X, WORLD_INITIAL_CAM_Y, 0);

		draw();
	}

	/**
	 * Draw the world: sky box, grass plane, spruces and rocks.
	 */
	public void draw()
	{
		// Create and draw the sky box
		createSkyBox();

		// Create and draw the grass plane
		createGrassPlane();

		// Check if time is night or day
		SleepTime sleepTime = new SleepTime(GameSettings.getNightTime(context));
		// The result picks which of the two texture sets is loaded; only that set is loaded here,
		// so a later switch must load the other set first.
		boolean night = SleepTime.isNight(sleepTime);

		if (night == true)
		{
			// Night mode
			mode = DayMode.NIGHT;
			// Textures are loaded before makeNight because makeNight hands the night TextureVo
			// fields to the plane and sky box, and those fields are null until loaded.
			loadNightTextures();
			makeNight();
			// Mode and textures now match, so any pending request is cleared.
			resetRequests();
		}
		else
		{
			// Day mode
			mode = DayMode.DAY;
			loadDayTextures();
			makeDay();
			resetRequests();
		}

		// Each Item takes a mesh name, a texture resource, a position and a scale; the models are
		// added to the scene right after setup.
		itemSpruce =
				new Item(this.context,
						"mesh_spruce",
						1,
						R.drawable.spruce,
						new Vector3(-13f, -10.5f, -5.5f),
						new Vector3(2f, 2f, 2f));

		itemSpruce.getModel().rotation().y = 90;

		// Lighting is turned off, as it is for the sky box and ground, so all scene parts are
		// drawn with their texture colours only.
		itemSpruce.getModel().lightingEnabled(false);
		gameScene.addChild(itemSpruce.getModel());

		itemRock =
				new Item(this.context,
						"mesh_rock",
						1,
						R.drawable.rock_texture,
						new Vector3(11.5f, -7.5f, 6f),
						new Vector3(1f, 1f, 0.75f));

		itemRock.getModel().rotation().y = 90;

		itemRock.getModel().lightingEnabled(false);
		gameScene.addChild(itemRock.getModel());

		// The clone is cast to AnimationObject3d, so Item.getModel must return that type or this
		// throws ClassCastException. The clones are held only by the scene and not by any field.
		AnimationObject3d spruceClone =
				(AnimationObject3d) this.itemSpruce.getModel()
						.clone(false);

		gameScene.addChild(spruceClone);

		spruceClone.lightingEnabled(false);
		// Only x and z are set on this clone; the same block of render flags below is repeated for
		// every clone in this class.
		spruceClone.position().x = 9f;
		spruceClone.position().z = 1f;
		spruceClone.scale().x = 2.25f;
		spruceClone.scale().y = 1.75f;
		spruceClone.scale().z = 1.75f;
		spruceClone.setUpdateVertices(false);
		spruceClone.vertexColorsEnabled(false);
		spruceClone.defaultColor(Model3D.defaultColor);
		spruceClone.lineSmoothing(true);
		spruceClone.pointSmoothing(true);

		///////////////////////////////////////////////////////////////////////////////////////

		AnimationObject3d spruceCloneWest =
				(AnimationObject3d) this.itemSpruce.getModel()
						.clone(false);

		gameScene.addChild(spruceCloneWest);

		spruceCloneWest.position().x = -11f;
		spruceCloneWest.position().z = 3f;
		spruceCloneWest.scale().x = 1.25f;
		spruceCloneWest.scale().y = 1.25f;
		spruceCloneWest.scale().z = 1.25f;
		spruceCloneWest.setUpdateVertices(false);
		spruceCloneWest.vertexColorsEnabled(false);
		spruceCloneWest.defaultColor(Model3D.defaultColor);
		spruceCloneWest.lineSmoothing(true);
		spruceCloneWest.pointSmoothing(true);

		///////////////////////////////////////////////////////////////////////////////////////

		AnimationObject3d rockClone =
				(AnimationObject3d) this.itemRock.getModel()
						.clone(false);

		gameScene.addChild(rockClone);

		rockClone.lightingEnabled(false);
		rockClone.position().x = -15f;
		rockClone.position().z = 15f;
		// Only the x and z scale are changed on this clone.
		rockClone.scale().x = 3.25f;

		rockClone.scale().z = 1.1f;
		rockClone.setUpdateVertices(false);
		rockClone.vertexColorsEnabled(false);
		rockClone.defaultColor(Model3D.defaultColor);
		rockClone.lineSmoothing(true);
		rockClone.pointSmoothing(true);

		/* ROCK BOTTOM LEFT */
		AnimationObject3d rockClone1 =
				(AnimationObject3d) this.itemRock.getModel()
						.clone(false);

		gameScene.addChild(rockClone1);

		rockClone1.lightingEnabled(false);
		rockClone1.position().x = -25f;
		rockClone1.position().z = -25f;
		// This rock clone gets the largest scale of all the placed objects, 7.75 along x.
		rockClone1.scale().x = 7.75f;
		rockClone1.scale().y = 3.1f;
		rockClone1.scale().z = 2.85f;
		rockClone1.setUpdateVertices(false);
		rockClone1.vertexColorsEnabled(false);
		rockClone1.defaultColor(Model3D.defaultColor);
		rockClone1.lineSmoothing(true);
		rockClone1.pointSmoothing(true);
	}

	/**
	 * Not called by draw; it adds the three prop models to the scene and then spreads clones of
	 * them around. The clone helpers read the item fields, so they must run after the items are
	 * assigned.
	 */
	public void drawHalloweenAdditionals()
	{
		itemPumpkin =
				new Item(this.context,
						"mesh_pumpkin",
						1,
						R.drawable.texture_pumpkin,
						new Vector3(4f, -7.5f, -18f),
						new Vector3(1.6f, 1.6f, 1.6f));

		itemPumpkin.getModel().rotation().z = -90;

		itemPumpkin.getModel().lightingEnabled(false);

		itemCandle =
				new Item(this.context,
						"mesh_candle",
						1,
						R.drawable.texture_candle,
						new Vector3(6.5f, -8.5f, -15.5f),
						new Vector3(0.4f, 0.4f, 0.4f));

		itemCandle.getModel().lightingEnabled(false);

		itemGravestone =
				new Item(this.context,
						"mesh_gravestone",
						1,
						R.drawable.texture_gravestone,
						new Vector3(6.5f, -8f, -18f),
						new Vector3(1f, 1f, 1f));

		itemGravestone.getModel().rotation().z = -90;

		itemGravestone.getModel().lightingEnabled(false);

		gameScene.addChild(itemPumpkin.getModel());
		gameScene.addChild(itemCandle.getModel());
		gameScene.addChild(itemGravestone.getModel());

		cloneGravestones();
		cloneCandles();
		clonePumpkins();
	}

	/**
	 * Places six gravestone copies, each with its own position, a z rotation between -75 and -150
	 * degrees and stretched y and z scale.
	 */
	private void cloneGravestones()
	{
		AnimationObject3d gravestone1 =
				(AnimationObject3d) this.itemGravestone.getModel()
						.clone(false);

		gameScene.addChild(gravestone1);

		gravestone1.lightingEnabled(false);
		gravestone1.position().x = 4;
		gravestone1.position().z = -22f;
		gravestone1.rotation().z = -75;
		gravestone1.scale().y = 1.4f;
		gravestone1.setUpdateVertices(false);
		gravestone1.vertexColorsEnabled(false);
		gravestone1.defaultColor(Model3D.defaultColor);
		gravestone1.lineSmoothing(true);
		gravestone1.pointSmoothing(true);

		///////////////////////

		AnimationObject3d gravestone2 =
				(AnimationObject3d) this.itemGravestone.getModel()
						.clone(false);

		gameScene.addChild(gravestone2);

		gravestone2.lightingEnabled(false);
		gravestone2.position().x = 10;
		gravestone2.position().z = -20;
		gravestone2.rotation().z = -100;
		gravestone2.scale().y = 1.25f;
		gravestone2.scale().z = 1.25f;
		gravestone2.setUpdateVertices(false);
		gravestone2.vertexColorsEnabled(false);
		gravestone2.defaultColor(Model3D.defaultColor);
		gravestone2.lineSmoothing(true);
		gravestone2.pointSmoothing(true);

		//////////////////////

		AnimationObject3d gravestone3 =
				(AnimationObject3d) this.itemGravestone.getModel()
						.clone(false);

		gameScene.addChild(gravestone3);

		gravestone3.lightingEnabled(false);
		gravestone3.position().x = -12f;
		// Unlike the other gravestones, this one and the next also override y.
		gravestone3.position().y = -7.5f;
		gravestone3.position().z = 0f;
		gravestone3.rotation().z = -110;
		gravestone3.scale().y = 1.4f;
		gravestone3.scale().z = 1.6f;
		gravestone3.setUpdateVertices(false);
		gravestone3.vertexColorsEnabled(false);
		gravestone3.defaultColor(Model3D.defaultColor);
		gravestone3.lineSmoothing(true);
		gravestone3.pointSmoothing(true);

		//////////////////////

		AnimationObject3d gravestone4 =
				(AnimationObject3d) this.itemGravestone.getModel()
						.clone(false);

		gameScene.addChild(gravestone4);

		gravestone4.lightingEnabled(false);
		gravestone4.position().x = -16.5f;
		gravestone4.position().y = -7f;
		gravestone4.position().z = 1f;
		gravestone4.rotation().z = -80;
		gravestone4.scale().y = 1.9f;
		gravestone4.scale().z = 1.5f;
		gravestone4.setUpdateVertices(false);
		gravestone4.vertexColorsEnabled(false);
		gravestone4.defaultColor(Model3D.defaultColor);
		gravestone4.lineSmoothing(true);
		gravestone4.pointSmoothing(true);

		//////////////////////

		AnimationObject3d gravestone5 =
				(AnimationObject3d) this.itemGravestone.getModel()
						.clone(false);

		gameScene.addChild(gravestone5);

		gravestone5.lightingEnabled(false);
		gravestone5.position().x = 27f;
		gravestone5.position().z = -9f;
		gravestone5.rotation().z = -150;
		gravestone5.scale().y = 1.8f;
		gravestone5.scale().z = 1.4f;
		gravestone5.setUpdateVertices(false);
		gravestone5.vertexColorsEnabled(false);
		gravestone5.defaultColor(Model3D.defaultColor);
		gravestone5.lineSmoothing(true);
		gravestone5.pointSmoothing(true);

		//////////////////////

		AnimationObject3d gravestone6 =
				(AnimationObject3d) this.itemGravestone.getModel()
						.clone(false);

		gameScene.addChild(gravestone6);

		gravestone6.lightingEnabled(false);
		gravestone6.position().x = 22f;
		gravestone6.position().z = -12f;
		gravestone6.rotation().z = -90;
		gravestone6.scale().y = 1.7f;
		gravestone6.scale().z = 1.4f;
		gravestone6.setUpdateVertices(false);
		gravestone6.vertexColorsEnabled(false);
		gravestone6.defaultColor(Model3D.defaultColor);
		gravestone6.lineSmoothing(true);
		gravestone6.pointSmoothing(true);
	}

	/**
	 * Places two candle copies, each flattened along z (0.55 and 0.35).
	 */
	private void cloneCandles()
	{
		AnimationObject3d candle1 =
				(AnimationObject3d) this.itemCandle.getModel()
						.clone(false);

		gameScene.addChild(candle1);

		candle1.lightingEnabled(false);
		candle1.position().x = 9.5f;
		candle1.position().z = -17f;
		candle1.position().y = -8f;
		candle1.scale().z = 0.55f;
		candle1.setUpdateVertices(false);
		candle1.vertexColorsEnabled(false);
		candle1.defaultColor(Model3D.defaultColor);
		candle1.lineSmoothing(true);
		candle1.pointSmoothing(true);

		////////////////////

		AnimationObject3d candle2 =
				(AnimationObject3d) this.itemCandle.getModel()
						.clone(false);

		gameScene.addChild(candle2);

		candle2.lightingEnabled(false);
		candle2.position().x = 13.6f;
		candle2.position().y = -4.8f;
		candle2.position().z = 0f;
		candle2.scale().x = 1.1f;
		candle2.scale().y = 1.1f;
		candle2.scale().z = 0.35f;
		candle2.setUpdateVertices(false);
		candle2.vertexColorsEnabled(false);
		candle2.defaultColor(Model3D.defaultColor);
		candle2.lineSmoothing(true);
		candle2.pointSmoothing(true);
	}

	/**
	 * Places two larger pumpkin copies, scaled uniformly by 1.8 and 2.1.
	 */
	private void clonePumpkins()
	{
		AnimationObject3d pumpkin1 =
				(AnimationObject3d) this.itemPumpkin.getModel()
						.clone(false);

		gameScene.addChild(pumpkin1);

		pumpkin1.position().x = 22f;
		pumpkin1.position().y = -8f;
		pumpkin1.position().z = -5f;
		pumpkin1.rotation().z = -150;
		pumpkin1.scale().x = 1.8f;
		pumpkin1.scale().y = 1.8f;
		pumpkin1.scale().z = 1.8f;
		pumpkin1.setUpdateVertices(false);
		pumpkin1.vertexColorsEnabled(false);
		pumpkin1.defaultColor(Model3D.defaultColor);
		pumpkin1.lineSmoothing(true);
		pumpkin1.pointSmoothing(true);

		///////////

		AnimationObject3d pumpkin2 =
				(AnimationObject3d) this.itemPumpkin.getModel()
						.clone(false);

		gameScene.addChild(pumpkin2);

		pumpkin2.lightingEnabled(false);
		pumpkin2.rotation().z = -50;
		pumpkin2.position().x = -10f;
		pumpkin2.position().y = -8f;
		pumpkin2.position().z = 6f;
		pumpkin2.scale().x = 2.1f;
		pumpkin2.scale().y = 2.1f;
		pumpkin2.scale().z = 2.1f;
		pumpkin2.setUpdateVertices(false);
		pumpkin2.vertexColorsEnabled(false);
		pumpkin2.defaultColor(Model3D.defaultColor);
		pumpkin2.lineSmoothing(true);
		pumpkin2.pointSmoothing(true);
	}

	/**
	 * Clean up: erase the data of the textures and models. Any object of the
	 * min3d API has the possibilities to remove it's own data.
	 */
	public void cleanUp()
	{
		if (itemSpruce != null)
		{
			itemSpruce.cleanUp();
		}

		if (itemRock != null)
		{
			itemRock.cleanUp();
		}

		if (this.itemCandle != null)
		{
			this.itemCandle.cleanUp();
		}

		if (this.itemPumpkin != null)
		{
			this.itemPumpkin.cleanUp();
		}

		if (this.itemGravestone != null)
		{
			this.itemGravestone.cleanUp();
		}

		if (grassPlane != null)
		{
			grassPlane.clear();
		}

		if (skyBox != null)
		{
			skyBox.clear();
		}

		grassTexDay = null;
		grassTexNight = null;

		skyDayNorth = null;
		skyDaySouth = null;
		skyDayEast = null;
		skyDayWest = null;

		skyNightNorth = null;
		skyNightSouth = null;
		skyNightEast = null;
		skyNightWest = null;
	}

	/**
	 * Called once the requested texture swap has been applied, so that the same request is not
	 * handled twice.
	 */
	public void resetRequests()
	{
		requestChangeToDay = false;
		requestChangeToNight = false;
	}

	/**
	 * Reads the flag without clearing it.
	 */
	public boolean requestChangeToDay()
	{
		return requestChangeToDay;
	}

	public boolean requestChangeToNight()
	{
		return requestChangeToNight;
	}

	public void setRequestChangeToDay(boolean request)
	{
		requestChangeToDay = request;
	}

	public void setRequestChangeToNight(boolean request)
	{
		requestChangeToNight = request;
	}

	/**
	 * A request flag is raised only when the mode actually changes. mode is updated immediately,
	 * so isNight reports the new mode before textures are swapped. The flag stays set until
	 * resetRequests is called.
	 */
	public void setDayMode(boolean night)
	{
		// The if/else below always replaces UNKNOWN, so the default branch of the switch is never
		// reached.
		DayMode newMode = DayMode.UNKNOWN;

		if (night == true)
			newMode = DayMode.NIGHT;
		else
			newMode = DayMode.DAY;

		// A call with the current mode changes nothing, e.g. setDayMode(true) twice at night
		// raises no flag. Switching NIGHT to DAY and back before resetRequests leaves both flags
		// true.
		if (newMode != mode)
		{
			switch (newMode)
			{
				case DAY:
					mode = DayMode.DAY;
					requestChangeToDay = true;
				break;

				case NIGHT:
					mode = DayMode.NIGHT;
					requestChangeToNight = true;
				break;

				default:

				break;
			}
		}
	}

	/**
	 * Also false while the mode is still UNKNOWN.
	 */
	public boolean isNight()
	{
		return mode == DayMode.NIGHT;
	}

	/**
	 * Each call makes a new sky box, adds it as another child of the scene and replaces the field.
	 * Normals and lighting are off, so faces show their textures without shading.
	 */
	public void createSkyBox()
	{
		skyBox = new SkyBox(100, 2);

		// remove lighting effect
		skyBox.lightingEnabled(false);
		skyBox.normalsEnabled(false);

		gameScene.addChild(skyBox);
	}

	/**
	 * The plane is scaled uniformly by 100, rotated 90 degrees about x so it lies flat, and
	 * lowered to y=-9.5 under the models. Like createSkyBox, each call adds another child.
	 */
	public void createGrassPlane()
	{
		grassPlane = new Rectangle(1, 1, 10, 10, new Color4());

		// Move the plane down
		grassPlane.position().y = -9.5f;

		// The chained assignment sets all three scale components to 100.
		grassPlane.scale().x = grassPlane.scale().y = grassPlane.scale().z =
				100;

		grassPlane.rotation().x = 90;

		grassPlane.normalsEnabled(false);
		grassPlane.lightingEnabled(false);

		// Add the object to the scene
		gameScene.addChild(grassPlane);
	}

	public void makeDay()
	{
		createDayGrassPlane();
		createDaySkyBox();
	}

	public void makeNight()
	{
		createNightGrassPlane();
		createNightSkyBox();
	}

	public void createDayGrassPlane()
	{
		// grassTexDay must already be loaded, or a null descriptor is passed; the repeat flags are
		// set on texture slot 0 after each swap.
		grassPlane.textures().addReplace(grassTexDay);
		grassPlane.textures().get(0).repeatU = true;
		grassPlane.textures().get(0).repeatV = true;
	}

	public void createNightGrassPlane()
	{
		// Same steps as the day version, using the night ground texture.
		grassPlane.textures().addReplace(grassTexNight);
		grassPlane.textures().get(0).repeatU = true;
		grassPlane.textures().get(0).repeatV = true;
	}

	public void createDaySkyBox()
	{
		skyBox.replaceTexture(SkyBox.Face.North, skyDaySouth);
		skyBox.replaceTexture(SkyBox.Face.South, skyDayNorth);
		skyBox.replaceTexture(SkyBox.Face.East, skyDayEast);
		skyBox.replaceTexture(SkyBox.Face.West, skyDayWest);
	}

	public void createNightSkyBox()
	{
		skyBox.replaceTexture(SkyBox.Face.North, skyNightSouth);
		skyBox.replaceTexture(SkyBox.Face.South, skyNightNorth);
		skyBox.replaceTexture(SkyBox.Face.East, skyNightEast);
		skyBox.replaceTexture(SkyBox.Face.West, skyNightWest);
	}

	/**
	 * Each bitmap is decoded and added only if its id is missing from the shared texture manager,
	 * so repeated calls do not load it again. The bitmap is recycled right after addTextureId to
	 * free its pixel memory. The descriptors are rebuilt on every call.
	 */
	public void loadDayTextures()
	{
		if (!Shared.textureManager().contains("sky_down"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_down);
			Shared.textureManager().addTextureId(texture, "sky_down",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_north"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_north);
			Shared.textureManager().addTextureId(texture, "sky_north",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_south"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_south);
			Shared.textureManager().addTextureId(texture, "sky_south",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_east"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_east);
			Shared.textureManager().addTextureId(texture, "sky_east",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_west"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_west);
			Shared.textureManager().addTextureId(texture, "sky_west",
					false);
			texture.recycle();
		}

		// The ground plane uses the sky's downward texture.
		grassTexDay = new TextureVo("sky_down");

		skyDayNorth = new TextureVo("sky_north");
		skyDaySouth = new TextureVo("sky_south");
		skyDayEast = new TextureVo("sky_east");
		skyDayWest = new TextureVo("sky_west");
	}

	/**
	 * Same steps as loadDayTextures for the night ids; both sets can stay loaded in the manager
	 * together.
	 */
	public void loadNightTextures()
	{
		if (!Shared.textureManager().contains("sky_night_down"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_night_down);
			Shared.textureManager().addTextureId(texture,
					"sky_night_down",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_night_north"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_night_north);
			Shared.textureManager().addTextureId(texture,
					"sky_night_north",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_night_south"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_night_south);
			Shared.textureManager().addTextureId(texture,
					"sky_night_south",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_night_east"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_night_east);
			Shared.textureManager().addTextureId(texture,
					"sky_night_east",
					false);
			texture.recycle();
		}

		if (!Shared.textureManager().contains("sky_night_west"))
		{
			Bitmap texture =
					Utils.makeBitmapFromResourceId(context,
							R.drawable.sky_night_west);
			Shared.textureManager().addTextureId(texture,
					"sky_night_west",
					false);
			texture.recycle();
		}

		grassTexNight = new TextureVo("sky_night_down");

		skyNightNorth = new TextureVo("sky_night_north");
		skyNightSouth = new TextureVo("sky_night_south");
		skyNightEast = new TextureVo("sky_night_east");
		skyNightWest = new TextureVo("sky_night_west");
	}

	/**
	 * @return The current distance of the camera.
	 */
	public float getCamRange()
	{
		// Reflects only rotateScene; setSceneRotation does not change it.
		return cameraDistance;
	}

	/**
	 * Rotate the camera around the scene by the given amounts.
	 * 
	 * @param horizontalRot
	 *            Horizontal rotation to add, in degrees.
	 * @param vertRot
	 *            Vertical rotation to add, in degrees.
	 * @param camValue
	 *            Camera distance to add.
	 */
	public void rotateScene(int horizontalRot, int vertRot, int camValue)
	{
		// Angles and distance are relative changes added to the stored values, which are then
		// clamped and turned into spherical coordinates around the origin.
		degreesHorizontal += horizontalRot * ROTATION_SPEED;
		degreesVertical += vertRot * ROTATION_SPEED;
		cameraDistance += camValue;

		if (cameraDistance < CAMERA_RANGE_MINIMUM)
			cameraDistance = CAMERA_RANGE_MINIMUM;
		else if (cameraDistance > CAMERA_RANGE_MAXIMUM)
			cameraDistance = CAMERA_RANGE_MAXIMUM;

		// Wraps by resetting rather than subtracting: 350+20=370 becomes 0, not 10. Negative
		// values are not wrapped, which sin and cos still handle.
		if (degreesHorizontal >= DEGREES_HORIZONTAL_MAXIMUM)
			degreesHorizontal = 0;

		if (degreesVertical <= DEGREES_VERTICAL_MINIMUM)
		{
			degreesVertical = DEGREES_VERTICAL_MINIMUM;
		}
		else if (degreesVertical >= DEGREES_VERTICAL_MAXIMUM)
		{
			degreesVertical = DEGREES_VERTICAL_MAXIMUM;
		}

		// Example: h=90, v=30, r=11 gives x=1*0.5*11=5.5, y=cos(30)*11≈9.53, z=0.
		float radiansHorizontal = degreesHorizontal * RADIANS;
		float radiansVertical = degreesVertical * RADIANS;

		gameScene.camera().position.x =
				FloatMath.sin(radiansHorizontal)
						* FloatMath.sin(radiansVertical)
						* cameraDistance;

		gameScene.camera().position.y =
				FloatMath.cos(radiansVertical) * cameraDistance;

		gameScene.camera().position.z =
				FloatMath.cos(radiansHorizontal)
						* FloatMath.sin(radiansVertical)
						* cameraDistance;
	}

	/**
	 * 
	 * @param h The horizontal camera rotation, in degrees.
	 * @param v The vertical camera rotation, in degrees.
	 * @param r The camera distance.
	 */
	public void setSceneRotation(int h, int v, int r)
	{
		// Works like rotateScene but with absolute values that are not stored, so a later
		// rotateScene or resetRotations puts the camera back at the accumulated angles and
		// distance.
		int horizontalRot = h;
		int vertRot = v;
		int camValue = r;

		// The distance is clamped to the same 11..55 range, and the angles to the same limits as
		// in rotateScene.
		if (camValue < CAMERA_RANGE_MINIMUM)
			camValue = CAMERA_RANGE_MINIMUM;
		else if (camValue > CAMERA_RANGE_MAXIMUM)
			camValue = CAMERA_RANGE_MAXIMUM;

		if (horizontalRot >= DEGREES_HORIZONTAL_MAXIMUM)
			horizontalRot = 0;

		if (vertRot <= DEGREES_VERTICAL_MINIMUM)
		{
			vertRot = DEGREES_VERTICAL_MINIMUM;
		}
		else if (vertRot >= DEGREES_VERTICAL_MAXIMUM)
		{
			vertRot = DEGREES_VERTICAL_MAXIMUM;
		}

		float radiansHorizontal = horizontalRot * RADIANS;
		float radiansVertical = vertRot * RADIANS;

		// Example from soccerBabyPosition: h=0, v=80, r=27 gives x=0, y=cos(80)*27≈4.69,
		// z=sin(80)*27≈26.59.
		gameScene.camera().position.x =
				FloatMath.sin(radiansHorizontal)
						* FloatMath.sin(radiansVertical)
						* camValue;

		gameScene.camera().position.y =
				FloatMath.cos(radiansVertical) * camValue;

		gameScene.camera().position.z =
				FloatMath.cos(radiansHorizontal)
						* FloatMath.sin(radiansVertical)
						* camValue;
	}

	/**
	 * Reapply the current camera rotation and distance limits.
	 */
	public void resetRotations()
	{
		// Adding zero only re-runs the clamping and camera placement from the stored values, which
		// undoes any setSceneRotation view.
		rotateScene(0, 0, 0);
	}

	public void soccerBabyPosition()
	{
		// The three soccer views share h=0 and v=80 and differ only in distance (27, 33, 40), all
		// within range, so none is clamped.
		setSceneRotation(0, 80, 27);
	}

	public void soccerTeenPosition()
	{
		setSceneRotation(0, 80, 33);
	}

	public void soccerAdultPosition()
	{
		setSceneRotation(0, 80, 40);
	}

	/**
	 * @return The graphical scene of the world.
	 */
	public Scene getScene()
	{
		return gameScene;
	}

	public SkyBox getSkyBox()
	{
		// Set by draw during construction, and replaced each time createSkyBox runs.
		return skyBox;
	}
}
