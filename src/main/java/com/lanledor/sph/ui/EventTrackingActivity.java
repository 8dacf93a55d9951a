/*
 * Sets up a Google Analytics tracker for activities that extend this class and sends UI events
 * through it. onCreate builds the tracker from the ga_trackingId string, makes it the default
 * tracker, and stores Storage.BASE_URL as custom dimension 1.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;

public class EventTrackingActivity extends BaseActivity {
	
	public static final String CATEGORY_STRING = "UIAction";
	public static final String ACTION = "PressedHomeScreenIcon";
	
	private GoogleAnalytics    mGaInstance;
	private Tracker 		   mGaTracker;
	private String 			   trackerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  mGaInstance = GoogleAnalytics.getInstance(this);
	  mGaInstance.setDebug(true);
	  
	  trackerId = getString(R.string.ga_trackingId);
	  
	  mGaTracker = mGaInstance.getTracker(trackerId);
	  mGaInstance.setDefaultTracker(mGaTracker);
	  
	  mGaTracker.setCustomDimension (1, Storage.BASE_URL);
	  
	}

	@Override
	public void onStart() {
	  super.onStart();
	}

	public void onStop() {
	  super.onStop();
	}
	
	 /**
	  * Needs onCreate to have run first, because the tracker is created there. Every event uses
	  * the fixed ACTION and a value of 1.
	  */
	 public void trackEvent(String ARG_CATEGORY, String ARG_LABEL) {
		    mGaTracker.sendEvent(ARG_CATEGORY, ACTION, ARG_LABEL, (long) 1);
		  }
}
