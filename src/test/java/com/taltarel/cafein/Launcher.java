/*
 * Shared helpers for the tests. launch runs MainActivity through setup with the launcher intent,
 * and idleUntil polls a condition while moving the looper forward. start chains both and writes
 * what it finds to standard output instead of asserting, so it reports a missing main screen
 * rather than failing on one.
 */
package com.taltarel.cafein;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start under Robolectric, which stands in for the phone: MainActivity launched
 * from the launcher intent, and the main looper idled while the app works. start.sh runs start()
 * with the API server replacement answering; it prints what the main screen and the sliding menu
 * show. The tests launch the app through it too. It is not a test itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static ActivityController<MainActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launch intent gives the activity the MAIN action and LAUNCHER category
		// that a tap on the home screen would, rather than a bare intent.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Idles the main looper, its clock keeping pace with real time, until done holds; false when it
	 * still does not after 10 seconds.
	 */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// The deadline is measured by the wall clock, because this loop moves the looper's own
		// clock forward.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Sleeping in real time lets other threads, such as the HTTP server and downloads,
			// make progress. idleFor then moves the looper clock by the same 20 ms, so delayed
			// posts such as the splash timer come due at about real pace. Ten seconds is therefore
			// roughly 500 rounds.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return true;
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = launch().get();
		// On a timeout it prints the message of the latest alert, if there is one, and stops
		// there.
		if (!idleUntil(() -> activity.findViewById(R.id.cafeDesc) != null)) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("No main screen: " + (dialog == null ? "" : shadowOf(dialog).getMessage()));
			return;
		}
		System.out.println("Main screen: " + ((TextView) activity.findViewById(R.id.cafeDesc)).getText());
		activity.findViewById(R.id.slideToggleBtn).performClick();
		// The result is ignored, so if the menu never shows, the list is printed as it stands.
		idleUntil(() -> activity.findViewById(R.id.menu_frame).isShown());
		System.out.println("Sliding menu:");
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// getChildCount counts only the rows that have been laid out, with the header as row 0.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
		}
		System.out.println("  " + ((TextView) activity.findViewById(R.id.teamName)).getText());
	}
}
