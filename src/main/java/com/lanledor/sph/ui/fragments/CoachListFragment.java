/*
 * Shows a list of health coaches: onCreateView inflates the layout into view and runs the base
 * hooks, which find the ListView and attach a CoachesAdapter over the list given to setCoaches.
 */
package com.lanledor.sph.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.HealthCoach;
import com.lanledor.sph.ui.adapters.CoachesAdapter;

import java.util.ArrayList;

public class CoachListFragment extends BaseFragment {
	private ListView lv_coaches;
	private ArrayList<HealthCoach> coaches;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_coach_list, container,
				false);
		this.onCreateView();
		return view;
	}

	/**
	 * Must be called before the view is created, because setData reads the list only during
	 * onCreateView and a later call does not refresh it.
	 */
	public void setCoaches(ArrayList<HealthCoach> coaches) {
		this.coaches = coaches;
	}

	@Override
	protected void linkUI() {
		this.lv_coaches = (ListView) findViewById(R.id.lv_coaches);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void setData() {
		// With no list set, no adapter is attached and the ListView stays empty.
		if (coaches != null)
			this.lv_coaches.setAdapter(new CoachesAdapter(getActivity(),
					coaches));
	}
}
