package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.application.CWCrashHandler;
import com.obsavik.mobilelib.i.BaseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FeedbackTest extends LibraryJob {
    @Test
    public void feedbackAndLoginLogsReachTheServerAndTheLogStore() throws Exception {
        logInAs("13800000001");
        int before = server().logs("userlogin").size();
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
        JSONObject group = new JSONObject(server().logs("userlogin").get(before));
        JSONObject log = group.getJSONArray("__logs__").getJSONObject(0);
        assertEquals(String.valueOf(server().userIdOf("13800000001")), log.getString("userId"));
        assertEquals("Android", log.getString("agentType"));
        assertEquals("android", group.getString("__source__"));
    }

    @Test
    public void aCrashOnAnyThreadIsReportedWithItsStack() throws Exception {
        String[] report = new String[1];
        ((EApplication) RuntimeEnvironment.getApplication()).setCrashReportListener(info -> report[0] = info);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CWCrashHandler);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("写入失败");
        });
        worker.setUncaughtExceptionHandler(handler);
        worker.start();
        worker.join();
        assertTrue(report[0], report[0].contains("package=com.obsavik.epaper") && report[0].contains("IllegalStateException: 写入失败"));
    }
}
