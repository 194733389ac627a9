// Stand-in for the app's server: check-in (打卡) tasks, the phonetic-symbol catalogue and the scoring of read-aloud audio.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.AppServer.o;

class Reading {
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}']+");
    private final AppServer srv;
    private final JsonArray dkWorks, symbols;
    /** userId_workId -> dateId -> the check-in sent that day. */
    private final Map<String, Map<Integer, JsonObject>> checkIns = new ConcurrentHashMap<>();
    private final int startDay = (int) (System.currentTimeMillis() / 86400000L * 86400L);

    Reading(AppServer srv, JsonObject seed) {
        this.srv = srv;
        dkWorks = seed.getAsJsonArray("dkWorks");
        symbols = seed.getAsJsonArray("symbols");
        srv.route("/word/voice/upload", true, r -> {
            if (!r.fileUrls.containsKey("voice")) throw new AppServer.Fail(1000, "缺少录音文件");
            String url = r.fileUrls.get("voice");
            JsonObject d = score(r.s("text"), pcm(srv.file(url.substring(url.indexOf("/files/") + 7))));
            d.addProperty("voiceUrl", url);
            return d;
        });
        srv.route("/v1/service/v2/get_symbols_list", true, r -> {
            JsonArray l = symbols.deepCopy();
            for (JsonElement g : l) for (JsonElement e : g.getAsJsonObject().getAsJsonArray("symbolsList")) {
                JsonObject s = e.getAsJsonObject();
                for (String k : new String[]{"picture", "video"}) s.addProperty(k, srv.baseUrl() + "/files/" + s.get(k).getAsString());
            }
            return l;
        });
        srv.route("/v1/Package/ExaminationDataForApp", true, r -> {
            byte[] paper = srv.file("papers/" + r.need("versionId") + ".json");
            if (paper == null) throw new AppServer.Fail(5100, "试卷不存在");
            return com.google.gson.JsonParser.parseString(new String(paper, java.nio.charset.StandardCharsets.UTF_8));
        });
        srv.route("/v1/student_work/getUserDkWorks", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : dkWorks) if (!r.user.classes.isEmpty()) l.add(dk(r.user, e.getAsJsonObject(), false));
            JsonObject pg = AppServer.page(l, r);
            return o("pageIndex", pg.get("page"), "pageSize", r.i("pageSize", 10), "pageCount", pg.get("pageCount"), "totalCount", l.size(), "pageList", pg.get("pageList"));
        });
        srv.route("/v1/student_work/getUserDkWorkDetails", true, r -> dk(r.user, work(r.need("workId")), true));
        srv.route("/v1/ework/submitDkWork", true, r -> {
            JsonObject w = work(r.need("workId"));
            int day = r.i("dateId", 0);
            if (day < 1 || day > w.get("dkdays").getAsInt()) throw new AppServer.Fail(1000, "打卡日期不存在");
            if (r.s("content").isEmpty() && r.s("pictures").isEmpty() && r.s("audios").isEmpty()) throw new AppServer.Fail(1000, "打卡内容为空");
            String id = UUID.randomUUID().toString().replace("-", "");
            checkIns.computeIfAbsent(r.user.userId + "_" + r.s("workId"), k -> new ConcurrentHashMap<>()).put(day, o("content", r.s("content"),
                    "pictures", r.s("pictures"), "audios", r.s("audios"), "audiosDuration", r.i("audiosDuration", 0),
                    "submitDate", (int) (System.currentTimeMillis() / 1000), "doWorkId", id));
            return o("doWorkId", id);
        });
    }

    /** The check-ins the user has sent for a task, by day number (1-based). */
    Map<Integer, JsonObject> checkIns(long userId, String workId) {
        return checkIns.getOrDefault(userId + "_" + workId, new ConcurrentHashMap<>());
    }

    private JsonObject work(String workId) {
        for (JsonElement e : dkWorks) if (workId.equals(e.getAsJsonObject().get("workId").getAsString())) return e.getAsJsonObject();
        throw new AppServer.Fail(5158, "打卡任务不存在");
    }

    /** A task as the list (or, with detail, the detail page) shows it: it started today, one check-in day per calendar day. */
    private JsonObject dk(Accounts.User u, JsonObject w, boolean detail) {
        int days = w.get("dkdays").getAsInt();
        Map<Integer, JsonObject> done = checkIns(u.userId, w.get("workId").getAsString());
        int today = (int) ((System.currentTimeMillis() / 1000 - startDay) / 86400);
        JsonObject j = o("workId", w.get("workId").getAsString(), "workName", w.get("workName").getAsString(), "dkRule", w.get("dkRule").getAsString(),
                "dkdays", days, "sendDate", startDay, "effectiveDate", startDay + days * 86400, "totalNum", done.size(), "isStart", today < days ? 1 : 10,
                "todayIsDkDay", today < days ? 1 : 0, "todayDate", o("dateId", today + 1, "updateDate", startDay + today * 86400, "dkDateNum", today,
                        "dkDate", startDay + today * 86400, "dkNum", done.size()));
        if (!detail) return j;
        String files = srv.baseUrl() + "/files/";
        j.addProperty("workDetails", w.get("workDetails").getAsString());
        j.addProperty("audios", w.get("audios").getAsString().isEmpty() ? "" : files + w.get("audios").getAsString());
        j.addProperty("vedios", w.get("vedios").getAsString().isEmpty() ? "" : files + w.get("vedios").getAsString());
        j.addProperty("pictures", w.get("pictures").getAsString().isEmpty() ? "" : files + w.get("pictures").getAsString().replace(",", "," + files));
        j.addProperty("publishUserName", "老师");
        j.add("myDkWork", o("dkNum", done.size(), "isSignUp", 1));
        JsonArray l = new JsonArray();
        for (int i = 0; i < days; i++) {
            JsonObject d = o("dateId", i + 1, "dkDateNum", i, "dkDate", startDay + i * 86400, "isDk", done.containsKey(i + 1) ? 1 : 0);
            if (done.containsKey(i + 1)) d.add("doDkWorkInfo", done.get(i + 1));
            l.add(d);
        }
        j.add("dkworkdays", l);
        return j;
    }

    /** 16 kHz mono samples of a WAV or (through ffmpeg) any other audio file. */
    static short[] pcm(byte[] audio) throws IOException, InterruptedException {
        if (audio == null) throw new AppServer.Fail(1000, "录音文件不存在");
        byte[] raw;
        int offset = 0;
        if (audio.length > 44 && new String(audio, 0, 4, "US-ASCII").equals("RIFF")) {
            raw = audio;
            offset = 44;
        } else {
            File f = File.createTempFile("voice", ".mp3");
            Files.write(f.toPath(), audio);
            Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-i", f.getPath(), "-f", "s16le", "-ac", "1", "-ar", "16000", "-")
                    .redirectError(new File("/dev/null")).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            p.waitFor();
            f.delete();
            raw = out.toByteArray();
        }
        short[] s = new short[(raw.length - offset) / 2];
        ByteBuffer.wrap(raw, offset, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /**
     * Scores a reading of the text from the audio: 20 ms frames louder than the noise floor count as voiced; each word gets
     * its share of the voiced span, scored 0-10 by how much of it was voiced (letters likewise); the total (0-100) weighs
     * the words against how much of the expected reading time (0.4 s a word) was voiced.
     */
    static JsonObject score(String text, short[] pcm) {
        List<String> words = new ArrayList<>();
        for (Matcher m = WORD.matcher(text); m.find(); ) words.add(m.group());
        int frames = pcm.length / 320, first = -1, last = -1, count = 0;
        double[] e = new double[frames];
        for (int i = 0; i < frames; i++) {
            double sum = 0;
            for (int k = i * 320; k < i * 320 + 320; k++) sum += (double) pcm[k] * pcm[k];
            e[i] = Math.sqrt(sum / 320);
        }
        double[] sorted = e.clone();
        java.util.Arrays.sort(sorted);
        double threshold = Math.max(frames == 0 ? 0 : sorted[frames / 10] * 3, 300);
        for (int i = 0; i < frames; i++) if (e[i] > threshold) {
            if (first < 0) first = i;
            last = i;
            count++;
        }
        int span = count == 0 ? 0 : last - first + 1;
        JsonArray wl = new JsonArray();
        double sum = 0;
        for (int w = 0; w < words.size(); w++) {
            String t = words.get(w);
            JsonArray subs = new JsonArray();
            for (int c = 0; c < t.length(); c++) {
                int from = first + span * (w * t.length() + c) / (words.size() * t.length()), to = first + span * (w * t.length() + c + 1) / (words.size() * t.length());
                subs.add(o("subtext", t.substring(c, c + 1), "score", round(10 * voiced(e, threshold, from, to))));
            }
            double ws = 10 * voiced(e, threshold, first + span * w / words.size(), first + span * (w + 1) / words.size());
            sum += ws;
            wl.add(o("text", t, "type", 2, "score", round(ws), "subwords", subs));
        }
        double integrity = Math.min(1, count * 0.02 / Math.max(0.5, words.size() * 0.4));
        int total = (int) Math.round(words.isEmpty() ? 0 : sum / words.size() * 10 * (0.5 + integrity / 2));
        JsonArray lines = new JsonArray();
        lines.add(o("sample", text, "score", total, "words", wl));
        return o("score", total, "lines", lines);
    }

    private static double voiced(double[] e, double threshold, int from, int to) {
        int n = 0;
        for (int i = Math.max(from, 0); i < to; i++) n += e[i] > threshold ? 1 : 0;
        return to > from && from >= 0 ? (double) n / (to - from) : 0;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
