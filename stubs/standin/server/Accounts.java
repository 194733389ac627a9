// Stand-in for the app's server: accounts, SMS codes, OAuth tokens, schools, classes and points.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsavik.epaper.util.EConstants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.server.AppServer.o;

/**
 * Everything here lives only in memory, so accounts, tokens, codes and points are lost when the
 * process ends.
 */
class Accounts {
    static final long TOKEN_LIFE_MS = 2 * 3600 * 1000L;

    static class User {
        long userId, classId;
        int schoolId, points;
        String userName, mobile, password, realName, nickName = "", avatar = "", accessToken, refreshToken;
        long accessExpiry;
        /** Written off (update_status 2): it no longer signs in. */
        boolean closed;
        final Set<Long> classes = new LinkedHashSet<>();
        final Set<String> shelf = new LinkedHashSet<>();
        final Map<Integer, long[]> grants = new ConcurrentHashMap<>();
        final List<JsonObject> pointLog = new ArrayList<>();
        final List<JsonObject> medals = new ArrayList<>();
        int pointsTold, medalsTold;

        /** Adds points; the first points ever earn the first medal. */
        int earn(String key, String objectId, int add) {
            points += add;
            pointLog.add(o("integralKey", key, "objectId", objectId, "add", add, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            if (medals.isEmpty()) medals.add(o("medalName", "初来乍到", "medalType", "积分", "remark", "获得了第一笔积分", "rarity", 1, "icon", "", "isShow", true));
            return points;
        }

        void grant(int serviceId, boolean trial, int days) {
            grants.put(serviceId, new long[]{System.currentTimeMillis() + days * 86400000L, trial ? 1 : 0});
        }

        /** Bought and not expired (a trial does not count as bought). */
        boolean bought(int serviceId) {
            long[] g = grants.get(serviceId);
            return g != null && g[1] == 0 && g[0] > System.currentTimeMillis();
        }

        boolean onTrial(int serviceId) {
            long[] g = grants.get(serviceId);
            return g != null && g[1] == 1 && g[0] > System.currentTimeMillis();
        }
    }

    private final AppServer srv;
    final Map<Long, User> users = new ConcurrentHashMap<>();
    final Map<Integer, JsonObject> schools = new LinkedHashMap<>();
    final Map<Long, JsonObject> classes = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> retiredTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 30001;

    Accounts(AppServer srv, JsonObject seed) {
        this.srv = srv;
        for (JsonElement e : seed.getAsJsonArray("schools")) schools.put(e.getAsJsonObject().get("schoolId").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("classes")) classes.put(e.getAsJsonObject().get("classId").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = add(j.get("userId").getAsLong(), str(j, "mobile"), j.get("password").getAsString(), str(j, "realName"));
            u.schoolId = j.has("schoolId") ? j.get("schoolId").getAsInt() : 0;
            if (j.has("classId")) join(u, j.get("classId").getAsLong());
        }
        srv.route("/oauth/v3/token", false, this::token);
        srv.route("/oauth/v2/refreshToken", false, this::refresh);
        srv.route("/v1/user/get_info_base", true, r -> infoBase(r.user));
        srv.route("/v2/user/get_info_base", true, r -> infoBase(r.user));
        srv.route("/v1/user/info", true, this::detail);
        srv.route("/v1/user/send_verify_code", false, this::sendCode);
        srv.route("/v1/user/check_verify_code", false, r -> checkCode(r.s("mobile"), r.s("verify_code")));
        srv.route("/v1/user/v2/register", false, this::register);
        srv.route("/v1/user/bindMobile", true, this::bindMobile);
        srv.route("/v1/user/bindInfo", true, r -> o("mobile", r.user.mobile));
        srv.route("/v1/user/set_password", false, this::resetPassword);
        srv.route("/v1/user/setpwd", true, this::changePassword);
        srv.route("/v2/user/verify_pwd", true, r -> r.user.password.equals(r.s("pwd")) ? 1 : 0);
        srv.route("/v1/user/update_avatar", true, r -> {
            r.user.avatar = r.need("avatar");
            return null;
        });
        srv.route("/v2/user/set_info", true, r -> {
            r.user.realName = r.need("realName");
            return null;
        });
        srv.route("/v1/service/get_user_by_mobile", true, r -> {
            User u = find(r.need("mobile"));
            if (u == null) throw new AppServer.Fail(60002, "该手机号未注册");
            return infoBase(u);
        });
        srv.route("/v1/relation/school/searchSchoolList", false, this::searchSchools);
        // A pupil in no school yet has its school record all the same: id 0, no name (MeFragment and PkActivity read it).
        srv.route("/v1/relation/school/get_my_school", true, r -> List.of(o("schoolId", r.user.schoolId, "schoolName", schoolName(r.user.schoolId))));
        srv.route("/v1/relation/class/join_by_code", true, this::joinByCode);
        srv.route("/v1/relation/class/get_my_classes", true, r -> myClasses(r.user));
        srv.route("/v5/class/get_my_classes_by_mobile", true, r -> {
            User u = find(r.s("mobile"));
            return u == null ? new ArrayList<>() : myClasses(u);
        });
        srv.route("/v5/class/get_class_by_classId", true, r -> clazz(classOf(r.l("classId", 0))));
        srv.route("/v5/class/join_class_by_Id", true, r -> {
            JsonObject c = classOf(r.l("to_Id", 0));
            join(r.user, c.get("classId").getAsLong());
            return clazz(c);
        });
        srv.route("/v1/relation/class/get_members", true, this::members);
        srv.route("/v2/integral/getnewintegral", true, r -> points(userOf(r)));
        srv.route("/v2/integral/addintegral", true, this::addPoint);
        srv.route("/v1/user/update_status", true, this::updateStatus);
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) ? j.get(k).getAsString() : null;
    }

    User add(long id, String mobile, String password, String realName) {
        User u = new User();
        u.userId = id;
        u.userName = String.valueOf(id);
        u.mobile = mobile;
        u.password = password;
        u.realName = realName;
        users.put(id, u);
        return u;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("no user " + id);
        return u;
    }

    /** By user name, id or mobile. */
    User find(String account) {
        for (User u : users.values()) {
            if (account.equals(u.userName) || account.equals(u.mobile)) return u;
        }
        return null;
    }

    private User userOf(AppServer.Req r) {
        return r.p.containsKey("userId") && users.containsKey(r.l("userId", 0)) ? users.get(r.l("userId", 0)) : r.user;
    }

    /** The caller of a token: 27 when missing, unknown or expired, 17 when the account has since logged in elsewhere. */
    User byToken(String token) {
        if (token != null && retiredTokens.containsKey(token)) throw new AppServer.Fail(17, "您的账号已在其他设备登录");
        for (User u : users.values()) {
            if (token != null && token.equals(u.accessToken)) {
                if (u.accessExpiry < System.currentTimeMillis()) throw new AppServer.Fail(27, "用户信息已过期，请重新登录");
                return u;
            }
        }
        throw new AppServer.Fail(27, "用户信息已过期，请重新登录");
    }

    void expireAccessTokens() {
        for (User u : users.values()) u.accessExpiry = 0;
    }

    String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private String newToken() {
        return new BigInteger(130, random).toString(32);
    }

    private JsonObject issue(User u) {
        if (u.accessToken != null) retiredTokens.put(u.accessToken, "");
        u.accessToken = newToken();
        u.refreshToken = newToken();
        u.accessExpiry = System.currentTimeMillis() + TOKEN_LIFE_MS;
        return o("accessToken", u.accessToken, "refreshToken", u.refreshToken, "expiresIn", String.valueOf(TOKEN_LIFE_MS / 1000));
    }

    private static String secretOf(String clientId) {
        if (EConstants.NOMOR_CLIENT_ID.equals(clientId)) return EConstants.NOMOR_CLIENT_SECRECT;
        if (EConstants.YOUKE_CLIENT_ID.equals(clientId)) return EConstants.YOUKE_CLIENT_SECRECT;
        throw new AppServer.Fail(10010, "未知的客户端");
    }

    private Object token(AppServer.Req r) {
        secretOf(r.s("clientId"));
        String name = r.need("userName");
        User u = null;
        if (r.i("state", 0) == 2) {
            for (User c : users.values()) if (name.equals(c.realName) && c.schoolId == r.i("schoolId", -1)) u = c;
        } else {
            u = find(name);
        }
        if (u == null || !u.password.equals(r.s("passWord"))) throw new AppServer.Fail(10011, "用户名或密码错误");
        if (u.closed) throw new AppServer.Fail(10017, "该账号已注销");
        JsonObject j = issue(u);
        j.addProperty("userId", String.valueOf(u.userId));
        j.addProperty("mobile", u.mobile == null ? "" : u.mobile);
        j.addProperty("avatar", u.avatar);
        j.addProperty("nickName", u.nickName);
        j.addProperty("realName", u.realName);
        return j;
    }

    private Object refresh(AppServer.Req r) throws Exception {
        String secret = secretOf(r.s("clientId"));
        String signed = "clientId=" + r.s("clientId") + "&publicKey=" + r.s("publicKey") + "&refreshToken=" + r.s("refreshToken");
        if (!secret.substring(0, 15).equals(r.s("publicKey")) || !hmacSha1(signed, secret).equals(r.s("sign"))) {
            throw new AppServer.Fail(10012, "签名错误");
        }
        for (User u : users.values()) if (r.s("refreshToken").equals(u.refreshToken)) return issue(u);
        throw new AppServer.Fail(27, "用户信息已过期，请重新登录");
    }

    static String hmacSha1(String value, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return String.format("%040x", new BigInteger(1, mac.doFinal(value.getBytes("UTF-8"))));
    }

    static String md5(String s) {
        return md5(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject infoBase(User u) {
        boolean hasMobile = u.mobile != null && !u.mobile.isEmpty();
        return o("userId", u.userId, "mobile", hasMobile ? u.mobile : "", "nickName", u.nickName, "avatar", u.avatar,
                "realName", u.realName, "isMobile", hasMobile);
    }

    private Object detail(AppServer.Req r) {
        User u = r.user;
        JsonObject c = classes.get(u.classId);
        JsonObject j = infoBase(u);
        j.addProperty("userName", u.userName);
        j.addProperty("schoolId", u.schoolId);
        j.addProperty("schoolName", schoolName(u.schoolId));
        j.addProperty("classId", u.classId);
        j.addProperty("className", c == null ? "" : c.get("className").getAsString());
        return j;
    }

    String schoolName(int id) {
        JsonObject s = schools.get(id);
        return s == null ? "" : s.get("schoolName").getAsString();
    }

    /** template_id 1 bind, 2 register, 3 reset password, 4 change phone (as BindPhoneActivity maps them). */
    private Object sendCode(AppServer.Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw new AppServer.Fail(1200, "手机号码格式不正确");
        User owner = find(mobile);
        int template = r.i("template_id", 0);
        if (template == 2 && owner != null) throw new AppServer.Fail(60003, "该手机号已注册");
        if (template == 3 && owner == null) throw new AppServer.Fail(60002, "该手机号未注册");
        if ((template == 1 || template == 4) && owner != null) {
            User me = r.p.containsKey("accessToken") ? byToken(r.p.get("accessToken")) : null;
            throw new AppServer.Fail(me == owner ? 8001 : 60001, me == owner ? "与当前绑定手机号相同" : "该手机号已绑定其他账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The code is only printed to standard output and no SMS is sent; lastSmsCode hands it to
        // the caller of this class.
        System.out.println("standin server: SMS code " + code + " to " + mobile);
        return true;
    }

    private boolean checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new AppServer.Fail(80002, "验证码错误");
        return true;
    }

    private Object register(AppServer.Req r) {
        String mobile = r.need("mobile"), realName = r.need("realName"), password = r.need("password");
        if (!md5(md5(realName + "_" + r.s("sex") + "_" + password + "_YOUR_MD5_SECRET")).equals(r.s("code"))) {
            throw new AppServer.Fail(10013, "校验码错误");
        }
        checkCode(mobile, r.s("verify_code"));
        if (find(mobile) != null) throw new AppServer.Fail(60003, "该手机号已注册");
        if (password.length() < 6) throw new AppServer.Fail(10014, "密码至少6位");
        User u;
        synchronized (this) {
            u = add(nextUserId++, mobile, password, realName);
            u.earn("注册奖励", "", 20);
        }
        smsCodes.remove(mobile);
        return o("user_id", u.userId, "mobile", mobile);
    }

    private Object bindMobile(AppServer.Req r) {
        String mobile = r.need("mobile");
        checkCode(mobile, r.s("verify_code"));
        User owner = find(mobile);
        if (owner != null && owner != r.user) throw new AppServer.Fail(60001, "该手机号已绑定其他账号");
        r.user.mobile = mobile;
        smsCodes.remove(mobile);
        return o("mobile", mobile, "user_id", String.valueOf(r.user.userId));
    }

    private Object resetPassword(AppServer.Req r) {
        String mobile = r.need("mobile"), pwd = r.need("password");
        checkCode(mobile, r.s("verify_code"));
        if (!pwd.equals(r.s("confirmPassword"))) throw new AppServer.Fail(10015, "两次输入的密码不一致");
        User u = find(mobile);
        if (u == null) throw new AppServer.Fail(60002, "该手机号未注册");
        u.password = pwd;
        smsCodes.remove(mobile);
        return true;
    }

    private Object changePassword(AppServer.Req r) {
        if (!r.user.password.equals(r.s("oldPwd"))) throw new AppServer.Fail(10016, "原密码错误");
        if (r.s("newPwd").length() < 6) throw new AppServer.Fail(10014, "密码至少6位");
        r.user.password = r.s("newPwd");
        return true;
    }

    /** The body {list:[{status, userId}]} sets the caller's own account status; 2 writes it off and ends its sessions. */
    private Object updateStatus(AppServer.Req r) {
        JsonElement list = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject().get("list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new AppServer.Fail(1000, "缺少参数 list");
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("userId").getAsLong() != r.user.userId) throw new AppServer.Fail(10018, "只能注销自己的账号");
            if (e.getAsJsonObject().get("status").getAsInt() != 2) continue;
            r.user.closed = true;
            r.user.accessToken = r.user.refreshToken = null;
        }
        return true;
    }

    private Object searchSchools(AppServer.Req r) {
        String key = r.s("keyword").isEmpty() ? r.s("schoolName") : r.s("keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : schools.values()) {
            if (s.get("schoolName").getAsString().contains(key) && (r.s("schoolArea").isEmpty()
                    || s.get("schoolArea").getAsString().startsWith(r.s("schoolArea")))) hits.add(s);
        }
        JsonObject pg = AppServer.page(hits, r);
        return o("pageList", pg.get("pageList"), "totalCount", hits.size());
    }

    private JsonObject classOf(long classId) {
        JsonObject c = classes.get(classId);
        if (c == null) throw new AppServer.Fail(50001, "班级不存在");
        return c;
    }

    void join(User u, long classId) {
        JsonObject c = classOf(classId);
        u.classes.add(classId);
        u.classId = classId;
        if (u.schoolId == 0) u.schoolId = c.get("schoolId").getAsInt();
    }

    JsonObject clazz(JsonObject c) {
        long id = c.get("classId").getAsLong();
        int school = c.get("schoolId").getAsInt();
        List<JsonObject> members = new ArrayList<>();
        for (User u : users.values()) if (u.classes.contains(id)) members.add(o("userId", u.userId, "userName", u.realName, "mobile", u.mobile, "rote", 1, "isAdmin", 0));
        return o("id", id, "classId", id, "className", c.get("className").getAsString(), "classType", 1, "gradeId", c.get("gradeId").getAsInt(),
                "classAvatar", "", "schoolID", school, "schoolName", schoolName(school), "schoolArea", schools.get(school).get("schoolArea").getAsString(),
                "school", o("schoolId", school, "schoolName", schoolName(school)), "member", members, "members", members);
    }

    private List<JsonObject> myClasses(User u) {
        List<JsonObject> l = new ArrayList<>();
        for (long id : u.classes) l.add(clazz(classes.get(id)));
        return l;
    }

    /** join_by_code both looks a class up (applyCode) and joins it (_applyCode). */
    private Object joinByCode(AppServer.Req r) {
        String code = r.p.containsKey("_applyCode") ? r.s("_applyCode") : r.s("applyCode");
        for (JsonObject c : classes.values()) {
            if (c.get("applyCode").getAsString().equalsIgnoreCase(code)) {
                if (r.p.containsKey("_applyCode")) {
                    if (r.user.classes.contains(c.get("classId").getAsLong())) throw new AppServer.Fail(50002, "你已经在该班级中");
                    join(r.user, c.get("classId").getAsLong());
                }
                return clazz(c);
            }
        }
        throw new AppServer.Fail(50001, "班级不存在");
    }

    private Object members(AppServer.Req r) {
        long id = r.l("_classId", 0);
        classOf(id);
        List<JsonObject> l = new ArrayList<>();
        for (User u : users.values()) if (u.classes.contains(id)) l.add(o("userId", u.userId, "userName", u.realName, "avatar", u.avatar));
        return l;
    }

    /** The points and medals earned since the last call. */
    private synchronized Object points(User u) {
        List<JsonObject> integrals = new ArrayList<>();
        for (JsonObject e : u.pointLog.subList(u.pointsTold, u.pointLog.size())) integrals.add(o("integral", e.get("add").getAsInt(), "typeName", e.get("integralKey").getAsString()));
        List<JsonObject> medals = new ArrayList<>(u.medals.subList(u.medalsTold, u.medals.size()));
        u.pointsTold = u.pointLog.size();
        u.medalsTold = u.medals.size();
        return o("integrals", integrals, "medals", medals);
    }

    private synchronized Object addPoint(AppServer.Req r) {
        return userOf(r).earn(r.s("integralKey"), r.s("objectId"), r.i("addIntegral", r.i("integral", 1)));
    }
}
