/*
 * Base for control listeners that keep a list of node-view linkers. On notifyLinkers it calls
 * TriggerEvaluation on each linker in the order they were added.
 */
package com.lanledor.sph.modules.quiz.listners;

import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import java.util.ArrayList;

public abstract class ListNodeViewLinker implements INodeViewLinkListener {
	protected ArrayList<AbstractNodeViewLinker> nodViewLinkers;

	public ListNodeViewLinker() {
		nodViewLinkers = new ArrayList<AbstractNodeViewLinker>();
	}

	@Override
	public void addNodeViewLinker(AbstractNodeViewLinker nodeViewLinker) {
		// Duplicates are kept, so a linker added twice is triggered twice.
		nodViewLinkers.add(nodeViewLinker);
	}

	protected void notifyLinkers() {
		for (AbstractNodeViewLinker nodeViewLinker : nodViewLinkers)
			nodeViewLinker.TriggerEvaluation();
	}
}
