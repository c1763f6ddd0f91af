package eu.telridor.dragopet.papayas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 20: leaderboard points and achievements, with the social network's session not connected.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsAndAchievementsTest {

	private Application app;

	@Before
	public void setUp() {
		// Achievement keeps the first context it is given until cleanUp.
		Achievement.cleanUp();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Achievement.cleanUp();
	}

	@Test
	public void achievementUnlocksOnceWithItsPointsMarkAndToast() {
		// 110 is the 3-day raiser achievement: 2000 points and its one-time mark.
		Achievement.unlockAchievement(app, 110);
		assertTrue(GameMemory.getOneTimeBoolean(app, "302055acs02"));
		assertEquals(2000, GameMemory.getOfflinePoints(app, "accu55201001"));
		assertTrue(ShadowToast.showedToast("成就解鎖: 110"));
		assertTrue(ShadowToast.showedToast("You earned 2000 points!"));
		Achievement.unlockAchievement(app, 110);
		assertEquals(2000, GameMemory.getOfflinePoints(app, "accu55201001"));
	}

	@Test
	public void pointsAreKeptOfflineWhileTheSessionIsNotConnected() {
		LeaderBoard.updateTopRaiser(500, app);
		LeaderBoard.updateTopRaiser(25, app);
		assertEquals(525, GameMemory.getOfflinePoints(app, "accu55201001"));
		assertTrue(ShadowToast.showedToast("You earned 500 points!"));
		// The food collector board counts hundreds.
		LeaderBoard.updateFoodCollector(250, app);
		LeaderBoard.updateFoodCollector(99, app);
		assertEquals(2, GameMemory.getOfflinePoints(app, "accu55201002"));
		assertTrue(ShadowToast.showedToast("You earned 0 points!"));
		// Not connected: the flush keeps them for later.
		LeaderBoard.updateDPRaiserWithOfflinePoints(app);
		LeaderBoard.updateDPFoodCollectorWithOfflinePoints(app);
		assertEquals(525, GameMemory.getOfflinePoints(app, "accu55201001"));
		assertEquals(2, GameMemory.getOfflinePoints(app, "accu55201002"));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PPYSocial")) {
			assertFalse(item.msg.startsWith("updateScore"));
		}
	}

	/** A dragon cared for a day earns the one-day raiser achievement on its screen's next tick. */
	@Test
	public void aDayOfCareUnlocksTheOneDayAchievementOnTheDragonScreen() {
		Host.prepare();
		Host.dragonScreen(false);
		int points = GameMemory.getOfflinePoints(app, "accu55201001");
		GameMemory.saveLongValue(app, "3020acsct00", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
		Host.idle(5000);
		assertTrue(GameMemory.getOneTimeBoolean(app, "302055acs01"));
		assertEquals(points + 1000, GameMemory.getOfflinePoints(app, "accu55201001"));
	}
}
