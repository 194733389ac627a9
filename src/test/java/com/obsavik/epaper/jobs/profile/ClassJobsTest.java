/*
 * Tests the ways a pupil joins and views classes against the test server: finding a teacher's
 * classes by phone and joining one, joining by apply code, listing one's own classes and opening
 * one, and choosing the school from the class. Server-side membership is set up first through
 * call() with the user's token, then the screens are driven with taps. waitUntil is used for
 * asynchronous loads, and the final checks read app-wide state in EApplication: the current class,
 * the class list and the school detail.
 */
package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.me.bean.ClassMember;
import com.obsavik.epaper.modules.me.ui.ChooseSchoolActivity;
import com.obsavik.epaper.modules.me.ui.ClassListActivity;
import com.obsavik.epaper.modules.me.ui.clazz.ClassDetailActivity;
import com.obsavik.epaper.modules.me.ui.JoinClassActivity;
import com.obsavik.epaper.modules.me.ui.clazz.ChangeClassActivity;
import com.obsavik.epaper.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ClassJobsTest extends ProfileJob {
    @Test
    public void joinsAClassFoundByTheTeachersPhone() {
        // register returns the new user's mobile, which serves both as the phone to search for and
        // as the key for tokenOf.
        String teacher = register("王老师");
        // The teacher is put in two classes, so the phone lookup below must list two rows.
        call("/v1/relation/class/join_by_code", "accessToken", tokenOf(teacher), "_applyCode", "CL501");
        call("/v1/relation/class/join_by_code", "accessToken", tokenOf(teacher), "_applyCode", "CL502");
        MainActivity main = signIn(register("张小明"), "123456");
        tapText(main, "加入班级");
        ChangeClassActivity change = next(ChangeClassActivity.class);
        EditText phone = change.findViewById(R.id.edt_phone_num);
        // A seven-digit number is rejected on the screen with a tip, and the class list does not
        // open.
        phone.setText("1390000");
        tap(change.findViewById(R.id.btn_confirm));
        assertEquals("请输入正确手机号", ((TextView) change.findViewById(R.id.tv_tips)).getText().toString());
        phone.setText(teacher);
        tap(change.findViewById(R.id.btn_confirm));
        ClassListActivity list = next(ClassListActivity.class);
        ListView rows = list.findViewById(R.id.class_list);
        waitUntil("the teacher's classes", () -> rows.getAdapter().getCount() == 2);
        // getChildAt takes an index among visible rows, so the first visible position is
        // subtracted to reach adapter row 1.
        View second = rows.getChildAt(1 - rows.getFirstVisiblePosition());
        assertEquals("三年级(2)班", ((TextView) second.findViewById(R.id.tv_item_class)).getText().toString());
        tap(second.findViewById(R.id.btn_join_class));
        // Joining needs the OK on the confirmation dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_button_ok));
        waitUntil("joined", list::isFinishing);
        // Joining makes the chosen class the current one and goes through the join-by-id endpoint.
        assertEquals("三年级(2)班", EApplication.getInstance().getClazz().getClassName());
        assertTrue(server().requests().stream().anyMatch(r -> r.contains("/v5/class/join_class_by_Id")));
    }

    @Test
    public void joinsAClassByItsApplyCode() {
        newPupil("陈小红");
        // Nothing starts JoinClassActivity: opened as its manifest intent would.
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        // Tapping the title bar's right button with an empty field shows a toast whose text equals
        // the field's hint.
        tap(join.findViewById(join.getRightId()));
        assertEquals(((EditText) join.findViewById(R.id.join_class_et)).getHint().toString(), toastText());
        ((EditText) join.findViewById(R.id.join_class_et)).setText(" cl701 ");
        // The code was entered with spaces and in lower case, and the test still expects the class
        // to be found, so the lookup must accept that input.
        tap(join.findViewById(join.getRightId()));
        waitUntil("the class found", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("七年级(1)班", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_title)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cw_dialog_button_ok));
        waitUntil("joined", join::isFinishing);
        // The join is only complete once the class list has been reloaded with exactly one class,
        // which also becomes the current class.
        waitUntil("class list refreshed", () -> EApplication.getInstance().getClazzs() != null && EApplication.getInstance().getClazzs().size() == 1);
        assertEquals("七年级(1)班", EApplication.getInstance().getClazzs().get(0).getClassName());
        assertEquals("七年级(1)班", EApplication.getInstance().getClazz().getClassName());
    }

    @Test
    public void showsMyClassesAndTheDetailsOfOne() {
        String me = register("赵小刚");
        // Two classes are joined, so the list must show two rows.
        call("/v1/relation/class/join_by_code", "accessToken", tokenOf(me), "_applyCode", "CL501");
        call("/v1/relation/class/join_by_code", "accessToken", tokenOf(me), "_applyCode", "CL701");
        logInAs(me);
        // Only JoinClassActivity, which nothing starts, opens the pupil's own class list: opened as its manifest intent would.
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.class_list);
        waitUntil("my classes", () -> rows.getAdapter().getCount() == 2);
        // Before any tap, the first class in the list is already the current one.
        assertEquals("三年级(1)班", EApplication.getInstance().getClazz().getClassName());
        // Tapping row 1 both switches the current class and opens its details.
        tapItem(rows, 1);
        assertEquals("七年级(1)班", EApplication.getInstance().getClazz().getClassName());
        ClassDetailActivity detail = next(ClassDetailActivity.class);
        waitUntil("the class details", () -> "福田第一中学".equals(((TextView) detail.findViewById(R.id.tv_school_name)).getText().toString()));
        assertEquals("七年级", ((TextView) detail.findViewById(R.id.tv_grade)).getText().toString());
        GridView members = detail.findViewById(R.id.gv_class_member);
        // Waits until members have loaded and the count label shows the same number as the grid's
        // adapter.
        waitUntil("the members", () -> members.getAdapter().getCount() > 0
                && String.valueOf(members.getAdapter().getCount()).equals(((TextView) detail.findViewById(R.id.tv_class_member_count)).getText().toString()));
        boolean found = false;
        // The |= keeps any earlier match while the loop checks every member.
        for (int i = 0; i < members.getAdapter().getCount(); i++) found |= "赵小刚".equals(((ClassMember) members.getAdapter().getItem(i)).getUserName());
        assertTrue(found);
    }

    @Test
    public void choosesTheSchoolOfMyClass() {
        String me = register("钱小云");
        call("/v1/relation/class/join_by_code", "accessToken", tokenOf(me), "_applyCode", "CL701");
        logInAs(me);
        // Nothing starts ChooseSchoolActivity (MeJumpManager.jumpToChooseSchool has no caller): opened as its manifest intent would.
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        // No taps are made: the screen finishes by itself once the school of the current class has
        // been set.
        waitUntil("the school chosen", choose::isFinishing);
        assertEquals("福田第一中学", EApplication.getInstance().getSchoolDetail().getSchoolName());
        assertEquals(2, EApplication.getInstance().getSchoolDetail().getSchoolId());
    }
}
