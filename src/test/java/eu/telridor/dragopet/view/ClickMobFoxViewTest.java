/*
 * Checks that tapping the banner in the main menu records a click time and that the ad layout is
 * gone once the menu pauses and resumes.
 */
package eu.telridor.dragopet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import eu.telridor.cn.dragopet.R;
import eu.telridor.dragopet.Host;
import eu.telridor.dragopet.activity.MainMenuActivity;
import eu.telridor.dragopet.memory.GameMemory;

@RunWith(RobolectricTestRunner.class)
public class ClickMobFoxViewTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void clickOnAdViewHidesTheAdsOnNextResume() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class,
				new Intent(app, MainMenuActivity.class)).setup();
		ViewGroup ads = (ViewGroup) menu.get().findViewById(R.id.adviewMainMenuLayout);
		// Before any click the ad layout is shown, so the later GONE proves the click changed it.
		assertEquals(View.VISIBLE, ads.getVisibility());

		// This time is taken before the click, so a click time stored during performClick must be
		// at least this value.
		long before = System.currentTimeMillis();
		View adView = ads.getChildAt(0);
		assertTrue(adView instanceof ClickMobFoxView);
		adView.performClick();
		assertTrue(GameMemory.getAdsClickTime(app) >= before);

		// Hiding is only asserted after a pause and resume; the click alone is not expected to
		// hide the layout.
		menu.pause().resume();
		assertEquals(View.GONE, ads.getVisibility());
	}
}
