/*
 * Lists UpdateDetails titles in recycled update_cell rows, bold while unread and normal once read.
 * Each bind attaches a click listener holding the row's position, which opens
 * UpdatesDetailActivity for result with that update as the "update" extra and then marks the
 * update read. The new style shows the next time the row is bound. Row and arrow backgrounds come
 * from the shared DrawableManager.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.UpdateDetails;
import com.lanledor.sph.ui.UpdatesDetailActivity;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class UpdatesAdapter extends ArrayAdapter<UpdateDetails> {

	private LayoutInflater inflater;

	private Activity activity;

	private ArrayList<UpdateDetails> updates;

	private DrawableManager drawableManager;

	/**
	 * Set anew at the start of each getView call and read only within that call.
	 */
	UpdateDetails updateDetails;

	public UpdatesAdapter(Activity activity, ArrayList<UpdateDetails> updates) {
		super(activity.getApplicationContext(), R.layout.update_cell, updates);
		this.activity = activity;

		this.updates = updates;

		drawableManager = DrawableManager.getInstance(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View oldView, ViewGroup parent) {

		updateDetails = updates.get(position);

		Holder holder;

		if (oldView == null) {

			oldView = inflater.inflate(R.layout.update_cell, null);
			holder = new Holder();

			holder.txt_title = (TextView) oldView.findViewById(R.id.txt_title);

			holder.img_small_arrow = (ImageView) oldView
					.findViewById(R.id.img_small_arrow);

			oldView.setTag(holder);

			// Backgrounds are applied only when a row is first inflated; recycled rows keep the
			// ones set here.
			drawableManager.setViewBackground(holder.img_small_arrow,
					EDrawableFactory.ARROW_SMALL_RIGHT);
			drawableManager.setViewBackground(oldView,
					EDrawableFactory.CELL_WHITE);

		} else {
			holder = (Holder) oldView.getTag();
		}

		holder.txt_title.setText(updateDetails.title);
		// The style is reset on every bind because a recycled row may have been showing the other
		// read state.
		if (updateDetails.wasReadByUser) {
			holder.txt_title.setTextAppearance(activity, R.style.item_normal);
		} else {
			holder.txt_title.setTextAppearance(activity, R.style.item_normal_bold);
		}

		// A fresh listener on each bind replaces the one left from the row's previous position, so
		// a click opens the update now shown in the row.
		OnCellClickListner onCellClickListner = new OnCellClickListner(position);

		oldView.setOnClickListener(onCellClickListner);

		return oldView;
	}

	private class OnCellClickListner implements View.OnClickListener {

		int position;

		public OnCellClickListner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			UpdateDetails update = updates.get(position);

			Intent intent = new Intent(activity, UpdatesDetailActivity.class);

			intent.putExtra("update", update);

			activity.startActivityForResult(intent, 0);
			update.wasReadByUser = true;

		}
	}



	private class Holder {

		ImageView img_small_arrow;

		TextView txt_title;

	}



}
