package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.login.LoginModelImpl;
import com.obsavik.epaper.util.EConstants;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/** Profile jobs run as fresh accounts, made and signed in through the server's own paths and the app's own login model. */
abstract class ProfileJob extends JobTest {
    private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 100);

    /** Calls a server path as a client would (form POST); gives the envelope's data, failing on ret != 0. */
    static JsonObject call(String path, String... kv) {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(q.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject env = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(path + ": " + env, env.get("ret").getAsInt() == 0);
            return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : env;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a new account (SMS code, then register) and gives its mobile; its password is 123456. */
    static String newAccount(String realName) {
        String mobile = "136" + String.format("%08d", next.incrementAndGet());
        call("/v1/user/send_verify_code", "mobile", mobile, "template_id", "2");
        call("/v1/user/v2/register", "mobile", mobile, "realName", realName, "sex", "1", "password", "123456",
                "verify_code", server().lastSmsCode(mobile), "code", md5(md5(realName + "_1_123456_YOUR_MD5_SECRET")));
        return mobile;
    }

    /** An access token for the account, as another device would get one. */
    static String tokenOf(String mobile) {
        return call("/oauth/v3/token", "clientId", EConstants.NOMOR_CLIENT_ID, "userName", mobile, "passWord", "123456")
                .get("accessToken").getAsString();
    }

    /** Signs the app in through its own login model, as the login screen does. */
    static void login(String mobile) {
        boolean[] done = {false};
        new LoginModelImpl().login(EApplication.getInstance(), mobile, "123456", new LoginFinishedListener() {
            public void onLoginSuccess(boolean hasMobile) {
                done[0] = true;
            }

            public void onLoginFiled(Object error) {
                throw new AssertionError(error);
            }

            public void onLoginFiled(int errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        }, true);
        waitUntil("login", () -> done[0]);
    }

    /** Taps the view under root that shows this text. */
    static void tapText(android.view.View root, String text) {
        android.view.View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
    }

    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View hit = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The text of the latest toast, the app's own toast views included. */
    static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        StringBuilder b = new StringBuilder();
        texts(t.getView(), b);
        return b.toString();
    }

    static void texts(android.view.View v, StringBuilder into) {
        if (v instanceof android.widget.TextView) into.append(((android.widget.TextView) v).getText());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), into);
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
