/*
 * Binds each HealthDescription to a row that shows its title. When display_gauge is set, the row
 * also shows a gradient bar; otherwise the bar is hidden and the bar layout switches to FDA mode
 * with an extra left margin. The constructor calls computeMeasures on every description once,
 * before the list is handed to the rows. Tapping a row stores the description's id and title in
 * Storage and starts HealthDetailsActivity for a result through the HealthActivity that owns the
 * list.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthDescription;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.HealthActivity;
import com.lanledor.sph.ui.HealthDetailsActivity;
import com.lanledor.sph.ui.customviews.HealthBarLayout;
import com.lanledor.sph.ui.customviews.LongGradientControl;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class HealthAdapter extends ArrayAdapter<HealthDescription> {

	/**
	 * Caches the row's child views so a recycled row is rebound without repeating findViewById; it
	 * travels with the row as the row's tag.
	 */
	public class Holder {
		TextView health_title;
		LongGradientControl health_bar;
		ViewGroup lay_health_bar;
		ImageView img_arrow;
		HealthBarLayout health_bar_layout;
		RelativeLayout.LayoutParams titleParams;
	}

	// Variables
	HealthDescription description;
	private HealthActivity activity;
	private LayoutInflater inflater;
	private DrawableManager listDrawableManager;
	/**
	 * Left margin in pixels, read once in the constructor from the content_padding dimension and
	 * applied to the bar layout only when a row is in FDA mode.
	 */
	private int fdaModeLeftMargin;

	ArrayList<HealthDescription> descriptions;

	public HealthAdapter(HealthActivity activity,
			ArrayList<HealthDescription> arrayList) {
		super(activity.getApplicationContext(), R.layout.health_cell, arrayList);
		for(HealthDescription desc: arrayList)
		{
			desc.computeMeasures();
		}
		descriptions = arrayList;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listDrawableManager = DrawableManager.getInstance(activity);
		
		fdaModeLeftMargin = activity.getResources().getDimensionPixelSize(R.dimen.content_padding);
	}

	/**
	 * Keeps its own reference to the row's description. The adapter's description field is
	 * overwritten on every getView call, so by the time of the tap it would point at the last row
	 * bound.
	 */
	private class OnItemClickListern implements View.OnClickListener {
		private HealthDescription description;

		public OnItemClickListern(HealthDescription mDescription) {
			description = mDescription;
		}

		@Override
		public void onClick(View v) {

			// The id and name go into Storage's static fields before the activity starts; only the
			// title also travels as the "title" extra, and the request code is 0.
			Storage.currentHealthDescriptionID = description.id;
			Storage.currentHealthName = description.title;
			Intent intent = new Intent(activity, HealthDetailsActivity.class);
			intent.putExtra("title", description.title);
			activity.startActivityForResult(intent, 0);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		description = descriptions.get(position);

		if (description == null)
			return null;
		// Inflation, view lookups and the background and arrow drawables happen only for a new
		// row; a recycled row gets its Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.health_cell, null);
			holder.health_title = (TextView) convertView
					.findViewById(R.id.health_title);
			holder.health_bar = (LongGradientControl) convertView
					.findViewById(R.id.health_bar);
			holder.health_bar_layout = (HealthBarLayout) convertView
					.findViewById(R.id.health_bar_layout);
			holder.img_arrow = (ImageView) convertView
					.findViewById(R.id.img_arrow);
			
			listDrawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WITH_TOP_PADDING);
			listDrawableManager.setSmallArrowBackground(holder.img_arrow);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.health_title.setText(description.title);
		// Both branches set the FDA mode and the bar's visibility, because a recycled row may
		// still carry the other state from its previous item. With a gauge, a valid description
		// shows conclussionText on the bar and an invalid one shows trendChageMessage.
		if(description.display_gauge)
		{
			holder.health_bar_layout.setFdaMode(false);
			holder.health_bar.setVisibility(View.VISIBLE);
			if (description.isValid) {
				holder.health_bar.setText(description.conclussionText);
			} else {
				holder.health_bar.setText(description.trendChageMessage);
			}
			holder.health_bar.setHealthDescription(description);
		}
		else
		{
			holder.health_bar_layout.setFdaMode(true);
			holder.health_bar_layout.setFdaModeLeftMargin(fdaModeLeftMargin);
			holder.health_bar.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new OnItemClickListern(description));

		return convertView;
	}

}
