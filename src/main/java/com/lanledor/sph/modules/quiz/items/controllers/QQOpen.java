/*
 * Open-answer question. It builds an OpenItemView with the boolean flag false, reports the trimmed
 * text typed into it, and hands condition links to the view.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.OpenItemView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQOpen extends AbstractQuestion<OpenItemView>{

	public QQOpen(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public OpenItemView getItemView() {
		if (itemView == null)
			return new OpenItemView(activity, answers, false);
		return itemView;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {		
		return itemView.getLinker(value);
	}
	
	@Override
	public String getResult () {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {		
			// Whitespace-only input counts as empty and gives "question_N = (null);". Other text
			// is trimmed, so " hi " gives "question_N = hi;".
			String comment = itemView.getComment().trim();
			if (comment.length() > 0) {
				result = "question_" + number + " = " + comment + ";";
			} else {
				result = "question_" + number + " = (null);";
			}
		}
		return result;
	}
}
