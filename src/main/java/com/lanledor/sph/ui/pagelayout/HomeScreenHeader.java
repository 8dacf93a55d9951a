package com.lanledor.sph.ui.pagelayout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.LoginActivity;
import com.lanledor.sph.ui.SettingsActivity;

/**
 * Header of the home screen (layout screen_header): the page title, a settings button on the left
 * and a logout button on the right. Needs the activity's layout already set, like every
 * BasePageHeader.
 */
public class HomeScreenHeader extends BasePageHeader {

	public HomeScreenHeader(final Activity context, String pageTitle) {
		super(context, pageTitle, false);

		this.btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started for a result, like the home icons, so the home screen checks
				// Storage.returner when settings close.
				context.startActivityForResult(new Intent(context, SettingsActivity.class), 0);
			}
		});

		this.btn_right.setText(R.string.home_page_logout_button_label);
		this.btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As the settings' logout: CLEAR_TOP removes the home above the login screen.
				final Intent logOutIntent = new Intent(context, LoginActivity.class);
				logOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(logOutIntent);
			}
		});
	}

}
