package com.lanledor.sph.service2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

	/**
	 * True when the device has an active network that is connected (or the connectivity service
	 * can't be reached, so the request is tried rather than refused). Needs the
	 * ACCESS_NETWORK_STATE permission.
	 */
	public static boolean IsConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return true;
		}
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
