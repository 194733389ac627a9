/*
 * Builds toasts from a custom layout whose message TextView holds the text, and shows them
 * centered. Every static factory, whatever its name, ends in the same makeText, with LENGTH_SHORT
 * or the given duration. The error, alert and correct helpers differ only in name.
 * centerSquareError also tags the toast type as error, a tag that is kept on the instance for
 * callers to read.
 */
package com.obsavik.ciwongwrite.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavik.ciwongwrite.R;

public class CWToast extends Toast {
    public static final int TOAST_TYPE_ERROR = 0;
    public static final int TOAST_TYPE_ALERT = 1;
    public static final int TOAST_TYPE_SUC = 2;

    public CWToast(Context context) {
        super(context);
    }

    /**
     * The inflated layout must contain a TextView with the id message, or setText throws on null.
     */
    public static CWToast makeText(Context context, CharSequence text, int duration) {
        CWToast result = new CWToast(context);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast, null);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(duration);
        return result;
    }

    /**
     * The resource id is turned into text first, so an unknown id throws
     * Resources.NotFoundException before any view is built.
     */
    public static CWToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static Toast error(Context context, int resId) {
        return makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast alert(Context context, int resId) {
        return makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast alert(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast correct(Context context, int resId) {
        return makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast correct(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Defaults to alert; only setToastType changes it.
     */
    private int toastType = TOAST_TYPE_ALERT;

    /**
     * The custom flag is not read, so this behaves the same as the three-argument version.
     */
    public static CWToast makeText(Context context, CharSequence text, int duration, boolean custom) {
        return makeText(context, text, duration);
    }

    public static CWToast makeText(Context context, int resId, int duration, boolean custom) {
        return makeText(context, resId, duration);
    }

    public static CWToast makeText_2(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static CWToast makeText_3(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    /** Error toast shown in the middle of the screen. */
    public static CWToast centerSquareError(Context context, int resId) {
        return makeText(context, resId, Toast.LENGTH_SHORT).setToastType(TOAST_TYPE_ERROR);
    }

    public static CWToast centerSquareError(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT).setToastType(TOAST_TYPE_ERROR);
    }

    /**
     * Returns this so it can be chained after makeText, as centerSquareError does.
     */
    public CWToast setToastType(int type) {
        toastType = type;
        return this;
    }

    public int getToastType() {
        return toastType;
    }

    /**
     * Gravity is forced to center on every show, which overrides any setGravity call made earlier.
     */
    @Override
    public void show() {
        this.setGravity(Gravity.CENTER, 0, 0);
        super.show();
    }

}
