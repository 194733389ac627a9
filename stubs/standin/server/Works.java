// Stand-in for the app's server: class homework, submissions and records, scores, uploads, messages, dubbing and word books.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.util.EConstants;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static standin.server.AppServer.o;

class Works {
    private static final long WEEK = 7 * 86400L;
    private final AppServer srv;
    private final List<JsonObject> works = new CopyOnWriteArrayList<>();
    /** userId -> submitted answers (Answer JSON plus doWorkId, submitDate, workStatus). */
    private final Map<Long, List<JsonObject>> answers = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> messages = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> errorBook = new ConcurrentHashMap<>();
    private final Map<String, Integer> wordScores = new ConcurrentHashMap<>();
    /** Listening/speaking: sessionId -> question versionId -> its uploaded recording as an answer (versionId, answerType 1, refScore, answers, score). */
    private final Map<String, Map<String, JsonObject>> lsScores = new ConcurrentHashMap<>();
    /** doWorkId -> question versionId -> the teacher's mark of it (score, assess). */
    private final Map<String, Map<String, JsonObject>> marks = new ConcurrentHashMap<>();
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private final JsonArray words, dubs;
    /** userId -> the words recorded in the user's word book besides the seed's. */
    private final Map<Long, JsonArray> bookWords = new ConcurrentHashMap<>();

    Works(AppServer srv, JsonObject seed) {
        this.srv = srv;
        words = seed.getAsJsonArray("words");
        dubs = seed.getAsJsonArray("dubs");
        srv.route("/v1/student_work/getUserWorks", true, r -> AppServer.page(myWorks(r.user, r.i("workStatus", 0)), r));
        srv.route("/v1/student_work/getUserClassWorks", true, r -> AppServer.page(myWorks(r.user, -1), r));
        srv.route("/v1/student_work/getUserErrorWorks", true, r -> AppServer.page(myWorks(r.user, 4), r));
        srv.route("/v1/student_work/setEWorkReadStatus", true, r -> null);
        srv.route("/v1/ework/submitWorkSign", true, this::submit);
        srv.route("/v1/ework/error/submitWorkSign", true, this::submit);
        srv.route("/v1/ework/submitDubbingWorksign", true, this::submit);
        srv.route("/v1/ts/listenspeak/submitdatasign", true, this::submitLs);
        srv.route("/v1/ts/listenspeak/error/submitdatasign", true, this::submitLs);
        srv.route("/v1/ts/listenfile/correct", true, this::uploadPart);
        srv.route("/v1/ts/listenfile/recorrect", true, this::uploadPart);
        srv.route("/v1/ts/teacher/setDoworkProgress", true, r -> 1);
        srv.route("/v1/ework/getScore", true, r -> {
            JsonObject a = answer(r.user, r.need("doWorkId"));
            if (srv.scoresHeld) return o("status", 0);
            float score = a.has("actualScore") ? a.get("actualScore").getAsFloat() : 0;
            return o("score", score, "actualScore", String.valueOf(score), "status", 1);
        });
        srv.route("/v2/epaperwork/submit_work_records", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : answers.getOrDefault(r.user.userId, new ArrayList<>())) {
                JsonObject c = a.deepCopy();
                if (c.has("workAnswers") && !c.get("workAnswers").isJsonPrimitive()) c.addProperty("workAnswers", c.get("workAnswers").toString());
                l.add(0, c);
            }
            return AppServer.page(l, r);
        });
        srv.route("/v1/epaperwork/dowork_report", true, r -> {
            Map<Integer, int[]> m = new java.util.TreeMap<>();
            for (JsonObject a : answers.getOrDefault(r.user.userId, new ArrayList<>())) {
                int[] c = m.computeIfAbsent(a.has("moduleId") ? a.get("moduleId").getAsInt() : 0, k -> new int[2]);
                c[0]++;
                c[1] += a.has("workLong") ? a.get("workLong").getAsInt() : 0;
            }
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : m.entrySet()) l.add(o("moduleId", e.getKey(), "workCount", e.getValue()[0], "workLong", e.getValue()[1]));
            return l;
        });
        srv.route("/v1/epaperwork/paper_code_info", true, r -> {
            for (JsonElement e : seed.getAsJsonArray("papers")) if (r.need("codeId").equals(str(e.getAsJsonObject(), "codeId"))) return e;
            throw new AppServer.Fail(1000, "试卷码不存在");
        });
        srv.route("/v1/student_work/userDoWorkReport", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String t : r.need("utId").split(",")) {
                long n = 0, len = 0;
                for (JsonObject a : answers.getOrDefault(r.user.userId, new ArrayList<>())) {
                    if (!t.equals(str(a, "resourceType"))) continue;
                    n++;
                    len += a.has("workLong") ? a.get("workLong").getAsLong() : 0;
                }
                l.add(o("resourceType", t, "workCount", n, "workLong", len));
            }
            return l;
        });
        srv.route("/v1/epaperwork/examination/listen_work_correct_contents", true, r -> corrected(answer(r.user, r.need("doworkId"))));
        srv.route("/v1/epaperwork/paper_analytical", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : workAnswers(answer(r.user, r.need("doWorkId")))) {
                JsonObject q = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (!wrong(q)) continue;
                StringBuilder ref = new StringBuilder(), mine = new StringBuilder();
                for (JsonElement c : q.has("answers") ? q.getAsJsonArray("answers") : new JsonArray()) {
                    if (c.isJsonObject()) {
                        ref.append(str(c.getAsJsonObject(), "refAnswer"));
                        mine.append(str(c.getAsJsonObject(), "content"));
                    }
                }
                l.add(o("sid", l.size() + 1, "showId", String.valueOf(l.size() + 1), "versionId", str(q, "versionId"), "qtype", 1,
                        "score", q.has("score") ? q.get("score").getAsFloat() : 0, "refAnswer", ref.toString(), "userAnswer", mine.toString()));
            }
            return l;
        });
        srv.route("/v1/message/v2/get_msg_list", true, r -> mine(r.user));
        srv.route("/v1/message/get_msgs_by_senderid", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : mine(r.user)) if (r.i("msgGroup", -1) <= 0 || m.get("msgGroup").getAsInt() == r.i("msgGroup", -1)) l.add(m);
            for (JsonObject m : l) m.addProperty("msgStatus", 1);
            return AppServer.page(l, r);
        });
        srv.route("/v1/message/set_user_pushid", true, r -> null);
        srv.route("/v1/message/get_dowork_info", true, r -> answer(r.user, r.need("doWorkId")));
        srv.route("/v1/message/is_del_work", true, r -> {
            boolean gone = true;
            for (JsonObject w : works) gone &= !w.get("workId").getAsString().equals(r.s("workId"));
            return o("isDel", gone ? 1 : 0);
        });
        srv.route("/v1/userlogs/addLog", false, r -> {
            feedback.add(AppServer.GSON.toJson(r.p));
            return feedback.size();
        });
        srv.route("/v1/service/v2/get_dubbing_video_list", true, this::dubs);
        srv.route("/v1/service/v2/get_dubbing_video_list_by_name", true, this::dubs);
        srv.route("/v1/service/v2/get_dubbing_video_list_by_cId", true, this::dubs);
        srv.route("/v1/service/v2/get_dubbing_video_recommend", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : dubs(r)) l.add(o("name", str(d, "resourceName")));
            return l;
        });
        srv.route("/v1/service/v2/get_dubbing_video_detail", true, r -> {
            for (JsonElement e : dubs) if (r.need("versionId").equals(str(e.getAsJsonObject(), "versionId"))) return dub(e.getAsJsonObject());
            throw new AppServer.Fail(40005, "视频不存在");
        });
        srv.route("/v1/service/v2/get_dubbing_video_submit_records", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : answers.getOrDefault(r.user.userId, new ArrayList<>())) if (a.has("isDub")) l.add(0, a);
            return l;
        });
        srv.route("/v5/errorbook/set", true, r -> {
            JsonObject src = o("doWorkId", r.s("doWorkId"), "typeId", r.i("typeId", 0), "packageId", r.s("packageId"), "cId", r.s("cId"),
                    "moduleId", r.i("moduleId", 0), "versionId", r.need("versionId"), "resourceName", r.s("resourceName"));
            List<JsonObject> l = errorBook.computeIfAbsent(r.user.userId, k -> new CopyOnWriteArrayList<>());
            l.removeIf(q -> q.get("version_id").getAsString().equals(r.s("versionId")));
            l.add(o("id", r.s("versionId"), "version_id", r.s("versionId"), "createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
                    "soure", src, "stem", r.s("resourceName"), "subjectId", r.i("subjectId", 0)));
            return src;
        });
        srv.route("/v5/errorbook/get_list", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : errorBook.getOrDefault(r.user.userId, new ArrayList<>())) if (r.i("subjectId", 0) <= 0 || q.get("subjectId").getAsInt() == r.i("subjectId", 0)) l.add(q);
            r.p.put("page", r.s("pIndex"));
            r.p.put("pageSize", r.s("psize"));
            JsonObject pg = AppServer.page(l, r);
            return o("pageIndex", pg.get("page"), "pageSize", r.i("pageSize", 10), "totalCount", l.size(), "pageList", pg.get("pageList"));
        });
        srv.route("/v5/errorbook/delete_by_Id", true, r -> errorBook.getOrDefault(r.user.userId, new ArrayList<>()).removeIf(q -> q.get("version_id").getAsString().equals(r.s("versionId"))));
        srv.route("/v2/pay/Statistic/Visits", false, r -> null);
        srv.route("/v1/epaperwork/send_data_flow", false, r -> null);
        srv.route("/v1/studentWork/getWordBookList", true, this::wordBook);
        srv.route("/v1/studentWork/updateWordBookScore", true, this::wordScore);
    }

    /** A work to the class; an exam is listed with workTag 2, the mark the app opens its exam screen by. */
    String publish(long classId, String name, String packageId, String cId, int moduleId, String versionId, String resourceName, boolean exam) {
        srv.accounts.classes.get(classId).getAsJsonObject();
        String id = String.valueOf(100001 + works.size());
        JsonObject b = srv.books.book(packageId), res = resource(packageId, cId, versionId);
        works.add(o("workId", id, "workName", name, "classId", classId, "packageId", packageId, "cId", cId, "moduleId", moduleId,
                "versionId", versionId, "resourceName", resourceName, "bookName", b.get("productName").getAsString(), "workScore", fullScore(packageId, cId, versionId),
                "resourceType", res == null ? "" : str(res, "resourceType"), "workTag", exam ? 2 : 0,
                "publishDate", System.currentTimeMillis() / 1000, "effectiveDate", System.currentTimeMillis() / 1000 + WEEK));
        return id;
    }

    void backdate(String workId, String message, long effectiveDate) {
        for (JsonObject w : works) if (workId.equals(str(w, "workId"))) {
            w.addProperty("workMessage", message);
            w.addProperty("effectiveDate", effectiveDate);
            w.addProperty("publishDate", effectiveDate - WEEK);
        }
    }

    long message(long userId, long senderId, String senderName, String content) {
        List<JsonObject> l = messages.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        long now = System.currentTimeMillis() / 1000;
        l.add(o("msgId", l.size() + 1, "title", senderName, "senderId", senderId, "senderName", senderName, "msgIntr", content, "msgType", 1,
                "msgGroup", senderId, "msgStatus", 0, "status", 0, "publishDate", now, "content", o("content", content, "publishDate", now)));
        return l.size();
    }

    void correct(long userId, String doWorkId, String versionId, float score, int assess) {
        answer(srv.accounts.user(userId), doWorkId);
        marks.computeIfAbsent(doWorkId, k -> new ConcurrentHashMap<>()).put(versionId, o("score", score, "assess", assess));
    }

    /** The submitted work's answers with the teacher's marks on them; none until the teacher has marked one. */
    private JsonArray corrected(JsonObject a) {
        Map<String, JsonObject> m = marks.get(str(a, "doWorkId"));
        JsonArray l = new JsonArray();
        for (JsonElement e : m == null ? new JsonArray() : workAnswers(a)) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            m.getOrDefault(str(q, "versionId"), new JsonObject()).entrySet().forEach(k -> q.add(k.getKey(), k.getValue()));
            l.add(q);
        }
        return l;
    }

    /** A question answered wrong or partly right (assess 2 or 3; 1 is right, 4 not marked). */
    private static boolean wrong(JsonObject q) {
        int assess = q.has("assess") ? q.get("assess").getAsInt() : 4;
        return assess != 1 && assess != 4;
    }

    /** The catalogue entry of a resource in the chapter's package, by its versionId; null if the package holds none. */
    private JsonObject resource(String packageId, String cId, String versionId) {
        JsonObject p = srv.books.packages.get(packageId + "_" + cId);
        for (JsonElement m : p == null ? new JsonArray() : p.getAsJsonArray("modules")) for (JsonElement rc : m.getAsJsonObject().getAsJsonArray("resourceList")) {
            if (versionId.equals(str(rc.getAsJsonObject(), "versionId"))) return rc.getAsJsonObject();
        }
        return null;
    }

    /**
     * The full score of a resource, from the teacher's exam paper or the resource's file in the chapter's package, in the field
     * its screen reads (totalScore of a listen-speak exam, ref_score of a paper, total_score of a tutorial); else 100 (a score in percent).
     */
    private float fullScore(String packageId, String cId, String versionId) {
        JsonObject res = resource(packageId, cId, versionId);
        byte[] exam = srv.file("papers/" + versionId + ".json");
        JsonElement j;
        try {
            j = exam != null ? JsonParser.parseString(new String(exam, StandardCharsets.UTF_8)) : res == null ? null
                    : zipJson(srv.books.packages.get(packageId + "_" + cId).get("downLoadUrl").getAsString(), name -> name.equals(str(res, "resourceFile")));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String k : new String[]{"totalScore", "ref_score", "total_score"}) {
            if (j != null && j.isJsonObject() && j.getAsJsonObject().has(k)) return j.getAsJsonObject().get(k).getAsFloat();
        }
        return 100;
    }

    /** The JSON of the first entry, whose name passes the test, of a zip the server serves at this URL; null if none does. */
    private JsonElement zipJson(String url, java.util.function.Predicate<String> name) throws java.io.IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(srv.file(url.substring(url.indexOf("/files/") + 7))))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (name.test(e.getName())) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private static JsonArray workAnswers(JsonObject a) {
        JsonElement wa = a.get("workAnswers");
        if (wa != null && wa.isJsonPrimitive()) wa = JsonParser.parseString(wa.getAsString());
        return wa == null || !wa.isJsonArray() ? new JsonArray() : wa.getAsJsonArray();
    }

    List<String> submissions(long userId) {
        List<String> l = new ArrayList<>();
        for (JsonObject a : answers.getOrDefault(userId, new ArrayList<>())) l.add(a.toString());
        return l;
    }

    private List<JsonObject> mine(Accounts.User u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : messages.getOrDefault(u.userId, new ArrayList<>())) l.add(m.deepCopy());
        return l;
    }

    private JsonObject answer(Accounts.User u, String doWorkId) {
        for (JsonObject a : answers.getOrDefault(u.userId, new ArrayList<>())) if (doWorkId.equals(a.get("doWorkId").getAsString())) return a;
        throw new AppServer.Fail(5158, "作业不存在");
    }

    private JsonObject lastAnswer(Accounts.User u, String workId) {
        JsonObject last = null;
        for (JsonObject a : answers.getOrDefault(u.userId, new ArrayList<>())) if (workId.equals(str(a, "workId"))) last = a;
        return last;
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : "";
    }

    /** workStatus 0: current, done or not; 2: done; 3: past deadline; 4: done below full score; -1: all. */
    private List<JsonObject> myWorks(Accounts.User u, int status) {
        List<JsonObject> l = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject w : works) {
            if (!u.classes.contains(w.get("classId").getAsLong())) continue;
            JsonObject a = lastAnswer(u, w.get("workId").getAsString());
            boolean late = w.get("effectiveDate").getAsLong() < now;
            float actual = a == null || !a.has("actualScore") ? 0 : a.get("actualScore").getAsFloat();
            float full = w.get("workScore").getAsFloat();
            int errors = 0;
            for (JsonElement q : a == null ? new JsonArray() : workAnswers(a)) errors += q.isJsonObject() && wrong(q.getAsJsonObject()) ? 1 : 0;
            if (status == 0 && late || status == 2 && a == null || status == 3 && !late || status == 4 && (a == null || actual >= full)) continue;
            // A listen-speak work's questions below their score (a recorded one by its best mark) and their total: what its correction asks again.
            Map<String, float[]> marked = new java.util.LinkedHashMap<>();
            for (JsonElement q : a == null || !a.has("textWorkAnswers") ? new JsonArray() : a.getAsJsonArray("textWorkAnswers")) {
                float[] m = marked.computeIfAbsent(str(q.getAsJsonObject(), "versionId"), k -> new float[]{0, q.getAsJsonObject().get("refScore").getAsFloat()});
                m[0] = Math.max(m[0], q.getAsJsonObject().get("score").getAsFloat());
            }
            marked.values().removeIf(m -> m[0] >= m[1]);
            float errorScore = 0;
            for (float[] m : marked.values()) errorScore += m[1];
            JsonObject c = o("packageId", str(w, "packageId"), "cId", str(w, "cId"), "moduleId", w.get("moduleId").getAsInt(), "workType", 0,
                    "versionId", str(w, "versionId"), "parentVersionId", "", "resourceName", str(w, "resourceName"), "resourceType", str(w, "resourceType"), "workTag", w.get("workTag").getAsInt(),
                    "workStatus", a == null ? 0 : 4, "submitCount", a == null ? 0 : 1, "doWorkId", a == null ? "" : str(a, "doWorkId"),
                    "workScore", full, "actualScore", actual, "errorNum", errors + marked.size(), "errorResource", String.join(",", marked.keySet()), "errorWorkScore", errorScore, "nowDate", now, "examMode", 0, "seeWorkMode", 0, "showScoreMode", 0, "submitMode", 0,
                    "classId", (int) w.get("classId").getAsLong(), "userId", u.userId, "userName", u.realName, "submitDate", a == null ? 0 : a.get("submitDate").getAsLong());
            JsonObject p = srv.books.packages.get(str(w, "packageId") + "_" + str(w, "cId"));
            if (p != null) {
                c.add("resourceUrl", p.get("downLoadUrl"));
                c.add("fileSize", p.get("fileSize"));
            }
            JsonArray contents = new JsonArray();
            contents.add(c);
            l.add(o("workId", str(w, "workId"), "workName", str(w, "workName"), "bookName", str(w, "bookName"), "packageId", w.get("packageId").getAsInt(),
                    "cover", srv.baseUrl() + "/files/cover.png", "subjectId", srv.books.book(str(w, "packageId")).get("subjectId").getAsInt(), "effectiveDate", w.get("effectiveDate").getAsLong(), "publishDate", w.get("publishDate").getAsLong(),
                    "sendDate", w.get("publishDate").getAsLong(), "publishUserId", 1, "publishUserName", "老师", "workMessage", str(w, "workMessage"), "isDel", 0,
                    "classId", String.valueOf(w.get("classId").getAsLong()), "totalNum", 1, "workContents", contents,
                    "serviceType", srv.books.book(str(w, "packageId")).get("serviceId").getAsInt()));
        }
        Collections.reverse(l);
        return l;
    }

    /** The answer JSON from a {"data": json} body; a sign, when the request carries one, must be its HMAC-SHA1. */
    private JsonObject signedData(AppServer.Req r) throws Exception {
        String data = r.p.containsKey("data") ? r.p.get("data") : r.body;
        if (r.p.containsKey("sign") && !Accounts.hmacSha1(data, EConstants.HMACSHA1_SECRECT).equals(r.p.get("sign"))) {
            throw new AppServer.Fail(10012, "签名错误");
        }
        JsonElement je = JsonParser.parseString(data);
        if (!je.isJsonObject()) throw new AppServer.Fail(1000, "提交数据格式错误");
        return je.getAsJsonObject();
    }

    private JsonObject store(Accounts.User u, JsonObject a, String workId) {
        if (u.classes.isEmpty() && !workId.isEmpty() && !"0".equals(workId)) throw new AppServer.Fail(5152, "未加入班级不可提交作业");
        a.addProperty("userId", u.userId);
        a.addProperty("userName", u.realName);
        if (!workId.isEmpty()) a.addProperty("workId", workId);
        a.addProperty("doWorkId", UUID.randomUUID().toString().replace("-", ""));
        a.addProperty("submitDate", System.currentTimeMillis());
        a.addProperty("createTime", System.currentTimeMillis());
        a.addProperty("workStatus", 4);
        a.addProperty("submitStatus", 101);
        answers.computeIfAbsent(u.userId, k -> new CopyOnWriteArrayList<>()).add(a);
        return a;
    }

    private Object submit(AppServer.Req r) throws Exception {
        JsonObject d = signedData(r);
        if (r.path.contains("Dubbing")) d.addProperty("isDub", true);
        JsonObject paper = paper(str(d, "versionId"));
        if (paper != null) d.addProperty("actualScore", mark(paper, d));
        JsonObject a = store(r.user, d, r.s("workId").isEmpty() ? str(d, "workId") : r.s("workId"));
        return o("workLong", a.has("workLong") ? a.get("workLong").getAsLong() : 0, "doWorkId", str(a, "doWorkId"), "hasNoCorrect", false,
                "score", a.has("actualScore") ? a.get("actualScore").getAsFloat() : 0);
    }

    /** The paper of an exam or of a package resource (its JSON, with the reference answers), by its versionId; null for any other work. */
    private JsonObject paper(String versionId) throws java.io.IOException {
        byte[] exam = srv.file("papers/" + versionId + ".json");
        if (exam != null) return JsonParser.parseString(new String(exam, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject p : srv.books.packages.values()) for (JsonElement m : p.getAsJsonArray("modules")) for (JsonElement e : m.getAsJsonObject().getAsJsonArray("resourceList")) {
            JsonObject res = e.getAsJsonObject();
            if (!versionId.equals(str(res, "versionId")) || !res.has("resourceUrl")) continue;
            JsonElement j = zipJson(str(res, "resourceUrl"), name -> name.endsWith("/resource/resource.json"));
            if (j != null) return j.isJsonObject() && j.getAsJsonObject().has("parts") ? j.getAsJsonObject() : null;
        }
        return null;
    }

    /**
     * Marks each answer against the paper's reference answers (the options with isAnswer 1): a question is right, and earns its
     * score, when the chosen options are exactly those. Gives the total; each answer gets its score and assess (1 right, 2 wrong).
     */
    private static float mark(JsonObject paper, JsonObject a) {
        Map<String, JsonObject> questions = new java.util.HashMap<>();
        java.util.Deque<JsonElement> todo = new java.util.ArrayDeque<>();
        paper.getAsJsonArray("parts").forEach(todo::add);
        while (!todo.isEmpty()) {
            JsonObject q = todo.poll().getAsJsonObject();
            if (q.has("children")) q.getAsJsonArray("children").forEach(todo::add);
            if (q.has("options") && q.has("versionId")) questions.put(str(q, "versionId"), q);
        }
        float total = 0;
        JsonArray answers = workAnswers(a);
        for (JsonElement e : answers) {
            JsonObject ans = e.getAsJsonObject(), q = questions.get(str(ans, "versionId"));
            java.util.Set<String> chosen = new java.util.TreeSet<>(), right = new java.util.TreeSet<>();
            for (JsonElement c : ans.has("answers") ? ans.getAsJsonArray("answers") : new JsonArray()) {
                chosen.add((c.isJsonObject() ? str(c.getAsJsonObject(), "content") : c.getAsString()).trim().toUpperCase());
            }
            for (JsonElement op : q == null ? new JsonArray() : q.getAsJsonArray("options")) {
                if (op.getAsJsonObject().has("isAnswer") && op.getAsJsonObject().get("isAnswer").getAsInt() == 1) right.add(str(op.getAsJsonObject(), "id").toUpperCase());
            }
            boolean ok = !right.isEmpty() && right.equals(chosen);
            float score = ok && q.has("score") ? q.get("score").getAsFloat() : 0;
            ans.addProperty("score", score);
            ans.addProperty("assess", ok ? 1 : 2);
            total += score;
        }
        a.addProperty("workAnswers", answers.toString());
        return total;
    }

    private Object submitLs(AppServer.Req r) throws Exception {
        JsonObject a = signedData(r);
        JsonElement t = a.has("textWorkAnswers") ? a.get("textWorkAnswers") : new JsonArray();
        JsonArray list = t.isJsonArray() ? t.getAsJsonArray() : JsonParser.parseString(t.getAsString()).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject();
            JsonObject c = q.has("answers") && q.getAsJsonArray("answers").size() > 0 ? q.getAsJsonArray("answers").get(0).getAsJsonObject() : new JsonObject();
            boolean right = q.get("answerType").getAsInt() != 1 && !str(c, "content").isEmpty() && str(c, "content").equalsIgnoreCase(str(c, "refAnswer"));
            q.addProperty("score", right ? q.get("refScore").getAsFloat() : 0);
        }
        // The stored answers, as the detail page lists them: the text ones, then the spoken ones as their recordings were scored; each marked.
        lsScores.getOrDefault(str(a, "sessionId"), Map.of()).values().forEach(list::add);
        a.add("textWorkAnswers", list);
        markLs(a);
        store(r.user, a, str(a, "workId"));
        return o("result", 1, "doWorkId", str(a, "doWorkId"), "workLong", a.has("workLong") ? a.get("workLong").getAsLong() : 0, "reSubmitParts", new ArrayList<>());
    }

    /** Scores the recording against the reference answer (Reading.score, 0-100) in proportion to the question's score. */
    private Object uploadPart(AppServer.Req r) throws Exception {
        if (!r.fileUrls.containsKey("voice")) throw new AppServer.Fail(1000, "缺少录音文件");
        String url = r.fileUrls.get("voice");
        float score = Reading.score(r.s("refAnswer"), Reading.pcm(srv.file(url.substring(url.indexOf("/files/") + 7)))).get("score").getAsFloat();
        float full = Float.parseFloat(r.s("refScore").isEmpty() ? "0" : r.s("refScore"));
        JsonObject part = o("versionId", r.s("versionId"), "answerType", 1, "refScore", full, "answers", List.of(o("content", r.s("refAnswer"))), "score", score * full / 100);
        lsScores.computeIfAbsent(r.s("sessionId"), k -> new ConcurrentHashMap<>()).put(r.s("versionId"), part);
        if (!r.s("doWorkId").isEmpty()) { // a correction of a submitted work (recorrect): its answer to the question is marked again
            JsonObject a = answer(r.user, r.s("doWorkId"));
            for (JsonElement e : a.getAsJsonArray("textWorkAnswers")) {
                if (str(e.getAsJsonObject(), "versionId").equals(r.s("versionId"))) e.getAsJsonObject().add("score", part.get("score"));
            }
            markLs(a);
        }
        return o("sessionId", r.s("sessionId"), "versionId", r.s("versionId"), "partId", r.s("quesNo"));
    }

    /** Marks each of a listen-speak work's answers by its score (assess 1 full marks, 3 some, 2 none) and makes their sum the work's actualScore. */
    private static void markLs(JsonObject a) {
        float sum = 0;
        for (JsonElement e : a.getAsJsonArray("textWorkAnswers")) {
            JsonObject q = e.getAsJsonObject();
            float score = q.get("score").getAsFloat();
            sum += score;
            q.addProperty("assess", score >= q.get("refScore").getAsFloat() ? 1 : score > 0 ? 3 : 2);
        }
        a.addProperty("actualScore", Math.round(sum * 10) / 10f);
    }

    /** Dubbing videos of the seed, filtered by gradeId, name, packageId/cId; file names become URLs. */
    List<JsonObject> dubs(AppServer.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : dubs) {
            JsonObject d = e.getAsJsonObject();
            if (r.i("gradeId", 0) > 0 && r.i("gradeId", 0) != d.get("gradeId").getAsInt() || !str(d, "resourceName").contains(r.s("name"))
                    || !r.s("cId").isEmpty() && !(r.s("packageId").equals(str(d, "packageId")) && r.s("cId").equals(str(d, "cId")))) continue;
            l.add(dub(d));
        }
        int size = Math.max(1, r.i("pageSize", 100)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
        return l.subList(Math.min(l.size(), from), Math.min(l.size(), from + size));
    }

    /** Adds a copy of the seed's first dubbing video under this name (versionId "dub-" + name), or removes that copy. */
    synchronized void publishDub(String resourceName, boolean publish) {
        JsonObject d = dubs.get(0).getAsJsonObject().deepCopy();
        d.addProperty("versionId", "dub-" + resourceName);
        d.addProperty("resourceName", resourceName);
        if (publish) dubs.add(d);
        else dubs.remove(d);
    }

    private JsonObject dub(JsonObject d) {
        JsonObject w = d.deepCopy();
        String files = srv.baseUrl() + "/files/";
        for (String k : new String[]{"videoUrl", "bgAudioUrl", "cover"}) w.addProperty(k, str(d, k).isEmpty() ? "" : files + str(d, k));
        for (JsonElement se : w.getAsJsonArray("sentences")) {
            JsonObject sj = se.getAsJsonObject();
            sj.addProperty("audioUrl", files + str(sj, "audioUrl"));
            sj.addProperty("imgUrl", files + str(sj, "imgUrl"));
        }
        w.add("packageInfo", o("packageId", str(d, "packageId"), "packageName", srv.books.book(str(d, "packageId")).get("productName").getAsString(), "cover", files + str(d, "cover")));
        return w;
    }

    /** Records words in the user's word book: copies of the seed's first word under these contents (wordId "w-" + content). */
    void addToWordBook(long userId, String... contents) {
        for (String c : contents) {
            JsonObject w = words.get(0).getAsJsonObject().deepCopy();
            w.addProperty("wordId", "w-" + c);
            w.addProperty("content", c);
            bookWords.computeIfAbsent(userId, k -> new JsonArray()).add(w);
        }
    }

    private Object wordBook(AppServer.Req r) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray mine = new JsonArray();
        mine.addAll(words);
        mine.addAll(bookWords.getOrDefault(r.user.userId, new JsonArray()));
        for (JsonElement e : mine) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            Integer score = wordScores.get(r.user.userId + "_" + str(w, "wordId"));
            w.add("records", o("score", score == null ? 0 : score, "lines", "", "audioUrl", ""));
            if (w.has("resource") && w.getAsJsonObject("resource").has("audioUrl")) {
                w.getAsJsonObject("resource").addProperty("audioUrl", srv.baseUrl() + "/files/" + str(w.getAsJsonObject("resource"), "audioUrl"));
            }
            l.add(w);
        }
        JsonObject pg = AppServer.page(l, r);
        return o("page", pg.get("page"), "pageCount", pg.get("pageCount"), "pageList", pg.get("pageList"));
    }

    /** The body is one word result or a list of them, each with wordId and score. */
    private Object wordScore(AppServer.Req r) {
        JsonElement je = JsonParser.parseString(r.body);
        JsonArray list = je.isJsonArray() ? je.getAsJsonArray() : new JsonArray();
        if (je.isJsonObject()) list.add(je);
        for (JsonElement e : list) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("wordId") && w.has("score")) wordScores.put(r.user.userId + "_" + str(w, "wordId"), w.get("score").getAsInt());
        }
        return true;
    }
}
