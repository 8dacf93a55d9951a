/*
 * A comment-only item that is never required and offers no condition links. When sending is
 * allowed its result is always "question_N = (null);", otherwise "(null);". Nothing read from the
 * view goes into the result.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.CommentView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQComment extends AbstractQuestion<CommentView> {
	
	public QQComment(Activity quizActivity) {
		super(quizActivity);
	}	
	
	@Override
	public boolean isRequired() {
		return false;
	}
	
	@Override
	public CommentView getItemView() {
		if (itemView == null) {
			return new CommentView(activity, answers);
		}    	
		return itemView;
	}
	
	@Override 
	public String getResult() {
		if (shouldNotSendAnswer())
			return "(null);";
		return "question_" + number + " = (null);";
	}
	
	@Override
	public void parseDetails(JSONArray jsonQuestion)  throws JSONException {	
		ParseQuestion(jsonQuestion.getJSONObject(0));
	}

	/**
	 * No value can be linked to this item, so conditions that refer to it get null.
	 */
	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		return null;
	}

}
