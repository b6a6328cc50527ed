/*
 * Shared constants: intent and bundle keys with their action values, Analytics names, server
 * settings and the pattern of server timestamps.
 */
package com.taltarel.cafein;

public class Constants {

	public static final String HOSTNAME = "cafein.example";

	public static final boolean isDebug = false;

	public static final String PATH_INIT = "/api/init";

	/* SETTING */
	public static final int IMG_RESIZE = 500;

	/* GCM */
	public static final String GCM_TITLE = "title";
	public static final String GCM_CONTENT = "content";

	/* KEY */
	public static final String KEY_STACK_TAG = "stack_tag";

	/* Data */
	public static final String ACTIVITY_DEFAULT = "activity_default";

	public static final String GA_TRACKER = "UA-XXXXXXXX-X";

	public static final String GA_CATEGORY_ANDROID = "Android";

	public static final String GA_LABEL_PLAY = "PlaySound";
	public static final String GA_LABEL_WEB = "OpenWebPage";

	public static final String KEY_DATA_URL = "data_url";
	public static final String KEY_PLAY_DATA = "play_data";

	public static final String KEY_IS_DOWNLOADED = "is_downloaded";

	public static final String KEY_NOTI_VIBE = "noti_vibe";

	/**
	 * Uses a 24-hour clock (HH) and a space between the date and the time.
	 */
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Paired with VALUE_ACTION_PLAY or VALUE_ACTION_STOP; CafeinService starts playback on play
	 * and treats any other value as stop.
	 */
	public static final String KEY_ACTION = "action";

	public static final String VALUE_ACTION_PLAY = "play";

	public static final String VALUE_ACTION_STOP = "stop";

}
