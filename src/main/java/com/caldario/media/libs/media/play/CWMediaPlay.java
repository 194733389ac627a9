/*
 * Declares a track-video player's controls: the data path, an OnPlayListener for its events, video
 * size, lifecycle calls from prepare to release and reset, play and pause state, and the current
 * frame.
 */
package com.caldario.media.libs.media.play;

import android.graphics.Bitmap;

import com.caldario.media.libs.media.i.OnPlayListener;

/**
 * Controls of a track-video player.
 */
public interface CWMediaPlay {
	void setData(String dataPath);

	void setOnPlayListener(OnPlayListener listener);

	int getVideoWidth();

	int getVideoHeight();

	void prepare();

	void start();

	void reStart();

	void resume();

	void pause();

	void stop();

	void release();

	void reset();

	boolean isPlaying();

	boolean isPausing();

	Bitmap getCurBitmap();
}
