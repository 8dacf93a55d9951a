/*
 * Tests the server-code screen that login opens: a known code stores the server and its logo, and
 * an unknown one shows an error and stores nothing. confirm types the code and presses confirm on
 * the screen that login started. Robolectric does not hand a finished activity's result back to
 * its caller, so the first test delivers the result to login itself. Then it reopens the screen to
 * check that the stored code and the cancel button are shown.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CodeSettingsTest {

	/** Types the code on the server-code screen that login opened and confirms it. */
	private static Activity confirm(Activity login, String code) {
		Activity settings = Host.next(login);
		((EditText) settings.findViewById(R.id.edt_code)).setText(code);
		settings.findViewById(R.id.btn_confirm).performClick();
		return settings;
	}

	@Test
	public void knownCodeStoresServerAndShowsLogo() throws Exception {
		Activity login = Host.launch().get();
		Activity settings = confirm(login, "1234");
		// The code is checked with the server in the background; the screen finishes only after
		// the answer is saved.
		assertTrue(Host.waitFor(settings::isFinishing));
		// Handed back by hand with RESULT_CANCELED, so the logo checks below show that login
		// reloads its logo without an OK result.
		Shadows.shadowOf(login).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);

		assertEquals(Host.server().baseUrl(), Storage.BASE_URL);
		// The logo is kept as a file in the app's files directory, and it must not be empty.
		assertTrue(new File(login.getFilesDir(), "app_logo.png").length() > 0);
		ImageView logo = (ImageView) login.findViewById(R.id.img_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);

		// Once a server is stored, the screen offers cancel and shows the stored code.
		login.findViewById(R.id.img_btn_new_url).performClick();
		Activity again = Host.next(login);
		assertEquals("1234", ((EditText) again.findViewById(R.id.edt_code)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_cancel).getVisibility());
		again.findViewById(R.id.btn_cancel).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void unknownCodeShowsError() throws Exception {
		Activity login = Host.launch().get();
		Activity settings = confirm(login, "9999");
		// The error is the app's own string, compared through LoginTest's dialog check.
		assertTrue(LoginTest.dialogShows(settings.getString(R.string.page_home_error_get_details)));
		assertFalse(settings.isFinishing());
		// A failed code leaves no stored URL, so the screen still offers no cancel.
		assertFalse(Storage.HasStoredUrl(settings));
	}
}
