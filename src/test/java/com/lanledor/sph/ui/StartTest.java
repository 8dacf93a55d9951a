/*
 * Robolectric tests of the app's first screens. Launching gives the login screen, and the
 * server-code screen is started over it. The tests check the code screen's controls and that a
 * code that is too short raises the length dialog.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsServerCodeScreenOverLogin() throws Exception {
		// The launch returns the login screen; the code screen it starts is picked up with
		// `Host.next`.
		Activity login = Host.launch().get();
		assertTrue(login instanceof LoginActivity);
		assertNotNull(login.findViewById(R.id.edt_username));
		assertNotNull(login.findViewById(R.id.btn_login));

		Activity code = Host.next(login);
		assertTrue(code instanceof CodeSettingsActivity);
		assertNotNull(code.findViewById(R.id.edt_code));
		assertEquals(View.VISIBLE, code.findViewById(R.id.btn_confirm).getVisibility());
		// On the first start only confirm is offered, with no cancel.
		assertEquals(View.GONE, code.findViewById(R.id.btn_cancel).getVisibility());
		assertTrue(((TextView) code.findViewById(R.id.txt_version)).getText().toString().startsWith("v. 2.0"));
	}

	@Test
	public void shortCodeShowsLengthDialog() throws Exception {
		Activity code = Host.next(Host.launch().get());
		((EditText) code.findViewById(R.id.edt_code)).setText("12");
		code.findViewById(R.id.btn_confirm).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(code.getString(R.string.page_settings_error_code_lenght),
				((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
	}
}
