/*
 * Shows a title and a description passed as intent extras under a fixed page header. setDrawables
 * gives the content container the CELL background.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class SimpleDescriptionActivity extends BaseActivity {

	private TextView txt_detail_description;

	private TextView txt_detail_title;

	public static final String DISPLAY_NAME = "long_display_name";

	public static final String DESCRIPTION = "description";

	private ViewGroup lay_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_description);
		new PageHeader.Builder(this, getString(R.string.page_plans_description)).build();

		Bundle extras = getIntent().getExtras();
		String displayName = null;
		String description = null;

		// Without extras, both values stay null and are passed to the text views as such.
		if (extras != null) {
			displayName = extras.getString(DISPLAY_NAME);
			description = extras.getString(DESCRIPTION);

		}

		txt_detail_title.setText(displayName);
		txt_detail_description.setText(description);
	}

	@Override
	protected void linkUI() {
		txt_detail_description = (TextView) findViewById(R.id.txt_detail_description);
		txt_detail_title = (TextView) findViewById(R.id.txt_detail_title);
		lay_content = (ViewGroup) findViewById(R.id.lay_content);
	}

	@Override
	protected void setDrawables() {
		super.setDrawables();
		// lay_content is assigned in linkUI, so it must already be linked when this runs.
		drawableManager.setViewBackground(lay_content, EDrawableFactory.CELL);
	}
}
