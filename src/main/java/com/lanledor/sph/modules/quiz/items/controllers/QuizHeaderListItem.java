/*
 * Provides the list row that shows the page title above a page's questions; it plugs into the list
 * like a question, but it sends no result, is never required, parses nothing and makes no node
 * linker.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.items.views.HeaderItemView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizHeaderListItem extends AbstractQuestion<HeaderItemView>
	implements IListItem{

	public String pageTitle;
	@Override
	public boolean isRequired() {
		return false;
	}

	public QuizHeaderListItem(String pageTitle, Activity activity) {
		super(activity);
		this.pageTitle = pageTitle;
	}

	@Override
	public HeaderItemView getItemView() {
		// While itemView is unset, each call builds a new header view from the title passed to the
		// constructor without storing it.
		if(itemView==null){
			return new HeaderItemView(activity, answers, pageTitle);
		}
		return itemView;
	}

	@Override
	public String getResult() {
		return null;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion)
			throws JSONException {

	}

	@Override
	public void parseChecksFields(QuizController quizController) {
		return;
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		return null;
	}

}
