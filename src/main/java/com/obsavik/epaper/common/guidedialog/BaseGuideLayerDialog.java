/*
 * Dialog base that sets its window to full width and content-sized height each time content is
 * set. The window is captured in the constructors and reused by both setContentView overrides.
 */
package com.obsavik.epaper.common.guidedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseGuideLayerDialog extends Dialog {

    private WindowManager.LayoutParams lp;
    private Window window;

    public BaseGuideLayerDialog(Context context) {
        this(context, -1);
    }

    public BaseGuideLayerDialog(Context context, int themeResId) {
        super(context, themeResId);
        removePadding();
    }

    protected BaseGuideLayerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        removePadding();
    }

    private void removePadding() {
        // Only caches the window; the size change waits for setContentView, where it is applied
        // after the content is attached.
        window = getWindow();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setUnifyWindow(window);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUnifyWindow(window);
    }

    private void setUnifyWindow(Window window) {
        //布局
        lp = window.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

}
