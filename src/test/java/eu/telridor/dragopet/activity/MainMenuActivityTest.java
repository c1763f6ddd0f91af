package eu.telridor.dragopet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ViewFlipper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.memory.GameMemory;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private MainMenuActivity menu;

	@Before
	public void setUp() {
		Host.prepare();
	}

	private MainMenuActivity open() {
		menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent()).setup().get();
		return menu;
	}

	/** Taps a view of the menu and answers the activity it started, if any. */
	private Intent tap(int id) {
		menu.findViewById(id).performClick();
		Host.idle(100);
		return shadowOf(menu).getNextStartedActivity();
	}

	private int shownScreen() {
		return ((ViewFlipper) menu.findViewById(R.id.flipperMenu)).getDisplayedChild();
	}

	private void assertContinueTo(Class<?> loader) {
		open();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mainMenuContinueButton).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.mainMenuStartGameButton).getVisibility());
		assertEquals(loader.getName(), tap(R.id.mainMenuContinueButton).getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The device's connected network, named as a device names it (Robolectric's default one has no type name); none for a null name. */
	private void network(int type, String typeName, String subtypeName) {
		NetworkInfo info = null;
		if (typeName != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", typeName);
			ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
		}
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
	}

	/** Job 2: New game without a saved game; Continue to the loader of the egg, the dragon or its data. */
	@Test
	public void newGameWithoutASavedGameAndContinueToTheRightLoader() {
		open();
		assertEquals(View.GONE, menu.findViewById(R.id.mainMenuContinueButton).getVisibility());
		tap(R.id.mainMenuStartGameButton);
		assertEquals(1, shownScreen());

		GameMemory.eggValue(context, true);
		assertContinueTo(EggLoaderActivity.class);
		GameMemory.reset(context);
		GameMemory.dragonValue(context, true);
		assertContinueTo(DragonPetLoaderActivity.class);
		// Dragon data without its mark: the emergency case.
		GameMemory.reset(context);
		GameMemory.saveCurrentStadium(context, 666090002);
		assertContinueTo(DragonPetLoaderActivity.class);
	}

	/** Job 2: Help and Credits, Back to the menu (from leaderboards to results), the social links. */
	@Test
	public void screensGoBackToTheMenuAndLinksSendViewIntents() {
		open();
		int[][] screens = { { R.id.helpViewButton, 4 }, { R.id.mainMenuCreditsButton, 3 },
				{ R.id.mainMenuResultsButton, 5 } };
		for (int[] screen : screens) {
			tap(screen[0]);
			assertEquals(screen[1], shownScreen());
			menu.onBackPressed();
			assertEquals(0, shownScreen());
		}
		tap(R.id.mainMenuResultsButton);
		tap(R.id.mainMenuResultsLeaderboardButton);
		assertEquals(6, shownScreen());
		menu.onBackPressed();
		assertEquals(5, shownScreen());
		menu.onBackPressed();
		assertEquals(0, shownScreen());

		String[] links = { "http://www.twitter.com/#!/example_studio", "http://www.facebook.com/examplestudio",
				"http://www.studio.example" };
		int[] buttons = { R.id.mainMenuTwitterLink, R.id.mainMenuFacebookLink, R.id.mainMenuAALink };
		for (int i = 0; i < links.length; i++) {
			Intent link = tap(buttons[i]);
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(links[i], link.getDataString());
		}
	}

	/** Job 2: End, and Back on the menu itself, close the app through System.exit(0). */
	@Test
	public void endAndBackOnTheMenuExit() {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			for (int way = 0; way < 2; way++) {
				open();
				try {
					if (way == 0) {
						menu.findViewById(R.id.mainMenuEndButton).performClick();
					} else {
						menu.onBackPressed();
					}
					fail("the app stays open");
				} catch (SecurityException e) {
					assertEquals("exit 0", e.getMessage());
				}
				assertTrue(menu.isFinishing());
			}
		} finally {
			System.setSecurityManager(previous);
		}
	}

	/** Job 5: the result buttons hand the board and the network state, or the achievements page, to the social network. */
	@Test
	public void resultsHandBoardsAndAchievementsToTheSocialNetwork() {
		open();
		tap(R.id.mainMenuResultsButton);
		tap(R.id.mainMenuResultsAchievementButton);
		tap(R.id.mainMenuResultsLeaderboardButton);
		network(ConnectivityManager.TYPE_WIFI, "WIFI", "");
		tap(R.id.mainMenuLeaderboardDPRaiserButton);
		network(ConnectivityManager.TYPE_MOBILE, null, null);
		tap(R.id.mainMenuLeaderboardDPFoodCollectorButton);
		List<String> social = log("PPYSocial");
		assertTrue(social.contains("showSocial: page 8"));
		assertEquals("showLeaderboard: DPRaiser (online)", social.get(social.size() - 2));
		assertEquals("showLeaderboard: DPFoodCollector (offline)", social.get(social.size() - 1));
		// Online too on mobile data of any kind, such as LTE, and on ethernet.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE");
		tap(R.id.mainMenuLeaderboardDPRaiserButton);
		network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", "");
		tap(R.id.mainMenuLeaderboardDPFoodCollectorButton);
		social = log("PPYSocial");
		assertEquals("showLeaderboard: DPRaiser (online)", social.get(social.size() - 2));
		assertEquals("showLeaderboard: DPFoodCollector (online)", social.get(social.size() - 1));
	}

	/** Job 22: the menu hands its page view to the analytics tracker each time it shows. */
	@Test
	public void menuHandsItsPageViewToTheTracker() {
		open();
		tap(R.id.helpViewButton);
		menu.onBackPressed();
		List<String> views = log("GoogleAnalyticsTracker");
		assertEquals(2, views.size());
		assertEquals("page view /MainMenuActivity (UA-00000000-0)", views.get(1));
	}
}
