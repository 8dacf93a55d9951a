package com.lanledor.sph.modules.quiz.listners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Watches the value field of a question and re-evaluates the linkers of the questions that depend
 * on it whenever its text really changes.
 */
public class EditTextWatcher extends ListNodeViewLinker implements TextWatcher {

	private TextView textView;
	private String lastText;

	public EditTextWatcher(TextView textView) {
		this.textView = textView;
		this.lastText = textView != null ? textView.getText().toString() : null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Setting the same text again does not re-evaluate. Linkers read the text view themselves.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String text = textView != null ? textView.getText().toString() : s.toString();
		if (!text.equals(lastText)) {
			lastText = text;
			notifyLinkers();
		}
	}
}
