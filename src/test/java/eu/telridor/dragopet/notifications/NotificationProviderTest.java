/*
 * Checks the status notification end to end, and the notification NotificationProvider builds from
 * a PetStatus. The first test posts through updateNotification and GameReceiver and uses posted to
 * wait for a post made on another thread. The others call getProperNotification directly and read
 * the icon and content text, which begins with the dragon name Rex. The cases walk the egg
 * temperature bands, the dragon's attribute levels with disease and sleep, and the game-over
 * reasons when neither egg nor dragon lives.
 */
package eu.telridor.dragopet.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.memory.capsules.DragonAttributes;
import eu.telridor.dragopet.receiver.GameReceiver;

/**
 * Job 10: the one status notification, and NotificationProvider's levels and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationProviderTest {

	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The name is stored under the same settings key GameSettings.getDragonName reads, so the
		// live notification also says Rex.
		GameSettings.saveStringValue(app, "71d80s03", "Rex");
	}

	/** GameReceiver posts the notification from a thread of its own: wait for it. */
	private Notification posted() {
		// Idling the main looper first runs queued work. The loop then waits up to 100 times 50
		// ms, about 5 seconds, for the post, and exactly one notification must be there.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && notifications.size() == 0; i++) {
			Host.settle(50);
		}
		assertEquals(1, notifications.size());
		return notifications.getNotification(NotificationProvider.NOTIFICATION_ID);
	}

	private void assertShows(int icon, String text, Notification notification) {
		assertEquals(icon, notification.icon);
		assertEquals(text, shadowOf(notification).getContentText().toString());
	}

	private Notification of(PetStatus status) {
		// Every status gets the same name, so only the fields each helper sets vary.
		status.dragonName = "Rex";
		return NotificationProvider.getProperNotification(app, status);
	}

	private Notification egg(int temperature) {
		PetStatus status = new PetStatus();
		status.isEgg = true;
		status.temperature = temperature;
		return of(status);
	}

	private Notification dragon(int feeding, int discipline, int happiness, int hygiene) {
		PetStatus status = new PetStatus();
		status.isDragon = true;
		status.feeding = feeding;
		status.discipline = discipline;
		status.happiness = happiness;
		status.hygiene = hygiene;
		return of(status);
	}

	@Test
	public void statusNotificationFollowsTheDragonAndGoesWhenOffOrNothingLives() {
		Host.sleepWindow(false);
		GameMemory.dragonValue(app, true);
		GameMemory.removeUpdateInfo(app);
		DragonAttributes attributes = new DragonAttributes();
		attributes.feeding = 30;
		// Feeding 30 with the rest at 150 gives a danger icon naming hunger. The notification
		// carries FLAG_NO_CLEAR, so it cannot be cleared from the shade.
		attributes.discipline = attributes.happiness = attributes.hygiene = 150;
		GameMemory.saveDragonAttributes(app, attributes);
		NotificationProvider.updateNotification(app);
		Notification notification = posted();
		assertShows(R.drawable.icon_danger, "Rex: I am hungry!", notification);
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);

		// With this setting false, a hygiene broadcast delivered to GameReceiver leaves no
		// notification up, so the earlier one is removed.
		GameSettings.saveBooleanValue(app, "set990104", false);
		app.sendBroadcast(new Intent(GameReceiver.ACTION_HYGIENE).setClass(app, GameReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());

		GameSettings.saveBooleanValue(app, "set990104", true);
		NotificationProvider.updateNotification(app);
		posted();
		// With the setting back on, the notification posts again. After GameMemory.reset nothing
		// lives, and the next update removes it.
		GameMemory.reset(app);
		NotificationProvider.updateNotification(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());
	}

	@Test
	public void eggLevelsFollowTheTemperatureBands() {
		// The edge values mark the bands: below 10 is danger, 10 to 17 cold, 18 to 28 all well, 29
		// to 35 hot, and 36 and up danger.
		assertShows(R.drawable.icon_danger, "Rex egg: ice cold!", egg(9));
		assertShows(R.drawable.icon_warning, "Rex egg: cold.", egg(10));
		assertShows(R.drawable.icon_warning, "Rex egg: cold.", egg(17));
		assertShows(R.drawable.icon_ok, "Rex egg: All is well.", egg(18));
		assertShows(R.drawable.icon_ok, "Rex egg: All is well.", egg(28));
		assertShows(R.drawable.icon_warning, "Rex egg: hot.", egg(29));
		assertShows(R.drawable.icon_warning, "Rex egg: hot.", egg(35));
		assertShows(R.drawable.icon_danger, "Rex egg: lava hot!", egg(36));
	}

	@Test
	public void dragonLevelsFollowItsAttributesDiseaseAndSleep() {
		// All at 110 is well, while feeding at 109 already warns. Discipline at 41 is critical,
		// while happiness at 42 only warns.
		assertShows(R.drawable.icon_ok, "Rex: All is well.", dragon(110, 110, 110, 110));
		assertShows(R.drawable.icon_warning, "Rex: I am hungry!", dragon(109, 110, 110, 110));
		assertShows(R.drawable.icon_danger, "Rex: I need discipline!", dragon(110, 41, 110, 110));
		assertShows(R.drawable.icon_warning, "Rex: I am sad, play with me!", dragon(110, 110, 42, 110));
		assertShows(R.drawable.icon_danger, "Rex: I am dirty!", dragon(110, 110, 110, 0));
		// One need critical and an earlier one wanting attention: the critical one is named.
		assertShows(R.drawable.icon_danger, "Rex: I am dirty!", dragon(100, 110, 110, 10));
		// Two needs at the warning level share one message, and two critical ones likewise.
		assertShows(R.drawable.icon_warning, "Rex: Several needs want attention.", dragon(100, 100, 110, 110));
		assertShows(R.drawable.icon_danger, "Rex: Several needs are critical!", dragon(10, 110, 110, 10));

		PetStatus sick = new PetStatus();
		// Disease makes the notification danger even with every attribute at 200.
		sick.isDragon = sick.statusDisease = true;
		sick.feeding = sick.discipline = sick.happiness = sick.hygiene = 200;
		assertShows(R.drawable.icon_danger, "Rex: I am sick!", of(sick));

		PetStatus sleeping = new PetStatus();
		sleeping.isDragon = sleeping.isSleeping = true;
		sleeping.feeding = sleeping.discipline = sleeping.happiness = sleeping.hygiene = 200;
		Notification notification = of(sleeping);
		assertEquals(R.drawable.icon_ok, notification.icon);
		String text = shadowOf(notification).getContentText().toString();
		// Sleep keeps the ok icon and adds one of two endings, either of which passes.
		assertTrue(text, text.equals("Rex: All is well. Sleeping...") || text.equals("Rex: All is well. Zzz..."));
	}

	@Test
	public void gameOverReasonsWhenNothingLivesInTheirOrder() {
		// With no egg, no dragon and no reason stored, the text is empty and the icon ok.
		assertShows(R.drawable.icon_ok, "", of(new PetStatus()));
		// Each saved flag stays set, so each later message shows that its reason outranks all
		// before it: died over ran away over fried over froze.
		GameMemory.saveBooleanValue(app, "1020g11", true);
		assertShows(R.drawable.icon_danger, "Rex egg froze.", of(new PetStatus()));
		GameMemory.saveBooleanValue(app, "1020g12", true);
		assertShows(R.drawable.icon_danger, "Rex egg got fried.", of(new PetStatus()));
		GameMemory.saveBooleanValue(app, "1020g31", true);
		assertShows(R.drawable.icon_danger, "Rex ran away.", of(new PetStatus()));
		GameMemory.saveBooleanValue(app, "1020g30", true);
		assertShows(R.drawable.icon_danger, "Rex died.", of(new PetStatus()));
	}
}
