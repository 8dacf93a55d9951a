/*
 * Opens a web page whose address and title come from the launching intent extras URL and
 * LINK1_TEXT, with the title shown in the page header. A progress dialog is shown before loading
 * starts and is dismissed when the WebView client reports the page finished. Every link the page
 * navigates to restarts the session timeout with Storage.session_keep_alive_seconds, so browsing
 * counts as activity.
 */
package com.lanledor.sph.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.SessionManager;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class PatientNotificationWebViewActivity extends BaseActivity  {

    private String link1Text;
    private String url;
    private SessionManager sessionManager;
    private WebView webview;
    private WebViewClient webViewclient;
    /**
     * Intent extra keys read with Bundle.getString, so a missing key gives a null URL or title.
     */
    public final static String URL = "url";
    public final static String LINK1_TEXT = "link1_text";
    private Dialog progress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_notifications_webview);

        sessionManager =  SessionManager.getInstance();

        Bundle extra = getIntent().getExtras();
        url = extra.getString(URL);
        link1Text = extra.getString(LINK1_TEXT);

        new PageHeader.Builder(this, link1Text).build();

        webview = (WebView) findViewById(R.id.webview);

        progress = CustomDialogManager.showProgressDialog(this, getString(R.string.spinner_message_retrieving));

        webViewclient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	sessionManager.setOrResetTimeout(Storage.session_keep_alive_seconds);
            	// Returning the default result lets the WebView load the link itself after the
            	// timeout is reset.
            	return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	progress.dismiss();
                super.onPageFinished(view, url);
            }
        };

        webview.setWebViewClient(webViewclient);

        webview.loadUrl(url);
    }


}
