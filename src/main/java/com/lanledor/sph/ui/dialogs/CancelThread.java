/*
 * A Thread base that pairs a volatile stop flag with an onInterrupt hook.
 */
package com.lanledor.sph.ui.dialogs;

public abstract class CancelThread extends Thread implements ICancelThreadInterface{

	/**
	 * Volatile so that writes from other threads become visible inside run. It is separate from
	 * Thread's own interrupt status, so interrupt() does not change it.
	 */
	public volatile boolean isInterrupted = false;
	
	public abstract void onInterrupt();
	
	public abstract void run();
	
}
