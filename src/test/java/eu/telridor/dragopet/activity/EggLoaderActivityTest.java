/*
 * Starts the egg loader on a fresh app and checks that it marks an egg, starts the service and
 * shows one of ten tips. Only after its delay does it start the egg screen and finish.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.service.DragoPetService;

@RunWith(RobolectricTestRunner.class)
public class EggLoaderActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void loaderMarksEggStartsServiceShowsTipAndOpensEggScreenAfterDelay() {
		Application app = RuntimeEnvironment.getApplication();
		// Taken before the loader is built, so the elapsed time below covers the loader's whole
		// delay.
		long start = System.nanoTime();
		EggLoaderActivity loader = Robolectric.buildActivity(EggLoaderActivity.class,
				new Intent(app, EggLoaderActivity.class)).setup().get();

		assertTrue(GameMemory.hasEgg(app));
		assertEquals(DragoPetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		List<String> tips = new ArrayList<String>();
		for (int id : new int[] { R.string.tip_02, R.string.tip_03, R.string.tip_04, R.string.tip_06,
				R.string.tip_07, R.string.tip_09, R.string.tip_11, R.string.tip_12, R.string.tip_13,
				R.string.tip_14 }) {
			tips.add(app.getString(id));
		}
		assertTrue(tips.contains(((TextView) loader.findViewById(R.id.loaderTipText)).getText().toString()));

		Intent next = null;
		// Polls every 50 ms for at most 60 rounds, about three seconds, and stops as soon as a
		// started activity appears.
		for (int i = 0; i < 60 && next == null; i++) {
			Host.settle(50);
			next = shadowOf(loader).getNextStartedActivity();
		}
		// DELAY_TIME is in milliseconds; multiplying by 1,000,000 turns it into the nanoseconds
		// System.nanoTime counts, so a delay of 1500 would need 1,500,000,000 ns to have passed.
		assertTrue(System.nanoTime() - start >= EggLoaderActivity.DELAY_TIME * 1000000L);
		assertEquals(EggPetActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loader.isFinishing());
	}
}
