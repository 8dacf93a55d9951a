/*
 * Shows one market app's details with a single connect or disconnect button. The app arrives as
 * the Serializable MARKET_APP extra. setData reuses ConnectivityAppsAdapter's row ViewHolder on
 * this screen's root view to fill the name, the combined description, the logo and the last-sync
 * line. A refresh result from a child screen is forwarded to the caller.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ConnectOrDeconnectMarketApp;
import com.lanledor.sph.service.objects.MarketApp;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.ConnectivityAppsAdapter;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

public class ConnectivityAppDetails extends BaseActivity {
	public static final String MARKET_APP = "market_app";
	private MarketApp marketApp;

	private ViewGroup lay_app_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() returns null when the intent carries no extras, so callers must supply
		// MARKET_APP. setData needs marketApp and runs before the header uses its name.
		marketApp = (MarketApp) getIntent().getExtras().getSerializable(MARKET_APP);
		setContentView(R.layout.connectivity_app_details);

		setData();
		new PageHeader.Builder(this, marketApp.getName()).build();
	}

	private void setData() {
		View rootView = getWindow().getDecorView().getRootView();
		// Building the row holder on the decor root finds the same view ids as a list row. The
		// row-only arrow and separator are hidden, and the short description is forced visible.
		ConnectivityAppsAdapter.ViewHolder viewHolder = new ConnectivityAppsAdapter.ViewHolder(rootView);

		viewHolder.txt_app_short_description.setVisibility(View.VISIBLE);
		viewHolder.txt_name.setText(marketApp.getName());
		viewHolder.txt_app_short_description.setText(marketApp.getExcerpt() + "\n\n" + marketApp.getExtraExcerpt());
		viewHolder.img_arrow.setVisibility(View.GONE);
		viewHolder.img_separator.setVisibility(View.GONE);

		DownloadImageWithMemoryCache.getInstance(this).loadSingleDrawable(marketApp.getLogoFullUrl(),
				viewHolder.img_app);

		// A synced app gets Disconnect, wired with false and its unsync URL. Any other app gets
		// Connect, wired with true and its sync URL.
		if (marketApp.isSynced()) {
			viewHolder.btn_connect_or_deconnect.setText(R.string.disconnect);
			viewHolder.btn_connect_or_deconnect.setOnClickListener(new ConnectOrDeconnectMarketApp(marketApp,
					ConnectivityAppDetails.this, false, marketApp.getUnsyncUrl()));
		} else {
			viewHolder.btn_connect_or_deconnect.setText(R.string.connect);
			viewHolder.btn_connect_or_deconnect.setOnClickListener(new ConnectOrDeconnectMarketApp(marketApp,
					ConnectivityAppDetails.this, true, marketApp.getSyncUrl()));
		}

		// The last-updated line appears only when the app is synced and has a last-sync value.
		if (marketApp.getLastSync() != null && marketApp.isSynced()) {
			viewHolder.txt_last_updated.setVisibility(View.VISIBLE);
			viewHolder.txt_last_updated.setText(getString(R.string.updated, marketApp.getLastSync()));
		} else {
			viewHolder.txt_last_updated.setVisibility(View.GONE);
		}
	}



	@Override
	protected void linkUI() {
		lay_app_details = (ViewGroup) findViewById(R.id.lay_app_details);
	}

	@Override
	protected void setDrawables() {
		super.setDrawables();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with returner RETURN_WITH_REFRESH is forwarded: the same data becomes
		// this screen's result and the screen closes. Any other result leaves it open.
		if (resultCode == RESULT_OK && Storage.returner == ReturnTypes.RETURN_WITH_REFRESH) {
			setResult(RESULT_OK, data);
			finish();
		}
	}




}
