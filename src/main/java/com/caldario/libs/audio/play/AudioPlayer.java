/*
 * Plays one audio source at a time through the single MediaPlayer held by the getInstance
 * singleton. Each play call releases the previous player, builds a new one with its listeners,
 * sets the source and prepares it asynchronously. Every MediaPlayer callback first checks that its
 * player is still the current one, so events from a released player are dropped. Once prepared,
 * start posts a progress task on the main-thread handler that reports the position every 100 ms
 * and, for a segment, pauses at its end.
 */
package com.caldario.libs.audio.play;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.caldario.libs.utils.CWLog;

/**
 * One shared MediaPlayer for files, URLs and raw resources. Events go to the listener on the main
 * thread; stop() ends playback without an event.
 */
public class AudioPlayer {
	private static final String TAG = "AudioPlayer";
	private static final int PROGRESS_INTERVAL = 100;
	public static final int ERROR_SOURCE = -1;

	private static AudioPlayer instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private OnPlayListener listener;
	private Object tag;
	private boolean prepared;
	private boolean buffering;
	private long segmentStart;
	/**
	 * -1 means no end; any other value is the position in ms at which the progress task pauses
	 * playback.
	 */
	private long segmentEnd = -1;

	/**
	 * Reposts itself only while the current player is prepared and playing, so pause, release or
	 * completion ends the loop; at segmentEnd it pauses and reports stop without reposting.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
				if (segmentEnd >= 0 && mediaPlayer.getCurrentPosition() >= segmentEnd) {
					mediaPlayer.pause();
					if (listener != null) listener.stop(tag);
					return;
				}
				if (listener != null) {
					listener.onPlaying(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public AudioPlayer setOnPlayListener(OnPlayListener listener) {
		this.listener = listener;
		return this;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void play(String path) {
		play(path, true, path);
	}

	public void play(String path, boolean autoStart) {
		play(path, autoStart, path);
	}

	public void play(String path, Object tag) {
		play(path, true, tag);
	}

	/** Plays the part [startMs, endMs) of the source. */
	public void play(String path, boolean autoStart, long startMs, long endMs) {
		// The segment is set after this call because newPlayer's stop resets segmentStart to 0 and
		// segmentEnd to -1; the prepared callback reads them later.
		play(path, autoStart, path);
		segmentStart = startMs;
		segmentEnd = endMs;
	}

	/** Plays a file path, file:// URI or network URL. */
	public void play(String path, boolean autoStart, Object tag) {
		MediaPlayer player = newPlayer(tag);
		try {
			String source = path != null && path.startsWith("file://") ? path.substring(7) : path;
			buffering = source != null && source.startsWith("http");
			player.setDataSource(source);
			prepare(player, autoStart);
		} catch (Exception e) {
			fail(e);
		}
	}

	/** Plays a raw resource. */
	public void play(int rawId, Context context, Object tag) {
		MediaPlayer player = newPlayer(tag);
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor is closed once the data source is set, and this source always starts
			// as soon as it is prepared.
			afd.close();
			prepare(player, true);
		} catch (Exception e) {
			fail(e);
		}
	}

	private MediaPlayer newPlayer(Object tag) {
		// Releasing first keeps a single MediaPlayer alive and resets prepared, buffering and the
		// segment for the new source.
		stop();
		this.tag = tag;
		mediaPlayer = new MediaPlayer();
		final MediaPlayer player = mediaPlayer;
		player.setOnCompletionListener(mp -> {
			if (mp != mediaPlayer) return;
			handler.removeCallbacks(progress);
			if (listener != null) {
				// A last onPlaying with the position equal to the duration lets progress reach the
				// end before stop.
				listener.onPlaying(mp.getDuration(), mp.getDuration());
				listener.stop(this.tag);
			}
		});
		player.setOnErrorListener((mp, what, extra) -> {
			if (mp != mediaPlayer) return true;
			handler.removeCallbacks(progress);
			CWLog.e(TAG, "play error " + what + "/" + extra + " " + this.tag);
			Object t = this.tag;
			release();
			if (listener != null) listener.onError(what, t);
			// Returning true marks the error as handled, so MediaPlayer does not follow it with
			// the completion callback.
			return true;
		});
		player.setOnBufferingUpdateListener((mp, percent) -> {
			if (mp == mediaPlayer && listener != null && buffering) {
				// Only network sources report, and the duration is given as 0 before preparation.
				listener.onBuffer(this.tag, percent, prepared ? mp.getDuration() : 0);
			}
		});
		return player;
	}

	private void prepare(MediaPlayer player, final boolean autoStart) {
		player.setOnPreparedListener(mp -> {
			if (mp != mediaPlayer) return;
			prepared = true;
			buffering = false;
			if (segmentStart > 0) mp.seekTo((int) segmentStart);
			// Example: a segment of 2000 to 5000 ms in a 10000 ms file seeks to 2000 and reports
			// 3000; an end of 12000 is capped, giving 8000; with no segment it reports 10000.
			long duration = segmentEnd >= 0 ? Math.min(segmentEnd, mp.getDuration()) - segmentStart : mp.getDuration();
			if (listener != null) listener.onReadPlayer(duration, tag);
			if (autoStart) start();
		});
		player.prepareAsync();
	}

	private void fail(Exception e) {
		CWLog.e(TAG, "play failed " + tag + ": " + e);
		Object t = tag;
		release();
		if (listener != null) listener.onError(ERROR_SOURCE, t);
	}

	public void start() {
		// Calling start while playing or before preparation does nothing, so onPlayStart and the
		// progress loop are not doubled.
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			if (listener != null) listener.onPlayStart(tag);
			handler.post(progress);
		}
	}

	/** Continues after pause. */
	public void resume() {
		start();
	}

	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			handler.removeCallbacks(progress);
		}
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared) mediaPlayer.seekTo(msec);
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public boolean isBuffering() {
		return mediaPlayer != null && buffering && !prepared;
	}

	public long getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public Object getTag() {
		return tag;
	}

	/** Stops and frees the current source; no listener event. */
	public void stop() {
		release();
	}

	public void release() {
		handler.removeCallbacks(progress);
		if (mediaPlayer != null) {
			MediaPlayer mp = mediaPlayer;
			// The field is cleared before stopping, so any late callback from this player fails
			// its mp != mediaPlayer check.
			mediaPlayer = null;
			try {
				if (prepared && mp.isPlaying()) mp.stop();
			} catch (IllegalStateException ignored) {
			}
			mp.release();
		}
		prepared = false;
		buffering = false;
		segmentStart = 0;
		segmentEnd = -1;
	}
}
