/*
 * Runnable whose only effect is to dismiss the given progress dialog, and which does nothing when
 * none was passed.
 */
package com.lanledor.sph.storage.ContentManager;

import android.app.Activity;
import android.app.Dialog;

public class CustomSuccessRunable implements Runnable{
	
	final Activity activity;
	Dialog spinner;
	
	public CustomSuccessRunable(final Activity act,final Dialog spinner) {
		activity = act;
		this.spinner =spinner;
		
	}
	
	
	@Override
	public void run() {
		
		if(spinner!=null){
			spinner.dismiss();
		}
	}

}
