/*
 * Hosts a player's bottom bar inflated from a layout that fills this frame, and exposes its seek
 * bar and full-screen button. Progress arrives through setTextTimer, and the first call fixes the
 * seek bar's maximum.
 */
package com.obsavik.epaper.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavik.epaper.R;

public class ListenSpeakPlayerBottomUI extends FrameLayout {
    protected View rlSkin;
    private SeekBar seek_bar_timer;
    private TextTimerView mTextTimerView;
    /**
     * Stays true after the first setTextTimer, so later totals never change the maximum.
     */
    private boolean setMax = false;

    public ListenSpeakPlayerBottomUI(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ListenSpeakPlayerBottomUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListenSpeakPlayerBottomUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    protected void init(Context ctx) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlSkin = LayoutInflater.from(getContext()).inflate(R.layout.listen_speak_player_bottom, null);
        addView(rlSkin, lp);

        seek_bar_timer = (SeekBar) findViewById(R.id.seek_bar_timer);
    }

    public void setTextTimer(long curPos, long totalPos) {
        if (!setMax) {
            // The maximum is one below the first total, e.g. totalPos 100 gives max 99; both longs
            // are cast to int, and the SeekBar clamps a progress past the maximum to it.
            seek_bar_timer.setMax((int) totalPos - 1);
            setMax = true;
        }

        seek_bar_timer.setProgress((int) curPos);
    }


    public void setOnFullScreenListener(OnClickListener onFullScreenListener) {
        findViewById(R.id.btn_full_screen).setOnClickListener(onFullScreenListener);
    }

    public void disableFullScreen() {
        findViewById(R.id.btn_full_screen).setVisibility(GONE);
    }
}
