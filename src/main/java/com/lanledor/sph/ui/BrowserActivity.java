/*
 * Opens the URL passed in the URL extra in a WebView with JavaScript and zoom turned on, under a
 * header titled by the TITLE extra. A URL ending in "mp3" is wrapped in an HTML video tag, and
 * script starts playback after the page loads. A progress dialog shows while each page loads;
 * pressing back on it closes the screen. On destroy, audio is paused and loading stopped before
 * the dialog is closed.
 */
package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.WebUtils;

public class BrowserActivity extends BaseActivity
{
    public static final String URL = "url_to_load";
    public static final String TITLE = "title";
    private WebView webview;
    private Dialog pageLoadingDialog;
    private boolean loadingAudio;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Created before setContentView, because setListeners runs inside it and attaches a key
        // listener to this dialog.
        pageLoadingDialog = CustomDialogManager.createProgressDialog(BrowserActivity.this, getString(R.string.loading));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);
        loadingAudio = false;
        String title = null;
        Bundle extras = getIntent().getExtras();
        // Without the extra, a null title is passed to the header.
        if(extras != null && extras.containsKey(TITLE)) {
            title = extras.getString(TITLE);
        }

        new PageHeader.Builder(this, title).build();

        // webview was assigned by linkUI during setContentView.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        
        // setDisplayZoomControls exists only from API 11. It hides the on-screen zoom buttons
        // while pinch zoom stays on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	settings.setDisplayZoomControls(false);


        String url = getIntent().getStringExtra(URL);

        // A plain suffix match, so a URL ending in "mp3?x=1" goes to loadUrl instead.
        if (url.endsWith("mp3")) {
            loadMp3(url);
        } else {
            webview.loadUrl(url);
        }
    }

    private void loadMp3(String url) {
        loadingAudio = true;
        // The URL becomes the only source of the element, typed audio/mpeg and sized to the view's
        // full width.
        String video = "<video controls autoplay=\"true\" name=\"media\" width=\"100%\" height=\"96%\" style=\"vertical-align:middle;\"><source src=\"" + url + "\" type=\"audio/mpeg\"></video>";
        WebUtils.loadBodyInWebView(webview, video);
    }

    @Override
    protected void linkUI() {
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void setListeners() {
        pageLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the back key is consumed, so other keys reach the dialog as usual.
                boolean processed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pageLoadingDialog.dismiss();

                    finish();
                    processed = true;
                }

                return processed;
            } });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at every page start, including the generated audio page.
                pageLoadingDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoadingDialog.dismiss();
                super.onPageFinished(view, url);
                // For audio, the first video element is started by script once the page has
                // loaded, in addition to its autoplay attribute.
                if(loadingAudio)
                	webview.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
            }
        });
    }

    @Override
    protected void onDestroy()
    {
    	// Pauses the player before loading stops, so audio does not keep playing after the screen
    	// closes.
    	if (loadingAudio) {
    		webview.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].pause(); })()");
    		webview.stopLoading();
    	}
        // Closed before super.onDestroy so the dialog does not outlive its window.
        pageLoadingDialog.dismiss();
        super.onDestroy();
    }
}
