/*
 * Requests GET_TARGETS when created. On success it turns each target's colour into a drop image
 * resource through Storage.getDropImage, then hands the list to a TargetsAdapter placed under an
 * empty header. A null or empty target list leaves the ListView with no header and no adapter.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.models.Targets;
import com.lanledor.sph.service.objects.TargetDescription;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.TargetsAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class TargetsActivity extends SingleRequestSuportActivity<Targets> {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.targets);
		new PageHeader.Builder(this,
				getPageTitle(R.string.page_target_title))
		.hideHomeButton()
		.build();
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_TARGETS, true, null);
	}

	@Override
	protected void onRequestSucces(Targets targets) {
		ArrayList<TargetDescription> targetList = targets.getTargets();
		if(targetList == null || targetList.size() == 0) return;
		for(int i=0;i<targetList.size();i++) {
			// TargetDetailsActivity shows dropColorRes as its drop image, so it depends on this
			// field being filled here.
			targetList.get(i).dropColorRes = Storage.getDropImage(targetList.get(i).target_color);
		}
		ListView targets_list = (ListView) findViewById(R.id.targets_list);
		ListItemUtils.addEmptyHeader(this, targets_list);
		targets_list.setAdapter(
				new TargetsAdapter(this, targetList));

	}

}
