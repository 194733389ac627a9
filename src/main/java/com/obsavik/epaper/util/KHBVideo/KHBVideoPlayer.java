/*
 * Wraps a VideoView in a FrameLayout and records the MediaPlayer, duration and loop setting once
 * the video is prepared. A static reference to the player that is playing lets a new startVideo
 * release the old one, so only one plays at a time. Set the source with setplsyModeUrlUp before
 * startVideo. The empty onState hooks let subclasses react to prepare, play and completion,
 * including a manual release.
 */
package com.obsavik.epaper.util.KHBVideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Video player view over a VideoView. Only one player plays at a time; releaseAllVideos stops it.
 * startVideo(1) plays muted (the user records over it), startVideo(0) with sound.
 */
public class KHBVideoPlayer extends FrameLayout {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    /**
     * Shared across all instances; startVideo and releaseAllVideos use it to stop whichever player
     * is active.
     */
    private static KHBVideoPlayer currentPlayer;

    protected final VideoView videoView;
    protected String url;
    protected String title;
    protected int currentScreen;
    protected boolean loop;
    /**
     * Filled in onPrepared. Stays 0 until then, and is reset to 0 for each new source.
     */
    private int durationMs;
    private boolean muted;
    /**
     * Null until prepared and after release or a new source, so volume changes are held in muted
     * until a player exists.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True after release, because stopPlayback drops the loaded source and startVideo must load it
     * again.
     */
    private boolean released;

    public KHBVideoPlayer(Context context) {
        this(context, null);
    }

    public KHBVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                durationMs = mp.getDuration();
                // Looping is fixed when the video is prepared, so changing loop later has effect
                // only after the next source is set.
                mp.setLooping(loop);
                // startVideo can run before preparation ends, when mediaPlayer is still null;
                // applying the volume here makes the chosen mute setting take effect once a player
                // exists.
                applyVolume();
                onStatePrepared();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStateComplete();
            }
        });
    }

    /** Sets a network or local url; loop is 1 to play in a loop. */
    public void setplsyModeUrlUp(String url, int screen, int loop, String title) {
        this.url = url;
        this.currentScreen = screen;
        this.loop = loop == 1;
        this.title = title;
        // Clears the previous video's state so stale duration and volume handles are not used for
        // the new source.
        mediaPlayer = null;
        released = false;
        durationMs = 0;
        videoView.setVideoPath(url);
    }

    /** Sets a local file just made (e.g. a dubbed video); same arguments as setplsyModeUrlUp. */
    public void setplsyModeUp(String path, int screen, int loop, String title) {
        setplsyModeUrlUp(path, screen, loop, title);
    }

    public void startVideo(int mode) {
        if (url == null) {
            return;
        }
        // Stops the other active player first. Its release runs its completion hook, so it can
        // restore its own cover.
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        // Reloads the source after a release, because stopPlayback left the view without one.
        if (released) {
            released = false;
            videoView.setVideoPath(url);
        }
        muted = mode == 1;
        applyVolume();
        videoView.start();
        onStatePlaying();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = muted ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    /** Length in whole seconds once known, else 0. */
    public int getDuration() {
        // Before onPrepared has run, this falls back to the VideoView's own value. For example,
        // 95500 ms gives 95 s, and an unknown or negative duration gives 0.
        int ms = durationMs > 0 ? durationMs : videoView.getDuration();
        return ms > 0 ? ms / 1000 : 0;
    }

    public void release() {
        videoView.stopPlayback();
        mediaPlayer = null;
        released = true;
        // Calls the completion hook on manual stops too, so subclasses treat a release like the
        // end of playback.
        onStateComplete();
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            // Also clears the static reference, so the next startVideo has no earlier player to
            // release.
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    protected void onStatePrepared() {
    }

    protected void onStatePlaying() {
    }

    protected void onStateComplete() {
    }
}
