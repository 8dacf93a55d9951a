/*
 * Shows a plain single-choice question: one radio button per answer, in order, with valueViews the
 * same length as answers and each button wired to answerListener. sortid is only stored here;
 * ChoiceLikertFaceliftView uses it for row prefixes.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

public class ChoiceItemView extends AbstractChoiseItemView {
	protected int [] sortid;

	public ChoiceItemView(Activity activity, String[] answers, int[] sortid) {
		super(activity, answers);
		this.sortid = sortid;
	}

	@Override
	protected void buildQuestionView() {
			this.addRadioGroup();

			valueViews = new View[answers.length];

			for (int i = 0; i < answers.length; i++) {
				RadioButton button = this.createOption(answers[i]);
				valueViews[i] = button;
				group.addView(button);
				button.setOnClickListener(answerListener);
			}
		}

	public void displayMsg(String msg){

	}
}
