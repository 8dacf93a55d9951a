/*
 * Resolves a server code to a base URL on a background thread while a progress dialog is shown. On
 * success it stores the URL, replaces the saved provider logo and notifies the listener on the UI
 * thread. If no URL is found for a code the user typed, it shows an error dialog instead. Every UI
 * change is posted back through runOnUiThread, because the lookup and the logo download run off
 * the main thread.
 */
package com.lanledor.sph.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

public class ServerUtils {
		
	/**
	 * Called on the UI thread, and only after the base URL and logo have been stored.
	 */
	public interface OnServerInitiated{
		public void onInitSuccess();
	}
	
	/*************** app init tasks ****************/
	
	
	
	public static final void initAppWithServer(final Activity activity, final String serverCode, 
			final OnServerInitiated serverListener, final boolean isCodeEnteredByUser) {
		final Dialog spinner = CustomDialogManager.showProgressDialog(activity, activity.getString(R.string.spinner_message_sending));
		
		new Thread(new Runnable() {
			public void run() {				
				ServiceManager serviceManager = ServiceManager.getInstance();
				if(serviceManager != null) {
					String baseUrl = serviceManager.GetServer(activity, serverCode);
					// A failed lookup for a code that did not come from the user is silent: no
					// dialog and no listener call.
					if(baseUrl == null && isCodeEnteredByUser ) {		
						activity.runOnUiThread(new Runnable() {
							public void run() {	
								CustomDialogManager.ShowOKDialog(activity, 
										activity.getString(R.string.page_home_error_get_details));
							}
						}); 
					} else if(baseUrl != null) {
						Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
						// The logo URL below is read back from Storage.BASE_URL after this store,
						// so this call must come first.
						Storage.StoreBaseUrl(activity, baseUrl, serverCode, null);
						//fetch new provider logo and delete the old one
						Bitmap bitmap = Utils.getLogoBitmap(Storage.BASE_URL);
						// The old logo is deleted even when the download failed, so a failed fetch
						// leaves no logo rather than the previous provider's.
						Utils.deleteLogo(activity);
						if(bitmap != null){
							//save provider logo
							Utils.SaveLogo(bitmap, activity);
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {	
								if(serverListener!=null){
									serverListener.onInitSuccess();
								}								
							}
						});
					} 
					// Posted after the listener runnable, so the success callback runs before the
					// spinner is dismissed.
					activity.runOnUiThread(new Runnable() {
						public void run() {	
							if(spinner.isShowing()) {spinner.dismiss();}								
						}
					}); 
				}
			}
		}).start();
	}
	
	
}
