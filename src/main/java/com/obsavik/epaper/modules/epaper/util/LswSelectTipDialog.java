/*
 * Builds a title-less dialog from dialog_lsw_tips2 whose only wired view is tv_i_know.
 * setCancelable(false) blocks back-press and outside-touch dismissal, so the listener the caller
 * supplies through setOnKnowListener has to close it.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.obsavik.epaper.R;

public class LswSelectTipDialog extends Dialog {

    private View tv_i_know;

    public LswSelectTipDialog(Context context) {
        super(context, R.style.BookcaseDialogStyle2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsw_tips2);
        setCancelable(false);

        tv_i_know = findViewById(R.id.tv_i_know);

    }

    public void setOnKnowListener(View.OnClickListener listener) {
        // A null listener is ignored, so any earlier listener stays attached.
        if (listener != null) {
            tv_i_know.setOnClickListener(listener);
        }
    }
}
