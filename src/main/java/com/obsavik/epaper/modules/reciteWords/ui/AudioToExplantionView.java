/*
 * Custom LinearLayout holding the audio_to_english layout. Each of its three constructors inflates
 * that layout into itself and then calls initView, so the view gets the same content whether it is
 * built in code or declared in XML.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obsavik.epaper.R;

public class AudioToExplantionView extends LinearLayout {
    private Context mContext;

    public AudioToExplantionView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.audio_to_english, this);
        initView();
    }

    public AudioToExplantionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.audio_to_english, this);
        initView();
    }

    public AudioToExplantionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.audio_to_english, this);
        initView();
    }

    private void initView() {

    }
}
