package com.lanledor.sph.ui.drawable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

/**
 * Test list for GeneralResourcesActivity: one row per EDrawableFactory constant, named after it and
 * drawn with its drawable as the row background. The cell drawables draw their own lines, so the
 * list shows these rows with a gap and no divider drawable.
 */
public class GeneralAdapterTest extends BaseAdapter {
	private LayoutInflater inflater;
	private DrawableManager drawableManager;
	private EDrawableFactory[] items;

	public GeneralAdapterTest(Context context) {
		inflater = LayoutInflater.from(context);
		drawableManager = DrawableManager.getInstance(context);
		items = EDrawableFactory.values();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public EDrawableFactory getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}
		EDrawableFactory item = items[position];
		TextView txt_test = (TextView) convertView.findViewById(R.id.txt_test);
		txt_test.setText(item.name());
		// Set on every bind, because a recycled row still has the drawable of the row it showed
		// before.
		drawableManager.setViewBackground(convertView, item);
		return convertView;
	}
}
