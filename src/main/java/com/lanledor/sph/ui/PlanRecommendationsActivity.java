/*
 * Builds one list of plan recommendations from the two shared Storage lists and shows it in a
 * ListView through PlanRecommendationsAdapter. Each non-empty Storage list is put after a header
 * row of its own. The show-adherence flag from the launching intent goes to the adapter and onto
 * each recommendation that is opened. Tapping a row opens PlanRecommendationDetailsActivity with
 * that item. The first open of an unwatched item marks it watched and sets Storage flags that ask
 * other screens to refresh. lv_recommendations is assigned only in linkUI, and onCreate uses it.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.PlanRecommendation;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.PlanRecommendationsAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class PlanRecommendationsActivity extends BaseActivity {

	/**
	 * Combined list that backs the adapter; list view positions index straight into it, so header
	 * rows take positions too.
	 */
	private ArrayList<PlanRecommendation> planRecommendations;

	private ArrayList<PlanRecommendation> planRecommendationsNew;

	private PlanRecommendationsAdapter adapter;

	private ListView lv_recommendations;

	public static final String CURRENT_STAGE = "current_stage";

	/**
	 * Intent extra key; when the key is absent, showAdherence keeps its default of false.
	 */
	public static final String SHOW_ADHERENCE = "show_adherence";

	private boolean showAdherence;

	private TextView txt_empty_list;

	LayoutInflater inflater;

	LinearLayout lay_current_step;
	
	LinearLayout lay_previous_step;

	ScrollView scroll_content;

	TextView txt_current_step;

	TextView txt_previous_step;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b15_plan_recommendations);

		new PageHeader.Builder(this, getString(R.string.page_plans_recommendations)).build();

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(SHOW_ADHERENCE)) {
			showAdherence = extras.getBoolean(SHOW_ADHERENCE);
		}
		planRecommendations = new ArrayList<PlanRecommendation>();

		// Header rows are plain PlanRecommendation objects with isHeader set. For example, 2 new
		// and 3 earlier items give 7 rows: header, 2 new, header, 3 earlier, with the
		// new-from-stage section always first.
		if (Storage.planRecommendationsNew != null && Storage.planRecommendationsNew.size() > 0) {
			PlanRecommendation tempPlanRecommendation = new PlanRecommendation();
			tempPlanRecommendation.isHeader = true;
			tempPlanRecommendation.headerText = getString(R.string.new_from_stage);
			planRecommendations.add(tempPlanRecommendation);
			planRecommendations.addAll(Storage.planRecommendationsNew);
		}
		if (Storage.planRecommendations != null && Storage.planRecommendations.size() > 0) {
			PlanRecommendation tempPlanRecommendation = new PlanRecommendation();
			tempPlanRecommendation.isHeader = true;
			tempPlanRecommendation.headerText = getString(R.string.from_prev_stages);
			planRecommendations.add(tempPlanRecommendation);
			planRecommendations.addAll(Storage.planRecommendations);
		}

		if (planRecommendations == null && planRecommendationsNew == null) {
			txt_current_step.setVisibility(View.GONE);
			txt_previous_step.setVisibility(View.GONE);
			txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
			txt_empty_list.setVisibility(View.VISIBLE);
		} else {
			// Any Storage content adds at least a header row, so the empty text appears only when
			// both Storage lists were null or empty.
			if (planRecommendations.size() == 0) {
				txt_empty_list = (TextView) findViewById(R.id.txt_empty_list);
				txt_empty_list.setVisibility(View.VISIBLE);
			}
		}
		// The adapter is given the same list object that onItemClick reads, so row positions and
		// list indexes agree.
		adapter = new PlanRecommendationsAdapter(this, planRecommendations, showAdherence);
		lv_recommendations.setAdapter(adapter);
	}

	@Override
	protected void linkUI() {

		lv_recommendations = (ListView) findViewById(R.id.lv_recommendations);

	}

	@Override
	protected void setListeners() {
		lv_recommendations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Any exception while reading the item or launching the details screen is logged
				// and the tap is dropped.
				try {

					final PlanRecommendation planRec = planRecommendations.get(position);
					final Intent intent = new Intent(PlanRecommendationsActivity.this,
							PlanRecommendationDetailsActivity.class);
					// Copied onto the object before it is put into the intent, so the details
					// screen receives the flag with the item.
					planRec.show_adherence = showAdherence;
					intent.putExtra("plan_rec", planRec);
					startActivityForResult(intent, 0);
					// The watched mark is set on the shared object, so only the first open in this
					// list sets the refresh flags that PlansActivity checks on return.
					if (!planRec.is_watched) {
						planRec.is_watched = true;
						Storage.globalHomeScreenRefresFlag = true;
						Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
					}
				} catch (Exception e) {

					Logger.e(e);
				}
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
		}
	}
}
