/*
 * A dialog without a title that shows one warning string in the dialog_top_warning_msg layout. It
 * uses the dialog_teacher_comment style by default, or a style passed by the caller. The text is
 * stored on construction and bound in onCreate.
 */
package com.obsavik.epaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.obsavik.epaper.R;

public class TopWarningMsgDialog extends Dialog {
    private String mWarningText;
    private Context mContext;
    private TextView tv_warning_text;

    public TopWarningMsgDialog(Context context, String comment) {
        super(context, R.style.dialog_teacher_comment);
        mWarningText = comment;
        mContext = context;
    }

    /**
     * Lets the caller choose the dialog theme instead of the default style.
     */
    public TopWarningMsgDialog(Context context, String mWarningText, int dialogStyle) {
        super(context, dialogStyle);
        this.mWarningText = mWarningText;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_top_warning_msg);
        tv_warning_text = (TextView) findViewById(R.id.tv_warning_text);
        tv_warning_text.setText(mWarningText);
    }
}
