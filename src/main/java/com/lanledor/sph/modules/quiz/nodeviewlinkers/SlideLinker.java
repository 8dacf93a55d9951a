/*
 * Matches a slider response by comparing the stored answer string with the QQSlide's selected
 * answer, and only while the layout is visible. The slider is not set by the constructor, so
 * setSlider must be called before Evaluate runs.
 */
package com.lanledor.sph.modules.quiz.nodeviewlinkers;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lanledor.sph.modules.quiz.items.controllers.QQSlide;

/**
 * Linker for CoumpundBtn in QQSlide control
 */
public class SlideLinker extends AbstractNodeViewLinker {

	private SeekBar seekBar;
	private String value;
	/**
	 * Starts null and stays null until setSlider is called.
	 */
	private QQSlide slider;

	public SlideLinker(SeekBar seekBar, LinearLayout mainLayout, String value) {
		this.seekBar = seekBar;
		this.value = value;
		this.mainLayout = mainLayout;
	}
	
	@Override
	public boolean Evaluate() {
		seekBar.getProgress();
		// A hidden layout short-circuits this check before the slider is consulted.
		return (mainLayout.getVisibility() == LinearLayout.VISIBLE)
				&& value.equals(slider.getSelectedAnswer());
	}

	public void setSlider(QQSlide slider) {
		this.slider = slider;
	}
}
