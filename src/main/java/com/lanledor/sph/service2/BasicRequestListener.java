package com.lanledor.sph.service2;

import android.app.Activity;

import com.lanledor.sph.ui.dialogs.CustomDialogManager;

// to create a basic implementation in the activity that will show an error dialog
// so we do not showError every time in this case in the request listener
public abstract class BasicRequestListener<T> implements ServiceCall.IRequestListener<T>{
	/**
	 * 0 means no message resource, and onError then shows nothing.
	 */
	private int errorId;
	private Activity activity;
	private String error;
	
	/**
	 * errorId is a string resource id, resolved against this activity only when an error occurs.
	 */
	public BasicRequestListener(Activity activity, int errorId) {
		this.activity = activity;
		this.errorId = errorId;
	}
	
	/**
	 * Returns true when the error dialog was shown, or false so the caller handles the error
	 * itself. With errorId 0, no message is set and this always returns false.
	 */
	@Override
	public boolean onError() {
		if (this.errorId!=0) {
			this.error = activity.getString(errorId);
		}
		if (error == null) {
			return false;
		}
		CustomDialogManager.showErrorDialog(activity, error);
		return true;
	}
}
