/*
 * Adds decorative headers and footers to ListViews, built in code as FrameLayouts, with a thin
 * line sized and colored from the list_item_small_divider resources. Each added header shifts the
 * positions that item click listeners receive by one.
 */
package com.lanledor.sph.ui.pagelayout;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanledor.mobile.library.R;

public class ListItemUtils {

	private static final void addHeaderView(ListView listView, View headerView) {
		listView.setHeaderDividersEnabled(false);
		// Passing false makes the header non-selectable, and header dividers are turned off so no
		// divider line follows it.
		listView.addHeaderView(headerView, null, false);
	}

	public static final void addTopHeaderWithDivider(Context context,
			ListView listView) {
		Resources resources = context.getResources();
		final int bigDividerHeight = resources
				.getDimensionPixelSize(R.dimen.list_item_big_divider_height);
		// Casting truncates while getDimensionPixelSize rounds, so 1.6px gives a 1px line and
		// 0.5px gives none.
		int smallerDividerHeight = (int) resources
				.getDimension(R.dimen.list_item_small_divider_height);
		final int color = resources
				.getColor(R.color.list_item_small_divider_color);

		FrameLayout headerView = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams;
		// Example: big 10px and small 1px give a header at least 11px tall with a 1px line along
		// its bottom edge.
		headerView.setMinimumHeight(bigDividerHeight + smallerDividerHeight);
		ImageView borderNearZeroHeight = new ImageView(context);
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, smallerDividerHeight);

		layoutParams.gravity = Gravity.BOTTOM;
		borderNearZeroHeight.setBackgroundColor(color);
		headerView.addView(borderNearZeroHeight, layoutParams);

		addHeaderView(listView, headerView);
	}

	public static final void addEmptyHeader(Context context, ListView listView) {
		FrameLayout headerView = new FrameLayout(context);
		// The single-argument overload adds the empty view as a selectable list item.
		listView.addHeaderView(headerView);
	}

	public static final void addEmptyFooter(Context context, ListView listView) {
		FrameLayout headerView = new FrameLayout(context);
		listView.addFooterView(headerView);
	}

	public static final void addFooter(Context context, ListView listView) {
		int smallerDividerHeight = (int) context.getResources().getDimension(
				R.dimen.list_item_small_divider_height);

		final int color = context.getResources().getColor(
				R.color.list_item_small_divider_color);

		FrameLayout headerView = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams;
		ImageView borderNearZeroHeight = new ImageView(context);
		// No gravity is set, so the line sits at the top of the footer, which wraps to the line's
		// height.
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, smallerDividerHeight);

		borderNearZeroHeight.setBackgroundColor(color);
		headerView.addView(borderNearZeroHeight, layoutParams);

		listView.setFooterDividersEnabled(false);
		listView.addFooterView(headerView);
	}

}
