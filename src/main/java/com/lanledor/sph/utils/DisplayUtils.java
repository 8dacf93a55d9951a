package com.lanledor.sph.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

	/**
	 * Width of the default display in pixels, in its current orientation. Falls back to the
	 * resources' display metrics when there is no window manager.
	 */
	public static int getDisplayWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
