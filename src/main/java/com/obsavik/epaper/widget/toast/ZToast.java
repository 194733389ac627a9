/*
 * Pairs a centred system toast with a delayed cancel so it is dismissed after the requested time.
 */
package com.obsavik.epaper.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Centered toast shown for a given number of milliseconds.
 */
public class ZToast {

    private final Toast toast;
    private final long duration;

    private ZToast(Context context, CharSequence text, long duration) {
        // Uses the application context rather than the caller's; durations over 2000 ms ask for
        // the long length.
        toast = Toast.makeText(context.getApplicationContext(), text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        this.duration = duration;
    }

    public static ZToast makeText(Context context, CharSequence text, long duration) {
        return new ZToast(context, text, duration);
    }

    public void show() {
        toast.show();
        // The cancel is posted to the main looper whatever thread calls show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
