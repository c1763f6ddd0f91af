// Stand-in for the ad SDK's banner callbacks, as the app implements them.
package com.mobfox.sdk;

/**
 * Hears how a banner request ended.
 */
public interface BannerListener {
	void bannerLoadSucceeded();

	void bannerLoadFailed(RequestException exception);

	void noAdFound();
}
