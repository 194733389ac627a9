/*
 * Shows a learner's word-recitation plan and routes them into study, the word list, plan changes
 * and other word screens. loadData restores the saved today-word list and progress indices, then
 * getDataFromNet submits any fully reviewed word ids and fetches the current plan. dealData
 * compares the server's first word for today with the locally saved one to choose a view state,
 * and showViewByType renders it. Before studying or opening the word list, the word book package
 * must exist locally; otherwise a download starts and download events on the event bus finish the
 * setup and resume the action stored in flag.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.TimeoutError;
import com.caldario.eventbus.EventBus;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.db.DBCallBack;
import com.obsavik.epaper.event.EventBusFactory;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.reciteWords.bean.PlanAndWorListBean;
import com.obsavik.epaper.modules.reciteWords.bean.TodayAndReviewWordBean;
import com.obsavik.epaper.modules.reciteWords.bean.WordPlanViewType;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.BaseDBManager;
import com.obsavik.epaper.modules.reciteWords.dbreciteword.DBWordBookStateManagerAsyn;
import com.obsavik.epaper.modules.reciteWords.util.WordJumpManager;
import com.obsavik.epaper.modules.reciteWords.util.WordUtil;
import com.obsavik.epaper.modules.reciteWords.util.download.DeserializeCallBack;
import com.obsavik.epaper.modules.reciteWords.util.download.DownloadCallBack;
import com.obsavik.epaper.modules.reciteWords.util.download.WordBookDownloadManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.RequestCode;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.WordPlanNumberView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.DownloadProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单词计划界面
 */

public class WordPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Two alternative cards: card 1 is shown while the plan is still running (today finished or
     * learning), card 2 only once every word in the plan is complete.
     */
    private CardView mCardView1, mCardView2;
    private TextView mTvBookName;
    private Button mBtnReciteWord;

    private TextView mTvChangePlan;

    /*剩余天数*/
    private WordPlanNumberView mRestDayCount;
    /*每日任务*/
    private WordPlanNumberView mOneDayNumber;

    private TextView mTvLearnedOfAll;
    private TextView mTvWordAll;
    private ProgressBar mProgressBar;
    private TextView mTvTodayLearn;
    private TextView mTvTodayRevise;
    private TextView mTvMaterialBook;
    private ImageView mIvline;
    private TextView mTvMore5;
    private TextView mTvLearnAgain;
    private TextView mTvWorkList;
    private TextView mTvLearnOtherWord;


    //今日完成布局
    private RelativeLayout mRlTodayFinsh;
    //今日未完成布局
    private RelativeLayout mRlTodayLearning;
    //正常布局
    private RelativeLayout mRlNormal;
    /**
     * Shown instead of the normal layout when loading fails while the device is offline; its retry
     * button reloads from the network.
     */
    private LinearLayout mLlNoNet;
    private Button mBtnRetry;
    private Button mBtnPk1;
    private Button mBtnPk2;

    private Button mBtnDakaView;
    /**
     * Shown instead of the normal layout when loading fails while online, or the server returns an
     * error code other than -1.
     */
    private LinearLayout mLlGetDataFailed;
    private Button mBtnFailedRetry;

    //单词包可用后要执行的跳转
    private int flag = -1;
    /**
     * Values stored in flag so that takeNextStep knows whether to open the word list or start
     * reciting once a freshly downloaded book has been stored.
     */
    private int JUMP_TO_RECITE_WORD_LIST = 1;
    private int JUMP_TO_RECITE_WORD_START_OR_MORE = 2;
    private CWDialog getSDcardPermissDialog;
    private DownLoadInfo downLoadInfo;
    /*本地数据保存的第一个单词的ID*/
    private int mLocalWordFirstInterpretationId;
    /*接口数据*/
    private PlanAndWorListBean mPlanAndWorListBean;
    /*本地保存的今日单词*/
    private CopyOnWriteArrayList<WordDetail> mTodayWords = new CopyOnWriteArrayList<>();

    /**
     * Saved count of review words still to go, read in getRecordIndex; -1 means none was saved,
     * and setTodayLearningText then falls back to the server's review list size.
     */
    private int REVIEW_WORDS_TO_REVIEW = -1;
    /*单词复习页面提交按钮提交数据的时候，存储提交到那个词了*/
    private int COMPETE_WORD_INDEX = 0;
    /*今日单词背到哪里了*/
    private int TODAY_NEW_WORD_INDEX = 0;

    /*本地保存的计划每日单词数*/
    private int CURRENT_PLAN_WORD_COUNT = -1;

    /**
     * True when the completion time stored in shared preferences falls on today; dealData uses it
     * only when the server's first word for today differs from the saved one.
     */
    private boolean mIsLastCompleteIsToday;
    private long mCompleteTime;

    /**
     * Interpretation ids of every saved today word, filled only when the saved review position has
     * reached the end of the list; getDataFromNet sends them with the plan request, and a
     * non-empty list causes the local study record to be cleared afterwards.
     */
    ArrayList<Integer> mWordArray = new ArrayList<>();

    /**
     * Request code passed to the permission check; onActivityResult also starts reciting when a
     * RESULT_OK comes back under this code.
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;

    /**
     * Layout resource inflated by the base activity for this screen.
     */
    @Override
    protected int setView() {
        return R.layout.activity_word_plan;
    }


    /**
     * Binds every view field; the three layouts (normal, no-net, failed) are toggled against each
     * other by showViewByType.
     */
    @Override
    protected void findViews() {
        mCardView1 = (CardView) findViewById(R.id.card_view_1);
        mCardView2 = (CardView) findViewById(R.id.card_view_2);

        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mTvChangePlan = (TextView) findViewById(R.id.tv_change_plan);

        mRestDayCount = (WordPlanNumberView) findViewById(R.id.word_plan_days);
        mOneDayNumber = (WordPlanNumberView) findViewById(R.id.word_plan_days_count);

        mTvLearnedOfAll = (TextView) findViewById(R.id.tv_learned_of_all);
        mTvWordAll = (TextView) findViewById(R.id.tv_word_all);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvTodayLearn = (TextView) findViewById(R.id.tv_today_learn);
        mTvTodayRevise = (TextView) findViewById(R.id.tv_today_revise);
        mBtnReciteWord = (Button) findViewById(R.id.btn_recite_word);
        mIvline = (ImageView) findViewById(R.id.iv_condition2_line);
        mTvMore5 = (TextView) findViewById(R.id.tv_more5);
        mTvLearnAgain = (TextView) findViewById(R.id.tv_learn_again);
        mTvWorkList = (TextView) findViewById(R.id.tv_word_list);
        mTvMaterialBook = (TextView) findViewById(R.id.tv_material_book_name);
        mTvLearnOtherWord = (TextView) findViewById(R.id.tv_learn_other_word);

        //今日完成布局
        mRlTodayFinsh = (RelativeLayout) findViewById(R.id.rl_today_finsh);
        //今日学习中布局
        mRlTodayLearning = (RelativeLayout) findViewById(R.id.rl_learning);
        //正常布局
        mRlNormal = (RelativeLayout) findViewById(R.id.rl_normal);
        mLlNoNet = (LinearLayout) findViewById(R.id.ll_no_net);
        mBtnRetry = (Button) findViewById(R.id.btn_retry);
        mBtnPk1 = (Button) findViewById(R.id.btn_word_pk_1);
        mBtnPk2 = (Button) findViewById(R.id.btn_word_pk_2);

        mBtnDakaView = (Button) findViewById(R.id.btn_word_daka);
        mLlGetDataFailed = (LinearLayout) findViewById(R.id.ll_get_data_failed);
        mBtnFailedRetry = (Button) findViewById(R.id.btn_failed_retry);
    }

    /**
     * Registers for download events only if not already registered, so a repeated call does not
     * register twice; onDestroy undoes it.
     */
    @Override
    protected void initEvent() {
        if (!EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().register(this);
        }

        mBtnDakaView.setOnClickListener(this);

        mBtnReciteWord.setOnClickListener(this);
        mTvChangePlan.setOnClickListener(this);
        mTvLearnOtherWord.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);
        mBtnFailedRetry.setOnClickListener(this);
        mBtnPk1.setOnClickListener(this);
        mBtnPk2.setOnClickListener(this);

        mTvMore5.setOnClickListener(this);
        mTvWorkList.setOnClickListener(this);
        mTvLearnAgain.setOnClickListener(this);

        // When the download dialog is dismissed while the current task reports status 1 or 2, the
        // task is paused rather than left running with no visible progress.
        setDownloadProgressOnDismissListener(new DownloadProgressBar.OnDownLoadDialogDismissListener() {
            @Override
            public void ondDismiss(DownloadProgressBar downloadProgressBar) {
                if (downLoadInfo != null) {
                    int status = downLoadInfo.getStatus();
                    if (status == 1 || status == 2) {
                        WordBookDownloadManager.pauseTask(downLoadInfo);
                    }
                }
            }
        });
    }

    /**
     * The plan bean from the intent lets the click handlers work before the network reply arrives;
     * dealData replaces it with the server's copy.
     */
    @Override
    protected void init() {
        setTitleText("背单词");
        Intent intent = getIntent();
        if (intent != null) {
            mPlanAndWorListBean = (PlanAndWorListBean) intent.getSerializableExtra("INTENT_FLAG_WORD_PLAN_BEAN");
        }
    }

    /**
     * Resets all progress state before restoring it, so each reload (also from onNewIntent,
     * activity results and learn-again) starts from the saved record, not from stale fields.
     */
    @Override
    protected void loadData() {
        mWordArray.clear();
        mLocalWordFirstInterpretationId = 0;
        resetIndexDefaultValue();
        // Every outcome of the deserialization ends in getDataFromNet: a failure skips the local
        // restore, and a result that is not a CopyOnWriteArrayList leaves the reset defaults in
        // place.
        SerializableManager.getInstance().deSerialize(ListenSpeakUtil.getReviewNewWordKey(), new BaseCallBack() {
            @Override
            public void failed(Object o) {
                getDataFromNet();
            }

            @Override
            public void failed(int i, Object o) {
                getDataFromNet();
            }

            @Override
            public void success(Object o) {
                if (o instanceof CopyOnWriteArrayList) {
                    mTodayWords = (CopyOnWriteArrayList<WordDetail>) o;
                    if (mTodayWords != null && mTodayWords.size() > 0) {
                        // getRecordIndex must run before the completeness check below, because it
                        // sets COMPETE_WORD_INDEX from shared preferences.
                        getRecordIndex(mTodayWords.size());
                        // Remembered so dealData can tell whether the server still serves the same
                        // today list; with no saved words it stays 0.
                        mLocalWordFirstInterpretationId = Integer.parseInt(mTodayWords.get(0).getdId());
                        // Only a review position equal to the list size means the last review pass
                        // has gone through every word; for example 10 saved words and a saved
                        // index of 10 put all 10 ids into mWordArray for submission.
                        if (COMPETE_WORD_INDEX != 0) {
                            if (mTodayWords.size() == COMPETE_WORD_INDEX) {
                                for (WordDetail detail : mTodayWords) {
                                    mWordArray.add(Integer.parseInt(detail.getdId()));
                                }
                            }
                        }
                    }
                }
                // Runs after the restore so the network request carries any finished word ids in
                // mWordArray.
                getDataFromNet();
            }

        });

    }

    /**
     * 恢复上次背词的进度
     */
    private void getRecordIndex(int size) {
        // Study type 0 means no session was recorded; the other recognised types come from
        // WordStudyActivity's constants and decide how the saved index is read.
        int study_type_record = CWSys.getSharedInt(ListenSpeakUtil.getStudyTypeKey(), 0);
        // A single saved index serves both phases: it is the new-word position while studying
        // today's words and the review position in the third review pass.
        int currentIndex = CWSys.getSharedInt(ListenSpeakUtil.getCurrentNewWordKey(), 0);
        Log.e(TAG, "dealData: study_type =" + study_type_record + "  currentStudyIndex==" + currentIndex);
        // Read for every recorded study type, so setTodayLearningText can show the saved
        // remaining-review count.
        REVIEW_WORDS_TO_REVIEW = CWSys.getSharedInt(ListenSpeakUtil.getReviewWordToReviewKey(), -1);
        // Any study type not matched below leaves both indices at the values loadData reset them
        // to.
        if (study_type_record == 0) {
            COMPETE_WORD_INDEX = 0;
            TODAY_NEW_WORD_INDEX = 0;
        } else if (study_type_record == WordStudyActivity.STUDY_TODAY_WORD) {
            COMPETE_WORD_INDEX = 0;
            TODAY_NEW_WORD_INDEX = currentIndex;
        } else if (study_type_record == WordStudyActivity.REVIEW_TODAY_WORD ||
                study_type_record == WordStudyActivity.REVIEW_TODAY_WORD_SECOND
                || study_type_record == WordStudyActivity.REVIEW_TODAY_WORD_THIRD) {
            // In any review phase all new words are already learned, so the new-word index is set
            // to the list size and the remaining new-word count becomes 0.
            TODAY_NEW_WORD_INDEX = size;
            // Only the third review pass keeps a review position; the earlier passes restart the
            // count at 0.
            if (study_type_record == WordStudyActivity.REVIEW_TODAY_WORD_THIRD) {
                COMPETE_WORD_INDEX = currentIndex;
            } else {
                COMPETE_WORD_INDEX = 0;
            }
        }
    }

    /**
     * The download dialog is hidden only when the subscriber was still registered, which happens
     * once per registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDownLoadInstance().isRegistered(this)) {
            EventBus.getDownLoadInstance().unregister(this);
            hideDownloadProgress();
        }
    }

    /**
     * Also called directly by both retry buttons, so it reuses whatever mWordArray and indices the
     * last loadData left.
     */
    private void getDataFromNet() {
        Log.e(TAG, "dealData:   REVIEW_WORDS_TO_REVIEW==" + REVIEW_WORDS_TO_REVIEW
                + "  COMPETE_WORD_INDEX==" + COMPETE_WORD_INDEX + "  TODAY_NEW_WORD_INDEX==" + TODAY_NEW_WORD_INDEX +
                "  mTodayList.size==" + (mTodayWords == null ? null : mTodayWords.size()));

        // The user id is narrowed from the stored value to int because the request takes an int.
        int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
        showCricleProgress();
        // A single request both submits the finished word ids and returns the plan with today's
        // and review words.
        WordDao.getInstance().submitWord(userId, mWordArray,
                new BaseExtCallBack(this) {
                    @Override
                    public void failed(int i, Object o) {
                        // Error code -1 is treated as the user having no plan: they are sent to
                        // book selection and this screen closes; any other code shows the failed
                        // view.
                        if (i == -1) {
                            hideCricleProgress();
                            WordJumpManager.jumpToSelectVacabularyActivity(R.string.go_back, WordPlanActivity.this, 0, 0);
                            finish();
                        } else {
                            hideCricleProgress();
                            super.failed(i, o);
                            showViewByType(WordPlanViewType.VIEW_TYPE_FAILED_ERROR, null);
                        }
                    }

                    @Override
                    public void failed(Object o) {
                        hideCricleProgress();
                        // A plain failure picks the view by connectivity: offline shows the no-net
                        // layout with its retry, online shows the generic failure layout.
                        if (!NetworkUtils.isOnline()) {
                            showViewByType(WordPlanViewType.VIEW_TYPE_NO_NET_ERROR, null);
                        } else {
                            showViewByType(WordPlanViewType.VIEW_TYPE_FAILED_ERROR, null);
                        }
                    }

                    @Override
                    public void success(Object o) {
                        if (o != null && o instanceof PlanAndWorListBean) {
                            PlanAndWorListBean mPlanAndWorListBean = (PlanAndWorListBean) o;
                            // The book id is stored in a static field of the database manager, so
                            // code outside this activity that reads it sees the plan just loaded.
                            BaseDBManager.BOOK_ID = mPlanAndWorListBean.getBookId() + "";

                            // A missing completion time defaults to 0, which DateUtils then
                            // evaluates as a date that is not today.
                            mCompleteTime = CWSys.getSharedLong(ListenSpeakUtil.getCompleteTimeKey(), 0);
                            // Evaluated before dealData because dealData chooses between
                            // today-finished and a fresh start using this flag.
                            mIsLastCompleteIsToday = DateUtils.isToday(new Date(mCompleteTime));
                            /*本地保存的每日单词数*/
                            CURRENT_PLAN_WORD_COUNT = CWSys.getSharedInt(ListenSpeakUtil.getCurrentPlanWordCountKey(), CURRENT_PLAN_WORD_COUNT);
                            // Submitted ids mean the last session ended, so its local record and
                            // indices are discarded before the view is chosen.
                            if (mWordArray.size() > 0) {
                                clearStudyRecordAndResetDefaultValue();
                            }
                            // The saved daily count is -1 only when none was stored; a stored
                            // value differing from the server's, such as 20 saved against 30
                            // returned, means the plan changed and the old progress no longer
                            // applies.
                            if (CURRENT_PLAN_WORD_COUNT != -1) {
                                //更换了计划
                                if (CURRENT_PLAN_WORD_COUNT != mPlanAndWorListBean.getDayCount()) {
                                    clearStudyRecordAndResetDefaultValue();
                                }
                            }
                            // dealData then stores the server's daily count, so the next load
                            // compares against it.
                            dealData(mPlanAndWorListBean);
                        } else {
                            // A success without a plan bean is handled like the -1 error: the
                            // screen closes and book selection opens.
                            hideCricleProgress();
                            finish();
                            WordJumpManager.jumpToSelectVacabularyActivity(R.string.go_back, WordPlanActivity.this, 0, 0);
                        }
                    }
                });
    }

    /**
     * 清空背词记录，重置默认值
     */
    private void clearStudyRecordAndResetDefaultValue() {
        // Clears the persisted record through WordUtil and then the in-memory copies, so the next
        // screen render and the next submission both start empty.
        Log.e(TAG, " dealData clearStudyRecordAndResetDefaultValue:  ");
        WordUtil.clearStudyRecord();
        mWordArray.clear();
        resetIndexDefaultValue();
    }

    /**
     * Restores the "nothing recorded" values: -1 for the review count and 0 for both positions.
     */
    private void resetIndexDefaultValue() {
        REVIEW_WORDS_TO_REVIEW = -1;
        COMPETE_WORD_INDEX = 0;
        TODAY_NEW_WORD_INDEX = 0;
    }

    /**
     * Turns the server plan into one of the three normal view states; the error states are set
     * only by the request callbacks.
     */
    private void dealData(PlanAndWorListBean mPlanAndWorListBean) {
        this.mPlanAndWorListBean = mPlanAndWorListBean;
        WordPlanViewType wordPlanViewType;

        /*将服务器返回的背词数存在本地*/
        CWSys.setSharedInt(ListenSpeakUtil.getCurrentPlanWordCountKey(), mPlanAndWorListBean.getDayCount());
        // Equal completed and total counts, for example 3000 of 3000, show the whole-plan-finished
        // card regardless of today's progress.
        if (mPlanAndWorListBean.getCompletecount() == mPlanAndWorListBean.getWordsum()) {
            //已经全部完成
            wordPlanViewType = WordPlanViewType.VIEW_TTPE_TOTAL_FINISH;
        } else {
            /*策略：
            * 1，服务器返回的第一个单词和本地保存的第一个单词相同，说明在学习中。
            * 2，否则最后一次完成是今天，显示今日完成；不是今天，清空本地学习数据，显示学习中。*/
            boolean todayIsStudying = false;
            // Only the first word of today's list is compared, so a server list starting with the
            // same interpretation id as the saved one counts as the same session.
            List<TodayAndReviewWordBean> todayWordList = mPlanAndWorListBean.getToday();
            if (todayWordList != null && todayWordList.size() > 0) {
                TodayAndReviewWordBean todayAndReviewWordBean = todayWordList.get(0);
                // For example a saved first id of 1203 and a server first id of 1203 keep the
                // restored indices; a server first id of 1450 sends the decision to the completion
                // date.
                if (mLocalWordFirstInterpretationId == todayAndReviewWordBean.getInterpretationId()) {
                    todayIsStudying = true;
                }
            }
            if (todayIsStudying) {
                wordPlanViewType = WordPlanViewType.VIEW_TTPE_LEARNNING;
            } else {
                // A new list with today's completion date means today's quota is done and the
                // server has already moved to tomorrow's words.
                if (mIsLastCompleteIsToday) {
                    wordPlanViewType = WordPlanViewType.VIEW_TTPE_TODAY_FINISH;
                } else {
                    // A new list and no completion today means a new day: the old record is
                    // dropped so the counts below start from zero.
                    clearStudyRecordAndResetDefaultValue();
                    wordPlanViewType = WordPlanViewType.VIEW_TTPE_LEARNNING;
                }
            }
            Log.e(TAG, "dealData: isServiceList =" + todayIsStudying + "  mIsLastCompleteIsToday==" + mIsLastCompleteIsToday + "  CURRENT_PLAN_WORD_COUNT==" + CURRENT_PLAN_WORD_COUNT);
        }
        showViewByType(wordPlanViewType, mPlanAndWorListBean);
    }


    /**
     * The error types reach this method with a null plan; only the normal-layout branches read the
     * plan, and the text setters return early on null.
     */
    private void showViewByType(WordPlanViewType wordPlanViewType, PlanAndWorListBean planAndWorListBean) {

        // Exactly one of the three top-level layouts is visible after each branch.
        if (wordPlanViewType == WordPlanViewType.VIEW_TYPE_NO_NET_ERROR) {
            mRlNormal.setVisibility(View.GONE);
            mLlNoNet.setVisibility(View.VISIBLE);
            mLlGetDataFailed.setVisibility(View.GONE);
        } else if (wordPlanViewType == WordPlanViewType.VIEW_TYPE_FAILED_ERROR) {
            mRlNormal.setVisibility(View.GONE);
            mLlNoNet.setVisibility(View.GONE);
            mLlGetDataFailed.setVisibility(View.VISIBLE);
        } else {
            // Each normal state also chooses between card 1 and card 2 and between the learning
            // and finished sub-layouts.
            mRlNormal.setVisibility(View.VISIBLE);
            mLlNoNet.setVisibility(View.GONE);
            mLlGetDataFailed.setVisibility(View.GONE);
            //全部完成
            if (wordPlanViewType == WordPlanViewType.VIEW_TTPE_TOTAL_FINISH) {
                // The finished card shows only the plan name; the counters on card 1 are not
                // refreshed in this state.
                mTvMaterialBook.setText(planAndWorListBean.getPlanName());

                mCardView2.setVisibility(View.VISIBLE);
                mCardView1.setVisibility(View.GONE);
                mRlTodayLearning.setVisibility(View.GONE);
                mRlTodayFinsh.setVisibility(View.VISIBLE);
                mTvMore5.setVisibility(View.GONE);
                mIvline.setVisibility(View.GONE);
            }
            //今日完成
            else if (wordPlanViewType == WordPlanViewType.VIEW_TTPE_TODAY_FINISH) {
                mCardView1.setVisibility(View.VISIBLE);
                mCardView2.setVisibility(View.GONE);
                mRlTodayLearning.setVisibility(View.GONE);
                mRlTodayFinsh.setVisibility(View.VISIBLE);

                mTvMore5.setVisibility(View.VISIBLE);
                mIvline.setVisibility(View.VISIBLE);

                setTodayFinshText(planAndWorListBean);
            }
            //正在学习中
            else if (wordPlanViewType == WordPlanViewType.VIEW_TTPE_LEARNNING) {
                mCardView1.setVisibility(View.VISIBLE);
                mCardView2.setVisibility(View.GONE);
                mRlTodayLearning.setVisibility(View.VISIBLE);
                mRlTodayFinsh.setVisibility(View.GONE);

                setTodayLearningText(planAndWorListBean);
            }
        }

        // Hidden here for every state, which also ends the spinner started by getDataFromNet on
        // the success path.
        hideCricleProgress();
    }

    //最后一次完成学习日期是今天
    private void setTodayFinshText(PlanAndWorListBean planAndWorListBean) {
        // The daily figure and the "more" label both come from getDayCount, so they show today's
        // list size when the server sent one.
        if (planAndWorListBean == null) return;
        mTvBookName.setText(planAndWorListBean.getPlanName());
        mRestDayCount.setCount(planAndWorListBean.getLastday());
        mOneDayNumber.setCount(getDayCount(planAndWorListBean));
        // The label offers one more round of the same size, for example "再来20个" for a 20-word day.
        mTvMore5.setText("再来"+getDayCount(planAndWorListBean)+"个");
        //总词数
        int totalCount = planAndWorListBean.getWordsum();
        mTvWordAll.setText("/" + totalCount);
        mTvLearnedOfAll.setText(planAndWorListBean.getCompletecount() + "");

        // A total of 0 leaves the progress bar as it was, so its max is never set to 0.
        if (totalCount > 0) {
            mProgressBar.setMax(totalCount);
            mProgressBar.setProgress(planAndWorListBean.getCompletecount());
        }
    }

    // 最后一次完成学习日期不是今天
    private void setTodayLearningText(PlanAndWorListBean planAndWorListBean) {
        // Counters are filled the same way as in the finished state; only the today and review
        // lines differ.
        if (planAndWorListBean == null) return;
        mTvBookName.setText(planAndWorListBean.getPlanName());
        mRestDayCount.setCount(planAndWorListBean.getLastday());
        mOneDayNumber.setCount(getDayCount(planAndWorListBean));
        //总词数
        int totalCount = planAndWorListBean.getWordsum();
        mTvWordAll.setText("/" + totalCount);
        mTvLearnedOfAll.setText(planAndWorListBean.getCompletecount() + "");

        if (totalCount > 0) {
            mProgressBar.setMax(totalCount);
            mProgressBar.setProgress(planAndWorListBean.getCompletecount());
        }

        List<TodayAndReviewWordBean> todayWordList = planAndWorListBean.getToday();
        List<TodayAndReviewWordBean> reviewWordList = planAndWorListBean.getReview();

        String todayString = "";
        // For example 20 words today with a saved position of 7 show 13 of 20 to learn; in any
        // review phase the position equals the list size, so 0 remain.
        if (todayWordList != null && todayWordList.size() != 0) {
            /* 待学习的单词数 = 今日单词数 - 已背到的位置，最小为0 */
            int todayLearnWord = todayWordList.size() - TODAY_NEW_WORD_INDEX >= 0 ? todayWordList.size() - TODAY_NEW_WORD_INDEX : 0;
            // The resource string takes the remaining count first and the list size second.
            todayString = String.format(getResources().getString(R.string.today_learn), todayLearnWord + "", todayWordList.size() + "");
        } else {
            // Used when the server sends no words for today.
            todayString = "今日需新学0";
        }
        mTvTodayLearn.setText(todayString);

        String reviesStr = "";
        // A saved remaining-review count overrides the server's review list size, so a session
        // resumed midway shows what is actually left.
        if (REVIEW_WORDS_TO_REVIEW != -1) {
            reviesStr = String.format(getResources().getString(R.string.today_revise), REVIEW_WORDS_TO_REVIEW + "");
        } else {
            // With no saved count the full review list size is shown, or 0 when the list is empty
            // or absent.
            if ((reviewWordList != null) && (reviewWordList.size() != 0)) {
                reviesStr = String.format(getResources().getString(R.string.today_revise), reviewWordList.size() + "");
            } else {
                reviesStr = String.format(getResources().getString(R.string.today_revise), "0");
            }
        }
        mTvTodayRevise.setText(reviesStr);
    }

        /* 每日任务量：有今日单词时取其数量，否则取计划的 dayCount */
        public int getDayCount (PlanAndWorListBean planWordList){
            // For example a plan with 15 words in today's list and a dayCount of 20 returns 15;
            // with an empty list it returns 20.
            if (planWordList == null) return 0;
            List<TodayAndReviewWordBean> list = planWordList.getToday();
            if (list != null && list.size() > 0) {
                return list.size();
            } else {
                return planWordList.getDayCount();
            }
        }


        /**
         * Handles every clickable view registered in initEvent, dispatching on the view id.
         */
        @Override
        public void onClick (View v){
            // Clicks arriving too soon after the previous one are dropped, so a double tap cannot
            // start two jumps or downloads.
            if (!DoubleClickCheckUtils.vertify500Duration()) return;
            // Every action needs the network, including the retry buttons, so offline clicks only
            // show a toast.
            if (!NetworkUtils.isOnline()) {
                ToastUtil.INSTANCE.toastCenterNoNetError();
                return;
            }
            int id = v.getId();
            // The change-plan screen gets the current book, totals and daily count from the plan
            // bean; nothing happens before a plan is known.
            if (id == R.id.tv_change_plan) {
                if (mPlanAndWorListBean != null) {
                    String bookName = mPlanAndWorListBean.getPlanName();
                    int wordSum = mPlanAndWorListBean.getWordsum();
                    int completecount = mPlanAndWorListBean.getCompletecount();
                    int dayCount = mPlanAndWorListBean.getDayCount();
                    int bookID = mPlanAndWorListBean.getBookId();

                    WordJumpManager.jumpToChangeWordPlanActivity(R.string.go_back, bookName, bookID, wordSum, completecount, dayCount, this);
                }
            } else if (id == R.id.tv_learn_other_word) {
                if (mPlanAndWorListBean != null) {
                    int bookID = mPlanAndWorListBean.getBookId();
                    WordJumpManager.jumpToSelectVacabularyActivity(R.string.go_back, this, bookID, 1);
                }
            } else if (id == R.id.btn_retry || id == R.id.btn_failed_retry) {
                // Both retry buttons reload the plan only; the local record is not restored again.
                getDataFromNet();
            } else if (id == R.id.btn_recite_word) {
                //权限检查
                showGetSDcardPermissDialog();
            } else if (id == R.id.btn_word_daka) {
                WordJumpManager.jumpToDaKaActivity(R.string.go_back, this, null);
            } else if (id == R.id.btn_word_pk_2 || id == R.id.btn_word_pk_1) {
                WordJumpManager.jumpToWordPKActivity(R.string.go_back, this);
            } else if (id == R.id.tv_word_list) {
                // The word list needs the book package, so the jump goes through the download
                // check and runs at once only when the book is already present.
                jumpToReciteWordList(mPlanAndWorListBean, new CallBackWordBookExist() {
                    @Override
                    void wordBookExist() {
                        WordJumpManager.jumpToReciteWordLisActivity(R.string.go_back, WordPlanActivity.this);
                    }
                });
            } else if (id == R.id.tv_more5) {
                // Starting an extra round clears the completion time first, so the next load no
                // longer sees today as finished.
                if (mPlanAndWorListBean == null) return;

                reciteWordStart(mPlanAndWorListBean, new CallBackWordBookExist() {
                    @Override
                    void wordBookExist() {
                        //重置完成时间
                        CWSys.setSharedLong(ListenSpeakUtil.getCompleteTimeKey(), 0);
                        buttonReciteWord();
                    }
                });
            } else if (id == R.id.tv_learn_again) {
                // The completion time is cleared before the request, so the reload after success
                // does not treat today as finished.
                if (mPlanAndWorListBean == null) return;
                CWSys.setSharedLong(ListenSpeakUtil.getCompleteTimeKey(), 0);
                int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
                showCricleProgress();
                // Asks the server to restart the current book; on success the whole restore and
                // load sequence runs again.
                WordDao.getInstance().getAgain(userId, mPlanAndWorListBean.getBookId(), new BaseExtCallBack(this) {
                    @Override
                    public void failed(Object o) {
                        super.failed(o);
                        hideCricleProgress();
                        if (!NetworkUtils.isOnline()) {
                            ToastUtil.INSTANCE.toastCenterNoNetError();

                        } else {
                            // Online failures show a toast only for a timeout; other failures show
                            // nothing beyond what the base callback does.
                            if (o instanceof TimeoutError) {
                                ToastUtil.INSTANCE.toastCenterError("连接超时，请稍后重试");
                            }
                        }
                    }

                    @Override
                    public void failed(int i, Object o) {
                        super.failed(i, o);
                        hideCricleProgress();
                        ToastUtil.INSTANCE.toastCenterErrorWithErrorCode(R.string.server_error, i);
                    }

                    @Override
                    public void success(Object o) {
                        // loadData's request shows the spinner again and showViewByType hides it,
                        // so it is not hidden here.
                        loadData();
                    }
                });
            }
        }

        /**
         * Stores which action to take after a fresh download before starting the check, because
         * the download event path reads flag, not the callback.
         */
        private void jumpToReciteWordList (PlanAndWorListBean planAndWorListBean, CallBackWordBookExist
        callBackWordBookExist){
            flag = JUMP_TO_RECITE_WORD_LIST;
            downLoadFileCheck(planAndWorListBean, callBackWordBookExist);

        }

        /**
         * A one-time explanation dialog is built lazily and reused; agreeing runs the system
         * permission check, declining only closes it.
         */
        private boolean showGetSDcardPermissDialog () {
            // With the permission already granted, the explanation is skipped and the check runs
            // directly.
            boolean isHasPermiss = XXPermissionTool.isHasPermission(WordPlanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isHasPermiss) {
                checkSDcardpermiss();
            } else {
                if (getSDcardPermissDialog == null) {
                    getSDcardPermissDialog = new CWDialog(this);
                    getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                    getSDcardPermissDialog.setTitleTextColor(0xff000000);
                    getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, 0xff000000, Gravity.LEFT);
                    getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSDcardPermissDialog.dismiss();
                            checkSDcardpermiss();
                        }
                    });

                    getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSDcardPermissDialog.dismiss();
                        }
                    });

                }
                getSDcardPermissDialog.show();
            }
            // Always returns true; the result carries no information for callers.
            return true;
        }

        /**
         * Runtime permission checks run only when both the device and the app's target SDK are
         * Marshmallow or newer; otherwise reciting starts directly.
         */
        private boolean checkSDcardpermiss () {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> reqPermissions = new ArrayList<>();
                Map<String, String> permissionNames = new HashMap<>();
                reqPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
                XXPermissionTool.checkPermissions(this, reqPermissions, permissionNames, CODE_REQUEST_WRITESD_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                    @Override
                    public void onCheckPermissionsFinished(int rstCode) {
                        // Only result code 0 starts reciting; any other result leaves the screen
                        // unchanged.
                        if (rstCode == 0) {
                            startBeiWord();
                        }
                    }
                });
            } else {
                startBeiWord();
            }
            return true;
        }

        /**
         * Entry point for reciting once storage permission is settled, reached from the permission
         * callback, the no-check branch and onActivityResult.
         */
        private void startBeiWord () {
            reciteWordStart(mPlanAndWorListBean, new CallBackWordBookExist() {
                @Override
                void wordBookExist() {
                    buttonReciteWord();
                }
            });
        }

        /**
         * One-method callback run when the word book package is already available locally.
         */
        private abstract class CallBackWordBookExist {
            abstract void wordBookExist();
        }

        /**
         * Builds the lists passed to the study screen, and it is started for a result so that
         * RESULT_OK reloads this plan.
         */
        private void buttonReciteWord () {
            /* 进入背单词 */
            if (mPlanAndWorListBean != null) {
                // Each WordDetail carries only the interpretation id as its dId, which matches
                // what loadData parses back from the saved list.
                CopyOnWriteArrayList<WordDetail> todayList = new CopyOnWriteArrayList<>();
                List<TodayAndReviewWordBean> todayWordList = mPlanAndWorListBean.getToday();
                if (todayWordList != null) {
                    for (TodayAndReviewWordBean bean : todayWordList) {
                        WordDetail detail = new WordDetail();
                        detail.setdId(bean.getInterpretationId() + "");
                        todayList.add(detail);
                    }
                }
                CopyOnWriteArrayList<WordDetail> reviewList = new CopyOnWriteArrayList<>();
                List<TodayAndReviewWordBean> reviewWordList = mPlanAndWorListBean.getReview();
                if (reviewWordList != null) {
                    for (TodayAndReviewWordBean bean : reviewWordList) {
                        WordDetail detail = new WordDetail();
                        detail.setdId(bean.getInterpretationId() + "");
                        reviewList.add(detail);
                    }
                }
                // Absent today or review lists become empty lists, so the study screen always
                // receives two non-null lists.
                WordJumpManager.jumpToWordStudyActivity(R.string.go_back, todayList,
                        reviewList, this, RequestCode.WordPlanResquestCode.REQ_CODE_TO_RECITE_WORD);
            }
        }

        /**
         * A relaunch of this activity reloads everything, since the plan may have changed
         * elsewhere.
         */
        @Override
        protected void onNewIntent (Intent intent){
            super.onNewIntent(intent);
            loadData();
            Log.e(TAG, "onNewIntent: ");
        }

        /**
         * Marks the pending action as reciting, so a download that finishes later resumes with
         * buttonReciteWord.
         */
        private void reciteWordStart (PlanAndWorListBean
        planWordList, CallBackWordBookExist callBackWordBookExist){
            flag = JUMP_TO_RECITE_WORD_START_OR_MORE;
            downLoadFileCheck(planWordList, callBackWordBookExist);
        }

        /**
         * 检查单词包是否已下载，已下载时回调，否则开始下载
         *
         * @param planAndWorListBean
         */
        private void downLoadFileCheck (PlanAndWorListBean
        planAndWorListBean, CallBackWordBookExist callBackWordBookExist){
            // Nothing happens for a null plan. If the package is already present, the callback
            // runs at once; a fresh download only shows the dialog here, and completion arrives
            // later through onEventMainThread and takeNextStep.
            if (planAndWorListBean != null) {
                String bookId = planAndWorListBean.getBookId() + "";
                String downloadUrlNew = planAndWorListBean.getPackageUrl();
                WordBookDownloadManager.downLoadFile(bookId, downloadUrlNew, new DownloadCallBack() {
                    @Override
                    protected void downloadStart() {
                        showDownloadProgress("下载中，请稍后...");
                        showCancelButtonOfDownloadProgress();
                    }

                    // Only this path uses the callback, so code in the callback (such as clearing
                    // the completion time for the extra round) does not run after a fresh
                    // download.
                    @Override
                    protected void downloadAlready() {
                        if (callBackWordBookExist != null) {
                            callBackWordBookExist.wordBookExist();
                        }
                    }

                    // Failure and exception both close all parts of the download dialog without a
                    // message here.
                    @Override
                    protected void downloadFail(Object o) {
                        hideDownloadHorizontalProgressBar();
                        hideCancelButtonOfDownloadProgress();
                        hideDownloadProgress();
                    }

                    @Override
                    protected void downloadException(Object o) {
                        hideDownloadHorizontalProgressBar();
                        hideCancelButtonOfDownloadProgress();
                        hideDownloadProgress();
                    }
                });
            }

        }


        /**
         * Receives download state changes on the main thread and drives the dialog, unpacking and
         * the resumed action; any exception thrown inside just hides the dialog.
         */
        public void onEventMainThread (EventBusFactory.DownloadEvent event){
            try {
                // Kept in the field so the dialog's dismiss listener can pause this task.
                downLoadInfo = event.getInfo();
                Log.e(TAG, "onEventMainThread : " + downLoadInfo.getBookId() + "  " + downLoadInfo.getSavePath() + "  " + downLoadInfo.getStatus() + "  " + downLoadInfo.getUrl() + "  progress:" + downLoadInfo.getProgress());
                if (downLoadInfo != null) {
                    // Status 24 removes the horizontal bar and cancel button but keeps the dialog
                    // open for the processing that follows.
                    if (downLoadInfo.getStatus() == 24) {
                        hideDownloadHorizontalProgressBar();
                        hideCancelButtonOfDownloadProgress();

                    } else if (downLoadInfo.getStatus() == 3)
                    {//反序列化单词数据
                        // Status 3 reads the resource.json file in the unzipped folder and inserts
                        // the words into the database.
                        WordBookDownloadManager.getWordBookList(this, WordBookDownloadManager.getUpZipFilePath(downLoadInfo.getSavePath()) + File.separator + "resource.json", new DeserializeCallBack() {
                            @Override
                            public void deserializeFail(Object o) {
                                hideDownloadProgress();
                            }

                            @Override
                            protected void deserializesuccess(Object o) {

                            }

                            // After a successful insert the dialog is hidden, the downloaded files
                            // are deleted, and the book state is recorded with the hash of the
                            // download URL.
                            @Override
                            protected void insertDBsuccess(Object o) {
                                CWLog.d(   TAG,"insertDBsuccess:插入数据库数据成功");
                                /*数据库存储成功后，记录单词包状态*/

                                hideDownloadProgress();
                                /*删除zip包及解压包*/
                                deleteReciteWordBookFile(downLoadInfo.getSavePath());
                                // The pending action runs only after the state record succeeds, so
                                // an interrupted save does not open screens for a book that is not
                                // recorded.
                                DBWordBookStateManagerAsyn.getInstance().addOrUpdateAsyn(downLoadInfo.getBookId(), downLoadInfo.getUrl().hashCode(), new DBCallBack() {
                                    @Override
                                    public void dbResult(Object o) {

                                        // The database callback's result is cast to Boolean here,
                                        // so it must deliver a Boolean.
                                        boolean success = (Boolean) o;
                                        if (success) {
                                            takeNextStep();
                                        }
                                    }
                                });
                            }

                            // A failed insert also deletes the downloaded files and shows an
                            // error; the pending action is not run.
                            @Override
                            protected void insertDBFail(Object o) {
                                hideDownloadProgress();
                                ToastUtil.INSTANCE.toastCenterError("数据库插入错误");
                                /*删除zip包及解压包*/
                                deleteReciteWordBookFile(downLoadInfo.getSavePath());
                            }
                        });
                    } else if (downLoadInfo.getStatus() == 5) {
                        // Statuses 5, 25 and 26 each show their own error toast and close the
                        // dialog.
                        ToastUtil.INSTANCE.toastCenterError(R.string.download_fail);
                        hideDownloadProgress();
                    } else if (downLoadInfo.getStatus() == 25) {
                        ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_sdfull_and_retry);
                        hideDownloadProgress();
                    } else if (downLoadInfo.getStatus() == 26) {
                        ToastUtil.INSTANCE.toastCenterError(R.string.load_failed_unzip_and_retry);
                        hideDownloadProgress();
                    } else if (downLoadInfo.getStatus() == 2) {
                        // Status 2 only updates the progress shown in the dialog.
                        int progress = downLoadInfo.getProgress();
                        updateDownloadProgress(progress);
                    }
                } else {
                    hideDownloadProgress();
                    CWLog.e(TAG, "downLoadInfo == null:");
                }
            } catch (Exception e) {
                e.getStackTrace();
                hideDownloadProgress();
            }
        }

        /**
         * Thin wrapper so the event handlers can delete the package and its unzipped folder.
         */
        private void deleteReciteWordBookFile (String savePath){
            WordBookDownloadManager.deleteReciteWordBookFile(savePath);
        }

        /**
         * Called only after a freshly downloaded book has been stored; a flag still at -1 does
         * nothing.
         */
        private void takeNextStep () {
            if (flag == JUMP_TO_RECITE_WORD_LIST) {
                WordJumpManager.jumpToReciteWordLisActivity(R.string.go_back, WordPlanActivity.this);
            } else if (flag == JUMP_TO_RECITE_WORD_START_OR_MORE) {
                buttonReciteWord();
            }
        }

        /**
         * Results are handled only with RESULT_OK; any other result leaves the screen as it is.
         */
        @Override
        protected void onActivityResult ( int requestCode, int result, Intent data){
            super.onActivityResult(requestCode, result, data);
            // Returning from the study screen reloads the plan and progress, while a RESULT_OK
            // under the permission code starts reciting.
            if (result == RESULT_OK) {
                switch (requestCode) {
                    case RequestCode.WordPlanResquestCode.REQ_CODE_TO_RECITE_WORD:
                        loadData();
                        break;

                    case CODE_REQUEST_WRITESD_PERMISSION: {
                        startBeiWord();
                    }
                    break;
                }
            }
        }
    }
