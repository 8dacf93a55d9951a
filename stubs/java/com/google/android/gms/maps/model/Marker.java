// Stand-in for Google Maps v2: Marker, a marker on the map, made by GoogleMap.addMarker from the
// options as they were then.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		icon = options.getIcon();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
