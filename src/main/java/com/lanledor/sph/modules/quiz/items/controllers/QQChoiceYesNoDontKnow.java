/*
 * Controls a yes/no/don't-know choice question. getResult names the first checked of three
 * buttons. generateNodeLink maps a condition value to one button and registers a linker on that
 * button's listener, which is shared by all links to that button.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.ChoiceYesNoDontKnowView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQChoiceYesNoDontKnow extends ChoiceAbstractQuestion<ChoiceYesNoDontKnowView> {

	public QQChoiceYesNoDontKnow(Activity quizActivity) {
		super(quizActivity);
	}	

	@Override
	public ChoiceYesNoDontKnowView getItemView() {
		if (itemView == null)
			return new ChoiceYesNoDontKnowView(activity, answers);
		return itemView;
		
	}
	
	@Override 
	public String getResult() {
		String result;
		if (shouldNotSendAnswer()) {
			result = "(null);";
		} else {
			result = "question_" + number + " = ";
			// Buttons are tested in index order 0, 1, 2, so the first checked one decides the
			// value.
			if (itemView.isButtonChecked(0))
				result += "yes;";
			else if (itemView.isButtonChecked(1))
				result += "no;";
			else if (itemView.isButtonChecked(2))
				result += "dontknow;";
			else
				result += "(null);;";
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
		
		// Matching is case-insensitive after trimming. "don't know", with apostrophe and space,
		// maps to index 2, while the result string writes "dontknow". Any other value returns
		// null.
		if (value.toLowerCase().trim().equals("yes"))
			index = 0;
		else if (value.toLowerCase().trim().equals("no"))
			index = 1;
		else if (value.toLowerCase().trim().equals("don't know"))
			index = 2;
		else
			return null;
		
		// The listener array is sized from the view's count of button views and filled lazily. A
		// button's listener is attached to the view only the first time, and each later link adds
		// another linker to it.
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
