/*
 * Checks that a submitted dictation moves to the done-work list. The pupil dictates "hello" and
 * "bee" for a score of 50, and the trial then runs out. The done list must hold only that work
 * with its score. The work's menu has two checked items: the second opens the score detail page,
 * whose URL, page, share info call and share button are checked. The first opens the purchase
 * page. menu and find locate the list inside the latest dialog.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.ui.BuyServiceActivity;
import com.obsavik.epaper.modules.me.ui.HasDoneHomeWorkActivity;
import com.obsavik.epaper.modules.me.ui.LearnRecordH5Activity;
import com.obsavik.epaper.modules.msg.util.MessageJumpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DoneHomeworkTest extends HomeworkJobTest {
    /** The list of the bottom menu dialog the last tap opened. */
    public static android.widget.ListView menu() {
        // The menu dialog appears after the tap is handled, so the wait checks that one exists and
        // shows before its views are read.
        waitUntil("the menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search: gives v itself when it is a ListView, else the first ListView among its
     * children in order, or null. The loop condition ends at once for a view that is not a
     * ViewGroup.
     */
    private static android.widget.ListView find(android.view.View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void aSubmittedWorkMovesToTheDoneListWithItsScoreDetailAndPaidRedo() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "报听写三", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        android.app.Activity result = DictationTest.dictate(mobile, workId, "hello", "bee");
        server().grantTrial(server().userIdOf(mobile), 101, -1); // a week on, the trial has run out
        // No screen of the app opens the done list (jumpToHasDoneHomeWorkActivity has no caller): it opens as that intent would.
        MessageJumpManager.jumpToHasDoneHomeWorkActivity(result, R.string.go_back, 0);
        HasDoneHomeWorkActivity done = next(HasDoneHomeWorkActivity.class);
        ExpandableListView list = done.findViewById(R.id.my_done_work_exlistv);
        waitUntil("the done work listed", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(workId, ((MyWork) list.getExpandableListAdapter().getGroup(0)).getWorkId());
        assertTrue("the list shows, without the retry or the empty note", list.isShown() && withText(done.getWindow().getDecorView(), "重试") == null
                && !done.findViewById(R.id.tv_empty_tips).isShown());
        // ExpandableListView counts group headers in flat positions, so child (0,0) sits at flat
        // position 1 when group 0 is expanded.
        int work = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        TextView score = row(list, work).findViewById(R.id.tv_score_obtain);
        // Removing all but digits and dots, then a trailing ".0", turns text such as 50.0分 into
        // 50.
        assertEquals("50", score.getText().toString().replaceAll("[^0-9.]", "").replaceAll("\\.0$", ""));

        pause();
        tapItem(list, work);
        tapItem(menu(), 1);
        LearnRecordH5Activity detail = next(LearnRecordH5Activity.class);
        String url = detail.getIntent().getStringExtra("INTENT_FLAG_URL");
        // The prefix ties the detail page to the fake server's base URL, its dictation page and
        // pageType=1.
        assertTrue(url, url.startsWith(server().baseUrl() + "/h5/dictation/index.html?pageType=1"));
        assertTrue(pageLoaded(webViewOf(detail)).contains("detail(share)"));
        pageCalls(detail, "GetShareInfo", "[\"{\\\"title\\\":\\\"报听写三\\\",\\\"score\\\":\\\"50\\\"}\"]"); // what the page asks once it shows the work
        waitUntil("its share button", () -> detail.findViewById(com.obsavik.mobilelib.R.id.img_btn_right).isShown());

        pause();
        tapItem(list, work);
        tapItem(menu(), 0);
        // With the trial ended, the first menu item must lead to purchase rather than to a redo.
        assertNotNull("redoing an unbought book opens the purchase page", next(BuyServiceActivity.class));
    }
}
