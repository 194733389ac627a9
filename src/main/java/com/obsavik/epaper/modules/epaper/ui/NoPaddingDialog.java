/*
 * Dialog subclass that passes each of its three constructor forms straight to the platform Dialog
 * constructors and adds no behaviour of its own.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class NoPaddingDialog extends Dialog {

    public NoPaddingDialog(Context context) {
        super(context);
    }

    public NoPaddingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NoPaddingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
