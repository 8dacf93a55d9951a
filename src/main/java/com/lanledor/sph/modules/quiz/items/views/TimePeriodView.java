/*
 * Builds a time-period question as one horizontal row: a numeric single-line input followed by the
 * superclass's custom spinner. The input is stored at index 1 of valueViews, where the watcher and
 * linker methods read it. getEditTextWatcher attaches a new watcher to the input. getNodeLinker
 * then creates a linker for the input and adds it to the watcher it is given, so a watcher must be
 * obtained first.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.listners.EditTextWatcher;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.QQRangeToNodeLinker;

public class TimePeriodView extends RangeItemView {
	private EditText edtValues;
	private LinearLayout lay_option;
	private LinearLayout.LayoutParams optionLayParams;
	LinearLayout.LayoutParams typesSpinnerLayParams;

	public TimePeriodView(Activity activity, String[] answers, String[] items) {
		super(activity, answers, items);
	}

	@Override
	public TextView getInputThatCanContainADoneAction(){
		return edtValues;
	}
	
	@Override
	protected void buildQuestionView() {
		// Two slots, but only index 1 is set, to the input.
		valueViews = new View[2];

		lay_option = new LinearLayout(activity);
		optionLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		optionLayParams.setMargins(answerLeftMargin, 0, 0, 0);
		lay_option.setOrientation(LinearLayout.HORIZONTAL);
		lay_option.setLayoutParams(optionLayParams);
		lay_option.setMinimumHeight(activity.getResources()
				.getDimensionPixelSize(R.dimen.input_min_height));
		edtValues = createInput();
		LinearLayout.LayoutParams edtValuesLayParams = new LinearLayout.LayoutParams(
				activity.getResources().getDimensionPixelSize(
						R.dimen.quiz_time_edt_width), ViewGroup.LayoutParams.WRAP_CONTENT);

        // A fixed 50-pixel gap separates the input from the spinner.
        edtValuesLayParams.rightMargin = 50;
		edtValues.setMaxLines(1);	
		edtValues.setSingleLine(true);
		edtValues.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtValues.setMaxEms(5);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// Returning "" drops the inserted text and null accepts it. The check uses the existing
		// text length, so with 5 characters a sixth is accepted, and once there are 6, every
		// further edit inserting text is dropped.
		FilterArray[0] = new InputFilter() {

		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		        if(dest.length() >5)

		        {
		            return "";
		        }

		        return null;      
		    }
		};
		edtValues.setFilters(FilterArray);
		edtValues.setLayoutParams(edtValuesLayParams);
		// Clicks and touches both report to answerListener. The touch handler fires on every event
		// and returns false, so the input still takes focus and keeps its usual touch handling.
		edtValues.setOnClickListener(answerListener);
		
		
		edtValues.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (answerListener != null)
					answerListener.onClick(v);
				return false;
			}
		});

		lay_option.addView(edtValues);
		// FILL_PARENT lets the spinner take the width left after the input and its margin.
		lay_option.addView(GetCustomSpinner(
				LinearLayout.LayoutParams.FILL_PARENT));

		questionLayout.addView(lay_option);

		valueViews[1] = edtValues;
	}

	/**
	 * Returns the trimmed text, or an empty string if the input was never built.
	 */
	public String getEdtValues() {
		return edtValues != null ? edtValues.getText().toString().trim() : "";
	}

	/**
	 * Each call adds another watcher to the same input, so repeated calls stack watchers.
	 */
	@Override
	public EditTextWatcher getEditTextWatcher() {
		TextView txtView = ((TextView) valueViews[1]);
		EditTextWatcher textWatcher = new EditTextWatcher(txtView);
		txtView.addTextChangedListener(textWatcher);
		return textWatcher;
	}

	/**
	 * The linker is registered with the given watcher rather than directly on the input.
	 */
	@Override
	public QQRangeToNodeLinker getNodeLinker(EditTextWatcher textWatcher,
			String value) {
		TextView txtView = ((TextView) valueViews[1]);
		QQRangeToNodeLinker linker = new QQRangeToNodeLinker(txtView,
				questionLayout, value);
		textWatcher.addNodeViewLinker(linker);
		return linker;
	}
}
