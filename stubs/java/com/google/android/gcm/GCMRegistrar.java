// Stand-in for the GCM client library: GCMRegistrar, the static helpers the login screen calls.
// The registration id and the sender ids live in the context's SharedPreferences. There is no push
// service on this machine: register only records the sender ids, and the id arrives when a
// "com.google.android.c2dm.intent.REGISTRATION" intent reaches the app's GCMBaseIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_SENDER_IDS = "senderIds";

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException on a platform too old for GCM (below API 8).
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("GCM needs API 8 or later, found " + Build.VERSION.SDK_INT);
	}

	/**
	 * Throws IllegalStateException when the app's own package cannot be read.
	 */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not read the manifest of " + context.getPackageName(), e);
		}
	}

	/**
	 * Returns the stored registration id, or "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		getPreferences(context).edit().putString(PROPERTY_SENDER_IDS, TextUtils.join(",", senderIds)).commit();
	}

	static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/**
	 * Removes the stored registration id and returns it ("" when there was none).
	 */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
		return old;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
