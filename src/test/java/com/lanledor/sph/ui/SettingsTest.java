/*
 * Robolectric tests that drive the settings screen starting from a logged-in home screen.
 * `settings` touches the header button and waits until the row list has an adapter. `open` turns a
 * row label into a list position, clicks that row and returns the activity `Host.next` reports.
 * `loaded` reads the URL a web screen last loaded. The two tests check which rows each account
 * sees and where each row leads.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Touches the home header's settings button; returns the settings screen once it shows its rows. */
	static SettingsActivity settings(Activity home) {
		home.findViewById(R.id.btn_left).performClick();
		SettingsActivity settings = (SettingsActivity) Host.next(home);
		ListView rows = (ListView) settings.findViewById(R.id.lv_settings);
		// `open` reads the adapter directly, so the returned screen must already have one. The
		// boolean from `waitFor` is asserted, so a timeout fails here rather than as a null
		// pointer later.
		assertTrue(Host.waitFor(() -> rows.getAdapter() != null));
		return settings;
	}

	/** Touches the row with the label (the list's first row is its top header); returns the screen it opens. */
	static Activity open(SettingsActivity settings, int label) {
		ListView rows = (ListView) settings.findViewById(R.id.lv_settings);
		// `getDisplayedStrings` lists only the labels, while the list also holds the header at
		// position 0, hence the +1. For example, the join label at index 1 becomes position 2. A
		// label that is not shown gives -1 + 1 = 0, which clicks the header.
		int position = settings.getDisplayedStrings().indexOf(settings.getString(label)) + 1;
		// The position is passed as both position and row id; only the click routing matters here.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		return Host.next(settings);
	}

	private static String loaded(Activity browser) {
		return Shadows.shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		SettingsActivity settings = settings(Host.login("patient", "secret12"));
		assertEquals(Arrays.asList(settings.getString(R.string.settings_connect_to_apps), settings.getString(R.string.settings_join_srn),
				settings.getString(R.string.settings_privacy_notice), settings.getString(R.string.open_source_notice),
				settings.getString(R.string.settings_logout)), settings.getDisplayedStrings());

		assertTrue(open(settings, R.string.settings_connect_to_apps) instanceof ConnectivityAppListActivity);
		assertTrue(open(settings, R.string.settings_join_srn) instanceof JoinSrnActivity);
		// The privacy notice URL depends on the account: this patient gets notices/privacy/, while
		// the member in the next test gets notices/both/.
		assertEquals(Host.server().baseUrl() + "notices/privacy/", loaded(open(settings, R.string.settings_privacy_notice)));
		assertEquals(Host.server().baseUrl() + "notices/opensource/", loaded(open(settings, R.string.open_source_notice)));
		Activity login = open(settings, R.string.settings_logout);
		assertTrue(login instanceof LoginActivity);
		// Masking isolates the CLEAR_TOP bit, so other flags on the login intent do not affect the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void memberWithoutConnectivityHasGroupsAndOneNotice() throws Exception {
		SettingsActivity settings = settings(Host.login("member", "secret12"));
		// A member of the network sees a connected row in place of the connect-to-apps and join
		// rows, and has no open-source row.
		assertEquals(Arrays.asList(settings.getString(R.string.settings_srn_connected), settings.getString(R.string.settings_privacy_notice),
				settings.getString(R.string.settings_logout)), settings.getDisplayedStrings());

		assertTrue(open(settings, R.string.settings_srn_connected) instanceof SrnGroupsActivity);
		assertEquals(Host.server().baseUrl() + "notices/both/", loaded(open(settings, R.string.settings_privacy_notice)));
	}
}
