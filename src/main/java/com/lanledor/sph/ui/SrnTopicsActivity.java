/*
 * Shows the topics of one group, fetched with GET_SRN_TOPICS for the group id passed in the
 * launching intent, under a list header that holds an add-topic link and a join/leave button.
 * onCreate reads the membership flag and the group id, then starts the request, and
 * onRequestSucces swaps in the received list with a new adapter. Taps open the replies screen or
 * the add-topic screen for a result. onActivityResult either puts a returned topic at the top or
 * reloads when Storage.returner asks for a refresh. Join and leave change is_member only after the
 * server succeeds, and finish reports whether membership differs from its starting value.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnTopic;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.SrnTopicAdapter;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class SrnTopicsActivity extends SingleRequestSuportActivity<ArrayList<SrnTopic>>{
	/**
	 * Intent extra key for the group id, read in onCreate and also passed on to the add-topic
	 * screen.
	 */
	public static final String GROUP_ID = "group_id";
	private ListView lv_topics;
	private int groupId;
	/**
	 * Set only by onRequestSucces, so it stays null until the first load succeeds.
	 */
	private ArrayList<SrnTopic> topics;
	private SrnTopicAdapter adapter;
	private View header;
	private TextView txt_add_topic;
	private View.OnClickListener addTopicClickListener;
	private String title;
	private Button btn_join_leave;
	/**
	 * Current membership, first taken from the "is_member" extra and then flipped by each
	 * successful join or leave request; finish compares it with that extra.
	 */
	private boolean is_member;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_member = getIntent().getBooleanExtra("is_member", false);
		setContentView(R.layout.topics);
		groupId = getIntent().getIntExtra(GROUP_ID, 0);
		title = getPageTitle(R.string.topics);
		new PageHeader.Builder(this, title).build();
		getSrnTopics();
	}

	@Override
	protected void linkUI() {
		super.linkUI();
		lv_topics = (ListView)findViewById(R.id.lv_topics);
		addTopicHeader();
	};

	@Override
	protected void setDrawables() {
		super.setDrawables();
		drawableManager.setViewBackground(header, EDrawableFactory.CELL_WHITE);
	}

	private void getSrnTopics() {
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_SRN_TOPICS, true, null, groupId);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		lv_topics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header view
				if (position < 1) return;
				// The header sits at position 0, so list position 3, for example, maps to topics
				// index 2.
				SrnTopic topic = topics.get(position-1);
				Intent intent = new Intent(SrnTopicsActivity.this, SrnTopicRepliesActivity.class);
				intent.putExtra("page_title", topic.title);
				intent.putExtra("topic_id", topic.id);
				startActivityForResult(intent, 0);				
			}
		});
		addTopicClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SrnTopicsActivity.this, SrnAddTopicToGroupActivity.class);
				intent.putExtra(GROUP_ID, groupId);
				intent.putExtra("page_title", title);
				startActivityForResult(intent, 0);	
			}
		};
		txt_add_topic.setOnClickListener(addTopicClickListener);
		btn_join_leave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the button label change only in onSucces, so a failed request
				// leaves both as they were.
				if(!is_member) {
					ServiceCall.IRequestListener<Boolean> listener = new ServiceCall.IRequestListener<Boolean>() {
						@Override
						public void onSucces(Boolean result) {
							is_member = true;
							btn_join_leave.setText(getResources().getString(R.string.leave_group));	
						}

						@Override
						public boolean onError() {
							return false;
						}
					};
					ServiceCall.sendRequest(listener, SrnTopicsActivity.this, EServerRequest.GET_SRN_GROUP_JOIN, true, null, groupId);
				}
				else {
					ServiceCall.IRequestListener<Boolean> listener = new ServiceCall.IRequestListener<Boolean>() {
						@Override
						public void onSucces(Boolean result) {
							is_member = false;
							btn_join_leave.setText(getResources().getString(R.string.join_group));	
						}

						@Override
						public boolean onError() {
							return false;
						}
					};
					ServiceCall.sendRequest(listener, SrnTopicsActivity.this, EServerRequest.GET_SRN_GROUP_LEAVE, true, null, groupId);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Retrieve the data returned in the Intent
			if (data != null) {
				SrnTopic topic = (SrnTopic) data.getExtras().get("topic");
				if (topic != null) {
					// A topic returned by the add-topic screen goes in at index 0, so it appears
					// first under the header without a new request.
					topics.add(0, topic);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Reset to RETURN_NORMAL after the reload so that a later return does not trigger another
		// one.
		if(Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
			getSrnTopics();
			Storage.returner = ReturnTypes.RETURN_NORMAL;
		}
	}

	@Override
	protected void onRequestSucces(ArrayList<SrnTopic> topics) {
		this.topics = topics;
		adapter = new SrnTopicAdapter(this, topics);
		lv_topics.setAdapter(adapter);		
	}

	private void addTopicHeader(){
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		header = mInflater.inflate(R.layout.srn_topic_header, null);
		header.setClickable(false);
		txt_add_topic = (TextView)header.findViewById(R.id.txt_add_topic);
		btn_join_leave = (Button)header.findViewById(R.id.btn_join_leave);
		// When this check holds, the join/leave button is removed and the add-topic text is
		// centred in its place; otherwise the button label follows the current membership.
		if(Storage.checkIfIsVersion1Dot2(this)) {
			btn_join_leave.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
				);
			txt_add_topic.setLayoutParams(params);

		} 	
		else {
			if(!is_member) {
				btn_join_leave.setText(getResources().getString(R.string.join_group));
			}
			else btn_join_leave.setText(getResources().getString(R.string.leave_group));
		}
		// Added here, before onRequestSucces calls setAdapter, because older ListView versions
		// accept header views only when they are added before an adapter is set.
		lv_topics.addHeaderView(header);
	}

	@Override
	public void finish() {
		// Every exit through finish sets this shared return mode, whatever happened on this
		// screen.
		Storage.returner = ReturnTypes.REFRESH_ONLY_PREVIOUS_SCREEN_ITEM;
		Intent intent = new Intent();
		// True only when membership was toggled an odd number of times: starting unjoined and
		// joining gives true != false, so true, while joining and then leaving gives false.
		intent.putExtra("is_member_changed",is_member != getIntent().getBooleanExtra("is_member", false));
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
