package com.obsavik.epaper.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View helpers: dp conversion, local placeholder images, camera file names.
 */
public class ViewUtil {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtils.dip2px(context, dpValue);
    }

    public static void setLocalDefaultImg(SimpleDraweeView draweeView, int resId) {
        draweeView.setImageURI(Uri.parse("res:///" + resId));
    }

    /** A time-stamped jpg name for a new photo. */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
    }
}
