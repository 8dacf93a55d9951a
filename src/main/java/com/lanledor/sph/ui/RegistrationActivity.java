/*
 * Opens the URL passed in the intent in a JavaScript-enabled WebView that sends a fixed user
 * agent, and intercepts each navigation. The base URL or any URL containing the home redirect
 * opens HomeActivity. Logout, EULA-acceptance and login URLs reset the ServiceManager and close
 * the screen. Any other URL is loaded in the same WebView.
 */
package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.storage.Storage;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends BaseActivity {

	/**
	 * Intent extra key holding the page to open.
	 */
	public static final String URL = "url";
	private static final String HOME_REDIRECT = "backtoapp";	
	private static final String LOGOUT_REDIRECT = "accounts/logout";
	
	private static final String ACCEPT_EULA = "Accept%20EULA";
	
	private WebView webview; 
	private String url;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		
		url = getIntent().getStringExtra(URL);
		
		if(url == null) {
			finish();
		}
		
		// show the webview with the info for registration
		webview = (WebView) findViewById(R.id.webview);	
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		// The same user agent is also sent as an explicit header on the first load below.
		webview.getSettings().setUserAgentString("mobile.android");
		
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {			
				// The base URL must match exactly, while the other tests are substring matches, so
				// any URL containing "backtoapp" anywhere counts as home.
				if(url.equals(Storage.BASE_URL) || url.contains(HOME_REDIRECT)) { // this is the home page
					Intent intent = new Intent(RegistrationActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				} else if(url.contains(LOGOUT_REDIRECT) || url.contains(ACCEPT_EULA) || url.contains("accounts/login/")) {
					ServiceManager.resetServiceManager();
					finish();
				} else {
					webview.loadUrl(url);
				}
				// Returning true for every URL stops the WebView from navigating by itself; the
				// else branch loads the URL explicitly.
				return true;
			}
			
		});
		
		Map<String, String> headers = new HashMap<String, String>(2);
		headers.put("User-Agent", "mobile.android");  

		webview.loadUrl(url, headers);
	}
	
}
