/*
 * Checks that the first-login dialog shows on the server-code screen of a new install and not
 * again when that screen reopens. shown() identifies the dialog by its title text.
 */
package com.lanledor.sph.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginDialogTest {

	/** How many times the first-login dialog was shown so far. */
	private static int shown(Activity activity) {
		int count = 0;
		// getShownDialogs keeps every dialog shown in the test, so the count is cumulative and
		// never drops when one closes.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView title = (TextView) dialog.findViewById(R.id.txt_title);
			// Dialogs without a txt_title view are skipped.
			if (title != null && activity.getString(R.string.first_login_title).equals(title.getText().toString())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void showsOnce() throws Exception {
		Activity login = Host.launch().get();
		// A new install has no server code, so login opens the code screen at once.
		Activity code = Host.next(login);
		assertEquals(1, shown(code));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(code.getString(R.string.first_login_message), ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		// Idling lets the dismissal posted by the click run before isShowing is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Back on login, still without a server code: the code screen again, without the dialog.
		code.finish();
		login.findViewById(R.id.img_btn_new_url).performClick();
		assertEquals(code.getClass(), Host.next(login).getClass());
		// The count is still 1, so no second dialog was shown. The login activity is passed only
		// to resolve the title string.
		assertEquals(1, shown(login));
	}
}
