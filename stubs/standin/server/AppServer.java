// Stand-in for the app's server: an in-memory HTTP API on 127.0.0.1 answering in the app's {ret, errcode, msg, data} envelope.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    static final Gson GSON = new Gson();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failed call: answered as ret 1 with this errcode and msg. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path, params (query, form, JSON body or multipart fields), uploaded files and caller. */
    static class Req {
        String path, method, body = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> fileUrls = new HashMap<>();
        Accounts.User user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        String need(String key) {
            String v = p.get(key);
            if (v == null || v.isEmpty()) throw new Fail(1000, "缺少参数 " + key);
            return v;
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }
    }

    private static class Route {
        final boolean auth;
        final Handler h;

        Route(boolean auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final Accounts accounts;
    final Books books;
    final Works works;
    final Reading reading;
    final Orders orders;
    final Support support;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir(), "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        File[] shared = new File(dataDir(), "files").listFiles();
        for (int i = 0; shared != null && i < shared.length; i++) files.put(shared[i].getName(), Files.readAllBytes(shared[i].toPath()));
        for (String p : new String[]{"6v68/tools/audios/bgTemplate.mp3", "tools/audios/bgTemplate.mp3"}) files.put(p, files.get("word.mp3"));
        accounts = new Accounts(this, seed);
        books = new Books(this, seed);
        works = new Works(this, seed);
        new Words(this);
        reading = new Reading(this, seed);
        orders = new Orders(this);
        support = new Support(this);
        server.createContext("/", this::exchange);
        server.setExecutor(pool);
        server.start();
    }

    /** The data folder: system property standin.data, else stubs/standin/data under the working directory or its parents. */
    static File dataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return new File(prop);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/standin/data");
            if (f.isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/standin/data not found");
    }

    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server on " + s.baseUrl());
    }

    private static AppServer shared;

    /** One server for the whole JVM (the app reads its host once, when EAction loads), started on first use. */
    public static synchronized AppServer shared() throws IOException {
        if (shared == null) shared = new AppServer(0);
        return shared;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    void route(String path, boolean auth, Handler h) {
        routes.put(path, new Route(auth, h));
    }

    private volatile boolean held;

    /** While held, content-package downloads wait unanswered (a slow network), so a test can act on a download in flight. */
    public void holdDownloads(boolean hold) {
        held = hold;
    }

    /** Sets the size a chapter's catalogue entry reports for its package, as the server writes it ("12.5 M"). */
    public void packageSize(String packageId, String cId, String fileSize) {
        books.pack(packageId, cId).addProperty("fileSize", fileSize);
    }

    /** Stores bytes under /files/name and gives their URL. */
    String putFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl() + "/files/" + name;
    }

    /**
     * Writes caldario/config.xml (LocalConfigUtils' format, node BaseSystem.PROJECT_FOLDER "base") so that BASE_HOST,
     * MY_APP_HOST, FILE_HOST, H5_HOST and PK_HOST all point at this server.
     */
    public static void writeHostSetting(File caldarioRoot, int port) throws IOException {
        String host = "http://127.0.0.1:" + port;
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config><url><base><open>local</open><local>"
                + "<item key=\"BASE_HOST\">" + host + "</item><item key=\"MY_APP_HOST\">" + host + "</item>"
                + "<item key=\"FILE_HOST\">" + host + "/files/</item><item key=\"MEDIA_HOST\">" + host + "/files</item><item key=\"H5_HOST\">" + host + "/h5/</item>"
                + "<item key=\"PK_HOST\">" + host + "/h5/pk/</item><item key=\"UPGRADE_URL\">" + host + "/v1/app/get_version</item>"
                + "<item key=\"STUDY_RECORD_HOST\">" + host + "/h5/studyrecord/</item><item key=\"LOG_HOST\">" + host + "</item><item key=\"IP_HOST\">" + host + "</item>"
                + "</local></base></url></config>\n";
        caldarioRoot.mkdirs();
        Files.write(new File(caldarioRoot, "config.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- test-only calls ----

    /** Every request received, as "METHOD path?query", oldest first. */
    public List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The last SMS verify code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return accounts.lastSmsCode(mobile);
    }

    /** Marks the service bought (one year) for the user. */
    public void grantService(long userId, int serviceId) {
        accounts.user(userId).grant(serviceId, false, 365);
    }

    /** Puts the user on a trial of the service for some days. */
    public void grantTrial(long userId, int serviceId, int days) {
        accounts.user(userId).grant(serviceId, true, days);
    }

    /** Makes every access token expired now (refresh tokens stay valid). */
    public void expireAccessTokens() {
        accounts.expireAccessTokens();
    }

    /** Publishes a homework to a class; returns its workId. */
    public String publishWork(long classId, String workName, String packageId, String cId, int moduleId, String versionId,
                              String resourceName) {
        return publishWork(classId, workName, packageId, cId, moduleId, versionId, resourceName, false);
    }

    /** Publishes a homework to a class, as an exam when exam is set; returns its workId. */
    public String publishWork(long classId, String workName, String packageId, String cId, int moduleId, String versionId,
                              String resourceName, boolean exam) {
        return works.publish(classId, workName, packageId, cId, moduleId, versionId, resourceName, exam);
    }

    /** Publishes a homework with the teacher's message whose deadline passed a day ago; returns its workId. */
    public String publishPastWork(long classId, String workName, String message, String packageId, String cId, int moduleId, String versionId,
                                  String resourceName) {
        String id = publishWork(classId, workName, packageId, cId, moduleId, versionId, resourceName);
        works.backdate(id, message, System.currentTimeMillis() / 1000 - 86400);
        return id;
    }

    private volatile boolean refuseUploads;

    /** While set, the file host refuses every upload, and the API every file posted to it (HTTP 503). */
    public void refuseUploads(boolean refuse) {
        refuseUploads = refuse;
    }

    private volatile String refuseNext;
    private volatile Fail refusal;

    /** The next call to this API path is refused (HTTP 503), as by a server down for a moment. */
    public void refuseNext(String path) {
        refusal = null;
        refuseNext = path;
    }

    /** The next call to this API path is refused by the server: answered as a failure (ret 1) with this errcode and msg. */
    public void refuseNext(String path, int errcode, String msg) {
        refusal = new Fail(errcode, msg);
        refuseNext = path;
    }

    volatile boolean scoresHeld;

    /** While set, listening/speaking scores are still being worked out: score queries answer status 0 without a score. */
    public void holdScores(boolean hold) {
        scoresHeld = hold;
    }

    /** Sends a message to the user from a sender; returns its id. */
    public long sendMessage(long userId, long senderId, String senderName, String content) {
        return works.message(userId, senderId, senderName, content);
    }

    /** The content provider publishes a dubbing video: a copy of the seed's first under this name (and a versionId of its own). */
    public void publishDub(String resourceName) {
        works.publishDub(resourceName, true);
    }

    /** The content provider withdraws the dubbing video it published under this name. */
    public void withdrawDub(String resourceName) {
        works.publishDub(resourceName, false);
    }

    /** The server records words in the user's word book (after the seed's): copies of the seed's first word under these contents. */
    public void addToWordBook(long userId, String... words) {
        works.addToWordBook(userId, words);
    }

    /** A teacher marks a question (versionId) of the user's submitted work: its score and assess (1 right, 2 wrong, 3 partly right). */
    public void correctWork(long userId, String doWorkId, String versionId, float score, int assess) {
        works.correct(userId, doWorkId, versionId, score, assess);
    }

    /** The answers the user has submitted, as JSON text, oldest first. */
    public List<String> submissions(long userId) {
        return works.submissions(userId);
    }

    /** The check-ins the user has sent for a check-in task, as JSON text by day number (1-based). */
    public Map<Integer, String> checkIns(long userId, String workId) {
        Map<Integer, String> m = new java.util.TreeMap<>();
        reading.checkIns(userId, workId).forEach((day, c) -> m.put(day, c.toString()));
        return m;
    }

    /** The feedback reports received, as JSON text, oldest first. */
    public List<String> feedback() {
        List<String> l = new ArrayList<>();
        for (JsonObject j : support.feedback) l.add(j.toString());
        return l;
    }

    /** Publishes a new app version (updateType 1 = forced): update checks from an older version get it, with the APK's URL. */
    public void releaseApp(String version, int updateType, String description, byte[] apk) {
        support.release = o("version", version, "updateType", updateType, "description", description, "url", putFile("app/" + version + ".apk", apk));
    }

    /** The log groups posted to a log store (the log service's path), as JSON text, oldest first. */
    public List<String> logs(String store) {
        return new ArrayList<>(support.logs.computeIfAbsent(store, k -> new CopyOnWriteArrayList<>()));
    }

    /** Bytes stored under /files/ (uploads and built packages), or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The user id of the account with this mobile or user name, or 0. */
    public long userIdOf(String account) {
        Accounts.User u = accounts.find(account);
        return u == null ? 0 : u.userId;
    }

    // ---- plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            log.add(method + " " + ex.getRequestURI());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                String name = dec(path.substring(7));
                if (("PUT".equals(method) || "POST".equals(method)) && refuseUploads) {
                    send(ex, 503, "text/plain", "storage unavailable".getBytes());
                } else if ("PUT".equals(method) || "POST".equals(method)) {
                    files.put(name, body);
                    send(ex, 200, "application/json", "{}".getBytes());
                } else if (files.containsKey(name)) {
                    while (held && name.startsWith("packages/")) java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
                    send(ex, 200, name.endsWith(".json") ? "application/json" : "application/octet-stream", files.get(name));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes());
                }
                return;
            }
            if (path.startsWith("/h5/")) {
                File f = new File(new File(dataDir(), "h5"), dec(path.substring(4)));
                if (f.isDirectory()) f = new File(f, "index.html"); // a page named by its folder (the member page, h5/vip)
                boolean ok = f.isFile() && f.getCanonicalPath().startsWith(new File(dataDir(), "h5").getCanonicalPath());
                send(ex, ok ? 200 : 404, f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
                        ok ? Files.readAllBytes(f.toPath()) : "not found".getBytes());
                return;
            }
            if (refuseUploads && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                send(ex, 503, "application/json", "{\"ret\":1,\"errcode\":503,\"msg\":\"storage unavailable\"}".getBytes());
                return;
            }
            Fail refused = null;
            if (path.equals(refuseNext)) {
                refuseNext = null;
                refused = refusal;
                if (refused == null) {
                    send(ex, 503, "text/plain", "service unavailable".getBytes());
                    return;
                }
            }
            Route rt = routes.get(path);
            if (rt == null) rt = routes.get(path.endsWith("/") ? path.substring(0, path.length() - 1) : path + "/");
            if (rt == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes());
                return;
            }
            Req r = new Req();
            r.path = path;
            r.method = method;
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (body.length > 0) {
                r.body = new String(body, StandardCharsets.UTF_8);
                try {
                    JsonElement je = JsonParser.parseString(r.body);
                    if (je.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : je.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (RuntimeException e) {
                    parseQuery(r.body, r.p);
                }
            }
            JsonObject env = new JsonObject();
            try {
                if (rt.auth) r.user = accounts.byToken(r.p.get("accessToken"));
                if (refused != null) throw refused;
                Object data = rt.h.handle(r);
                env.addProperty("ret", 0);
                env.addProperty("errcode", 0);
                env.addProperty("msg", "");
                env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (Fail f) {
                env.addProperty("ret", 1);
                env.addProperty("errcode", f.code);
                env.addProperty("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** Lenient decoding: the app sends some GET values without URL encoding. */
    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    /** Text parts become params; file parts are stored under /files/upload/ and their URL is kept by part name. */
    private void multipart(byte[] body, String boundary, Req r) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName == null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
            else r.fileUrls.put(name, putFile("upload/" + System.nanoTime() + "_" + fileName, data));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    /** BasePaging: {page, pageCount, totalCount, pageList} of one page (1-based) of the list. */
    static JsonObject page(List<?> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10)), page = Math.max(1, r.i("page", r.i("pageIndex", 1)));
        List<?> part = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return o("page", page, "pageCount", (all.size() + size - 1) / size, "totalCount", all.size(), "pageList", part);
    }
}
