// Stand-in for the analytics tracker: queues page views and writes them to the log on dispatch.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-view tracker.
 */
public class GoogleAnalyticsTracker {

	public static final String TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String account = null;

	private final List<String> pageViews = new ArrayList<String>();

	/**
	 * @return the one tracker of this process
	 */
	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Starts tracking for the account.
	 */
	public synchronized void start(String account, Context context) {
		this.account = account;
	}

	/**
	 * Queues a page view until the next dispatch.
	 */
	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	/**
	 * Writes the queued page views to the log and empties the queue.
	 */
	public synchronized void dispatch() {
		for (String page : pageViews) {
			Log.i(TAG, "page view " + page + " (" + account + ")");
		}
		pageViews.clear();
	}

	/**
	 * Stops tracking for the account.
	 */
	public synchronized void stop() {
		account = null;
	}
}
