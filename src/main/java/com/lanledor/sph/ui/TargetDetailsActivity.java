/*
 * Displays one target passed in the launching intent under TARGET_DESCRIPTION. The page header
 * shows its index display name, and the body shows its status message, title, progress and a drop
 * image. The drop image is not worked out here; it comes from dropColorRes, which TargetsActivity
 * fills from each target's colour before building its list. linkUI binds the views, and
 * setDrawables gives the content block the cell background.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.TargetDescription;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class TargetDetailsActivity extends BaseActivity {
	public static final String TARGET_DESCRIPTION = "target_description";
	TextView txt_target;
	TextView txt_status_message;
	ProgressBar progress;
	ImageView img_drop;
	private TargetDescription targetDescription;
	private ViewGroup lay_content;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.target_details);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(TARGET_DESCRIPTION)) {
			targetDescription = (TargetDescription) extras.get(TARGET_DESCRIPTION);
		}
		// The extra must be present: without it targetDescription stays null, and every line below
		// reads from it.
		new PageHeader.Builder(this, targetDescription.index_display_name)
		.build();
		txt_status_message.setText(targetDescription.status_message);
		txt_target.setText(targetDescription.target_title);
		progress.setProgress(targetDescription.target_progress);
		img_drop.setBackgroundResource(targetDescription.dropColorRes);
	}

	@Override
	protected void linkUI() {
		txt_target = (TextView)findViewById(R.id.txt_target);
		txt_status_message = (TextView)findViewById(R.id.txt_status_message);
		progress = (ProgressBar)findViewById(R.id.progress);
		img_drop = (ImageView)findViewById(R.id.img_drop);
		lay_content = (ViewGroup)findViewById(R.id.lay_content);
	}
	
	@Override
	protected void setDrawables() {
		super.setDrawables();
		drawableManager.setViewBackground(lay_content, EDrawableFactory.CELL);
	}
}
