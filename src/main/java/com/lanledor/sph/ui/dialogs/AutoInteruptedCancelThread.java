/*
 * Implements onInterrupt by raising the inherited flag, leaving subclasses to supply run.
 */
package com.lanledor.sph.ui.dialogs;

public abstract class AutoInteruptedCancelThread extends CancelThread {

	@Override
	public void onInterrupt() {
		isInterrupted = true;	
	}
	
	@Override
	public abstract void run();
}
