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
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserDKListFragment()).commitNow();
        ExpandableListView list = host.findViewById(R.id.user_dk_exlist);
        waitUntil("the check-in list", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        UserDKWorkActivity detail = next(UserDKWorkActivity.class);
        GridView days = detail.findViewById(R.id.user_dk_btn_grid);
        waitUntil("the day grid", () -> days.getAdapter() != null && days.getAdapter().getCount() == 7);
        assertTrue(((TextView) detail.findViewById(R.id.user_dk_work_day_text)).getText().toString().startsWith("已进行1/7天"));
        days.performItemClick(null, 3, 0);
        days.performItemClick(null, 0, 0);
        UserDkSubmitActivity submit = next(UserDkSubmitActivity.class);
        submit.findViewById(R.id.user_dk_submit_btn).performClick();
        assertTrue(server().requests().stream().noneMatch(r -> r.contains("submitDkWork")));
        ((EditText) submit.findViewById(R.id.user_dk_submit_edit)).setText("今天读了 Unit 1");
        submit.findViewById(R.id.user_dk_submit_btn).performClick();
        waitUntil("the check-in sent", submit::isFinishing);
        assertEquals("[1]", server().checkIns(me, "dk1").keySet().toString());
        assertTrue(server().checkIns(me, "dk1").get(1).contains("今天读了 Unit 1"));
    }
}
