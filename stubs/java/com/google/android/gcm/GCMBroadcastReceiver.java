// Stand-in for the GCM client library: GCMBroadcastReceiver, which hands each GCM broadcast it
// receives to the app's GCMBaseIntentService subclass by starting that service with the intent.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	/**
	 * The service class that gets the intents: by default GCMIntentService in the app's package.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
