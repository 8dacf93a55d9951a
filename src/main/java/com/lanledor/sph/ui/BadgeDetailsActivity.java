/*
 * Shows the badge held in Storage.currentBadge in a header above a list, and fills that list with
 * the badges the server returns. onCreate sets the layout, fills the header, starts the badge
 * image download and sends a GET_BADGES_LIST request. The reply arrives later in onRequestSucces,
 * which attaches the adapter. When a child screen returns, this screen closes if the shared
 * Storage.returner asks to quit or to go home.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.Badge;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.BadgesListAdapter;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.ui.pagelayout.ListItemUtils;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

import java.util.ArrayList;

public class BadgeDetailsActivity extends
		SingleRequestSuportActivity<ArrayList<Badge>> {

	Handler handler = new Handler();
	ListView list_badges;
	ImageView img_badge;
	BadgesListAdapter badgeAdapter;
	TextView txt_healthies_no, txt_badge_name, txt_healthies_text,
			txt_badge_text;
	FrameLayout frm_badge_number, frm_badge_type;
	Badge badge;
	Bitmap imgBitp;
	DrawableManager drawableManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badge_healthies);

		// Must be assigned before SetDetails, which uses it to style the two header frames.
		drawableManager = DrawableManager.getInstance(this);
		
		new PageHeader.Builder(this, getPageTitle(R.string.page_healthies_title)).build();
		
		// Reads the header views that linkUI assigns, so it must stay after setContentView.
		SetDetails();
		
		// Uses the badge field that SetDetails has just set, so this line must stay after that
		// call.
		DownloadImageWithMemoryCache.getInstance(this).loadSingleDrawable(badge.badge_img, img_badge);
		
		// The list stays empty until the reply reaches onRequestSucces.
		ServiceCall.sendRequest(requestListener, this,
				EServerRequest.GET_BADGES_LIST, true, null);
	}

	@Override
	protected void linkUI() {
		// Inflated with no parent; the header becomes part of the screen only through
		// addHeaderView below.
		View header = getLayoutInflater().inflate(
				R.layout.baghges_list_header, null);
		txt_healthies_no = (TextView) header.findViewById(R.id.txt_healthies_no);
		txt_badge_name = (TextView) header.findViewById(R.id.txt_badge_name);
		txt_healthies_text = (TextView) header
				.findViewById(R.id.txt_healthies_text);
		txt_badge_text = (TextView) header.findViewById(R.id.txt_badge_text);

		img_badge = (ImageView) header.findViewById(R.id.img_badge);
		frm_badge_number = (FrameLayout) header
				.findViewById(R.id.frm_badge_number);
		frm_badge_type = (FrameLayout) header
				.findViewById(R.id.frm_badge_type);
		
		list_badges = (ListView) findViewById(R.id.list_badges);
		// The header is added before onRequestSucces sets an adapter, which older Android versions
		// require for list headers.
		list_badges.addHeaderView(header);

		ListItemUtils.addEmptyFooter(this, list_badges);
	}

	private void SetDetails() {
		// Storage.currentBadge must be set before this screen starts, because the lines below read
		// its fields at once.
		badge = Storage.currentBadge;

		txt_badge_name.setText(badge.name);
		txt_healthies_no
				.setText(Storage.currentBadge.badge_healthies);
		
		drawableManager.setViewBackground(frm_badge_number, EDrawableFactory.TASK_HEADER_NO_PRESSED_STATE);
		drawableManager.setViewBackground(frm_badge_type, EDrawableFactory.TASK_HEADER_NO_PRESSED_STATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Storage.returner must be non-null, since equals is called on it.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
		if (Storage.returner.equals(ReturnTypes.GO_HOME)) {
			finish();
		}
	}

	@Override
	protected void onRequestSucces(ArrayList<Badge> response) {
		// Each successful reply builds a new adapter and replaces the old one.
		badgeAdapter = new BadgesListAdapter(this, response);
		list_badges.setAdapter(badgeAdapter);
	}

}
