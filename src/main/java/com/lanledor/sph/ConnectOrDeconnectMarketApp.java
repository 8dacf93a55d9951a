/*
 * Click handler for connecting to or disconnecting from a market app, with the choice fixed by the
 * connect flag given to the constructor. Connecting opens ConnectToAppActivity with the url and
 * waits for a result. Disconnecting first shows a confirmation dialog, then calls the url through
 * ServiceManager and, on success, refreshes the calling screen.
 */
package com.lanledor.sph;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.MarketApp;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.ConnectToAppActivity;
import com.lanledor.sph.ui.ConnectivityAppDetails;
import com.lanledor.sph.ui.ConnectivityAppListActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

/**
 * class that deals with the ui-related operations when the user clicks on the connect or deconnect buttons
 * 
 */
public class ConnectOrDeconnectMarketApp implements View.OnClickListener {

	/**
	 * Passed as the request code of startActivityForResult, so the calling activity's
	 * onActivityResult has to check for 205 to get the connect outcome.
	 */
	public static final int RESULT_CODE = 205;

	private String url;

	private Activity activity;

	private MarketApp marketApp;

	private boolean connect;

	/*
	 * constructor for connecting/deconnecting to an app on the market
	 */
	public ConnectOrDeconnectMarketApp(MarketApp marketApp, Activity activity, boolean connect, String url) {
		this.marketApp = marketApp;
		this.activity = activity;
		this.url = url;
		this.connect = connect;
	}

	@Override
	public void onClick(View v) {

		if (connect) {

			Intent intent = new Intent(activity, ConnectToAppActivity.class);
			intent.putExtra("url", this.url);
			activity.startActivityForResult(intent, RESULT_CODE);

		} else {
			String appName = marketApp.getName();
			String title = activity.getString(R.string.dialog_disconnect_title, appName);
			String message = activity.getString(R.string.dialog_disconnect_message, appName);

			View.OnClickListener okClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is requested until the dialog's OK listener runs.
					ServiceManager.getInstance().loadUrl(activity, url, new ServiceCall.IRequestListener<Object>() {

						@Override
						public void onSucces(Object t) {

							// The update depends on the hosting activity. A list screen reloads
							// its list in place. A details screen sets Storage.returner to
							// RETURN_WITH_REFRESH and finishes with RESULT_OK so the previous
							// screen can refresh. Any other activity gets no update.
							if (activity instanceof ConnectivityAppListActivity) {
								((ConnectivityAppListActivity) activity).getAppList();
							} else if (activity instanceof ConnectivityAppDetails) {

								Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
								activity.setResult(Activity.RESULT_OK);
								activity.finish();
							}
						}

						@Override
						public boolean onError() {
							return false;
						}
					});
				}
			};
			CustomDialogManager.ShowOKCancelTitledDialogWithListener(activity, title, message, okClickListener);
		}
	}
}
