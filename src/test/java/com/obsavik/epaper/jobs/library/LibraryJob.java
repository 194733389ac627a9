package com.obsavik.epaper.jobs.library;

import com.obsavik.epaper.jobs.JobTest;

/** Library jobs run as a new pupil of their own (JobTest.newPupil). */
abstract class LibraryJob extends JobTest {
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
