/*
 * Shows one health coach's contact page: name, photo, HTML biography, and e-mail and phone entries
 * that appear only when the coach has them. The coach comes from the COACH intent extra. If that
 * extra is missing, onCreate skips both Setdetails, which fills the views, and SetClickListners,
 * which wires the taps. Tapping the e-mail opens a send chooser, and the phone view is handed to
 * Utils.addPhoneCallListener.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthCoach;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;
import com.lanledor.sph.utils.Utils;

public class CoachesDetailsActivity extends BaseActivity {
	/**
	 * Intent extra key for the HealthCoach to display; the value is cast to HealthCoach when read.
	 */
	public static final String COACH = "coach";

	DrawableManager listDrawableManager;
	Bitmap imgBitp;


	ImageView img_pic;
	TextView txt_name;
	TextView txt_contact_phone;
	TextView txt_contact_mail;

	TextView txt_phone;
	TextView txt_email;

	FrameLayout lay_contact_btn;
	TextView txt_btn_text;
	TextView txt_description;


	Handler handler = new Handler();
	boolean done = true;

	View lay_content;

	private HealthCoach details;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listDrawableManager = DrawableManager.getInstance(this);

		setContentView(R.layout.coaches_details);

		String title = Storage.coaches;
		if (title == null) {
			title = getString(R.string.coaches_activity_title);
		}

		new PageHeader.Builder(this, getString(R.string.contact_info)).build();




		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(COACH)) {
			this.details = (HealthCoach) extras.get(COACH);
			Setdetails();
			SetClickListners();
		}

	}

	/**
	 * Looks up every view it fills, so it must run before SetClickListners, which uses
	 * txt_contact_mail and txt_contact_phone. The action-button text is always hidden.
	 */
	private void Setdetails() {
		img_pic = (ImageView) findViewById(R.id.img_pic);
		txt_name = (TextView) findViewById(R.id.txt_name);
		lay_contact_btn = (FrameLayout) findViewById(R.id.lay_contact_btn);
		txt_btn_text = (TextView) findViewById(R.id.txt_btn_text);




		txt_contact_phone = (TextView) findViewById(R.id.txt_contact_phone);
		txt_contact_mail = (TextView) findViewById(R.id.txt_contact_mail);

		txt_description = (TextView) findViewById(R.id.txt_description);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_email = (TextView) findViewById(R.id.txt_email);

		txt_name.setText(details.first_name + " " + details.last_name);
		lay_content = findViewById(R.id.lay_content);
		txt_btn_text.setVisibility(View.GONE);
		// The literal text "null" counts as missing, just like null and the empty string. For
		// example, an email of "null" keeps both e-mail views as they are in the layout.
		if (details.email != null && !details.email.equals("null") && !details.email.equals("")) {
			txt_contact_mail.setVisibility(View.VISIBLE);
			txt_contact_mail.setText(details.email);
			txt_email.setVisibility(View.VISIBLE);
		}
		if (details.display_phone != null && !details.display_phone.equals("null")
				&& !details.display_phone.equals("")) {
			txt_contact_phone.setVisibility(View.VISIBLE);
			txt_contact_phone.setText(details.display_phone);
			txt_phone.setVisibility(View.VISIBLE);
		}
		// The separator is hidden when neither label was made visible above, that is, when the
		// coach has no usable e-mail or phone.
		if (txt_email.getVisibility() == View.GONE && txt_phone.getVisibility() == View.GONE) {
			findViewById(R.id.img_separator).setVisibility(View.GONE);
		}
		if (details.bio != null) {
			// bio is rendered as HTML. A null bio leaves the layout's own text in place.
			txt_description.setText(Html.fromHtml(details.bio));
		}
		// Uses the inherited drawableManager to give the content block the CELL background.
		drawableManager.setViewBackground(lay_content, EDrawableFactory.CELL);

		DownloadImageWithMemoryCache loader = DownloadImageWithMemoryCache.getInstance(this);
		// The photo goes through the singleton image loader that keeps a memory cache.
		loader.loadSingleDrawable(details.image_url, img_pic);

	}

	private void SetClickListners() {
		txt_contact_mail.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The message/rfc822 type steers the chooser toward mail apps. The address
						// is read from the tapped view, which Setdetails filled with
						// details.email.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						String emailAddress = ((TextView) v).getText().toString();
						i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
						startActivity(Intent.createChooser(i, "Send email"));
					}
				});

		Utils.addPhoneCallListener(txt_contact_phone, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes an application-wide shutdown down the stack by finishing when returner is
		// KILL_APPLICATION.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
	}

}
