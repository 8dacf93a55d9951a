/*
 * Shows the challenge held in Storage.selectedChallenge for sign-up: its name, image, HTML
 * description and the healthies earned for signing up. The sign button sends REGISTER_TO_CHALLENGE
 * with the challenge id and the state of the public checkbox. When registration succeeds, the
 * screen opens ChallengeDetailsActivity and finishes. It closes when a child returns with
 * KILL_APPLICATION or GO_HOME.
 */
package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Challenge;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;
import com.lanledor.sph.utils.WebUtils;

public class ChallengeRegistrationActivity extends
		SingleRequestSuportActivity<Boolean> {

	ImageView img_task;
	WebView web_desciption;
	CheckBox chk_public;
	TextView txt_nr_healthies;
	Button imgbtn_sign;
	private TextView txt_challenge_name;
	private Challenge challenge;
	private ViewGroup lay_healthies;

	Handler handler = new Handler();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_registration);

		// Storage.selectedChallenge must be set before this screen starts, because SetDetails and
		// the image load read it at once. It is kept in a field so onRequestSucces can write it
		// back.
		challenge = Storage.selectedChallenge;

		// Uses software rendering on API 11 and above; the call does not exist on earlier
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			web_desciption.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		SetDetails();
		
		DownloadImageWithMemoryCache.getInstance(this).loadSingleDrawable(challenge.image, img_task);
	}
	
	@Override
	protected void onRequestSucces(Boolean response) {
		// Writes back the challenge this screen opened with, so the shared selection matches it
		// when the details screen starts.
		Storage.selectedChallenge = challenge;
		
		Intent intent = new Intent(this, ChallengeDetailsActivity.class);
		startActivityForResult(intent, 0);
		
		// Finishing right after the start means the details screen takes this screen's place in
		// the back stack.
		finish();
	}

	@Override
	protected void linkUI() {
		txt_nr_healthies = (TextView) findViewById(R.id.txt_nr_healthies);
		web_desciption = (WebView) findViewById(R.id.web_desciption);
		chk_public = (CheckBox) findViewById(R.id.chk_public);
		img_task = (ImageView) findViewById(R.id.img_task);
		imgbtn_sign = (Button) findViewById(R.id.imgbtn_sign);
		txt_challenge_name = (TextView) findViewById(R.id.txt_challenge_name);
		lay_healthies = (ViewGroup) findViewById(R.id.lay_healthies);

	}

	@SuppressWarnings("deprecation")
	private void SetDetails() {
		new PageHeader.Builder(this, getString(R.string.challenge_registration_title)).build();

		// A value of zero or below hides the whole healthies row. For example, 5 is formatted into
		// healthies_number_format and shown.
		if (challenge.signup_healthies > 0) {
			txt_nr_healthies.setText(getString(R.string.healthies_number_format,
							(challenge.signup_healthies)));
		} else {
			lay_healthies.setVisibility(View.GONE);
		}

		txt_challenge_name.setText(challenge.name);

		WebUtils.loadHtmlInWebView(web_desciption, 0, challenge.description);
		// Transparent, so the layout behind the description shows through.
		web_desciption.setBackgroundColor(Color.TRANSPARENT);

		imgbtn_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are sent as strings. For example, id 42 with the box checked sends
				// {"42", "true"}.
				ServiceCall.sendRequest(requestListener,
						ChallengeRegistrationActivity.this,
						EServerRequest.REGISTER_TO_CHALLENGE,
						true,
						new String[] {
								Integer.toString(challenge.id),
								Boolean.toString(chk_public.isChecked()) });
			}
		});

	}

	// return the validity string (month/day of the registration end date)
	private String getValidityStr()
	{
		// Takes the part before "T" and returns the month and day. For example, "YYYY-MM-DDThh:mm"
		// gives "MM/DD". Any failure, such as a null date or too few "-" parts, returns "".
		String valabilitate = "";
		try {
			String year = String.valueOf(challenge.reg_end_date.toCharArray()).split("T")[0];
			valabilitate = year.split("-")[1] + "/" + year.split("-")[2];
		} catch (Exception e) {

		}

		return valabilitate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Storage.returner must be non-null, since equals is called on it.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
		if (Storage.returner.equals(ReturnTypes.GO_HOME)) {
			finish();
		}
	}
}
