/*
 * Checks GameMemory.reset against a store filled with game values, settings, a one-time mark,
 * offline points and a removed update mark, reading each back through its getter. It also checks
 * when hasDragonEmergencyCase reports true. Each test starts from the fresh preferences
 * Robolectric gives every test.
 */
package eu.telridor.dragopet.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;

@RunWith(RobolectricTestRunner.class)
public class GameMemoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** reset clears the game and keeps the settings, the one-time marks and the update mark. */
	@Test
	public void resetClearsTheGameAndKeepsSettingsAndOneTimeMarks() {
		// Each value set here differs from what reset leaves, so each assert below proves a reset
		// or a keep. Stage 666090003 goes back to 666090001, feeding 7 to 100, carrot amount 0 to
		// FOOD_CARROT_LIMIT, injections 1 to 0, and the name-change mark from true to false.
		GameMemory.dragonValue(context, true);
		GameMemory.saveCurrentStadium(context, 666090003);
		DragonAttributes attributes = new DragonAttributes();
		attributes.feeding = 7;
		GameMemory.saveDragonAttributes(context, attributes);
		GameMemory.saveIntPreference(context, "00f5102", 0);
		GameMemory.saveIntPreference(context, "4bfngh8bdv", 1);
		GameMemory.saveBooleanValue(context, "Name110602c", true);
		// Settings go through GameSettings rather than GameMemory. They must survive reset, along
		// with the one-time boolean and the offline points.
		GameSettings.saveStringValue(context, "71d80s03", "Anna");
		GameSettings.saveFloatValue(context, "set990101", 0.3f);
		GameMemory.saveOneTimeBoolean(context, "a109", true);
		GameMemory.saveOfflinePoints(context, "DPRaiser", 42);
		// Removing the update info before reset checks that reset does not bring it back:
		// getUpdateInfo stays false.
		GameMemory.removeUpdateInfo(context);

		GameMemory.reset(context);

		assertFalse(GameMemory.hasDragon(context));
		assertFalse(GameMemory.hasDragonEmergencyCase(context));
		assertEquals(666090001, GameMemory.getCurrentStadium(context));
		assertEquals(100, GameMemory.getDragonAttributes(context).feeding);
		assertEquals(Dragon.FOOD_CARROT_LIMIT, GameMemory.getFoodAmount(context, "00f5102"));
		assertEquals(0, GameMemory.getInjections(context));
		assertFalse(GameMemory.getNameChangeValue(context));
		assertEquals("Anna", GameSettings.getDragonName(context));
		assertEquals(0.3f, GameSettings.getMusicValue(context), 0f);
		assertTrue(GameMemory.getOneTimeBoolean(context, "a109"));
		assertEquals(42, GameMemory.getOfflinePoints(context, "DPRaiser"));
		assertFalse(GameMemory.getUpdateInfo(context));
	}

	/** Dragon data (a stage) without the egg or the dragon mark is the emergency case. */
	@Test
	public void dragonDataWithoutItsMarkIsTheEmergencyCase() {
		// Fresh data holds no stage, so there is no emergency.
		assertFalse(GameMemory.hasDragonEmergencyCase(context));
		// A stage with neither mark set is the emergency case. Setting the egg mark clears it, and
		// once the egg mark is cleared, the dragon mark clears it as well.
		GameMemory.saveCurrentStadium(context, 666090002);
		assertTrue(GameMemory.hasDragonEmergencyCase(context));
		GameMemory.eggValue(context, true);
		assertFalse(GameMemory.hasDragonEmergencyCase(context));
		GameMemory.eggValue(context, false);
		GameMemory.dragonValue(context, true);
		assertFalse(GameMemory.hasDragonEmergencyCase(context));
	}
}
