/*
 * Binds content categories into list rows that show the category name and, when it is meaningful,
 * its content count, reusing cells through a holder in the cell tag. Clicking a row starts the
 * content list activity for the category at that position. The category is passed as the
 * "category" extra, and the activity waits for a result with request code 0.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.ContentCategory;
import com.lanledor.sph.ui.LibraryCategoriesListActivity;
import com.lanledor.sph.ui.LibraryContentListActivity;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.utils.ImageLoader;

import java.util.ArrayList;

public class ContentCategoryAdapter extends ArrayAdapter<ContentCategory> {
	private ArrayList<ContentCategory> libraryCategories;
	private LayoutInflater inflater;
	private DrawableManager listDrawableManager;
	public ImageLoader imageLoader;
	private LibraryCategoriesListActivity activity;
	/**
	 * Set to the category at the position being bound on every getView call.
	 */
	ContentCategory category;

	public ContentCategoryAdapter(LibraryCategoriesListActivity activity, ArrayList<ContentCategory> libraryCategories) {
		super(activity.getApplicationContext(), R.layout.library_category_cell, libraryCategories);

		listDrawableManager = DrawableManager.getInstance(activity);
		this.activity = activity;
		this.libraryCategories = libraryCategories;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.SetStubImage(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		category = libraryCategories.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.library_category_cell, null);
			Holder holder = new Holder();
			holder.category_title = (TextView) convertView.findViewById(R.id.title);
			holder.content_number = (TextView) convertView.findViewById(R.id.content_number);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			// The padded cell background and the arrow drawable are applied only when a cell is
			// inflated. Recycled cells keep them.
			listDrawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WITH_TOP_PADDING);
			listDrawableManager.setSmallArrowBackground(holder.img_arrow);
			convertView.setTag(holder);
		}
		
		Holder holder = (Holder)convertView.getTag();
		holder.category_title.setText(category.name);
		
		// The count is shown only when it is neither -1 nor 0. For example, 7 shows "7". Otherwise
		// GONE hides the count and frees its space in the row.
		if(category.content_num!=-1 && category.content_num!=0){
            holder.content_number.setText(Integer.toString(category.content_num));
            holder.content_number.setVisibility(View.VISIBLE);
        }else{
            holder.content_number.setVisibility(View.GONE);
        }		

		// Each bind attaches a fresh listener holding this position, which replaces the listener
		// on a recycled cell.
		OnCellClickListner onCellClickListner = new OnCellClickListner(position); 
		convertView.setOnClickListener(onCellClickListner);
		return convertView;
	}


	private class OnCellClickListner implements android.view.View.OnClickListener{
		int position;

		public OnCellClickListner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The Intent is built from the application context but started through the activity,
			// so the result comes back to that activity with request code 0. Passing the category
			// through putExtra requires a Serializable or Parcelable type.
			Intent myIntent = new Intent(activity.getApplicationContext(),LibraryContentListActivity.class);
			ContentCategory category = libraryCategories.get(position);
			myIntent.putExtra("category", category);
			activity.startActivityForResult(myIntent,0);
		}
	}
	private static class Holder{
	    TextView category_title;
        TextView content_number;
	    ImageView img_arrow;
	}
}
