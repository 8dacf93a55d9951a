/*
 * Drives a slider question: parseDetails fills parallel arrays of answer text, values, ids and
 * image URLs from the JSON, and buildView attaches a seek-bar listener. Each progress change snaps
 * the thumb to the nearest answer position. Snap positions are computed once, on the first
 * progress change, from the left offsets of the answer labels. The chosen index is shared by
 * getResult, getSelectedAnswer and the linkers notified after each snap. generateNodeLink needs
 * buildView to have run first, because it registers with the listener created there.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lanledor.sph.modules.quiz.items.views.SlideItemView;
import com.lanledor.sph.modules.quiz.listners.ListNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.SlideLinker;
import com.lanledor.sph.service.objects.StageContentListItem;

import org.json.JSONArray;
import org.json.JSONException;

public class QQSlide extends ChoiceAbstractQuestion<SlideItemView> {

	private SlideSeekBarChangeListener seekBarChangeListener;
	private int[] snapValues;
	private int snapIndex = 0;
	private boolean hasSelectedValue = false;
	


	private boolean seekCalculated=false;

	public QQSlide(Activity quizActivity) {
		super(quizActivity);
	}

	@Override
	public SlideItemView getItemView() {
		if (itemView == null) {

			return new SlideItemView(activity, answers);
		}
		return itemView;
	}

	@Override
	public void buildView(ViewGroup parentView) {
		super.buildView(parentView);
		seekBarChangeListener = new SlideSeekBarChangeListener();
		itemView.setSeekBarChangeListener(seekBarChangeListener);
	}



	/**
	 * Walks the snap positions while the distance keeps shrinking and stops at the first increase,
	 * so it expects positions in ascending order; ties go to the later position. For positions {0,
	 * 50, 100} and a seek of 30 the distances are 30, 20 and 70, so it returns 50 and leaves
	 * snapIndex at 1.
	 */
	private float getSeekSnapValue(float currentSeekvalue) {

		float minValFound = Float.MAX_VALUE;
		float corespondinginValFound = Float.MAX_VALUE;

		for (int i = 0; i < snapValues.length; i++) {

			float currentDifference = Math.abs(currentSeekvalue - snapValues[i]);

			if (currentDifference > minValFound) {
				break;
			} else {
				minValFound = currentDifference;
				corespondinginValFound = snapValues[i];
				snapIndex = i;
			}
		}

		return corespondinginValFound;
	}

	/**
	 * Turns the progress into pixels as layout width / 100 * progress, so width 400 and progress
	 * 25 give 100. It records each answer label's left edge, relative to the values layout, as
	 * that answer's snap position.
	 */
	private int CalculateSeektargets(int currnetSeek) {
		int i = (int) (((float)itemView.getValuesLayoutWidth() / 100) * currnetSeek);
		itemView.setSeekBarMax();
		snapValues = new int[answers.length];
		int mainLayLeft = itemView.getValuesLayLeft();
		for (int i1 = 0; i1 < answers.length; i1++) {
			snapValues[i1] = itemView.getIValLayoutLeft(i1) - mainLayLeft;
		}

		seekCalculated=true;
		return i;
	}


	@Override
	public String getResult() {

		String s;
		if (shouldNotSendAnswer())
			s = "(null);";
		else {
			s = "question_" + number + " = ";
			if (hasSelectedValue) {

				// snapIndex is only used once the user has moved the slider; before that the
				// answer is sent as null.
				s += values[snapIndex] + ";";
			} else
				s += "(null);";
		}
		return s;
	}

	@Override
	public void parseDetails(JSONArray jsonQuestion) throws JSONException {
		ParseQuestion(jsonQuestion.getJSONObject(0));

		final JSONArray options = jsonQuestion.getJSONArray(1);
		answers = new String[options.length()];
		values = new String[options.length()];
		ids = new int[options.length()];
		image_urls = new String[options.length()];
		for (int j = 0; j < options.length(); j++) {
			answers[j] = options.getJSONObject(j).optString("text", "");
			values[j] = options.getJSONObject(j).getString("value");
			ids[j] = options.getJSONObject(j).getInt("id");
			image_urls[j] = StageContentListItem.BASE_URL
					+ options.getJSONObject(j).getString("image_url");

		}
	}

	@Override
	public AbstractNodeViewLinker generateNodeLink(String value) {
		SlideLinker linker = itemView.getNodeLinker(value);
		// Registering here lets notifyLinkers reach this linker after every snap.
		seekBarChangeListener.addNodeViewLinker(linker);
		linker.setSlider(this);
		return linker;
	}

	public String getSelectedAnswer() {

		return snapIndex<=answers.length && snapIndex>=0?answers[snapIndex]:"";
	}

	private class SlideSeekBarChangeListener extends ListNodeViewLinker
			implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int currnetSeek = itemView.getSeekBarProgress();
			if (!seekCalculated)
				currnetSeek = CalculateSeektargets(currnetSeek);
			int seek = (int) getSeekSnapValue(currnetSeek);
			itemView.setSeekBarProgress(seek);
			hasSelectedValue = true;
			notifyLinkers();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

}
