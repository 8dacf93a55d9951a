/*
 * Tests the apps and devices screens: the top list, the apps list and its search, app details, and
 * connecting and disconnecting an app through a WebView. The helpers read rows through the
 * adapter's getView rather than from child views, so rows off screen count too, and they render
 * each row as a string to compare with ALL. The connect test plays the web page itself: it fetches
 * the server's sync page with the WebView's cookies, follows its links, and asks the WebViewClient
 * whether it would take over each one. Results travel back by hand from the connect screen to
 * details and then to the apps list.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.bluetooth.DeviceListActivity;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

	/** Patient 101's apps as the list shows them at first. */
	private static final List<String> ALL = Arrays.asList("Connected apps", "Smart Scale: Disconnect",
			"Step Counter: Disconnect", "Other apps", "Pressure Cuff: Connect", "Sleep Diary: Connect");

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Logs in and opens the CONNECTIVITY icon. */
	private static ConnectivityActivity connectivity() throws Exception {
		Activity home = Host.login("patient", "secret12");
		return (ConnectivityActivity) Host.openHomeIcon(home, EMobileHomeScreenIcons.CONNECTIVITY.GetOrder());
	}

	/** Opens the row of the Connectivity screen (the first row is its top header). */
	private static Activity open(ConnectivityActivity connectivity, int row) {
		// Row 0 is the screen's header, so positions 1 and 2 are the apps entry and the glucose
		// meter.
		ListView list = (ListView) connectivity.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, 0);
		return Host.next(connectivity);
	}

	/** Opens the apps from the start; returns them once the server's list shows. */
	private static ConnectivityAppListActivity apps() throws Exception {
		ConnectivityAppListActivity apps = (ConnectivityAppListActivity) open(connectivity(), 1);
		ListView list = (ListView) apps.findViewById(R.id.lv_apps);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		return apps;
	}

	/** The rows as shown: a header's title, an app's name and its button. */
	private static List<String> rows(Activity apps) {
		ListView list = (ListView) apps.findViewById(R.id.lv_apps);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// The last row is the list's footer.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			// A null convertView makes the adapter bind a fresh view for each position, on screen
			// or not.
			View row = adapter.getView(i, null, list);
			// Only header rows carry txt_header; any other row is read as an app name with its
			// button label.
			rows.add(row.findViewById(R.id.txt_header) != null ? text(row, R.id.txt_header)
					: text(row, R.id.txt_name) + ": " + text(row, R.id.btn_connect_or_deconnect));
		}
		return rows;
	}

	/** The app's row view, as the list binds it. */
	private static View row(Activity apps, String name) {
		ListView list = (ListView) apps.findViewById(R.id.lv_apps);
		// rows() keeps adapter order, so the index of the string is also the adapter position.
		return list.getAdapter().getView(rows(apps).indexOf(name), null, list);
	}

	private static JsonObject app(int id) {
		return Host.server().data().find("market_apps", "id", String.valueOf(id));
	}

	/** The message of the dialog showing now; the user presses OK. */
	private static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before OK is pressed, since the click closes the dialog.
		String message = text(dialog.getWindow().getDecorView(), R.id.txt_message);
		dialog.findViewById(R.id.btn_ok).performClick();
		return message;
	}

	/** What the page's first link points to, fetched as the WebView does: with the session's cookies. */
	private static String link(String url) throws Exception {
		URLConnection page = new URL(url).openConnection();
		// Sends the WebView's cookies, so the server sees the same logged-in session as the app.
		page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		try (InputStream in = page.getInputStream()) {
			// The whole body is read as UTF-8 and the first href is taken; a page with no link
			// fails the assertion.
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1);
		}
	}

	@Test
	public void connectivityOpensAppsAndGlucoseMeter() throws Exception {
		ConnectivityActivity connectivity = connectivity();
		assertEquals("Apps & Devices", text(connectivity.getWindow().getDecorView(), R.id.txt_title));
		ListView list = (ListView) connectivity.findViewById(R.id.list);
		assertEquals("Connect to apps", text(list.getChildAt(1), R.id.txt_title));
		assertEquals("Glucose meter", text(list.getChildAt(2), R.id.txt_title));
		assertTrue(open(connectivity, 1) instanceof ConnectivityAppListActivity);
		assertTrue(open(connectivity, 2) instanceof DeviceListActivity);
	}

	@Test
	public void appsListedFilteredAndOpened() throws Exception {
		ConnectivityAppListActivity apps = apps();
		assertEquals(ALL, rows(apps));
		assertEquals("Updated: 05/14/2024 07:45AM", text(row(apps, "Step Counter: Disconnect"), R.id.txt_last_updated));

		// A search of one character is not run; two or more filter names and descriptions.
		EditText search = (EditText) apps.findViewById(R.id.edt_search);
		search.setText("s");
		// The search runs on the keyboard's search action, not on each typed character.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(ALL, rows(apps));
		search.setText("sl");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Both headers stay even when a section has no match, as the empty Connected apps section
		// shows.
		assertEquals(Arrays.asList("Connected apps", "Other apps", "Sleep Diary: Connect"), rows(apps));
		apps.findViewById(R.id.btn_cancel_search).performClick();
		assertEquals(ALL, rows(apps));

		ListView list = (ListView) apps.findViewById(R.id.lv_apps);
		// Position 5 in ALL is Sleep Diary; the item click does not need a view.
		list.performItemClick(null, 5, 0);
		Activity details = Host.next(apps);
		View content = details.getWindow().getDecorView();
		assertEquals("Sleep Diary", text(content, R.id.txt_title));
		assertEquals("How long and how well you sleep.\n\nYour nights are added to your sleep quality.",
				text(content, R.id.txt_app_short_description));
		assertEquals("Connect", text(content, R.id.btn_connect_or_deconnect));
	}

	@Test
	public void connectThenDisconnect() throws Exception {
		ConnectivityAppListActivity apps = apps();
		((ListView) apps.findViewById(R.id.lv_apps)).performItemClick(null, 5, 0);
		Activity details = Host.next(apps);
		details.findViewById(R.id.btn_connect_or_deconnect).performClick();
		Activity connect = Host.next(details);
		WebView web = (WebView) connect.findViewById(R.id.webview);
		// App id 3 is Sleep Diary: it is the app whose synced flag changes below.
		String sync = Host.server().baseUrl() + "connectivity/apps/3/sync/";
		assertEquals(sync, Shadows.shadowOf(web).getLastLoadedUrl());

		// The page's part: its Allow link stays in the WebView; the next page leads back to the app.
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		String allow = link(sync);
		// false: the Allow link loads inside the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, allow));
		// true: the page after Allow links out, and the client takes that link over, which marks
		// the app synced and finishes the connect screen.
		assertTrue(client.shouldOverrideUrlLoading(web, link(allow)));
		assertTrue(app(3).get("synced").getAsBoolean());
		assertTrue(connect.isFinishing());
		// Results are passed by hand: from connect to details, then from details to the apps list.
		Shadows.shadowOf(details).receiveResult(connect.getIntent(), Shadows.shadowOf(connect).getResultCode(),
				Shadows.shadowOf(connect).getResultIntent());
		assertTrue(details.isFinishing());
		Shadows.shadowOf(apps).receiveResult(details.getIntent(), Shadows.shadowOf(details).getResultCode(),
				Shadows.shadowOf(details).getResultIntent());
		// dialog() reads the message and presses OK.
		assertEquals("Sleep Diary is now connected.", dialog());
		// The list reloads, moving Sleep Diary into the connected section; the test polls until
		// the rows change.
		assertTrue(Host.waitFor(() -> rows(apps).equals(Arrays.asList("Connected apps", "Sleep Diary: Disconnect",
				"Smart Scale: Disconnect", "Step Counter: Disconnect", "Other apps", "Pressure Cuff: Connect"))));

		// Disconnecting asks first.
		row(apps, "Sleep Diary: Disconnect").findViewById(R.id.btn_connect_or_deconnect).performClick();
		// Disconnecting first shows a confirmation dialog titled with the app's name.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Disconnect Sleep Diary", text(ask.getWindow().getDecorView(), R.id.txt_title));
		ask.findViewById(R.id.btn_ok).performClick();
		// After OK, the server clears the app's synced flag and the list returns to its first
		// state.
		assertTrue(Host.waitFor(() -> rows(apps).equals(ALL)));
		assertFalse(app(3).get("synced").getAsBoolean());

		// A second one: the list still reloads.
		row(apps, "Smart Scale: Disconnect").findViewById(R.id.btn_connect_or_deconnect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.waitFor(() -> rows(apps).contains("Smart Scale: Connect")));
	}
}
