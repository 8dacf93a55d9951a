package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

import java.util.ArrayList;

/**
 * Base of the list adapters that bind a list of items to rows. It keeps what subclasses need to
 * build a row: the items, the activity, its inflater, the drawable manager and the image
 * downloader. The adapter reads the given list itself, so a subclass or a screen that changes it
 * only has to call notifyDataSetChanged. Subclasses build the rows in getView and may override
 * isEnabled, e.g. for header rows.
 */
public abstract class CustomArrayAdapter<T> extends BaseAdapter {

	protected ArrayList<T> items;
	protected Activity context;
	protected LayoutInflater layoutInflater;
	protected DownloadImageWithMemoryCache imageDownloader;
	protected DrawableManager drawableManager;

	public CustomArrayAdapter(Activity context, ArrayList<T> items) {
		this.context = context;
		this.items = items;
		this.layoutInflater = context.getLayoutInflater();
		this.imageDownloader = DownloadImageWithMemoryCache.getInstance(context);
		this.drawableManager = DrawableManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
