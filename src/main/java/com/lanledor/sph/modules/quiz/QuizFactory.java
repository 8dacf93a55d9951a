/*
 * Maps a question type string to a new question controller bound to the given activity. Each
 * recognised key builds a fresh instance. 'choice-images' and 'choice-likert' build the same
 * controller class and differ only in the boolean passed to its constructor.
 */
package com.lanledor.sph.modules.quiz;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.controllers.IListItem;
import com.lanledor.sph.modules.quiz.items.controllers.QQChoice;
import com.lanledor.sph.modules.quiz.items.controllers.QQChoiceFreeform;
import com.lanledor.sph.modules.quiz.items.controllers.QQChoiceYesNo;
import com.lanledor.sph.modules.quiz.items.controllers.QQChoiceYesNoComment;
import com.lanledor.sph.modules.quiz.items.controllers.QQChoiceYesNoDontKnow;
import com.lanledor.sph.modules.quiz.items.controllers.QQComment;
import com.lanledor.sph.modules.quiz.items.controllers.QQFaceliftChoiceLikert;
import com.lanledor.sph.modules.quiz.items.controllers.QQMultipleChoice;
import com.lanledor.sph.modules.quiz.items.controllers.QQMultipleChoiceFreeForm;
import com.lanledor.sph.modules.quiz.items.controllers.QQOpen;
import com.lanledor.sph.modules.quiz.items.controllers.QQOpenTextField;
import com.lanledor.sph.modules.quiz.items.controllers.QQRange;
import com.lanledor.sph.modules.quiz.items.controllers.QQRate;
import com.lanledor.sph.modules.quiz.items.controllers.QQSlide;
import com.lanledor.sph.modules.quiz.items.controllers.QQTimePeriod;

public class QuizFactory {
	
	/**
	 * Keys are tested in order with exact, case-sensitive equals. An unrecognised type returns
	 * null, so callers must check the result. A null type throws NullPointerException at the first
	 * equals call.
	 */
	public static IListItem GetItem(String type,Activity activity){
			// For example, 'Choice' or 'choice ' with a trailing space matches no branch and
			// yields null, while 'choice-likert' yields QQFaceliftChoiceLikert(activity, true).
			return type.equals("choice") ?
					new QQChoice(activity) 
			: type.equals("choice-freeform") ?
		   	new  QQChoiceFreeform(activity)
		    : type.equals("choice-multiple") ?
		    new QQMultipleChoice(activity) :
			type.equals("choice-multiple-freeform") ?
		    new QQMultipleChoiceFreeForm(activity) :
	   	    type.equals("range") ?  new QQRange(activity)
		    : type.equals("open") ? new QQOpen(activity) :
		    type.equals("open-textfield") ? new QQOpenTextField(activity) :
		    type.equals("choice-yesno") ? new QQChoiceYesNo(activity) :
			type.equals("choice-yesnocomment") ? new QQChoiceYesNoComment(activity) :
			type.equals("choice-yesnodontknow") ? new QQChoiceYesNoDontKnow(activity) :
		    type.equals("comment") ? new QQComment(activity)
	    	: type.equals("timeperiod") ? new QQTimePeriod(activity) :
	    	type.equals("choice-images") ? new QQFaceliftChoiceLikert(activity,false) :
	    	type.equals("choice-likert") ? new QQFaceliftChoiceLikert(activity,true) :
	    	type.equals("choice-slide") ? new QQSlide(activity) :
	    	type.equals("choice-rate") ? new QQRate(activity) :	
		    null;
	}
}
