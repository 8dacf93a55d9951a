/*
 * Fetches the details of one patient profile and lists them under a title taken from the intent's
 * "title" extra. The profile is chosen by Storage.currentHealthDescriptionID, which must be set
 * before this activity starts. The response reaches onRequestSucces, which styles the list and
 * fills it.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthDetails;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.HealthDetailsAdapter;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class HealthDetailsActivity
extends SingleRequestSuportActivity<ArrayList<HealthDetails>>
{
	private HealthDetailsAdapter adapter;
	ListView healthDetails;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.string.page_health_details_error_get_health);
		
		setContentView(R.layout.health_details);
		
		new PageHeader.Builder(this, getIntent().getStringExtra("title")).build();
		
		ServiceCall.sendRequest(requestListener, this, EServerRequest.PATIENT_PROFILE_DETAILS, true, null, Storage.currentHealthDescriptionID);
	}

	/**
	 * The list gets its divider, top header and footer before setAdapter is called, so these are
	 * in place when the rows first appear.
	 */
	protected void onRequestSucces(ArrayList<HealthDetails> data) {

		healthDetails = (ListView)findViewById(R.id.health_details_list);
		DrawableManager.getInstance(this).setUnequalListDivider(healthDetails);
		adapter = new HealthDetailsAdapter(this, data);
		ListItemUtils.addTopHeaderWithDivider(this, healthDetails);
		ListItemUtils.addFooter(this, healthDetails);

		healthDetails.setAdapter(adapter);

	}
}
