/*
 * Throttle check: VertifyDuration accepts an event and records its time only when more than
 * duration milliseconds have passed, or the elapsed time is zero or negative.
 */
package com.obsavik.mobilelib.i;

public class VertifyDurationListener {

    public long duration = 1000L;

    public long lastClickTime;

    public boolean VertifyDuration() {

        long nowTime = System.currentTimeMillis();

        if (nowTime - lastClickTime > duration || nowTime - lastClickTime <= 0L) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
