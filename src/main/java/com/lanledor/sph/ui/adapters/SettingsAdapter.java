/*
 * Builds settings_cell rows and reuses the rows the list hands back. A new row is inflated, gets
 * its cell and arrow backgrounds once, and keeps its looked-up views in a ViewHolder tag. A reused
 * row only gets its new label.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

/**
 * One row per label, each with a small right arrow. Taps are handled by the screen's list, which
 * maps the row to its action.
 */
public class SettingsAdapter extends CustomArrayAdapter<String> {

	public SettingsAdapter(Activity context, ArrayList<String> labels) {
		super(context, labels);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Backgrounds are set only for a new row, because a reused row keeps the ones from its
		// first build.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.settings_cell, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			drawableManager.setViewBackground(convertView, EDrawableFactory.CELL);
			drawableManager.setViewBackground(holder.iv_small_arrow, EDrawableFactory.ARROW_SMALL_RIGHT);
		} else {
			// A reused row carries the holder tagged when it was built, so its views are not
			// searched again.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_title.setText(getItem(position));
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	private static class ViewHolder {

		private TextView txt_title;
		private ImageView iv_small_arrow;

		public ViewHolder(View convertView) {
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			iv_small_arrow = (ImageView) convertView.findViewById(R.id.iv_small_arrow);
		}
	}
}
