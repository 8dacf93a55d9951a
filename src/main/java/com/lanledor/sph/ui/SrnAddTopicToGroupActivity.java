/*
 * Form screen for posting a new topic into a known group. It reuses the SrnPostBaseActivity layout
 * and hides the group picker, because the group comes from the "group_id" extra. After a
 * successful request it returns the created topic to the caller.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnTopic;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class SrnAddTopicToGroupActivity extends SrnPostBaseActivity<SrnTopic> {

	private int groupId;

	public static final String TOPIC = "topic";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which inflates the post_to_srn layout that the views used by
		// init belong to.
		init();

		String title = getPageTitle(R.string.add_topic_title);
		new PageHeader.Builder(this, title).build();

		Bundle b = getIntent().getExtras();

		if (b != null) {
			groupId = b.getInt("group_id");
		}
	}

	private void init() {
		lay_group.setVisibility(View.GONE);
		txt_group.setVisibility(View.GONE);
		btn_create.setText(R.string.post);
		txt_header.setText(R.string.add_topic_to_group);
	}

	@Override
	protected void setListeners() {
		// Calling super keeps the base cancel handler; only the create handler is added here.
		super.setListeners();
		btn_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing false skips the group check, since groupId fixes the group; the title
				// and message must still be non-blank.
				if (validateInputs(false)) {
					ServiceCall.sendRequest(requestListener, SrnAddTopicToGroupActivity.this,
							EServerRequest.ADD_SRN_TOPIC_TO_GROUP, true, new String[] {
									edt_title.getText().toString(), edt_message.getText().toString() }, groupId);
				}
			}
		});
	}

	@Override
	protected void onRequestSucces(SrnTopic topic) {
		Intent resultIntent = new Intent();
		// The caller reads the new topic back under the TOPIC key when this returns RESULT_OK.
		resultIntent.putExtra(TOPIC, topic);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
