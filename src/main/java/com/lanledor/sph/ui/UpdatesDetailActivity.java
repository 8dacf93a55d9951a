/*
 * Shows one update passed under UPDATE: its title, its description with a formatted creation time,
 * and either a points badge or a hidden post button. Opening an unread update marks it read and
 * sends SET_UPDATE_STATUS with its updateId. Each success re-runs checkHidePost and sets
 * Storage.returner to RETURN_WITH_REFRESH for the screen below. After the post screen returns, the
 * status request is sent again unless the app is closing.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.posttosrn.SRNPostActivity;
import com.lanledor.sph.posttosrn.SRNPostController;
import com.lanledor.sph.posttosrn.SrnPostType;
import com.lanledor.sph.service.objects.UpdateDetails;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdatesDetailActivity extends SingleRequestSuportActivity<String> {
	public static final String UPDATE = "update";

	private TextView txt_detail_title;
	private TextView txt_detail_description;
	private UpdateDetails update;
	private Button btn_post;
	private View lay_healthies;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.updates_detail);
		new PageHeader.Builder(this, getString(R.string.page_updates_detail_title)).build();
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(UPDATE)) {
			update = (UpdateDetails) extras.get(UPDATE);
		}
		// The local flag is set before the request, so the object held by this screen already
		// counts as read even if the request fails.
		if(!update.wasReadByUser) {
			update.wasReadByUser = true;
			ServiceCall.sendRequest(requestListener, this, EServerRequest.SET_UPDATE_STATUS, true, new String[]{Long.toString(update.updateId)});	
		}
		checkHidePost();
		txt_detail_title.setText(update.title);
		if(StringUtils.isEmpty(update.creationTime)) {
			txt_detail_description.setText(update.description);
		}
		else {
			// The server text has no zone part, so it is parsed in the default time zone. It is
			// shown with the full month name and a 12-hour clock with an AM/PM marker, both in the
			// default locale.
			SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
			SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM d, yyyy, hh:mm a", Locale.getDefault());
			try {
				Date date = serverFormat.parse(update.creationTime);
				txt_detail_description.setText(update.description + "\n\n" + (displayFormat.format(date)));
			} catch (ParseException e) {
				Logger.e(e);
				txt_detail_description.setText(update.description);
			}

		}
	}

	private void checkHidePost() {
		// The post button stays only when the update allows posting and the user is
		// SRN-registered; otherwise it becomes INVISIBLE, which keeps its space in the layout.
		if(update.can_post_to_srn && Storage.userIsSRNRegistered) {
			// points must be a decimal integer string for parseInt; "5" shows as "+5", while zero
			// or less leaves the badge as the layout set it.
			if(Integer.parseInt(update.points) > 0) {
				lay_healthies.setVisibility(View.VISIBLE);
				TextView txt_healthies = (TextView) lay_healthies.findViewById(R.id.txt_nr_healthies);
				txt_healthies.setText("+"+update.points);
			}
		}
		else btn_post.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void linkUI() {
		txt_detail_title = (TextView) findViewById(R.id.txt_detail_title);
		txt_detail_description = (TextView) findViewById(R.id.txt_detail_description);
		btn_post = (Button) findViewById(R.id.btn_post);
		lay_healthies = findViewById(R.id.lay_healthies);
	}

	@Override
	protected void setListeners() {
		btn_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static controller is reset and then filled before SRNPostActivity starts, so
				// these calls must stay in this order.
				SRNPostController.ResetController();
				SRNPostController.postType = SrnPostType.ALERT;
				SRNPostController.objectID = update.Id;
				Intent intent = new Intent( UpdatesDetailActivity.this, SRNPostActivity.class);
				startActivityForResult(intent, 0);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen closes without sending a status request when the post screen asked to close
		// the app.
		if(Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
			return;
		}
		ServiceCall.sendRequest(requestListener, this, EServerRequest.SET_UPDATE_STATUS, true, new String[]{Long.toString(update.updateId)});
		checkHidePost();
	}

	@Override
	protected void onRequestSucces(String result) {
		checkHidePost();
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
	}
}
