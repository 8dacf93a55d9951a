/*
 * Handles a time-period question answered on a separate screen: tapping the item's main layout
 * opens TimePeriodDetailedActivity with the question text, and the result callback refreshes the
 * item view with selectedValue. getResult sends that value, or null when none is set. Registering
 * the callback relies on the constructor having received a QuizActivity; for any other activity
 * the field stays null.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lanledor.sph.modules.quiz.items.views.RangeItemView;
import com.lanledor.sph.modules.quiz.items.views.TimePeriod17View;
import com.lanledor.sph.modules.quiz.ui.IResultCallback;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;
import com.lanledor.sph.modules.quiz.ui.TimePeriodDetailedActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class QQTimePeriod17 extends QQRange {

	@Override
	public RangeItemView getItemView() {
		if (itemView == null) {
			itemView = new TimePeriod17View(quizActivity, answers);
		}
		return itemView;

	}

	private String selectedValue= null;

	public QQTimePeriod17(Activity quizActivity) {
		super(quizActivity);
		if(quizActivity instanceof QuizActivity)
			this.quizActivity = (QuizActivity) quizActivity;
	}

	private QuizActivity quizActivity;

	private TimePeriod17View itemView;

	@Override
	public void buildView(ViewGroup parentView) {
		super.buildView(parentView);
		itemView.setMainLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,TimePeriodDetailedActivity.class);
				intent.putExtra("question",question);
				// The callback is registered before startActivityForResult so it is in place when
				// the detail screen returns.
				quizActivity.registerForFirstResultCallback(new IResultCallback() {

					@Override
					public void onResult(Bundle data, int requestCode) {
						itemView.updateUI(selectedValue);

					}

				});
				activity.startActivityForResult(intent, 0);
			}
		});
	}
	@Override
	public String getResult() {
		String s;
		if (shouldNotSendAnswer())
			s = "(null);";
		else {
			s = "question_" + number + " = ";
			// A null selectedValue is sent as "(null);" rather than as an empty answer.
			if(selectedValue == null)
				s+= "(null);";
			else{
				s += selectedValue+";";
			}
		}
		return s;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));
	}
}
