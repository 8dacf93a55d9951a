/*
 * Lists challenges by name, shows the signup healthies count when it is positive, and sends taps
 * to a registration or a details screen. getView reuses rows through a Holder tag and applies
 * background and arrow styling only on inflation. On each bind it attaches a new click listener
 * that captures the current challenge. That listener puts the challenge into
 * Storage.selectedChallenge before starting the next activity with request code 0, so the launched
 * screen reads the selection from shared storage rather than from the intent.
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
import com.lanledor.sph.service.objects.Challenge;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.ChallengeDetailsActivity;
import com.lanledor.sph.ui.ChallengeRegistrationActivity;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class ChallengeListAdapter extends ArrayAdapter<Challenge> {

	/**
	 * Overwritten by each getView call; clicks don't depend on it because each listener keeps its
	 * own reference.
	 */
	Challenge challenge;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Challenge> challenges;
	private DrawableManager drawableManager;

	public ChallengeListAdapter(Activity a, ArrayList<Challenge> challenges) {
		super(a.getApplicationContext(), R.layout.challenges_list_cell,
				challenges);
		this.challenges = challenges;
		this.activity = a;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drawableManager = DrawableManager.getInstance(a);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		challenge = challenges.get(position);

		Holder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.challenges_list_cell, null);

			holder = new Holder();
			holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
			holder.iv_small_arrow = (ImageView) vi
					.findViewById(R.id.iv_small_arrow);
			holder.txt_nr_healthies = (TextView) vi
					.findViewById(R.id.txt_nr_healthies);
			holder.lay_healthies = (ViewGroup) vi.findViewById(R.id.lay_healthies);
			vi.setTag(holder);

            drawableManager.setViewBackground(vi, EDrawableFactory.CELL_WITH_TOP_PADDING);
			drawableManager.setSmallArrowBackground(holder.iv_small_arrow);

		} else
			holder = (Holder) vi.getTag();

		holder.txt_name.setText(challenge.name);
		// Example: signup_healthies 5 shows the healthies layout with the formatted count, while 0
		// or any negative value hides it. Both branches set visibility because a recycled row may
		// carry the previous challenge's state.
		if (challenge.signup_healthies > 0) {
			holder.lay_healthies.setVisibility(View.VISIBLE);
			holder.txt_nr_healthies.setText(activity.getString(
					R.string.healthies_number_format, challenge.signup_healthies));
		} else
			holder.lay_healthies.setVisibility(View.GONE);

		// register state 0 means the cell is not clickable
		if (challenge.register_state != 0)
			vi.setOnClickListener(new OnCellClickListner(challenge));
		else
			vi.setOnClickListener(null);

		return vi;
	}

	private class Holder {
		TextView txt_name;
		ImageView iv_small_arrow;
		TextView txt_nr_healthies;
		ViewGroup lay_healthies;

	}

	private class OnCellClickListner implements View.OnClickListener {
		/**
		 * Fixed when the row is bound, so a click opens the challenge shown in that row even after
		 * later binds change the adapter's challenge field.
		 */
		Challenge clickedChallenge;

		public OnCellClickListner(Challenge challenge) {
			super();
			this.clickedChallenge = challenge;
		}

		@Override
		public void onClick(View v) {

			// register_state 1 opens registration and 2 opens details; any other nonzero value
			// still gets a listener, but the click does nothing.
			if (clickedChallenge.register_state == 1) {
				// Set before the activity starts so the started screen can find the chosen
				// challenge in Storage.
				Storage.selectedChallenge=clickedChallenge;
				Intent intent = new Intent(activity,	ChallengeRegistrationActivity.class);
				activity.startActivityForResult(intent, 0);
			} else if (clickedChallenge.register_state == 2) {
				Storage.selectedChallenge = clickedChallenge;
				Intent intent = new Intent(activity, ChallengeDetailsActivity.class);
				activity.startActivityForResult(intent, 0);
			}
		}

	}
}
