/*
 * Start-up tests. Each runs its own API server, changes its /api/init answer through serveInit,
 * launches MainActivity and follows the splash into the main screen or an error dialog. serveInit
 * also records the User-Agent the request came with. Its delay lets a test see whether the
 * request's time and the splash's time overlap.
 */
package com.taltarel.cafein;

import static com.taltarel.cafein.Launcher.idleUntil;
import static com.taltarel.cafein.Launcher.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ApiServer;

/** Jobs 1-4: the splash, and what the init request's answer leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private HttpServer server;
	private String userAgent;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Serves stubs/init.json with one text replaced, after a delay. */
	private void serveInit(String from, String to, long delayMillis) {
		// The default context is removed first, because HttpServer throws on a second context for
		// the same path.
		server.removeContext("/api/init");
		server.createContext("/api/init", exchange -> {
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The file is read on every request, so each answer is a fresh copy with the one
			// replacement made.
			byte[] body = new String(Files.readAllBytes(ApiServer.STUBS.resolve("init.json")), StandardCharsets.UTF_8)
					.replace(from, to).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	private static boolean mainScreenShown(MainActivity activity) {
		// Every wait here keys on MainFragment being in the container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MainFragment;
	}

	@Test
	public void splashThenMainScreenWithInitData() throws Exception {
		serveInit("", "", 0);
		long start = System.currentTimeMillis();
		MainActivity activity = launch().get();
		// Straight after launch the splash fragment holds the container.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof LoadingFragment);

		assertTrue(idleUntil(() -> mainScreenShown(activity)));
		// Even with an instant answer, the main screen shows no sooner than SPLASH_TIME_MILL after
		// launch.
		assertTrue(System.currentTimeMillis() - start >= LoadingFragment.SPLASH_TIME_MILL);
		assertEquals("chupar android", userAgent);

		CafeinApplication application = (CafeinApplication) activity.getApplication();
		assertEquals(3, application.getInitData().getPlayList().size());
		assertTrue(activity.getInitData() == application.getInitData());
		assertEquals(2, activity.mStacks.get(Constants.ACTIVITY_DEFAULT).size());
		assertTrue(activity.mStacks.get(Constants.ACTIVITY_DEFAULT).peek() instanceof MainFragment);
		// sliding enabled, and the menu filled: a header and one row per café
		activity.sm.toggle();
		assertTrue(activity.findViewById(R.id.menu_frame).isShown());
		// getCount counts every adapter row, laid out or not, unlike getChildCount.
		assertEquals(4, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void slowRequestCountsTowardTheSplash() throws Exception {
		serveInit("", "", 2000);
		MainActivity activity = launch().get();
		long start = System.currentTimeMillis();
		assertTrue(idleUntil(() -> mainScreenShown(activity)));
		// Worked example: if the waits ran one after the other, they would take 2000 +
		// SPLASH_TIME_MILL. Finishing at least 500 ms under that shows the request ran during the
		// splash.
		assertTrue(System.currentTimeMillis() - start < 2000 + LoadingFragment.SPLASH_TIME_MILL - 500);
	}

	@Test
	public void leavingTheSplashAndComingBackReachesTheMainScreen() throws Exception {
		serveInit("", "", 0);
		ActivityController<MainActivity> controller = launch();
		// The activity leaves while the splash runs and stays stopped past the splash time before
		// it comes back. The main screen must still appear.
		controller.pause().stop();
		Thread.sleep(LoadingFragment.SPLASH_TIME_MILL + 500);
		shadowOf(Looper.getMainLooper()).idle();
		controller.restart().resume();
		assertTrue(idleUntil(() -> mainScreenShown(controller.get())));
	}

	@Test
	public void newerVersionPromptsUpdateOverTheMainScreen() throws Exception {
		// A version_android above the app's own brings up the update dialog over the main screen.
		serveInit("\"version_android\": \"1\"", "\"version_android\": \"2\"", 0);
		MainActivity activity = launch().get();
		assertTrue(idleUntil(() -> mainScreenShown(activity)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.MSG_UPDATE), shadowOf(dialog).getMessage());
		// The positive button opens the store page and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.taltarel.cafein", market.getDataString());
		assertFalse(activity.isFinishing());

		// A second launch checks that the negative button finishes the activity.
		MainActivity second = launch().get();
		assertTrue(idleUntil(() -> mainScreenShown(second)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
	}

	@Test
	public void failedInitShowsErrorAndNoMainScreen() throws Exception {
		// The first round has no server listening; the second has a server answering result false.
		// Both must end in MSG_ERR_EXIT.
		for (boolean serverUp : new boolean[] { false, true }) {
			if (serverUp) {
				// The first round stopped the server, so a new one is started here. @After stops
				// this one.
				server = ApiServer.start();
				serveInit("\"result\": true", "\"result\": false", 0);
			} else {
				server.stop(0);
			}
			// The reset keeps a dialog from the previous round from satisfying the wait.
			ShadowAlertDialog.reset();
			MainActivity activity = launch().get();
			assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals(activity.getString(R.string.MSG_ERR_EXIT), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertFalse(mainScreenShown(activity));
		}
	}
}
