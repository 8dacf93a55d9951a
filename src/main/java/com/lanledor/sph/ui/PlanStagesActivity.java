/*
 * Shows the plan stages held in Storage.planStages in a list, passing the current stage number
 * from the intent to PlanStagesAdapter. The page title is Storage.stages with its first letter
 * capitalized, or a string resource when that yields null.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.PlanStage;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.PlanStagesAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.Utils;

import java.util.ArrayList;

public class PlanStagesActivity extends BaseActivity {

	ArrayList<PlanStage> stages;
	private int currentStage;

	ListView stages_list;

	public static final String CURRENT_STAGE = "real_stage";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_stages);

		String stagesTitle = Utils.capitalizeFirstLetter(Storage.stages);
		// When capitalizing yields null, the default stages title is used.
		if (stagesTitle == null) {
			stagesTitle = getString(R.string.page_plans_stages);
		}
		new PageHeader.Builder(this, stagesTitle).build();

		Bundle extras = getIntent().getExtras();
		// currentStage stays 0 when the extra is missing; this key reads "real_stage", not
		// "current_stage".
		if (extras != null && extras.containsKey(CURRENT_STAGE)) {
			currentStage = extras.getInt(CURRENT_STAGE);
		}
		stages = Storage.planStages;
		// With no stages, no header, footer or adapter is added, so the list stays blank.
		if (stages != null && stages.size() > 0) {
			ListItemUtils.addTopHeaderWithDivider(this, stages_list);
			ListItemUtils.addEmptyFooter(this, stages_list);
			final PlanStagesAdapter adapter = new PlanStagesAdapter(this, stages, currentStage);
			stages_list.setAdapter(adapter);
		}
	}

	@Override
	protected void linkUI() {
		stages_list = (ListView) findViewById(R.id.stages_list);
	}

}
