/*
 * Multiple-choice checkbox question. parseDetails reads the question header and an option list,
 * then sorts the options by sortid, and the view is built from the sorted answers. getResult
 * writes one "question_N_multiple_i = value;" entry per checked box. generateNodeLink ties a
 * condition value to the matching checkbox through a per-option listener.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.widget.LinearLayout;

import com.lanledor.sph.modules.quiz.items.views.MultipleChoiceView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class QQMultipleChoice extends AbstractQuestion<MultipleChoiceView> {
	/**
	 * Sort keys read from each option. sortAnswers keeps them in step with answers, values, ids
	 * and image_urls.
	 */
	int[] sortid;
	LinearLayout groupLayout;
	LinearLayout.LayoutParams groupLayParams;

	public QQMultipleChoice(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public MultipleChoiceView getItemView() {
		if (itemView == null) {
			return new MultipleChoiceView(activity, answers);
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
			// Indexes follow the sorted order, so i points into values after sorting. For example,
			// with boxes 0 and 2 checked in question 4 the result is "question_4_multiple_0 =
			// v0;question_4_multiple_2 = v2;".
			for (int i = 0; i < itemView.getNrItems(); i++) {
				if (itemView.isCheckBoxChecked(i))
					result += "question_" + number + "_multiple_" + i + " = " + values[i] + ";"; 
			}
			// If no box is checked the result stays empty, so a single null entry is written
			// instead.
			if (result.trim().length() == 0)
				result += "question_" + number + " = (null);"; 
	
		}
		return result;
	}
	
	@Override
	public void parseDetails(JSONArray jsonQuestion)  throws JSONException {	
		ParseQuestion(jsonQuestion.getJSONObject(0));
		// Element 0 holds the question itself and element 1 the options. Each option must have
		// text, value, id, image_url and sortid, or the getter throws JSONException.
		JSONArray options = jsonQuestion.getJSONArray(1);
		answers = new String[options.length()]; 
		values = new String[options.length()];
		ids = new int[options.length()];
		image_urls = new String[options.length()]; 
		sortid = new int[options.length()];
		for(int j=0; j<options.length(); j++) {
			answers[j] = options.getJSONObject(j).getString("text");
			values[j] = options.getJSONObject(j).getString("value");
			ids[j] = options.getJSONObject(j).getInt("id");
			// The option's image path is prefixed with the base URL.
			image_urls[j] = StageContentListItem.BASE_URL + options.getJSONObject(j).getString("image_url");
			sortid[j] = options.getJSONObject(j).getInt("sortid");
		}	
		if (sortid!=null) 
			sortAnswers();
	}
	
	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		CoumpoundBtnNodeViewLinker nodeLinker = null;
		int index;
		// Only the first option whose value equals the given string is linked; if none matches,
		// null is returned. The listener array is sized by the answer count, and each option's
		// listener is created once and then reused.
		for (index = 0; index < answers.length; index++) {
			if (!values[index].equals(value))
				continue;
			
			if (listnersList == null)
				listnersList = new INodeViewLinkListener[answers.length];
			
			if (listnersList[index] == null)
				listnersList[index] = new OnCompoundbtnCheckedChangeListener(); 
			
			nodeLinker = itemView.getNodeLinker((OnCompoundbtnCheckedChangeListener) listnersList[index], value, index);
			listnersList[index].addNodeViewLinker(nodeLinker);

			break;
		}
		return nodeLinker;
	}
	
	/** Bubble-sorts the option arrays together by their sortid. */
	protected void sortAnswers() {
		boolean _sorted = false;
        // Passes repeat until one makes no swap. Every swap is applied to all five arrays so that
        // each index still describes one option. For example, sortid {3,1,2} becomes {1,2,3} after
        // one swapping pass and one confirming pass.
        while (!_sorted) {
            _sorted = true;
            for (int i = 0; i < sortid.length - 1; i++) {
                if (sortid[i] > sortid[i + 1]) {
                    _sorted = false;
                    Utils.swap(sortid, i, i + 1);
                    Utils.swap(answers, i, i + 1);
                    Utils.swap(image_urls, i, i + 1);
                    Utils.swap(values, i, i + 1);
                    Utils.swap(ids, i, i + 1);
                }
            }
        }
	}
}
