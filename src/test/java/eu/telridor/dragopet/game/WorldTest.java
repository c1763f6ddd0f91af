/*
 * Builds a World on a fresh Scene and moves the camera with rotateScene. It checks that zoom stays
 * between CAMERA_RANGE_MINIMUM and CAMERA_RANGE_MAXIMUM, that the vertical angle stays between 30
 * and 85 degrees, and that the horizontal angle wraps at 360.
 */
package eu.telridor.dragopet.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import min3d.core.Scene;
import min3d.vos.Number3d;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	@Test
	public void zoomAndDragStayWithinTheCameraLimits() {
		World world = new World(new Scene(), RuntimeEnvironment.getApplication());
		Number3d cam = world.getScene().camera().position;
		assertEquals(28f, world.getCamRange(), 0);
		assertEquals(14f, cam.y, 0.001f);

		// The third argument zooms. 100 and -100 overshoot both limits, and the angle checks below
		// run at the minimum range left by the last call.
		world.rotateScene(0, 0, 100);
		assertEquals(World.CAMERA_RANGE_MAXIMUM, world.getCamRange(), 0);
		world.rotateScene(0, 0, -100);
		assertEquals(World.CAMERA_RANGE_MINIMUM, world.getCamRange(), 0);

		// vertical angle held within 30..85 degrees
		world.rotateScene(0, 100, 0);
		// In these asserts the camera sits 11 from its target. 85 degrees gives y = 11·cos 85°,
		// about 0.96, and 30 degrees gives y of about 9.53 with z = 11·sin 30° = 5.5.
		assertEquals(11 * (float) Math.cos(Math.toRadians(85)), cam.y, 0.001f);
		world.rotateScene(0, -100, 0);
		assertEquals(11 * (float) Math.cos(Math.toRadians(30)), cam.y, 0.001f);
		assertEquals(5.5f, cam.z, 0.001f);

		// horizontal angle turns back to 0 at 360 degrees
		world.rotateScene(270, 0, 0);
		assertEquals(-5.5f, cam.x, 0.001f);
		world.rotateScene(90, 0, 0);
		assertEquals(0f, cam.x, 0.001f);
		assertEquals(5.5f, cam.z, 0.001f);
	}
}
