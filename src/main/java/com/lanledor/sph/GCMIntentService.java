/*
 * Receives GCM pushes and registration events through GCMBaseIntentService. onMessage reads the
 * title and message extras of a RECEIVE intent and hands them to handleNotification.
 * handleNotification posts a status bar notification when no activity is visible, and otherwise
 * opens NotificationActivity. onRegistered stores the new id in Storage.gcmRegistrationId, the
 * same field the C2DM registration receiver fills.
 */
package com.lanledor.sph;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.constants.AppConstants;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.LoginActivity;
import com.lanledor.sph.ui.NotificationActivity;

/**
 * Push notification handler class to handle GCM
 * 
 */
public class GCMIntentService extends GCMBaseIntentService {
	public static final String logTag = "GCM_Message";

	public GCMIntentService() {
		// AppConstants.GCM_ID is handed to the base service as its sender id.
		super(AppConstants.GCM_ID);
	}

	@Override
	protected void onError(Context context, String error) {

		Logger.d(logTag, "dmControl: error = " + error);

	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		String action = intent.getAction();
		Logger.w(logTag, "Message Receiver called");

		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Logger.w(logTag, "Received message");

			// Request to show Push notification
			final String message = intent.getStringExtra("message");
			final String title = intent.getStringExtra("title");

			Logger.d(logTag, "dmControl: message = " + message);
			handleNotification(context, message, title);
		}
	}

	private void handleNotification(Context context, final String message, final String title) {

		// Visibility comes from MainApplication's static flag, which activityResumed sets and
		// activityPaused clears.
		if (!MainApplication.isAtLeastOneActivityVisible()) {
			createNotification(context, message, title);
		} else {
			Intent i = new Intent(context, NotificationActivity.class);
			// A service is not an activity context, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("message", message);
			i.putExtra("title", title);
			getApplicationContext().startActivity(i);
		}
	}

	@Override
	protected void onRegistered(Context context, String id) {

		Storage.gcmRegistrationId = id;
		Logger.d(logTag, "dmControl: registrationId = " + id);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	private void createNotification(Context context, String message, String title) {
		try {

			int icon = R.drawable.app_icon;
			long when = System.currentTimeMillis();

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(icon, "Message received", when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// Unlike the C2DM receiver's intent, this one carries no extras, so tapping the
			// notification only opens the login screen.
			Intent notificationIntent = new Intent(context, LoginActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, message, contentIntent);
			// Id 0 means a new push replaces the previous notification. Any exception is caught
			// below, so a failed push shows nothing.
			mNotificationManager.notify(0, notification);
		} catch (Exception e) {
			Logger.i(logTag, "Failed on Notification Creation. message: " + message);
		}
	}
}
