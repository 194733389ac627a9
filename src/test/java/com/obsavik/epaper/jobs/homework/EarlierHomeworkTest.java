/*
 * Checks the earlier-works screen. Of two works published to class 502, only the one whose
 * deadline has passed may be listed. Tapping that work's group message view must show a
 * HomeWorkHintDialog with its name, tips and end time. The text helper, also used by
 * CheckInNoteTest, reads a dialog field and gives "" unless the field is VISIBLE.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.EarlierHomeWorkActivity;
import com.obsavik.epaper.modules.msg.util.MessageJumpManager;
import com.obsavik.epaper.widget.HomeWorkHintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EarlierHomeworkTest extends HomeworkJobTest {
    static String text(Dialog d, int id) {
        TextView t = d.findViewById(id);
        // INVISIBLE and GONE both give "", so text left in a hidden field is never compared.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void onlyWorksPastTheirDeadlineAreListedAndTheirNoteShowsTheDeadline() {
        String mobile = joinClasses(register("测试"), "CL502");
        server().publishWork(502, "本周作业", "1002", "22", 5, "v1002-22-5", "第二单元 单词听写");
        String past = server().publishPastWork(502, "上周作业", "周末前完成", "1002", "22", 5, "v1002-22-5", "第二单元 单词听写");
        // Permissions, Wi-Fi and short sounds are set up before the sign-in opens any screen.
        phoneReady();
        // No screen of the app opens the earlier works (jumpToRectentHomeWorkActivity has no caller): it opens as that intent would.
        MessageJumpManager.jumpToRectentHomeWorkActivity(signIn(mobile, "123456"), R.string.go_back, 0);
        EarlierHomeWorkActivity earlier = next(EarlierHomeWorkActivity.class);
        waitUntil("the past work listed", () -> earlier.myWorks.size() > 0);
        // After waiting for the list to fill, exactly one work must be present, so the current
        // week's work is left out.
        assertEquals(1, earlier.myWorks.size());
        assertEquals(past, earlier.myWorks.get(0).getWorkId());
        // The effective date is in seconds, so the current time in milliseconds is divided by 1000
        // before the comparison.
        assertTrue(earlier.myWorks.get(0).getEffectiveDate() < System.currentTimeMillis() / 1000);

        ExpandableListView list = earlier.findViewById(R.id.my_done_work_exlistv);
        tap(row(list, 0).findViewById(R.id.iv_my_group_msg));
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof HomeWorkHintDialog && note.isShowing());
        assertTrue(text(note, R.id.tv_homework_name), text(note, R.id.tv_homework_name).endsWith("上周作业"));
        assertTrue(text(note, R.id.tv_homework_tips), text(note, R.id.tv_homework_tips).contains("周末前完成"));
        // Seconds times 1000L give the milliseconds that SimpleDateFormat needs for the HH:mm that
        // the end-time field must end with.
        String hhmm = new java.text.SimpleDateFormat("HH:mm").format(earlier.myWorks.get(0).getEffectiveDate() * 1000L);
        assertTrue(text(note, R.id.tv_homework_end_time), text(note, R.id.tv_homework_end_time).endsWith(hhmm));
    }
}
