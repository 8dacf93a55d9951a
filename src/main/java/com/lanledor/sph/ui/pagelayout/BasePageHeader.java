/*
 * Wires the shared title bar of an activity whose layout is already set: the constructor finds the
 * title and both buttons, optionally lets the title span the full width, sets the title text and
 * shows the suspended banner. Subclasses then configure btn_left and btn_right.
 */
package com.lanledor.sph.ui.pagelayout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.drawable.DrawableManager;

public abstract class BasePageHeader {
	private final RelativeLayout.LayoutParams titleParams;
	protected TextView txt_title;
	protected Button btn_left;
	protected Button btn_right;
	protected DrawableManager drawableManager;

	public BasePageHeader(Activity context, String pageTitle,
			boolean takeEntireWidth) {
		this.drawableManager = DrawableManager.getInstance(context);
		this.txt_title = (TextView) context.findViewById(R.id.txt_title);
		this.btn_left = (Button) context.findViewById(R.id.btn_left);
		this.btn_right = (Button) context.findViewById(R.id.btn_right);

		this.titleParams = (RelativeLayout.LayoutParams) this.txt_title.getLayoutParams();
		if (takeEntireWidth) {
			// An anchor id of 0 removes the LEFT_OF and RIGHT_OF rules, so the title is no longer
			// bounded by the buttons.
			this.titleParams.addRule(RelativeLayout.LEFT_OF, 0);
			this.titleParams.addRule(RelativeLayout.RIGHT_OF, 0);
		}
		if (pageTitle != null) {
			this.txt_title.setText(pageTitle);
		}

		// This class only makes the banner visible; it never hides it.
		if (Storage.suspended) {
			View subscriptionView = context.findViewById(R.id.lay_suspended);
			subscriptionView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideRightButton() {
		this.btn_right.setVisibility(View.INVISIBLE);
	}

	public void setPageTitle(String pageTitle) {
		this.txt_title.setText(pageTitle);
	}

}
