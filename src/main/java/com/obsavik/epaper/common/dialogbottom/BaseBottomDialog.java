/*
 * Base for dialogs that sit full width at the bottom of the screen, with height fitting their
 * content. Both setContentView overloads reapply these window settings. initView runs inside the
 * constructor, before any subclass field initializers, and a click on the view with id tl_close
 * dismisses the dialog.
 */
package com.obsavik.epaper.common.dialogbottom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obsavik.epaper.R;

public abstract class BaseBottomDialog extends Dialog implements View.OnClickListener {

    private final Window window;
    private WindowManager.LayoutParams lp;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        //设置统一的window布局属性
        setUnifyWindow(window);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUnifyWindow(window);
    }

    private void setUnifyWindow(Window window) {
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public BaseBottomDialog(Context context) {
        this(context, -1);
    }

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This must be captured before initView, because initView calls setContentView, which
        // reads it.
        window = getWindow();
        initView(context);
    }


    public abstract void initView(Context context);


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tl_close) {
            dismiss();
        }
    }

    /**
     * Truncates toward zero, so 0.5 dp is 1 pixel at density 3.0 but 0 pixels at density 1.5.
     */
    int dpToPixel(float value, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale);
    }

}
