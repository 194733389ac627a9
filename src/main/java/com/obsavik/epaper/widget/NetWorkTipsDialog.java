/*
 * Shows a text message in an untitled dialog built in code, padded by 16 dp and centred; tapping
 * outside dismisses it.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.obsavik.epaper.util.DisplayUtils;

/**
 * Small non-blocking notice shown while the network is weak.
 */
public class NetWorkTipsDialog extends Dialog {

    public NetWorkTipsDialog(Context context, String tips) {
        super(context);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(context);
        int pad = DisplayUtils.dip2px(context, 16);
        textView.setPadding(pad, pad, pad, pad);
        textView.setGravity(Gravity.CENTER);
        textView.setText(tips);
        setContentView(textView);
        setCanceledOnTouchOutside(true);
    }
}
