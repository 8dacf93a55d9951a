/*
 * Controls a yes/no choice question. getItemView lazily builds a two-button view from the parsed
 * answers. getResult turns the checked button into a "question_N = yes;" style string.
 * generateNodeLink ties a condition value to one of the buttons. getResult and generateNodeLink
 * read itemView directly, so getItemView must have run first.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.ChoiceYesNoView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQChoiceYesNo extends ChoiceAbstractQuestion<ChoiceYesNoView> {
	/**
	 * Shared with the comment subclass, which fills it with its own view type instead.
	 */
	protected ChoiceYesNoView itemView;
		
	public QQChoiceYesNo(Activity quizActivity) {
		super(quizActivity);
	}    

	@Override
	public ChoiceYesNoView getItemView() {
		if (itemView == null)
			itemView = new ChoiceYesNoView(activity, answers, 2);
		return itemView;
	}
	
	@Override 
	public String getResult() {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {
			result = "question_" + number + " = ";
			// Yes is tested before no, so if both report checked the result is "yes;".
			if (itemView.isYesChecked()) {
				result += "yes;";
			} else if (itemView.isNoChecked()) {
				result += "no;";
			} else {
				result += "(null);";
			}
		}
        return result;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion)  throws JSONException {	
		ParseQuestion(jsonQuestion.getJSONObject(0));
		
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		OnCompoundbtnCheckedChangeListener tempCheckedChangeListner;
		CoumpoundBtnNodeViewLinker nodeLinker;
		int index;
		
		// Only "yes" or "no", compared case-insensitively after trimming, map to button 0 or 1.
		// Any other value yields no linker.
		if (value.toLowerCase().trim().equals("yes"))
			index = 0;
		else if (value.toLowerCase().trim().equals("no"))
			index = 1;
		else
			return null;		
		
		// The listener for a button is created and attached to the view only the first time that
		// button is linked. Later links reuse it and just add another linker. For example, linking
		// "yes" twice gives one listener holding two linkers.
		if (listnersList == null)
			 listnersList = new INodeViewLinkListener[itemView.getNrViews()];
		if (listnersList[index] == null) {
			listnersList[index] = new OnCompoundbtnCheckedChangeListener();
			itemView.setViewOnCheckedChangedListener((OnCompoundbtnCheckedChangeListener) listnersList[index], index);
		}
		tempCheckedChangeListner = (OnCompoundbtnCheckedChangeListener) listnersList[index];
		
		nodeLinker = new CoumpoundBtnNodeViewLinker(itemView.getRadioButton(index), itemView.getMainLayout());
		tempCheckedChangeListner.addNodeViewLinker(nodeLinker);
		
		return nodeLinker;
	}

}
