/*
 * Builds a Dragon after storing a stage and a factor in GameMemory, then checks the scale and
 * height its model takes. It also checks that updateScale rescales the model and stores the new
 * size, and which texture the model gets for a skin id that names no skin.
 */
package eu.telridor.dragopet.game;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.memory.GameMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dragon's size and height above the ground by stage and evolve factor, and its skin.
 */
@RunWith(RobolectricTestRunner.class)
public class DragonGrowthTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Both values must be stored before new Dragon is called, since the asserts show it reads them
	 * while building its model. The key is used as it stands.
	 */
	private Dragon dragon(int stage, float factor) {
		GameMemory.saveCurrentStadium(app, stage);
		GameMemory.saveFloatValue(app, "598d00v05", factor);
		return new Dragon(app);
	}

	@Test
	public void sizeFollowsStageAndEvolveFactor() {
		// At the stage the test calls baby, factor 50 gives scale 0.975 and height -7.5. Factor
		// 100 gives 1.35 and -6.75, and factor 150 still gives 1.35, so the baby's scale stops at
		// its factor-100 size.
		Dragon baby = dragon(666090001, 50f);
		assertEquals(0.975f, baby.getDragonScale(), 0.0001f);
		assertEquals(-7.5f, baby.getModel().position().y, 0.0001f);
		// A new factor rescales the dragon in place.
		baby.updateScale(100f);
		assertEquals(1.35f, baby.getModel().scale().z, 0.0001f);
		assertEquals(-6.75f, baby.getModel().position().y, 0.0001f);
		assertEquals(1.35f, GameMemory.getDragonScaleSize(app), 0.0001f);
		assertEquals(1.35f, dragon(666090001, 150f).getDragonScale(), 0.0001f);

		Dragon teen = dragon(666090002, 100f);
		assertEquals(1.9f, teen.getDragonScale(), 0.0001f);
		assertEquals(-3.37f, teen.getModel().position().y, 0.0001f);

		// For the adult, factor 500 reports a dragon scale of 4.5 while the model itself is scaled
		// to 5.0. Factor -100 reports 3.5 rather than a smaller or negative size.
		Dragon adult = dragon(666090003, 500f);
		assertEquals(4.5f, adult.getDragonScale(), 0.0001f);
		assertEquals(5.0f, adult.getModel().scale().y, 0.0001f);
		assertEquals(-7.7f, adult.getModel().position().y, 0.0001f);
		assertEquals(3.5f, dragon(666090003, -100f).getDragonScale(), 0.0001f);
	}

	/** Issue 18: a stored skin id that names no skin gives the red skin at every stage. */
	@Test
	public void anUnknownSkinIsRedAtEveryStage() {
		GameMemory.saveIntPreference(app, "71d80s04", 12345);
		// Each stage has its own mesh name, and the texture id is that name followed by the red
		// drawable's resource id.
		assertEquals("mesh_dragon_baby" + R.drawable.dragon_baby_red,
				dragon(666090001, 0f).getModel().textures().get(0).textureId);
		assertEquals("mesh_dragon_medium" + R.drawable.dragon_teen_red,
				dragon(666090002, 0f).getModel().textures().get(0).textureId);
		assertEquals("mesh_dragon_adult" + R.drawable.dragon_adult_red,
				dragon(666090003, 0f).getModel().textures().get(0).textureId);
	}
}
