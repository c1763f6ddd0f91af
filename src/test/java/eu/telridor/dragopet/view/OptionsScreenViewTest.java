/*
 * Drives the options screen from the main menu with real touch gestures on the seek bars and
 * clicks on buttons and dialogs. Each change is checked against what GameSettings and GameMemory
 * read back and what the menu uses at once. The helpers share the menu field, and openOptions
 * rebuilds it, so a test that calls it twice works on a fresh activity. Each tap first asserts
 * that its control is enabled, then waits with Host.idle before the test looks again.
 */
package eu.telridor.dragopet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.MainMenuActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.service.DragoPetService;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private MainMenuActivity menu;

	@Before
	public void setUp() {
		Host.prepare();
	}

	private void openOptions() {
		menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent()).setup().get();
		tap(R.id.mainMenuOptionsButton);
		Host.idle(600);
	}

	private void tap(int id) {
		// A disabled control fails the test here instead of letting the click do nothing
		// unnoticed; where a disabled button must be tried, the tests call performClick directly.
		assertTrue(menu.findViewById(id).isEnabled());
		menu.findViewById(id).performClick();
		Host.idle(100);
	}

	private static void tap(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).isEnabled());
		dialog.findViewById(id).performClick();
		Host.idle(100);
	}

	private SeekBar bar(int id) {
		return (SeekBar) menu.findViewById(id);
	}

	/** Drags the bar's thumb from the other side to the given fraction and lets go. */
	private int drag(int id, float fraction) {
		SeekBar bar = bar(id);
		// The usable track lies between the paddings, so x positions are measured from the left
		// padding across that width.
		float left = bar.getPaddingLeft();
		float width = bar.getWidth() - left - bar.getPaddingRight();
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The press lands at the mirror point so the thumb really moves: for 0.4 on a 100 px track
		// it goes down at 60, then moves and lifts at 40.
		float[] xs = { left + width * (1 - fraction), left + width * fraction, left + width * fraction };
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			bar.dispatchTouchEvent(event);
			event.recycle();
		}
		// Touch positions round, so progress only has to be within 3 of the fraction as a
		// percentage; the exact progress is returned for exact checks of the saved value.
		assertEquals(fraction * 100, bar.getProgress(), 3);
		return bar.getProgress();
	}

	/** The status notifications shown, once the receiver's thread has posted. */
	private int notifications() {
		Host.settle(200);
		return shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size();
	}

	/** Job 4: the bars and toggles change and keep the settings; reset settings restores the defaults. */
	@Test
	public void barsAndTogglesAreKeptAndResetSettingsRestoresThem() {
		GameMemory.eggValue(context, true);
		openOptions();
		// With an egg in memory, opening the options shows the default 75 and exactly one status
		// notification.
		assertEquals(75, bar(R.id.optionsMusicSeekBar).getProgress());
		assertEquals(1, notifications());

		int music = drag(R.id.optionsMusicSeekBar, 0.4f);
		// A progress of 40 must read back as 0.4f, both as stored and as the menu's live music
		// volume.
		assertEquals(music / 100f, GameSettings.getMusicValue(menu), 0f);
		assertEquals(music / 100f, menu.getMusicVolume(), 0f);
		int sound = drag(R.id.optionsSoundsSeekBar, 0.2f);
		assertEquals(sound / 100f, GameSettings.getSoundValue(menu), 0f);
		// The sound bar plays its sample at the new volume.
		Object pool = ReflectionHelpers.getField(menu.getSoundTest(), "soundPool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf((SoundPool) pool),
				"playedSounds");
		assertEquals(sound / 100f, played.get(played.size() - 1).leftVolume, 0f);

		tap(R.id.optionsVibrationsButton);
		assertFalse(GameSettings.getVibrationsMode(menu));
		tap(R.id.optionsNotificationsButton);
		assertFalse(GameSettings.getNotificationsMode(menu));
		assertEquals(0, notifications());
		tap(R.id.optionsNotificationsButton);
		assertTrue(GameSettings.getNotificationsMode(menu));
		assertEquals(1, notifications());
		// Vibrations were off after the first tap; these two taps turn them on and off again, so
		// the reset below has to switch them back on.
		tap(R.id.optionsVibrationsButton);
		tap(R.id.optionsVibrationsButton);

		// Reset puts both volumes back to 0.75, shown as 75 on the bars, and turns vibrations on,
		// both in storage and in the menu.
		tap(R.id.optionsRestartSettingsButton);
		assertEquals(0.75f, GameSettings.getMusicValue(menu), 0f);
		assertEquals(0.75f, GameSettings.getSoundValue(menu), 0f);
		assertTrue(GameSettings.getVibrationsMode(menu));
		assertTrue(menu.getVibrationsMode());
		assertEquals(75, bar(R.id.optionsMusicSeekBar).getProgress());
		assertEquals(75, bar(R.id.optionsSoundsSeekBar).getProgress());
		// Vibrations are on again at once: going back to the menu vibrates.
		menu.onBackPressed();
		assertTrue(shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	/** Job 4: restart asks first, then stops the service and clears the game; the settings and the music stay. */
	@Test
	public void restartGameAsksThenClearsTheGame() {
		GameMemory.eggValue(context, true);
		// The name is saved straight into settings so the test can check that it survives the
		// restart.
		GameSettings.saveStringValue(context, "71d80s03", "Anna");
		openOptions();
		tap(R.id.optionsRestartButton);
		Dialog ask = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves the egg in place.
		tap(ask, R.id.optionsRestartCancel);
		assertFalse(ask.isShowing());
		assertTrue(GameMemory.hasEgg(menu));

		tap(R.id.optionsRestartButton);
		ask = ShadowDialog.getLatestDialog();
		tap(ask, R.id.optionsRestartConfirm);
		assertFalse(ask.isShowing());
		// Confirming stops the game service and clears the egg but keeps the saved name.
		assertEquals(DragoPetService.class.getName(),
				shadowOf(menu).getNextStoppedService().getComponent().getClassName());
		assertFalse(GameMemory.hasEgg(menu));
		assertEquals("Anna", GameSettings.getDragonName(menu));
		// Volumes never saved read as 0.75: the music plays on.
		assertEquals(0.75f, menu.getMusicVolume(), 0f);
		assertEquals(75, bar(R.id.optionsMusicSeekBar).getProgress());
		assertEquals(75, bar(R.id.optionsSoundsSeekBar).getProgress());
	}

	/** Job 4: the sleep-time dialog's arrows move the window; accept keeps it, cancel doesn't. */
	@Test
	public void sleepTimeDialogKeepsTheWindowOnAccept() {
		openOptions();
		tap(R.id.sleepTimeButton);
		Dialog times = ShadowDialog.getLatestDialog();
		// From the default 22:58-07:00, one hour up on the end gives 08:00, which Cancel discards.
		tap(times, R.id.hourToUp);
		assertEquals("08:00", ((TextView) times.findViewById(R.id.timeTo)).getText().toString());
		tap(times, R.id.buttonCancelTime);
		assertEquals("22:58-07:00", GameSettings.getNightTime(menu));

		tap(R.id.sleepTimeButton);
		times = ShadowDialog.getLatestDialog();
		assertEquals("07:00", ((TextView) times.findViewById(R.id.timeTo)).getText().toString());
		// One hour down and one minute up on the start take 22:58 to 21:58 to 21:59; the end stays
		// 07:00.
		tap(times, R.id.hourFromDown);
		tap(times, R.id.minutesFromUp);
		assertEquals("21:59", ((TextView) times.findViewById(R.id.timeFrom)).getText().toString());
		tap(times, R.id.buttonAcceptTime);
		assertFalse(times.isShowing());
		assertEquals("21:59-07:00", GameSettings.getNightTime(menu));
	}

	/** Job 4: the name changes once, only with an egg or a dragon; an empty name asks again. */
	@Test
	public void nameChangesOnceOnlyWithAnEggOrADragon() {
		openOptions();
		// With neither an egg nor a dragon in memory, the name button starts disabled.
		assertFalse(menu.findViewById(R.id.nameChangeButton).isEnabled());

		GameMemory.dragonValue(context, true);
		GameSettings.saveStringValue(context, "71d80s03", "Anna");
		// A fresh menu, built after the dragon is saved, has the name button enabled.
		openOptions();
		tap(R.id.nameChangeButton);
		Dialog name = ShadowDialog.getLatestDialog();
		// Saving an empty name shows a toast and closes the dialog but does not use up the one
		// change.
		tap(name, R.id.buttonSaveName);
		assertEquals(menu.getString(R.string.drago_configuration_name_again), ShadowToast.getTextOfLatestToast());
		assertFalse(name.isShowing());
		assertEquals("Anna", GameSettings.getDragonName(menu));
		assertFalse(GameMemory.getNameChangeValue(menu));

		tap(R.id.nameChangeButton);
		name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.dragoNameText)).setText("bob");
		tap(name, R.id.buttonSaveName);
		assertEquals("Bob", GameSettings.getDragonName(menu));
		assertTrue(GameMemory.getNameChangeValue(menu));
		assertFalse(menu.findViewById(R.id.nameChangeButton).isEnabled());
		// performClick is called directly because tap would fail on the disabled button; no new
		// dialog appears.
		menu.findViewById(R.id.nameChangeButton).performClick();
		assertSame(name, ShadowDialog.getLatestDialog());
	}
}
