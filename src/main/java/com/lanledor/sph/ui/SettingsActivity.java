/*
 * Requests the settings from the server with GET_SETTINGS. On success, the result is stored, the
 * item click listener is attached and the rows are built. addItem appends each row label and its
 * click listener together, so index i of arrayList matches index i of clickListeners. Because the
 * list has a top header row, a tapped position pos maps to index pos - 1. Rows are rebuilt on
 * every activity result, so the SRN label follows the current registration state.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Settings;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.SettingsAdapter;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.StringUtils;

import java.util.ArrayList;

public class SettingsActivity extends SingleRequestSuportActivity<Settings> {

	/**
	 * Parallel to arrayList; each entry is the action for the row with the same index.
	 */
	private ArrayList<View.OnClickListener> clickListeners;

	private ListView lv_settings;
	private ArrayList<String> arrayList;

	private SettingsAdapter adapter;

	private Settings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		new PageHeader.Builder(this, getString(R.string.page_settings_title)).hideHomeButton().build();
		ListItemUtils.addTopHeaderWithDivider(this, lv_settings);
		ListItemUtils.addEmptyFooter(this, lv_settings);
		ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_SETTINGS, true, null);
	}

	/**
	 * Returns a copy, so changes by the caller do not reach the adapter's list; valid only once
	 * setSettings has run.
	 */
	public ArrayList<String> getDisplayedStrings() {
		ArrayList<String> temp = new ArrayList<String>();
		temp.addAll(arrayList);
		return temp;
	}

	/**
	 * Rows always come in the order connectivity, SRN, privacy, open source, logout, and logout is
	 * always present and last. For example, with only use_srn set and no URLs, the rows are SRN
	 * then logout.
	 */
	private void setSettings() {
		arrayList = new ArrayList<String>();
		// Capacity equals the number of sections, the most rows that can be built.
		clickListeners = new ArrayList<View.OnClickListener>(
				ClickListenerFactory.Section.values().length);
		if (settings.use_connectivity) {
			addItem(arrayList, R.string.settings_connect_to_apps,
					ClickListenerFactory.Section.CONNECTIVITY_APP_LIST);
		}
		if (settings.use_srn) {
			int messageId;
			// The label reflects Storage.userIsSRNRegistered at the moment the rows are built.
			if (!Storage.userIsSRNRegistered) {
				messageId = R.string.settings_join_srn;
			} else {
				messageId = R.string.settings_srn_connected;
			}
			addItem(arrayList, messageId, ClickListenerFactory.Section.SRN);
		}
		if (!StringUtils.isEmpty(settings.getPrivacyUrl())) {
			addItem(arrayList, R.string.settings_privacy_notice,
					ClickListenerFactory.Section.PRIVACY);
		}
		if (!StringUtils.isEmpty(settings.getOpenSourceUrl())) {
			addItem(arrayList, R.string.open_source_notice,
					ClickListenerFactory.Section.OPEN_SOURCE);
		}
		addItem(arrayList, R.string.settings_logout,
				ClickListenerFactory.Section.LOGOUT);
		adapter = new SettingsAdapter(this, arrayList);
		lv_settings.setAdapter(adapter);
	}

	/**
	 * Both lists are appended in one place so that labels and listeners stay aligned by index.
	 */
	private final void addItem(ArrayList<String> arrayList, int labelResId,
			ClickListenerFactory.Section section) {
		arrayList.add(getString(labelResId));
		clickListeners.add(ClickListenerFactory.getListener(this, section));
	}

	@Override
	protected void linkUI() {
		lv_settings = (ListView) findViewById(R.id.lv_settings);
	}

	@Override
	protected void setListeners() {
		lv_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// position 0 is the top header
				if (pos == 0) {
					return;
				}
				// For example, tapping pos 1 runs the listener at index 0, the first setting row.
				final View.OnClickListener clickListener = clickListeners.get(pos - 1);
				if (clickListener != null) {
					clickListener.onClick(view);
				}
			}
		});
	}

	@Override
	protected void setupRequestListeners() {
		super.setupRequestListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds after any returned activity; JoinSrnActivity is started for a result, so a new
		// SRN registration changes the label here.
		setSettings();
	}

	@Override
	protected void onRequestSucces(Settings settings) {
		this.settings = settings;
		// The click listener is attached here, after the settings that the listeners read have
		// arrived.
		setListeners();
		setSettings();
	}

	private static class ClickListenerFactory {
		public enum Section {
			CONNECTIVITY_APP_LIST,
			SRN,
			PRIVACY,
			OPEN_SOURCE,
			LOGOUT
		}
		
		/**
		 * Each call builds a new listener that captures the activity; the privacy and open-source
		 * listeners read their URL from activity.settings at click time.
		 */
		public static View.OnClickListener getListener(final SettingsActivity activity, final Section section) {
			View.OnClickListener listener;
			switch (section) {
			case CONNECTIVITY_APP_LIST:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, ConnectivityAppListActivity.class);
						activity.startActivity(intent);
					}
				};
				break;
			case SRN:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Storage.userIsSRNRegistered) {
							final Intent srnIntent = new Intent(activity, JoinSrnActivity.class);
							// Started for a result so that onActivityResult rebuilds the rows and
							// updates the SRN label.
							activity.startActivityForResult(srnIntent, 0);
						} else {
							final Intent srnIntent = new Intent(activity, SrnGroupsActivity.class);
							activity.startActivity(srnIntent);
						}
					}
				};
				break;
			case PRIVACY:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, BrowserActivity.class);
						intent.putExtra("url_to_load", activity.settings.getPrivacyUrl());
						activity.startActivity(intent);
					}
				};
				break;
			case OPEN_SOURCE:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(activity, BrowserActivity.class);
						intent.putExtra("url_to_load", activity.settings.getOpenSourceUrl());
						activity.startActivity(intent);
					}
				};
				break;
			case LOGOUT:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent logOutIntent = new Intent(activity, LoginActivity.class);
						// With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task,
						// the activities above it are removed.
						logOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(logOutIntent);
					}
				};
				break;
			default:
				// A null listener is skipped by onItemClick, so such a row does nothing when
				// tapped.
				listener = null;
				break;
			}
			return listener;
		}
	}
}
