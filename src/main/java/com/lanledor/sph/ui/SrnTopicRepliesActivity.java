/*
 * Shows the replies of one topic and lets the user add to them, either from the inline comment
 * field or through SrnAddReplyActivity. GET_SRN_TOPIC_REPLIES delivers the full list to
 * onRequestSucces, which builds the adapter. Inline replies go through a separate listener that
 * appends to that list, and replies returned from the add screen are appended in onActivityResult.
 * When Storage.returner is RETURN_WITH_REFRESH, onResume reloads the whole list once and resets
 * the flag.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnTopicReply;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.SrnRepliesAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.KeyboardUtils;

import java.util.ArrayList;

public class SrnTopicRepliesActivity extends SingleRequestSuportActivity<ArrayList<SrnTopicReply>> {
	public static final String TOPIC_ID = "topic_id";
	private ListView lv_replies;
	private ArrayList<SrnTopicReply> replies;
	private View.OnClickListener replyClickListener;
	private int topicId;
	private String title;

	private ServiceCall.IRequestListener<SrnTopicReply> addReplyRequestListener;

	private EditText edt_write_comment;

	private SrnRepliesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srn_replies_activity);

		title = getPageTitle(0);

		// get extras
		Bundle b = getIntent().getExtras();

		if (b != null) {
			// Bundle.getInt yields 0 when the extra is missing, so topicId then stays 0.
			topicId = b.getInt(TOPIC_ID);
		}

		new PageHeader.Builder(this, title).hideHomeButton().build();

		// The header and footer are added here, before onRequestSucces sets the adapter.
		ListItemUtils.addFooter(this, lv_replies);
		ListItemUtils.addTopHeaderWithDivider(this, lv_replies);

		getTopics();
		// Keeps the keyboard closed on entry even though edt_write_comment is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Fetches the replies of topicId; the result arrives in onRequestSucces through
	 * requestListener.
	 */
	private void getTopics() {
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_SRN_TOPIC_REPLIES, true, null, topicId);
	}

	@Override
	protected void linkUI() {
		lv_replies = (ListView) findViewById(R.id.lv_replies);
		edt_write_comment = (EditText) findViewById(R.id.edt_write_comment);
	}

	@Override
	protected void setDrawables() {
		super.setDrawables();
		drawableManager.setListDivider(lv_replies);
	}

	@Override
	protected void setListeners() {

		replyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SrnTopicRepliesActivity.this, SrnAddReplyActivity.class);
				intent.putExtra(TOPIC_ID, topicId);
				intent.putExtra("page_title", title);
				startActivityForResult(intent, 0);
			}
		};

		// Kept apart from requestListener because an added reply is a single SrnTopicReply to
		// append, not a full list to replace; it needs replies and adapter from a completed
		// initial load.
		addReplyRequestListener = new BasicRequestListener<SrnTopicReply>(null) {
			@Override
			public void onSucces(SrnTopicReply response) {
				replies.add(response);
				adapter.notifyDataSetChanged();
				edt_write_comment.setText("");
			}
		};

		lv_replies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			SrnTopicReply lastClickedReply;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		KeyboardUtils.addEditorActionListenerToTextView(this, edt_write_comment, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is both the send condition and what is sent, so "  hi " posts
				// "hi" and whitespace-only input sends nothing.
				String message = edt_write_comment.getText().toString().trim();
				if (message.length() > 0) {
					ServiceCall.sendRequest(addReplyRequestListener, SrnTopicRepliesActivity.this, EServerRequest.ADD_SRN_TOPIC_REPLY, true,
							new String[] { message }, topicId);

				}
			}
		});
	}

	@Override
	protected void onRequestSucces(ArrayList<SrnTopicReply> replies) {
		this.replies = replies;
		// A new adapter is built on every full load, so the inline and returned-reply paths always
		// notify the adapter that wraps the current list.
		adapter = new SrnRepliesAdapter(this, replies, topicId, title);
		lv_replies.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set by SrnAddReplyActivity or by onActivityResult; onActivityResult runs
		// before onResume, so a returned reply is appended first and then replaced by a fresh
		// load.
		if (Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
			getTopics();
			Storage.returner = ReturnTypes.RETURN_NORMAL;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					SrnTopicReply reply = (SrnTopicReply) b.get(SrnAddReplyActivity.SRN_REPLY);
					replies.add(reply);
					adapter.notifyDataSetChanged();
					// Makes the next onResume reload the list from the server as well.
					Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
				}
			}
		}
	}
}
