/*
 * Builds a title-less prompt from dialog_lsw_tips that cannot be cancelled by back-press or
 * outside touch. setStemText shows the caller's text in tx_question_stem, and two setters attach
 * click listeners to the go-to-setting and not-go-to-setting buttons. The constructor sets the
 * content view that every setter depends on.
 */
package com.obsavik.epaper.modules.epaper.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obsavik.epaper.R;

public class LswTipDialog extends Dialog {

    private TextView tx_question_stem;

    private TextView btn_go_to_setting;

    private TextView btn_not_go_to_setting;

    public LswTipDialog(Context context) {
        super(context, R.style.BookcaseDialogStyle2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsw_tips);
        setCancelable(false);

        tx_question_stem = (TextView) findViewById(R.id.tx_question_stem);
    }

    public void setStemText(String content){
        tx_question_stem.setText(content);
    }

    public void setSettingListener(View.OnClickListener listener){
        if(listener != null){
            // The button is looked up on each call rather than cached. A null listener is ignored,
            // so any earlier listener stays attached.
            findViewById(R.id.btn_go_to_setting).setOnClickListener(listener);
        }
    }

    public void setNotSettingListener(View.OnClickListener listener){
        if(listener != null){
            // Same lookup-per-call and null handling as setSettingListener, for the other button.
            findViewById(R.id.btn_not_go_to_setting).setOnClickListener(listener);
        }
    }
}
