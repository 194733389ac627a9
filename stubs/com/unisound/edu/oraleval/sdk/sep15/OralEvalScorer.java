// Stand-in for the Unisound oral evaluation SDK: scores speech from its loudness, voiced time and pauses against the length of the text.
package com.unisound.edu.oraleval.sdk.sep15;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OralEvalScorer {
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}']+");

    static int volume(short[] samples, int from, int n) {
        double rms = rms(samples, from, n);
        return (int) Math.max(0, Math.min(100, (20 * Math.log10(rms + 1) - 20) * 2));
    }

    private static double rms(short[] samples, int from, int n) {
        double sum = 0;
        for (int i = from; i < from + n; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return n == 0 ? 0 : Math.sqrt(sum / n);
    }

    /**
     * Judges only the energy of the audio: no speech is recognised or matched to the text as in
     * the real service, so any loud sound of the right length scores well, and the text's words
     * only set the expected duration and cut the voiced span into equal slices, one per word.
     */
    static String score(String text, short[] pcm, int rate, float adjust, String serviceType) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text == null ? "" : text);
        while (m.find()) {
            words.add(m.group());
        }
        int frame = Math.max(1, rate / 50);
        int frames = pcm.length / frame;
        double[] energy = new double[frames];
        for (int i = 0; i < frames; i++) {
            energy[i] = rms(pcm, i * frame, frame);
        }
        double[] sorted = energy.clone();
        Arrays.sort(sorted);
        double floor = frames == 0 ? 0 : sorted[frames / 10];
        double threshold = Math.max(floor * 3, 300);
        boolean[] voiced = new boolean[frames];
        int first = -1, last = -1, voicedCount = 0;
        double voicedEnergy = 0;
        for (int i = 0; i < frames; i++) {
            voiced[i] = energy[i] > threshold;
            if (voiced[i]) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                voicedCount++;
                voicedEnergy += energy[i];
            }
        }
        double secondsPerWord = "C".equals(serviceType) ? 0.3 : 0.4;
        double expected = Math.max(0.5, words.size() * secondsPerWord);
        double voicedSeconds = voicedCount * 0.02;
        double integrity = Math.min(1, voicedSeconds / expected) * 100;
        double fluency = voicedCount == 0 ? 0 : 100.0 * voicedCount / (last - first + 1);
        double snr = voicedCount == 0 ? 0 : 20 * Math.log10(voicedEnergy / voicedCount / Math.max(floor, 1));
        double pronunciation = Math.max(0, Math.min(100, snr * 1.6));
        double raw = 0.4 * pronunciation + 0.3 * fluency + 0.3 * integrity;
        try {
            JSONArray wordArray = new JSONArray();
            int span = voicedCount == 0 ? 0 : last - first + 1;
            for (int w = 0; w < words.size(); w++) {
                int from = first + span * w / words.size();
                int to = first + span * (w + 1) / words.size();
                int inWord = 0;
                for (int i = Math.max(from, 0); i < to; i++) {
                    inWord += voiced[i] ? 1 : 0;
                }
                double wordRaw = to > from ? 100.0 * inWord / (to - from) * (0.5 + pronunciation / 200) : 0;
                wordArray.put(new JSONObject().put("text", words.get(w)).put("type", 2)
                        .put("score", round(adjusted(wordRaw, adjust) / 10))
                        .put("begin", Math.max(from, 0) * 20).put("end", Math.max(to, 0) * 20));
            }
            JSONObject line = new JSONObject().put("sample", text).put("usertext", text)
                    .put("score", round(adjusted(raw, adjust))).put("fluency", round(adjusted(fluency, adjust)))
                    .put("integrity", round(integrity)).put("pronunciation", round(adjusted(pronunciation, adjust)))
                    .put("begin", Math.max(first, 0) * 20).put("end", Math.max(last + 1, 0) * 20).put("words", wordArray);
            return new JSONObject().put("version", "3.6.54").put("lines", new JSONArray().put(line)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double adjusted(double score, float adjust) {
        return 100 * Math.pow(Math.max(0, Math.min(100, score)) / 100, 1 / Math.max(adjust, 0.1f));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
