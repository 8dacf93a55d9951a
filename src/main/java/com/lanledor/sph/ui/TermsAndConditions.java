/*
 * Shows the terms and conditions as HTML. It uses the text cached in Storage.SRNTermsAndConditions
 * when that text is non-empty, and otherwise fetches it with GET_SRN_TERMS_AND_CONDITIONS.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class TermsAndConditions extends SingleRequestSuportActivity<String>{
	TextView tv_terms_and_conditions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		new PageHeader.Builder(this, getString(R.string.terms_and_conditions_title)).build();
		tv_terms_and_conditions = (TextView)findViewById(R.id.tv_terms_and_conditions);
		// A null cache and a zero-length cache both count as missing, so the request is sent and
		// the text appears only once onRequestSucces runs.
		if(Storage.SRNTermsAndConditions == null || Storage.SRNTermsAndConditions.length() == 0)
			ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_SRN_TERMS_AND_CONDITIONS, true, null);
		else tv_terms_and_conditions.setText(Html.fromHtml(Storage.SRNTermsAndConditions));
	}

	@Override
	protected void onRequestSucces(String srnTermsAndConditions) {
		// Html.fromHtml turns the markup into styled text instead of showing the tags.
		tv_terms_and_conditions.setText(Html.fromHtml(srnTermsAndConditions));
	}
}
