/*
 * Shows one organization contact passed in the launching intent under CONTACT_DETAILS, filling the
 * name, phone, email, hours and comment views, and closes at once when that extra is absent.
 * onCreate reads the contact after the layout is set and writes into the view references that
 * linkUI looks up. setDrawables gives the content block the cell background. setListeners makes
 * the email field open a send-email chooser and the phone field start a call.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.OrganizationContact;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.StringUtils;
import com.lanledor.sph.utils.Utils;

public class OrganizationContactDetails extends BaseActivity {

	/**
	 * Intent extra key under which the caller must put the OrganizationContact; without it
	 * onCreate finishes the activity.
	 */
	public static final String CONTACT_DETAILS = "contact_details";

	private TextView tv_organization_name;
	private TextView tv_phone;
	private TextView tv_hour;
	private TextView tv_email;
	private TextView txt_comments;
	private View lay_content;
	private DrawableManager drawableManager;
	private TextView txt_comments_header;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawableManager = DrawableManager.getInstance(this);

		setContentView(R.layout.activity_organization_contact_details);
		
		new PageHeader.Builder(this, getString(R.string.contact_info)).build();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(CONTACT_DETAILS)) {
			// The extra is read as a plain object and cast, so the caller must store an
			// OrganizationContact under this key or the cast fails.
			OrganizationContact contact = (OrganizationContact) extras.get(CONTACT_DETAILS);

			tv_organization_name.setText(contact.name);
			tv_phone.setText(contact.phone);
			tv_email.setText(contact.email);
			tv_hour.setText(contact.hours);
			// An empty comment hides the comments header instead of showing a blank section; the
			// comment text view itself keeps its layout visibility.
			if (!StringUtils.isEmpty(contact.comments)) {
				txt_comments.setText(contact.comments);
			} else {
				txt_comments_header.setVisibility(View.GONE);
			}

		} else {
			// There is nothing to show without a contact, so the screen closes right after
			// creation.
			finish();
		}
	}

	@Override
	protected void linkUI() {
		tv_organization_name = (TextView) findViewById(R.id.tv_organization_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		txt_comments = (TextView) findViewById(R.id.txt_comments);
		lay_content = findViewById(R.id.lay_content);
		txt_comments_header = (TextView) findViewById(R.id.txt_comments_header);
	}

	@Override
	protected void setDrawables() {
		
		super.setDrawables();
		
		drawableManager.setViewBackground(lay_content,EDrawableFactory.CELL);
	}
	
	@Override
	protected void setListeners() {
		tv_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email.
				i.setType("message/rfc822");
				// The address is taken from the text currently shown in the clicked view, not from
				// the contact object.
				String emailAddress = ((TextView) v).getText().toString();
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
				startActivity(Intent.createChooser(i, getString(R.string.send_email)));

			}
		});
		
		Utils.addPhoneCallListener(tv_phone, this);
	}

}
