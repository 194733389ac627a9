/*
 * A signed-in pupil opens the check-in task from its list, then picks a day in a seven-day grid
 * and submits a note. The server's check-ins for task dk1 must then hold only day 1, with that
 * text. A bare FragmentActivity hosts the list fragment, and the list loads asynchronously, so
 * each step waits for its adapter. Tapping submit with an empty note makes no submitDkWork
 * request.
 */
package com.obsavik.epaper.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.UserDKListFragment;
import com.obsavik.epaper.modules.evaluate.ui.UserDKWorkActivity;
import com.obsavik.epaper.modules.evaluate.ui.UserDkSubmitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckInTest extends ReadingJobTest {
    @Test
    public void pupilOpensTheCheckInTaskAndChecksInToday() {
        long me = signInPupil();
        media("word.mp3", 2000);
        // No screen shows the check-in list: the work tab's pager lists one page only (WorkFragment), so the test hosts the page as the pager would.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserDKListFragment()).commitNow();
        ExpandableListView list = host.findViewById(R.id.user_dk_exlist);
        waitUntil("the check-in list", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        tapItem(list, 1);
        UserDKWorkActivity detail = next(UserDKWorkActivity.class);
        GridView days = detail.findViewById(R.id.user_dk_btn_grid);
        // The grid is ready once its adapter holds the task's seven days, and the header then
        // reads day 1 of 7.
        waitUntil("the day grid", () -> days.getAdapter() != null && days.getAdapter().getCount() == 7);
        assertTrue(((TextView) detail.findViewById(R.id.user_dk_work_day_text)).getText().toString().startsWith("已进行1/7天"));
        // Position 3 is tapped before position 0, and the submit screen taken afterwards must
        // record day 1 alone.
        tapItem(days, 3);
        tapItem(days, 0);
        UserDkSubmitActivity submit = next(UserDkSubmitActivity.class);
        tap(submit.findViewById(R.id.user_dk_submit_btn));
        // With the note still empty, tapping submit sends nothing to the server.
        assertTrue(server().requests().stream().noneMatch(r -> r.contains("submitDkWork")));
        ((EditText) submit.findViewById(R.id.user_dk_submit_edit)).setText("今天读了 Unit 1");
        tap(submit.findViewById(R.id.user_dk_submit_btn));
        waitUntil("the check-in sent", submit::isFinishing);
        // A key set printing as "[1]" means exactly one day is recorded, and it is day 1.
        assertEquals("[1]", server().checkIns(me, "dk1").keySet().toString());
        assertTrue(server().checkIns(me, "dk1").get(1).contains("今天读了 Unit 1"));
    }
}
