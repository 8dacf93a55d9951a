/*
 * Lists the updates fetched with GET_UPDATES when the screen is created. On success it stores the
 * list in Storage.updates, adds a top header with a divider and sets an UpdatesAdapter. onResume
 * redraws the rows. When a child screen returns with Storage.returner set to KILL_APPLICATION,
 * this screen closes too, so the close travels back down the stack.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.UpdateDetails;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.UpdatesAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class UpdatesActivity extends SingleRequestSuportActivity<ArrayList<UpdateDetails>> {
	private ListView lv_updates;
	private UpdatesAdapter adapter;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.updates);
		new PageHeader.Builder(this, getString(R.string.page_updates_title)).build();
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_UPDATES, true, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked on every result, whatever the request code, so any child screen can trigger the
		// close.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION))
			finish();
	}

	@Override
	protected void linkUI() {
		lv_updates = (ListView) findViewById(R.id.lv_updates);
	}
	
	@Override
	protected void onRequestSucces(
			ArrayList<UpdateDetails> updates) {
		// A null or empty list leaves the ListView with no header and no adapter, and adapter
		// stays null, which is why onResume checks it.
		if(updates == null || updates.size() == 0) return;
		Storage.updates = updates;
		ListItemUtils.addTopHeaderWithDivider(this, lv_updates);
		adapter = new UpdatesAdapter(this, updates);
		lv_updates.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null) adapter.notifyDataSetChanged();
	}
}
