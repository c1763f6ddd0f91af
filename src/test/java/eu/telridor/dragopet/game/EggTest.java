/*
 * Checks how Egg sizes and places its model as the value passed to updateScale falls; the test
 * treats that value as the time left to hatch. It also checks that a new Egg reads back the last
 * size.
 */
package eu.telridor.dragopet.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import min3d.animation.AnimationObject3d;

@RunWith(RobolectricTestRunner.class)
public class EggTest {

	@Test
	public void eggGrowsAndRisesAsHatchTimeFallsAndKeepsItsSize() {
		Context c = RuntimeEnvironment.getApplication();
		Egg egg = new Egg(c);
		AnimationObject3d model = egg.getEggModel();
		assertEquals(Egg.EGG_SCALE_INITIAL, model.scale().x, 0);

		// Going from 60 to 30 adds 0.175 to the scale and 0.35 to the height. Going from 30 to 0
		// adds the same 0.35 to the height and ends at EGG_SCALE_MAXIMUM.
		egg.updateScale(60);
		assertEquals(0.35f, model.scale().y, 0.0001f);
		assertEquals(-8.0f, model.position().y, 0.0001f);
		egg.updateScale(30);
		assertEquals(0.525f, model.scale().z, 0.0001f);
		assertEquals(-7.65f, model.position().y, 0.0001f);
		egg.updateScale(0);
		assertEquals(Egg.EGG_SCALE_MAXIMUM, model.scale().x, 0.0001f);
		assertEquals(-7.3f, model.position().y, 0.0001f);

		// A fresh Egg on the same context starts at the stored maximum size and height, not at
		// EGG_SCALE_INITIAL.
		AnimationObject3d reloaded = new Egg(c).getEggModel();
		assertEquals(Egg.EGG_SCALE_MAXIMUM, reloaded.scale().x, 0.0001f);
		assertEquals(-7.3f, reloaded.position().y, 0.0001f);
	}
}
