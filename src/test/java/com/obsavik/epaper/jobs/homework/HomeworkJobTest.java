package com.obsavik.epaper.jobs.homework;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.HomeWorkFragment;
import com.obsavik.epaper.modules.me.ui.WorkFragment;
import com.obsavik.epaper.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** The homework jobs' tests: a pupil who has granted storage and microphone, on Wi-Fi, whose sounds are short. */
public abstract class HomeworkJobTest extends JobTest {
    static final String PUPIL = "13800000001";
    static final long CLASS = 501;

    /** FileDownloader and the event buses are one per JVM: the next test's app binds its own service, and this test's screens hear no more events. */
    @org.junit.After
    public void stopDownloads() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
        forgetScreensOfThisTest();
    }

    @org.junit.Before
    public void forgetEarlierDownloadService() {
        forgetDownloadServiceOfEarlierTests();
        // DownLoad keeps the package folders of the JVM's first test in static finals: this test's storage is that one too.
        java.io.File download = new java.io.File(com.obsavik.epaper.util.download.DownLoad.DEFUALT_DOWNLOAD_DIR);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().getParentFile().getParentFile().toPath());
    }

    protected static void phoneReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Runs the app's clock on in 100 ms steps (sounds end, countdowns tick) until the condition holds. */
    protected static void runUntil(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            passTime(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * Signs in, opens the homework tab of the main screen and taps the work's first content once the main screen's H5 bundle
     * check has unpacked its pages (a work's own check started before then downloads the same bundles again, and may wait for
     * good); gives the screen it opens.
     */
    protected static <T extends android.app.Activity> T openWork(String mobile, String workId, Class<T> screen) {
        return tapWork(homeworkList(mobile), workId, screen);
    }

    /** On a ready phone, signs in and opens the homework tab of the main screen, once the main screen's H5 bundle check has unpacked its pages (see openWork); gives the list. */
    protected static HomeWorkFragment homeworkList(String mobile) {
        phoneReady();
        HomeWorkFragment list = homeworkTab(signIn(mobile, "123456"));
        h5PagesUnpacked();
        return list;
    }

    /** The pupil signs in and takes the free trial of 同步听说 (the service of books 1001 and 1003) from the home feed's banner, its ad; gives its mobile. */
    protected static String takeTheTrial(String mobile) {
        MainActivity main = signIn(mobile, "123456");
        tap(main.findViewById(R.id.main_tab1));
        waitUntil("the banner", () -> main.findViewById(R.id.ll_viewPager) != null && ((android.view.ViewGroup) main.findViewById(R.id.ll_viewPager)).getChildCount() > 0);
        touch(((android.view.ViewGroup) main.findViewById(R.id.ll_viewPager)).getChildAt(0));
        org.robolectric.android.controller.ActivityController<BuyServiceActivity> buy = org.robolectric.Robolectric.buildActivity(BuyServiceActivity.class, nextIntent(BuyServiceActivity.class)).setup();
        android.widget.TextView button = buy.get().findViewById(R.id.btn_buy_service);
        waitUntil("the free trial offered", () -> "免费体验".equals(button.getText().toString()));
        tap(button);
        runUntil("the trial taken", buy.get()::isFinishing);
        buy.pause().stop().destroy(); // as Android ends a finished screen
        return mobile;
    }

    /** On the homework list, taps the work's first content; gives the screen it opens. */
    protected static <T extends android.app.Activity> T tapWork(HomeWorkFragment list, String workId, Class<T> screen) {
        waitUntil("the work listed", () -> index(list, workId) >= 0);
        tapContent(list, workId);
        return next(screen);
    }

    /** On the homework list, taps the first content row of the work, as it shows on the screen. */
    protected static void tapContent(HomeWorkFragment list, String workId) {
        pause();
        tapItem(row(list.getView().findViewById(R.id.my_work_exlistv), index(list, workId)).findViewById(R.id.work_content_list), 0);
    }

    /** The row of a list at this position, as it shows on the screen (a user taps the views inside it). */
    protected static android.view.View row(android.widget.AdapterView<?> list, int position) {
        waitUntil("row " + position + " shown", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static HomeWorkFragment homeworkTab(MainActivity main) {
        tap(main.findViewById(R.id.main_tab2));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof HomeWorkFragment) return (HomeWorkFragment) c;
            }
        }
        throw new AssertionError("no homework list");
    }

    protected static int index(HomeWorkFragment list, String workId) {
        for (int i = 0; i < list.myWorks.size(); i++) if (workId.equals(list.myWorks.get(i).getWorkId())) return i;
        return -1;
    }

    /** Lets the app's double-tap guard (one second) pass, as a user's next tap would. */
    protected static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
