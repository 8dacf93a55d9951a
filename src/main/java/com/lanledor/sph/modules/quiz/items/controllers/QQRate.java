/*
 * Rating question. Options are parsed into parallel arrays, and the rating view is built from
 * answers and values. The result maps the whole-star rating to the value at rating minus one. All
 * condition links share a single rating-bar listener.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.widget.RatingBar;

import com.lanledor.sph.modules.quiz.items.views.RateItemView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.modules.quiz.listners.RatingBarChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.service.objects.StageContentListItem;

import org.json.JSONArray;
import org.json.JSONException;

public class QQRate extends ChoiceAbstractQuestion<RateItemView> {

	RatingBar rating;

	public QQRate(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public RateItemView getItemView() {
		if (itemView == null)
			itemView = new RateItemView(activity, answers, values);
		return itemView;
	}
	
	@Override 
	public String getResult() {
		int index;
		String result;
		
		if (shouldNotSendAnswer()) {
			result = "(null);"; 
		} else {
			// The rating is truncated to an int before subtracting. For example, 3.0 stars gives
			// index 2 and values[2]; zero stars gives -1 and "(null);".
			index = (int) itemView.getRating() - 1;
			result = "question_" + number + " = ";
			if (index < 0)
				result += "(null);";
			else
				result += values[index] + ";";
		}		
		return result;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));
		// Options use the same fields as in multiple choice, but there is no sortid and no
		// sorting.
		JSONArray options = jsonQuestion.getJSONArray(1);
		answers = new String[options.length()]; 
		values = new String[options.length()];
		ids = new int[options.length()];
		image_urls = new String[options.length()];
		for (int j = 0; j < options.length(); j++) {
			answers[j] = options.getJSONObject(j).getString("text");
			values[j] = options.getJSONObject(j).getString("value");
			ids[j] = options.getJSONObject(j).getInt("id");
			image_urls[j] = StageContentListItem.BASE_URL + options.getJSONObject(j).getString("image_url");
		}
	}
	

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		AbstractNodeViewLinker nodeLinker = null;
		RatingBarChangeListener tempCheckedChangeListner;
		// All linkers go on one listener in slot 0, since the item has a single rating bar.
		if (listnersList == null)
			listnersList = new INodeViewLinkListener[1];
		
		if (listnersList[0] == null)
			listnersList[0] = new RatingBarChangeListener();

		tempCheckedChangeListner = (RatingBarChangeListener) listnersList[0];
		// The value must parse as an integer. Integer.valueOf throws before any linker is made, so
		// a non-numeric value returns null and adds nothing.
		try {
			nodeLinker = itemView.getNodeLinker(tempCheckedChangeListner, Integer.valueOf(value));
			tempCheckedChangeListner.addNodeViewLinker(nodeLinker);
		} catch (NumberFormatException e) {
			nodeLinker = null;
		}
		return nodeLinker; 
	}

}
