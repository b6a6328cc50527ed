/*
 * Each test starts the API server, launches MainActivity, waits for the main screen and then
 * checks one behaviour of it or of the sliding menu. That behaviour is the café text and photo,
 * the Korean texts, picking a café, the play toggle with its download and CafeinService, share and
 * web links, or analytics. Many checks read Log output through ShadowLog. Sound files are looked
 * for in external storage under com.taltarel.cafein/cafeN.wav.
 */
package com.taltarel.cafein;

import static com.taltarel.cafein.Launcher.idleUntil;
import static com.taltarel.cafein.Launcher.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taltarel.cafein.db.dto.PlayDataDTO;
import com.taltarel.common.FileManager;
import com.taltarel.common.UIUtil;
import com.squareup.picasso.Transformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import server.ApiServer;

/** Jobs 5-13 and 15: what the main screen and the sliding menu do once the init data has come. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private HttpServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launchToMainScreen() throws Exception {
		// a new process would start with no FileManager, which is bound to this test's storage
		ReflectionHelpers.setStaticField(FileManager.class, "instance", null);
		server = ApiServer.start();
		controller = launch();
		activity = controller.get();
		// Every test starts from the main screen. A failure here means the init data did not
		// arrive within idleUntil's 10 seconds.
		assertTrue(idleUntil(() -> activity.findViewById(R.id.cafeDesc) != null));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idles so that work the click posts on the main looper runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean menuShown() {
		return activity.findViewById(R.id.menu_frame).isShown();
	}

	private static boolean logged(String tag, String message) {
		// Matches the whole message exactly, against every entry logged under the tag during the
		// test.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
	}

	private File soundFile(int cafe) {
		// cafe counts from 1, matching the server's cafe1.wav and cafe2.wav.
		return new File(Environment.getExternalStorageDirectory(), "com.taltarel.cafein/cafe" + cafe + ".wav");
	}

	@Test
	public void mainScreenShowsTheFirstCafe() throws Exception {
		assertEquals("Morning Roasters, Seoul, Mapo-gu", text(R.id.cafeDesc));
		// The check is by identity: the typeface on the view must be the very object that
		// getTypeface hands back.
		assertTrue(((TextView) activity.findViewById(R.id.cafeDesc)).getTypeface() == UIUtil.getTypeface(activity));
		ImageView photo = (ImageView) activity.findViewById(R.id.cafeBgImg);
		// The photo arrives asynchronously, so the test polls for it instead of checking once.
		assertTrue(idleUntil(() -> photo.getDrawable() != null));
	}

	@Test
	public void photoTransformationLeavesNoFileAndNeedsNoStorage() {
		Transformation transformation = UIUtil.getTransformation(activity);
		Bitmap photo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// transform must return its own input and write no .jpg to storage, whether storage is
		// mounted or not.
		assertTrue(transformation.transform(photo) == photo);
		assertEquals(0, Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg")).length);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertTrue(transformation.transform(photo) == photo);
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanLocaleShowsKoreanTexts() throws Exception {
		// The "ko" qualifier sets the locale for the whole run, so the Korean texts show from
		// launch on.
		assertEquals("모닝 로스터스, 서울 마포구", text(R.id.cafeDesc));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Row 2 is the second café, because row 0 is the header.
		assertEquals("비 오는 창가", ((TextView) list.getChildAt(2)).getText().toString());
	}

	@Test
	public void slidingMenuOpensAndCloses() {
		assertFalse(menuShown());
		click(R.id.slideToggleBtn);
		assertTrue(menuShown());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Row 0 holds the header string and row 3 the third café.
		assertEquals(activity.getString(R.string.text_list), ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("Library Corner", ((TextView) list.getChildAt(3)).getText().toString());
		assertTrue(activity.findViewById(R.id.teamName).isShown());
		click(R.id.slideToggleBtn);
		assertFalse(menuShown());
	}

	@Test
	public void menuStaysShutDuringTheSplash() {
		MainActivity splash = launch().get();
		// The toggle is called on sm directly. The menu must stay shut while the splash shows,
		// because sliding is enabled only once the main screen is up.
		splash.sm.toggle();
		assertFalse(splash.findViewById(R.id.menu_frame).isShown());
	}

	@Test
	public void pickingACafeClosesTheMenuAndShowsIt() {
		click(R.id.slideToggleBtn);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Picking row 2 stores the second café on the application and redraws the main screen with
		// it.
		list.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menuShown());
		assertEquals("Rainy Window", ((CafeinApplication) activity.getApplication()).getPlayData().getTitle());
		assertEquals("Rainy Window, Busan, Haeundae-gu", text(R.id.cafeDesc));
	}

	@Test
	public void playDownloadsAndStreamsThenStopsFromTheFile() throws Exception {
		click(R.id.playToggleBtn);
		// The first click starts the service with is_downloaded false, since no file exists yet.
		// The download then runs alongside playback.
		Intent play = shadowOf(activity).getNextStartedService();
		assertEquals("com.taltarel.cafein.CafeinService", play.getAction());
		assertEquals("play", play.getStringExtra("action"));
		assertFalse(play.getBooleanExtra("is_downloaded", true));
		assertEquals("Morning Roasters", ((PlayDataDTO) play.getSerializableExtra("play_data")).getTitle());
		assertTrue(logged("MainActivity", "GA SEND Android PlaySound Morning Roasters"));
		assertTrue(idleUntil(() -> logged("MainActivity", "fileDownload success")));
		assertTrue(soundFile(1).length() > 0);

		// The second click sends stop. By now the download has finished, so is_downloaded is true.
		click(R.id.playToggleBtn);
		Intent stop = shadowOf(activity).getNextStartedService();
		assertEquals("stop", stop.getStringExtra("action"));
		assertTrue(stop.getBooleanExtra("is_downloaded", false));
	}

	@Test
	public void serviceLoopsTheSoundThenStopsIt() throws Exception {
		// Every data source reports a 1000 ms duration and no preparation delay, so the shadow
		// player can reach the playing state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		click(R.id.playToggleBtn);
		Intent play = shadowOf(activity).getNextStartedService();
		// Proves that the action string resolves to CafeinService through the manifest before the
		// service is built by hand.
		assertEquals(CafeinService.class.getName(), activity.getPackageManager().resolveService(play, 0).serviceInfo.name);
		// Flags 0 and startId 1; later calls use ids 2 and 3.
		CafeinService service = Robolectric.buildService(CafeinService.class, play).create().startCommand(0, 1).get();
		MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
		// a call in a wrong state throws, as on a phone
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The first play reads the sound from its URL, not from the file.
		assertEquals(DataSource.toDataSource("http://api-host.example/files/cafe1.wav"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// a play for another café, while one plays, switches to it
		play.putExtra("play_data", activity.getInitData().getPlayList().get(1));
		service.onStartCommand(play, 0, 2);
		assertEquals(DataSource.toDataSource("http://api-host.example/files/cafe2.wav"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());

		// Waits for the file, so that the stop intent the next click builds is the downloaded
		// case.
		assertTrue(idleUntil(() -> soundFile(1).exists()));
		click(R.id.playToggleBtn);
		service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 3);
		// After a stop the player has been reset to IDLE, not released; a released shadow player
		// would be in END.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

		// a restart with no intent plays nothing
		CafeinService restarted = Robolectric.buildService(CafeinService.class).create().get();
		restarted.onStartCommand(null, 0, 1);
		assertEquals(null, ReflectionHelpers.getField(restarted, "mediaPlayer"));
	}

	/** Starts a chunked answer for cafe1.wav; once released, breaks it off or ends it. */
	private static void serveHalfOfTheSound(HttpServer server, CountDownLatch release, boolean cutShort) {
		server.createContext("/files/cafe1.wav", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[1000]);
			exchange.getResponseBody().flush();
			try {
				// Holds the server thread, so the client has the first 1000 bytes on disk but no
				// end to the answer.
				release.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			if (cutShort) {
				// Throwing out of the handler drops the connection in the middle of the body.
				throw new IOException("cut short");
			}
			exchange.getResponseBody().write(new byte[1000]);
			exchange.close();
		});
	}

	@Test
	public void failedOrInterruptedDownloadDeletesItsFile() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		serveHalfOfTheSound(server, release, true);
		click(R.id.playToggleBtn);
		// The file exists as soon as the first bytes arrive, well before the answer is complete.
		assertTrue(idleUntil(() -> soundFile(1).exists()));
		release.countDown();
		assertTrue(idleUntil(() -> logged("MainActivity", "fileDownload fail")));
		// A failed download leaves no partial file behind.
		assertFalse(soundFile(1).exists());

		// a download still running when the activity stops goes on to the end
		server.removeContext("/files/cafe1.wav");
		CountDownLatch releaseAgain = new CountDownLatch(1);
		serveHalfOfTheSound(server, releaseAgain, false);
		click(R.id.playToggleBtn);
		assertTrue(idleUntil(() -> soundFile(1).exists()));
		// The activity passes through onPause and onStop while the second half of the body is held
		// back.
		controller.pause().stop();
		releaseAgain.countDown();
		assertTrue(idleUntil(() -> logged("MainActivity", "fileDownload success")));
		// 2000 is both 1000-byte writes, so the download ran to its end after the activity
		// stopped.
		assertEquals(2000, soundFile(1).length());
	}

	@Test
	public void shareSendsTheAppLink() {
		click(R.id.shareBtn);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("CafeIN", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the app link alone, under the subject CafeIN.
		assertEquals("http://cafein.studio.example", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cafeTextOpensItsWebPage() {
		click(R.id.cafeDesc);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://cafe1.example", web.getDataString());
		assertTrue(logged("MainActivity", "GA SEND Android OpenWebPage Morning Roasters"));
	}

	@Test
	public void teamNameOpensTheStudioPage() {
		click(R.id.slideToggleBtn);
		click(R.id.teamName);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.studio.example", web.getDataString());
		assertTrue(logged("MainActivity", "GA SEND Android OpenWebPage StudioTeam"));
	}

	@Test
	public void analyticsTrackerSendsViews() {
		assertNotNull(activity.tracker);
		// gaSendView writes its "GA SEND VIEW" line to the log, which is what the check below
		// looks for.
		activity.gaSendView("Main");
		assertTrue(logged("MainActivity", "GA SEND VIEW Main"));
	}
}
