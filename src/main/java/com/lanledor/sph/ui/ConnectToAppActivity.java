package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.pagelayout.PageHeader;

/**
 * Runs the web flow that connects a market app, from its sync url, in a WebView. The flow ends
 * when the page sends the WebView to the back-to-app url: the screen then asks its caller to
 * refresh and answers RESULT_OK with the url's "message" parameter, still URL-encoded, as the
 * "message" extra.
 */
public class ConnectToAppActivity extends BaseActivity {

	public static final String URL = "url";

	private WebView webview;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		new PageHeader.Builder(this, getString(R.string.settings_connect_to_apps)).hideHomeButton().build();

		String url = getIntent().getStringExtra(URL);
		if (url == null) {
			finish();
			return;
		}

		webview.getSettings().setJavaScriptEnabled(true);
		// The flow runs on the app's server for the logged in patient, so the WebView gets the
		// session cookies of the service client.
		ServiceManager.getInstance().syncCookies(this);
		webview.loadUrl(url);
	}

	@Override
	protected void linkUI() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setListeners() {
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching is by substring, as for the registration flow.
				if (url.contains(getString(R.string.back_to_app_url))) {
					finishFlow(url);
					return true;
				}
				// Every other link stays inside this WebView.
				return false;
			}
		});
	}

	/**
	 * The message is passed on encoded, because the callers decode it before showing it. A url
	 * without one gives no extra, and the callers then only refresh.
	 */
	private void finishFlow(String url) {
		Intent data = new Intent();
		String message = getEncodedParameter(url, ConnectivityAppListActivity.MESSAGE);
		if (message != null) {
			data.putExtra(ConnectivityAppListActivity.MESSAGE, message);
		}
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Returns the raw value of the first query parameter with this name, or null. For example,
	 * "https://server/backtoapp/?message=Scale%20connected" gives "Scale%20connected".
	 */
	private static String getEncodedParameter(String url, String name) {
		String query = Uri.parse(url).getEncodedQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0 && pair.substring(0, equals).equals(name)) {
					return pair.substring(equals + 1);
				}
			}
		}
		return null;
	}

}
