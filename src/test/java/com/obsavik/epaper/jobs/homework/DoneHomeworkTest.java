package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.ui.HasDoneHomeWorkActivity;
import com.obsavik.epaper.modules.msg.util.MessageJumpManager;

import org.junit.Test;

public class DoneHomeworkTest extends HomeworkJobTest {
    @Test
    public void aSubmittedWorkMovesToTheDoneListWithItsScore() {
        String mobile = newPupil("CL701");
        String workId = server().publishWork(701, "报听写三", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        android.app.Activity result = DictationTest.dictate(mobile, workId, "hello", "bee");
        MessageJumpManager.jumpToHasDoneHomeWorkActivity(result, R.string.go_back, 0);
        HasDoneHomeWorkActivity done = next(HasDoneHomeWorkActivity.class);
        ExpandableListView list = done.findViewById(R.id.my_done_work_exlistv);
        waitUntil("the done work listed", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(workId, ((MyWork) list.getExpandableListAdapter().getGroup(0)).getWorkId());
        TextView score = list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.tv_score_obtain);
        assertEquals("50", score.getText().toString().replaceAll("[^0-9.]", "").replaceAll("\\.0$", ""));
    }
}
