// Stand-in for the app's server: word-recitation plans (WordAction paths), word-book packages (zip with resource.json) and check-ins.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.server.AppServer.o;

class Words {
    /** One user's state: the plan, learned word ids by date, times each book was finished, check-in dates. */
    static class State {
        int bookId, perDay, days;
        String planName;
        final Map<Integer, LocalDate> learned = new LinkedHashMap<>();
        final Map<Integer, Integer> rounds = new HashMap<>();
        final TreeSet<LocalDate> checkIns = new TreeSet<>();
    }

    private final AppServer srv;
    private final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> words = new HashMap<>();
    private final Map<Long, State> states = new HashMap<>();

    Words(AppServer srv) throws IOException {
        this.srv = srv;
        JsonArray seed = JsonParser.parseString(new String(Files.readAllBytes(new File(AppServer.dataDir(), "recitebooks.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : seed) {
            JsonObject b = e.getAsJsonObject();
            int id = b.get("versionId").getAsInt();
            List<JsonObject> l = new ArrayList<>();
            int n = 0;
            for (JsonElement w : b.getAsJsonArray("words")) {
                JsonArray a = w.getAsJsonArray();
                n++;
                l.add(o("wId", String.valueOf(id * 100 + n), "dId", String.valueOf(id * 100 + n), "words", a.get(0).getAsString(),
                        "wordFile", srv.baseUrl() + "/files/word.mp3", "wordType", 0, "symbol", a.get(1).getAsString(), "syllable", a.get(0).getAsString(),
                        "pretations", a.get(2).getAsString(), "sentences", a.get(3).getAsString(), "sentFile", srv.baseUrl() + "/files/word.mp3",
                        "wordPic", srv.baseUrl() + "/files/cover.png", "color", 0));
            }
            books.put(id, b);
            words.put(id, l);
            srv.putFile("wordbooks/book" + id + ".zip", zip("book" + id, o("versionId", id, "wordList", l)));
        }
        srv.route("/v2/package/recitewords_version", false, r -> versions());
        srv.route("/v1/word/getbooklearning", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            State s = state(r);
            for (int id : books.keySet()) {
                int status = done(s, id) == 0 ? 0 : done(s, id) == words.get(id).size() ? 2 : 1;
                l.add(o("bookId", id, "status", status, "learnCount", s.rounds.getOrDefault(id, 0)));
            }
            return l;
        });
        srv.route("/v1/word/getlearninfo", true, r -> o("completecount", done(state(r), r.i("bookId", 0)), "wordsum", book(r.i("bookId", 0)).size()));
        srv.route("/v1/word/saveplan", true, r -> {
            State s = state(r);
            int bookId = r.i("bookId", 0), perDay = r.i("dayCount", 0);
            book(bookId);
            if (perDay <= 0 || r.i("days", 0) <= 0) throw new AppServer.Fail(1000, "计划天数和每天单词数须大于0");
            if (s.bookId != bookId) s.learned.clear();
            s.bookId = bookId;
            s.perDay = perDay;
            s.days = r.i("days", 0);
            s.planName = r.s("planName");
            return o("bookId", bookId);
        });
        srv.route("/v1/word/submitword", true, this::submit);
        srv.route("/v1/word/getagain", true, r -> {
            State s = state(r);
            int bookId = r.i("bookId", 0);
            for (JsonObject w : book(bookId)) s.learned.remove(w.get("dId").getAsInt());
            s.rounds.merge(bookId, 1, Integer::sum);
            s.bookId = bookId;
            return true;
        });
        srv.route("/v1/word/getreadword", true, r -> {
            State s = state(r);
            Map<LocalDate, List<JsonObject>> byDay = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            for (Map.Entry<Integer, LocalDate> e : s.learned.entrySet()) {
                JsonObject w = item(s.bookId, e.getKey());
                if (w != null) {
                    w.addProperty("date", e.getValue().toString());
                    byDay.computeIfAbsent(e.getValue(), k -> new ArrayList<>()).add(w);
                }
            }
            List<JsonObject> days = new ArrayList<>();
            for (Map.Entry<LocalDate, List<JsonObject>> d : byDay.entrySet()) days.add(o("submitDate", d.getKey().toString(), "arrayList", d.getValue()));
            return o("count", s.learned.size(), "list", days);
        });
        srv.route("/v1/word/getunreadword", true, r -> {
            State s = state(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : s.bookId == 0 ? new ArrayList<JsonObject>() : book(s.bookId)) {
                if (!s.learned.containsKey(w.get("dId").getAsInt())) l.add(item(s.bookId, w.get("dId").getAsInt()));
            }
            int size = Math.max(1, r.i("pagesize", 20)), page = Math.max(1, r.i("pageindex", 1));
            return o("count", l.size(), "list", l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size)));
        });
        srv.route("/v1/word/getlearncount", true, r -> {
            State s = state(r);
            LocalDate now = LocalDate.now();
            List<Integer> idx = new ArrayList<>();
            for (LocalDate d : s.checkIns) if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth()) idx.add(d.getDayOfMonth() - 1);
            int today = 0;
            for (LocalDate d : s.learned.values()) if (d.equals(now)) today++;
            return o("countDay", s.checkIns.size(), "dayCount", today, "dateIndexArr", idx);
        });
    }

    private State state(AppServer.Req r) {
        return states.computeIfAbsent(r.user.userId, k -> new State());
    }

    private List<JsonObject> book(int id) {
        List<JsonObject> l = words.get(id);
        if (l == null) throw new AppServer.Fail(40001, "词书不存在");
        return l;
    }

    private int done(State s, int bookId) {
        int n = 0;
        for (JsonObject w : book(bookId)) if (s.learned.containsKey(w.get("dId").getAsInt())) n++;
        return n;
    }

    private JsonObject item(int bookId, int dId) {
        for (JsonObject w : book(bookId)) {
            if (w.get("dId").getAsInt() == dId) {
                return o("bookId", bookId, "interpretationId", dId, "wordName", w.get("words").getAsString(), "interpretation", w.get("pretations").getAsString());
            }
        }
        return null;
    }

    /** Records the learned word ids (today) and answers the plan: counts, today's new words and the last earlier day's words to review. */
    private Object submit(AppServer.Req r) {
        State s = state(r);
        if (s.bookId == 0) throw new AppServer.Fail(-1, "还没有背单词计划");
        LocalDate today = LocalDate.now();
        JsonElement ids = r.body.isEmpty() ? null : JsonParser.parseString(r.body).getAsJsonObject().get("wordArray");
        if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0) {
            for (JsonElement id : ids.getAsJsonArray()) s.learned.putIfAbsent(id.getAsInt(), today);
            s.checkIns.add(today);
        }
        List<JsonObject> all = book(s.bookId), fresh = new ArrayList<>(), review = new ArrayList<>();
        LocalDate last = null;
        for (LocalDate d : s.learned.values()) if (d.isBefore(today) && (last == null || d.isAfter(last))) last = d;
        for (JsonObject w : all) {
            int id = w.get("dId").getAsInt();
            JsonObject t = o("interpretationId", id, "wordName", w.get("words").getAsString(), "interpretation", w.get("pretations").getAsString());
            if (!s.learned.containsKey(id) && fresh.size() < s.perDay) fresh.add(t);
            if (last != null && last.equals(s.learned.get(id))) review.add(t);
        }
        int left = all.size() - done(s, s.bookId);
        return o("lastday", (left + s.perDay - 1) / s.perDay, "dayCount", s.perDay, "completecount", all.size() - left, "wordsum", all.size(),
                "lastcount", left, "planName", s.planName, "bookId", s.bookId, "packageUrl", srv.baseUrl() + "/files/wordbooks/book" + s.bookId + ".zip",
                "today", fresh, "review", review);
    }

    private List<JsonObject> versions() {
        Map<String, JsonObject> periods = new LinkedHashMap<>();
        for (Map.Entry<Integer, JsonObject> e : books.entrySet()) {
            JsonObject b = e.getValue();
            JsonObject p = periods.computeIfAbsent(b.get("periodId").getAsString(),
                    k -> o("periodId", k, "periodName", b.get("periodName").getAsString(), "children", new JsonArray()));
            JsonObject detail = o("versionId", e.getKey(), "versionFullName", b.get("versionFullName").getAsString(),
                    "wordsCount", words.get(e.getKey()).size(), "gradeName", b.get("gradeName").getAsString());
            JsonArray children = new JsonArray();
            children.add(detail);
            p.getAsJsonArray("children").add(o("versionName", b.get("versionName").getAsString(), "children", children));
        }
        return new ArrayList<>(periods.values());
    }

    private static byte[] zip(String dir, JsonObject resource) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            zos.putNextEntry(new ZipEntry(dir + "/"));
            zos.putNextEntry(new ZipEntry(dir + "/resource.json"));
            zos.write(resource.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bos.toByteArray();
    }
}
