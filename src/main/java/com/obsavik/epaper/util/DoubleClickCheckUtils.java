package com.obsavik.epaper.util;

/**
 * Drops repeated taps: each check returns true only if enough time passed since the last accepted tap.
 */
public class DoubleClickCheckUtils {

    private static long lastClickTime;
    private static long last500ClickTime;

    public static synchronized boolean vertifyDuration() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static synchronized boolean vertify500Duration() {
        long now = System.currentTimeMillis();
        if (now - last500ClickTime < 500) {
            return false;
        }
        last500ClickTime = now;
        return true;
    }
}
