/*
 * Contract for objects that collect node-view linkers to notify later.
 */
package com.lanledor.sph.modules.quiz.listners;

import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

public interface INodeViewLinkListener {
	void addNodeViewLinker(AbstractNodeViewLinker nodeViewLinker);
}
