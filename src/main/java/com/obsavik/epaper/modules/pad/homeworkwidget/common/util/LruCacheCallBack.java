/*
 * Looks a url up in three tiers, with each hit filling the faster tiers above it. A decoded
 * download is written to the SD copy, and any non-null result goes into the memory cache. A url
 * that fails in every tier is tried in full again on the next call.
 */
package com.obsavik.epaper.modules.pad.homeworkwidget.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Widget images by url: memory cache, then the copy on the SD card, then the network.
 */
public class LruCacheCallBack {
    /**
     * The budget is one sixteenth of the VM's max heap, in bytes. For example, a 256 MB heap holds
     * 16 MB of bitmaps before the least recently used ones are evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Measuring each entry by its byte count makes the limit above a byte budget rather
            // than an entry count.
            return value.getByteCount();
        }
    };

    /**
     * Blocks while downloading, so call it off the main thread. Returns null when the image
     * cannot be loaded.
     */
    public static Bitmap bitmapCallMap(String url, Context context) {
        Bitmap bitmap = CACHE.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = SDCardBitmap.getBitmapFromSD(url, context);
        if (bitmap == null) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Ten-second limits on the connect and on each read stop a stalled server from
                // holding the caller forever.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    SDCardBitmap.setBitmapToSD(url, bitmap, context);
                }
            } catch (Exception e) {
                // Any failure here, such as a bad url, I/O or decoding, leaves bitmap null, and
                // the caller gets that null.
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        if (bitmap != null) {
            CACHE.put(url, bitmap);
        }
        return bitmap;
    }
}
