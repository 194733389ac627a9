package com.obsavik.epaper.jobs.services;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.login.LoginModelImpl;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;

/** Services jobs: each test gets its own account, registered through the server's paths and signed in through the app's login model. */
abstract class ServicesBase extends JobTest {
    private static final AtomicLong NEXT = new AtomicLong(13900000000L + System.nanoTime() % 1000000 * 100);

    /** FileDownloader keeps its service connection in statics; a connection from an earlier test's app would never answer. */
    @org.junit.Before
    public void forgetEarlierDownloadService() {
        Object guard = org.robolectric.util.ReflectionHelpers.getField(com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl(), "handler");
        if (guard instanceof com.liulishuo.filedownloader.services.BaseFileServiceUIGuard) {
            org.robolectric.util.ReflectionHelpers.setField(com.liulishuo.filedownloader.services.BaseFileServiceUIGuard.class, guard, "service", null);
            ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(guard, "bindContexts")).clear();
        }
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    @org.junit.After
    public void unbindDownloadService() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
    }

    /** Registers a new account and signs it in; gives its user id. */
    static long newSession() throws Exception {
        String mobile = String.valueOf(NEXT.incrementAndGet()), pwd = "123456", name = "测试" + mobile.substring(7);
        post("/v1/user/send_verify_code", "mobile=" + mobile + "&template_id=2");
        String code = md5(md5(name + "_1_" + pwd + "_YOUR_MD5_SECRET"));
        post("/v1/user/v2/register", "mobile=" + mobile + "&realName=" + URLEncoder.encode(name, "UTF-8") + "&sex=1&password=" + pwd
                + "&code=" + code + "&verify_code=" + server().lastSmsCode(mobile));
        boolean[] done = new boolean[1];
        new LoginModelImpl().login((EApplication) RuntimeEnvironment.getApplication(), mobile, pwd, new LoginFinishedListener() {
            public void onLoginSuccess(boolean hasMobile) { done[0] = true; }
            public void onLoginFiled(Object error) { throw new AssertionError(error); }
            public void onLoginFiled(int errorCode, String errorMsg) { throw new AssertionError(errorMsg); }
        }, true);
        waitUntil("login", () -> done[0]);
        return server().userIdOf(mobile);
    }

    /** Lets the app's delayed steps (closing a page after a toast) run. */
    static void passTime(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The next started activity's intent of this class, without building the activity. */
    static android.content.Intent nextIntent(Class<?> type) {
        android.content.Intent[] seen = new android.content.Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            android.content.Intent i;
            do {
                i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (i != null && !type.getName().equals(i.getComponent().getClassName()));
            seen[0] = i;
            return i != null;
        });
        return seen[0];
    }

    /** Ends screens that registered with the app's singletons (upload listeners), as leaving them would. */
    static void close(android.app.Activity... screens) {
        for (android.app.Activity a : screens) androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** Waits for a condition while the app's delayed steps run. */
    static void waitWithTime(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            passTime(200);
            return condition.getAsBoolean();
        });
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
