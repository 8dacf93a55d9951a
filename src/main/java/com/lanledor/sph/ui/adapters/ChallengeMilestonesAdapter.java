/*
 * Shows a challenge's milestones as rows that can't be clicked, with the milestone name, the
 * healthies reward and either the steps still needed or an achieved label. The constructor's list
 * only sets the row count through ArrayAdapter. getView reads each milestone by position from
 * Storage.challengeDetails.milestones, so Storage.challengeDetails must be set and hold at least
 * as many milestones as the given list.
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
import com.lanledor.sph.service.objects.ChallengeMilestone;
import com.lanledor.sph.storage.Storage;

import java.util.ArrayList;

public class ChallengeMilestonesAdapter extends ArrayAdapter<ChallengeMilestone> {

	/**
	 * Holds only the milestone of the latest getView call.
	 */
	ChallengeMilestone milestone;
	private LayoutInflater inflater;
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public ChallengeMilestonesAdapter(Activity a, ArrayList<ChallengeMilestone> milestones) {
		super(a.getApplicationContext(), R.layout.challenges_milestone_cell, milestones);
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Rows come from shared storage, not from the list given to the constructor.
		milestone = Storage.challengeDetails.milestones.get(position);

		Holder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.challenges_milestone_cell, null);
			
			holder = new Holder();
			holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
			holder.txt_nr_healthies = (TextView) vi.findViewById(R.id.txt_nr_healthies);
			holder.txt_steps_no = (TextView) vi.findViewById(R.id.txt_steps_no);
			holder.txt_steps_name = (TextView) vi.findViewById(R.id.txt_steps_name);
			vi.setTag(holder);
		} else
			holder = (Holder) vi.getTag();

		holder.txt_name.setText(milestone.name);
		// Example: healthies 20 is shown as "+20".
		holder.txt_nr_healthies.setText("+" + milestone.healthies);

		// Both branches set the step count's visibility, because a recycled row may come from a
		// milestone in the other state. An unreached milestone with steps_to 1500 shows "1500"
		// beside the steps label.
		if (milestone.arrived) {
			holder.txt_steps_no.setVisibility(View.GONE);
			holder.txt_steps_name.setText(R.string.achieved);
		} else {

			holder.txt_steps_no.setVisibility(View.VISIBLE);
			holder.txt_steps_no.setText(String.valueOf(milestone.steps_to));
			holder.txt_steps_name.setText(R.string.steps);
		}

		return vi;
	}

	private class Holder {
		TextView txt_name;
		TextView txt_nr_healthies;
		TextView txt_steps_no;
		TextView txt_steps_name;
	}

}
