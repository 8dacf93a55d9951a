/*
 * Combines two decision nodes with AND; the right is skipped when the left is false.
 */
package com.lanledor.sph.modules.quiz.checks;

public class DecisionNodeANDOperator extends AbstractDecisionNodeOperator {

	@Override
	public boolean Evaluate(DecisionNode leftNodeLinker, DecisionNode rightNodeLinker) {
		return leftNodeLinker.Evaluate() && rightNodeLinker.Evaluate();
	}

}
