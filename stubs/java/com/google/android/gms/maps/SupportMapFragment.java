// Stand-in for Google Maps v2: SupportMapFragment. Its view is a plain View, since the map draws
// nothing here; getMap gives the fragment's one GoogleMap, which keeps what the app puts on it.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap();
		return map;
	}
}
