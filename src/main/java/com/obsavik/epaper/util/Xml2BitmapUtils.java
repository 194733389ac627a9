package com.obsavik.epaper.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.reciteWords.bean.LearnCountBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders a view (or a layout filled with data) off screen into a PNG used as a share image.
 */
public class Xml2BitmapUtils {

    /** Draws the view at its laid-out size (measuring it to the screen width first if it has none) and saves it. */
    public static boolean saveCroppedImage(Context context, View view, String path) {
        if (view == null || path == null) {
            return false;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = DisplayUtils.getScreenWidth(context);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** The word check-in share card: user, date and day counts, saved where DaKaActivity's share reads it. */
    public static boolean saveCroppedImage(Activity activity, LearnCountBean bean) {
        if (bean == null) {
            return false;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_daka_share, null);
        ((TextView) view.findViewById(R.id.tv_daka_user_name)).setText(bean.getUserName());
        ((TextView) view.findViewById(R.id.tv_daka_date)).setText(bean.getDate());
        ((TextView) view.findViewById(R.id.tv_daka_count_day)).setText(String.valueOf(bean.getCountDay()));
        ((TextView) view.findViewById(R.id.tv_daka_day_count)).setText(String.valueOf(bean.getDayCount()));
        return saveCroppedImage(activity, view, FileUtil.makeShareReciteWordIconLocalPath(activity));
    }
}
