/*
 * Points the GCM broadcast receiver at GCMIntentService by class name, so renaming that class
 * means changing this string.
 */
package com.lanledor.sph;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class LanledorBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.lanledor.sph.GCMIntentService";
	}
}
