/*
 * Builds a slider question: a SeekBar above a row of tick points, one per answer, with a spacer
 * between each pair of points. The first and last labelled points use left and right layouts, and
 * the middle ones use a centre layout; an empty answer gets an unlabelled point. Callers read or
 * set the progress and can switch the maximum to the row's pixel width. They can also measure each
 * tick's left offset up to the root view, which puts progress and tick positions in the same
 * units.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.SlideLinker;

public class SlideItemView extends AbstractChoiseItemView {

	private SeekBar seekBar;
	private LinearLayout.LayoutParams ratingParams;
	private LinearLayout lay_values;
	private LinearLayout[] valLayouts;

	public SlideItemView(Activity activity, String[] answers) {
		super(activity, answers);
	}

	@Override
	protected void buildQuestionView() {
		ratingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ratingParams.setMargins(answerLeftMargin, 0, 0, 0);

		LinearLayout lay = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.quiz_controls_slide, null);
		lay.setLayoutParams(ratingParams);
		seekBar = ((SeekBar) lay.findViewById(R.id.seek_bar));
		lay_values = ((LinearLayout) lay.findViewById(R.id.lay_values));
		// Clears any views the inflated layout already holds, so the row contains only the points
		// and spacers added below.
		lay_values.removeAllViews();

		// Indexed like answers: entry c is the line view inside point c.
		valLayouts = new LinearLayout[answers.length];
		int c = 0;
		for (String val : this.answers) {
			LinearLayout val_lay;
			// The empty-point layout gets no text, but its lay_line is still looked up below, so
			// it must contain one.
			if (val.equals("")) {
				val_lay = (LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.quiz_controls_slide_point_empty, null);
			} else {
				// With a single answer, c is both 0 and the last index, and the left layout wins
				// because it is tested first.
				if (c == 0)
					val_lay = (LinearLayout) activity.getLayoutInflater()
							.inflate(
									R.layout.quiz_controls_slide_point_left,
									null);
				else if (c == answers.length - 1)
					val_lay = (LinearLayout) activity
							.getLayoutInflater()
							.inflate(
									R.layout.quiz_controls_slide_point_right,
									null);
				else
					val_lay = (LinearLayout) activity
							.getLayoutInflater()
							.inflate(
									R.layout.quiz_controls_slide_point_center,
									null);

				TextView snapText = (TextView) val_lay
						.findViewById(R.id.txt_value);
				snapText.setTextAppearance(activity, optionStyle);
				snapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
						.getResources().getDimension(R.dimen.small_text_size));
				snapText.setText(val);
			}
			valLayouts[c] = (LinearLayout) val_lay.findViewById(R.id.lay_line);
			// Points get weight 1 and spacers weight 0, so the points share the row's spare width
			// equally. With a single answer, RIGHT overrides LEFT because it is assigned second.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			if (c == 0)
				params.gravity = Gravity.LEFT;
			if (c == answers.length - 1)
				params.gravity = Gravity.RIGHT;
			val_lay.setLayoutParams(params);
			lay_values.addView(val_lay);
			c++;
			// A spacer follows every point except the last, so three answers give point, spacer,
			// point, spacer, point.
			if (c != answers.length) {
				LinearLayout paddingLayout = new LinearLayout(activity);
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 20, 0);
				paddingLayout.setLayoutParams(params);
				lay_values.addView(paddingLayout);
			}
		}
		// The progress runs 0 to 100 until setSeekBarMax switches it to the row width.
		seekBar.setMax(100);

		questionLayout.addView(lay);

		valueViews = new View[1];
		valueViews[0] = seekBar;

		// Only ACTION_DOWN reports a click, so each drag counts once. Returning false keeps normal
		// seek bar dragging.
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& answerListener != null)
					answerListener.onClick(v);
				return false;
			}
		});

	}

	public void setSeekBarChangeListener(
			SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public void setSeekBarProgress(int seek) {
		seekBar.setProgress(seek);
	}

	public int getSeekBarProgress() {
		return seekBar.getProgress();
	}

	/**
	 * Must run after layout; before that getWidth returns 0, and the maximum would become 0.
	 */
	public void setSeekBarMax() {
		seekBar.setMax(lay_values.getWidth());
	}

	public int getValuesLayoutWidth() {
		return lay_values.getWidth();
	}

	public int getValuesLayLeft() {
		return getRelativeLeft(lay_values);
	}

	public int getIValLayoutLeft(int i) {
		return getRelativeLeft(valLayouts[i]);
	}

	/**
	 * Adds this view's left to each ancestor's left, stopping below the root. A view at left 10
	 * inside a parent at left 30, whose parent is the root, gives 40.
	 */
	private int getRelativeLeft(View myView) {
		if (myView.getParent() == myView.getRootView())
			return myView.getLeft();
		else
			return myView.getLeft()
					+ getRelativeLeft((View) myView.getParent());
	}

	public SlideLinker getNodeLinker(String value) {
		return new SlideLinker(seekBar, questionLayout, value);
	}

}
