/*
 * Extends the yes/no question with a free-text comment. It swaps in a view that has a comment
 * field and appends the trimmed comment to the result as a separate "_freeform" entry.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.ChoiceYesNoCommentView;
import com.lanledor.sph.modules.quiz.items.views.ChoiceYesNoView;

import org.json.JSONArray;
import org.json.JSONException;

public class QQChoiceYesNoComment extends QQChoiceYesNo {
	
	public QQChoiceYesNoComment(Activity quizActivity) {
		super(quizActivity);
	}    

	@Override
	public ChoiceYesNoView getItemView() {
		if (itemView == null)
			itemView = new ChoiceYesNoCommentView(activity, answers);
		return itemView;
	}

	@Override 
	public String getResult() {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {
			result = "question_" + number + " = ";
			// The two checks are independent and the answer is appended without its own semicolon.
			// The final ";" after the optional comment closes the string. For example, "yes" with
			// comment "ok" in question 3 gives "question_3 = yes;question_3_freeform = ok;".
			if (itemView.isButtonChecked(0))
				result += "yes";
			if (itemView.isButtonChecked(1))
				result += "no";
			if (!(itemView.isButtonChecked(0) ||
				 itemView.isButtonChecked(1)))
				result += "(null);";
			String comment = itemView.getComment().trim(); 
			if (comment.length() != 0)
				result += ";question_" + number + "_freeform = " + comment;
			result+= ";";
		}
        return result;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion)  throws JSONException {	
		ParseQuestion(jsonQuestion.getJSONObject(0));
		
	}

}
