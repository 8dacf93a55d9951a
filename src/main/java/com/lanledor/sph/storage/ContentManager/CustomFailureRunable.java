/*
 * Runnable that dismisses an optional progress dialog and then shows a titled error dialog.
 */
package com.lanledor.sph.storage.ContentManager;

import android.app.Activity;
import android.app.Dialog;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

public class CustomFailureRunable implements Runnable{
	
	final Activity activity;
	Dialog dialog;
	Dialog spinner;
	String errorMessage;
	
	public CustomFailureRunable(final Activity act, final Dialog spinner,int errorMsgID) {
		activity = act;
		this.spinner = spinner;
		// The message is read from resources here, in the constructor, so the resource id must be
		// valid when the runnable is created, not when it runs.
		this.errorMessage = activity.getString(errorMsgID);
	}
	
	
	@Override
	public void run() {
		
		if(spinner!=null){
			spinner.dismiss();
		}
		
		ShowErrorDialog();
	}
	
	
	private void ShowErrorDialog(){
    	CustomDialogManager.ShowOKTitledDialog(activity, activity.getString(R.string.general_error), errorMessage);
    }

}
