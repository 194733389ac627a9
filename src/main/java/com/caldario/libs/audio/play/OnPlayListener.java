package com.caldario.libs.audio.play;

/**
 * Playback events of AudioPlayer; tag is the tag given to play (the path when none was given).
 */
public interface OnPlayListener {
	/** Playback started. */
	void onPlayStart(Object tag);

	/** Buffering of a network source: percent buffered and the duration in ms. */
	void onBuffer(Object tag, long percent, long duration);

	/** Progress while playing, in ms. */
	void onPlaying(long currentPosition, long duration);

	/** The source is prepared; duration in ms. */
	void onReadPlayer(long duration, Object tag);

	void onError(int errorCode, Object tag);

	/** Playback reached its end. */
	void stop(Object tag);
}
