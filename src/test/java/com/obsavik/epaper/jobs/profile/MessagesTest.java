/*
 * Tests how messages reach the pupil. A pushed message sent twice is announced once, and opening
 * the push leads through the inbox to the teacher's messages. A notification without extras also
 * opens the inbox, and a locally posted notification opens the message list and can be cleared.
 * Messages are seeded on the test server, pushes are simulated with the push intents, and countOf
 * checks the app-wide broadcasts that result.
 */
package com.obsavik.epaper.jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.ui.MyMessageActivity;
import com.obsavik.epaper.modules.msg.ui.NotificationUtil;
import com.obsavik.epaper.modules.msg.ui.WorkMessageActivity;
import com.obsavik.epaper.util.ESystem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MessagesTest extends ProfileJob {
    /**
     * Counts every broadcast with this action that the application has sent during the test, as
     * recorded by Robolectric's shadow of the application.
     */
    private static long countOf(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void aPushLeadsToTheTeachersMessages() {
        newPupil("杨小帆");
        long me = EApplication.getInstance().getUserInfoBase().getUserId();
        // Two messages of type 10 come from the same sender, so they are expected to show as two
        // entries on the teacher's message screen.
        server().sendMessage(me, 10, "王老师", "请完成第一单元听写");
        server().sendMessage(me, 10, "王老师", "明天带上课本");
        Context app = RuntimeEnvironment.getApplication();
        // The push id is derived from the user id; for user 42 it would be "420".
        String pushId = String.valueOf(me * 10);
        // The same push id is delivered twice. The assertion below expects one custom-message
        // broadcast, so the repeat must be dropped.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MSG_ID", pushId).putExtra("cn.jpush.android.MESSAGE", "new work"));
            waitUntil("the push handled", () -> true);
        }
        assertEquals(1, countOf("BROADCAST_JPUSH_GET_CUSTOM_MSG"));
        // An extra holding only "{}" still leads to the inbox.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{}"));
        MyMessageActivity inbox = next(MyMessageActivity.class);
        ListView groups = inbox.findViewById(R.id.list_view_msg);
        // The inbox shows two groups, and group 0 is titled as homework messages.
        waitUntil("the messages", () -> groups.getAdapter().getCount() == 2);
        assertEquals("作业消息", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.msg_title_tv)).getText().toString());
        tapItem(groups, 1);
        // Tapping group 1 stores that group's msgId as a shared int, under a key ending in the
        // user id.
        assertEquals(((MessageInfo) groups.getAdapter().getItem(1)).getMsgId(), ESystem.getSharedInt("SHARE_KEY_MSG_TYPE_HOMEWORK_MSG_GROUP_ID" + me, 0));
        // The work screen is started for a result. The test builds it from that same intent, so it
        // can hand the result back below.
        ShadowActivity.IntentForResult open = shadowOf(inbox).getNextStartedActivityForResult();
        WorkMessageActivity work = org.robolectric.Robolectric.buildActivity(WorkMessageActivity.class, open.intent).setup().get();
        assertEquals("王老师", work.getTitleText());
        ListView items = work.findViewById(R.id.work_msg_list);
        waitUntil("the teacher's messages", () -> items.getAdapter().getCount() == 2);
        assertEquals("明天带上课本", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.work_msg_content_tv)).getText().toString());
        tapItem(items, 0);
        assertTrue(work.isFinishing());
        // Handing the work screen's result to the inbox makes the inbox finish and send exactly
        // one status-change broadcast.
        shadowOf(inbox).receiveResult(open.intent, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
        assertTrue(inbox.isFinishing());
        assertEquals(1, countOf("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
    }

    @Test
    public void aNotificationWithoutExtrasOpensTheMessages() {
        newPupil("韩小雪");
        // Only a notification id is given, with no extra JSON.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        next(MyMessageActivity.class);
    }

    @Test
    public void aLocalNotificationOpensTheMessageList() {
        newPupil("朱小琪");
        long me = EApplication.getInstance().getUserInfoBase().getUserId();
        // A type-30 message is seeded, and its id is used as the notification id below.
        long msgId = server().sendMessage(me, 30, "客服", "您的会员即将到期");
        Context app = RuntimeEnvironment.getApplication();
        // Nothing in the app posts this notification (NotificationUtil has no caller): the test posts it as a caller would, then opens it.
        NotificationUtil.sendCustomizedClockNotification(app, "", "消息", null, msgId);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the message id cast to int.
        Notification n = shadowOf(nm).getNotification((int) msgId);
        // The ticker text is fixed and differs from the "消息" title that was passed in.
        assertEquals("亲，您收到一条新消息哦", n.tickerText.toString());
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyMessageActivity.class.getName(), opened.getComponent().getClassName());
        MyMessageActivity inbox = org.robolectric.Robolectric.buildActivity(MyMessageActivity.class, opened).setup().get();
        ListView groups = inbox.findViewById(R.id.list_view_msg);
        waitUntil("the message", () -> groups.getAdapter().getCount() == 1);
        assertEquals("站内信", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.msg_title_tv)).getText().toString());
        // Cancelling by the same int id leaves the notification manager holding no notifications.
        NotificationUtil.cleanNotification((int) msgId, app);
        assertEquals(0, shadowOf(nm).size());
    }
}
