/*
 * Stores bitmaps as JPEG files in the app's external cache directory and reads them back, naming
 * each file after the last path segment of its URL. Both public methods act only while external
 * storage is mounted, and both resolve the file through getFilePath, so a bitmap saved under a
 * given URL is found again under the same URL.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardBitmap {
    public static void setBitmapToSD(String url, Bitmap bitmap, Context context){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File myCaptureFile = new File(getFilePath(context, url));
            FileOutputStream fos = null;
            try {
                // createNewFile returns false when the file already exists; the stream below then
                // overwrites it.
                myCaptureFile.createNewFile();
                fos = new FileOutputStream(myCaptureFile);
                // JPEG has no alpha channel, so transparent areas do not survive the save.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static Bitmap getBitmapFromSD(String url, Context context){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // decodeFile returns null when the file is absent or cannot be decoded.
            return BitmapFactory.decodeFile(getFilePath(context, url));
        }
        return null;
    }

    private static String getFilePath(Context context, String url){
        String filePath = null;
        // Callers only get here after checking that storage is mounted, so from them this branch
        // is not taken. In either branch the name is the text after the last slash, e.g.
        // "img/cover.jpg" becomes "cover.jpg"; a URL with no slash is used whole.
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()){
            filePath = context.getCacheDir().getAbsolutePath() + File.separator + url.substring(url.lastIndexOf("/") + 1);
        }
        else{
            // getExternalCacheDir returns null when external storage is unavailable, which leaves
            // filePath null.
            File cache = context.getExternalCacheDir();
            if(cache != null){
                filePath = cache.getAbsolutePath() + File.separator + url.substring(url.lastIndexOf("/") + 1);
            }
        }

        return filePath;
    }

}
