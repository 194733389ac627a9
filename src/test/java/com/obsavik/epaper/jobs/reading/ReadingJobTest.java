package com.obsavik.epaper.jobs.reading;

import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.login.LoginFinishedListener;
import com.obsavik.epaper.modules.login.LoginModelImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reading jobs' tests: a signed-in pupil of class 501 (the app's own login model, as the login screen uses it). */
public abstract class ReadingJobTest extends JobTest {
    static final String PUPIL = "13800000001";

    static long signInPupil() {
        String[] failed = new String[1];
        boolean[] ok = new boolean[1];
        new LoginModelImpl().login((EApplication) RuntimeEnvironment.getApplication(), PUPIL, "123456", new LoginFinishedListener() {
            public void onLoginSuccess(boolean phone) { ok[0] = true; }
            public void onLoginFiled(Object o) { failed[0] = String.valueOf(o); }
            public void onLoginFiled(int c, String m) { failed[0] = c + " " + m; }
        }, true);
        waitUntil("login", () -> ok[0] || failed[0] != null);
        if (!ok[0]) throw new AssertionError("login failed: " + failed[0]);
        return server().userIdOf(PUPIL);
    }

    /** The phone is on Wi-Fi (Robolectric starts on mobile data), so downloads go ahead without asking. */
    static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Waits until the screen's last dialog (its "loading" circle) is gone: the answer it waited for has arrived. */
    static void waitLoaded(String what) {
        waitUntil(what, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** How many recordings of words or sentences have been sent to be scored. */
    public static long uploads() {
        return server().requests().stream().filter(r -> r.contains("/word/voice/upload")).count();
    }

    /** A finger swipes the practice's pages on from the last one, right to left, as the pupil leaves for the result. */
    public static void swipeOnFromTheLast(androidx.viewpager.widget.ViewPager pager) {
        long t = android.os.SystemClock.uptimeMillis();
        int[][] swipe = {{android.view.MotionEvent.ACTION_DOWN, 300}, {android.view.MotionEvent.ACTION_MOVE, 250}, {android.view.MotionEvent.ACTION_MOVE, 150},
                {android.view.MotionEvent.ACTION_MOVE, 50}, {android.view.MotionEvent.ACTION_UP, 50}};
        for (int[] e : swipe) pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 40, e[0], e[1], 200, 0));
    }

    /** Runs the app's clock on in 100 ms steps (players finish, recordings time out) until the condition holds. */
    public static void runUntil(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            if (!hearing()) org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The microphone hears, on each new recorder, the next of these takes: a voiced reading of so many ms (a
     * 220 Hz vowel-like tone with a syllable beat), then a second of quiet room noise, then nothing; 0 ms is a pupil who says nothing.
     */
    public static void microphoneHears(int... voicedMs) {
        int[] take = {0};
        java.util.Set<Thread> done = heard = java.util.concurrent.ConcurrentHashMap.newKeySet();
        done.addAll(Thread.getAllStackTraces().keySet());
        java.util.Map<android.media.AudioRecord, org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource> takes = new java.util.concurrent.ConcurrentHashMap<>();
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(recorder -> takes.computeIfAbsent(recorder, rec -> {
            int ms = voicedMs[Math.min(take[0]++, voicedMs.length - 1)];
            long[] pos = {0};
            return new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int off, int n, boolean blocking) {
                    if (pos[0] > ms * 16L + 16000) {
                        done.add(Thread.currentThread());
                        try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                        return 0;
                    }
                    for (int i = 0; i < n; i++, pos[0]++) data[off + i] = sample(pos[0], ms);
                    return n;
                }
            };
        }));
    }

    /** The oral engine's recording threads that have heard their whole take; while another still listens, runUntil holds the app's clock (its timers stop recordings), so a slow machine hears every take whole. */
    static java.util.Set<Thread> heard;

    static boolean hearing() {
        return heard != null && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && "OralEval".equals(t.getName()) && !heard.contains(t));
    }

    @org.junit.Before
    public void quietRoom() {
        heard = null;
    }

    /** The pos-th sample (16 kHz) of a take with so many voiced ms. */
    static short sample(long pos, int voicedMs) {
        double t = pos / 16000.0;
        return (short) (pos < voicedMs * 16L ? 8000 * Math.sin(2 * Math.PI * 220 * t) * (0.6 + 0.4 * Math.abs(Math.sin(Math.PI * 4 * t))) : 60 * Math.sin(pos * 7.3));
    }

    /** A take as the recorder leaves it: a 16 kHz mono WAV of so many voiced ms and then a second of room noise. */
    static void recordedTake(java.io.File f, int voicedMs) throws java.io.IOException {
        int n = voicedMs * 16 + 16000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort(sample(i, voicedMs));
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), b.array());
    }

    /** A downloaded package of this book, chapter and module (a fresh version each time), its resource JSON stored where the app reads it. */
    static com.obsavik.epaper.util.download.DownLoadInfo storedPackage(String book, String chapter, String module, String name, String json) throws java.io.IOException {
        com.obsavik.epaper.util.download.DownLoadInfo info = new com.obsavik.epaper.util.download.DownLoadInfo();
        info.setBookId(book);
        info.setChapterId(chapter);
        info.setModuleId(module);
        info.setVersionId("v-" + System.nanoTime());
        info.setResourceName(name);
        info.setType(1);
        java.io.File file = new java.io.File(com.obsavik.epaper.util.ESystem.getPackagesJsonPathNew(book, chapter, module, info.getVersionId()));
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return info;
    }

    /** Every sound the app plays (prompts, word audio, own recordings) lasts 300 ms on Robolectric's MediaPlayer. */
    static void shortSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** From the phonetic-symbol catalogue, the practice of the first vowel: its words downloaded, the read-along open. */
    static com.obsavik.epaper.modules.me.ui.WordFollowingActivity openSymbolPractice() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        onWifi();
        // Only the book desk's grid (BookDeskRecyclerViewAdapter) opens the symbols, and no tab shows that desk: opened as its intent would.
        tapText(org.robolectric.Robolectric.buildActivity(com.obsavik.epaper.modules.evaluate.ui.PhoneticSymbolActivity.class).setup().get(), "[iː]");
        android.app.Activity symbol = next(com.obsavik.epaper.modules.evaluate.ui.SymbolVideoActivity.class);
        waitLoaded("the practice resource");
        tap(symbol.findViewById(com.obsavik.epaper.R.id.rl_dub_result_submit));
        return next(com.obsavik.epaper.modules.me.ui.WordFollowingActivity.class);
    }

    /** Robolectric's MediaPlayer plays what it is told about: a server file of this length. */
    static void media(String file, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server().baseUrl() + "/files/" + file), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }
}
