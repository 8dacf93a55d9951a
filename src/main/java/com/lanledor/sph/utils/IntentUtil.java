/*
 * Returns the "icon_url" string extra of an intent, or an empty string when there are no extras or
 * no such key.
 */
package com.lanledor.sph.utils;

import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

	public static final String getIconUrl(Intent intent) {
		String iconUrl = "";
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("icon_url")) {
			iconUrl = extras.getString("icon_url");
		}
		return iconUrl;
	}

}
