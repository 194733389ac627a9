package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.epaper.ui.TheHearingActivity;
import com.obsavik.epaper.modules.me.ui.WordFollowingActivity;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.scan.ui.CaptureActivity;
import com.obsavik.epaper.modules.scan.ui.NewTypeQrDetailActivity;
import com.obsavik.epaper.util.download.DownLoad;
import com.zxing.camera.CameraManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** In name order: the downloads and requests of the second test come after the first test's. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewTypeQrDetailTest extends JobTest {
    @Test
    public void aNewTypeCodesResourceDownloadsAndOpensOnlyOnceItsServiceIsBought() throws Exception {
        String mobile = register("学生");
        CaptureActivity capture = ScanTest.openScanner(signIn(mobile, "123456"), 1);
        shadowOf(capture.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ListView resources = scanCode("112").findViewById(R.id.list_view);

        tapDownloading(resources, 0); // 单词听写
        next(BuyServiceActivity.class); // downloaded, but the service is not bought
        long downloads = server().requests().stream().filter(r -> r.startsWith("GET /files/packages/catalogue_1001_112_5_")).count();
        server().grantService(server().userIdOf(mobile), 101);
        tapItem(resources, 0);
        TheHearingActivity dictation = next(TheHearingActivity.class); // the dictation of the code's two words
        android.widget.TextView which = dictation.findViewById(R.id.activity_hearing_which_tx);
        waitUntil("the words to dictate", () -> "1 of 2".contentEquals(which.getText()));
        tapDownloading(resources, 1); // 单词跟读
        next(WordFollowingActivity.class); // the follow-reading of the code's words
        assertEquals(3, server().requests().stream().filter(r -> r.contains("/v1/services/v3/check_valid")).count());
        assertTrue(downloads > 0); // each resource alone, and only once
        assertEquals(downloads, server().requests().stream().filter(r -> r.startsWith("GET /files/packages/catalogue_1001_112_5_")).count());
        assertEquals(0, server().requests().stream().filter(r -> r.startsWith("GET /files/packages/catalogue_1001_112.")).count());
    }

    @Test
    public void theRowTappedWhenStorageIsAllowedIsTheOneOpened() throws Exception {
        forgetDownloadServiceOfEarlierTests();
        String mobile = register("学生");
        server().grantService(server().userIdOf(mobile), 101);
        CaptureActivity capture = ScanTest.openScanner(signIn(mobile, "123456"), 1);
        shadowOf(capture.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewTypeQrDetailActivity detail = scanCode("111");
        ListView resources = detail.findViewById(R.id.list_view);
        tapItem(resources, 1); // 单词跟读
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不");
        tapItem(resources, 0); // 单词听写
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启");
        server().holdDownloads(true);
        allowStorage(detail);
        waitUntil("the download under way", () -> DownLoad.getInstance().getUnCompletedList().stream().anyMatch(d -> d.getStatus() == 1));
        server().holdDownloads(false);
        next(TheHearingActivity.class);
    }

    /** Shows the open scanner the code of book 1001's chapter cId and waits, on Wi-Fi, for the two resources of the screen it opens. */
    private static NewTypeQrDetailActivity scanCode(String cId) throws Exception {
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(ScanTest.frameWithQr("http://ew.paperhost.example/qr?packageId=1001&cId=" + cId + "&cType=1"));
        NewTypeQrDetailActivity detail = next(NewTypeQrDetailActivity.class);
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView resources = detail.findViewById(R.id.list_view);
        waitUntil("the code's resources", () -> resources.getAdapter() != null && resources.getAdapter().getCount() == 2);
        return detail;
    }

    /**
     * Taps a row whose package downloads, on a network as slow as a device's: the package arrives only once the download is under
     * way. The tap starts two downloads of one file (resumeTask, then addTask); the stand-in's instant answer could end the first
     * before the second starts, which then reuses the file, unzips it again after the first unzip deleted it, and fails (26).
     */
    private static void tapDownloading(ListView resources, int position) {
        server().holdDownloads(true);
        tapItem(resources, position);
        waitUntil("the download under way", () -> DownLoad.getInstance().getUnCompletedList().stream().anyMatch(d -> d.getStatus() == 1));
        server().holdDownloads(false);
    }
}
