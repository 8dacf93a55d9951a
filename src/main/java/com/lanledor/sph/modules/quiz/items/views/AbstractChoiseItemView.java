/*
 * Supplies the radio-button layout shared by single-choice question views: addRadioGroup adds a
 * vertical group to the question layout, and createOption styles each radio button. Index-based
 * helpers read or wire up the views held in valueViews. They assume a subclass has filled
 * valueViews with one view per answer.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;
import com.lanledor.view.FRadioButton;

public abstract class AbstractChoiseItemView extends AbstractQuestionItemView {

	RadioGroup group;
	
	
	public AbstractChoiseItemView(Activity activity,String[] answers) {
		
		super(activity,answers);
		
		
	}


	LinearLayout.LayoutParams groupParams;

	public void addRadioGroup(){
		group = new RadioGroup(activity);
		group.setOrientation(LinearLayout.VERTICAL);
		groupParams = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
	
		// The -5 top margin pulls the group five pixels up; the left margin indents it by
		// answerLeftMargin.
		groupParams.setMargins(answerLeftMargin, -5, 0, 0);
		group.setLayoutParams(groupParams);
		questionLayout.addView(group);
	}

	

	public RadioButton createOption(String answer) {
		RadioButton button = new FRadioButton(activity);
		button.setButtonDrawable(R.drawable.radio_button);
		button.setText(answer);
		button.setTextAppearance(activity, optionStyle);
		
		// A weight of 0 keeps each button at its own height, and the vertical margins space the
		// options apart.
		RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT, 0);
		btnParams.setMargins(0, optionsTopBottomPadding, 0,
				optionsTopBottomPadding);
		button.setPadding(checkBoxAndRadioLeft, 0, 0, 0);
		button.setLayoutParams(btnParams);
		return button;
	}

	public boolean isButtonChecked(int i) {
		// Throws an Error rather than returning false when the slot at i holds another kind of
		// view, so callers must only ask about radio slots.
		if (!(valueViews[i] instanceof RadioButton))
			throw new Error("NOT A BUTTON>ABSTRACT_CHOICE_ITEM line 47");
		else
			return ((RadioButton)valueViews[i]).isChecked();
	}
	
	public String getEditTextValue(int i){
		if(!(valueViews[i] instanceof EditText))
			throw new Error("NOT AN EDIT TEXT>ABSTRACT_CHOICE_ITEM line 58");
		else
		return ((EditText)valueViews[i]).getText().toString();
	}
	
	public CoumpoundBtnNodeViewLinker getCoumpoundViewLinker(int i,CompoundButton.OnCheckedChangeListener listener){
		
		RadioButton radioBtn = ((RadioButton)valueViews[i]);
		radioBtn.setOnCheckedChangeListener(listener);
		
		return new CoumpoundBtnNodeViewLinker(radioBtn,questionLayout);
	}
	
	public void setViewOnCheckedChangedListener(OnCompoundbtnCheckedChangeListener listener,int i){
		// Indices at or beyond answers.length are ignored silently instead of throwing.
		if(i<answers.length)
			((RadioButton)valueViews[i]).setOnCheckedChangeListener(listener);
	}

	public RadioButton getRadioButton(int i) {
		return (RadioButton) valueViews[i];
	}

}
