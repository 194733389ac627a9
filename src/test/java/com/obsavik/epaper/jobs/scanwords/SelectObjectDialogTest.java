/*
 * Tests the class picker reached from the answer-card dialog of the scanner. Cancelling the picker
 * must return RESULT_CANCELED. Picking the class not shown must return RESULT_OK, and once that
 * result is handed back to the capture screen, the dialog's class label must show the picked
 * class.
 */
package com.obsavik.epaper.jobs.scanwords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.scan.ui.CaptureActivity;
import com.obsavik.epaper.modules.scan.ui.SelectObjectDialogActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric runs this class with native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectObjectDialogTest extends JobTest {
    static {
        // Set in a static block, so the property is in place when the class loads, before the
        // tests run.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void theClassPickerListsTheLearnersClassesAndTheOneTappedGoesOnTheAnswerCard() throws Exception {
        CaptureActivity capture = AnswerCardTest.answerCardTab(register("学生"));
        TextView clazz = ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_class);
        // Picks whichever class the label does not show, so the last assertion can only pass if
        // the label really changed.
        String before = clazz.getText().toString(), after = before.equals("三年级(1)班") ? "三年级(2)班" : "三年级(1)班";
        tap(clazz);
        SelectObjectDialogActivity cancelled = next(SelectObjectDialogActivity.class);
        tap(cancelled.findViewById(R.id.select_object_cancel));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        tap(clazz);
        SelectObjectDialogActivity picker = next(SelectObjectDialogActivity.class);
        // The learner belongs to two classes, so the picker lists two.
        assertEquals(2, ((ListView) picker.findViewById(R.id.select_object_lv)).getAdapter().getCount());
        tapText(picker, after);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not carry a result back by itself, so the picker's result is handed to
        // the capture screen, with the picker's intent as the request.
        shadowOf(capture).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(after, clazz.getText().toString());
    }
}
