/*
 * Screen for writing one reply to a topic. It adds a new reply, or edits an existing one when a
 * "reply_id" extra is present. The send button is enabled only while the text is not blank, and
 * the click chooses between the add and the edit request. onRequestSucces hands a newly added
 * reply back to the caller. Both request paths set Storage.returner to RETURN_WITH_REFRESH, so
 * SrnTopicRepliesActivity reloads its list when it resumes.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnTopicReply;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class SrnAddReplyActivity extends SingleRequestSuportActivity<SrnTopicReply> {

	/**
	 * Result extra key under which onRequestSucces returns the created reply;
	 * SrnTopicRepliesActivity reads it back in onActivityResult.
	 */
	public static final String SRN_REPLY = "srn_reply";

	private EditText edt_message;

	private Button btn_create;

	private Button btn_cancel;

	private TextView txt_message;

	private int topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srn_reply_activity);

		String title = getPageTitle(0);

		// get extras
		Bundle b = getIntent().getExtras();

		// Starts disabled so an empty form cannot be sent; this relies on linkUI having bound
		// btn_create and edt_message before this point.
		btn_create.setEnabled(false);

		if (b != null) {
			// Bundle.getInt yields 0 when "topic_id" is absent, so the add request would then
			// target topic 0.
			topicId = b.getInt("topic_id");
			if (getIntent().hasExtra("posted")) {
				edt_message.setText(getIntent().getStringExtra("posted"));
				// Enabled here directly, without waiting for the text watcher, so a prefilled
				// message can be sent at once.
				btn_create.setEnabled(true);
			}
		}

		new PageHeader.Builder(this, title).hideHomeButton().build();
	}

	@Override
	protected void linkUI() {
		txt_message = (TextView) findViewById(R.id.txt_message);

		edt_message = (EditText) findViewById(R.id.edt_message);

		btn_create = (Button) findViewById(R.id.btn_create);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void setListeners() {
		edt_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means whitespace-only input such as "   " counts as empty and disables
				// the button.
				if(s.toString().trim().equals("")){
					btn_create.setEnabled(false);
				}else{
					btn_create.setEnabled(true);
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getIntent().hasExtra("reply_id")) {
					ServiceCall.sendRequest(requestListener, SrnAddReplyActivity.this, EServerRequest.ADD_SRN_TOPIC_REPLY, true,
							new String[] { edt_message.getText().toString() }, topicId);
				} else {
					// An edit answers with only a Boolean, so this inline listener bypasses
					// onRequestSucces: no result intent is set, and the caller learns of the
					// change only through Storage.returner.
					ServiceCall.IRequestListener<Boolean> request = new ServiceCall.IRequestListener<Boolean>() {

						@Override
						public boolean onError() {
							return false;
						}

						@Override
						public void onSucces(Boolean response) {
							Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
							finish();
						}

					};
					ServiceCall.sendRequest(request, SrnAddReplyActivity.this, EServerRequest.EDIT_SRN_TOPIC_REPLY, true,
							new String[] { edt_message.getText().toString() }, getIntent().getIntExtra("reply_id", 0));
				}
			}
		});
	}

	@Override
	protected void onRequestSucces(SrnTopicReply reply) {
		// Sets the refresh flag as well as returning the reply, so the caller both appends it in
		// onActivityResult and reloads its list in onResume.
		Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
		Intent resultIntent = new Intent();
		resultIntent.putExtra(SRN_REPLY, reply);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
