/*
 * Abstract boolean operator over two decision nodes, plus a lookup of the operator from its text.
 */
package com.lanledor.sph.modules.quiz.checks;

public abstract class AbstractDecisionNodeOperator {
	
	public abstract boolean Evaluate(DecisionNode decisionNodeLeft, DecisionNode decisionNodeRight);
	
	/**
	 * Lowercases and trims first, so ' AND ' matches; any other text returns null.
	 */
	public static AbstractDecisionNodeOperator GetOperator(String op){
		return op.toLowerCase().trim().equals("and") ? new DecisionNodeANDOperator() :
			op.toLowerCase().trim().equals("or") ? new DecisionNodeOROperator() :
				null;
	}
}
