/*
 * Builds a star rating question whose star count equals the number of values, with whole-star
 * steps. The view exposes the current rating, and it attaches a RatingBarChangeListener that node
 * linkers can be registered on.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.listners.RatingBarChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.RateBarLinker;

public class RateItemView extends AbstractChoiseItemView {
	RatingBar rating;
	LinearLayout.LayoutParams ratingParams;
	private String[] values;
	private View[] valueViews;

	public RateItemView(Activity activity, String[] answers, String[] values) {
		super(activity, answers);
		this.values = values;
	}

	/**
	 * RatingBar returns a float, which is widened here; with a step size of 1 it is always a whole
	 * number such as 3.0.
	 */
	public double getRating() {
		return rating.getRating();
	}

	@Override
	protected void buildQuestionView() {
		ratingParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ratingParams.setMargins(answerLeftMargin, 0, 0, 0);

		LinearLayout lay = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.quiz_controls_rate, null);
		lay.setLayoutParams(ratingParams);
		rating = ((RatingBar) lay.findViewById(R.id.rating));
		// One star per value, so five values give five stars.
		rating.setNumStars(values.length);
		rating.setStepSize(1);

		// Every touch event, not only the first, is reported as an answer click. Returning false
		// lets the RatingBar still consume the touch and change its rating.
		rating.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (answerListener != null)
					answerListener.onClick(v);
				return false;
			}
		});

		questionLayout.addView(lay);

		// The rating bar is the only value view for this item.
		valueViews = new View[1];
		valueViews[0] = rating;
	}

	public void setRatingBarChangeListener(RatingBarChangeListener listener) {
		rating.setOnRatingBarChangeListener(listener);
	}

	/**
	 * RatingBar keeps a single change listener, so this replaces any listener set earlier through
	 * setRatingBarChangeListener.
	 */
	public RateBarLinker getNodeLinker(RatingBarChangeListener listener, int value) {
		rating.setOnRatingBarChangeListener(listener);
		return new RateBarLinker(rating, questionLayout, value);
	}
}
