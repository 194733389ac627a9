/*
 * Downloads files on a fixed-size thread pool owned by the getInstance singleton, tracking the
 * latest task per URL in a concurrent map. On a worker thread each task streams the body into
 * savePath plus ".tmp", renames it over the target, and posts progress and the outcome through a
 * main-looper handler. Cancelling sets a volatile flag checked before connecting and between
 * reads; a task that sees it deletes its temp file and posts neither error nor completion.
 */
package com.caldario.libs.utils.volley;

import android.os.Handler;
import android.os.Looper;

import com.caldario.libs.utils.CWLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads files over HTTP on a pool of background threads (at most maxDownloadCount at once)
 * and reports progress, errors and completion on the main thread.
 */
public class AsyncDownload {
	private static final String TAG = "AsyncDownload";
	public static final int ERROR_URL = 1;
	public static final int ERROR_EXCEPTION = 2;
	public static final int ERROR_TIME_OUT = 4;
	public static final int ERROR_FILE = 5;
	public static final int ERROR_CANCELED = 7;

	private static AsyncDownload instance;
	private static int maxDownloadCount = 3;
	private final ThreadPoolExecutor executor;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	/** All methods are empty defaults; a finished download calls completed. */
	public static abstract class OnProgressUpdate {
		public void progressUpdate(long size, long progress, Object tag) {
		}

		public void error(int errorType, DownloadTask task) {
		}

		public void completed(DownloadTask task) {
		}

		public void complete(long completeSize, Object tag) {
		}

		public void complete(DownloadTask task) {
		}
	}

	public class DownloadTask implements Runnable {
		private final String downloadUrl;
		private final Map<String, String> params;
		private final String savePath;
		private final OnProgressUpdate listener;
		private final Object tag;
		private volatile boolean canceled;
		/**
		 * Content-Length of the response, -1 when the server sends none, until replaced by the
		 * byte count at the end.
		 */
		private long size;
		private long progress;

		DownloadTask(String downloadUrl, Map<String, String> params, String savePath, OnProgressUpdate listener, Object tag) {
			this.downloadUrl = downloadUrl;
			this.params = params;
			this.savePath = savePath;
			this.listener = listener;
			this.tag = tag;
		}

		public String getDownloadUrl() { return downloadUrl; }
		public String getSavePath() { return savePath; }
		public Object getTag() { return tag; }
		public long getSize() { return size; }
		public long getProgress() { return progress; }
		public boolean isCanceled() { return canceled; }

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			File target = new File(savePath);
			File temp = new File(savePath + ".tmp");
			HttpURLConnection conn = null;
			try {
				if (canceled) {
					return;
				}
				// With params, a "?" is appended to a URL that has none before it goes to
				// HttpHelper.concatUrl.
				conn = (HttpURLConnection) new URL(params == null ? downloadUrl : HttpHelper.concatUrl(params,
						downloadUrl.contains("?") ? downloadUrl : downloadUrl + "?")).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				int code = conn.getResponseCode();
				// Any status outside 200 to 299 becomes an UploadException, whose
				// getExceptionCode() becomes the error type.
				if (code < 200 || code >= 300) {
					throw new HttpUpload.UploadException(code);
				}
				size = conn.getContentLength();
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				long lastReport = 0;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
					byte[] buf = new byte[8192];
					int n;
					while (!canceled && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						progress += n;
						long now = System.currentTimeMillis();
						// lastReport starts at 0, so the first chunk always reports; after that
						// updates go out at most once per 200 ms.
						if (now - lastReport > 200) {
							lastReport = now;
							final long s = size, p = progress;
							handler.post(() -> listener.progressUpdate(s, p, tag));
						}
					}
				}
				if (canceled) {
					temp.delete();
					return;
				}
				// Without a Content-Length the size becomes the bytes received, e.g. 52000, so the
				// final report is 52000 of 52000.
				if (size <= 0) {
					size = progress;
				}
				// The old target is deleted before the temp file is renamed onto it; a failed
				// rename is reported as ERROR_FILE.
				target.delete();
				if (!temp.renameTo(target)) {
					throw new FileNotFoundException(savePath);
				}
				final long s = size;
				handler.post(() -> {
					listener.progressUpdate(s, s, tag);
					listener.completed(this);
				});
			} catch (Exception e) {
				CWLog.e(TAG, "download failed " + downloadUrl + ": " + e);
				temp.delete();
				// The first matching type wins; a FileNotFoundException also comes from failing to
				// open the temp file.
				final int type = e instanceof MalformedURLException ? ERROR_URL
						: e instanceof SocketTimeoutException ? ERROR_TIME_OUT
						: e instanceof FileNotFoundException ? ERROR_FILE
						: e instanceof HttpUpload.UploadException ? ((HttpUpload.UploadException) e).getExceptionCode()
						: ERROR_EXCEPTION;
				if (!canceled) {
					handler.post(() -> listener.error(type, this));
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// The two-argument remove drops the entry only if it still maps to this task, so a
				// newer task under the same URL stays tracked.
				tasks.remove(downloadUrl, this);
			}
		}
	}

	private AsyncDownload() {
		// Core and maximum size are equal and the queue is unbounded, so tasks beyond the pool
		// size wait instead of starting threads.
		executor = new ThreadPoolExecutor(maxDownloadCount, maxDownloadCount, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized AsyncDownload getInstance() {
		if (instance == null) {
			instance = new AsyncDownload();
		}
		return instance;
	}

	public static synchronized void setMaxDownloadCount(int count) {
		maxDownloadCount = Math.max(1, count);
		if (instance != null) {
			// The order avoids a core size above the maximum, which ThreadPoolExecutor rejects:
			// growing from 3 to 5 raises the maximum first, shrinking from 5 to 2 lowers the core
			// first.
			if (maxDownloadCount > instance.executor.getMaximumPoolSize()) {
				instance.executor.setMaximumPoolSize(maxDownloadCount);
				instance.executor.setCorePoolSize(maxDownloadCount);
			} else {
				instance.executor.setCorePoolSize(maxDownloadCount);
				instance.executor.setMaximumPoolSize(maxDownloadCount);
			}
		}
	}

	/** Queues a download of url (params added to its query) into savePath. */
	public DownloadTask addTask(String url, Map<String, String> params, String savePath, OnProgressUpdate listener, Object tag) {
		// A null listener is replaced by an empty OnProgressUpdate, so run calls its methods
		// without null checks.
		DownloadTask task = new DownloadTask(url, params, savePath, listener == null ? new OnProgressUpdate() {
		} : listener, tag);
		// A second task for the same URL replaces the map entry, so cancel reaches only the newest
		// while both still run.
		tasks.put(url, task);
		executor.execute(task);
		return task;
	}

	public void cancel(String url) {
		DownloadTask task = tasks.remove(url);
		if (task != null) {
			task.cancel();
			// remove only drops a task still waiting in the queue; a running one stops at its next
			// check of the flag.
			executor.remove(task);
		}
	}

	public void cancelAll() {
		for (String url : tasks.keySet()) {
			cancel(url);
		}
	}
}
