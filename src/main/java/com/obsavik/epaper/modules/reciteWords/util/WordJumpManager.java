/*
 * Opens the word-recitation screens. Each jump method builds an intent through getBaseIntent with
 * a back-button string resource, adds its arguments as extras under fixed string keys and starts
 * the page from the given activity. gotoWordPlan chooses between the plan page and the vocabulary
 * selection page. It uses a book id kept in shared preferences; when none is stored, it asks the
 * server, and the answer also stores that id for later calls.
 */
package com.obsavik.epaper.modules.reciteWords.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.TimeoutError;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.cordva.html.PkActivity;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.bean.JiaoCaiDetailBean;
import com.obsavik.epaper.modules.reciteWords.bean.PlanAndWorListBean;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.ui.ChangeWordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.DaKaActivity;
import com.obsavik.epaper.modules.reciteWords.ui.MakeWordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordDetailActivity;
import com.obsavik.epaper.modules.reciteWords.ui.ReciteWordLisActivity;
import com.obsavik.epaper.modules.reciteWords.ui.SelectVocabularyActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordPlanActivity;
import com.obsavik.epaper.modules.reciteWords.ui.WordStudyActivity;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.BaseJumpManager;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class WordJumpManager extends BaseJumpManager {


    /**
     * 跳转到单词计划页面或者选择教材页面
     */
    public static void gotoWordPlan(final Activity mActivity) {
        // Without a network connection no page opens; only a toast is shown.
        if (!NetworkUtils.isOnline()) {
            ToastUtil.INSTANCE.toastCenterNoNetError();
            return;
        }
        // -1 is the default when no plan book id has been stored. Any other value means a plan was
        // found before, so the plan page opens without a bean.
        int bookId = CWSys.getSharedInt(ListenSpeakUtil.getCurrentPlanBookIdKey(), -1);
        if (bookId != -1) {
            jumpToWordPlanActivity(R.string.go_back, 0, null, mActivity);
        } else {
            judgeJumpWordPlanOrSelectVacabulary(mActivity);
        }

    }


    private static void judgeJumpWordPlanOrSelectVacabulary(final Activity mActivity) {
        int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
        // The activity must be a BaseActivity; any other activity type makes this cast throw
        // ClassCastException before the request is sent.
        final BaseActivity baseActivity = (BaseActivity) mActivity;
        baseActivity.showCricleProgress();
        // An empty word list is submitted; the reply is used only to learn whether the user
        // already has a plan.
        WordDao.getInstance().submitWord(userId, new ArrayList<>(), new BaseExtCallBack(mActivity) {
            @Override
            public void success(Object o) {
                baseActivity.hideCricleProgress();
                // A null result is taken as no plan, so the user picks a vocabulary book first.
                if (o == null) {
                    jumpToSelectVacabularyActivity(R.string.go_back, mActivity, 0, 0);
                } else {
                    PlanAndWorListBean planDetail = (PlanAndWorListBean) o;
                    // Storing the book id lets later gotoWordPlan calls skip this request and go
                    // straight to the plan page.
                    CWSys.setSharedInt(ListenSpeakUtil.getCurrentPlanBookIdKey(), planDetail.getBookId());
                    jumpToWordPlanActivity(R.string.go_back, 0, planDetail, mActivity);
                }
            }

            @Override
            public void failed(int errorCode, Object o) {
                baseActivity.hideCricleProgress();
                super.failed(errorCode, o);
                // Error code -1 is handled like a missing plan; every other code only shows a
                // server error toast with the code.
                if (errorCode == -1) {
                    jumpToSelectVacabularyActivity(R.string.go_back, mActivity, 0, 0);
                } else {
                    ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.server_error, errorCode);
                }
            }

            // Errors without a code show a no-network toast when offline and a timeout toast for
            // Volley's TimeoutError. Any other error only hides the progress circle, with no
            // message.
            @Override
            public void failed(Object o) {
                baseActivity.hideCricleProgress();
                if (!NetworkUtils.isOnline()) {
                    ToastUtil.INSTANCE.toastCenterNoNetError();
                } else {
                    if (o instanceof TimeoutError) {
                        ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
                    }
                }
            }
        });
    }


    /**
     * 跳转单词学习计划页面
     */
    public static void jumpToWordPlanActivity(int backStrRes, int jumpFrom, PlanAndWorListBean bean, Activity startActivity) {
        // jumpFrom may be 0 and the bean null, which is what gotoWordPlan passes when the book id
        // is already stored.
        Intent intent = getBaseIntent(backStrRes, startActivity, WordPlanActivity.class);
        intent.putExtra("INTENT_FLAG_JUMP_FROM", jumpFrom);
        intent.putExtra("INTENT_FLAG_WORD_PLAN_BEAN", bean);
        startActivity.startActivity(intent);
    }

    /**
     * 跳转修改计划页面
     *
     * @param backStrRes
     * @param startActivity
     */
    public static void jumpToChangeWordPlanActivity(int backStrRes, String planName, int bookId, int totalNum, int completeCount, int scheduleDayCount, Activity startActivity) {
        // The five plan figures go in as separate extras. INTENT_FLAG_COMPLETE_COUNT is the same
        // key that jumpToMakeWordPlanActivity uses for planWords.
        Intent intent = getBaseIntent(backStrRes, startActivity, ChangeWordPlanActivity.class);
        intent.putExtra("INTENT_FLAG_TOTAL_NUM", totalNum);
        intent.putExtra("INTENT_FLAG_PLAN_NAME", planName);
        intent.putExtra("INTENT_FLAG_BOOKID", bookId);
        intent.putExtra("INTENT_FLAG_COMPLETE_COUNT", completeCount);
        intent.putExtra("INTENT_FLAG_SCHEDULE_DAY_COUNT", scheduleDayCount);
        startActivity.startActivity(intent);
    }

    /**
     * 制定计划页面
     *
     * @param backStrRes    返回显示内容
     * @param startActivity 启动页面
     */
    public static void jumpToMakeWordPlanActivity(int backStrRes, Activity startActivity, JiaoCaiDetailBean basicBeans, int planWords, boolean isJiaoCai) {
        // isJiaoCai travels under INTENT_FLAG_WORD_LEARN_AGAIN and planWords under
        // INTENT_FLAG_COMPLETE_COUNT; these are the keys that carry those values.
        Intent intent = getBaseIntent(backStrRes, startActivity, MakeWordPlanActivity.class);
        intent.putExtra("INTENT_FLAG_JIAOCAI_DETAIL", basicBeans);
        intent.putExtra("INTENT_FLAG_COMPLETE_COUNT", planWords);
        intent.putExtra("INTENT_FLAG_WORD_LEARN_AGAIN", isJiaoCai);
        startActivity.startActivity(intent);
    }


    public static void jumpToSelectVacabularyActivity(int backSTrRes, Activity startActivity, int errorCode, int plantype) {
        Intent intent = getBaseIntent(backSTrRes, startActivity, SelectVocabularyActivity.class);
        // The errorCode argument is stored under INTENT_FLAG_BOOKID and plantype under
        // INTENT_FLAG_JUMP_FROM; both calls in this class pass 0 for each.
        intent.putExtra("INTENT_FLAG_BOOKID", errorCode);
        intent.putExtra("INTENT_FLAG_JUMP_FROM", plantype);
        startActivity.startActivity(intent);
    }

    /**
     * 打卡页面
     *
     * @param backStrRes
     * @param startActivity
     */
    public static void jumpToDaKaActivity(int backStrRes, Activity startActivity, ArrayList<Integer> wordIndexArray) {
        // The index list goes in as a Serializable ArrayList extra.
        Intent intent = getBaseIntent(backStrRes, startActivity, DaKaActivity.class);
        intent.putExtra("INTENT_FLAG_WORD_INDEX_ARRAY", wordIndexArray);
        startActivity.startActivity(intent);
    }


    /**
     * 学习页面
     *
     * @param backStrRes
     * @param newWordList
     * @param reviewWordList
     * @param startActivity
     */
    public static void jumpToWordStudyActivity(int backStrRes, CopyOnWriteArrayList<WordDetail> newWordList,
                                               CopyOnWriteArrayList<WordDetail> reviewWordList, Activity startActivity, int requestCode) {
        Intent intent = getBaseIntent(backStrRes, startActivity, WordStudyActivity.class);
        // The copy-on-write lists are copied into plain ArrayList snapshots, so items added to the
        // caller's lists after this call are not carried by the intent.
        intent.putExtra("INTENT_FLAG_NEW_WORD", new ArrayList<>(newWordList));
        intent.putExtra("INTENT_FLAG_REVIEW_WORD", reviewWordList);
        intent.putExtra("INTENT_FLAG_REVIEW_WORD", new ArrayList<>(reviewWordList));
        // The request code is sent both as an extra and as the startActivityForResult code. The
        // started page can see it, and the result comes back to startActivity's onActivityResult
        // with the same code.
        intent.putExtra("INTENT_FLAG_REQUESTCODE", requestCode);
        startActivity.startActivityForResult(intent, requestCode);
    }


    /**
     * pk页面
     *
     * @param backStrRes
     */
    public static void jumpToWordPKActivity(int backStrRes, Activity startActivity) {
        // Opens the PK page with only the base intent; no word data is passed.
        Intent intent = getBaseIntent(backStrRes, startActivity, PkActivity.class);
        startActivity.startActivity(intent);
    }


    /**
     * 背单词列表
     */
    public static void jumpToReciteWordLisActivity(int backStrRes, Activity startActivity) {
        Intent intent = getBaseIntent(backStrRes, startActivity, ReciteWordLisActivity.class);
        startActivity.startActivity(intent);
    }

    /**
     * 背单词详情
     */
    public static void jumpToReciteWordDetailActivity(int backStrRes, Activity startActivity, int moduleId, String serialNum, String bookId) {
        Intent intent = getBaseIntent(backStrRes, startActivity, ReciteWordDetailActivity.class);
        intent.putExtra("INTENT_FLAG_FORM", moduleId);
        // A null or empty serial number is sent as an empty string, so this extra is never null.
        if (TextUtils.isEmpty(serialNum)) {
            intent.putExtra("INTENT_FLAG_RECITE_VERSION", "");
        } else {
            intent.putExtra("INTENT_FLAG_RECITE_VERSION", serialNum);
        }
        intent.putExtra("INTENT_FLAG_RECITE_INTERATION_ID", bookId);
        // Request code 1 is fixed, so the calling activity tells this page's result apart by that
        // value.
        startActivity.startActivityForResult(intent, 1);
    }


}
