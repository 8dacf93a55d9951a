/*
 * Turns a list of stage content items into list rows, reusing each inflated cell through a holder
 * stored in the cell's tag. For a position, getView fills the row with the thumbnail tag and
 * content type, a thumbnail load, a points label, a coins marker, the description and a click
 * listener. The item being bound is kept in a shared field that setThumbImage reads, so
 * setThumbImage only works after getView has assigned that field. A click looks the item up again
 * by position and either shows an error dialog or opens the content details and records the item
 * as last viewed.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.storage.ContentManager.ContentManager;
import com.lanledor.sph.ui.LibrarySearchBaseActivity;
import com.lanledor.sph.ui.customviews.FContentItemControl;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

import java.util.ArrayList;

public class ContentAdapter extends ArrayAdapter<StageContentListItem>{
	/**
	 * This is the same list handed to the ArrayAdapter superclass. getView and the click listener
	 * index into it directly rather than calling getItem.
	 */
	ArrayList<StageContentListItem> contentItems; 
	private LayoutInflater inflater; 
	private DrawableManager listDrawableManager;
    private DownloadImageWithMemoryCache downloader;
	
	LibrarySearchBaseActivity<?> activity;
	/**
	 * Holds the item of the row bound most recently. It is overwritten on every getView call, so
	 * it only describes the current bind.
	 */
	StageContentListItem contentItem;
	
	public ContentAdapter(LibrarySearchBaseActivity<?> activity,ArrayList<StageContentListItem> contentItems) {
		super(activity.getApplicationContext(), R.layout.library_content_cell, contentItems);
		
		listDrawableManager = DrawableManager.getInstance(activity);
		this.contentItems = contentItems;
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloader = DownloadImageWithMemoryCache.getInstance(activity);
		
	}
	
	/**
	 * Adds the items one at a time through add(). A null or empty list leaves the adapter
	 * unchanged.
	 */
	public void addAll(ArrayList<StageContentListItem> items){
		if(items!=null && !items.isEmpty()){
			for(StageContentListItem item : items){
				add(item);
			}
		}
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		contentItem = contentItems.get(position);
		Holder holder;
		// Only a newly inflated cell gets its holder, white background and arrow drawable. A
		// recycled cell keeps those from its first bind.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.library_content_cell, null);
			holder = new Holder();
			holder.txt_content = (TextView)convertView.findViewById(R.id.txt_content);
			holder.image_thumb = (FContentItemControl)convertView.findViewById(R.id.image_thumb);
			holder.coins = convertView.findViewById(R.id.watching_points);
			holder.picture_mark = (ImageView)convertView.findViewById(R.id.picture_mark);
			holder.img_arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
			holder.txt_nr_healthies = (TextView) convertView.findViewById(R.id.txt_nr_healthies);
			
			listDrawableManager.setWhiteBackground(convertView);
			listDrawableManager.setSmallArrowBackground(holder.img_arrow);
			
			convertView.setTag(holder);
		}

		holder = (Holder)convertView.getTag();
		// The tag is rewritten on every bind, so a recycled thumbnail control carries the current
		// item's thumbnail rather than the one it showed before.
		holder.image_thumb.setTag(contentItem.thumbnail);
		holder.image_thumb.setContentType(contentItem.contentType);
		setThumbImage(holder);
		
		// The label appears only for an unwatched item with positive points. For example, 10
		// points gives "+10", while a watched item or points of 0 or -1 hide it. INVISIBLE keeps
		// the label's space in the layout.
		if(!contentItem.watched && contentItem.watching_points>0){
			holder.txt_nr_healthies.setVisibility(View.VISIBLE);
			holder.txt_nr_healthies.setText("+"+contentItem.watching_points);
		}else{
			holder.txt_nr_healthies.setVisibility(View.INVISIBLE);
		}
		
		holder.txt_content.setText(contentItem.description);
		
		// This test differs from the label's: only -1 hides the marker for an unwatched item. An
		// unwatched item with 0 points therefore shows the coins marker but no "+N" label.
		if(!contentItem.watched && contentItem.watching_points !=-1){
			holder.coins.setVisibility(View.VISIBLE);
		}else{
			holder.coins.setVisibility(View.INVISIBLE);
		}
		
		
		// A new listener that captures this position replaces whatever listener a recycled cell
		// had.
		OnCellClickListner onCellClickListner = new OnCellClickListner(position); 
		convertView.setOnClickListener(onCellClickListner);
		return convertView;
	}
	
	/**
	 * Starts a load only for a thumbnail of at least 5 characters after trimming. For a null or
	 * shorter value the image view is emptied.
	 */
	private void setThumbImage(Holder holder) {
		if(contentItem.thumbnail != null && contentItem.thumbnail.trim().length()>=5 ){
			downloader.loadDrawable(contentItem.thumbnail, holder.image_thumb);
		}else{
			downloader.loadDrawable(null, holder.image_thumb);
		}
	}
	
	private class OnCellClickListner implements android.view.View.OnClickListener{
		int position;
		
		public OnCellClickListner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The item is read from the list by position when the click happens, not when the row
			// was bound.
			StageContentListItem contentItem = contentItems.get(position);
			if(contentItem.isMobileIncompatible){
				CustomDialogManager.showErrorDialog(activity, activity.getString(R.string.format_not_suported));
			}else{
				// Search focus is cleared before the details are opened.
				activity.clearSearchFocus();
				ContentManager cm = ContentManager.getInstance(activity);
				cm.openContentDetails(activity, contentItem,null);
				activity.setLastViewedContentItem(contentItem);
			}
		}
	}
	
	private static class Holder{
		TextView txt_content = null;
		FContentItemControl image_thumb = null;
		View coins = null;
		ImageView picture_mark = null;
		ImageView img_arrow = null;
		TextView txt_nr_healthies = null;
	}

}
