/*
 * Handles a time-period question: the user types an amount in a text field and picks a unit from a
 * spinner filled with four localized labels (days, weeks, months, years). The answer string
 * carries both the amount and the unit, and all node linkers share one text watcher taken from the
 * view.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.view.ViewGroup;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.items.views.RangeItemView;
import com.lanledor.sph.modules.quiz.items.views.TimePeriodView;
import com.lanledor.sph.modules.quiz.listners.EditTextWatcher;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public class QQTimePeriod extends QQRange {

	private EditTextWatcher textWatcher;

	public QQTimePeriod(Activity quizActivity) {
		super(quizActivity);
	}
	@Override
	public String getResult() {
		String s;
		if (shouldNotSendAnswer())
			s = "(null);";
		else {
			s = "question_" + number + " = ";
			String edtValues = itemView.getEdtValues();
			// An empty amount sends null; otherwise the unit text goes out with "(s)" removed, so
			// amount 3 with unit "Week(s)" on question 5 gives "question_5 = 3;question_5_unit =
			// Week;".
			if (edtValues.length()>0)
				s += edtValues + ";question_"+number+"_unit = "+itemView.getTextValue().replace("(s)", "")+";";
			else{
				s += "(null);";
			}
		}
		return s;

	}

	private TimePeriodView itemView;

	@Override
	public RangeItemView getItemView() {
		if(itemView == null){
			itemView =new TimePeriodView(activity,answers,items);

		}
		return itemView;

	}
	@Override
	public void buildView(ViewGroup parentView) {
		super.buildView(parentView);
		itemView.setSpinnerClickListener(new OnSpinnerClickListner(itemView));
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));
		items = new String[]{activity.getString(R.string.page_quizbuild_option_days),activity.getString(R.string.page_quizbuild_option_weeks),activity.getString(R.string.page_quizbuild_option_months),activity.getString(R.string.page_quizbuild_option_years)};
	}


	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {

		// The watcher is fetched once and reused, so every linker added here is notified by the
		// same watcher.
		if(textWatcher==null)
			textWatcher = itemView.getEditTextWatcher();
		AbstractNodeViewLinker linker = itemView.getNodeLinker(textWatcher,value);
		textWatcher.addNodeViewLinker(linker);
		return linker;
	}

}
