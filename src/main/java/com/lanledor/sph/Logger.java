/*
 * Static log wrapper: only d and e write to android.util.Log, and only while loggerEnabled is
 * true; v, i and w do nothing.
 */
package com.lanledor.sph;

import android.util.Log;

public class Logger {

	public static boolean loggerEnabled = false;

	public static void v(String tag, String messge) {
	}

	public static void d(String tag, String messge) {
		if (loggerEnabled)
			Log.d(tag, messge);
	}

	public static void i(String tag, String messge) {
	}

	public static void w(String tag, String messge) {
	}

	public static void e(Exception exception) {
		if (loggerEnabled)
			Log.e("error", "error", exception);
	}

}
