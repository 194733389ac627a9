/*
 * Covers the study records screen from three sides. A dictation submitted end to end appears in
 * the list with its score and is stored in the local table. A teacher's remark carried by an
 * Answer is shown on its own screen. A pupil with no class follows the records tip to find a
 * teacher's class by the teacher's mobile and join it. record() is the shared row lookup that
 * MyWrongQuesTest also uses.
 */
package com.obsavik.epaper.jobs.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.me.dao.db.db.StudyRecordDB;
import com.obsavik.epaper.modules.me.ui.ClassListActivity;
import com.obsavik.epaper.modules.me.ui.StudyRecordActivity;
import com.obsavik.epaper.modules.me.ui.clazz.ChangeClassActivity;
import com.obsavik.epaper.modules.me.util.MeJumpManager;

import org.junit.Test;

import java.util.List;

public class StudyRecordTest extends HomeworkJobTest {
    /**
     * Returns the first Answer row with this work id, or null while the adapter is unset or lacks
     * it, so callers can poll it as a wait condition.
     */
    static Answer record(ListView list, String workId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Answer && workId.equals(((Answer) o).getWorkId())) return (Answer) o;
        }
        return null;
    }

    @Test
    public void aSubmittedWorkIsInTheRecordsAndTheLocalTable() {
        String mobile = takeTheTrial(joinClasses(register("测试"), "CL701"));
        String workId = server().publishWork(701, "报听写二", "1003", "31", 30, "v1003-31-30", "Starter Unit 1 报听写");
        android.app.Activity result = DictationTest.dictate(mobile, workId, "hello", "bye");
        // The scanner opens the records of answer cards (type 0); nothing opens the learning records (type 1): they open as that intent would.
        MeJumpManager.jumpToStudyRecord(1, result, R.string.go_back, 0);
        StudyRecordActivity records = next(StudyRecordActivity.class);
        ListView list = records.findViewById(R.id.my_work_submiting_listview);
        waitUntil("the record listed", () -> record(list, workId) != null);
        // The dictated answers must come back as a full 100.
        assertEquals(100f, record(list, workId).getActualScore(), 0.01f);
        // The local table is queried with the same type 1 as the list, and it is written apart
        // from the list, so it gets its own wait.
        waitUntil("the record stored", () -> StudyRecordDB.queryAllWorkList(1).stream().anyMatch(a -> workId.equals(a.getWorkId())));
    }

    @Test
    public void aRecordsTeacherRemarkIsShown() {
        Answer answer = new Answer();
        answer.setComment("读得很流利，注意 bye 的发音");
        // Nothing opens the teacher's remark (jumpToRemarkActivity has no caller): it opens as that intent would.
        MeJumpManager.jumpToRemarkActivity(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), R.string.go_back, answer);
        com.obsavik.epaper.modules.epaper.ui.TeacherRemarkActivity remark = next(com.obsavik.epaper.modules.epaper.ui.TeacherRemarkActivity.class);
        assertEquals("读得很流利，注意 bye 的发音", ((android.widget.TextView) remark.findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void aPupilWithoutAClassJoinsOneFromTheRecordsTip() {
        String teacher = joinClasses(register("王老师"), "CL501");
        // A fresh pupil with no class makes the records screen show the join tip.
        newPupil("测试");
        // The scanner's 查看详情 opens the records of answer cards (type 0): opened as that intent would.
        MeJumpManager.jumpToStudyRecord(0, org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), R.string.go_back, 0);
        StudyRecordActivity records = next(StudyRecordActivity.class);
        tapText(records, "还没有加入班级，点击加入");
        ChangeClassActivity change = next(ChangeClassActivity.class);
        ((android.widget.EditText) change.findViewById(R.id.edt_phone_num)).setText(teacher);
        tap(change.findViewById(R.id.btn_confirm));
        ClassListActivity classes = next(ClassListActivity.class);
        ListView rows = classes.findViewById(R.id.class_list);
        waitUntil("the teacher's class", () -> rows.getAdapter().getCount() == 1);
        // Requests from here on are the ones the join triggers.
        int asked = server().requests().size();
        tap(rows.getChildAt(0).findViewById(R.id.btn_join_class));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_button_ok));
        waitUntil("joined", classes::isFinishing);
        // Joining sets the app's current class to 501, the teacher's class.
        assertEquals(Long.valueOf(501), EApplication.getInstance().getClazz().getClassId());
        // The join also refreshes the home-screen widget (works, school, class list, services): the test ends once its answers are in.
        waitUntil("the widget's class list", () -> EApplication.getInstance().getClazzs() != null && server().requests().stream().skip(asked)
                .filter(r -> r.contains("getUserWorks") || r.contains("get_my_school") || r.contains("get_my_classes") || r.contains("get_service_state")).count() == 4);
        // After the four requests, one second of wall clock lets their late answers land before
        // the test ends.
        long quiet = System.currentTimeMillis() + 1000;
        waitUntil("the widget's last answers", () -> System.currentTimeMillis() > quiet);
    }
}
