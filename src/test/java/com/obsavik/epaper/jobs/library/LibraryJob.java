package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.login.LoginModelImpl;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/** Library jobs run as a new pupil of their own, registered through the server's paths. */
abstract class LibraryJob extends JobTest {
    private static int next = (int) (System.nanoTime() % 100000);

    /** Registers a new account on the server, stores its session the way the login screen does, and gives its mobile. */
    static String newSession() throws Exception {
        String mobile = "1391" + String.format("%07d", next++ % 10000000), name = "测试", pwd = "123456";
        get("/v1/user/send_verify_code?template_id=2&mobile=" + mobile);
        String code = md5(md5(name + "__" + pwd + "_YOUR_MD5_SECRET"));
        get("/v1/user/v2/register?mobile=" + mobile + "&realName=" + URLEncoder.encode(name, "UTF-8") + "&sex=&password=" + pwd
                + "&code=" + code + "&verify_code=" + server().lastSmsCode(mobile));
        session(mobile);
        return mobile;
    }

    static void session(String account) {
        boolean[] done = new boolean[2];
        new LoginModelImpl().login((EApplication) RuntimeEnvironment.getApplication(), account, "123456", new LoginFinishedListener() {
            public void onLoginSuccess(boolean hasMobile) { done[0] = true; }
            public void onLoginFiled(Object error) { done[1] = true; }
            public void onLoginFiled(int errorCode, String errorMsg) { done[1] = true; }
        }, true);
        waitUntil("login", () -> done[0] || done[1]);
        assertTrue(done[0]);
    }

    private static String get(String path) throws Exception {
        try (java.io.InputStream in = new URL(server().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** What the page's cordova.exec(ok, fail, "ActivityPlugin", action, args) does through the page's _cordovaNative bridge. */
    static void pageCalls(android.app.Activity a, String action, String argsJson) {
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(a.getWindow().getDecorView());
        while (!(todo.peek() instanceof org.apache.cordova.engine.SystemWebView)) {
            android.view.View v = todo.poll();
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        ((org.apache.cordova.engine.SystemWebViewEngine.ExposedJsApi) org.robolectric.Shadows.shadowOf((android.webkit.WebView) todo.peek())
                .getJavascriptInterface("_cordovaNative")).exec("ActivityPlugin", action, "ActivityPlugin" + System.nanoTime(), argsJson);
    }
}
