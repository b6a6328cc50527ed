/*
 * Robolectric tests that start the API server, launch MainActivity and wait for the main screen.
 * They then push and pop fragments through the activity's StackListener side and call the loading
 * dialog, push id and root touch listener that BaseFragment provides. Each test has its own
 * server, stopped afterwards, and its own activity.
 */
package com.taltarel.cafein;

import static com.taltarel.cafein.Launcher.idleUntil;
import static com.taltarel.cafein.Launcher.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sun.net.httpserver.HttpServer;
import com.taltarel.base.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** Jobs 14, 16 and 17: the fragment stack, and what BaseFragment gives every screen. */
@RunWith(RobolectricTestRunner.class)
public class FragmentStackTest {

	private HttpServer server;
	private MainActivity activity;

	@Before
	public void launchToMainScreen() throws Exception {
		server = ApiServer.start();
		activity = launch().get();
		assertTrue(idleUntil(() -> activity.findViewById(R.id.cafeDesc) != null));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private BaseFragment shown() {
		// Idles the main looper first, so that pending fragment transactions commit before the
		// container is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void pushShowsAndRecordsPopShowsTheOneBeneath() {
		StackListener stack = activity;
		BaseFragment main = shown();
		BaseFragment next = main.setBundleToFragment(new BaseFragment());
		stack.pushFragments(Constants.ACTIVITY_DEFAULT, next, false, true);
		assertTrue(shown() == next);
		// Three entries: the two the stack held once the main screen showed (StartTest checks that
		// count), plus the pushed fragment.
		assertEquals(3, activity.mStacks.get(Constants.ACTIVITY_DEFAULT).size());

		stack.popFragments();
		assertTrue(shown() == main);
		// Popping with fragments still beneath must not finish the activity. Only a pop at the
		// last fragment does.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void popAtOneFragmentFinishes() {
		// This activity is taken straight after launch, while its splash still shows, so the pop
		// below leaves nothing on the stack and the activity finishes.
		MainActivity splash = launch().get();
		splash.popFragments();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pushIdStandsInWhileUnregistered() {
		BaseFragment main = shown();
		main.setPushId();
		// With no id registered, getPushId gives the literal "pushId".
		assertEquals("pushId", main.getPushId());
	}

	@Test
	public void loadingDialogShowsAndClosesAndRootTouchHidesKeyboard() {
		BaseFragment main = shown();
		main.setLoadingDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		main.cancelLoadingDialog();
		assertFalse(dialog.isShowing());

		View root = activity.findViewById(android.R.id.content);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that the test can see the root touch hide it.
		imm.showSoftInput(root, 0);
		// This is a single ACTION_DOWN at (1,1). The listener is then called directly, so its
		// first argument, not the position, decides which view counts as touched.
		MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
		View.OnTouchListener listener = shadowOf(root).getOnTouchListener();
		// A touch whose view is a child passes through unhandled and leaves the keyboard up. Only
		// a touch on the root itself is consumed and hides it.
		assertFalse(listener.onTouch(activity.findViewById(R.id.cafeDesc), touch));
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(listener.onTouch(root, touch));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
