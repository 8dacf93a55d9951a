// Stand-in for the Google Analytics v2 client: GoogleAnalytics, which hands out one Tracker per
// tracking id and remembers the default tracker and the debug flag. It sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private Tracker defaultTracker;
	private boolean debug;

	/**
	 * One instance for the whole process; the context is not kept, since nothing is sent.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebugEnabled() {
		return debug;
	}

	/**
	 * The same tracking id always gives the same tracker.
	 */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDefaultTracker(Tracker tracker) {
		defaultTracker = tracker;
	}

	public Tracker getDefaultTracker() {
		return defaultTracker;
	}
}
