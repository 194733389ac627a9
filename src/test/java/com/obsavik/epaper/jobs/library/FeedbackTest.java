/*
 * Checks that the app's logging paths reach the fake server: a feedback log and a login log posted
 * through FeedbackUtil, an exception caught by the default uncaught-exception handler, and a
 * refused sign-in on the login screen. Server logs are read as JSON groups whose __logs__ array
 * holds the entry. appLog polls the "app" log store until a matching entry appears, so tests that
 * only trigger a log use it to wait for the asynchronous upload.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.ui.NewLoginActivity;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.application.CWCrashHandler;
import com.obsavik.mobilelib.i.BaseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackTest extends LibraryJob {
    @Test
    public void feedbackAndLoginLogsReachTheServerAndTheLogStore() throws Exception {
        logInAs("13800000001");
        // The login logs already on the server are counted first, so the new one is found by index
        // even if the sign-in above posted some.
        int before = server().logs("userlogin").size();
        // A one-slot array lets the callback hand its answer to the waiting test; any of the three
        // callbacks fills it, so a failure also ends the wait and then fails the assertion.
        Object[] answer = new Object[1];
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_DOWNLOAD_RES, "下载失败 404", "资源包", new BaseCallBack() {
            public void success(Object data) { answer[0] = "ok"; }
            public void failed(int errorCode, Object msg) { answer[0] = errorCode; }
            public void failed(Object msg) { answer[0] = msg; }
        });
        waitUntil("the feedback answer", () -> answer[0] != null);
        assertEquals("ok", answer[0]);
        assertTrue(server().requests().contains("GET /json/?lang=zh-CN"));

        FeedbackUtil.getInstance().asyncUploadUserLogin();
        waitUntil("the login log", () -> server().logs("userlogin").size() > before);
        // get(before) is the first login log posted after the count above.
        JSONObject group = new JSONObject(server().logs("userlogin").get(before));
        JSONObject log = group.getJSONArray("__logs__").getJSONObject(0);
        assertEquals(String.valueOf(server().userIdOf("13800000001")), log.getString("userId"));
        assertEquals("Android", log.getString("agentType"));
        assertEquals("android", group.getString("__source__"));
    }

    /** The first log of the app's log store with this error type whose description holds the text, waited for. */
    private static JSONObject appLog(String errorType, String text) {
        JSONObject[] found = new JSONObject[1];
        waitUntil(errorType + " in the log store", () -> {
            for (String group : server().logs("app")) {
                try {
                    JSONObject log = new JSONObject(group).getJSONArray("__logs__").getJSONObject(0);
                    // The loop keeps going after a match, so on several matches the last matching
                    // group in the list is the one returned.
                    if (log.getString("errorType").equals(errorType) && log.getString("logDesc").contains(text)) found[0] = log;
                } catch (org.json.JSONException e) {
                    // A malformed group stops the wait with an error instead of being skipped.
                    throw new IllegalStateException(e);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aCrashOnAnyThreadReachesTheLogStoreWithItsStack() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CWCrashHandler);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("写入失败");
        });
        // The assertion above proved the default handler is the app's crash handler; setting it on
        // the thread itself sends the exception straight to it.
        worker.setUncaughtExceptionHandler(handler);
        worker.start();
        // join returns once the thread has died, after the handler ran; the upload may still be
        // pending, which appLog waits for.
        worker.join();
        JSONObject log = appLog("crash日志", "IllegalStateException: 写入失败");
        assertTrue(log.getString("logDesc"), log.getString("logDesc").contains("package=com.obsavik.epaper"));
        assertEquals("崩溃堆栈信息", log.getString("remark"));
    }

    @Test
    public void aRefusedLoginOnTheLoginScreenReachesTheLogStore() throws Exception {
        String mobile = register("日志");
        // Signs in on a freshly built login screen with this password, which the server is
        // expected to refuse; the error log's remark must carry the user name.
        logIn(Robolectric.buildActivity(NewLoginActivity.class).setup().get(), mobile, "654321");
        JSONObject log = appLog("请求接口错误", "用户名或密码错误");
        assertTrue(log.getString("remark"), log.getString("remark").contains("userName:" + mobile));
    }
}
