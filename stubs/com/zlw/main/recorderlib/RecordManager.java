// Stand-in for the ZlwAudioRecorder library: records the microphone (AudioRecord) to an MP3 (via SimpleLame), WAV or PCM file.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.caldario.media.libs.jni.SimpleLame;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig config = new RecordConfig();
    private RecordResultListener resultListener;
    private RecordFftDataListener fftListener;
    private volatile boolean recording;
    private boolean showLog;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * The application is not kept here: recording runs on a plain thread, unlike the library,
     * which starts its recording service through the application.
     */
    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void changeRecordDir(String recordDir) {
        config.setRecordDir(recordDir);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        fftListener = listener;
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        final RecordConfig cfg = config;
        final File file = recordFile(cfg);
        if (showLog) {
            Log.d(TAG, "start " + cfg.getFormat() + " " + cfg.getSampleRate() + " Hz -> " + file);
        }
        new Thread(() -> record(cfg, file), TAG).start();
    }

    public void stop() {
        recording = false;
    }

    private File recordFile(RecordConfig cfg) {
        String ext = cfg.getFormat().getExtension();
        String dir = cfg.getRecordDir();
        // A directory that already ends with the format's extension is taken as the full file
        // path, which the library does not do; otherwise a timestamped name is made inside the
        // directory.
        if (dir != null && dir.toLowerCase(Locale.US).endsWith(ext)) {
            return new File(dir);
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ext;
        return new File(dir, name);
    }

    private void record(RecordConfig cfg, File file) {
        int rate = cfg.getSampleRate();
        boolean mp3 = cfg.getFormat() == RecordConfig.RecordFormat.MP3;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord audioRecord = null;
        FileOutputStream out = null;
        long pcmBytes = 0;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            if (cfg.getFormat() == RecordConfig.RecordFormat.WAV) {
                out.write(new byte[44]);
            }
            if (mp3) {
                SimpleLame.init(rate, 1, rate, 32);
            }
            // Recording is always mono 16-bit PCM here, because the config's encoding is never
            // read, unlike the library, which builds AudioRecord from the config's channel and
            // encoding.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            short[] buffer = new short[bufferSize / 2];
            byte[] mp3Buffer = new byte[(int) (7200 + buffer.length * 1.25)];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                if (mp3) {
                    int n = SimpleLame.encode(buffer, buffer, read, mp3Buffer);
                    if (n > 0) {
                        out.write(mp3Buffer, 0, n);
                    }
                } else {
                    byte[] bytes = new byte[read * 2];
                    for (int i = 0; i < read; i++) {
                        bytes[2 * i] = (byte) buffer[i];
                        bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    }
                    out.write(bytes);
                    pcmBytes += bytes.length;
                }
                notifyFft(buffer, read);
            }
            if (mp3) {
                int n = SimpleLame.flush(mp3Buffer);
                if (n > 0) {
                    out.write(mp3Buffer, 0, n);
                }
            }
            out.close();
            out = null;
            if (cfg.getFormat() == RecordConfig.RecordFormat.WAV) {
                writeWavHeader(file, pcmBytes, rate);
            }
            mainHandler.post(() -> {
                if (resultListener != null) {
                    resultListener.onResult(file);
                }
            });
        } catch (IOException | RuntimeException e) {
            // A failure is only logged; the result listener is not called.
            Log.e(TAG, "record failed: " + e.getMessage());
        } finally {
            recording = false;
            if (mp3) {
                SimpleLame.close();
            }
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void notifyFft(short[] buffer, int read) {
        final RecordFftDataListener listener = fftListener;
        if (listener == null) {
            return;
        }
        int n = 1;
        while (n * 2 <= Math.min(read, 512)) {
            n *= 2;
        }
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            re[Integer.reverse(i) >>> (32 - Integer.numberOfTrailingZeros(n)) & (n - 1)] = buffer[i] / 32768.0;
        }
        for (int len = 2; len <= n; len *= 2) {
            double ang = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int j = 0; j < len / 2; j++) {
                    double wr = Math.cos(ang * j), wi = Math.sin(ang * j);
                    int a = i + j, b = i + j + len / 2;
                    double tr = re[b] * wr - im[b] * wi, ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        final byte[] data = new byte[Math.max(n / 2, 1)];
        for (int i = 0; i < n / 2; i++) {
            data[i] = (byte) Math.min(127, Math.hypot(re[i], im[i]) * 4);
        }
        mainHandler.post(() -> listener.onFftData(data));
    }

    private void writeWavHeader(File file, long pcmBytes, int rate) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] h = new byte[44];
            System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
            putInt(h, 4, pcmBytes + 36);
            System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
            putInt(h, 16, 16);
            h[20] = 1;
            h[22] = 1;
            putInt(h, 24, rate);
            putInt(h, 28, rate * 2L);
            h[32] = 2;
            h[34] = 16;
            System.arraycopy("data".getBytes(), 0, h, 36, 4);
            putInt(h, 40, pcmBytes);
            raf.write(h);
        }
    }

    private static void putInt(byte[] b, int off, long v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
