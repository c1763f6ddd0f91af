/*
 * Walks the new-game screen opened from the main menu. An empty name is refused with a toast. A
 * typed name and a moved night window are then saved, a start time is stored, and the egg loader
 * replaces the menu.
 */
package eu.telridor.dragopet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.EggLoaderActivity;
import eu.telridor.dragopet.activity.MainMenuActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreenViewTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** Job 3: an empty name asks again; Next saves the capitalised name, the window and the start time. */
	@Test
	public void nextSavesTheGameAndOpensTheEggLoader() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent()).setup().get();
		menu.findViewById(R.id.mainMenuStartGameButton).performClick();
		EditText name = (EditText) menu.findViewById(R.id.dragoNameText);
		// Typing enables Next; clearing the field leaves it enabled.
		name.setText("x");
		name.setText("");
		assertTrue(menu.findViewById(R.id.buttonNext).isEnabled());
		// With an empty field Next still fires: it shows the ask-again toast, disables itself,
		// starts nothing and leaves the stored name empty.
		menu.findViewById(R.id.buttonNext).performClick();
		assertEquals(menu.getString(R.string.drago_configuration_name_again), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.findViewById(R.id.buttonNext).isEnabled());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("", GameSettings.getDragonName(menu));

		name.setText("anna");
		assertTrue(menu.findViewById(R.id.buttonNext).isEnabled());
		// The window starts at 22:58-07:00. One hour up on the start gives 23:58, and one minute
		// down on the end borrows from the hour, so 07:00 becomes 06:59.
		menu.findViewById(R.id.hourFromUp).performClick();
		menu.findViewById(R.id.minutesToDown).performClick();
		assertEquals("23:58", ((TextView) menu.findViewById(R.id.timeFrom)).getText().toString());
		assertEquals("06:59", ((TextView) menu.findViewById(R.id.timeTo)).getText().toString());
		// The stored start time must fall between this moment and the check after Next, which
		// proves it is written during the click.
		long before = System.currentTimeMillis();
		menu.findViewById(R.id.buttonNext).performClick();

		// The name was typed in lower case and is stored with a capital first letter.
		assertEquals("Anna", GameSettings.getDragonName(menu));
		assertEquals("23:58-06:59", GameSettings.getNightTime(menu));
		long start = GameMemory.getLongValue(menu, "71d80s06");
		assertTrue(start >= before && start <= System.currentTimeMillis());
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(EggLoaderActivity.class.getName(), next.getComponent().getClassName());
		// The menu finishes as it opens the egg loader.
		assertTrue(menu.isFinishing());
	}
}
