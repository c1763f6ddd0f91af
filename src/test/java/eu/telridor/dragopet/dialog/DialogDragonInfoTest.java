/*
 * Checks the figures of the dragon info dialog against stored memory values on a running
 * DragonPetActivity. setUp stores a dragon named Smok and a time value. The test stores bar and
 * food counts and opens the activity once. Then, for each stage, params() writes the stage and a
 * float, rebuilds the scene and opens the params page from menu item 1. check() compares only the
 * end of each text, so the labels need not be known.
 */
package eu.telridor.dragopet.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The figures of the dragon info dialog: weight and height by stage and size, the bars as
 * percentages, the age, the food counts.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogDragonInfoTest {

	private Application app;
	private DragonPetActivity activity;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		Host.sleepWindow(false);
		GameSettings.saveStringValue(app, "71d80s03", "Smok");
		GameMemory.dragonValue(app, true);
		GameMemory.saveLongValue(app, "3020acsct00", System.currentTimeMillis());
	}

	/** Asserts that the text shows the value after its label. */
	private void check(Dialog dialog, int id, String value) {
		String text = ((TextView) dialog.findViewById(id)).getText().toString();
		// The text itself is the failure message, so a mismatch shows what the dialog wrote.
		assertTrue(text, text.endsWith(" " + value));
	}

	/** Rebuilds the scene for the stored stage and factor and opens the params page. */
	private Dialog params(int stage, float factor) {
		GameMemory.saveCurrentStadium(app, stage);
		GameMemory.saveFloatValue(app, "598d00v05", factor);
		// initScene runs again so the new stage and value are read before the dialog is built.
		activity.initScene();
		// Menu item 1 opens the info dialog, which is then the latest dialog.
		shadowOf(activity).clickMenuItem(1);
		Dialog info = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.dialog_dragon_info_params_button).performClick();
		return info;
	}

	@Test
	public void figuresFollowStageSizeBarsAgeAndStock() {
		// The four stored values 137, 200, 1 and 0 show below as 68.5%, 100.0%, 0.5% and 0.0%,
		// each half its number.
		GameMemory.saveIntPreference(app, "598d00v01", 137);
		GameMemory.saveIntPreference(app, "598d00v02", 200);
		GameMemory.saveIntPreference(app, "598d00v03", 1);
		GameMemory.saveIntPreference(app, "598d00v04", 0);
		// Seven carrots show as 7/10 and zero burgers as 0/5; the watermelons, not stored here,
		// show 3/3.
		GameMemory.saveIntPreference(app, "00f5102", 7);
		GameMemory.saveIntPreference(app, "00f5104", 0);
		ActivityController<DragonPetActivity> controller = Robolectric
				.buildActivity(DragonPetActivity.class, new Intent(app, DragonPetActivity.class)).setup();
		Host.idle(1000);
		activity = controller.get();
		String kg = " " + activity.getString(R.string.weight_metrics);
		String m = " " + activity.getString(R.string.height_metrics);

		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, that is one day, hour, minute and
		// second, hence an age text starting with 1d 1h 1min.
		GameMemory.saveLongValue(app, "71d80s06", System.currentTimeMillis() - 90061000L);
		Dialog info = params(666090001, 50f);
		check(info, R.id.dialog_dragon_info_params_stadium_text, activity.getString(R.string.baby_dragon));
		check(info, R.id.dialog_dragon_info_params_weight_text, "433.1" + kg);
		check(info, R.id.dialog_dragon_info_params_height_text, "2.0" + m);
		check(info, R.id.dialog_dragon_info_params_hunger_text, "68.5%");
		check(info, R.id.dialog_dragon_info_params_discipline_text, "100.0%");
		check(info, R.id.dialog_dragon_info_params_happiness_text, "0.5%");
		check(info, R.id.dialog_dragon_info_params_hygiene_text, "0.0%");
		String age = ((TextView) info.findViewById(R.id.dialog_dragon_info_params_age_text)).getText().toString();
		assertTrue(age, age.startsWith(activity.getString(R.string.age) + " 1d 1h 1min "));
		// Back returns from the params page to the dialog's buttons, so the items page can then be
		// opened in the same dialog.
		info.findViewById(R.id.dialog_dragon_info_params_back_button).performClick();
		info.findViewById(R.id.dialog_dragon_info_items_button).performClick();
		check(info, R.id.dialog_dragon_info_items_steaks_text, activity.getString(R.string.unlimited));
		check(info, R.id.dialog_dragon_info_items_carrots_text, "7/10");
		check(info, R.id.dialog_dragon_info_items_burgers_text, "0/5");
		check(info, R.id.dialog_dragon_info_items_watermellons_text, "3/3");
		info.dismiss();

		// The same checks follow for a teen with 0 and an adult with 500; weight and height grow
		// with the stage, 551.2 and 2.6 here against 433.1 and 2.0 for the baby at 50.
		info = params(666090002, 0f);
		check(info, R.id.dialog_dragon_info_params_stadium_text, activity.getString(R.string.teen_dragon));
		check(info, R.id.dialog_dragon_info_params_weight_text, "551.2" + kg);
		check(info, R.id.dialog_dragon_info_params_height_text, "2.6" + m);
		info.dismiss();

		info = params(666090003, 500f);
		check(info, R.id.dialog_dragon_info_params_stadium_text, activity.getString(R.string.adult_dragon));
		check(info, R.id.dialog_dragon_info_params_weight_text, "3292.3" + kg);
		check(info, R.id.dialog_dragon_info_params_height_text, "10.9" + m);
		controller.pause();
	}
}
