/*
 * Abstract base activity with a sliding menu that subclasses extend as the StackListener host for
 * BaseFragment. onCreate caches the default preferences and the action bar. onStart fetches the
 * Analytics tracker and starts EasyTracker activity tracking, which onStop ends. gaSend and
 * gaSendView use the tracker assigned in onStart, so they work only after onStart has run.
 */
package com.taltarel.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.taltarel.cafein.Constants;
import com.taltarel.cafein.StackListener;

public abstract class BaseSherlockFragmentActivity extends SlidingFragmentActivity implements StackListener {

	public final String TAG = getClass().getSimpleName();

	protected SherlockFragmentActivity activity = this;
	protected SharedPreferences prefs;
	protected ActionBar actionbar;

	public Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		actionbar = getSupportActionBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		tracker = GoogleAnalytics.getInstance(this).getTracker(Constants.GA_TRACKER);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void gaSend(String category, String action, String label) {
		// Sends an event hit whose value is null, so only the category, action and label are
		// reported.
		tracker.send(MapBuilder.createEvent(category, action, label, null).build());
		Log.d(TAG, "GA SEND " + category + " " + action + " " + label);
	}

	public void gaSendView(String screenName) {
		// The screen name stays set on the tracker, so later hits also carry it until it is set
		// again.
		tracker.set(Fields.SCREEN_NAME, screenName);
		tracker.send(MapBuilder.createAppView().build());
		Log.d(TAG, "GA SEND VIEW " + screenName);
	}

}
