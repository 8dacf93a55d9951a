// Stand-in for the Google Analytics v2 client: EasyTracker, which the base activities tell when
// they start and stop. It keeps the screens it saw and the activities now started, and sends
// nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class EasyTracker {

	private static EasyTracker instance;

	private final List<String> views = new ArrayList<String>();
	private final List<Activity> startedActivities = new ArrayList<Activity>();

	public static synchronized EasyTracker getInstance() {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	/**
	 * Counts a view of the activity's screen, named by its class.
	 */
	public void activityStart(Activity activity) {
		views.add(activity.getClass().getCanonicalName());
		startedActivities.add(activity);
	}

	public void activityStop(Activity activity) {
		startedActivities.remove(activity);
	}

	/** The screen names viewed so far, oldest first. */
	public List<String> getViews() {
		return views;
	}

	/** The activities started and not yet stopped. */
	public List<Activity> getStartedActivities() {
		return startedActivities;
	}
}
