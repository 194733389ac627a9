/*
 * Plays one file named Track.mp3 inside a given folder through a single MediaPlayer. setData sets
 * the source and prepares it synchronously, and start then plays it. The other methods mostly pass
 * straight through to the player. The completion listener and stop() share the isStop flag under
 * this object's lock.
 */
package com.caldario.media.libs.media.play;

import android.media.MediaPlayer;

import com.caldario.libs.utils.CWLog;

import java.io.IOException;

/**
 * Wraps one MediaPlayer. isStop makes stop() and the completion callback call stop only once, and
 * start() and resume() do nothing after a stop until setData or prepare clears it.
 */
public class CWAudioReader {
	private MediaPlayer mAudioPlayer;
	private static final String TAG = "audio_reader";
	private boolean isStop = false;

	public CWAudioReader() {
		mAudioPlayer = new MediaPlayer();
		mAudioPlayer.setLooping(false);
		mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			// Runs when playback reaches the end; after this, start() and resume() stay silent
			// until setData or prepare.
			@Override
			public void onCompletion(MediaPlayer player) {
				synchronized (CWAudioReader.this) {
					if(!isStop)
					{
						mAudioPlayer.stop();
						isStop = true;
					}
				}
			}
		});
	}

	/**
	 * path is taken as a folder, so "/sdcard/x" plays "/sdcard/x/Track.mp3". Returns false, after
	 * logging, if setting the source or preparing fails with an IOException.
	 */
	public boolean setData(String path) {
		try {
			isStop = false;
			mAudioPlayer.setDataSource(path + "/Track.mp3");
			mAudioPlayer.prepare();
			return true;
		} catch (IOException e) {
			CWLog.d(TAG, e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	public boolean prepare() {
		isStop = false;
		try {
			mAudioPlayer.prepare();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void start() {
		if (!isStop)
			mAudioPlayer.start();
	}

	public void puase() {
		mAudioPlayer.pause();
	}

	public void resume() {
		if (!isStop)
			mAudioPlayer.start();
	}

	public void stop() {
		synchronized (this) {
			if(!isStop)
			{
				mAudioPlayer.stop();
				isStop = true;
			}
		}
	}

	public void release() {
		mAudioPlayer.release();
	}

	public void reset() {
		mAudioPlayer.reset();
	}

	public void seekTo(int posi) {
		mAudioPlayer.seekTo(posi);
	}

	/**
	 * Any exception from the player, for example after release(), is reported as not playing.
	 */
	public boolean isPlaying() {
		try {
			return mAudioPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	public long getDuration() {
		return mAudioPlayer.getDuration();
	}

	public long getCurrentPosition() {
		return mAudioPlayer.getCurrentPosition();
	}
}
