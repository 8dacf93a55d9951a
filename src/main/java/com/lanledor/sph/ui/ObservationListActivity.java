/*
 * Lists observation types for data entry. It fetches ObservationDataAggregateController items with
 * GET_OBSERVATIONS and shows them under a header row. A tap hands the chosen controller to
 * ObservationDetailsActivity through the static Storage.aggregateController; that activity reads
 * the field, clears it and closes itself if it is empty. After a submit, the details screen sets
 * Storage.returner to RETURN_WITH_REFRESH, and onResume then resets it and fetches the list again.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.observations.controllers.ObservationDataAggregateController;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.AddNewDataAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class ObservationListActivity extends
		SingleRequestSuportActivity<ArrayList<ObservationDataAggregateController>> {

	private ListView list;
	private AddNewDataAdapter<ObservationDataAggregateController> adapter;

	/**
	 * Kept from the last response so clicks can map list positions back to controllers.
	 */
	private ArrayList<ObservationDataAggregateController> controllers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.b17_obs_screen_list);

		new PageHeader.Builder(this, getPageTitle(R.string.add_new_data_title))
				.build();

		// This header occupies list position 0, which the click handler skips.
		ListItemUtils.addTopHeaderWithDivider(this, list);

		getData();
	}
	
	/**
	 * Get the server data
	 */
	private void getData() {
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_OBSERVATIONS, true, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
			// reset returner
			Storage.returner = ReturnTypes.RETURN_NORMAL;
			getData();
		}
	}

	@Override
	protected void linkUI() {
		list = (ListView) findViewById(R.id.list);

		ListItemUtils.addEmptyFooter(this, list);
	}

	@Override
	protected void setListeners() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// position 0 is the header
				if (position != 0) {
					Intent intent = new Intent(ObservationListActivity.this, ObservationDetailsActivity.class);
					// The header shifts rows by one: position 3 maps to controllers.get(2).
					ObservationDataAggregateController controller = controllers
							.get(position - 1);
					Storage.aggregateController = controller;
					
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	protected void onRequestSucces(ArrayList<ObservationDataAggregateController> observationData) {
		// Each successful fetch replaces both the stored list and the adapter.
		controllers = observationData;

		adapter = new AddNewDataAdapter<ObservationDataAggregateController>(
				this, observationData, false);

		list.setAdapter(adapter);
	}

}
