/*
 * Tests the hand-answer editor, JournalActivity, opened from the exam screen of a new pupil's
 * homework. It covers strokes, eraser and pen switching, saving over the answer photo, a page
 * added below the screen, and a save that fails. paperOfAWork opens the exam screen the way the
 * homework list does. answerByHand calls the page's TakePhotoForPad bridge with a question name,
 * which becomes the picture's file name in the OnlineAnswerPic answers folder. The saved PNG is
 * read back, and dark() judges its pixels.
 */
package com.obsavik.epaper.jobs.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.ciwongwrite.JournalActivity;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.exam.ExamActivity;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.util.ESystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JournalTest extends LibraryJob {
    /**
     * A horizontal line at height y from x=40 to x=260 in 20-pixel moves, with event times taken
     * from x and no real waiting.
     */
    private static void stroke(View paper, float y) {
        long t = SystemClock.uptimeMillis();
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 60; x <= 260; x += 20) paper.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 260, y, 0));
    }

    /**
     * Dark means every channel is below half, so white and light colours both count as not dark.
     */
    private static boolean dark(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.red(c) < 128 && Color.green(c) < 128 && Color.blue(c) < 128;
    }

    /** A new pupil's paper of a work, as the homework list opens it. */
    private static ExamActivity paperOfAWork() {
        newPupil("测试");
        WorkContents work = new WorkContents();
        work.setPackageId("1001");
        work.setcId("111");
        work.setModuleId(15);
        work.setVersionId("v1001-111-15");
        // Opening from a plain activity with FROM_HOME_WORK follows the homework list's call; next
        // gives the exam screen that this call started.
        MeJumpManager.jumpToExamCordovaActivity(Robolectric.setupActivity(Activity.class), ExamActivity.FROM_HOME_WORK, "", 0, work, 0, 0);
        return next(ExamActivity.class);
    }

    /** The page's answer-by-hand button for this question. */
    private static JournalActivity answerByHand(ExamActivity exam, String question) {
        // The argument is a JSON array holding one JSON string, itself an object with fileName;
        // for q7 the string inside is {"fileName":"q7"}.
        pageCalls(exam, "TakePhotoForPad", "[\"{\\\"fileName\\\":\\\"" + question + "\\\"}\"]");
        return next(JournalActivity.class);
    }

    @Test
    public void penStrokesAreDrawnOverThePhotoTheEraserWipesThemThePenComesBackAndSavingWritesThePhotoBack() throws Exception {
        ExamActivity exam = paperOfAWork();
        // the pupil's answer to this question, drawn before
        File photo = new File(ESystem.getAnswersImagesPath("OnlineAnswerPic"), "q7.png");
        // A 300x200 white PNG stands for an earlier answer; the saved picture must keep its width
        // of 300, so the strokes land on this photo.
        Bitmap white = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JournalActivity journal = answerByHand(exam, "q7");
        View paper = ((ViewGroup) journal.findViewById(R.id.pallete)).getChildAt(0);
        stroke(paper, 60);
        stroke(paper, 140);
        tap(journal.findViewById(R.id.rb_eraser));
        // Erasing the y=140 line and then drawing at y=100 after tapping the pen checks both that
        // the eraser wipes and that the pen comes back.
        stroke(paper, 140);
        tap(journal.findViewById(R.id.rb_paintStyle));
        stroke(paper, 100);
        tap(journal.findViewById(R.id.tv_save));
        // The file is read straight after the tap, so the save must have finished writing before
        // the tap returned.
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(300, saved.getWidth());
        assertTrue(dark(saved, 150, 60));
        // (150, 140) was wiped by the eraser, and (150, 100) was drawn after switching back to the
        // pen.
        assertTrue(!dark(saved, 150, 140) && dark(saved, 150, 100));
        assertEquals(Activity.RESULT_OK, shadowOf(journal).getResultCode());
    }

    @Test
    public void aNewPageGoesOnBelowTheScreenAndAStrokeThereAfterDownIsKeptOnIt() throws Exception {
        JournalActivity journal = answerByHand(paperOfAWork(), "q8");
        View frame = journal.findViewById(R.id.pallete);
        tap(journal.findViewById(R.id.down));
        // Twenty pixels above the frame's bottom edge, still inside the frame.
        int low = frame.getHeight() - 20;
        stroke(frame, low);
        tap(journal.findViewById(R.id.tv_save));
        // The test expects the new page to move the view by 200 pixels, so a stroke at screen
        // height low is found at low + 200 in the saved picture.
        assertTrue(dark(BitmapFactory.decodeFile(new File(ESystem.getAnswersImagesPath("OnlineAnswerPic"), "q8.png").getPath()), 150, low + 200));
    }

    @Test
    public void aDrawingThatCannotBeWrittenKeepsTheEditorOpenAndSaysSo() throws Exception {
        // this question's picture goes into a folder that is not there, so it cannot be written
        JournalActivity journal = answerByHand(paperOfAWork(), "part2/q9");
        stroke(((ViewGroup) journal.findViewById(R.id.pallete)).getChildAt(0), 60);
        // Finishing tries to save; the write fails, so the editor must stay open, show a failure
        // toast and leave the result cancelled.
        tap(journal.findViewById(R.id.tv_finish));
        assertFalse("the drawing is not thrown away", journal.isFinishing());
        assertEquals("保存失败", ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(com.obsavik.ciwongwrite.R.id.message)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(journal).getResultCode());
    }
}
