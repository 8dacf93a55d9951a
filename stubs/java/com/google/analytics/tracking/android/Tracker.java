// Stand-in for the Google Analytics v2 client: Tracker. It records the events it is sent, each
// with the custom dimensions set at that time, and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/**
	 * One event as it was sent.
	 */
	public static class Event {
		public final String category;
		public final String action;
		public final String label;
		public final Long value;
		public final Map<Integer, String> customDimensions;

		Event(String category, String action, String label, Long value, Map<Integer, String> customDimensions) {
			this.category = category;
			this.action = action;
			this.label = label;
			this.value = value;
			this.customDimensions = customDimensions;
		}
	}

	private final String trackingId;
	private final Map<Integer, String> customDimensions = new HashMap<Integer, String>();
	private final List<Event> events = new ArrayList<Event>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTrackingId() {
		return trackingId;
	}

	/**
	 * The value goes with every event sent after this call.
	 */
	public void setCustomDimension(int index, String value) {
		customDimensions.put(index, value);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		events.add(new Event(category, action, label, value,
				Collections.unmodifiableMap(new HashMap<Integer, String>(customDimensions))));
	}

	/** The events sent so far, oldest first. */
	public List<Event> getEvents() {
		return events;
	}
}
