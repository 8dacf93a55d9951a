package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** From the start: types the provider's code, then logs in; returns the login screen. */
	static ActivityController<? extends Activity> login(String username, String password) throws Exception {
		ActivityController<Activity> controller = Host.launch();
		Activity code = Host.next(controller.get());
		((EditText) code.findViewById(R.id.edt_code)).setText("1234");
		code.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Host.waitFor(code::isFinishing));
		return again(controller, username, password);
	}

	/** Logs in on the given login screen, as the user does. */
	static ActivityController<? extends Activity> again(ActivityController<? extends Activity> controller, String username, String password) {
		Activity login = controller.get();
		((EditText) login.findViewById(R.id.edt_username)).setText(username);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return controller;
	}

	/** The app opened again later: its login screen, the server already stored. */
	static ActivityController<? extends Activity> reopen() {
		return Robolectric.buildActivity(LoginActivity.class).setup();
	}

	/** The latest dialog if it is showing and holds the view, else null. */
	static Dialog shown(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
	}

	/** Waits until the latest dialog shows the message. */
	static boolean dialogShows(String message) {
		return Host.waitFor(() -> shown(R.id.txt_message) != null
				&& message.equals(((TextView) shown(R.id.txt_message).findViewById(R.id.txt_message)).getText().toString()));
	}

	@Test
	public void rightPasswordOpensHome() throws Exception {
		ActivityController<? extends Activity> controller = login("patient", "secret12");
		Activity home = Host.awaitNext(controller.get());
		assertTrue(home instanceof HomeActivity);
		assertEquals(1800, Storage.session_keep_alive_seconds);
		assertEquals(101, Storage.GetUserID(home));
		assertEquals("Dana", Storage.userFirstName);

		// Leaving login clears the password; the username is kept for next time.
		controller.pause();
		assertEquals("", ((EditText) controller.get().findViewById(R.id.edt_password)).getText().toString());
		Activity next = reopen().get();
		assertEquals("patient", ((EditText) next.findViewById(R.id.edt_username)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		Activity login = login("patient", "wrong123").get();
		assertTrue(dialogShows(Host.server().data().message("wrong_credentials")));
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldAsksToComplete() throws Exception {
		Activity login = login("patient", " ").get();
		assertTrue(dialogShows(login.getString(R.string.page_login_complete)));
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}
}
