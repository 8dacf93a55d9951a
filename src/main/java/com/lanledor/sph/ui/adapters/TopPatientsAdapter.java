/*
 * Binds each ChallengeTopPatient in the given list to a recycled challenges_leaders_cell row
 * showing the name, the photo and either a finished flag or a step count. Child views are found
 * once per inflated row and cached in a ViewHolder kept as the view tag. Photos are passed to the
 * shared DownloadImageWithMemoryCache instance, which loads them into the face image.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.ChallengeTopPatient;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;

import java.util.ArrayList;

public class TopPatientsAdapter extends ArrayAdapter<ChallengeTopPatient> {

	private LayoutInflater inflater;

	private ArrayList<ChallengeTopPatient> topPatients;

	private DownloadImageWithMemoryCache downloader;

	public TopPatientsAdapter(Activity context,
			ArrayList<ChallengeTopPatient> topPatients) {

		super(context, R.layout.challenges_leaders_cell, topPatients);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getView reads rows through this reference rather than through getItem.
		this.topPatients = topPatients;

		downloader = DownloadImageWithMemoryCache.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChallengeTopPatient patient = topPatients.get(position);
		ViewHolder holder;

		// A null convertView means no row can be reused, so one is inflated and its child views
		// are looked up once; a recycled row brings its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.challenges_leaders_cell,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_name.setText(patient.display_name);

		downloader.loadDrawable(patient.photo_url, holder.img_face);

		// Both branches set the number text and both visibilities because a recycled row may still
		// show the other state: a finished row hides the steps label and shows the flag, otherwise
		// steps 1250 shows as "1250" beside the label.
		if (patient.arrived) {
			holder.txt_steps_no.setText(R.string.finished);
			holder.txt_steps_name.setVisibility(View.GONE);
			holder.img_flag.setVisibility(View.VISIBLE);
		} else {
			holder.txt_steps_name.setText(R.string.steps);
			holder.txt_steps_name.setVisibility(View.VISIBLE);
			holder.img_flag.setVisibility(View.GONE);
			holder.txt_steps_no.setText(String.valueOf((patient.steps)));
		}

		return convertView;
	}

	private static class ViewHolder {

		public ImageView img_flag, img_face;

		public TextView txt_name, txt_steps_no, txt_steps_name;

		public ViewHolder(View convertView) {

			img_flag = (ImageView) convertView.findViewById(R.id.img_flag);
			img_face = (ImageView) convertView.findViewById(R.id.img_face);
			txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			txt_steps_no = (TextView) convertView
					.findViewById(R.id.txt_steps_no);
			txt_steps_name = (TextView) convertView
					.findViewById(R.id.txt_steps_name);
		}
	}

}
