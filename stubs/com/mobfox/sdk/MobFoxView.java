// Stand-in for the ad SDK's banner view: there is no ad server, so it shows no banner and reports no ad.
package com.mobfox.sdk;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The banner view; it stays empty.
 */
public class MobFoxView extends LinearLayout {

	/**
	 * The publisher id and the two switches have nothing to act on here.
	 */
	public MobFoxView(Context context, String publisherId, boolean first, boolean second) {
		super(context);
	}

	/**
	 * Sets the listener and tells it noAdFound().
	 */
	public void setBannerListener(BannerListener listener) {
		listener.noAdFound();
	}

	/**
	 * Nothing is loading, so there is nothing to pause.
	 */
	public void pause() {
	}

	/**
	 * Nothing was paused, so there is nothing to resume.
	 */
	public void resume() {
	}
}
