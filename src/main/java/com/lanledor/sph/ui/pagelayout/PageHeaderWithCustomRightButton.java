/*
 * Configures the title bar with a right button whose listener, text and drawables the caller
 * chooses, plus an optional third button placed left of it. The builder collects settings, with 0
 * meaning unset for each resource id, and build returns the header after the constructor has
 * applied them to the activity's views. Unlike PageHeader, the back button always uses the back
 * string.
 */
package com.lanledor.sph.ui.pagelayout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanledor.mobile.library.R;

public class PageHeaderWithCustomRightButton extends BasePageHeader {

	private PageHeaderWithCustomRightButton(Builder builder) {
		super(builder.context, builder.pageTitleText, false);
		if (builder.showBackButton) {
			this.btn_left.setText(builder.context.getString(R.string.back));
			this.btn_left.setBackgroundResource(R.drawable.btn_back);
			this.btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.context.finish();
				}
			});
		} else {
			this.btn_left.setVisibility(View.INVISIBLE);
		}

		// A null listener leaves whatever listener the button already had.
		if (builder.rightButtonListener != null)
			this.btn_right.setOnClickListener(builder.rightButtonListener);

		// getString throws for an id that is not a string resource; an empty string leaves the
		// button's text and style untouched.
		if (builder.rightButtonTextResId != 0) {
			String txt = builder.context.getString(builder.rightButtonTextResId);
			if (!txt.equals("")) {
				btn_right.setTextAppearance(builder.context, R.style.navBtnStyle);
				btn_right.setText(txt);
			}
		}

		// The drawable-right option wins over the background: the background is cleared so only
		// the icon right of the text shows. With neither set the button is hidden, even if text or
		// a listener were given.
		if (builder.rightButtonDrawableRight != 0) {
			this.btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					builder.rightButtonDrawableRight, 0);
			this.btn_right.setBackgroundResource(0);
		} else if (builder.rightButtonDrawable != 0) {
			this.btn_right.setBackgroundResource(builder.rightButtonDrawable);
		} else {
			this.hideRightButton();
		}

		if (builder.thirdButtonDrawable != 0) {
			// get a reference to the already created main layout

			ViewGroup mainLayout = (ViewGroup) builder.context
					.findViewById(R.id.lay_page_title);
			// Inflated with no parent, so the layout root's own params are dropped and replaced
			// below.
			Button button = (Button) builder.context.getLayoutInflater()
					.inflate(R.layout.lay_third_menu_button, null);
			button.setBackgroundResource(builder.thirdButtonDrawable);

			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) this.txt_title
					.getLayoutParams();
			// The title stops left of R.id.btn_third, so the inflated button must carry that id
			// for this rule to take effect.
			titleParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_third);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placed left of the right button, which stays in the layout even when hidden because
			// hiding uses INVISIBLE.
			params.addRule(RelativeLayout.LEFT_OF, R.id.btn_right);
			// The margin is 5 raw pixels, not dp.
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params.rightMargin = 5;

			mainLayout.addView(button, params);
		}

	}

	public static class Builder {
		private Activity context;
		private String pageTitleText;
		private View.OnClickListener rightButtonListener;
		private boolean showBackButton = true;
		private int rightButtonDrawableRight;
		private int rightButtonDrawable;
		private int thirdButtonDrawable;
		private int rightButtonTextResId;

		public Builder(Activity context, String pageTitleText,
				View.OnClickListener rightButtonListener) {
			this.pageTitleText = pageTitleText;
			this.context = context;
			this.rightButtonListener = rightButtonListener;
			this.thirdButtonDrawable = 0;
		}

		public Builder setThirdButtonDrawable(int drawable) {
			this.thirdButtonDrawable = drawable;
			return this;
		}

		public Builder setPageTitle(String pageTitleText) {
			this.pageTitleText = pageTitleText;
			return this;
		}

		public Builder setRighButtonListener(View.OnClickListener listener) {
			this.rightButtonListener = listener;
			return this;
		}

		public Builder setRightButtonDrawableRight(int drawableId) {
			this.rightButtonDrawableRight = drawableId;
			return this;
		}

		public Builder setRightButtonBackground(int drawableId) {
			this.rightButtonDrawable = drawableId;
			return this;
		}

		public Builder setRightButtonText(int resId) {
			this.rightButtonTextResId = resId;
			return this;
		}

		public Builder hideBackButton() {
			this.showBackButton = false;
			return this;
		}

		public PageHeaderWithCustomRightButton build() {
			return new PageHeaderWithCustomRightButton(this);
		}
	}

}
