/*
 * Lists plan recommendations mixed with section headers; each item's isHeader flag chooses between
 * a disabled header row and a normal row. A normal row has a name, an arrow and optional adherence
 * text. showAdherence, fixed at construction, decides whether adherence can appear at all, and
 * each normal row also needs adherence text of its own. A recycled view is reused only when it was
 * inflated for the same kind of row.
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
import com.lanledor.sph.service.objects.PlanRecommendation;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.utils.Utils;

import java.util.ArrayList;

public class PlanRecommendationsAdapter extends ArrayAdapter<PlanRecommendation> {

	// Variables
	ArrayList<PlanRecommendation> recomms;
	PlanRecommendation recomm;
	private DrawableManager listDrawableManager;
	private LayoutInflater inflater;
	
	private boolean showAdherence;
	Activity activity;

	private static class Holder {
		TextView txt_content;
		TextView txt_header;
		TextView txt_adherence;
		TextView txt_adherence_value;
		ImageView img_arrow;
		/**
		 * Records which layout the row was inflated from, so getView can tell whether a recycled
		 * view fits the current item.
		 */
		boolean isHeader;
	}

	public PlanRecommendationsAdapter(Activity activity, ArrayList<PlanRecommendation> arrayList, boolean showAdherence) {
		super(activity.getApplicationContext(), R.layout.recommendation_cell, arrayList);
		this.showAdherence = showAdherence;
		recomms = arrayList;
		this.activity = activity;
		listDrawableManager = DrawableManager.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report themselves as disabled, so the list does not treat them as clickable
		// or selectable.
		if (recomms.get(position).isHeader) {
			return false;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		recomm = recomms.get(position);

		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		}

		// A recycled view is reused only when its kind matches the item; a header view offered for
		// a normal item, or the reverse, is dropped and a new row inflated. The short-circuit
		// keeps holder from being read when convertView is null.
		if ((convertView == null) || (holder.isHeader != recomm.isHeader)) {

			holder = new Holder();

			if (!recomm.isHeader) {
				convertView = inflater.inflate(R.layout.recommendation_cell, null);

				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);

				holder.txt_adherence= (TextView) convertView.findViewById(R.id.txt_adherence);
				holder.txt_adherence_value = (TextView) convertView.findViewById(R.id.txt_adherence_value);
				
				if(!showAdherence){
					holder.txt_adherence.setVisibility(View.GONE);
					holder.txt_adherence_value.setVisibility(View.GONE);
				}

				listDrawableManager.setWhiteBackground(convertView);
				listDrawableManager.setSmallArrowBackground(holder.img_arrow);
				holder.isHeader = false;
			} else {
				convertView = inflater.inflate(R.layout.recommendation_cell_header, null);

				holder.txt_header = (TextView) convertView.findViewById(R.id.txt_header);
				holder.isHeader = true;
			}
			convertView.setTag(holder);
		}
		if (!recomm.isHeader) {
			holder.txt_content.setText(recomm.display_name);
			
			// Adherence shows only when it is enabled for the adapter and the item has non-empty
			// adherence_score_text. An expired item still shows e_adherence in text_color, but its
			// label switches to the no-data string.
			if(!showAdherence || recomm.adherence_score_text == null || recomm.adherence_score_text.equals("")){
				holder.txt_adherence.setVisibility(View.GONE);
				holder.txt_adherence_value.setVisibility(View.GONE);
			}else{
				holder.txt_adherence.setVisibility(View.VISIBLE);
				holder.txt_adherence_value.setVisibility(View.VISIBLE);
				
				if(!recomm.has_expired){
					holder.txt_adherence.setText(activity.getString(R.string.my_adherence, Utils.removeCapitalizeFromFirstLetter(Storage.adherenceTerm)));
				}else{
					holder.txt_adherence.setText(activity.getString(R.string.no_data_available));
				}
				
				holder.txt_adherence_value.setText(recomm.e_adherence);
				holder.txt_adherence_value.setTextColor(recomm.text_color);
			}
		} else {
			holder.txt_header.setText(recomm.headerText);
		}

		return convertView;
	}
}
