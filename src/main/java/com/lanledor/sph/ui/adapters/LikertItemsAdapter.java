/*
 * Lists Likert-scale answers, one row per string in answers, each with an image loaded from
 * imageUrls at the same position. getCount uses answers.length, so imageUrls must be at least as
 * long as answers. Which row is highlighted when rows are bound depends on selectedIndex. Taps
 * change backgrounds directly on the views through one shared listener and record the tapped
 * position in clickedItem.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

public class LikertItemsAdapter extends BaseAdapter {

	// Variables
	ImageView img_val;
	TextView txt_val;
	/**
	 * The row that getView draws as selected. setSelectedIndex changes it without touching
	 * clickedItem.
	 */
	private int selectedIndex;
	Activity activity;
	/**
	 * The last tapped position, returned by getSelectedIndex. Example: when built with index 2, a
	 * tap on row 4 sets clickedItem to 4 while selectedIndex stays 2, so a later rebind still
	 * highlights row 2 unless setSelectedIndex(4) is called.
	 */
	private int clickedItem;
	private DownloadImageWithMemoryCache imageDownloader;
	private LayoutInflater inflater;
	private DrawableManager listDrawableManager;
	private String[] answers;
	private String[] imageUrls;
	private final LikertItemClick itemClick;

	public LikertItemsAdapter(Activity act, String[] mAnswers,
			String[] mImageUrls, int index) {
		activity = act;
		answers = mAnswers;
		imageUrls = mImageUrls;
		clickedItem = index;
		selectedIndex = index;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader = DownloadImageWithMemoryCache.getInstance(act);
		listDrawableManager = DrawableManager.getInstance(activity);
		itemClick = new LikertItemClick();
	}

	@Override
	public int getCount() {
		return answers.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return clickedItem;
	}

	private class LikertItemClick implements View.OnClickListener {

		/**
		 * The row that last got the selected background, so the next tap can reset it. It is
		 * shared by every row, because one listener instance serves the whole list.
		 */
		private View lastClickedView;

		@Override
		public void onClick(View view) {
			clickedItem = (Integer) view.getTag();

			// Before any tap, the row given as selected is the one to reset.
			if (lastClickedView == null)
				lastClickedView = ((View) view.getParent()).findViewWithTag(selectedIndex);
			if (lastClickedView != null)
				listDrawableManager
						.setListItemNormalBackground(lastClickedView);

			listDrawableManager.setSelectedItemBackground(view);
			lastClickedView = view;
			// In a list the row takes the tap itself, so the list's item listener is told of it.
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				list.performItemClick(view, list.getPositionForView(view), 0);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.quiz_controls_facelift_likert, null);

			listDrawableManager.setWhiteBackground(convertView);
		}
		img_val = (ImageView) convertView.findViewById(R.id.img_val);
		txt_val = (TextView) convertView.findViewById(R.id.txt_val);
		txt_val.setText(answers[position]);
		img_val.setTag(imageUrls[position]);

		imageDownloader.loadDrawable(imageUrls[position], img_val);

		if (position == selectedIndex) {
			listDrawableManager.setSelectedItemBackground(convertView);
		} else {
			listDrawableManager.setListItemNormalBackground(convertView);
		}

		// onClick reads this position tag back as clickedItem, and findViewWithTag matches it
		// against the boxed selectedIndex.
		convertView.setTag(position);
		convertView.setOnClickListener(this.itemClick);

		return convertView;
	}
}
