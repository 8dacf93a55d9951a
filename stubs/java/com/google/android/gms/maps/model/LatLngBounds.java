// Stand-in for Google Maps v2: LatLngBounds, the smallest area between a south-west and a
// north-east corner that holds every point its Builder was given. Longitude wraps at the 180th
// meridian, so a bounds may cross it (west greater than east).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double longitude = point.longitude;
			if (Double.isNaN(west)) {
				west = longitude;
				east = longitude;
			} else if (!containsLongitude(longitude)) {
				// Grow on the side that needs the smaller stretch eastwards or westwards.
				if (degreesEastward(longitude, west) < degreesEastward(east, longitude))
					west = longitude;
				else
					east = longitude;
			}
			return this;
		}

		/**
		 * Throws IllegalStateException when no point was included.
		 */
		public LatLngBounds build() {
			if (Double.isNaN(west))
				throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}

		private boolean containsLongitude(double longitude) {
			if (west <= east)
				return west <= longitude && longitude <= east;
			return longitude >= west || longitude <= east;
		}

		/** Degrees travelled going east from one longitude to the other, in [0, 360). */
		private static double degreesEastward(double from, double to) {
			double d = (to - from) % 360;
			return d < 0 ? d + 360 : d;
		}
	}
}
