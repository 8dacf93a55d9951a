/*
 * Turns an incoming C2DM RECEIVE broadcast into a status bar notification. onReceive ignores any
 * other action and passes the intent's "payload" extra to createNotification. createNotification
 * parses the payload as JSON, takes its title and message, and posts a notification that opens
 * LoginActivity with the same payload attached.
 */
package com.lanledor.sph;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanledor.sph.ui.LoginActivity;
import com.lanledor.sph.utils.Utils;

import org.json.JSONObject;

/**
 * Class to handle messages from the c2dm service
 */

public class C2DMMessageReceiver extends BroadcastReceiver {

	// The Log tag for this class
	private static final String logTag = "C2DM_Message";

	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Logger.w(logTag, "Message Receiver called");

		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Logger.w(logTag, "Received message");

			/**
			 * Request to show Push notification
			 */
			final String payload = intent.getStringExtra("payload");
			Logger.d(logTag, "dmControl: payload = " + payload);
			createNotification(context, payload);
		}
	}

	public void createNotification(Context context, String payload) {
		try {

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Invalid JSON throws here and lands in the catch below, so no notification is shown
			// for that message.
			JSONObject root = new JSONObject(payload);
			String title = root.optString("title", "");
			// A payload without a message key still produces a notification, using the fixed
			// default text.
			String message = root.optString("message", "Sanovia");

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);

			int icon = Utils.getAppIconId(context);
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("payload", payload);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its payload
			// extra is overwritten by the newest message's payload.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setSmallIcon(icon).setContentTitle(title)
					.setContentText(message)
					.setWhen(System.currentTimeMillis());

			mBuilder.setContentIntent(contentIntent).setAutoCancel(true);

			Notification notification = mBuilder.build();

			// The fixed id 0 makes each new notification replace the previous one instead of
			// stacking.
			nm.notify(0, notification);
		} catch (Exception e) {
			Logger.i(logTag, "Failed on Notification Creation. payload: "
					+ payload);
		}
	}
}
