package com.obsavik.epaper.jobs.scanwords;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AppServer;

/** New accounts registered through the server's own paths, so that each test starts from an empty state. */
final class Users {
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 100000));

    static String fresh(AppServer server) throws Exception {
        String mobile = String.format("1390%07d", next.incrementAndGet());
        post(server, "/v1/user/send_verify_code", "mobile=" + mobile + "&template_id=2");
        String name = "学生" + mobile.substring(7), pwd = "123456", sex = "1";
        String code = md5(md5(name + "_" + sex + "_" + pwd + "_YOUR_MD5_SECRET"));
        post(server, "/v1/user/v2/register", "mobile=" + mobile + "&realName=" + URLEncoder.encode(name, "UTF-8") + "&password=" + pwd
                + "&sex=" + sex + "&verify_code=" + server.lastSmsCode(mobile) + "&code=" + code);
        if (server.userIdOf(mobile) == 0) throw new IllegalStateException("registration failed for " + mobile);
        return mobile;
    }

    /** Hands in a piece of work for the holder of this access token, as the app's submit path does. */
    static void submitWork(AppServer server, String token, String json) throws Exception {
        post(server, "/v1/ework/submitWorkSign?accessToken=" + token, "data=" + URLEncoder.encode(json, "UTF-8"));
    }

    /** Joins the account to the classes with these apply codes, through the server's own paths. */
    static void joinClasses(AppServer server, String mobile, String... applyCodes) throws Exception {
        String reply = post(server, "/oauth/v3/token", "clientId=" + com.obsavik.epaper.util.EConstants.NOMOR_CLIENT_ID + "&userName=" + mobile + "&passWord=123456");
        String token = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
        for (String code : applyCodes) post(server, "/v1/relation/class/join_by_code?accessToken=" + token, "_applyCode=" + code);
    }

    private static String post(AppServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
