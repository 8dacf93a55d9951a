/*
 * A Runnable that takes an Activity when it is built; its run method has an empty body.
 */
package com.lanledor.sph.managers.HomeScreenManager;

import android.app.Activity;

public class CustomIconRunnable implements Runnable {

	
	Activity activity; 
	public CustomIconRunnable(Activity activity) {
	}
	
	
	
	
	
	@Override
	public void run() {
	}

}
