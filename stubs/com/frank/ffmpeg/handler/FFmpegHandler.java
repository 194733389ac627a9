// Stand-in for the FFmpegAndroid library: runs ffmpeg command lines with the system ffmpeg binary on a background thread, reporting begin/progress/finish to a Handler.
package com.frank.ffmpeg.handler;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegHandler {
    public static final int MSG_BEGIN = 9012;
    public static final int MSG_PROGRESS = 1002;
    public static final int MSG_FINISH = 1112;
    private static final String TAG = "FFmpegHandler";
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private final Handler mHandler;

    public FFmpegHandler(Handler handler) {
        mHandler = handler;
    }

    public void executeFFmpegCmd(String[] commandLine) {
        executeFFmpegCmds(Collections.singletonList(commandLine));
    }

    public void executeFFmpegCmds(final List<String[]> commandLines) {
        new Thread(() -> {
            mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            int result = 0;
            for (String[] commandLine : commandLines) {
                int code = run(commandLine);
                if (code != 0) {
                    result = code;
                }
            }
            mHandler.obtainMessage(MSG_FINISH, result, 0).sendToTarget();
        }, TAG).start();
    }

    private int run(String[] commandLine) {
        String[] cmd = commandLine.clone();
        // This stub starts an external ffmpeg process instead of the library's bundled native
        // ffmpeg. A leading "ffmpeg" is swapped for /usr/bin/ffmpeg when that file exists;
        // otherwise ProcessBuilder looks the command up on PATH.
        if ("ffmpeg".equals(cmd[0]) && new File(FFMPEG).exists()) {
            cmd[0] = FFMPEG;
        }
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            double duration = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher d = DURATION.matcher(line);
                if (duration == 0 && d.find()) {
                    duration = seconds(d);
                }
                Matcher t = TIME.matcher(line);
                if (duration > 0 && t.find()) {
                    int percent = (int) Math.min(100, seconds(t) * 100 / duration);
                    mHandler.obtainMessage(MSG_PROGRESS, percent, (int) (duration * 1000)).sendToTarget();
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e(TAG, "ffmpeg exited with " + code + ": " + String.join(" ", cmd));
            }
            return code;
        } catch (IOException e) {
            Log.e(TAG, "cannot run ffmpeg: " + e.getMessage());
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
