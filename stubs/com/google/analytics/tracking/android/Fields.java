// Stand-in for Google Analytics v3's Fields, a service that can't be had here: the one field name the app
// sets.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "screen_name";
}
