/*
 * Lists the badges fetched from the server under a page header with back and home buttons.
 * onCreate finds the list, wires the buttons and sends one GET_BADGES_LIST request;
 * onRequestSucces shows the reply. The home button sets Storage.returner to GO_HOME before
 * closing.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Badge;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.BadgesListAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class BadgesListActivity extends
		SingleRequestSuportActivity<ArrayList<Badge>> {

	Typeface font;
	Handler handler = new Handler();
	ListView list_badges;
	Button imgbtn_back, imgbtn_home;
	BadgesListAdapter badgeAdapter;
	Badge badge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badge_list);

		list_badges = (ListView) findViewById(R.id.list_badges);

		SetDetails();

		// Sent once per creation; the reply is shown by onRequestSucces.
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_BADGES_LIST,
				true, null);

	}

	// set the details
	private void SetDetails() {
		new PageHeader.Builder(this, getString(R.string.page_badge_title))
				.build();
		imgbtn_back = (Button) findViewById(R.id.btn_left);
		imgbtn_home = (Button) findViewById(R.id.btn_right);

		imgbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		imgbtn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before finishing, so that screens which started this one for a result see
				// GO_HOME in onActivityResult and close too.
				Storage.returner = ReturnTypes.GO_HOME;
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any value other than these two leaves the screen open.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
		if (Storage.returner.equals(ReturnTypes.GO_HOME)) {
			finish();
		}
	}

	@Override
	protected void onRequestSucces(ArrayList<Badge> response) {
		badgeAdapter = new BadgesListAdapter(this, response);
		list_badges.setAdapter(badgeAdapter);
	}
}
