// Stand-in for Google Maps v2: GoogleMap. It draws nothing; it keeps the markers and polylines
// added to it, the last camera update, its UiSettings and the info window adapter and click
// listener, with getters a run or test reads back, and performInfoWindowClick to play a tap on a
// marker's info window.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {

	/**
	 * Gives the view of a marker's info window: getInfoWindow for the whole window, or null to
	 * keep the default frame and fill it from getInfoContents.
	 */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraUpdate cameraUpdate;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void moveCamera(CameraUpdate update) {
		cameraUpdate = update;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/** The markers added so far, in the order they were added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** The polylines added so far, in the order they were added. */
	public List<Polyline> getPolylines() {
		return polylines;
	}

	/** The last camera update, or null when the camera was never moved. */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/**
	 * Plays a tap on the marker's info window: the click listener gets the marker. Returns false
	 * when no listener is set.
	 */
	public boolean performInfoWindowClick(Marker marker) {
		if (onInfoWindowClickListener == null)
			return false;
		onInfoWindowClickListener.onInfoWindowClick(marker);
		return true;
	}
}
