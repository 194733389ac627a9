/*
 * Static helpers that open the message and homework screens. Four of them build the intent with
 * the inherited getBaseIntent from the back id and target class, then start the screen for a
 * result under the caller's request code. jumpToMessageActivity is different: it takes any
 * Context, builds its own intent carrying a source flag and the back id, and starts the screen
 * without expecting a result.
 */
package com.obsavik.epaper.modules.msg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsavik.epaper.modules.me.ui.EarlierHomeWorkActivity;
import com.obsavik.epaper.modules.me.ui.HasDoneHomeWorkActivity;
import com.obsavik.epaper.modules.msg.bean.MessageInfo;
import com.obsavik.epaper.modules.msg.ui.MyMessageActivity;
import com.obsavik.epaper.modules.msg.ui.WorkMessageActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;

public class MessageJumpManager extends BaseJumpManager{

    /**->消息中心*/
    public static void jumpToMsgActivity(Activity context, int backId, int requestCode){
        Intent intent = getBaseIntent(backId, context, MyMessageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**->已完成作业*/
    public static void jumpToHasDoneHomeWorkActivity(Activity mactivity, int backId, int requestCode){
        Intent intent = getBaseIntent(backId,mactivity, HasDoneHomeWorkActivity.class);
        mactivity.startActivityForResult(intent, requestCode);
    }

    /**->往期作业*/
    public static void jumpToRectentHomeWorkActivity(Activity mactivity, int backId, int requestCode){
        Intent intent = getBaseIntent(backId,mactivity, EarlierHomeWorkActivity.class);
        mactivity.startActivityForResult(intent, requestCode);
    }

    /**->消息中心*/
    public static void jumpToMessageActivity(Context context, int backId){
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra("INTENT_FLAG_SOURCE", true);
        intent.putExtra("GO_BACK_ID", backId);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP finishes any activities
        // above an existing MyMessageActivity so that instance is reused instead of stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**->作业消息*/
    public static void jumpToWorkMsgActivity(Activity context, int backId, MessageInfo messageInfo, int requestCode){
        Intent intent = getBaseIntent(backId, context, WorkMessageActivity.class);
        // The whole MessageInfo travels as an extra, so the work message screen gets the message
        // without looking it up again.
        intent.putExtra("INTENT_FLAG_OBJ", messageInfo);
        context.startActivityForResult(intent, requestCode);
    }

}
