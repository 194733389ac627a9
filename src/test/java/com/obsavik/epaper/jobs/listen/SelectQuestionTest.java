/*
 * Tests the question picker with two ResourceDetail records, the first marked done. Tapping the
 * done record leaves the picker open. Tapping the undone record finishes it and returns that
 * record's position in the "INTENT_FLAG_ID" extra.
 */
package com.obsavik.epaper.jobs.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.jobs.JobTest;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.ui.SelectQuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SelectQuestionTest extends JobTest {
    @Test
    public void aDoneQuestionCannotBePickedAnUndoneOneIsReturned() {
        ArrayList<ResourceDetail> records = new ArrayList<>();
        // The order matters for the taps below: position 0 is done and position 1 is not.
        for (boolean done : new boolean[]{true, false}) {
            ResourceDetail d = new ResourceDetail();
            d.setDo(done);
            records.add(d);
        }
        // Nothing opens the question picker (jumpToSelectQuestion has no caller): it opens as that intent would.
        SelectQuestionActivity pick = Robolectric.buildActivity(SelectQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectQuestionActivity.class).putExtra("INTENT_FLAG_OBJ_LIST", records)).setup().get();
        ListView list = pick.findViewById(R.id.select_ques_lv);
        assertEquals(2, list.getAdapter().getCount());
        tapItem(list, 0);
        assertFalse("the done question is not picked", pick.isFinishing());
        tapItem(list, 1);
        assertTrue(pick.isFinishing());
        // The result holds 1, the position of the undone record. The default of -1 would show that
        // the extra was missing.
        assertEquals(1, shadowOf(pick).getResultIntent().getIntExtra("INTENT_FLAG_ID", -1));
    }
}
