package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.utils.WebUtils;

/**
 * Used to display a movie that has embed code
 */
public class OpenMovieActivity extends BaseActivity {
	
	String embed_code;
	
	WebView wv_movie;
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_movie);
		
		
		String embed_code = getIntent().getExtras().getString("embed_code");
		
		
		if(embed_code!=null){
			// Format the embed code
			embed_code = embed_code.replaceFirst("height=\"[0-9]+\"", "height=\"100%\"");
			embed_code = embed_code.replaceFirst("width=\"[0-9]+\"", "width=\"100%\"");

			// Enable plugins for the embedded player
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				wv_movie.getSettings().setPluginState(WebSettings.PluginState.ON);
			}

	        wv_movie.getSettings().setJavaScriptEnabled(true);
	        wv_movie.getSettings().setAllowFileAccess(false);
	        wv_movie.setWebChromeClient(new WebChromeClient());
	        WebUtils.loadBodyInWebView(wv_movie, embed_code);
		}
		else{
			// Without embed code there is nothing to show, so the screen closes.
			finish();
		}
	}
	
	

	/* (non-Javadoc)
	 * @see com.lanledor.sph.ui.BaseActivity#linkUI()
	 */
	@Override
	protected void linkUI() {
		wv_movie = (WebView) findViewById(R.id.wv_movie);
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called through reflection; any exception, e.g. when the method is
			// missing, is ignored.
			Class.forName("android.webkit.WebView")
				.getMethod("onPause", (Class[]) null).invoke(wv_movie,(Object[]) null);		
		} catch (Exception ignored) {
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// WebView.onResume exists from API 11, below the manifest's minimum of 14.
		wv_movie.onResume();
	}
	
	
}
