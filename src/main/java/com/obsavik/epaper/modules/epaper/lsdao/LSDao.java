/*
 * Lazily creates one shared instance holding a main-thread Handler; release drops everything
 * queued on that handler and clears the instance, so the next getInstance builds a new one.
 */
package com.obsavik.epaper.modules.epaper.lsdao;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide singleton for the listen-speak calls; results are posted back through mHandler.
 */
public class LSDao {
    private static LSDao instance;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static LSDao getInstance() {
        if (instance == null)
            syncInit();
        return instance;
    }

    private static synchronized void syncInit() {
        // Checked again under the class lock so two threads that both saw null create only one
        // instance.
        if (instance == null)
            instance = new LSDao();
    }

    private LSDao() {
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        instance = null;
    }
}
