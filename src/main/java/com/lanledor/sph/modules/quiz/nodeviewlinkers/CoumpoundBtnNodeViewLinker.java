/*
 * Treats a checkbox or radio button as a selected quiz response only while its containing layout
 * is visible and the button is checked. The inherited TriggerEvaluation asks the owning question
 * to re-evaluate its tree.
 */
package com.lanledor.sph.modules.quiz.nodeviewlinkers;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * CoumpoundBtnNodeViewLinker is a linker for general Compound Button are Check
 * Radio
 */
public class CoumpoundBtnNodeViewLinker extends AbstractNodeViewLinker {

	CompoundButton radioBtn;

	public CoumpoundBtnNodeViewLinker(CompoundButton radioBtn,
			LinearLayout mainLayout) {
		this.radioBtn = radioBtn;
		this.mainLayout = mainLayout;
	}

	@Override
	public boolean Evaluate() {
		// A checked button inside a hidden layout still counts as not selected.
		return (mainLayout.getVisibility() == LinearLayout.VISIBLE)
				&& radioBtn.isChecked();
	}
}
