/*
 * Likert choice question with a restyled view. Parsing and view building are inherited from
 * QQChoice. The view is created lazily, optionally with sort ids, and the result uses the value at
 * the view's selected index.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.view.ViewGroup;

import com.lanledor.sph.modules.quiz.items.views.ChoiceLikertFaceliftView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQFaceliftChoiceLikert extends QQChoice {
	/**
	 * This class's own view field, separate from any inherited one. getResult and generateNodeLink
	 * read this one, so getItemView must have created it first.
	 */
	private ChoiceLikertFaceliftView itemView;		
	private boolean showSortId; 
	
	public QQFaceliftChoiceLikert(Activity quizActivity, boolean showSortId) {
		super(quizActivity);
		this.showSortId = showSortId;
    }    

	@Override
	public ChoiceLikertFaceliftView getItemView() {
		if (itemView == null) {
			// Sort ids are passed to the view only when the constructor flag was set; otherwise
			// null is passed.
			if (showSortId)
				itemView = new ChoiceLikertFaceliftView(this.activity, answers, this.image_urls, this.sortid);
			else
				itemView = new ChoiceLikertFaceliftView(this.activity, answers, image_urls, null);
		}
		return itemView;
	}
	
	@Override
	public void buildView(ViewGroup parentView) {		
		super.buildView(parentView);
	}	

	@Override
	public void parseDetails(JSONArray jsonQuestion)  throws JSONException {	
		super.parseDetails(jsonQuestion);
	}

	@Override
	public String getResult() {
		String result;		
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {
			result = "question_" + number + " = ";
			int selectedIndex = itemView.getSelectedItemIndex();
			// A negative index means nothing is selected and yields "(null);". Otherwise, for
			// example, index 2 with values {"a","b","c"} gives "question_N = c;".
			if (selectedIndex < 0) {
				result += "(null);";
			} else {
				result += values[selectedIndex] + ";";
			}
		}
		return result;
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		return itemView.getNodeLinker(value);
	}
}
