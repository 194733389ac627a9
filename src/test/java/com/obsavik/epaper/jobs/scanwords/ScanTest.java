/*
 * Drives the QR scanner with synthetic camera preview frames. frameWithQr uses ZXing to draw a QR
 * code into an NV21 buffer, at the scan frame or at a given portrait rectangle. openScanner opens
 * the capture screen and fires surfaceCreated, so the camera and its preview start. The tests
 * check that a read code opens the resource info screen and calls the server, that a frame scaled
 * from screen coordinates is still read, and that a chapter's resource opens only once its service
 * has been granted.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.scan.ui.CaptureActivity;
import com.obsavik.epaper.modules.scan.ui.EpaperQRDetailActivity;
import com.obsavik.epaper.modules.scan.ui.EpaperQRInfoActivity;
import com.obsavik.epaper.modules.scan.util.ScanJumpManager;
import com.obsavik.epaper.ui.MainActivity;
import com.zxing.camera.CameraManager;

import org.junit.Test;

import java.util.Collections;

public class ScanTest extends JobTest {

    /** A preview frame (NV21, landscape as the camera gives it) showing the QR code inside the scan frame. */
    static byte[] frameWithQr(String text) throws Exception {
        // The camera manager's scan frame, already in preview coordinates.
        return frameWithQr(text, CameraManager.get().getFramingRectInPreview());
    }

    /** A preview frame showing the QR code in r, a rectangle of the frame turned upright (portrait). */
    static byte[] frameWithQr(String text, Rect r) throws Exception {
        // The camera gives its preview in landscape, w wide and h high.
        Camera.Size size = CameraManager.get().getCamera().getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // Upright, the preview is h wide and w high; intersect clips r to that in place, so the
        // caller's Rect changes too.
        r.intersect(0, 0, h, w);
        // The code is square, so it takes the shorter side; a 300 by 260 rectangle gives a side of
        // 260.
        int side = Math.min(r.width(), r.height());
        // A quiet zone of 2 modules is kept inside the side.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Collections.singletonMap(EncodeHintType.MARGIN, 2));
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes; a 640 by 480 preview
        // needs 460800 bytes.
        byte[] data = new byte[w * h * 3 / 2];
        // 235 and 16 are the white and black ends of studio-range luma, used for the background
        // and for the code's dark modules.
        java.util.Arrays.fill(data, 0, w * h, (byte) 235);
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                int pr = r.top + row, pc = r.left + col; // portrait pixel, as the decoder turns the frame
                // Upright pixel (pr, pc) lies at landscape column pr and row h-1-pc, at index
                // row*w+column; with w 640 and h 480, pixel (0, 0) goes to 479*640 = 306560.
                if (qr.get(col, row)) data[pr + (h - 1 - pc) * w] = (byte) 16;
            }
        }
        return data;
    }

    /**
     * The scanner with its camera's preview on. No view opens it (the Me tab's scan code, useSaoYiSaoCamera, is reached by
     * none), so it opens as that code opens it.
     */
    static CaptureActivity openScanner(MainActivity main, int type) {
        // The last argument is passed as 0.
        ScanJumpManager.jumpCature(main, type, 0);
        CaptureActivity capture = next(CaptureActivity.class);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake surface holder never creates a surface itself, so each callback is told it was
        // created, as a real surface would tell it.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        return capture;
    }

    @Test
    public void scanningAPaperQrCodeOpensItsDownloadList() throws Exception {
        MainActivity main = signIn("13800000001", "123456");
        CaptureActivity capture = openScanner(main, 1);
        AnswerCardTest.tapTab(capture, 0);
        android.view.View finder = capture.findViewById(R.id.viewfinder_view);
        int[] at = new int[2];
        finder.getLocationInWindow(at);
        // The scan frame is in the viewfinder's own coordinates; shifting it by the view's place
        // in the window makes it comparable with the visible rectangle.
        Rect frame = new Rect(CameraManager.get().getFramingRect()), shown = new Rect();
        frame.offset(at[0], at[1]);
        // getGlobalVisibleRect returns false when no part of the view is visible, and the frame
        // must then lie wholly inside the visible part.
        assertTrue("the scan frame shows whole: " + frame, finder.getGlobalVisibleRect(shown) && shown.contains(frame));
        String code = "http://ew.paperhost.example/qr?packageId=1001&cId=111";
        // The frame goes to the preview callback as the camera would deliver it.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frameWithQr(code));
        EpaperQRInfoActivity info = next(EpaperQRInfoActivity.class);
        // A successful read finishes the scanner.
        assertTrue(capture.isFinishing());
        assertTrue(server().requests().stream().anyMatch(q -> q.contains("/v1/package/qr_resource_info")));
        assertTrue(server().requests().stream().anyMatch(q -> q.contains("/v1/service/v2/getServiceId")));
    }

    @Test
    public void aQrCodeHeldInTheScanFrameIsRead() throws Exception {
        CaptureActivity capture = openScanner(signIn("13800000001", "123456"), 1);
        // The preview turned upright as on the screen (size.height wide, size.width high) fills the screen.
        Camera.Size size = CameraManager.get().getCamera().getParameters().getPreviewSize();
        android.util.DisplayMetrics screen = capture.getResources().getDisplayMetrics();
        Rect f = CameraManager.get().getFramingRect();
        // Scales the on-screen scan frame into upright preview pixels: x by size.height over the
        // screen width, y by size.width over the screen height; with a 1080-pixel wide screen and
        // a 720-pixel high preview, a left edge of 270 becomes 180.
        Rect seen = new Rect(f.left * size.height / screen.widthPixels, f.top * size.width / screen.heightPixels,
                f.right * size.height / screen.widthPixels, f.bottom * size.width / screen.heightPixels);
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frameWithQr("http://ew.paperhost.example/qr?packageId=1001&cId=111", seen));
        next(EpaperQRInfoActivity.class);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aScannedChaptersResourceOpensOnlyOnceItsServiceIsBought() throws Exception {
        String mobile = register("学生");
        CaptureActivity capture = openScanner(signIn(mobile, "123456"), 1);
        // This is the same package as the other tests but a different chapter id.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frameWithQr("http://ew.paperhost.example/qr?packageId=1001&cId=112"));
        EpaperQRInfoActivity info = next(EpaperQRInfoActivity.class);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) info.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before the first file is tapped.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.widget.ListView files = info.findViewById(R.id.loading_files_lv);
        tapItem(files, 0);
        EpaperQRDetailActivity detail = next(EpaperQRDetailActivity.class);
        android.widget.ListView resources = detail.findViewById(R.id.lv_list);
        waitUntil("the chapter's resources", () -> resources.getAdapter() != null && resources.getAdapter().getCount() == 2);

        // The first tap, without the service, leads to the buy screen.
        tapItem(resources, 1);
        next(com.obsavik.epaper.modules.me.ui.BuyServiceActivity.class);
        server().grantService(server().userIdOf(mobile), 101);
        // After service 101 is granted, the same row opens the listening screen.
        tapItem(resources, 1);
        next(com.obsavik.epaper.modules.epaper.ui.TheHearingActivity.class);
        // Two validity checks in total, one for each tap.
        assertEquals(2, server().requests().stream().filter(r -> r.contains("/v1/services/v3/check_valid")).count());
    }
}
