/*
 * Runs the launcher path of the splash screen in Robolectric: create() alone shows the progress
 * dialog and keeps the tap text hidden. Start, resume and visible then let the loading finish. The
 * test polls until the text shows, checks that the dialog closed at its maximum and that the
 * sounds exist, then taps to reach the menu.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.view.SplashScreenView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** Job 1: sounds load behind the 12-step dialog, the logo fades in, a tap opens the menu. */
	@Test
	public void loadsBehindTheDialogThenATapOpensTheMenu() {
		// Only create() runs here, so the dialog and the hidden text can be checked before the
		// screen resumes.
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(
				SplashScreenActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
		SplashScreenActivity splash = controller.get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(12, dialog.getMax());
		View touch = splash.findViewById(R.id.splashText);
		assertEquals(View.INVISIBLE, touch.getVisibility());
		// A tap while loading does nothing.
		splash.findViewById(R.id.splashLayout).performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
		controller.start().resume().visible();

		// Polls at most 200 times at 50 ms, about 10 s, and stops as soon as the tap text becomes
		// visible.
		for (int i = 0; i < 200 && touch.getVisibility() != View.VISIBLE; i++) {
			Host.settle(50);
		}
		assertEquals(View.VISIBLE, touch.getVisibility());
		assertFalse(dialog.isShowing());
		// Progress equal to the 12-step maximum shows that every step ran before the dialog
		// closed.
		assertEquals(12, dialog.getProgress());
		// The last step ran: every sound and music is loaded.
		assertNotNull(DPApp.getMusic3());
		assertNotNull(DPApp.getSoundOwl());
		SplashScreenView logo = (SplashScreenView) splash.findViewById(R.id.splashView);
		assertTrue(logo.isRunning());

		touch.performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
