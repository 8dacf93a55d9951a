/*
 * Lists plan stages as numbered rows, the number being the 1-based position. The row for the
 * selected stage gets the selected background, and every other row gets the normal one.
 */
package com.lanledor.sph.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.PlanStage;
import com.lanledor.sph.ui.drawable.DrawableManager;

import java.util.ArrayList;

public class PlanStagesAdapter extends ArrayAdapter<PlanStage> {

	private static class Holder {
		TextView txt_stage_nr;
		TextView txt_content;
		
		public Holder(View v) {
			txt_stage_nr = (TextView) v.findViewById(R.id.txt_stage_nr);
			txt_content = (TextView) v.findViewById(R.id.txt_content);
		}
		
		public void setColor(int color) {
			txt_stage_nr.setTextColor(color);
			txt_content.setTextColor(color);
		}
	}

	// Variables
	ArrayList<PlanStage> stages;
	PlanStage stage;
	int colorState = 0;
	private DrawableManager listDrawableManager;
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * A 1-based stage number. getView highlights position selectedStage - 1, so stage 3 highlights
	 * the third row, position 2. setSelectedStage changes it without redrawing; rows pick up the
	 * change on their next getView.
	 */
	private int selectedStage;

	public PlanStagesAdapter(Activity activity, ArrayList<PlanStage> arrayList, int stage) {
		super(activity.getApplicationContext(), R.layout.plan_stages_cell, arrayList);
		selectedStage = stage;
		stages = arrayList;
		this.activity = activity;
		listDrawableManager = DrawableManager.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedStage(int stage) {
		selectedStage = stage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		stage = stages.get(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.plan_stages_cell, null);
			Holder holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		
		Holder holder = (Holder) convertView.getTag();
			
		// Concatenating with an empty string passes a String, since TextView.setText(int) would
		// take the number as a resource id.
		holder.txt_stage_nr.setText("" + (position + 1));
		holder.txt_content.setText(stage.name);

		if (position == selectedStage - 1) {
			listDrawableManager.setSelectedItemBackground(convertView);
		} else {
			listDrawableManager.setListItemNormalBackground(convertView);
		}
		
		return convertView;
	}
}
