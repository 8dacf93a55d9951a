package com.lanledor.sph.modules.quiz.nodeviewlinkers;

import android.widget.LinearLayout;

import com.lanledor.sph.modules.quiz.items.controllers.AbstractQuestion;

/**
 * Abstract for Node Linker, node Linker is use to check if a node is a valid
 * response in a Quiz. Each response node controller as a ViewLinker associated
 * to, example: radio button, time period 1..17, 1-5 hours
 */
public abstract class AbstractNodeViewLinker {

	/**
	 * Must be set before TriggerEvaluation runs, which re-evaluates the whole question tree rather
	 * than just this node.
	 */
	public AbstractQuestion question;
	protected LinearLayout mainLayout;

	// Trigger MainEvaluation
	public void TriggerEvaluation() {
		question.EvaluateTree();
	}

	// Main method to Evaluate if a response node is selected
	public abstract boolean Evaluate();
}
