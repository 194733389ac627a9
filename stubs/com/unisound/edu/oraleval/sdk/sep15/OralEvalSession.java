// Stand-in for the Unisound oral evaluation SDK: records the microphone (or takes the given audio), reports volume and MP3 data, then scores it.
package com.unisound.edu.oraleval.sdk.sep15;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.caldario.media.libs.jni.SimpleLame;

import java.util.Arrays;

class OralEvalSession implements IOralEvalSDK {
    private static final int RATE = 16000;
    private final OralEvalSDKFactory.StartConfig config;
    private final ICallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuffer log = new StringBuffer();
    private volatile boolean stopped;

    OralEvalSession(OralEvalSDKFactory.StartConfig config, ICallback callback) {
        this.config = config;
        this.callback = callback;
    }

    void start() {
        log("start uid=" + config.uid + " appKey=" + config.appKey + " serviceType=" + config.serviceType
                + " retry=" + config.reTry + " timeout=" + config.connectTimeout + " offline=" + config.useOfflineWhenFailedToConnectToServer);
        new Thread(this::run, "OralEval").start();
    }

    @Override
    public void stop() {
        log("stop");
        stopped = true;
    }

    @Override
    public String getLog() {
        return config.bufferLog ? log.toString() : null;
    }

    private void log(String line) {
        if (config.bufferLog) {
            log.append(System.currentTimeMillis()).append(' ').append(line).append('\n');
        }
    }

    /**
     * Audio is kept in memory and scored once recording ends; unlike the real SDK, nothing is
     * streamed to a server, and here onOpusData, onAsyncResult and onCancel are never called and
     * onStart always gets state 0.
     */
    private void run() {
        post(() -> callback.onStart(this, 0));
        short[] pcm = config.pcm;
        int rate = config.sampleRate;
        EndReason reason = EndReason.AudioEnd;
        if (pcm == null) {
            try {
                pcm = record();
            } catch (RuntimeException | LinkageError e) {
                log("device error " + e);
                post(() -> callback.onError(this, new SDKError(SDKError.Category.Device, -1001, new RuntimeException(e)), null));
                return;
            }
            if (pcm == null) {
                return;
            }
            rate = RATE;
            reason = EndReason.UserAction;
        }
        post(callback::onStartOralEval);
        final String json = OralEvalScorer.score(config.text, pcm, rate, config.scoreAdjuest, config.serviceType);
        log("result " + json);
        final EndReason end = reason;
        // With no upload in this stub, cacheUploadSucceeded is always false and errorDescription
        // always null.
        post(() -> callback.onStop(this, json, false, null, end));
    }

    private short[] record() {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        short[] all = new short[RATE * 10];
        int total = 0;
        try {
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                log("microphone unavailable");
                post(() -> callback.onError(this, new SDKError(SDKError.Category.Device, -1000, null), null));
                return null;
            }
            if (config.mp3Audio) {
                SimpleLame.init(RATE, 1, RATE, 32);
            }
            short[] buffer = new short[size / 2];
            byte[] mp3 = new byte[(int) (7200 + buffer.length * 1.25)];
            while (!stopped) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IllegalStateException("AudioRecord.read returned " + n);
                }
                if (total + n > all.length) {
                    all = Arrays.copyOf(all, all.length * 2);
                }
                System.arraycopy(buffer, 0, all, total, n);
                total += n;
                if (config.volumeReport && n > 0) {
                    final int volume = OralEvalScorer.volume(buffer, 0, n);
                    post(() -> callback.onVolume(this, volume));
                }
                sendAudio(config.mp3Audio ? Arrays.copyOf(mp3, Math.max(0, SimpleLame.encode(buffer, buffer, n, mp3))) : bytes(buffer, n));
            }
            if (config.mp3Audio) {
                sendAudio(Arrays.copyOf(mp3, Math.max(0, SimpleLame.flush(mp3))));
            }
        } finally {
            if (config.mp3Audio) {
                SimpleLame.close();
            }
            recorder.release();
        }
        return Arrays.copyOf(all, total);
    }

    private void sendAudio(final byte[] data) {
        if (data.length > 0) {
            post(() -> callback.onAudioData(this, data, 0, data.length));
        }
    }

    private static byte[] bytes(short[] samples, int n) {
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            out[2 * i] = (byte) samples[i];
            out[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return out;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
