package eu.telridor.dragopet.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;

@RunWith(RobolectricTestRunner.class)
public class DragonInteractionListenerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.prepare();
		GameMemory.dragonValue(app, true);
		GameMemory.removeUpdateInfo(app);
		GameMemory.saveOneTimeBoolean(app, "29evo1101", true);
	}

	/** The dragon screen by day: the sleep window starts three hours from now. */
	private DragonPetActivity start() {
		int from = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24;
		GameSettings.saveStringValue(app, "71d80s01", String.format("%02d:00-%02d:00", from, (from + 6) % 24));
		DragonPetActivity screen = Robolectric.buildActivity(DragonPetActivity.class,
				new Intent(app, DragonPetActivity.class)).setup().get();
		Host.idle(100);
		DPApp.loadSoundPurr();
		return screen;
	}

	private static void tap(View view) {
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.isEnabled());
		view.performClick();
	}

	/** A finger put down at fromX and lifted at toX, moving between. */
	private static void gesture(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Job 13 and issue 7: the finger button shows the layer (and its info until ticked); a stroke purrs, a tap smiles. */
	@Test
	public void aStrokePurrsAndATapSmiles() {
		DragonPetActivity screen = start();
		View layer = screen.findViewById(R.id.dragonPetInteractionLayout);
		View show = screen.findViewById(R.id.dragonPetInteractionShowButton);
		View hide = screen.findViewById(R.id.dragonPetInteractionHideButton);

		tap(show);
		assertEquals(View.VISIBLE, layer.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.dragonPetFirstButtonsLayout).getVisibility());
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		tap(info.findViewById(R.id.dialogInteractionInfoButton));
		assertFalse(info.isShowing());
		tap(hide);
		assertEquals(View.GONE, layer.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dragonPetFirstButtonsLayout).getVisibility());

		tap(show);
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(info, again);
		tap(again.findViewById(R.id.dialogInteractionInfoCheckBox));
		tap(again.findViewById(R.id.dialogInteractionInfoButton));
		tap(hide);
		tap(show);
		assertSame(again, ShadowDialog.getLatestDialog());

		int discipline = GameMemory.getDragonAttributes(app).discipline;
		int happiness = GameMemory.getDragonAttributes(app).happiness;
		gesture(layer, 60, 200);
		assertEquals(discipline + 6, GameMemory.getDragonAttributes(app).discipline);
		assertEquals(happiness, GameMemory.getDragonAttributes(app).happiness);
		Host.settle(1900);
		assertTrue(screen.getButtonsManager().enabled());

		gesture(layer, 120, 120);
		assertEquals(discipline + 6, GameMemory.getDragonAttributes(app).discipline);
		assertEquals(happiness + 6, GameMemory.getDragonAttributes(app).happiness);
		assertEquals(happiness + 6, screen.getHappinessProgressBar().getProgress());
		Host.settle(1700);
	}
}
