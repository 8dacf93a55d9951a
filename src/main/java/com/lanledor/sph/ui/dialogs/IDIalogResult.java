/*
 * Callbacks for the cancel and OK outcomes of a dialog.
 */
package com.lanledor.sph.ui.dialogs;

public interface IDIalogResult {
	void ActionCancel();
	void ActionOK();
}
