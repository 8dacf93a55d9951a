/*
 * Shows a question as a clickable row holding a single text line that displays the chosen value.
 * The choice itself is made by whatever listener is set on the whole question layout through
 * setMainLayoutClickListener, which then reports it back through updateUI.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimePeriod17View extends RangeItemView {

	private TextView txt_response;

	public TimePeriod17View(Activity activity, String[] answers) {
		// Passes null items, so no item list is given to the range base class.
		super(activity, answers, null);
	}

	@Override
	protected void buildQuestionView() {

		LinearLayout.LayoutParams layParamsTxtValue = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		txt_response = new TextView(activity);
		txt_response.setText("");
		txt_response.setTextAppearance(activity, optionStyle);
		txt_response.setLayoutParams(layParamsTxtValue);

		questionLayout.addView(txt_response);
		questionLayout.setClickable(true);
		valueViews = new View[1];
	}

	public void setMainLayoutClickListener(View.OnClickListener listener) {
		questionLayout.setOnClickListener(listener);
	}

	/**
	 * Null leaves the previous text in place; only a non-null value, including an empty string,
	 * replaces it.
	 */
	public void updateUI(String selectedValue) {
		if (selectedValue != null)
			txt_response.setText(selectedValue);
	}

}
