/*
 * Checks the ten-hour gap that DPUtil.checkAdsTime enforces after the last stored ad click.
 */
package eu.telridor.dragopet.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.telridor.dragopet.memory.GameMemory;

@RunWith(RobolectricTestRunner.class)
public class DPUtilTest {

	private static final long TEN_HOURS = 10L * 60 * 60 * 1000;

	@Test
	public void adsShowOnlyWhenTenHoursHavePassedSinceTheLastClick() {
		Context c = RuntimeEnvironment.getApplication();
		// With no click stored, ads show. A click a minute short of ten hours ago still blocks
		// them, and exactly ten hours lets them show, so the limit is inclusive.
		assertTrue(DPUtil.checkAdsTime(c));

		long now = System.currentTimeMillis();
		GameMemory.saveAdsClickTime(c, now);
		assertFalse(DPUtil.checkAdsTime(c));
		GameMemory.saveAdsClickTime(c, now - TEN_HOURS + 60000);
		assertFalse(DPUtil.checkAdsTime(c));
		GameMemory.saveAdsClickTime(c, now - TEN_HOURS);
		assertTrue(DPUtil.checkAdsTime(c));
	}
}
