/*
 * Shows a Street View image of the point held in Storage.StreetViewPoint inside a WebView, under
 * the challenge page header. onCreate gets the image address from GetImageUrl and loads a one-tag
 * HTML page that points at it. When no address can be built, it shows an error dialog instead.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.maps.model.LatLng;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.net.URL;

public class ChallengesStreetViewActivity extends BaseActivity {

	Bitmap imgBitmap;

	WebView web_street;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenges_street_view);

		new PageHeader.Builder(this, getString(R.string.challenge_title)).build();

		web_street = (WebView) findViewById(R.id.web_street);
		URL street = GetImageUrl();

		if (street != null)
			web_street.loadData("<img border=\"0\" src=\"" + street.toString() + "\">",
					"text/html", null);
		else
			CustomDialogManager.showErrorDialog(this,
					getString(R.string.challenge_page_error_cantget_street_view_img));
	}

	/**
	 * The base address comes from the "sph.streetview.url" system property, or the built-in
	 * default, followed by a fixed size, the point's latitude and longitude, and a fixed heading.
	 * For example, the point (48.85, 2.35) yields
	 * "...?size=480x728&location=48.85,2.35&heading=235&sensor=false". Any exception, such as a
	 * null stored point or a malformed base address, returns null, so onCreate shows the error
	 * dialog.
	 */
	private URL GetImageUrl() {
		try {
			LatLng point = Storage.StreetViewPoint;
			URL url = new URL(
					System.getProperty("sph.streetview.url", "http://maps.googleapis.com/maps/api/streetview") + "?size=480x728&location="
							+ point.latitude + "," + point.longitude + "&heading=235&sensor=false");
			return url;
		}
		catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child screen returns with Storage.returner set to KILL_APPLICATION, this screen
		// finishes too.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
	}

}
