/*
 * Draws the last byte array given to setWaveData as 32 green bars mirrored around the vertical
 * centre, sampling evenly spaced bytes. A null or empty array draws nothing.
 */
package com.obsavik.epaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live recording spectrum: draws the recorder's FFT bytes as mirrored vertical bars.
 */
public class AudioView extends View {

    private static final int BARS = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] waveData;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CD964"));
    }

    public void setWaveData(byte[] data) {
        // Copied so the caller can reuse its buffer; postInvalidate lets this be called off the UI
        // thread.
        waveData = data == null ? null : data.clone();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveData == null || waveData.length == 0) {
            return;
        }
        float barWidth = getWidth() / (float) BARS;
        float centerY = getHeight() / 2f;
        // Sampling stride: 1024 bytes gives 32, so bytes 0, 32, 64 and so on are read. Fewer than
        // 32 bytes give stride 1, and the loop stops at the array end.
        int step = Math.max(1, waveData.length / BARS);
        for (int i = 0; i < BARS && i * step < waveData.length; i++) {
            // A byte spans -128..127, so its absolute value divided by 128 gives 0..1.
            float magnitude = Math.abs(waveData[i * step]) / 128f;
            // A 2 px floor on the half height keeps silent bars visible.
            float half = Math.max(2, magnitude * centerY);
            float left = i * barWidth + barWidth * 0.2f;
            canvas.drawRect(left, centerY - half, left + barWidth * 0.6f, centerY + half, paint);
        }
    }
}
