// Stand-in for Google Analytics v3's MapBuilder, a service that can't be had here: it builds the fields of
// an event or a screen view.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// Keys here are plain names, unlike Google Analytics v3, whose fields use &-prefixed keys
		// such as &t.
		builder.map.put("hit_type", "event");
		builder.map.put("event_category", category);
		builder.map.put("event_action", action);
		builder.map.put("event_label", label);
		builder.map.put("event_value", value == null ? null : value.toString());
		return builder;
	}

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.map.put("hit_type", "appview");
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
