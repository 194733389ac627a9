/*
 * Shows a non-focusable tip popup from a fixed layout. It drops from a target view and is shifted
 * up and left by fractions of its own measured size. Tapping the popup dismisses it and then
 * forwards the click to the caller's listener. Both public variants return null if building or
 * showing throws.
 */
package com.obsavik.epaper.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.obsavik.epaper.R;

public class PopWindowUtil {

    public static PopupWindow showTipPopupWindow(View targetView, View.OnClickListener jumpOnclickListener) {
        PopupWindow popupWindow = null;
        try {
            popupWindow = getPopupWindow(targetView, jumpOnclickListener, 0.75, 0.75);
        } catch (Exception e) {
        }
        return popupWindow;
    }

    /**
     * Shows the same popup as showTipPopupWindow with a smaller shift: 0.6 of its width to the
     * left and 0.5 of its height up.
     */
    public static PopupWindow showTipPopupWindow2(View targetView, View.OnClickListener jumpOnclickListener) {
        PopupWindow popupWindow = null;
        try {
            popupWindow = getPopupWindow(targetView, jumpOnclickListener, 0.6, 0.5);
        } catch (Exception e) {
        }
        return popupWindow;
    }

    private static PopupWindow getPopupWindow(View targetView, final View.OnClickListener jumpOnclickListener, double xScale, double yScale) {
        final View popuView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.popuw_content_top_arrow_layout, null);
        // Measuring unconstrained, before the window exists, gives the sizes used both for the
        // window and for the offsets.
        popuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(popuView, popuView.getMeasuredWidth(), popuView.getMeasuredHeight(), false);
        popuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                jumpOnclickListener.onClick(v);
            }
        });
        // The listener only removes itself on the first layout pass.
        popuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = popuView.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
            }
        });
        Drawable emptyDrawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(emptyDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the window's normal handling.
                return false;
            }
        });
        // Example: a 200x80 popup over a target 40 px tall, with scales 0.75, gets offsets of -150
        // and -100 from the target's bottom-left corner.
        PopupWindowCompat.showAsDropDown(popupWindow, targetView, (int) (-popuView.getMeasuredWidth() * xScale), (int) (-popuView.getMeasuredHeight() * yScale - targetView.getMeasuredHeight()),
                Gravity.NO_GRAVITY);
        return popupWindow;
    }

}
