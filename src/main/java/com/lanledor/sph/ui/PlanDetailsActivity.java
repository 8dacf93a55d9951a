/*
 * Shows the plan passed under PLAN, setting the header from the plan term and requesting the plan
 * details from the server by plan id. When the request succeeds, the model is kept and setDetails
 * fills the description, stage, recommendation and learn-more blocks. Each block launches a
 * sub-screen after copying its list into Storage. Returning from any sub-screen redraws the
 * details when Storage.returner asks for a refresh. Finishing always returns RESULT_OK with the
 * unread recommendation count as a string.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.models.PlanDetailsModel;
import com.lanledor.sph.service.objects.Plan;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.StringUtils;
import com.lanledor.sph.utils.Utils;

public class PlanDetailsActivity extends SingleRequestSuportActivity<PlanDetailsModel> {

	/**
	 * Extra key for the Plan to show; onCreate reads its text_color and plan_id.
	 */
	public final static String PLAN = "plan";
	/**
	 * Result extra key holding the unread recommendation count as a decimal string, set in finish.
	 */
	public final static String UNREAD_RECOMMENDATION = "unread_rec";
	
	TextView txt_plan_title;
	TextView txt_plan_adherence;
	private TextView txt_adherence_value;
	private ImageView iv_description_arrow;
	TextView txt_description;
	TextView txt_stages_title;
	TextView txt_stages_description;
	ImageView img_arrow_stages;
	TextView txt_recom_title;
	TextView txt_recom_description;
	ImageView img_arrow_recom;
	View lay_recom_text;
	TextView txt_learn_title;
	TextView txt_learn_description;
	ImageView img_arrow_learn;
	ViewGroup lay_recom;
	ViewGroup lay_learn;
	View lay_learn_text;
	TextView txt_recom_count;
	TextView txt_learn_count;
	View lay_description;
	RelativeLayout lay_stages;
	private Plan plan;
	private String planString;
	/**
	 * Server response, null until onRequestSucces runs, so setDetails may only run after that.
	 */
	private PlanDetailsModel detailsModel;

	/**
	 * Unread recommendation count from the latest setDetails, reported to the caller in finish; it
	 * stays 0 if details never arrived.
	 */
	private int recmCount;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.plan_details);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(PLAN)) {
			plan = (Plan) extras.get(PLAN);
		}
		// Only the adherence colour is set here; its text is set later in setDetails, and only
		// when adherence applies.
		txt_adherence_value.setTextColor(plan.text_color);
		
		// A null or empty Storage.planTerm falls back to the default plan string, used in the
		// header and later in the learn-more text.
		planString = Storage.planTerm;
		if(planString == null || planString.equals(""))
			planString =  getString(R.string.default_plan);
		
		new PageHeader.Builder(this, getString(R.string.plan_details, planString)).build();
		
		// The plan id is the request argument; the response arrives in onRequestSucces.
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_PLANS_DETAILS, true, null, plan.plan_id);
	}

	@Override
	protected void linkUI() {
		txt_plan_title = (TextView) findViewById(R.id.txt_plan_title);
		txt_plan_adherence = (TextView) findViewById(R.id.txt_plan_adherence);
		txt_adherence_value = (TextView) findViewById(R.id.txt_adherence_value);
		iv_description_arrow = (ImageView) findViewById(R.id.iv_description_arrow);
		txt_description = (TextView) findViewById(R.id.txt_description);
		txt_stages_title = (TextView) findViewById(R.id.txt_stages_title);
		txt_stages_description = (TextView) findViewById(R.id.txt_stages_description);
		img_arrow_stages = (ImageView) findViewById(R.id.img_arrow_stages);
		txt_recom_title = (TextView) findViewById(R.id.txt_recom_title);
		txt_recom_description = (TextView) findViewById(R.id.txt_recom_description);
		img_arrow_recom = (ImageView) findViewById(R.id.img_arrow_recom);
		lay_recom_text = findViewById(R.id.lay_recom_text);
		txt_learn_title = (TextView) findViewById(R.id.txt_learn_title);
		txt_learn_description = (TextView) findViewById(R.id.txt_learn_description);
		img_arrow_learn = (ImageView) findViewById(R.id.img_arrow_learn);
		lay_description = findViewById(R.id.lay_description);
		lay_stages = (RelativeLayout) findViewById(R.id.lay_stages);
		lay_recom = (ViewGroup) findViewById(R.id.lay_recom);
		lay_learn = (ViewGroup) findViewById(R.id.lay_learn);
		txt_recom_count = (TextView) findViewById(R.id.txt_recom_count);
		lay_learn_text = findViewById(R.id.lay_learn_text);
		txt_learn_count = (TextView) findViewById(R.id.txt_learn_count);

	}
	
	@Override
	protected void setDrawables() {
		
		super.setDrawables();
		
		DrawableManager drawableManager = DrawableManager.getInstance(this);
		drawableManager.setViewBackground(lay_description,EDrawableFactory.CELL);
		drawableManager.setViewBackground(lay_stages,EDrawableFactory.CELL);
		drawableManager.setViewBackground(lay_recom_text,EDrawableFactory.CELL);
		drawableManager.setViewBackground(lay_learn_text,EDrawableFactory.CELL);
		drawableManager.setSmallArrowBackground(iv_description_arrow);
		drawableManager.setSmallArrowBackground(img_arrow_stages);
		drawableManager.setSmallArrowBackground(img_arrow_recom);
		drawableManager.setSmallArrowBackground(img_arrow_learn);

	}

	
	/**
	 * Fills every block from plan and detailsModel and wires its click listeners. It runs after
	 * each successful request and again on refresh, so it first makes all blocks visible again in
	 * case an earlier run hid the learn block.
	 */
	private void setDetails() {

		lay_description.setVisibility(View.VISIBLE);
		lay_stages.setVisibility(View.VISIBLE);
		lay_recom.setVisibility(View.VISIBLE);
		lay_learn.setVisibility(View.VISIBLE);
		
		txt_plan_title.setText(plan.long_display_name);

		// The adherence label appears only when the plan shows adherence and has a value;
		// otherwise the label keeps its layout visibility.
		if (plan.shows_adherence && !StringUtils.isEmpty(plan.e_adherence)) {
			txt_plan_adherence.setText(getString(R.string.my_adherence, Utils.removeCapitalizeFromFirstLetter(Storage.adherenceTerm)));
			txt_plan_adherence.setVisibility(View.VISIBLE);
			txt_adherence_value.setText(plan.e_adherence);
		}

		txt_description.setText(plan.description);

		lay_description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanDetailsActivity.this, PlanDescriptionActivity.class);
				intent.putExtra("long_display_name", plan.long_display_name);
				intent.putExtra("description", plan.description);
				// Every sub-screen uses request code 0; onActivityResult ignores the code and
				// decides by Storage.returner.
				startActivityForResult(intent, 0);
			}
		});
		final String stageName;

		// A result of -1 is treated as no current stage: the stage description and arrow are
		// hidden and the stage row gets no click listener.
		final int curentStageIndex = detailsModel.countIndexCurrentStage();
		
		
		// A stage word in Storage.stage takes precedence over the stage string resource; the
		// capitalized word is reused in the recommendation texts.
		if(Storage.stage != null){
			 stageName = Storage.stage;
		} else {
			 stageName = getString(R.string.stage);
			
		}
		// The format receives the capitalized stage word, the current index as text and the stage
		// count; for the second of five stages, the index argument is "2".
		txt_stages_title.setText(Html.fromHtml(String.format(getString(R.string.page_plans_title_stage_format),
				StringUtils.capitalizeFirstLetter(stageName), String.valueOf(curentStageIndex), detailsModel.getNrPlanStages())));

		if (curentStageIndex != -1) {
			txt_stages_description.setText(detailsModel.getCurrentPlanStageName());
			img_arrow_stages.setVisibility(View.VISIBLE);
			
			lay_stages.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The stage list is handed over through the static Storage field rather than
					// the intent, so it must be set before PlanStagesActivity starts.
					Storage.planStages = detailsModel.getPlanStages();
					
					Intent intent = new Intent(PlanDetailsActivity.this, PlanStagesActivity.class);
					intent.putExtra("real_stage", curentStageIndex);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the row's layout space.
			txt_stages_description.setVisibility(View.INVISIBLE);
			img_arrow_stages.setVisibility(View.INVISIBLE);
		}

		

		txt_recom_description.setText(String.format(getString(R.string.page_plans_description_recommendations_format),StringUtils.capitalizeFirstLetter(stageName),
				curentStageIndex));
		
		// Kept in a field so finish can report it; a count of 0 hides the badge.
		recmCount = detailsModel.countUnreadRecommendations();
		if ( recmCount > 0) {
			txt_recom_count.setVisibility(View.VISIBLE);
			txt_recom_count.setText(""+recmCount);
		} else {
			txt_recom_count.setVisibility(View.GONE);
		}

		// With no recommendations, the row gets no click listener and its arrow is removed.
		if (detailsModel.getNrPlanRecommendations() > 0) {
			
			lay_recom_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Storage.planRecommendations = detailsModel.getPlanRecommendations();
					Storage.planRecommendationsNew = detailsModel.getPlanRecommendationsNew();
					Intent intent = new Intent(PlanDetailsActivity.this, PlanRecommendationsActivity.class);
					intent.putExtra("show_adherence", plan.shows_adherence);
					intent.putExtra("current_stage", StringUtils.capitalizeFirstLetter(stageName)+" "+curentStageIndex);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			img_arrow_recom.setVisibility(View.GONE);
		}

		// planString is overwritten with the result of removeCapitalizeFromFirstLetter, so a later
		// run of setDetails starts from that value.
		planString = Utils.removeCapitalizeFromFirstLetter(planString);
		txt_learn_description.setText(getString(R.string.page_plans_learn_more_dosc_and_videos, planString));
		// The learn-more block needs at least one content item, and its badge appears only for a
		// positive unread count.
		if (detailsModel.getNrContentItems() > 0) {
			int nrContentItems = detailsModel.getNrContentUnreadItems();
			if(nrContentItems > 0) {
				txt_learn_count.setVisibility(View.VISIBLE);
				txt_learn_count.setText(""+nrContentItems);
			} else {
				txt_learn_count.setVisibility(View.GONE);
			}

			lay_learn_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Storage.planContentItems = detailsModel.getPlanContentItems();
					Intent intent = new Intent(PlanDetailsActivity.this, LearnMoreActivity.class);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			txt_learn_count.setVisibility(View.GONE);
			lay_learn.setVisibility(View.GONE);
			img_arrow_learn.setVisibility(View.INVISIBLE);
			// With no content, the whole learn block is hidden and disabled.
			lay_learn.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a refresh request redraws the details, and it reuses the last detailsModel without
		// fetching again.
		if(Storage.returner == ReturnTypes.RETURN_WITH_REFRESH){
			setDetails();
		}
	}
	
	@Override
	public void finish() {
		// The result is set on every finish, including back navigation, so the caller always
		// receives the current count.
		Intent data = new Intent();
		data.putExtra(UNREAD_RECOMMENDATION, Integer.toString(recmCount));
		setResult(RESULT_OK, data);
	    super.finish();
	}

	@Override
	protected void onRequestSucces(PlanDetailsModel model) {
		detailsModel = model;
		setDetails();
	}
}
