package com.lanledor.sph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

	/** The seed gives the patient "sleepy" a keep-alive of 5 seconds. */
	private static final int KEEP_ALIVE = 5;

	/** Lets the app's clock run for the seconds, as a patient who does nothing. */
	private static void idle(int seconds) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The login screen the timeout opened from the home (its intent checked), or null. */
	private static Activity loginOpened(Activity home) {
		Intent started = Shadows.shadowOf(home).peekNextStartedActivity();
		if (started == null) {
			return null;
		}
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		return Host.next(home);
	}

	/** Logs in again on the login screen; returns the home. */
	private static Activity again(Activity login) {
		((EditText) login.findViewById(R.id.edt_username)).setText("sleepy");
		((EditText) login.findViewById(R.id.edt_password)).setText("secret12");
		login.findViewById(R.id.btn_login).performClick();
		return Host.awaitNext(login);
	}

	private static void screen(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void idleSessionReturnsToLogin() throws Exception {
		// On screen: back to login once the keep-alive has passed without a request.
		Activity home = Host.login("sleepy", "secret12");
		idle(KEEP_ALIVE - 1);
		assertNull(loginOpened(home));
		idle(1);
		home = again(loginOpened(home));

		// Hidden: back to login when the app shows again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		idle(KEEP_ALIVE);
		assertNull(loginOpened(home));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		home = again(loginOpened(home));

		// The screen off pauses the count; on again, it finds the keep-alive passed.
		screen(Intent.ACTION_SCREEN_OFF);
		idle(KEEP_ALIVE * 2);
		assertNull(loginOpened(home));
		Thread.sleep(KEEP_ALIVE * 1000);
		screen(Intent.ACTION_SCREEN_ON);
		assertEquals(LoginActivity.class, loginOpened(home).getClass());
	}
}
