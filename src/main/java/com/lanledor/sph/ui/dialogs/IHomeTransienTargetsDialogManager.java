/*
 * Host callbacks for the target dialog: OK press, back-key cancel, owning Activity.
 */
package com.lanledor.sph.ui.dialogs;

import android.app.Activity;

public interface IHomeTransienTargetsDialogManager {
	public void OnBtnOK();
	public void OnKeyCanceled();
	public Activity GetActivity();
}
