/*
 * Lists health coaches as rows with an optional photo, the full name and the title, and opens a
 * details screen when a row's description area is tapped. getView reuses rows through a static
 * Holder, styles the arrow and background only on inflation, and loads photos through an
 * ImageLoader. Each bind attaches a listener that holds the row position. When tapped, the
 * listener reads the coach at that position from the list and sends it as the "coach" extra to
 * CoachesDetailsActivity, started with request code 0.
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
import com.lanledor.sph.service.objects.HealthCoach;
import com.lanledor.sph.ui.CoachesDetailsActivity;
import com.lanledor.sph.ui.customviews.TextViewWithLineCountListener;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;
import com.lanledor.sph.utils.ImageLoader;

import java.util.ArrayList;

public class CoachesAdapter extends ArrayAdapter<HealthCoach> {

	/**
	 * Replaced by each getView call; the click listener doesn't use it.
	 */
	HealthCoach coach;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<HealthCoach> coaches;
	public ImageLoader imageLoader;
	private DrawableManager drawableManager;

	public CoachesAdapter(Activity a, ArrayList<HealthCoach> coaches) {
		super(a.getApplicationContext(), R.layout.coache_cell, coaches);
		this.coaches = coaches;
		this.activity = a;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.SetStubImage(0);
		drawableManager=DrawableManager.getInstance(a);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		coach = coaches.get(position);

		Holder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.coache_cell, null);

			holder = new Holder();
			holder.img_pic = (ImageView) vi.findViewById(R.id.img_pic);
			holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
			holder.txt_description = (TextViewWithLineCountListener) vi.findViewById(R.id.txt_description);
			holder.lay_coach_desc = (ViewGroup) vi.findViewById(R.id.lay_coach_desc);
			holder.img_arrow = (ImageView) vi.findViewById(R.id.img_arrow);
			
			drawableManager.setSmallArrowBackground(holder.img_arrow);
			drawableManager.setViewBackground(vi, EDrawableFactory.CELL);
			vi.setTag(holder);
		} else
			holder = (Holder) vi.getTag();

		// A null or empty image_url hides the photo. Otherwise the view is tagged with the URL,
		// made visible and passed to DisplayImage. Both branches set visibility because a recycled
		// row may have hidden or shown the photo for another coach.
		if (coach.image_url != null && coach.image_url.length() != 0) {
			holder.img_pic.setVisibility(View.VISIBLE);
			holder.img_pic.setTag(coach.image_url);
			imageLoader.DisplayImage(coach.image_url, activity, holder.img_pic);
		} else
			holder.img_pic.setVisibility(View.GONE);

		// String concatenation gives "Ann Lee" for first "Ann" and last "Lee"; a null part appears
		// as the text "null".
		holder.txt_name.setText(coach.first_name + " " + coach.last_name);
		holder.txt_description.setText(coach.title);
		// The listener keeps the position, not the coach, so the coach is looked up in the list
		// when the click happens.
		holder.lay_coach_desc.setOnClickListener(new OnDetailsClickListner(position));

		return vi;
	}

	private static class Holder {
		ImageView img_pic;
		TextView txt_name;
		TextViewWithLineCountListener txt_description;
		ViewGroup lay_coach_desc;
		ImageView img_arrow;
	}
	
	private class OnDetailsClickListner implements View.OnClickListener
	{
		int position;

		public OnDetailsClickListner(int position) 
		{
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(activity, CoachesDetailsActivity.class);
			HealthCoach coach = coaches.get(position);
			// Putting HealthCoach in as an extra needs it to be Parcelable or Serializable for
			// this putExtra overload to apply.
			intent.putExtra("coach", coach);
			activity.startActivityForResult(intent, 0);
		}
		
	}
}
