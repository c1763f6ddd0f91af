/*
 * Opens the dragon screen by day and drives the ball play. The finger button opens the
 * interaction, and the ball button loads the ball and turns the camera. A touch on the ball layer
 * aims, the release shoots, and another ball button tap hides it all. A second test builds
 * BallItems on models directly and runs one shot. The private ball field is read by reflection,
 * and Host idles give the delayed steps time before each check.
 */
package eu.telridor.dragopet.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.components.BallItem;
import eu.telridor.dragopet.components.Vector3;
import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.memory.GameMemory;

import min3d.animation.AnimationObject3d;
import min3d.vos.Number3d;

@RunWith(RobolectricTestRunner.class)
public class BallInteractionListenerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.prepare();
		// The player has ticked the petting info away before.
		GameMemory.saveBooleanValue(app, "38x829i01", true);
	}

	/** The dragon screen by day. */
	private DragonPetActivity start() {
		DragonPetActivity screen = Host.dragonScreen(false).get();
		return screen;
	}

	/** The ball the dragon screen has loaded into its scene. */
	private static BallItem ball(DragonPetActivity screen) throws Exception {
		// The field is private, so reflection opens it. Each call reads it anew, so the asserts
		// see whatever ball the screen holds at that moment.
		java.lang.reflect.Field field = DragonPetActivity.class.getDeclaredField("ball");
		field.setAccessible(true);
		return (BallItem) field.get(screen);
	}

	/** Job 14 and issue 7: the ball loads, the camera turns to it, a drag aims, the release shoots; the button hides and shows it. */
	@Test
	public void aDragAndReleaseShoots() throws Exception {
		DragonPetActivity screen = start();
		View ballLayer = screen.findViewById(R.id.dragonPetBallInteractionLayout);
		View ballButton = screen.findViewById(R.id.dragonPetBallButton);
		Host.tap(screen.findViewById(R.id.dragonPetInteractionShowButton));

		Host.tap(ballButton);
		// The asserts come after a 100 ms idle, the time the test gives the ball to load.
		Host.idle(100);
		assertTrue(ball(screen).getModel().isVisible());
		assertEquals(View.VISIBLE, ballLayer.getVisibility());
		// While the ball is out, the plus button is hidden and the whip button disabled. The whip
		// comes back once the ball is put away.
		assertEquals(View.GONE, screen.findViewById(R.id.gamePlusButton).getVisibility());
		assertFalse(screen.findViewById(R.id.dragonPetWhipButton).isEnabled());
		Number3d camera = screen.getGame().getWorld().getScene().camera().position;
		// The camera moves to y about 4.69 and z about 26.59.
		assertEquals(4.69f, camera.y, 0.01f);
		assertEquals(26.59f, camera.z, 0.01f);

		int happiness = GameMemory.getDragonAttributes(app).happiness;
		long down = SystemClock.uptimeMillis();
		// Three quarters of the layer's width is right of centre. A down there alone moves the
		// ball to x 2.5 and tilts it about z, before any move or release.
		float right = ballLayer.getWidth() * 0.75f;
		ballLayer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, 200, 0));
		assertEquals(2.5f, ball(screen).getModel().position().x, 0.01f);
		assertTrue(ball(screen).getModel().rotation().z != 0);
		// The release comes 100 ms after the down, at the same point, and fires the shot.
		ballLayer.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, right, 200, 0));
		Host.idle(1000);
		// The shot's outcome varies, so any of the three result toasts passes. Happiness rises by
		// 3 whichever it is, and the ball ends back at x 0.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.interaction_play_goal))
				|| ShadowToast.showedToast(app.getString(R.string.interaction_play_defended))
				|| ShadowToast.showedToast(app.getString(R.string.interaction_play_missed)));
		assertEquals(happiness + 3, GameMemory.getDragonAttributes(app).happiness);
		assertEquals(0f, ball(screen).getModel().position().x, 0.01f);

		// This tap puts the ball away after 50 ms. The next tap shows it again at once, with no
		// idle in between.
		Host.tap(ballButton);
		Host.idle(50);
		assertFalse(ball(screen).getModel().isVisible());
		assertEquals(View.GONE, ballLayer.getVisibility());
		assertTrue(screen.findViewById(R.id.dragonPetWhipButton).isEnabled());
		Host.tap(ballButton);
		assertTrue(ball(screen).getModel().isVisible());
		assertEquals(View.VISIBLE, ballLayer.getVisibility());
	}

	/** Issue 18: a ball built on a model loaded before wears its texture, shoots, and ends the shot at its start. */
	@Test
	public void aBallOnALoadedModelShootsFromItsStart() {
		DragonPetActivity screen = start();
		Dragon dragon = screen.getGame().getDragon();
		Vector3 scale = new Vector3(0.9f, 0.9f, 0.9f);
		// The first ball uploads the texture; the second finds it there.
		new BallItem(screen, new AnimationObject3d(1), "ball", R.drawable.texture_ball, new Vector3(0, -8.5f, 12), scale);
		AnimationObject3d model = new AnimationObject3d(1);
		BallItem ball = new BallItem(screen, model, "ball", R.drawable.texture_ball, new Vector3(0, -8.5f, 12), scale);
		// The texture id joins the name and the drawable's resource id.
		assertEquals("ball" + R.drawable.texture_ball, model.textures().get(0).textureId);

		// After 300 ms the ball has moved to a z below its starting 12. After another second it is
		// back at exactly y -8.5 and z 12.
		ball.playShotAnimation(dragon, screen.getUpdateHandler(), dragon.getDragonStadium());
		Host.idle(300);
		assertTrue(model.position().z < 12);
		Host.idle(1000);
		assertEquals(-8.5f, model.position().y, 0);
		assertEquals(12f, model.position().z, 0);
	}
}
