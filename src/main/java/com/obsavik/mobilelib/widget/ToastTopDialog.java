/*
 * Shows a dialog in the dialog_network_tips style whose only content is the tip text given to the
 * constructor; the text is stored there and applied in onCreate, once the layout exists.
 */
package com.obsavik.mobilelib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.obsavik.mobilelib.R;

public class ToastTopDialog extends Dialog {

    private String mTips;
    private TextView tx_tips;

    public ToastTopDialog(Context context, String tips) {
        super(context, R.style.dialog_network_tips);
        mTips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toast_dialog_tips);
        tx_tips = (TextView) findViewById(R.id.tx_tips);
        tx_tips.setText(mTips);
    }

}
