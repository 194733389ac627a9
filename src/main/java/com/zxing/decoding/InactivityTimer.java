/*
 * Keeps one pending task that finishes the activity on the UI thread 300 seconds after the last
 * onActivity call. Each call cancels the old task and schedules a new one.
 */
package com.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the scan screen after five minutes without a scan.
 */
public class InactivityTimer {
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;
	/**
	 * Uses a daemon thread, so a pending timer does not keep the process alive.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});
	private final Activity activity;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		cancel();
		// After shutdown, calls schedule nothing, because the executor would reject new tasks.
		if (!executor.isShutdown()) {
			future = executor.schedule(() -> activity.runOnUiThread(activity::finish), INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private void cancel() {
		if (future != null) {
			future.cancel(true);
			future = null;
		}
	}

	public void shutdown() {
		cancel();
		executor.shutdownNow();
	}
}
