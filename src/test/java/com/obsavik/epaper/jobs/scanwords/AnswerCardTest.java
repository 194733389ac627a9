/*
 * Tests the scanner's answer-card flow: a pupil in two classes switches to the answer-card tab,
 * enters a nine-digit paper code, photographs two pages whose QR codes carry that code, reviews
 * them and hands them in. The server's record of the submission is then checked for the code, the
 * paper name and the app's current class. Photos need real JPEG bytes, so a YuvImage shadow
 * converts the NV21 preview frame to RGB and compresses it with native graphics. The package-level
 * helpers tapTab, answerCardTab and photograph each leave the scanner in the state the next step
 * needs.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.scan.ui.AnswerCardActivity;
import com.obsavik.epaper.modules.scan.ui.CaptureActivity;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

/**
 * Native graphics give Bitmap.compress real JPEG output, which the shadow relies on; the Config
 * registers the shadow for every test in the class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AnswerCardTest.CameraJpeg.class)
public class AnswerCardTest extends JobTest {
    /**
     * The device's JPEG encoder behind YuvImage.compressToJpeg, which Robolectric's graphics lack (it writes nothing, so the
     * shutter's photo is empty): the NV21 preview frame in the rectangle, as a JPEG.
     */
    @Implements(YuvImage.class)
    public static class CameraJpeg {
        /**
         * The YuvImage whose compressToJpeg was called; its data, width and height drive the
         * conversion.
         */
        @RealObject
        private YuvImage frame;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            // NV21 layout: a full-size luma plane of w*h bytes, followed by interleaved V and U
            // bytes at half resolution both across and down.
            byte[] yuv = frame.getYuvData();
            int w = frame.getWidth(), h = frame.getHeight();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    // x & ~1 rounds x down to even, so the two pixels of each pair share one V,U
                    // pair. For example, with w=640 and h=480, pixel (5,3) gives uv = 307200 +
                    // 1*640 + 4 = 307844.
                    int uv = w * h + (y / 2) * w + (x & ~1);
                    // Masking with 0xff reads the bytes as unsigned 0 to 255, and the chroma
                    // values are centred on 128.
                    float lum = yuv[y * w + x] & 0xff, v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
                    // Standard full-range YCbCr-to-RGB coefficients; clamp keeps each channel
                    // between 0 and 255.
                    int r = clamp(lum + 1.402f * v), g = clamp(lum - 0.344f * u - 0.714f * v), b = clamp(lum + 1.772f * u);
                    // Alpha is fully opaque, and the index is taken relative to the rectangle. For
                    // example, with left 10, top 20 and width 100, pixel (12,21) lands at 1*100+2
                    // = 102.
                    argb[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            // Only the rectangle is encoded, at the requested quality, and the result of compress
            // is returned as the method's own.
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        private static int clamp(float c) {
            // Rounds, then clamps: 300.4 becomes 255, -3 becomes 0 and 127.5 becomes 128.
            return Math.max(0, Math.min(255, Math.round(c)));
        }
    }

    static {
        // The static initializer sets the property when the class loads, so it is in place before
        // any scanner screen is built.
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the scanner's tab bar selects on layout, as on a device
    }

    /**
     * The nine-digit paper code, and the name the server is expected to return for it.
     */
    static final String PAPER = "100100111", PAPER_NAME = "三年级上册 Unit 1 测试卷";

    static void tapTab(CaptureActivity capture, int tab) {
        Gallery tabs = capture.findViewById(R.id.bottom_vp);
        // A Gallery only has child views for its visible items, so the tab index is offset by the
        // first visible position; for example, tab 1 with first visible 0 is child 1.
        tap(tabs.getChildAt(tab - tabs.getFirstVisiblePosition()));
        // Lets the tab selection settle before the caller goes on.
        passTime(300);
    }

    /** A learner in two classes on the scanner, switched to the answer-card tab: the paper-code dialog is open. */
    static CaptureActivity answerCardTab(String mobile) throws Exception {
        joinClasses(mobile, "CL501", "CL502");
        com.obsavik.epaper.ui.MainActivity main = signIn(mobile, "123456");
        // The classes load after sign-in, so the scanner is opened only once the app holds a
        // current class.
        waitUntil("the learner's classes", () -> com.obsavik.epaper.application.EApplication.getInstance().getClazz() != null);
        CaptureActivity capture = ScanTest.openScanner(main, 1);
        tapTab(capture, 1);
        // The paper-code dialog is recognised by its code field rather than by being the latest
        // dialog alone.
        waitUntil("the paper-code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exam_code_et) != null);
        return capture;
    }

    /** The camera shows an answer-card page with its code printed on it, and the learner taps the shutter (the selected tab). */
    static void photograph(CaptureActivity capture, String code) throws Exception {
        passTime(3000); // the camera comes back after the last photo
        // The camera delivers a preview frame showing the QR code, and tapping tab 1 again takes
        // the photo.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(ScanTest.frameWithQr(code));
        tapTab(capture, 1);
    }

    @Test
    public void twoPhotosOfAnAnswerCardAreReviewedAndHandedIn() throws Exception {
        String mobile = register("学生");
        CaptureActivity capture = answerCardTab(mobile);
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.dialog_exam_code_et)).setText("1001");
        tap(code.findViewById(R.id.cw_dialog_button_ok));
        // "1001" has only four digits, so the dialog must stay open.
        assertTrue(code.isShowing()); // a paper code has nine digits
        ((EditText) code.findViewById(R.id.dialog_exam_code_et)).setText(PAPER);
        TextView paper = code.findViewById(R.id.tv_test_paper_name);
        // The name appears only once the server has looked up the nine-digit code.
        waitUntil("the paper's name", () -> PAPER_NAME.contentEquals(paper.getText()));
        tap(code.findViewById(R.id.cw_dialog_button_ok));
        assertFalse(code.isShowing());

        photograph(capture, "http://ew.paperhost.example/card?code=" + PAPER + "&page=1");
        photograph(capture, "http://ew.paperhost.example/card?code=" + PAPER + "&page=2");
        AnswerCardActivity review = next(AnswerCardActivity.class);
        // The hand-in button is expected to be enabled only after both photographed pages have
        // been read.
        waitUntil("both pages read", () -> review.findViewById(R.id.answer_card_commit_work).isEnabled());
        tap(review.findViewById(R.id.answer_card_commit_work));
        long uid = server().userIdOf(mobile);
        waitUntil("the card handed in", () -> !server().submissions(uid).isEmpty());
        JsonObject handedIn = JsonParser.parseString(server().submissions(uid).get(0)).getAsJsonObject();
        assertEquals(Long.parseLong(PAPER), handedIn.get("codeId").getAsLong());
        assertEquals(PAPER_NAME, handedIn.get("resourceName").getAsString());
        // The class handed in must be the app's current class, whichever of the two classes that
        // is.
        assertEquals(com.obsavik.epaper.application.EApplication.getInstance().getClazz().getClassId() + "", handedIn.get("classId").getAsString());
    }
}
