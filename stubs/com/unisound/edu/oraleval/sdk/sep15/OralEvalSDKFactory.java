// Stand-in for the Unisound oral evaluation SDK: starts a session on the microphone or on a recorded file, scored locally from the audio.
package com.unisound.edu.oraleval.sdk.sep15;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class OralEvalSDKFactory {

    /**
     * Here the session scores the audio on the device and never contacts the Unisound evaluation
     * service that the real SDK uses; the context is ignored.
     */
    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback) {
        OralEvalSession session = new OralEvalSession(config, callback);
        session.start();
        return session;
    }

    public static class StartConfig {
        final String text;
        short[] pcm;
        int sampleRate = 16000;
        boolean mp3Audio;
        boolean bufferLog;
        boolean volumeReport;
        boolean reTry;
        boolean useOfflineWhenFailedToConnectToServer;
        float scoreAdjuest = 1.6f;
        int connectTimeout;
        String uid;
        String appKey;
        String serviceType = "E";

        public StartConfig(String text) {
            this.text = text;
        }

        public StartConfig(String text, String audioPath) throws IOException {
            this.text = text;
            File file = new File(audioPath);
            byte[] data = Files.readAllBytes(file.toPath());
            if (data.length > 44 && new String(data, 0, 4, "US-ASCII").equals("RIFF")) {
                ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int channels = Math.max(1, header.getShort(22));
                sampleRate = header.getInt(24);
                pcm = toShorts(data, 44, channels);
            } else {
                pcm = toShorts(decode(file), 0, 1);
            }
        }

        private static byte[] decode(File file) throws IOException {
            Process process = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "quiet", "-i", file.getAbsolutePath(),
                    "-f", "s16le", "-ac", "1", "-ar", "16000", "-").redirectError(new File("/dev/null")).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("Cannot decode " + file);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return out.toByteArray();
        }

        private static short[] toShorts(byte[] data, int offset, int channels) {
            short[] samples = new short[(data.length - offset) / 2 / channels];
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < samples.length; i++) {
                samples[i] = buffer.getShort(offset + i * 2 * channels);
            }
            return samples;
        }

        public void setMp3Audio(boolean mp3Audio) {
            this.mp3Audio = mp3Audio;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setBufferLog(boolean bufferLog) {
            this.bufferLog = bufferLog;
        }

        public void setScoreAdjuest(float scoreAdjuest) {
            this.scoreAdjuest = scoreAdjuest;
        }

        /**
         * In this stub uid, appKey, retry, connect timeout and the offline fallback are only
         * written to the log and change nothing, whereas the real SDK uses such settings to reach
         * its server.
         */
        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void set_useOfflineWhenFailedToConnectToServer(boolean useOffline) {
            useOfflineWhenFailedToConnectToServer = useOffline;
        }

        public void setVolumeReport(boolean volumeReport) {
            this.volumeReport = volumeReport;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setReTry(boolean reTry) {
            this.reTry = reTry;
        }
    }
}
