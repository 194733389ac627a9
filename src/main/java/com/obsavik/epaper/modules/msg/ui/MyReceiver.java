/*
 * Handles the push service's broadcasts and turns them into app actions. A received custom message
 * or notification is forwarded as one in-app broadcast, and an opened notification jumps to the
 * message screen. Registration, rich-push and connection events are only logged. Two static ids
 * let a delivery whose message id repeats the previous one be dropped, since static fields outlive
 * a single receiver instance.
 */
package com.obsavik.epaper.modules.msg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.msg.util.MessageJumpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Id of the previously handled delivery, updated at the end of onReceive and compared against
     * mMessageId for the next one.
     */
    private static String mLastMessageId;
    private static String mMessageId;

    private int count = 1;

    /**
     * Set as a side effect of printBundle when the extras carry a message id.
     */
    private long mMsgId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every broadcast, before the action is checked.
        CWLog.d(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            CWLog.d(TAG, "[PushReceiver] 接收Registeration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {// 自定义消息
            if (intent != null) {
                mMessageId = bundle.getString("cn.jpush.android.MSG_ID");
            }
            // Forwarded when the delivery has no id, when no earlier id is known, or when its id
            // differs from the previous one; for ids A then A, the second returns early, skipping
            // the update below, so the last id stays A.
            if (mMessageId == null || mLastMessageId == null || !mLastMessageId.equals(mMessageId)) {
                CWLog.d(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                context.sendBroadcast(new Intent("BROADCAST_JPUSH_GET_CUSTOM_MSG"));
            } else {
                return;
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {// 通知消息
            if (intent != null) {
                mMessageId = bundle.getString("cn.jpush.android.MSG_ID");
            }
            // Same duplicate rule as for custom messages, and the two share the id fields, so a
            // custom message and a notification with the same id count as duplicates of each
            // other.
            if (mMessageId == null || mLastMessageId == null || !mLastMessageId.equals(mMessageId)) {
                context.sendBroadcast(new Intent("BROADCAST_JPUSH_GET_CUSTOM_MSG"));
            } else {
                return;
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            CWLog.d(TAG, "[PushReceiver] 用户点击打开了通知");
            // 打开自定义的Activity
            CWLog.d(TAG, "type:" + bundle.getString("cn.jpush.android.EXTRA"));
            // Extras are inspected before the jump; the message screen opens whatever they
            // contain.
            onClickNotificationBar(context, bundle);

            MessageJumpManager.jumpToMessageActivity(context, R.string.go_back);


        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            CWLog.d(TAG, "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            CWLog.d(TAG, "[PushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            CWLog.d(TAG, "[PushReceiver] Unhandled intent - " + intent.getAction());
        }

        // Actions other than the two received ones leave mMessageId unchanged, so this assignment
        // keeps the previous id for the duplicate check.
        mLastMessageId = mMessageId;
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter matching its stored type: int for the notification id,
        // boolean for the connection flag, string for the rest.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.MSG_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                CWLog.d(TAG, "JPushInterface.EXTRA_MSG_ID:" + bundle.getString(key));
                // The message id arrives as a string and is parsed into a long here.
                mMsgId = Long.valueOf(bundle.getString(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                CWLog.d(TAG, "JPushInterface.EXTRA_EXTRA:" + bundle.getString(key));

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void onClickNotificationBar(Context context, Bundle bundle) {

        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
        // No extras means nothing to inspect; extras that are not valid JSON only get their stack
        // trace printed.
        if (extras == null) {
            return;
        }
        try {
            new JSONObject(extras);
            Log.d(TAG, "######refId######: ");
            Log.d(TAG, "######refType######: ");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
