/*
 * Application class that sets up shared state at start-up and tracks whether an activity is in the
 * foreground.
 */
package com.lanledor.sph;

import android.app.Application;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.utils.SDCardIOUtils;

public class MainApplication extends Application {

	/**
	 * This is a single flag rather than a count, so it holds whatever the latest activityResumed
	 * or activityPaused call set.
	 */
	private static boolean atLeastOneActivityVisible;

	@Override
	public void onCreate() {
		super.onCreate();
		SDCardIOUtils.getInstance().setContext(this);
		// Logging is switched by the autocomplete_login_data boolean resource.
		Logger.loggerEnabled = getResources().getBoolean(R.bool.autocomplete_login_data);
	}

	public static boolean isAtLeastOneActivityVisible() {
		return atLeastOneActivityVisible;
	}

	public static void activityResumed() {
		atLeastOneActivityVisible = true;
		SessionManager.getInstance().onActivityResumed();
	}

	public static void activityPaused() {
		atLeastOneActivityVisible = false;
	}
}
