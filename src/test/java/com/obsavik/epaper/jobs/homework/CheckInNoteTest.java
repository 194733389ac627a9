/*
 * Checks the note dialog of a check-in task. The pupil signs in, and the check-in list fragment is
 * hosted in a bare FragmentActivity. Tapping the first group's message view must show a
 * DKWorkDialog whose name and tips fields are hidden or blank. Its end-time field must start with
 * 截止时间： and end with the task's effective time as HH:mm followed by a newline.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.evaluate.ui.UserDKListFragment;
import com.obsavik.epaper.widget.DKWorkDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CheckInNoteTest extends HomeworkJobTest {
    @Test
    public void aCheckInTasksNoteShowsOnlyItsDeadline() {
        signIn(PUPIL, "123456");
        // Nothing shows the check-in list (the homework pager's only tab is page 0): it opens in a screen of its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserDKListFragment()).commitNow();
        ExpandableListView list = host.findViewById(R.id.user_dk_exlist);
        // The adapter is set only after the list has loaded, so it is checked for null before its
        // groups are counted.
        waitUntil("the check-in list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        tap(row(list, 0).findViewById(R.id.dk_my_group_msg));
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof DKWorkDialog && note.isShowing());
        // EarlierHomeworkTest.text gives "" for a field that is not VISIBLE, so the joined string
        // is empty only when both fields are hidden or blank.
        assertEquals("", EarlierHomeworkTest.text(note, R.id.tv_homework_name) + EarlierHomeworkTest.text(note, R.id.tv_homework_tips));
        // The effective date is in seconds, and multiplying by the long 1000L avoids int overflow:
        // 1,700,000,000 s gives 1,700,000,000,000 ms, far beyond int's range.
        long end = ((com.obsavik.epaper.modules.evaluate.bean.UserDkWork) list.getExpandableListAdapter().getGroup(0)).getEffectiveDate() * 1000L;
        String deadline = EarlierHomeworkTest.text(note, R.id.tv_homework_end_time);
        assertTrue(deadline, deadline.startsWith("截止时间：") && deadline.endsWith(new java.text.SimpleDateFormat("HH:mm").format(end) + "\n"));
    }
}
