package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.bluetooth.DeviceListActivity;
import com.lanledor.sph.ui.adapters.SettingsAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;

import java.util.ArrayList;

/**
 * Entry screen of connectivity, opened by the home CONNECTIVITY icon with its page title. One row
 * opens the market of apps the patient can connect (ConnectivityAppListActivity), the other the
 * glucose meter screen (DeviceListActivity), which also syncs ideal-life data.
 */
public class ConnectivityActivity extends BaseActivity {

	/**
	 * Row i opens screens[i] and is labelled labels[i].
	 */
	private static final int[] labels = { R.string.settings_connect_to_apps, R.string.pedometer_choose_device };
	private static final Class<?>[] screens = { ConnectivityAppListActivity.class, DeviceListActivity.class };

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectivity_activity);
		new PageHeader.Builder(this, getPageTitle(R.string.page_connectivity)).build();

		// This top header is why item clicks skip position 0 and shift the rest by one.
		ListItemUtils.addTopHeaderWithDivider(this, list);
		ArrayList<String> rows = new ArrayList<String>(labels.length);
		for (int label : labels) {
			rows.add(getString(label));
		}
		list.setAdapter(new SettingsAdapter(this, rows));
	}

	@Override
	protected void linkUI() {
		super.linkUI();
		list = views.getListView(R.id.list);
	}

	@Override
	protected void setListeners() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// position 0 is the top header
				if (pos == 0) {
					return;
				}
				// Started for a result so a refresh or leave request set by those screens in
				// Storage.returner passes back through here to the home screen.
				Intent intent = new Intent(ConnectivityActivity.this, screens[pos - 1]);
				startActivityForResult(intent, 0);
			}
		});
	}

}
