// Stand-in for the app's server: services, books, shelves, catalogues, content packages (zips built from the data folder) and check_valid.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.server.AppServer.o;

class Books {
    private final AppServer srv;
    final Map<Integer, JsonObject> services = new LinkedHashMap<>();
    final Map<String, JsonObject> books = new LinkedHashMap<>();
    /** packageId_cId of each leaf chapter: {hash, fileSize, downLoadUrl, modules}. */
    final Map<String, JsonObject> packages = new LinkedHashMap<>();
    private final List<JsonObject> h5 = new ArrayList<>();
    private final Map<Long, Set<String>> lastBooks = new LinkedHashMap<>();
    /** The store's banners, the desk's ads and the bookmarks (each with its books), from the seed. */
    private final JsonArray banners, ads, bookmarks;

    Books(AppServer srv, JsonObject seed) throws IOException {
        this.srv = srv;
        for (JsonElement e : seed.getAsJsonArray("services")) services.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        banners = seed.getAsJsonArray("banners");
        ads = seed.getAsJsonArray("ads");
        bookmarks = seed.getAsJsonArray("bookmarks");
        File tpl = new File(AppServer.dataDir(), "package");
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            books.put(b.get("packageId").getAsString(), b);
            File own = new File(AppServer.dataDir(), "package-" + b.get("packageId").getAsString());
            buildPackages(b, b.getAsJsonArray("chapters"), own.isDirectory() ? own : tpl);
        }
        File[] repos = new File(AppServer.dataDir(), "h5").listFiles(File::isDirectory);
        for (int i = 0; repos != null && i < repos.length; i++) {
            // The app unpacks a bundle into a folder of the bundle's name, so its files sit at the top of the zip.
            byte[] zip = zip(repos[i], "", null);
            h5.add(o("repoId", i + 1, "repoName", repos[i].getName(), "repoSummary", repos[i].getName(),
                    "digest", Accounts.md5(zip), "url", srv.putFile("h5/" + repos[i].getName() + ".zip", zip)));
        }
        srv.route("/v1/service/v2/get_epage_user_services", true, r -> serverList());
        srv.route("/v1/user/v2/get_user_all_product_by_key", true, r -> bookCase(r, find(r, r.s("serviceId"))));
        srv.route("/v1/service/v2/get_epage_product_by_serviceIds", true, r -> bookCase(r, find(r, r.s("serviceIds"))));
        srv.route("/v1/service/v2/get_epage_product_by_serviceIds_new", true, r -> bookCase(r, find(r, r.s("serviceIds"))));
        srv.route("/v1/service/v2/get_service_products_by_id", true, r -> AppServer.page(find(r, r.s("serviceId")), r));
        srv.route("/v1/service/v2/get_book_key", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : books.values()) l.add(o("keyName", b.get("keyword").getAsString()));
            return l;
        });
        srv.route("/v1/service/v2/set_epage_user_bookcase", true, r -> {
            book(r.need("packageId"));
            r.user.shelf.add(r.s("packageId"));
            return null;
        });
        srv.route("/v1/service/v2/del_epage_user_bookcase", true, r -> r.user.shelf.remove(r.need("productId")));
        srv.route("/v1/service/v2/del_epage_user_bookcase_more", true, r -> {
            for (JsonElement d : JsonParser.parseString(r.need("delParam")).getAsJsonArray()) r.user.shelf.remove(d.getAsJsonObject().get("productId").getAsString());
            return null;
        });
        srv.route("/v1/service/v2/select_epage_user_bookcase_page", true, r -> shelf(r, true));
        srv.route("/v1/service/v2/select_epage_user_bookcase", true, r -> shelf(r, false));
        srv.route("/v2/package/catalogues_package", true, this::catalogue);
        srv.route("/v5/epaperwork/getReceiveBookchapters", true, r -> {
            JsonObject b = book(r.need("packageId"));
            List<String> ids = new ArrayList<>();
            if (access(r.user, b)) for (String k : packages.keySet()) if (k.startsWith(b.get("packageId").getAsString() + "_")) ids.add(k.substring(k.indexOf('_') + 1));
            return ids;
        });
        srv.route("/v1/package/book_resources_v2", true, r -> pack(r.need("packageId"), r.need("cId")).get("modules"));
        srv.route("/v2/package/userdesk_catalogue", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : r.need("versionIds").split(",")) l.add(o("versionId", id, "data", units(book(id).getAsJsonArray("chapters"), new boolean[1])));
            return o("catalogues", l);
        });
        srv.route("/v2/package/userdesk_catalogue_content", true, r -> pack(r.need("packageId"), r.need("cId")).get("modules"));
        srv.route("/v1/user/v2/set_head_lastbooks", true, r -> {
            Set<String> l = lastBooks.computeIfAbsent(r.user.userId, k -> new LinkedHashSet<>());
            l.remove(r.need("packageId"));
            if (r.i("type", 0) == 0) l.add(r.s("packageId")); // CatalogNewActivity: 0 adds the book to the desk, 1 removes it
            return null;
        });
        srv.route("/v1/user/v2/get_head_lastbooks", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : lastBooks.getOrDefault(r.user.userId, new LinkedHashSet<>())) l.add(0, info(r.user, book(id)));
            return l;
        });
        srv.route("/v1/services/v3/check_valid", true, this::checkValid);
        srv.route("/v1/relation/user/get_service_state", true, r -> {
            Accounts.User u = srv.accounts.users.get(r.l("uIds", r.user.userId));
            List<JsonObject> l = new ArrayList<>();
            Accounts.User of = u == null ? r.user : u;
            for (JsonObject s : services.values()) if (of.grants.containsKey(s.get("id").getAsInt())) l.add(serviceState(of, s)); // only services the user has or had
            List<JsonObject> out = new ArrayList<>();
            out.add(o("userId", u == null ? r.user.userId : u.userId, "service", l));
            return out;
        });
        srv.route("/v1/service/v2/get_epage_service", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : services.values()) if (r.i("serviceId", 0) <= 0 || r.i("serviceId", 0) == s.get("id").getAsInt()) l.add(service(r.user, s));
            return l;
        });
        srv.route("/v5/shop/v2/get_shop_headsubjects", true, r -> subjects());
        srv.route("/v5/shop/v2/get_shop_servers", true, this::shop);
        srv.route("/v5/shop/v2/get_shop_advservers", true, this::shop);
        srv.route("/html/update", false, r -> h5);
        srv.route("/v1/user/v2/get_user_all_desk_head", true, this::desk);
        srv.route("/v1/user/v2/get_all_products_by_bookmark", true, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement m : bookmarks) {
                if (m.getAsJsonObject().get("bookmarkId").getAsInt() != r.i("type", 0)) continue;
                for (JsonElement id : m.getAsJsonObject().getAsJsonArray("books")) l.add(info(r.user, book(id.getAsString())));
            }
            return o("product", AppServer.page(l, r).get("pageList"));
        });
        srv.route("/v5/shop/v2/get_shop_head", true, r -> {
            JsonArray all = ((JsonObject) shop(r)).getAsJsonArray("pageList");
            return o("banners", linked(banners), "goodBooks", all, "goodServices", all, "hotBook", all.size() == 0 ? null : all.get(0),
                    "newBook", all.size() == 0 ? null : all.get(all.size() - 1), "subjects", subjects());
        });
        srv.route("/v5/entry/get_theme_list", true, r -> new ArrayList<>());
        srv.route("/v1/student_work/scoreCoefficient", true, r -> 1.0f);
        srv.route("/v1/package/package_info", true, r -> {
            JsonObject b = book(r.need("packageId"));
            return o("packageId", b.get("packageId").getAsInt(), "packageName", b.get("productName").getAsString(), "bookIntro", b.get("intro").getAsString(),
                    "cover", srv.baseUrl() + "/files/cover.png", "gradeId", b.get("grade").getAsString(), "packageType", 0, "periodId", 0,
                    "productId", b.get("packageId").getAsInt(), "subjectId", b.get("subjectId").getAsInt());
        });
        srv.route("/v1/package/qr_resource_info", true, r -> {
            java.util.Map<String, String> q = new java.util.HashMap<>();
            String url = r.need("url");
            AppServer.parseQuery(url.contains("?") ? url.substring(url.indexOf('?') + 1) : "", q);
            JsonObject info = qrInfo(url, q.getOrDefault("packageId", ""), q.getOrDefault("cId", ""));
            if ("1".equals(q.get("cType"))) info.addProperty("cType", 1); // a new-type code: one download per resource
            return info;
        });
        srv.route("/v2/package/catalogue_info", true, r -> qrInfo("", r.need("packageId"), r.need("cId")));
        srv.route("/v1/service/v2/getServiceId", true, r -> {
            JsonObject s = services.get(serviceOf(book(r.need("productId"))));
            List<JsonObject> l = new ArrayList<>();
            l.add(o("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(), "logo", srv.baseUrl() + "/files/cover.png", "required", 0));
            return l;
        });
    }

    // ---- packages ----

    private void buildPackages(JsonObject b, JsonArray chapters, File tpl) throws IOException {
        for (JsonElement e : chapters) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("children")) {
                buildPackages(b, c.getAsJsonArray("children"), tpl);
                continue;
            }
            String pid = b.get("packageId").getAsString(), cid = c.get("id").getAsString(), dir = "catalogue_" + pid + "_" + cid;
            Map<String, String> vars = new LinkedHashMap<>();
            vars.put("${dir}", dir);
            vars.put("${packageId}", pid);
            vars.put("${cId}", cid);
            vars.put("${name}", c.get("name").getAsString());
            byte[] zip = zip(tpl, dir + "/", vars);
            String url = srv.putFile("packages/" + dir + ".zip", zip);
            String catalogue = fill(new String(Files.readAllBytes(new File(tpl, "catalogue.json").toPath()), StandardCharsets.UTF_8), vars);
            JsonArray modules = JsonParser.parseString(catalogue).getAsJsonArray();
            for (JsonElement m : modules) {
                for (JsonElement rc : m.getAsJsonObject().getAsJsonArray("resourceList")) {
                    // One resource alone (the app's type-1 download): catalogue_<pid>_<cid>_<moduleId>_<versionId>/resource/resource.json and the media.
                    JsonObject r = rc.getAsJsonObject();
                    String rdir = dir + "_" + m.getAsJsonObject().getAsJsonObject("moduleInfo").get("moduleId").getAsString() + "_" + r.get("versionId").getAsString();
                    vars.put("${dir}", rdir);
                    byte[] one = zip(tpl, rdir + "/", vars);
                    String file = r.get("resourceFile").getAsString();
                    byte[] json = file.isEmpty() ? new byte[0] : fill(new String(Files.readAllBytes(new File(tpl, file.substring(dir.length() + 1)).toPath()), StandardCharsets.UTF_8), vars).getBytes(StandardCharsets.UTF_8);
                    one = withEntry(one, rdir + "/resource/resource.json", json);
                    srv.putFile("resources/" + r.get("versionId").getAsString() + ".json", json); // the resource by its versionId, as the time-news page reads it
                    vars.put("${dir}", dir);
                    r.addProperty("resourceUrl", srv.putFile("packages/" + rdir + ".zip", one));
                    r.addProperty("fileSize", megabytes(one.length));
                }
            }
            packages.put(pid + "_" + cid, o("hash", Accounts.md5(zip), "fileSize", megabytes(zip.length),
                    "downLoadUrl", url, "modules", modules));
        }
    }

    /** A package's size as the app reads it: megabytes, then a space ("0.02 MB"). */
    private static String megabytes(int bytes) {
        return String.format(java.util.Locale.ROOT, "%.2f MB", bytes / 1048576.0);
    }

    /** A book's chapter tree as desk units; the first leaf is the selected one. */
    private static JsonArray units(JsonArray chapters, boolean[] picked) {
        JsonArray out = new JsonArray();
        for (JsonElement e : chapters) {
            JsonObject c = e.getAsJsonObject(), u = o("unitid", c.get("id").getAsString(), "name", c.get("name").getAsString());
            if (c.has("children")) u.add("children", units(c.getAsJsonArray("children"), picked));
            else u.addProperty("selected", !picked[0] && (picked[0] = true));
            out.add(u);
        }
        return out;
    }

    private static String fill(String s, Map<String, String> vars) {
        if (vars != null) for (Map.Entry<String, String> v : vars.entrySet()) s = s.replace(v.getKey(), v.getValue());
        return s;
    }

    /** The zip with one more entry. */
    private static byte[] withEntry(byte[] zip, String name, byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos); java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                zos.putNextEntry(new ZipEntry(e.getName()));
                in.transferTo(zos);
            }
            zos.putNextEntry(new ZipEntry(name));
            zos.write(data);
        }
        return bos.toByteArray();
    }

    /** Zips a folder under the given prefix; .json files get the ${...} values filled in. */
    static byte[] zip(File root, String prefix, Map<String, String> vars) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            if (!prefix.isEmpty()) zos.putNextEntry(new ZipEntry(prefix));
            addTree(zos, root, prefix, vars);
        }
        return bos.toByteArray();
    }

    private static void addTree(ZipOutputStream zos, File dir, String prefix, Map<String, String> vars) throws IOException {
        File[] list = dir.listFiles();
        java.util.Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                zos.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                addTree(zos, f, prefix + f.getName() + "/", vars);
            } else {
                byte[] data = Files.readAllBytes(f.toPath());
                if (f.getName().endsWith(".json")) data = fill(new String(data, StandardCharsets.UTF_8), vars).getBytes(StandardCharsets.UTF_8);
                ZipEntry ze = new ZipEntry(prefix + f.getName());
                ze.setTime(0);
                zos.putNextEntry(ze);
                zos.write(data);
            }
        }
    }

    JsonObject pack(String packageId, String cId) {
        JsonObject p = packages.get(packageId + "_" + cId);
        if (p == null) throw new AppServer.Fail(40004, "目录不存在");
        return p;
    }

    /** The chapter a QR code or catalogue id names: its book, package download and resources. */
    private JsonObject qrInfo(String url, String packageId, String cId) {
        JsonObject b = book(packageId), p = pack(packageId, cId);
        List<JsonObject> res = new ArrayList<>();
        for (JsonElement m : p.getAsJsonArray("modules")) {
            JsonObject mi = m.getAsJsonObject().getAsJsonObject("moduleInfo");
            for (JsonElement rc : m.getAsJsonObject().getAsJsonArray("resourceList")) {
                JsonObject x = rc.getAsJsonObject().deepCopy();
                x.add("moduleId", mi.get("moduleId"));
                x.add("moduleName", mi.get("moduleName"));
                res.add(x);
            }
        }
        return o("url", url, "cType", 0, "cId", cId, "cName", cId, "codeName", b.get("productName").getAsString(), "packageId", packageId,
                "packageName", b.get("productName").getAsString(), "packageCover", srv.baseUrl() + "/files/cover.png", "subjectId", b.get("subjectId").getAsInt(),
                "isPublish", 1, "downLoadUrl", p.get("downLoadUrl"), "fileSize", p.get("fileSize"), "hash", p.get("hash"), "resourceList", res);
    }

    // ---- books and services ----

    JsonObject book(String packageId) {
        JsonObject b = books.get(packageId);
        if (b == null) throw new AppServer.Fail(40001, "书籍不存在");
        return b;
    }

    private int serviceOf(JsonObject b) {
        return b.get("serviceId").getAsInt();
    }

    boolean access(Accounts.User u, JsonObject b) {
        return u.bought(serviceOf(b)) || u.onTrial(serviceOf(b));
    }

    JsonObject info(Accounts.User u, JsonObject b) {
        JsonObject s = services.get(serviceOf(b));
        String id = b.get("packageId").getAsString();
        return o("productId", id, "packageId", id, "productName", b.get("productName").getAsString(), "cover", srv.baseUrl() + "/files/cover.png",
                "bookIntro", b.get("intro").getAsString(), "packageType", 0, "subjectId", b.get("subjectId").getAsInt(), "isFree", 0,
                "isExpire", access(u, b) ? 1 : 0, "required", 0, "isBookCase", u.shelf.contains(id) ? 1 : 0,
                "server", o("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(), "logo", srv.baseUrl() + "/files/cover.png", "required", 0),
                "serverId", s.get("id").getAsInt(), "serverName", s.get("name").getAsString(), "grade", b.get("grade").getAsInt(),
                "gradeName", b.get("gradeName").getAsString(), "salesType", 1, "period", 0, "periodName", "");
    }

    private List<JsonObject> serverList() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : services.values()) l.add(o("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(), "logo", srv.baseUrl() + "/files/cover.png", "required", 0));
        return l;
    }

    /** Books matching the service ids (comma list, empty or 0 = all), gradeId (0 or 333333 = all) and keyword. */
    private List<JsonObject> find(AppServer.Req r, String serviceIds) {
        List<JsonObject> l = new ArrayList<>();
        int grade = r.i("gradeId", 0);
        for (JsonObject b : books.values()) {
            boolean svc = serviceIds.isEmpty() || serviceIds.equals("0") || ("," + serviceIds + ",").contains("," + serviceOf(b) + ",");
            boolean gr = grade <= 0 || grade == 333333 || grade == b.get("grade").getAsInt();
            if (svc && gr && b.get("productName").getAsString().contains(r.s("keyword"))) l.add(info(r.user, b));
        }
        return l;
    }

    private Object bookCase(AppServer.Req r, List<JsonObject> all) {
        JsonObject pg = AppServer.page(all, r);
        // pageCount is read as the number of books found (compared with the rows loaded), not of pages.
        return o("pageSize", r.i("pageSize", 10), "pageIndex", pg.get("page"), "pageCount", all.size(), "brandId", r.i("brandId", 0),
                "product", pg.get("pageList"));
    }

    private Object shelf(AppServer.Req r, boolean paged) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : r.user.shelf) l.add(info(r.user, book(id)));
        return o("product", paged ? AppServer.page(l, r).get("pageList") : AppServer.GSON.toJsonTree(l), "totalCount", l.size());
    }

    private Object catalogue(AppServer.Req r) {
        JsonObject b = book(r.need("packageId"));
        return o("isFree", 0, "isdesc", 0, "periods", 0, "published", 1,
                "packages", o("book_name", b.get("productName").getAsString(), "cover", srv.baseUrl() + "/files/cover.png",
                        "description", b.get("intro").getAsString(), "package_id", b.get("packageId").getAsInt(), "grade_id", b.get("grade").getAsString(),
                        "subject_id", b.get("subjectId").getAsInt(), "period_id", 0, "watchs", "0", "packageinfo", new ArrayList<>()),
                "catalogues", tree(b, b.getAsJsonArray("chapters")));
    }

    private JsonArray tree(JsonObject b, JsonArray chapters) {
        JsonArray out = new JsonArray();
        for (JsonElement e : chapters) {
            JsonObject c = e.getAsJsonObject(), n = o("id", c.get("id").getAsString(), "name", c.get("name").getAsString(), "type", 0, "isFree", 0);
            if (c.has("children")) {
                n.add("children", tree(b, c.getAsJsonArray("children")));
            } else {
                JsonObject p = pack(b.get("packageId").getAsString(), c.get("id").getAsString());
                for (String k : new String[]{"hash", "fileSize", "downLoadUrl"}) n.add(k, p.get(k));
            }
            out.add(n);
        }
        return out;
    }

    /** isValid 1 only when the user has bought the service, or is on a trial of it, that holds the package. */
    private Object checkValid(AppServer.Req r) {
        int sid = r.i("serviceId", 0);
        List<JsonObject> svcs = new ArrayList<>();
        boolean valid = false;
        for (JsonObject b : books.values()) {
            if (b.get("packageId").getAsString().equals(r.s("packageId")) && (sid <= 0 || sid == serviceOf(b))) {
                valid |= access(r.user, b);
                JsonObject s = services.get(serviceOf(b));
                svcs.add(o("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(), "logo", srv.baseUrl() + "/files/cover.png",
                        "desc", s.get("desc").getAsString(), "description", s.get("desc").getAsString(), "allowTryOutDays", 0, "isExam", 0));
            }
        }
        if (sid > 0 && svcs.isEmpty()) valid = r.user.bought(sid) || r.user.onTrial(sid);
        return o("isValid", valid ? 1 : 0, "msg", valid ? "" : "您还没有开通该服务", "nowData", System.currentTimeMillis(), "services", svcs);
    }

    private JsonObject serviceState(Accounts.User u, JsonObject s) {
        int id = s.get("id").getAsInt();
        long[] g = u.grants.get(id);
        boolean buy = u.bought(id), trial = u.onTrial(id);
        String expire = g == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(g[0]));
        return o("sign", Orders.intOf(s, "sign"), "IsBuy", buy, "bExpired", !buy && !trial, "IsFree", 0, "IsVip", false, "ServiceType", id, "UserServiceId", id,
                "ServiceTypeName", s.get("name").getAsString(), "UseId", u.userId, "UseName", u.realName, "ExpireTime", expire,
                "SurplusData", g == null ? 0 : Math.max(0, (g[0] - System.currentTimeMillis()) / 86400000L), "OntrialCount", 0, "IsShow", 1,
                "logoUrl", srv.baseUrl() + "/files/cover.png", "Price", s.get("price").getAsInt(), "salesType", 0, "VersionType", 1);
    }

    private JsonObject service(Accounts.User u, JsonObject s) {
        List<JsonObject> prices = new ArrayList<>();
        prices.add(o("price", s.get("price").getAsFloat(), "oldprice", s.get("price").getAsFloat(), "unit", 12, "tips", "", "checked", true));
        List<JsonObject> trial = new ArrayList<>();
        trial.add(o("service_id", s.get("id").getAsInt(), "trlalcount", srv.orders.trialsTaken(u.userId, s.get("id").getAsInt()), "trlalsum", Orders.intOf(s, "trialDays"), "trlaltypeId", 5));
        return o("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(), "logo", srv.baseUrl() + "/files/cover.png",
                "desc", s.get("desc").getAsString(), "period", "一年", "gradeName", "", "buycount", 0, "sign", Orders.intOf(s, "sign"), "salesType", 0,
                "bookId", 0, "buyServiceType", Orders.intOf(s, "buyServiceType"), "ispromo", false, "price", prices, "trial", trial, "couponList", new ArrayList<>());
    }

    private List<JsonObject> subjects() {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject b : books.values()) m.put(b.get("subjectId").getAsInt(), o("subjectId", b.get("subjectId").getAsInt(), "subjectName", b.get("subjectName").getAsString()));
        return new ArrayList<>(m.values());
    }

    private Object shop(AppServer.Req r) {
        List<JsonObject> l = new ArrayList<>();
        // The store search sends its keyword URL-encoded once more than the query needs; it matches service names and their books' names.
        String kw = java.net.URLDecoder.decode(r.s("keyword"), java.nio.charset.StandardCharsets.UTF_8);
        for (JsonObject s : services.values()) {
            boolean match = false, named = s.get("name").getAsString().contains(kw);
            for (JsonObject b : books.values()) {
                match |= serviceOf(b) == s.get("id").getAsInt() && (r.i("subjectId", 0) <= 0 || r.i("subjectId", 0) == b.get("subjectId").getAsInt())
                        && (r.i("gradeId", 0) <= 0 || r.i("gradeId", 0) == b.get("grade").getAsInt());
                named |= serviceOf(b) == s.get("id").getAsInt() && b.get("productName").getAsString().contains(kw);
            }
            if (match && named) {
                l.add(o("serviceId", s.get("id").getAsInt(), "serviceName", s.get("name").getAsString(), "salesType", 0, "gradeName", "",
                        "period", "一年", "logo", srv.baseUrl() + "/files/cover.png", "buyNum", 0));
            }
        }
        return AppServer.page(l, r);
    }

    /** Seed banners or ads, with their photo and page on this server. */
    private JsonArray linked(JsonArray seeded) {
        JsonArray l = seeded.deepCopy();
        for (JsonElement e : l) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("photo", srv.baseUrl() + "/files/" + a.get("photo").getAsString());
            if (!a.get("linkAddress").getAsString().isEmpty()) a.addProperty("linkAddress", srv.baseUrl() + "/" + a.get("linkAddress").getAsString());
        }
        return l;
    }

    /** The pupil's desk: the books it put on the desk (set_head_lastbooks) or its shelf, by subject; ads and bookmarks from the seed. */
    private Object desk(AppServer.Req r) {
        Set<String> mine = new LinkedHashSet<>(lastBooks.getOrDefault(r.user.userId, new LinkedHashSet<>()));
        mine.addAll(r.user.shelf);
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject sub : subjects()) {
            List<JsonObject> material = new ArrayList<>();
            for (String id : mine) {
                JsonObject b = book(id);
                if (b.get("subjectId").getAsInt() != sub.get("subjectId").getAsInt()) continue;
                List<JsonObject> ids = new ArrayList<>();
                ids.add(o("bookId", b.get("packageId").getAsInt()));
                material.add(o("versionId", b.get("packageId").getAsInt(), "versionName", b.get("productName").getAsString(), "gradeId", b.get("grade").getAsInt(),
                        "gradeName", b.get("gradeName").getAsString(), "semester", 1, "books", ids));
            }
            if (!material.isEmpty()) subjects.add(o("subjectName", sub.get("subjectName").getAsString(), "subjectIcon", srv.baseUrl() + "/files/cover.png", "material", material));
        }
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement m : bookmarks) marks.add(o("bookmarkId", m.getAsJsonObject().get("bookmarkId").getAsInt(), "bookmarkName", m.getAsJsonObject().get("bookmarkName").getAsString()));
        return o("ads", linked(ads), "subject", subjects, "bookmark", marks, "dubvideo", srv.works.dubs(r));
    }
}
