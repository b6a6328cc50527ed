// Stand-in for Google Analytics v3's GoogleAnalytics, a service that can't be had here: it hands out
// trackers that send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * This returns a new Tracker on every call and ignores the ID, whereas the library gives back
	 * the same tracker for the same ID.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
