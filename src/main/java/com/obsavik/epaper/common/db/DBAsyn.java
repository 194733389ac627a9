/*
 * Runs a subclass's doInBackground on one worker thread shared by every instance and subclass, so
 * queued database tasks run one at a time in submission order. The result then goes to
 * onPostExecute on the main thread through a Handler bound to the main looper.
 */
package com.obsavik.epaper.common.db;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SQLite数据库异步访问类
 *
 * @param <T>
 */
public abstract class DBAsyn<T> {
    private static final Handler sHandler = new Handler(Looper
            .getMainLooper());

    /**
     * 单线程数据库线程池
     */
    private static final ExecutorService sExecutorService = Executors
            .newSingleThreadExecutor();

    /**
     * 执行异步任务
     */
    public final void execute() {
        // All instances share one single-thread executor, so all tasks run one after another.
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postResult(doInBackground());
                } catch (Exception e) {
                    // A failing task is only logged, and onPostExecute is skipped, so the caller
                    // gets no result at all.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 子线程中调用
     *
     * @return
     */
    protected abstract T doInBackground();

    /**
     * 主线程中调用
     *
     * @param result
     */
    protected void onPostExecute(T result) {
    }

    private void postResult(final T result) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(result);
            }
        });
    }

}
