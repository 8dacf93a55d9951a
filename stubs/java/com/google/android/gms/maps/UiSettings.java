// Stand-in for Google Maps v2: UiSettings, the map's on-screen controls. It keeps the settings it
// is given.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
