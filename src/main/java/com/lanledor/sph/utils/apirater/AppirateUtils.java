/*
 * Decides when to ask the user to rate the app and shows that prompt, keeping all state in a
 * private preferences file: a "neverrate" opt-out flag, a stamped "time" in milliseconds, a
 * "reminder" flag and a "run_number" count. markTimeRunRate counts runs and stamps the time,
 * markNeverRate opts out for good, shouldAppirater reads all four values to decide, and
 * appiraterDialog builds the title and store link and passes them to CustomDialogManager.
 */
package com.lanledor.sph.utils.apirater;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.HomeActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import java.util.Calendar;

public class AppirateUtils {

	public static final String DB_PREFERENCES = "DB_APPIRATER";
	/**
	 * Run count needed before the first prompt, and also the cap at which run_number stops
	 * growing.
	 */
	public static final int SHOW_APPIRATER = 5;
	private static final int SHOW_APPIRATER_DAYS = 30;
	/**
	 * Days counted from a reminder stamp before the prompt can show again.
	 */
	private static final int TIME_BEFORE_REMINDING = 14;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(DB_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static boolean isNeverShowAppirater(Context context) {
		return getPreferences(context).getBoolean("neverrate", false);
	}

	public static void markNeverRate(Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean("neverrate", true);
		editor.commit();
	}

	/**
	 * With putTime true, the clock restarts and the reminder flag is set. Otherwise only the first
	 * counted run (run_number 0) stamps the time. Each call adds one to run_number until it
	 * reaches 5.
	 */
	public static void markTimeRunRate(Context context, boolean putTime) {
		int runNumber = getTimesOpenApp(context);
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (putTime) {
			editor.putLong("time", Calendar.getInstance().getTimeInMillis());
			editor.putBoolean("reminder", true);
		} else if (runNumber == 0) {
			editor.putLong("time", Calendar.getInstance().getTimeInMillis());
		}
		if (runNumber < SHOW_APPIRATER) {
			editor.putInt("run_number", runNumber + 1);
		}
		editor.commit();
	}

	private static long getNumberOfDays(Context context) {
		SharedPreferences pref = getPreferences(context);
		// With no stored time, the default is now, which gives 0 days, so shouldAppirater stays
		// false until a time is stamped.
		long time = pref.getLong("time", Calendar.getInstance()
				.getTimeInMillis());
		// Integer division truncates, so 47 hours gives 1 day.
		return (Calendar.getInstance().getTimeInMillis() - time) / 1000 / 3600
				/ 24;
	}

	private static int getTimesOpenApp(Context context) {
		return getPreferences(context).getInt("run_number", 0);
	}

	private static boolean getReminder(Context context) {
		return getPreferences(context).getBoolean("reminder", false);
	}

	/**
	 * Example: with no opt-out, 31 days and 5 runs give true. A reminder stamped 14 days ago gives
	 * true whatever the run count.
	 */
	public static boolean shouldAppirater(Context context) {
		return !isNeverShowAppirater(context)
				&& ((getNumberOfDays(context) >= SHOW_APPIRATER_DAYS && getTimesOpenApp(context) >= SHOW_APPIRATER) || 
					(getReminder(context) && getNumberOfDays(context) >= TIME_BEFORE_REMINDING));
	}

	public static void appiraterDialog(final HomeActivity parent) {
		PackageInfo packageInfo = null;
		String packageName = "";
		String name = "";
		// If any lookup throws, name and packageName keep their empty defaults and the dialog is
		// still shown with them.
		try {
			PackageManager packageManager = parent.getPackageManager();

			packageInfo = packageManager.getPackageInfo(
					parent.getPackageName(), 0);
			packageName = packageInfo.packageName;
			name = parent.getResources().getString(
					packageInfo.applicationInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String title = parent.getString(R.string.rate_the_app_message, name);
		// The market scheme opens this package's store page, built from the package name read
		// above.
		String link = "market://details?id=" + packageName;
		CustomDialogManager.ShowRateAppDialog(parent, title, link);
	}
}
