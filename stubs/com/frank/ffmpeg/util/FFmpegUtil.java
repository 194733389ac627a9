// Stand-in for the FFmpegAndroid library: builds ffmpeg command lines for the audio/video steps of dubbing.
package com.frank.ffmpeg.util;

public class FFmpegUtil {

    public static String[] transCmd(String cmd, String separator) {
        return cmd.split(separator);
    }

    public static String[] clearManVolVideo(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-af", "pan=stereo|c0=c0-c1|c1=c1-c0", "-c:v", "copy", targetFile};
    }

    public static String[] extractVideo(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-vcodec", "copy", "-an", targetFile};
    }

    public static String[] extractAudio(String srcFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-vn", targetFile};
    }

    public static String[] mediaMux(String videoFile, String audioFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", videoFile, "-i", audioFile, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-shortest", targetFile};
    }

    public static String[] mixAudioAndVideo(String videoFile, String audioFile, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", videoFile, "-i", audioFile, "-filter_complex",
                "[0:a][1:a]amix=inputs=2:duration=first[a]", "-map", "0:v:0", "-map", "[a]", "-c:v", "copy", targetFile};
    }

    public static String[] cutAudio(String srcFile, float startTime, float duration, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(startTime), "-t", String.valueOf(duration), "-i", srcFile, targetFile};
    }
}
