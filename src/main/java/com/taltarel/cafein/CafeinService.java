/*
 * Started service that plays or stops one looping sound described by the PlayDataDTO in each start
 * intent. A single MediaPlayer is kept across commands. Each command resets it and points it at a
 * local file resolved by FileManager (when is_downloaded is true) or at the URL itself as a music
 * stream. It then prepares the player, starts it for the play action, or stops and resets it for
 * any other action. The player is released only in onDestroy.
 */
package com.taltarel.cafein;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.taltarel.cafein.db.dto.PlayDataDTO;
import com.taltarel.common.FileManager;

public class CafeinService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is used only through start intents.
		return null;
	}

	private MediaPlayer mediaPlayer = null;
	private FileManager fileManager = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent carries no play data, so nothing is changed.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		PlayDataDTO playData = (PlayDataDTO) intent.getSerializableExtra(Constants.KEY_PLAY_DATA);
		Boolean isDownloaded = intent.getBooleanExtra(Constants.KEY_IS_DOWNLOADED, false);
		String action = intent.getStringExtra(Constants.KEY_ACTION);

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		if (fileManager == null) {
			fileManager = FileManager.getInstance(getApplicationContext());
		}
		try {
			// Back to idle first: a source can only be set there, so a play while a sound plays
			// switches to the new one.
			mediaPlayer.reset();
			if (isDownloaded) {
				Log.d("setDataSource", fileManager.getFileFullPathFromUrl(playData.getData1()));
				mediaPlayer.setDataSource(fileManager.getFileFullPathFromUrl(playData.getData1()));
			} else {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(playData.getData1());
			}
			// prepare is synchronous and blocks the calling thread until the source is ready,
			// including a remote stream.
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (action.equals(Constants.VALUE_ACTION_PLAY)) {
			mediaPlayer.start();
		} else {
			// Stopping still first loads the given source; stop then reset leaves the player idle
			// for the next command.
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

}
