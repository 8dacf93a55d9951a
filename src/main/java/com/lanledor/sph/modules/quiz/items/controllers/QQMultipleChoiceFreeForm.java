/*
 * Multiple-choice question with an extra free-form option. Options are parsed as in
 * QQMultipleChoice. The view adds an item beyond the parsed answers, and a checked extra item is
 * reported as "_more1" with the typed text.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.items.views.MultipleChoiceFreeFormView;
import com.lanledor.sph.modules.quiz.items.views.MultipleChoiceView;

import org.json.JSONArray;
import org.json.JSONException;

public class QQMultipleChoiceFreeForm extends QQMultipleChoice {
	/**
	 * This class's own view field, separate from the inherited one. getResult reads this one, so
	 * getItemView must have created it first.
	 */
	private MultipleChoiceFreeFormView itemView;
	
	public QQMultipleChoiceFreeForm(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion)  throws JSONException {	
		super.parseDetails(jsonQuestion);
	}
	
	@Override
	public MultipleChoiceView getItemView() {
		if (itemView == null) {
			itemView = new MultipleChoiceFreeFormView(activity, answers, extra);
		}    	
		return itemView;
	}
	
	@Override 
	public String getResult() {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {
			result = "";
			for (int i = 0; i < itemView.getNrItems(); i++) {
				if (itemView.isCheckBoxChecked(i)) {
					result += "question_" + number;
					// Indexes below the answer count are regular options, and any later checked
					// item is the free-form entry. For example, with 3 answers, a checked item 3
					// writes "question_N_more1 = text;".
					if (i < answers.length) {
						result += "_multiple_" + i + " = " + values[i] + ";";
					} else {
						result += "_more1 = " + itemView.getFreeFormAnswer() + ";";
					}
				}
			}
			if (result.trim().length() == 0)
				result += "question_" + number + " = (null);"; 
	
		}
		return result;
	}

	@Override
	public void parseChecksFields(QuizController quizController) {
		// The checks tree is built only when requiredif is present; otherwise checksTree is left
		// as it was.
		if (requiredif != null) {
			checksTree = GenerateTree(requiredif, null, quizController);
		}
	}
}
