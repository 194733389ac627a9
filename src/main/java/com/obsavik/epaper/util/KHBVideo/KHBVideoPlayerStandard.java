/*
 * Adds a cover image and a centred play button above the inherited video view and toggles them
 * through the player's state hooks. Playing hides both. Completion or release shows them again,
 * but only when the normal inline view is set and looping is off. Tapping the button plays with
 * sound.
 */
package com.obsavik.epaper.util.KHBVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsavik.epaper.R;

/**
 * Player with a cover image and a start button; in the normal (inline) view the cover shows
 * until playback starts and comes back when it ends.
 */
public class KHBVideoPlayerStandard extends KHBVideoPlayer {

    public final SimpleDraweeView thumbImageView;
    protected final ImageView startButton;
    private boolean normalView;

    public KHBVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public KHBVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after the VideoView, so the cover draws over the video; the play button, added
        // last, draws over the cover.
        thumbImageView = new SimpleDraweeView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(R.mipmap.video_play_icon);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 plays with sound; the muted mode 1 is left to callers that record over
                // the video.
                startVideo(0);
            }
        });
    }

    public void setNormalView(boolean normalView) {
        this.normalView = normalView;
        // Only the normal view shows the start button; other layouts hide it and start playback
        // from code.
        startButton.setVisibility(normalView ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStatePlaying() {
        thumbImageView.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    @Override
    protected void onStateComplete() {
        // Looping videos and non-normal views keep the cover hidden after playback ends or is
        // released.
        if (normalView && !loop) {
            thumbImageView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
        }
    }
}
