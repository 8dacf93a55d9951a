package com.lanledor.sph.utils;

import com.google.android.gms.maps.model.LatLng;
import com.lanledor.sph.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks a directions web service (Google's Directions API by default) for walking routes. The
 * requests block, so call them off the main thread.
 */
public class GoogleApisUtil {

	/**
	 * The directions service asked by default.
	 */
	public static final String DEFAULT_DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

	/**
	 * Java system property that replaces DEFAULT_DIRECTIONS_URL, e.g.
	 * -Dsph.googleapis.url=http://127.0.0.1:8080/maps/api/directions/json to use a local
	 * server. It is read on every request.
	 */
	public static final String DIRECTIONS_URL_PROPERTY = "sph.googleapis.url";

	private static GoogleApisUtil instance;

	private GoogleApisUtil() {
	}

	public static synchronized GoogleApisUtil getInstance() {
		if (instance == null) {
			instance = new GoogleApisUtil();
		}
		return instance;
	}

	/**
	 * The walking route from start to end as the points of its first route, leg by leg and step
	 * by step, starting at the route's first point. Returns null when a point is null, on any
	 * network or parse error, or when the service finds no route (a status other than "OK").
	 */
	public ArrayList<LatLng> getPathBetweenPoints(LatLng start, LatLng end) {
		if (start == null || end == null) {
			return null;
		}
		try {
			String base = getDirectionsUrl();
			String url = base + (base.indexOf('?') < 0 ? "?" : "&") + "origin=" + formatPoint(start)
					+ "&destination=" + formatPoint(end) + "&mode=walking&sensor=false";

			JSONObject root = new JSONObject(HttpClientUtil.getStringUsingHTTPClient(url));
			if (!"OK".equals(root.optString("status"))) {
				Logger.w("GoogleApisUtil", "directions status " + root.optString("status"));
				return null;
			}
			JSONObject route = root.getJSONArray("routes").getJSONObject(0);

			ArrayList<LatLng> path = new ArrayList<LatLng>();
			JSONArray legs = route.optJSONArray("legs");
			if (legs != null) {
				for (int i = 0; i < legs.length(); i++) {
					JSONArray steps = legs.getJSONObject(i).optJSONArray("steps");
					if (steps == null) {
						continue;
					}
					for (int j = 0; j < steps.length(); j++) {
						JSONObject polyline = steps.getJSONObject(j).optJSONObject("polyline");
						if (polyline != null) {
							appendPoints(path, decodePolyline(polyline.getString("points")));
						}
					}
				}
			}
			// Without steps, the route's simplified outline is used.
			if (path.isEmpty()) {
				path = decodePolyline(route.getJSONObject("overview_polyline").getString("points"));
			}
			return path;
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	private static String getDirectionsUrl() {
		String url = System.getProperty(DIRECTIONS_URL_PROPERTY);
		if (url == null || url.trim().length() == 0) {
			return DEFAULT_DIRECTIONS_URL;
		}
		return url.trim();
	}

	/**
	 * "lat,lng" with a dot as decimal mark whatever the locale, e.g. "38.5,-9.1".
	 */
	private static String formatPoint(LatLng point) {
		return String.valueOf(point.latitude) + "," + String.valueOf(point.longitude);
	}

	/**
	 * Each step starts where the previous one ended; that shared point is added once.
	 */
	private static void appendPoints(ArrayList<LatLng> path, ArrayList<LatLng> points) {
		for (LatLng point : points) {
			if (path.isEmpty() || !path.get(path.size() - 1).equals(point)) {
				path.add(point);
			}
		}
	}

	/**
	 * Decodes an encoded polyline: each coordinate is a delta from the previous point in units
	 * of 1e-5 degrees, written as 5-bit chunks offset by 63, low chunk first, with 0x20 marking
	 * that more chunks follow and the low bit of the value marking a negative number.
	 */
	private static ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		int length = encoded.length();
		int lat = 0;
		int lng = 0;
		while (index < length) {
			int[] next = decodeValue(encoded, index);
			lat += next[0];
			next = decodeValue(encoded, next[1]);
			lng += next[0];
			index = next[1];
			points.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return points;
	}

	/**
	 * Returns the value read at index and the index after it.
	 */
	private static int[] decodeValue(String encoded, int index) {
		int result = 0;
		int shift = 0;
		int b;
		do {
			b = encoded.charAt(index++) - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		} while (b >= 0x20);
		int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
		return new int[] { value, index };
	}
}
