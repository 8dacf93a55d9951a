package com.lanledor.sph.utils;

/**
 * A thread whose run loop checks cancel and ends when it is set. A cancelled thread is not
 * restarted: callers create a new one.
 */
public abstract class CancelableThread extends Thread {

	/**
	 * Set by cancelThread; volatile so the running loop sees it at once.
	 */
	protected volatile boolean cancel = false;

	/**
	 * Asks the loop to end and interrupts a sleep or wait, so the thread stops now rather than
	 * after its current pause.
	 */
	public void cancelThread() {
		cancel = true;
		interrupt();
	}

	public boolean isCanceled() {
		return cancel;
	}
}
