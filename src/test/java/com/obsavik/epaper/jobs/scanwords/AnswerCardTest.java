package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.scan.ui.AnswerCardActivity;
import com.obsavik.epaper.modules.scan.ui.CaptureActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerCardTest extends JobTest {
    static {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the scanner's tab bar selects on layout, as on a device
    }

    static final String PAPER = "100100111", PAPER_NAME = "三年级上册 Unit 1 测试卷";

    static void tapTab(CaptureActivity capture, int tab) {
        Gallery tabs = capture.findViewById(R.id.bottom_vp);
        tabs.getAdapter().getView(tab, null, tabs).performClick();
        passTime(300);
    }

    /** A learner in two classes on the scanner, switched to the answer-card tab: the paper-code dialog is open. */
    static CaptureActivity answerCardTab(String mobile) throws Exception {
        joinClasses(mobile, "CL501", "CL502");
        com.obsavik.epaper.ui.MainActivity main = signIn(mobile, "123456");
        waitUntil("the learner's classes", () -> com.obsavik.epaper.application.EApplication.getInstance().getClazz() != null);
        CaptureActivity capture = ScanTest.openScanner(main, 1);
        tapTab(capture, 1);
        waitUntil("the paper-code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exam_code_et) != null);
        return capture;
    }

    /** The shutter's photo of an answer-card page with its code printed on it (the camera's JPEG can't be made off a device). */
    static void photograph(CaptureActivity capture, String code) throws Exception {
        passTime(3000); // the camera comes back after the last photo
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffeeeeee);
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) if (qr.get(x, y)) photo.setPixel(120 + x, 200 + y, 0xff101010);
        capture.handleDecode(new Result(null, null, null, BarcodeFormat.AZTEC), photo);
    }

    @Test
    public void twoPhotosOfAnAnswerCardAreReviewedAndHandedIn() throws Exception {
        String mobile = register("学生");
        CaptureActivity capture = answerCardTab(mobile);
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.dialog_exam_code_et)).setText("1001");
        code.findViewById(R.id.cw_dialog_button_ok).performClick();
        assertTrue(code.isShowing()); // a paper code has nine digits
        ((EditText) code.findViewById(R.id.dialog_exam_code_et)).setText(PAPER);
        TextView paper = code.findViewById(R.id.tv_test_paper_name);
        waitUntil("the paper's name", () -> PAPER_NAME.contentEquals(paper.getText()));
        code.findViewById(R.id.cw_dialog_button_ok).performClick();
        assertFalse(code.isShowing());

        photograph(capture, "http://ew.paperhost.example/card?code=" + PAPER + "&page=1");
        photograph(capture, "http://ew.paperhost.example/card?code=" + PAPER + "&page=2");
        AnswerCardActivity review = next(AnswerCardActivity.class);
        waitUntil("both pages read", () -> review.findViewById(R.id.answer_card_commit_work).isEnabled());
        review.findViewById(R.id.answer_card_commit_work).performClick();
        long uid = server().userIdOf(mobile);
        waitUntil("the card handed in", () -> !server().submissions(uid).isEmpty());
        JsonObject handedIn = JsonParser.parseString(server().submissions(uid).get(0)).getAsJsonObject();
        assertEquals(Long.parseLong(PAPER), handedIn.get("codeId").getAsLong());
        assertEquals(PAPER_NAME, handedIn.get("resourceName").getAsString());
        assertEquals(com.obsavik.epaper.application.EApplication.getInstance().getClazz().getClassId() + "", handedIn.get("classId").getAsString());
    }
}
