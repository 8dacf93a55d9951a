/*
 * Combines two decision nodes with OR; the right is skipped when the left is true.
 */
package com.lanledor.sph.modules.quiz.checks;

public class DecisionNodeOROperator extends AbstractDecisionNodeOperator {

	@Override
	public boolean Evaluate(DecisionNode leftNodeLinker, DecisionNode rightNodeLinker) {
		return leftNodeLinker.Evaluate() || rightNodeLinker.Evaluate();
	}

}
