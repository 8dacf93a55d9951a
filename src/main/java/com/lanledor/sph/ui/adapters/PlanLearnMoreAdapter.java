/*
 * Lists the learn-more content items of a plan stage. Each row shows the item's description, a
 * content-type image taken from a caller-supplied bitmap table, and a points badge while the item
 * is unwatched. A tap remembers the item and opens its details through ContentManager. Calling
 * markCurrentContentItemAsRead afterwards flags that item as watched and redraws the list.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.ui.BaseActivity;
import com.lanledor.sph.ui.customviews.FContentItemControl;
import com.lanledor.sph.ui.drawable.DrawableManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class PlanLearnMoreAdapter extends ArrayAdapter<StageContentListItem> {

	private static class Holder {
		TextView txt_content;
		TextView txt_nr_healthies;
		View lay_healthies;
		FContentItemControl iv_content;
		ImageView iv_arrow;
	}

	ArrayList<StageContentListItem> planStageItems;
	StageContentListItem planStageItem;
	private LayoutInflater inflater;
	BaseActivity activity;
	Hashtable<String, Bitmap> thumbs;
	/**
	 * The item last tapped, set by OnCellClickListner before its details open;
	 * markCurrentContentItemAsRead acts on it.
	 */
	private StageContentListItem currentContentItem;
	private DrawableManager listDrawableManager;

	public PlanLearnMoreAdapter(BaseActivity activity,
			ArrayList<StageContentListItem> data,
			Hashtable<String, Bitmap> mThumbs) {
		super(activity.getApplicationContext(), R.layout.learn_more_cell, data);
		planStageItems = data;
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thumbs = mThumbs;
		listDrawableManager = DrawableManager.getInstance(activity);
	}

	/**
	 * Marks the last opened item as watched and rebinds the list, which hides that row's points
	 * badge. If no row has been tapped yet, there is no current item and only the refresh happens.
	 */
	public void markCurrentContentItemAsRead() {
		if (currentContentItem != null) {
			currentContentItem.watched = true;
		}
		notifyDataSetChanged();
	}

	private class OnCellClickListner implements View.OnClickListener {

		int position;

		public OnCellClickListner(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			currentContentItem = planStageItems.get(position);

			ContentManager.getInstance(activity).openContentDetails(activity,
					currentContentItem,
					activity.getString(R.string.page_plans_learn_more));
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		planStageItem = planStageItems.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.learn_more_cell, null);

			holder = new Holder();
			holder.lay_healthies = convertView.findViewById(
					R.id.lay_healthies);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.iv_content = (FContentItemControl) convertView.findViewById(R.id.iv_content);
			holder.txt_nr_healthies = (TextView) convertView.findViewById(R.id.txt_nr_healthies);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			
			listDrawableManager.setSmallArrowBackground(holder.iv_arrow);

			listDrawableManager.setWhiteBackground(convertView);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.txt_content.setText(planStageItem.description);
		convertView.setOnClickListener(new OnCellClickListner(position));

		Bitmap bmp = null;

		// Hashtable rejects null keys with a NullPointerException, so the lookup runs only when a
		// thumbnail key exists. Otherwise, or when the table lacks the key, bmp stays null and is
		// still passed to the control.
		if (planStageItem.thumbnail != null)
			bmp = thumbs.get(planStageItem.thumbnail);

		
		// The badge appears only for unwatched items worth points; for example, watching_points 5
		// shows "+5". INVISIBLE rather than GONE keeps the row's layout the same either way.
		if (planStageItem.watching_points > 0 && !planStageItem.watched) {
			holder.lay_healthies.setVisibility(View.VISIBLE);
			holder.txt_nr_healthies.setText("+" + planStageItem.watching_points);
		} else {
			holder.lay_healthies.setVisibility(View.INVISIBLE);
		}

		holder.iv_content.setContentType(planStageItem.contentType);
		holder.iv_content.setImageBitmap(bmp);

		return convertView;
	}
}
