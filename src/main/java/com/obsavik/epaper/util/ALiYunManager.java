/*
 * Builds a storage key for a local file from a folder prefix, a day, the stored user id and the
 * file name, then runs one PUT per file on a single background thread. The tasks map, keyed by
 * local path, is shared by addFile, cancel and the running job, so a path cannot be queued twice
 * and can be stopped. The upload streams the file in 8 KB chunks. Every callback is posted through
 * one main-looper Handler to each registered listener, so listeners may touch views. Call
 * setContext once before use; getInstance creates the shared object lazily.
 */
package com.obsavik.epaper.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.LocalConfigUtils;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.mobilelib.utils.BaseSystem;
import com.obsavik.mobilelib.utils.EAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Upload queue for recordings, pictures and videos to the file storage host. Each file is sent
 * by HTTP PUT to FILE_HOST + key; listeners get progress, then the public URL or the failure
 * code (HTTP status, or -1 when there is no host, no file or no connection), on the main thread.
 */
public class ALiYunManager {

    /**
     * Also sent for any exception during the request, so -1 means a local or network failure
     * rather than an HTTP answer.
     */
    public static final int ERROR_NO_FILE = -1;
    private static final String SHARE_KEY_USER = "SHARE_PRE_CURR_LOGIN_USER";
    private static ALiYunManager instance;
    private static Context mContext;

    /**
     * Copy-on-write lets the main-thread loops iterate while listeners are added or removed from
     * other threads.
     */
    private final List<ALiYunListener> listeners = new CopyOnWriteArrayList<ALiYunListener>();
    /**
     * Holds the pending or running Future for each local path. A job removes its own entry when it
     * finishes.
     */
    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<String, Future<?>>();
    /**
     * A single thread makes uploads run one after another in the order they were added.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * All listener callbacks go through this handler so they arrive on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ALiYunListener {
        void onProgress(Object tag, long currentSize, long totalSize);

        void onSuccess(Object tag, String url);

        void onFailure(Object tag, int errorCode);
    }

    public static synchronized ALiYunManager getInstance() {
        if (instance == null) {
            instance = new ALiYunManager();
        }
        return instance;
    }

    public static void setContext(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    /** The storage host: the local config's FILE_HOST, else the app's own API host (EAction.BASE_HOST) + "/files/". */
    public static String getFileHost() {
        // A non-empty configured value wins. Otherwise the API host is used, or "" when that is
        // also empty, and an empty host makes every upload fail with -1.
        String host = LocalConfigUtils.getUrl("FILE_HOST", BaseSystem.PROJECT_FOLDER);
        if (host == null || "".equals(host)) {
            host = TextUtils.isEmpty(EAction.BASE_HOST) ? "" : EAction.BASE_HOST + "/files/";
        }
        // Normalises the host to end in one slash so that host + key joins cleanly; for example, a
        // configured value "h" becomes "h/".
        return host.isEmpty() || host.endsWith("/") ? host : host + "/";
    }

    public void registerListener(ALiYunListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(ALiYunListener listener) {
        listeners.remove(listener);
    }

    private long userId() {
        // Returns 0 when no logged-in user id is stored, so keys then contain "/0/".
        return CWSys.getSharedLong(SHARE_KEY_USER, 0L);
    }

    private static String day(String path) {
        // The day segment comes from the file's last-modified time. For a missing file,
        // File.lastModified returns 0.
        return CWUtils.getReadTime(new File(path).lastModified());
    }

    /** Follow-read recordings: the key the speech screens build for their answers. */
    public String getMP3Key(String localPath, long startTime) {
        // Unlike the other keys, the day is taken from the given start time rather than from the
        // file, so every recording of one session shares a folder.
        return "work/followread/" + CWUtils.getReadTime(startTime) + "/" + userId() + "/" + new File(localPath).getName();
    }

    /** Avatars and other user files. */
    public String getKey(String localPath) {
        return "user/" + userId() + "/" + new File(localPath).getName();
    }

    public String getPicKey(String localPath) {
        // For example, "/sdcard/a.jpg" for user 42 gives "work/picture/<day>/42/a.jpg".
        return "work/picture/" + day(localPath) + "/" + userId() + "/" + new File(localPath).getName();
    }

    public String getDubKey(String localPath) {
        return "work/dub/" + day(localPath) + "/" + userId() + "/" + new File(localPath).getName();
    }

    public void addMP3(String localPath, Object tag, long startTime) {
        addFile(localPath, getMP3Key(localPath, startTime), tag);
    }

    public void addPic(String localPath, Object tag) {
        addFile(localPath, getPicKey(localPath), tag);
    }

    public void add(String localPath, Object tag) {
        addFile(localPath, "work/answer/" + day(localPath) + "/" + userId() + "/" + new File(localPath).getName(), tag);
    }

    /** Queues one upload; a file already queued or running is not queued twice. */
    public synchronized void addFile(final String localPath, final String key, final Object tag) {
        // A finished or cancelled Future counts as done, so the same path can be queued again
        // after it ends.
        Future<?> old = tasks.get(localPath);
        if (old != null && !old.isDone()) {
            return;
        }
        tasks.put(localPath, executor.submit(new Runnable() {
            @Override
            public void run() {
                // upload catches its own exceptions, so the following remove runs after a normal
                // return, an early return or a failure.
                upload(localPath, key, tag);
                tasks.remove(localPath);
            }
        }));
    }

    public void cancel(String localPath) {
        // Removing first lets addFile queue the path again at once. cancel(true) interrupts a
        // running job, and that job then stops between chunks without calling any listener.
        Future<?> f = tasks.remove(localPath);
        if (f != null) {
            f.cancel(true);
        }
    }

    private void upload(String localPath, String key, final Object tag) {
        File file = new File(localPath);
        String host = getFileHost();
        // Both a missing or non-regular file and an empty host are reported as ERROR_NO_FILE
        // before any connection is opened.
        if (!file.isFile() || host.isEmpty()) {
            notifyFailure(tag, ERROR_NO_FILE);
            return;
        }
        final String url = host + key;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            final long total = file.length();
            // Fixed-length streaming sends the body without buffering the whole file in memory.
            // The bytes written must equal total, so a file that changes size during the upload
            // makes the request fail.
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // This is checked before each chunk is written. An interrupted job leaves
                    // quietly and only the finally block runs.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    // A final copy is needed for the posted Runnable. For example, a 20000-byte
                    // file reports 8192, 16384 and then 20000 against a total of 20000.
                    final long current = sent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ALiYunListener l : listeners) {
                                l.onProgress(tag, current, total);
                            }
                        }
                    });
                }
            }
            // Reading the response code finishes the request. Any 2xx counts as success, and the
            // URL given to listeners is the host plus the key.
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ALiYunListener l : listeners) {
                            l.onSuccess(tag, url);
                        }
                    }
                });
            } else {
                notifyFailure(tag, code);
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts (15 s to connect, 30 s per read) and I/O errors all map to
            // -1.
            notifyFailure(tag, ERROR_NO_FILE);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts the failure to the main thread, so listeners see it in the same order as the progress
     * callbacks queued before it.
     */
    private void notifyFailure(final Object tag, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ALiYunListener l : listeners) {
                    l.onFailure(tag, code);
                }
            }
        });
    }
}
