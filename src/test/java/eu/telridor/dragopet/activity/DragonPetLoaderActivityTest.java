/*
 * Starts the dragon loader on a stored egg and checks what it leaves behind. The egg mark is
 * cleared and the dragon mark set, the service is started, and a background picture and one of ten
 * tips are shown. After about a second the dragon screen is started while the loader finishes.
 * Host.prepare runs first so the app's sounds get media info.
 */
package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;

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
public class DragonPetLoaderActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** Job 11: the loader marks the dragon, starts the service, shows a picture and a tip, then opens the dragon screen. */
	@Test
	public void loaderMarksTheDragonStartsTheServiceAndOpensTheDragonScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Stores an egg beforehand, so the asserts below show that the loader turns it into a
		// dragon.
		GameMemory.eggValue(app, true);

		DragonPetLoaderActivity loader = Robolectric.buildActivity(DragonPetLoaderActivity.class,
				new Intent(app, DragonPetLoaderActivity.class)).setup().get();

		assertTrue(GameMemory.hasDragon(app));
		assertFalse(GameMemory.hasEgg(app));
		assertEquals(DragoPetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(loader.findViewById(R.id.loaderImageView).getBackground() != null);
		String tip = ((TextView) loader.findViewById(R.id.loaderTipText)).getText().toString();
		// The tip under test is passed as the failure message, so a tip outside these ten is named
		// in the report.
		assertTrue(tip, Arrays.asList(app.getString(R.string.tip_02), app.getString(R.string.tip_03),
				app.getString(R.string.tip_04), app.getString(R.string.tip_06), app.getString(R.string.tip_07),
				app.getString(R.string.tip_09), app.getString(R.string.tip_11), app.getString(R.string.tip_12),
				app.getString(R.string.tip_13), app.getString(R.string.tip_14)).contains(tip));

		// Lets the loader's own thread and the main looper run for about a second, time enough for
		// its delayed start of the next screen.
		Host.settle(1000);
		Intent next = shadowOf(loader).getNextStartedActivity();
		assertEquals(DragonPetActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loader.isFinishing());
	}
}
