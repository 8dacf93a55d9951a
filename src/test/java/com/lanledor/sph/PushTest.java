/*
 * Robolectric tests of the app's push handling, run against the fake host and server. Each test
 * fakes a push with push(): it delivers the broadcast, runs the main looper so the app's receiver
 * acts, checks that the receiver started GCMIntentService, and then runs that service on the test
 * thread. The checks then read what the service left behind: a started NotificationActivity while
 * a screen is shown, a notification read through posted() once the app is in the background, or a
 * stored registration id that the next login sends to the server.
 */
package com.lanledor.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.LoginActivity;
import com.lanledor.sph.ui.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotification;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The action both message tests send; the registration test sends its own action instead.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * The push service's broadcast to the app (the host's part). Robolectric runs no started
	 * service by itself: the one the app's receiver started is run here.
	 */
	private static void push(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// The app's package name is added as the intent's category before sending.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		// The receiver runs from the main looper's queue, so no service has been started until the
		// looper is idled.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// This takes the started service off the queue, so each push() sees only the service that
		// its own broadcast started.
		Intent service = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service's work on this thread, so when push() returns, the
		// activity start or notification has already happened.
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
	}

	/**
	 * The notification posted under id 0, which both message tests read.
	 */
	private static Notification posted() {
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		return Shadows.shadowOf(manager).getNotification(0);
	}

	@Test
	public void gcmMessageShowsOnScreenOrAsNotification() throws Exception {
		Activity home = Host.login("patient", "secret12");
		push(new Intent(RECEIVE).putExtra("title", "Walk reminder").putExtra("message", "Time for your evening walk"));
		// With a screen in front, the service starts an activity instead of posting a
		// notification; its intent carries the title and message.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup creates, starts and resumes the screen, which fills the subject and message views
		// from that intent.
		ActivityController<NotificationActivity> box = Robolectric.buildActivity(NotificationActivity.class, started).setup();
		assertEquals("Walk reminder", ((TextView) box.get().findViewById(R.id.subject)).getText().toString());
		assertEquals("Time for your evening walk", ((TextView) box.get().findViewById(R.id.message)).getText().toString());
		box.get().findViewById(R.id.btn_ok).performClick();
		assertTrue(box.get().isFinishing());
		// After the OK button finishes this screen, it and then home are paused, so no screen of
		// the app stays in front.
		box.pause();

		// The app in the background: a notification that opens the app.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		push(new Intent(RECEIVE).putExtra("title", "Lab results").putExtra("message", "Your results are in"));
		ShadowNotification notification = Shadows.shadowOf(posted());
		assertEquals("Lab results", notification.getContentTitle());
		assertEquals("Your results are in", notification.getContentText());
		// getSavedIntent reads the intent inside the notification's PendingIntent, so a tap on the
		// notification opens the login screen.
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void c2dmMessagePostsNotification() throws Exception {
		Host.login("patient", "secret12");
		String payload = "{\"title\": \"New plan\", \"message\": \"Your coach added a plan\"}";
		// Here the title and message come only inside a JSON payload extra, which the service has
		// to parse.
		push(new Intent(RECEIVE).putExtra("payload", payload));
		ShadowNotification notification = Shadows.shadowOf(posted());
		assertEquals("New plan", notification.getContentTitle());
		assertEquals("Your coach added a plan", notification.getContentText());
		Intent opens = Shadows.shadowOf(posted().contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
		// The payload reaches the login screen unchanged.
		assertEquals(payload, opens.getStringExtra("payload"));
	}

	@Test
	public void registrationIdGoesWithNextLogin() throws Exception {
		// The registration broadcast arrives before anyone is logged in.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91b-reg-8fc1"));
		assertEquals("APA91b-reg-8fc1", Storage.gcmRegistrationId);
		Host.login("patient", "secret12");
		// The fake server's patient record holds the id, which shows that login sent it along.
		assertEquals("APA91b-reg-8fc1", Host.server().data().patient("patient").get("gcm_registration_id").getAsString());
	}
}
