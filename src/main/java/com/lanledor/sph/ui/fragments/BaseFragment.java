/*
 * Base for fragments that store their inflated layout in view, then call the no-argument
 * onCreateView to run linkUI, setListeners and setData in that order.
 */
package com.lanledor.sph.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
	protected Activity activity;
	protected View view;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Android calls this after onCreateView, so activity is still null while the hooks run;
		// subclasses call getActivity() there instead.
		this.activity = getActivity();
	}

	protected void onCreateView() {
		this.linkUI();
		this.setListeners();
		this.setData();
	}

	protected View findViewById(int resId) {
		return this.view.findViewById(resId);
	}

	protected void linkUI() {

	}

	protected void setListeners() {

	}

	protected void setData() {

	}
}
