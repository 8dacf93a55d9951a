/*
 * Shows the recommendation passed under PLAN_RECOMMENDATION: its name in the header, an optional
 * adherence line, and up to three sections (what, why, how). Each section is an inflated card with
 * a title and an HTML WebView. If the recommendation is not yet watched, a viewed notice is sent
 * to the server. On success, the activity sets Storage.returner to request a refresh, shows a
 * toast when the returned number is positive, and marks the recommendation watched.
 */
package com.lanledor.sph.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.PlanRecommendation;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.Utils;
import com.lanledor.sph.utils.WebUtils;

public class PlanRecommendationDetailsActivity extends SingleRequestSuportActivity<Integer> {
	public final static String PLAN_RECOMMENDATION = "plan_rec";

	/**
	 * Default WebView font size derived from the small text dimension and applied to every
	 * section.
	 */
	private int webtextSize;

	private PlanRecommendation recom;

	/**
	 * True until the first section is actually added; it decides whether a card gets the divider
	 * margin above it.
	 */
	private boolean firstSection;

	private LinearLayout.LayoutParams sectionParams;

	private LayoutInflater layoutInflater;

	private ViewGroup lay_content;

	private TextView txt_adherence_value;

	TextView txt_adherence;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.recommendation_details);

		webtextSize = WebUtils.getWebTextSize(this, R.dimen.small_text_size);

		firstSection = true;

		layoutInflater = getLayoutInflater();

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(PLAN_RECOMMENDATION)) {
			recom = (PlanRecommendation) extras.get(PLAN_RECOMMENDATION);
		}

		new PageHeader.Builder(this, recom.display_name).build();

		// The adherence line needs both the show flag and a non-empty value; otherwise the label
		// and value are removed with GONE.
		if (recom.show_adherence && !TextUtils.isEmpty(recom.e_adherence)) {
			txt_adherence.setText(getString(R.string.my_adherence, Utils.removeCapitalizeFromFirstLetter(Storage.adherenceTerm)));
			txt_adherence_value.setText(recom.e_adherence);
			txt_adherence_value.setTextColor(recom.text_color);
		} else {
			txt_adherence.setVisibility(View.GONE);
			txt_adherence_value.setVisibility(View.GONE);
		}

		sectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Sections are added in this order, so the what section comes first whenever its text is
		// not blank.
		addSectionView(R.string.page_plans_recommendations_what, recom.what_desc);
		addSectionView(R.string.page_plans_recommendations_why, recom.why_desc);
		addSectionView(R.string.page_plans_recommendations_how, recom.how_desc);
		
		if(!recom.is_watched)
			UpdateRecomList();

	}

	/**
	 * Adds one card to lay_content. Null or whitespace-only text adds nothing and leaves
	 * firstSection unchanged, so the next real section still gets no top margin.
	 */
	private void addSectionView(int titleId, String description) {
		if (description == null || description.trim().length() == 0) {
			return;
		}
		String title = getString(titleId);
		// With a null parent, the card's size comes from the LayoutParams passed to addView below.
		View view = layoutInflater.inflate(R.layout.recommendation_description_section, null);
		TextView txt_section_title = (TextView) view.findViewById(R.id.txt_section_title);
		WebView web_section_description = (WebView) view.findViewById(R.id.web_section_description);
		txt_section_title.setText(title);
		web_section_description.getSettings().setDefaultFontSize(webtextSize);
		WebUtils.loadHtmlInWebView(web_section_description, 0, description);
		// A transparent WebView background lets the cell background set on the card show through.
		web_section_description.setBackgroundColor(Color.TRANSPARENT);
		drawableManager.setViewBackground(view, EDrawableFactory.CELL);
		sectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// For example, with a blank why text, the what card gets margin 0 and the how card gets
		// the divider height.
		if (!firstSection) {
			sectionParams.topMargin = (int) getResources().getDimension(R.dimen.list_item_big_divider_height);
		} else {
			sectionParams.topMargin = 0;
		}
		
		lay_content.addView(view, sectionParams);

		firstSection = false;
}

	@Override
	protected void linkUI() {
		txt_adherence = (TextView) findViewById(R.id.txt_adherence);
		txt_adherence_value = (TextView) findViewById(R.id.txt_adherence_value);

		lay_content = (ViewGroup) findViewById(R.id.lay_content);

	}
	private void UpdateRecomList(){
		// The recommendation id is sent as the only string parameter; the Integer reply goes to
		// onRequestSucces.
		ServiceCall.sendRequest(requestListener, this, EServerRequest.RECOMMENDATION_VIEWED, false, new String[] { Integer.toString(recom.id) });
	}

	@Override
	protected void onRequestSucces(Integer healthies) {
		// Sets the shared return flag that PlanDetailsActivity checks in onActivityResult to
		// decide whether to redraw.
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		// The toast appears only when the returned count is above zero.
		if (healthies > 0) {
			String message = String.format(getString(R.string.b13_page_task_submit_healthies), healthies);
			CustomDialogManager.createToast(this, message, Toast.LENGTH_SHORT).show();
		}
		recom.is_watched = true;
	}
}
