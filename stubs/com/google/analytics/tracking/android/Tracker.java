// Stand-in for Google Analytics v3's Tracker, a service that can't be had here: it sends no hit.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void set(String key, String value) {
	}

	/**
	 * Drops the hit, which the library's Tracker would send.
	 */
	public void send(Map<String, String> params) {
	}
}
