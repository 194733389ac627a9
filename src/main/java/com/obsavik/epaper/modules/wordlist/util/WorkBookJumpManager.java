/*
 * Static helpers that open word-book screens from an Activity. Each one builds its Intent through
 * the inherited getBaseIntent, using an int id and the target class. It then adds screen-specific
 * extras under string keys. Only the practice jump starts for a result.
 */
package com.obsavik.epaper.modules.wordlist.util;

import android.app.Activity;
import android.content.Intent;

import com.obsavik.epaper.modules.me.ui.ErrorWorkActivity;
import com.obsavik.epaper.modules.wordlist.WordListReadActivity;
import com.obsavik.epaper.modules.wordlist.bean.PageListBean;
import com.obsavik.epaper.modules.wordlist.ui.WordBookWordDetailActivity;
import com.obsavik.epaper.modules.wordlist.ui.WorkBookActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @className WorkBookJumpManager
 **/

public class WorkBookJumpManager extends BaseJumpManager {


    /**
     * 跳转到随堂练
     *
     * @param paramInt
     * @param activity
     */
    public static void jumpToWorkBookActivity(int paramInt, Activity activity) {
        Intent localIntent = getBaseIntent(paramInt, activity, WorkBookActivity.class);
        activity.startActivity(localIntent);
    }

    /**
     * 跳到错题回顾
     *
     * @param paramInt
     * @param activity
     */
    public static void jumpToErrorWorkActivity(int paramInt, Activity activity) {
        Intent localIntent = getBaseIntent(paramInt, activity, ErrorWorkActivity.class);
        activity.startActivity(localIntent);
    }

    /**
     * 从单词本到单词读写评
     *
     * @param paramInt
     * @param activity
     * @param pageListBeans
     * @param requestCode
     */
    public static void jumpToWordPracticeActivity(int paramInt, Activity activity, LinkedList<PageListBean> pageListBeans, int requestCode) {
        Intent localIntent = getBaseIntent(paramInt, activity, WordListReadActivity.class);
        // The list is copied into an ArrayList, so the screen receives an ArrayList whichever
        // LinkedList was passed; the request code also travels as an extra, alongside its use in
        // startActivityForResult.
        localIntent.putExtra("INTENT_FLAG_OBJ_LIST", new java.util.ArrayList<>(pageListBeans));
        localIntent.putExtra("INTENT_FLAG_REQUEST_CODE_FROM", requestCode);
        // The result comes back to the calling activity's onActivityResult with this same
        // requestCode.
        activity.startActivityForResult(localIntent, requestCode);
    }


    /**
     * 跳到单词详情。用于点击单词查看详情
     */

    public static void jumpToWordDetailActivity(int mPaperId, Activity activity, ArrayList<PageListBean> lists, int wordPosition, String toUserId, int mSelectedPosition) {
        Intent localIntent = getBaseIntent(mPaperId, activity, WordBookWordDetailActivity.class);
        // The list is passed as is, together with the tapped word's index and the selected page
        // index, while toUserId travels under the generic string key.
        localIntent.putExtra("INTENT_FLAG_OBJ", lists);
        localIntent.putExtra("INTENT_FLAG_POSITION", wordPosition);
        localIntent.putExtra("INTENT_FLAG_STR", toUserId);
        localIntent.putExtra("INTENT_FLAG_CURRENT_PAGE", mSelectedPosition);
        activity.startActivity(localIntent);
    }

}
