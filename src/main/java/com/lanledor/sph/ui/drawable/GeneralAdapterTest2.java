package com.lanledor.sph.ui.drawable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

/**
 * Test list for GeneralResourcesActivity in the look of the app's plain lists: numbered rows with
 * the white background that turns to the pressed color, and the small right arrow. The rows draw
 * no lines of their own, so the list separates them with the manager's divider drawable.
 */
public class GeneralAdapterTest2 extends BaseAdapter {
	private static final int ITEM_COUNT = 20;

	private LayoutInflater inflater;
	private DrawableManager drawableManager;

	public GeneralAdapterTest2(Context context) {
		inflater = LayoutInflater.from(context);
		drawableManager = DrawableManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public String getItem(int position) {
		return "Item " + (position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Backgrounds are set only when a row is inflated. Every row looks the same, so recycled
		// rows keep them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_2, parent, false);
			drawableManager.setWhiteBackground(convertView);
			drawableManager.setSmallArrowBackground(convertView.findViewById(R.id.img_arrow));
		}
		TextView txt_test = (TextView) convertView.findViewById(R.id.txt_test);
		txt_test.setText(getItem(position));
		return convertView;
	}
}
