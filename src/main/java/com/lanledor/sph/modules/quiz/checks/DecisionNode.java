package com.lanledor.sph.modules.quiz.checks;

import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.items.controllers.AbstractQuestion;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

/**
 * Node of a check decision tree. Inner nodes combine their left and right
 * nodes with an operator; leaf nodes hold an expression of the form
 * "questionNumber,value" that is linked to the answer of a question.
 */
public class DecisionNode {
	
	public DecisionNode root;

	public AbstractDecisionNodeOperator operator;

	public DecisionNode rightNode;

	public DecisionNode leftNode;

	public String expression;

	private AbstractNodeViewLinker viewLinker;

	public DecisionNode() {

	}

	public DecisionNode(String expression) {
		this.expression = expression;
	}

	/**
	 * A node is inner only when both children are set; a node with one child is treated as a leaf.
	 * A leaf without a linker evaluates to false.
	 */
	public boolean Evaluate() {
		boolean result = false;

		if (leftNode != null && rightNode != null) {
			// Inner nodes must have an operator.
			result = operator.Evaluate(leftNode, rightNode); 
		} 
		else {
			if (viewLinker == null) {
				result = false;
			}
			else {
				result = viewLinker.Evaluate();
			}
		}
		return result;
	}
	
	
	public boolean RequestNodeViewLink(AbstractQuestion forQuestion, QuizController controller){
		
		boolean success = false;
		
		// Splits at the first comma, so "4, yes" gives question "4" and value "yes"; later commas
		// stay in the value. Returns false when there is no comma or no question matches.
		int comaPosition = this.expression.indexOf(",");

		if (comaPosition != -1) {
			String questionNumber = this.expression.substring(0, comaPosition).trim();
			String value = this.expression.substring(comaPosition + 1, this.expression.length()).trim();
			
			this.viewLinker = controller.RequestNodeViewLink(questionNumber, value);
			if (this.viewLinker != null){
				// Points at the question owning this check, not at the question whose answer is
				// read.
				this.viewLinker.question = forQuestion;
				success = true;
			}
		}
		return success;
	}

}
