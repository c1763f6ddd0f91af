/*
 * Opens the dragon screen by day and drives the petting layer. Tapping the finger button shows the
 * layer in place of the first buttons, with an info dialog until its checkbox is ticked. Gestures
 * on the layer change attributes, which GameMemory and the progress bars report. gesture sends one
 * down, move and up at height 100, so only the x values tell a stroke from a tap.
 */
package eu.telridor.dragopet.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.memory.GameMemory;

@RunWith(RobolectricTestRunner.class)
public class DragonInteractionListenerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** The dragon screen by day. */
	private DragonPetActivity start() {
		DragonPetActivity screen = Host.dragonScreen(false).get();
		DPApp.loadSoundPurr();
		return screen;
	}

	/** A finger put down at fromX and lifted at toX, moving between. */
	private static void gesture(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// All three events share the down time, as one gesture needs; the move comes 50 ms later
		// and the up 100 ms later.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Job 13 and issue 7: the finger button shows the layer (and its info until ticked); a stroke purrs, a tap smiles, unless disabled. */
	@Test
	public void aStrokePurrsAndATapSmiles() {
		DragonPetActivity screen = start();
		View layer = screen.findViewById(R.id.dragonPetInteractionLayout);
		View show = screen.findViewById(R.id.dragonPetInteractionShowButton);
		View hide = screen.findViewById(R.id.dragonPetInteractionHideButton);

		// Nothing in this test has ticked the info away, so the first show opens it.
		Host.tap(show);
		assertEquals(View.VISIBLE, layer.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.dragonPetFirstButtonsLayout).getVisibility());
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		Host.tap(info.findViewById(R.id.dialogInteractionInfoButton));
		assertFalse(info.isShowing());
		Host.tap(hide);
		assertEquals(View.GONE, layer.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dragonPetFirstButtonsLayout).getVisibility());

		Host.tap(show);
		Dialog again = ShadowDialog.getLatestDialog();
		// Without the checkbox ticked, each show builds a new dialog.
		assertNotSame(info, again);
		// Ticking the checkbox before closing means the next show opens no dialog, so the latest
		// dialog stays the same one.
		Host.tap(again.findViewById(R.id.dialogInteractionInfoCheckBox));
		Host.tap(again.findViewById(R.id.dialogInteractionInfoButton));
		Host.tap(hide);
		Host.tap(show);
		assertSame(again, ShadowDialog.getLatestDialog());

		int discipline = GameMemory.getDragonAttributes(app).discipline;
		int happiness = GameMemory.getDragonAttributes(app).happiness;
		// A stroke from x 60 to 200 adds 6 discipline and leaves happiness unchanged.
		gesture(layer, 60, 200);
		assertEquals(discipline + 6, GameMemory.getDragonAttributes(app).discipline);
		assertEquals(happiness, GameMemory.getDragonAttributes(app).happiness);
		// After 1900 ms the buttons manager reports enabled, so the tap that follows counts.
		Host.settle(1900);
		assertTrue(screen.getButtonsManager().enabled());

		// A gesture that stays at x 120 adds 6 happiness, shown on its bar too, and leaves
		// discipline unchanged.
		gesture(layer, 120, 120);
		assertEquals(discipline + 6, GameMemory.getDragonAttributes(app).discipline);
		assertEquals(happiness + 6, GameMemory.getDragonAttributes(app).happiness);
		assertEquals(happiness + 6, screen.getHappinessProgressBar().getProgress());
		// This is the same kind of wait as after the stroke, so only the disabled flag set next
		// can stop the tap below.
		Host.settle(1700);

		// Issue 18: with the buttons manager set disabled, a tap does nothing.
		screen.getButtonsManager().setEnabled(false);
		gesture(layer, 120, 120);
		assertEquals(happiness + 6, GameMemory.getDragonAttributes(app).happiness);
	}
}
