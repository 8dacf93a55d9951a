/*
 * Configures the title bar of the current activity through a builder: by default the left button
 * reads back and finishes the activity, and the right button returns to HomeActivity; either can
 * be hidden. build keeps no reference to the header, so its effect lives only in the views and
 * their listeners.
 */
package com.lanledor.sph.ui.pagelayout;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.HomeActivity;

public class PageHeader extends BasePageHeader {

	private PageHeader(Builder builder) {
		super(builder.context, builder.pageTitleText, false);
		if (builder.showBackButton) {
			// A null or empty custom text falls back to the back string.
			if (TextUtils.isEmpty(builder.leftButtonText)) {
				this.btn_left.setText(builder.context.getString(R.string.back));
			} else {
				this.btn_left.setText(builder.leftButtonText);
			}
			this.btn_left.setBackgroundResource(R.drawable.btn_back);
			this.btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.context.finish();
				}
			});
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			this.btn_left.setVisibility(View.INVISIBLE);
		}

		if (builder.showHomeButton) {
			this.btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(builder.context,
							HomeActivity.class);
					// CLEAR_TOP closes the activities above an existing HomeActivity in the task
					// rather than stacking a new one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					builder.context.startActivity(intent);
				}
			});
		} else {
			this.hideRightButton();
		}
	}

	public static class Builder {
		private String pageTitleText;
		private Activity context;
		private boolean showBackButton = true;
		private boolean showHomeButton = true;
		private String leftButtonText;

		public Builder(Activity context, String pageTitleText) {
			this.pageTitleText = pageTitleText;
			this.context = context;
		}

		public Builder setPageTitle(String pageTitleText) {
			this.pageTitleText = pageTitleText;
			return this;
		}

		public Builder hideHomeButton() {
			this.showHomeButton = false;
			return this;
		}

		public Builder leftButtonText(String text) {
			this.leftButtonText = text;
			return this;
		}

		public Builder hideBackButton() {
			this.showBackButton = false;
			return this;
		}

		public void build() {
			new PageHeader(this);
		}
	}
}
