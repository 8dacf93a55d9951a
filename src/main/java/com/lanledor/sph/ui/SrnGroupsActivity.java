/*
 * Lists the community groups for a registered user and opens a group's topics when it is tapped.
 * Unregistered users are sent to JoinSrnActivity instead. GET_SRN_GROUPS delivers the list to
 * onRequestSucces, which keeps it for item clicks. The list is fetched again when a returning
 * child screen reports a membership change through Storage.returner and the "is_member_changed"
 * extra.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.SrnGroup;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.SrnGroupsAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class SrnGroupsActivity extends SingleRequestSuportActivity<ArrayList<SrnGroup>> {
	public static final String URL_TO_LOAD = "urlToLoad";
	private ListView lv_groups;
	private ArrayList<SrnGroup> groups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An unregistered user never gets this screen's layout or data request; the activity
		// closes right after starting the join screen.
		if (Storage.userIsSRNRegistered == false) {
			Intent intent = new Intent(SrnGroupsActivity.this, JoinSrnActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.community);

			String title = getPageTitle(R.string.community_title);
			new PageHeader.Builder(this, title).build();

			ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_SRN_GROUPS, true, null);

		}
	}

	@Override
	protected void linkUI() {
		lv_groups = (ListView) findViewById(R.id.lv_groups);

		findViewById(R.id.btn_text_test).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SrnGroupsActivity.this, TestTextActivity.class));
			}
		});
	}

	@Override
	protected void setListeners() {
		lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SrnGroupsActivity.this, SrnTopicsActivity.class);
				// groups is the list from onRequestSucces and backs the adapter item for item, so
				// position indexes it directly.
				SrnGroup group = groups.get(position);
				intent.putExtra("group_id", group.group_id);
				intent.putExtra("page_title", group.title);
				intent.putExtra("is_member", group.is_member);
				// The child's return comes back through onActivityResult below with request code
				// 1.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The flag is not reset here, so it stays set for any parent screen that also checks it.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
		if (Storage.returner == ReturnTypes.REFRESH_ONLY_PREVIOUS_SCREEN_ITEM) {
			// The flag is reset first so it is handled only once; the groups are reloaded only
			// when the child reports that membership changed.
			Storage.returner = ReturnTypes.RETURN_NORMAL;
			boolean is_member_needs_sync = data.getBooleanExtra("is_member_changed", false);
			if (is_member_needs_sync) {
				ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_SRN_GROUPS, true, null);
			}
		}
	}

	@Override
	protected void onRequestSucces(ArrayList<SrnGroup> groups) {
		// Kept for onItemClick, which maps a tapped position back to its group.
		this.groups = groups;
		lv_groups.setAdapter(new SrnGroupsAdapter(this, groups));
	}

}
