/*
 * Provides the list row that holds the submit button rather than a question: it sends no result,
 * is never required, parses nothing and creates no node linker. The click listener is stored by
 * setSubmitListener and handed to the view in buildView, so it must be set before the view is
 * built.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.items.views.FooterItemView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizFooterListItem extends AbstractQuestion<FooterItemView>
	 implements IListItem{

	public QuizFooterListItem(Activity activity) {
		super(activity);
	}

	private View.OnClickListener submitListener;

	@Override
	public FooterItemView getItemView() {
		if(itemView==null){
			itemView = new FooterItemView(activity, answers);
		}
		return itemView;
	}

	@Override
	public void buildView(ViewGroup parentView) {
		super.buildView(parentView);
		itemView.setSubmitClickListener(submitListener);
	}

	@Override
	public String getResult() {
		// Returning null marks that this row contributes nothing to the submitted answers.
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
	public boolean isRequired() {
		return false;
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {

		return null;
	}

	public void setSubmitListener(
			View.OnClickListener submitListener) {
		this.submitListener = submitListener;
	}
}
