/*
 * Open-answer question built with OpenItemView's boolean flag set to true. Apart from that flag it
 * parses, links and reports like QQOpen, writing either the trimmed text or "(null);".
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.OpenItemView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQOpenTextField extends AbstractQuestion<OpenItemView> {

	public QQOpenTextField(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public OpenItemView getItemView() {
		if (itemView == null)
			return new OpenItemView(activity, answers, true);
		return itemView;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {		
		// Linking goes through the view held in itemView, so that view must already exist.
		return itemView.getLinker(value);
	}
	
	@Override
	public String getResult () {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {		
			result = "question_" + number + " = ";
			// Whitespace-only input counts as no answer and is reported as "(null);".
			String comment = itemView.getComment().trim();
			if (comment.length() > 0) {
				result += comment + ";";
			} else {
				result += "(null);";
			}
		}
		return result;
	}
}
