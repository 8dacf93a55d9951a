/*
 * Work that can run and be told when it is interrupted.
 */
package com.lanledor.sph.ui.dialogs;

public interface ICancelThreadInterface {
	
	void run();

	void onInterrupt();
}
