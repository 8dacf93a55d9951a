/*
 * Fetches the user's plans from the server with a GET_PLANS request as soon as the screen is
 * created. The base class passes the resulting list to onRequestSucces, which binds it to the list
 * view through PlansAdapter. When a child screen returns with Storage.returner set to
 * RETURN_WITH_REFRESH, the unread-recommendation value from the result intent is handed to the
 * adapter and the flag is reset.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Plan;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.PlansAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class PlansActivity extends SingleRequestSuportActivity<ArrayList<Plan>> {

	private ListView plans;

	private PlansAdapter adapter;

	private TextView txt_empty_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plans);
		new PageHeader.Builder(this, getPageTitle(R.string.page_plans_title)).build();
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_PLANS, true, null);
	}

	@Override
	protected void onRequestSucces(final ArrayList<Plan> plansList) {

		// An empty result still gets an adapter below; only the empty-list text is added.
		if (plansList.isEmpty()) {
			txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
			txt_empty_list.setVisibility(View.VISIBLE);

		}

		adapter = new PlansAdapter(this, plansList);
		plans.setAdapter(adapter);
	}

	@Override
	protected void linkUI() {
		plans = (ListView) findViewById(R.id.plans_list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other screens set this flag, e.g. PlanRecommendationsActivity when an item is first
		// opened.
		if (Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
			if (data != null) {
				String unreadRec = data.getStringExtra("unread_rec");
				if (unreadRec != null) {
					adapter.setCurrentPlanUnreadReccomedations(unreadRec);
				}
			}
			// Reset so that a later return without changes does not run the refresh again.
			Storage.returner = ReturnTypes.RETURN_NORMAL;
		}

	}

}
