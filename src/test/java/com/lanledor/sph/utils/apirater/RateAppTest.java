/*
 * Tests for the rate-the-app prompt over several simulated app runs. The first run goes through
 * Host.login, which resets the server and enters the server code. Later runs use run(), which
 * rebuilds LoginActivity directly so stored preferences survive. passDays moves the stored start
 * "time" back to simulate elapsed days. The prompt appears on the fifth run after 30 days. Later
 * asks again after 14 days, while OK (opening the store) and cancel both stop further prompts.
 */
package com.lanledor.sph.utils.apirater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;
import com.lanledor.sph.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

	/** The app opened again from the launcher and logged in; returns the home. */
	private static Activity run() {
		// Building LoginActivity directly skips Host.launch, so the server reset and code screen
		// are avoided and earlier runs' state stays.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_username)).setText("member");
		((EditText) login.findViewById(R.id.edt_password)).setText("secret12");
		login.findViewById(R.id.btn_login).performClick();
		return Host.awaitNext(login);
	}

	/** Once the home shows its icons: the rate dialog it shows, or null. */
	private static Dialog rateDialog(Activity home) {
		View root = home.getWindow().getDecorView();
		// HomeScreenManager.icons is static and can still hold the previous home's icons, so the
		// wait lasts until the first icon sits in this home's window.
		assertTrue(Host.waitFor(() -> HomeScreenManager.icons != null && !HomeScreenManager.icons.isEmpty()
				&& HomeScreenManager.icons.get(0).GetView().getRootView() == root));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs from earlier runs stay in getShownDialogs, so only a showing one with
			// btn_later counts.
			if (dialog.isShowing() && dialog.findViewById(R.id.btn_later) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The days pass: the counted time starts that much earlier. */
	private static void passDays(Activity home, int days) {
		SharedPreferences prefs = home.getSharedPreferences(AppirateUtils.DB_PREFERENCES, 0);
		// A missing "time" reads as 0. The 24L keeps the arithmetic in long: 30 days is
		// 2,592,000,000 ms, which would overflow int.
		prefs.edit().putLong("time", prefs.getLong("time", 0) - days * 24L * 3600 * 1000).commit();
	}

	/** First run, the days, then the runs until the fifth, which asks. */
	private static Dialog fifthRunAsks() throws Exception {
		Activity home = Host.login("member", "secret12");
		assertNull(rateDialog(home));
		passDays(home, 30);
		// Runs 2, 3 and 4 must not ask; the next run() is the fifth.
		for (int run = 2; run < 5; run++) {
			assertNull(rateDialog(run()));
		}
		Dialog dialog = rateDialog(run());
		assertNotNull(dialog);
		assertEquals(home.getString(R.string.rate_the_app_message, home.getString(R.string.app_name)),
				((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		return dialog;
	}

	@Test
	public void laterAsksAgainAndOkOpensStore() throws Exception {
		fifthRunAsks().findViewById(R.id.btn_later).performClick();
		// Right after Later, the next run does not ask.
		Activity home = run();
		assertNull(rateDialog(home));
		passDays(home, 14);
		home = run();
		Dialog dialog = rateDialog(home);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// The store intent is started from the home that shows the dialog.
		Intent store = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
		passDays(home, 30);
		// After OK, even 30 more days bring no prompt.
		assertNull(rateDialog(run()));
	}

	@Test
	public void cancelNeverAsksAgain() throws Exception {
		fifthRunAsks().findViewById(R.id.btn_cancel).performClick();
		Activity home = run();
		assertNull(rateDialog(home));
		passDays(home, 30);
		// After cancel, even 30 more days bring no prompt.
		assertNull(rateDialog(run()));
	}
}
