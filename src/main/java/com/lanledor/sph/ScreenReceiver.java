package com.lanledor.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SessionManager.start for ACTION_SCREEN_ON and ACTION_SCREEN_OFF. It forwards
 * both to the SessionManager, which pauses the session timer while the screen is off and checks
 * the elapsed time when it comes back on.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent != null ? intent.getAction() : null;
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			SessionManager.getInstance().onScreenOff();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			SessionManager.getInstance().onScreenOn();
		}
	}
}
