package com.obsavik.epaper.util.KHBVideo;

import java.util.Locale;

/**
 * Time formatting for the video player.
 */
public class KHBUtils {

    /** Milliseconds as mm:ss, or hh:mm:ss from one hour. */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Milliseconds as hh:mm:ss.SSS, the time form ffmpeg takes. */
    public static String stringForTimeTread(long timeMs) {
        if (timeMs < 0) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60, timeMs % 1000);
    }
}
