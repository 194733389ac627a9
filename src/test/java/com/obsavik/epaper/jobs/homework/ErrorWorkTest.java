/*
 * Checks that the error book lists only works submitted below full score. The pupil dictates one
 * work with its second word wrong and a second work with both words right. The error book must
 * then hold just the first work, as a single group whose first child row reads 错1题.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.me.ui.ErrorWorkActivity;
import com.obsavik.epaper.modules.wordlist.util.WorkBookJumpManager;

import org.junit.Test;

public class ErrorWorkTest extends HomeworkJobTest {
    @Test
    public void onlyWorksSubmittedBelowFullScoreAreInTheErrorBook() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String wrong = server().publishWork(701, "有错作业", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        DictationTest.dictate(mobile, wrong, "hello", "by");
        // The after-test and before-test steps are called by hand between the two works. This
        // pauses downloads, unbinds the download service and forgets this test's screens, then
        // resets the download service and storage before the second work opens.
        stopDownloads();
        forgetEarlierDownloadService();
        String right = server().publishWork(701, "全对作业", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        android.app.Activity result = DictationTest.dictate(mobile, right, "hello", "bye");
        // Only the book desk that nothing shows (NewBookDeskFragment) opens the error book: it opens as that intent would.
        WorkBookJumpManager.jumpToErrorWorkActivity(R.string.go_back, result);
        ErrorWorkActivity book = next(ErrorWorkActivity.class);
        waitUntil("the error book", () -> book.myWorks.size() > 0);
        assertEquals(1, book.myWorks.size());
        assertEquals(wrong, book.myWorks.get(0).getWorkId());
        assertEquals(1, book.mHomeWorkAdapter.getGroupCount());
        // The child row is built straight from the adapter with a null convertView, so it is a
        // fresh view rather than one taken from the screen.
        android.view.View row = book.mHomeWorkAdapter.getChildView(0, 0, true, null, book.findViewById(R.id.my_work_exlistv));
        assertEquals("one word of two typed wrong", "错1题", ((android.widget.TextView) row.findViewById(R.id.tv_hint_msg)).getText().toString());
    }
}
