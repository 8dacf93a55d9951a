/*
 * Lists the challenges passed in the CHALLENGES extra, under the PAGE_TITLE extra or a default
 * title. Each row comes from a ChallengeListAdapter. When a child returns with
 * RETURN_WITH_REFRESH, the adapter is rebuilt from the same list.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Challenge;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.ChallengeListAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

public class ChallengesListActivity extends BaseActivity {

	public static final String CHALLENGES = "challenges";
	
	private ArrayList<Challenge> challenges;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenges_list);

		Bundle extras = getIntent().getExtras();
		// The extras must exist and hold the list under CHALLENGES; the cast is unchecked.
		challenges = (ArrayList<Challenge>) extras.get(CHALLENGES);
		String title = extras.getString(PAGE_TITLE);
		if (title == null) {
			title = getString(R.string.challenge_list);
		}
		
		// set title
		new PageHeader.Builder(this, title).build();

		setDetails();
	}

	// set the listview
	private void setDetails() {
		// Builds a new adapter on every call. A refresh reuses the same list object, so it shows
		// only changes made to that list in place.
		ListView challeges_list = (ListView) findViewById(R.id.challeges_list);
		ChallengeListAdapter challengeAdapter = new ChallengeListAdapter(this, challenges);
		challeges_list.setAdapter(challengeAdapter);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
		// The base class has already closed the screen for GO_HOME-type values; this case only
		// redraws the list.
		if (Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH)) {
			setDetails();
		}
	}
}
