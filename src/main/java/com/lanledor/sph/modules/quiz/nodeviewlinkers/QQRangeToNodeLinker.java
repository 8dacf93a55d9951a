package com.lanledor.sph.modules.quiz.nodeviewlinkers;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * QQRangeToNodeLinker for range values by time period , eg: 1..17, 1-5 hours
 */
public class QQRangeToNodeLinker extends AbstractNodeViewLinker {

	TextView textView;
	String value;

	public QQRangeToNodeLinker(TextView textView, LinearLayout mainLayout,
			String value) {
		this.textView = textView;
		this.mainLayout = mainLayout;
		this.value = value;
	}

	/**
	 *Return if a the text control contains the selected response
	 */
	@Override
	public boolean Evaluate() {
		// Needs an exact, case-sensitive text match with value; a hidden layout or a null text
		// view always gives false.
		return (mainLayout.getVisibility() == LinearLayout.VISIBLE)
				&& textView != null
				&& textView.getText().toString().equals(value);
	}
}
