/*
 * Shows a radio choice question that also takes a typed free-text answer, with two layouts chosen
 * by whether the extra label is empty. With a label, the radio group, the label and a single-line
 * input are stacked vertically. Without one, a blank radio button is added after the answers and
 * the input is overlaid in a FrameLayout, inset by answerSecondLevel. In both cases the input sits
 * in the last slot of valueViews, and touching it runs answerListener.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.view.FTextView;

public class ChoiceFreeFormView extends AbstractChoiseItemView {

	private String extra;

	public ChoiceFreeFormView(Activity activity, String[] answers, String extra) {
		super(activity, answers);
		this.extra = extra;
	}

	@Override
	public TextView getInputThatCanContainADoneAction() {
		// The last slot holds the EditText in both layouts, so the cast holds after
		// buildQuestionView; before that valueViews is null.
		return (TextView) valueViews[valueViews.length -1];
	}

	@Override
	protected void buildQuestionView() {
		// TextUtils.isEmpty treats null and "" alike, so both pick the layout without the label.
		if (TextUtils.isEmpty(extra)) {
			displayQuestionWithoutExtra();
		} else {
			displayQuestionWithExtra();
		}
	}

	private void displayQuestionWithExtra() {
		LinearLayout layGroup = new LinearLayout(activity);
		layGroup.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layGrouptLayParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layGroup.setLayoutParams(layGrouptLayParams);


		group = new RadioGroup(activity);
		group.setOrientation(RadioGroup.VERTICAL);
		LinearLayout.LayoutParams groupFrameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin of 5 pixels pulls the radio group up.
		groupFrameParams.setMargins(answerLeftMargin, -5, 0, 0);
		group.setLayoutParams(groupFrameParams);
		layGroup.addView(group);

		// One slot for the input; with 3 answers there are 4 slots: radios at 0 to 2 and the input
		// at 3.
		valueViews = new View[answers.length + 1];

		for (int i = 0; i < answers.length; i++) {
			RadioButton button = createOption(answers[i]);
			valueViews[i] = button;

			group.addView(button);
			button.setOnClickListener(answerListener);

		}

		// The label sits between the radios and the input and is not put in valueViews.
		TextView extraTxt = new FTextView(activity);
		extraTxt.setTextAppearance(activity, optionStyle);
		extraTxt.setText(extra);

		layGroup.addView(extraTxt);

		FrameLayout layEdit = new FrameLayout(activity);

		LinearLayout.LayoutParams layEditLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layEditLayParams.leftMargin = 0;
		layEditLayParams.gravity = Gravity.BOTTOM;

		layEdit.setLayoutParams(layEditLayParams);

		EditText freeFormOption = createInput();

		FrameLayout.LayoutParams freeFormOptionLayParams = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		freeFormOptionLayParams.leftMargin = (int) activity
				.getResources().getDimension(  R.dimen.quiz_radio_box_padding_left);
		freeFormOption.setMaxLines(1);
		freeFormOption.setSingleLine(true);
		freeFormOption.setLayoutParams(freeFormOptionLayParams);
		// This listener fires on every touch event, not only on touch-down as in
		// addCommentControl, and it does not check answerListener for null.
		freeFormOption.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				answerListener.onClick(v);
				return false;
			}
		});

		valueViews[valueViews.length -1]=freeFormOption;
		layEdit.addView(valueViews[valueViews.length -1]);
		layGroup.addView(layEdit);
		questionLayout.addView(layGroup);
	}

	private void displayQuestionWithoutExtra() {
		FrameLayout layGroup = new FrameLayout(activity);
		LinearLayout.LayoutParams layGrouptLayParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layGroup.setLayoutParams(layGrouptLayParams);

		group = new RadioGroup(activity);
		group.setOrientation(RadioGroup.VERTICAL);
		FrameLayout.LayoutParams groupFrameParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		groupFrameParams.setMargins(answerLeftMargin, -5, 0, 0);
		group.setLayoutParams(groupFrameParams);
		layGroup.addView(group);

		// Two extra slots: with 3 answers there are 5, radios at 0 to 2, the blank radio at 3 and
		// the input at 4.
		valueViews = new View[answers.length + 2];

		for (int i = 0; i < answers.length; i++) {
			RadioButton button = createOption(answers[i]);
			valueViews[i] = button;

			group.addView(button);
			button.setOnClickListener(answerListener);

		}

		{
			// The unlabeled radio is in the same group, so choosing it clears the other answers;
			// the input is drawn beside it.
			RadioButton button = createOption("");
			button.setOnClickListener(answerListener);
			valueViews[answers.length] = button;
			group.addView(button);
		}

		FrameLayout layEdit = new FrameLayout(activity);

		FrameLayout.LayoutParams layEditLayParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The FrameLayout lets this box overlap the radio group; bottom gravity and the
		// second-level left margin place the input next to the last, blank radio.
		layEditLayParams.leftMargin = this.answerSecondLevel;
		layEditLayParams.gravity = Gravity.BOTTOM;

		layEdit.setLayoutParams(layEditLayParams);

		EditText freeFormOption = createInput();

		FrameLayout.LayoutParams freeFormOptionLayParams = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		freeFormOptionLayParams.leftMargin = (int) activity.getResources().getDimension(  R.dimen.quiz_radio_box_padding_left);
		freeFormOption.setMaxLines(1);
		freeFormOption.setSingleLine(true);
		freeFormOption.setLayoutParams(freeFormOptionLayParams);
		freeFormOption.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				answerListener.onClick(v);
				return false;
			}
		});

		valueViews[valueViews.length -1] = freeFormOption;
		layEdit.addView(valueViews[valueViews.length -1]);

		layGroup.addView(layEdit);
		questionLayout.addView(layGroup);
	}


}
