/*
 * Shows the per-word scores of a word read-aloud exercise, lets the student re-read one word or a
 * score-filtered group, and submits all answers. initData takes three lists from the intent bundle
 * (recorders, word details, work answers), hands them to the adapter, and later code edits them in
 * place after a re-read (onActivityResult) or a re-score (setRestartScoreResult). On commit, every
 * word still scored -1 is queued and re-scored one at a time through WordResultScoreController,
 * with hasScoreCount, countIsScoreAll and allScoreCount tracking progress until submit() posts the
 * JSON through EpaperDao. On success, commitSuccess clears the saved session and opens the final
 * result page, and goBack picks save-and-confirm or wipe-and-finish from the two submit flags.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.ScoreTipsDialog;
import com.obsavik.epaper.modules.evaluate.util.UnitSpeechControler;
import com.obsavik.epaper.modules.evaluate.util.WordResultScoreController;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.service.UploadeFailService;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.PopWindowUtil;
import com.obsavik.epaper.util.RequestCode;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's re-read listener and as the score controller's callback target; adapter
 * refreshes, toasts and dialogs in those callbacks are posted through runOnUiThread.
 */
public class RereadWordResultActivity extends BaseActivity implements RereadWordResultAdapter.ReReadWordListener, WordResultScoreController.WordResultInterFace {
    private ListView mRereadWordResultListView;
    private RereadWordResultAdapter mRereadWordResultAdapter;
    private String mTitleText;
    private String mUuid;
    /**
     * Set only by commitSuccess; once true, the back action erases saved progress and closes
     * instead of asking.
     */
    private boolean isSubmited = false;
    /**
     * True from submit() until a success or a handled failure; while true, the back action saves
     * answers and asks before leaving unsubmitted work.
     */
    private boolean isHasSubmited = false;
    public Button commit_homework_btn;
    protected Answer answer;
    protected RequirementContent requirementContent;
    private WorkContents mWorkContents;
    private float totalScore = 0;
    private float acuScore;
    /**
     * Number of words queued for re-scoring at commit time; zero means a single-word re-score from
     * scoreAgain rather than a batch.
     */
    private int allScoreCount;
    /**
     * Count of score results received in the current batch, shown in the tips dialog as progress
     * against allScoreCount.
     */
    private int hasScoreCount;
    /**
     * Bumped by addScoreCount and compared with allScoreCount to decide when the tips dialog
     * closes.
     */
    private int countIsScoreAll;
    private ScoreTipsDialog scoreTipsDialog;
    private WordResultScoreController wordResultScoreController;
    /**
     * Queue of recorders whose score is -1, filled on commit and drained by scoreRetry.
     */
    List<AnswerRecorder> scoreAgainAnswerList = new ArrayList<>();
    /**
     * The default is overwritten in initData by an intent extra that defaults to false; when true,
     * the tip popup is not shown.
     */
    private boolean mIsKaoShiMode = true;
    /**
     * Forwarded to the re-read screen and mixed into the keys used for the submit state and the
     * timer.
     */
    protected int readMode;
    private ArrayList<WordDetail2> mWordDetailList;
    private ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswersList;
    private ArrayList<AnswerRecorder> mAnswerRecorderList;
    private long startTime;
    private DownLoadInfo mDownLoadInfo;
    private String workId;
    private Module mModule;
    private int position;
    /**
     * Passed only with single-word re-reads; the list re-read overload does not take it.
     */
    private boolean isShouDongMode;

    @Override
    protected void preCreate() {
        super.preCreate();
        // Either extra can be missing; submitJson skips the version ids when mWorkContents is
        // null.
        mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
        requirementContent = (RequirementContent) getIntent().getSerializableExtra("INTENT_FLAG_REQU_CONTENT");
        // The dialog cannot be dismissed by the user, so it stays up through a batch re-score
        // until setRestartScoreResult, refresh or notifydata closes it.
        scoreTipsDialog = new ScoreTipsDialog(this);
        scoreTipsDialog.setCanceledOnTouchOutside(false);
        scoreTipsDialog.setCancelable(false);
    }

    @Override
    public void reReadWord(int position) {
        // position indexes mWordDetailList directly, so adapter rows must follow the order of that
        // list; the new result returns through onActivityResult under REPEATE_WORD_REQUEST.
        EpaperJumpManager.jumpToWordReadRepeat(R.string.go_back, this,
                mWordDetailList.get(position), mDownLoadInfo, true, readMode, mUuid, RequestCode.RereadWordResultActivityResquestCode.REPEATE_WORD_REQUEST, mTitleText,
                isShouDongMode);
    }

    public void reReadWordList(boolean isBigger80, int currentScore) {
        List<WordDetail2> rereadList = filterScoreInterval(isBigger80, currentScore);
        // Opens the re-read screen with the filtered words instead of one word; its result arrives
        // under the same request code.
        EpaperJumpManager.jumpToWordReadRepeat(R.string.go_back, this,
                rereadList, mDownLoadInfo, true, readMode, mUuid, RequestCode.RereadWordResultActivityResquestCode.REPEATE_WORD_REQUEST, mTitleText);
    }

    /**
     * 根据分数区间过滤(筛选)整个单词列表
     */
    private List<WordDetail2> filterScoreInterval(boolean highScoreInterval, int integerScoreInterval) {
        // Relies on mAnswerRecorderList and mWordDetailList being aligned by index: recorder j
        // selects word j. Both comparisons are strict, so with scores [90, 80, 50] and threshold
        // 80 the high group is [word 0], the low group is [word 2], and the word at exactly 80 is
        // in neither; a null or empty recorder list gives an empty result.
        List<WordDetail2> rereadList = new ArrayList<>();
        if (mAnswerRecorderList != null && mAnswerRecorderList.size() > 0) {
            for (int j = 0; j < mAnswerRecorderList.size(); j++) {
                AnswerRecorder answerRecorder = mAnswerRecorderList.get(j);
                if (highScoreInterval) {
                    if (answerRecorder.getScore() > integerScoreInterval) {
                        rereadList.add(mWordDetailList.get(j));
                    }
                } else {
                    if (answerRecorder.getScore() < integerScoreInterval) {
                        rereadList.add(mWordDetailList.get(j));
                    }
                }
            }
        }
        return rereadList;
    }

    @Override
    protected int setView() {
        return R.layout.activity_reread_word_result;
    }

    @Override
    protected void findViews() {
        mRereadWordResultListView = (ListView) findViewById(R.id.reread_word_result_lv);
        commit_homework_btn = (Button) findViewById(R.id.commit_homework_btn);
    }

    @Override
    protected void initEvent() {
        commit_homework_btn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // The upload-failure service is started on every press, including guest presses
                // that submit nothing.
                UploadeFailService.startService();
                try {
                    // A guest cannot submit: the flag is set and the login dialog is shown
                    // instead.
                    if (EConstants.IS_YOUKE) {
                        EConstants.WORD_IS_YOUKE_LOGIN = true;
                        NewLoginDialog loginDialog = new NewLoginDialog(RereadWordResultActivity.this);
                        loginDialog.showLoginDialog();
                    } else {

                        if (NetworkUtils.isOnline()) {
                            // Clearing first stops a second press from queuing the same recorders
                            // twice; a score of -1 marks a word that has no score yet.
                            if (scoreAgainAnswerList != null)
                                scoreAgainAnswerList.clear();
                            for (int i = 0; i < mAnswerRecorderList.size(); i++) {
                                if (mAnswerRecorderList.get(i).getScore() == -1) {
                                    scoreAgainAnswerList.add(mAnswerRecorderList.get(i));
                                }
                            }
                            // Example: three unscored words give allScoreCount 3, the dialog shows
                            // 0/3, and scoreRetry scores the first; each result raises
                            // hasScoreCount until the last one triggers submit.
                            if (scoreAgainAnswerList.size() > 0) {
                                allScoreCount = scoreAgainAnswerList.size();
                                hasScoreCount = 0;
                                countIsScoreAll = 0;
                                showTips();
                                scoreRetry();
                            } else {
                                // Every word already has a score, so the average is taken and the
                                // work goes out at once.
                                acuScore = getAvgScore();
                                submit();
                            }

                        } else {
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        });
        setGoBackListener(goBackListener);

    }

    @Override
    public void scoreError() {
        // Reports a failed score with the generic submit-failure toast on the UI thread.
        runOnUiThread(() -> ToastUtil.INSTANCE.toastCenterError(R.string.submit_fail));
    }

    @Override
    public void onBackPressed() {
        // The hardware back key runs the same three-way decision as the toolbar back action.
        goBackListener.goBack();
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // Gives this screen its own log tag, used by the submit logging below.
        TAG = "retryscore2";
        setValideSource(false);
        showBackBar();
    }

    @Override
    protected void loadData() {
        // Data is loaded first, so the adapter is attached and rows exist when the layout callback
        // runs.
        initData();
        mRereadWordResultListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first-row tip is shown at most three times per user, counted under a
                // per-user shared key; the count grows whenever a first row exists, even in exam
                // mode where no popup appears.
                int tipsInt = CWSys.getSharedInt("SHARE_KEY_REPEAT_TIPS_NEW" + EApplication.getInstance().getUserInfoBase().getUserId(), 0);
                if (tipsInt < 3) {
                    View viewChild = mRereadWordResultListView.getChildAt(0);
                    if (viewChild != null) {
                        View view = viewChild.findViewById(R.id.score_tv);
                        if (!mIsKaoShiMode) {
                            PopWindowUtil.showTipPopupWindow(view, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                        tipsInt++;
                        CWSys.setSharedInt("SHARE_KEY_REPEAT_TIPS_NEW" + EApplication.getInstance().getUserInfoBase().getUserId(), tipsInt);
                    }
                }
                // The listener removes itself after its first call, so the check runs once per
                // load and not on every layout pass.
                mRereadWordResultListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    GoBackListener goBackListener = new GoBackListener() {

        @Override
        public void goBack() {
            // Branch order matters: a submit in progress saves answers and asks before leaving; a
            // finished submit wipes saved lists, the answer folder and the timer, then notifies
            // the home lists and closes; otherwise it asks first and saves the current answers.
            if (isHasSubmited) {
                RereadWordResultActivity.this.saveDoWorkRecord(userAnswersList, mAnswerRecorderList);
                showConfirmEndDialog();
            } else if (isSubmited) {
                // Passing null for both lists writes null under both record keys, which erases the
                // saved progress for this uuid.
                RereadWordResultActivity.this.saveDoWorkRecord(null, null);
                FileUtils.delete(ESystem.getAnswersUuidPath(mUuid));
                CWSys.setSharedInt(getSaveTime(), 0);
                sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
                sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
                finish();
            } else {
                showDailog();
                RereadWordResultActivity.this.saveDoWorkRecord(userAnswersList, mAnswerRecorderList);
            }
            // The static read counter is reset on every back action, whichever branch ran.
            UnitSpeechControler.readCount = 0;

        }
    };

    /**
     * The system "cancel" label sits on the positive button and only closes the dialog; the "ok"
     * button closes the screen, and goBack has already saved the answers.
     */
    private void showDailog() {
        CWDialog dialog = new CWDialog(RereadWordResultActivity.this);
        dialog.setMessage(com.obsavik.epaper.R.string.confirm_back_work);
        dialog.setPositiveButton(android.R.string.cancel, null);
        dialog.setNegativeButton(
                com.obsavik.epaper.R.string.ok,
                (dialogInstance, which) -> {
                    dialogInstance.dismiss();
                    RereadWordResultActivity.this.finish();
                });
        dialog.show();
    }

    private void initData() {
        Intent i = getIntent();
        // Without an intent, nothing is loaded and the lists stay null.
        if (i == null) {
            return;
        }
        Bundle obj = new Bundle();

        // The lists come from a nested bundle; the empty Bundle made above is replaced straight
        // away.
        obj = i.getBundleExtra("INTENT_FLAG_OBJ");

        try {

            // The three lists are handed to the adapter as they are, so later in-place edits plus
            // a notify call refresh the rows.
            mAnswerRecorderList = (ArrayList<AnswerRecorder>) obj.getSerializable("INTENT_FLAG_USERANSWERROCORD");
            userAnswersList = (ArrayList<WorkAnswers<RepeatAnswerInfo>>) obj.getSerializable("INTENT_FLAG_USERANSWERLIST");
            mWordDetailList = (ArrayList<WordDetail2>) obj.getSerializable("INTENT_FLAG_WORDSLIST");
            answer = (Answer) obj.getSerializable("INTENT_FLAG_ANSWER");
            mDownLoadInfo = (DownLoadInfo) obj.getSerializable("INTENT_FLAG_DOWNLOAD_INFO");
            mModule = (Module) obj.getSerializable("INTENT_FLAG_MODULE");
            position = i.getIntExtra("INTENT_FLAG_POSITION", 0);
            // A missing answer throws here and is caught, so the title, uuid, modes, adapter and
            // controller all stay unset.
            workId = answer.getWorkId();
            mTitleText = answer.getResourceName();
            setTitleText(mTitleText);
            mUuid = i.getStringExtra("INTENT_FLAG_UUID");
            readMode = i.getIntExtra("INTENT_FLAG_READMODLE", 0);
            mIsKaoShiMode = i.getBooleanExtra("INTENT_FLAG_IS_KAOSHI_MODE", false);
            isShouDongMode = i.getBooleanExtra("INTENT_FLAG_IS_SHOUDONG_MODE", false);
            mRereadWordResultAdapter = new RereadWordResultAdapter(this, mWordDetailList, mAnswerRecorderList, userAnswersList, mIsKaoShiMode);
            mRereadWordResultListView.setAdapter(mRereadWordResultAdapter);
            mRereadWordResultAdapter.setReReadWordListener(this);
            acuScore = getAvgScore();
            // totalScore keeps the average as it was on entry. acuScore is taken again as each
            // submit sends it, and the completion page shows that value.
            totalScore = acuScore;
            // The saved start time for this work is preferred; when none is stored (0), the
            // download info's start time is used.
            startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, workId), 0);

            if (startTime == 0)
                startTime = mDownLoadInfo.getStartTime();
            // The controller is created last, so it is null if any earlier step threw.
            wordResultScoreController = new WordResultScoreController(this, mUuid);
            wordResultScoreController.setWordResultInterFace(this);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These two request codes belong to the share helper and are passed straight on to it.
            case 10103:
            case 10104:
                try {
                    QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;

            case RequestCode.RereadWordResultActivityResquestCode.REPEATE_WORD_REQUEST:
                // A re-read that returns no data leaves every score unchanged.
                if (data == null) {
                    return;
                }
                try {
                    AnswerRecorder recorder = (AnswerRecorder) data.getSerializableExtra("INTENT_FLAG_OBJ");
                    WordFollowingBean.DataBean evaluateResult = (WordFollowingBean.DataBean) data.getSerializableExtra("INTENT_FLAG_EVALUATE_RESULT");
                    // Matches by wId without breaking, so every recorder with that id is updated;
                    // the sound URL is replaced only when the new one is non-empty, otherwise the
                    // earlier recording stays.
                    for (AnswerRecorder answerRecord : mAnswerRecorderList) {
                        if (answerRecord.getwId().equals(recorder.getwId())) {
                            answerRecord.setGradeWord(recorder.getGradeWord());
                            answerRecord.setScore(recorder.getScore());
                            if (!TextUtils.isEmpty(recorder.getSoundUrl())) {
                                answerRecord.setSoundUrl(recorder.getSoundUrl());
                            }
                            answerRecord.setUsetime(recorder.getUsetime());
                        }
                    }
                    //最终判断答案
                    String wId = recorder.getwId();
                    // A probe holding only the version id is looked up with indexOf, so the update
                    // happens only if WorkAnswers equality matches on that id; -1 skips the answer
                    // update.
                    WorkAnswers<RepeatAnswerInfo> workAnswers1 = new WorkAnswers<>();
                    workAnswers1.setVersionId(wId);
                    int index = userAnswersList.indexOf(workAnswers1);
                    if (index != -1) {
                        WorkAnswers<RepeatAnswerInfo> answers = userAnswersList.get(index);
                        answers.setScore(recorder.getScore());
                        // The evaluation JSON goes into the first answer entry, and only when the
                        // re-read produced a new sound URL.
                        if (answers.getAnswers() != null && answers.getAnswers().size() > 0) {
                            if (!TextUtils.isEmpty(recorder.getSoundUrl())) {
                                String linesStr = JsonParserUtil.toJson(evaluateResult);
                                if (!TextUtils.isEmpty(linesStr)) {
                                    answers.getAnswers().get(0).setLines(linesStr);
                                }
                            }

                        }
                    }
                    // Rows are rebuilt, then the same one-time tip check as in loadData runs on
                    // the next layout.
                    mRereadWordResultAdapter.notifyDataSetInvalidated();
                    mRereadWordResultListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int tipsInt = CWSys.getSharedInt("SHARE_KEY_REPEAT_TIPS_NEW" + EApplication.getInstance().getUserInfoBase().getUserId(), 0);
                            if (tipsInt < 3) {
                                View viewChild = mRereadWordResultListView.getChildAt(0);
                                if (viewChild != null) {
                                    View view = viewChild.findViewById(R.id.score_tv);
                                    if (!mIsKaoShiMode) {
                                        PopWindowUtil.showTipPopupWindow(view, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                    }
                                    tipsInt++;
                                    CWSys.setSharedInt("SHARE_KEY_REPEAT_TIPS_NEW" + EApplication.getInstance().getUserInfoBase().getUserId(), tipsInt);
                                }
                            }
                            mRereadWordResultListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    // Progress is saved after every re-read, so a restart keeps the new scores.
                    saveDoWorkRecord(userAnswersList, mAnswerRecorderList);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the spinner shown by scoreAgain and counts a finished score; setRestartScoreResult
     * compares that count with allScoreCount to decide when the tips dialog closes.
     */
    public void addScoreCount() {
        hideCricleProgress();
        countIsScoreAll++;
    }

    @Override
    public void setRestartScoreResult(AnswerRecorder recorder, EvaluateResult scoreResult, String fileName, boolean again, boolean isLast) {
        try {
            // In a batch, each result raises hasScoreCount, and the dialog is closed once
            // countIsScoreAll reaches allScoreCount; otherwise it is refreshed with the new
            // progress.
            if (allScoreCount != 0) {
                hasScoreCount++;
                if (countIsScoreAll == allScoreCount) {
                    if (scoreTipsDialog != null)
                        scoreTipsDialog.dismiss();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTips();
                        }
                    });

                }
            }

            for (AnswerRecorder answerRecord : mAnswerRecorderList) {
                if (answerRecord.getwId().equals(recorder.getwId())) {
                    // The score is truncated to an int, and only the first recorder with that wId
                    // is changed, unlike the re-read path, which updates every match.
                    answerRecord.setScore((int) scoreResult.getScore());
                    break;
                }
            }
            //最终判断答案
            String wId = recorder.getwId();
            WorkAnswers<RepeatAnswerInfo> workAnswers1 = new WorkAnswers<>();
            workAnswers1.setVersionId(wId);
            int index = userAnswersList.indexOf(workAnswers1);
            if (index != -1) {
                WorkAnswers<RepeatAnswerInfo> answers = userAnswersList.get(index);
                answers.setScore(recorder.getScore());
                if (answers.getAnswers() != null && answers.getAnswers().size() > 0) {
                    if (!TextUtils.isEmpty(recorder.getSoundUrl())) {
                        String linesStr = JsonParserUtil.toJson(scoreResult);
                        // The scored audio file name is stored beside the evaluation JSON on the
                        // first answer entry.
                        answers.getAnswers().get(0).setYzsAudioUrl(fileName);
                        if (!TextUtils.isEmpty(linesStr)) {
                            answers.getAnswers().get(0).setLines(linesStr);
                        }
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRereadWordResultAdapter.notifyDataSetChanged();
                }
            });
            // Counters are zeroed after a single re-score or when every batch result has been
            // counted.
            if (allScoreCount == 0 || countIsScoreAll == allScoreCount) {
                hasScoreCount = 0;
                countIsScoreAll = 0;
                allScoreCount = 0;
            }
            // Trace: in a batch of 3 whose third result arrives with countIsScoreAll already 3,
            // the reset above makes both counts 0, and submit runs if isLast; if countIsScoreAll
            // is lower, hasScoreCount 3 equals allScoreCount 3 and isLast again decides.
            if (hasScoreCount == allScoreCount) {
                if (isLast) {
                    hasScoreCount = 0;
                    countIsScoreAll = 0;
                    allScoreCount = 0;
                    submit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Abandons a batch: counters reset, the dialog closes, and a failure toast shows; the retry
     * queue is kept.
     */
    public void refresh() {
        hasScoreCount = 0;
        countIsScoreAll = 0;
        allScoreCount = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreTipsDialog != null && scoreTipsDialog.isShowing())
                    scoreTipsDialog.dismiss();
                ToastUtil.INSTANCE.toastCenterError("提交失败，请重新提交");
                mRereadWordResultAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void notifydata() {
        // Like refresh, but it also empties the retry queue and saves the current lists, so the
        // next commit rebuilds the queue from scratch.
        hasScoreCount = 0;
        countIsScoreAll = 0;
        allScoreCount = 0;
        if (scoreAgainAnswerList != null)
            scoreAgainAnswerList.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreTipsDialog != null && scoreTipsDialog.isShowing())
                    scoreTipsDialog.dismiss();
                ToastUtil.INSTANCE.toastCenterError("提交失败，请重新提交");
                mRereadWordResultAdapter.notifyDataSetChanged();
            }
        });
        RereadWordResultActivity.this.saveDoWorkRecord(userAnswersList, mAnswerRecorderList);

    }

    /**
     * Takes the queue head and removes it while more than one item is left; the final item stays
     * and is flagged as the last. Example: [a, b] scores a with false, then [b] scores b with
     * true.
     */
    public void scoreRetry() {
        AnswerRecorder recorder = new AnswerRecorder();
        WordDetail2 wordDetail = new WordDetail2();
        boolean isSelect = false;
        for (int i = 0; i < scoreAgainAnswerList.size(); i++) {
            if (scoreAgainAnswerList.size() != 1) {
                recorder = scoreAgainAnswerList.get(i);
                scoreAgainAnswerList.remove(i);
                isSelect = false;
                break;
            } else {
                recorder = scoreAgainAnswerList.get(i);
                isSelect = true;

            }
        }

        // Finds the word detail by wId; with no match, an empty WordDetail2 is passed to the
        // controller.
        for (int j = 0; j < mWordDetailList.size(); j++) {
            if (recorder.getwId().equals(mWordDetailList.get(j).getwId())) {
                wordDetail = mWordDetailList.get(j);
                break;
            }
        }
        wordResultScoreController.startScore(recorder, wordDetail, isSelect, true);
    }


    /**
     * Re-scores a single word with a spinner; falg goes in the same argument slot that scoreRetry
     * uses for its last-item flag.
     */
    public void scoreAgain(AnswerRecorder recorder, boolean falg, boolean again) {
        showCricleProgress("正在打分。。。");
        WordDetail2 wordDetail = new WordDetail2();
        for (int j = 0; j < mWordDetailList.size(); j++) {
            if (recorder.getwId().equals(mWordDetailList.get(j).getwId())) {
                wordDetail = mWordDetailList.get(j);
                break;
            }
        }
        wordResultScoreController.startScore(recorder, wordDetail, falg, again);

    }

    /**
     * The submitting flag and the persisted submit state are set before the request; the spinner
     * is posted to the UI thread because a score callback can call this method.
     */
    public void submit() {
        isHasSubmited = true;
        saveSubmitState(true);
        runOnUiThread(() -> showCricleProgress("提交中..."));
        submitJson();
    }

    /**
     * Updates the counts on a dialog that is already showing, or shows it first and then sets the
     * counts.
     */
    public void showTips() {
        if (scoreTipsDialog.isShowing()) {
            scoreTipsDialog.setScoreCount(hasScoreCount, allScoreCount);
        } else {
            scoreTipsDialog.show();
            scoreTipsDialog.setScoreCount(hasScoreCount, allScoreCount);
        }
    }

    public void submitJson() {
        try {
            if (answer == null) {
                return;
            }
            answer.setStartTime(this.startTime);


            // The average is recomputed here, so re-scores made after initData are included.
            acuScore = getAvgScore();
            answer.setActualScore(acuScore);
            UserInfoBase userBase = getUserInfoBase();
            if (userBase != null) {
                answer.setUserName(userBase.getRealName());
                answer.setUserId(userBase.getUserId());
            }
            // The session uuid is read from shared storage; clearRecord nulls it after a success.
            String saveDowrkKey = RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, workId, readMode);
            String uuid_ = CWSys.getSharedString(saveDowrkKey, null);

            Log.d(TAG, "#######submit() 提交作业 uuid#########" + uuid_);

            // With no session, nothing is sent: the timer is reset, saved records are erased and
            // the screen closes.
            if (uuid_ == null) {
                CWSys.setSharedInt(getSaveTime(), 0);
                saveDoWorkRecord(null, null);
                finish();
                return;
            }
            answer.setSessionId(uuid_);
            // The explicit TypeToken tells Gson the generic type of the list, so each nested
            // RepeatAnswerInfo is serialized.
            Gson gson = new Gson();
            String userAnswerJosn = gson.toJson(userAnswersList, new TypeToken<List<WorkAnswers<RepeatAnswerInfo>>>() {
            }.getType());
            if (!TextUtils.isEmpty(userAnswerJosn)) {
                answer.setWorkAnswers(userAnswerJosn);
            }

            if (mWorkContents != null) {
                answer.setVersionId(mWorkContents.getVersionId());
                answer.setParentVersionId(mWorkContents.getParentVersionId());
            }

            // The answer's string form is parsed as JSON and the workAnswers string is swapped for
            // a real array, so the server receives nested JSON rather than an escaped string; if
            // parsing fails, the unmodified string is sent.
            String s = answer.toString();
            try {
                JSONObject answerJson = new JSONObject(s);

                if (answerJson.has("workAnswers")) {
                    JSONArray array = new JSONArray(answer.getWorkAnswers());
                    answerJson.remove("workAnswers");
                    answerJson.put("workAnswers", array);
                    s = answerJson.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String finalS = s;
            Log.e(TAG, "submitJson contentId: " + answer.getContentId());
            EpaperDao.getInstance().submitReadWork(s, 0, answer.getWorkId(), answer.getContentId(), new BaseExtCallBack(this, "" + getUserInfoBase().getUserId()) {

                @Override
                public void success(Object tag) {
                    Log.d(RereadWordResultActivity.this.TAG, "#######提交作业 success#########");
                    RereadWordResultActivity.this.hideCricleProgress();
                    commitSuccess();
                }

                // A failure with only a tag is logged to feedback with the payload, and the
                // submitting flag is cleared, so back leads to save-and-confirm.
                @Override
                public void failed(Object tag) {
                    RereadWordResultActivity.this.hideCricleProgress();
                    if (tag != null) {
                        Log.d(RereadWordResultActivity.this.TAG, "#######提交作业 failed#########" + tag.toString());
                        FeedbackUtil
                                .getInstance()
                                .addFeedbackLogWithJson(
                                        FeedbackUtil.FEEDBACK_TYPE_WORD_SPEECH,
                                        tag.toString(),
                                        finalS,
                                        "单词提交作业失败：" + getUrl());
                    }
                    isHasSubmited = false;
                }

                @Override
                public void failed(int errorCode, Object tag) {
                    try {
                        RereadWordResultActivity.this.hideCricleProgress();
                        setUpload(false);
                        super.failed(errorCode, tag);
                        // Error codes 105 and 52 are handled the same as a success; any other code
                        // is logged and clears the submitting flag.
                        if (errorCode == 105) {
                            commitSuccess();
                        } else {
                            if (tag != null) {
                                Log.d(RereadWordResultActivity.this.TAG, "#######提交作业 failederrorCode #########" + tag.toString());
                                FeedbackUtil
                                        .getInstance()
                                        .addFeedbackLogWithJson(
                                                FeedbackUtil.FEEDBACK_TYPE_WORD_SPEECH,
                                                tag.toString(),
                                                finalS,
                                                "单词提交作业失败：" + getUrl());
                            }
                            if (errorCode != 52) {
                                isHasSubmited = false;
                            } else {
                                commitSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }


            });
        } catch (Exception e) {
            e.getStackTrace();
        }


    }

    /**
     * The broadcast carries the uuid and start time; then the session key, saved lists, start
     * time, timer and submit state are all cleared, and isSubmited makes back close without
     * asking.
     */
    private void commitSuccess() {
        try {

            Intent intent_remove_complate_homeWork = new Intent();
            intent_remove_complate_homeWork.putExtra("INTENT_FLAG_UUID",
                    mUuid);
            intent_remove_complate_homeWork.putExtra(
                    "INTENT_FLAG_MP3_TYPE", 0);
            intent_remove_complate_homeWork.putExtra(
                    "INTENT_FLAG_WORK_START_TIME", startTime);
            intent_remove_complate_homeWork
                    .setAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
            sendBroadcast(intent_remove_complate_homeWork);
            clearRecord();
            saveDoWorkRecord(null, null);
            CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, workId), 0L);
            UnitSpeechControler.readCount = 0;
            CWSys.setSharedInt(getSaveTime(), 0);
            saveSubmitState(false);
            isSubmited = true;
            isHasSubmited = false;
            sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
            sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
        } catch (Exception e) {
            e.getStackTrace();
        }

        // The result screen is opened even if the clean-up above threw. It shows acuScore, the
        // average that was submitted.
        EJumpManager.jumpToRereadWordResultActivity3(
                R.string.go_back, RereadWordResultActivity.this, acuScore,
                mTitleText);
        finish();
    }


    /**
     * Rounds half up over all recorders, and -1 scores count in the sum: [-1, 90] gives 89 / 2 =
     * 44.5, which becomes 45. Null recorders are skipped in the sum but still counted in size. An
     * empty list gives 0.
     */
    public int getAvgScore() {
        int size = mAnswerRecorderList.size();
        int totalScore = 0;
        for (AnswerRecorder recorder : mAnswerRecorderList) {
            if (recorder != null) {
                totalScore += recorder.getScore();
            }
        }
        BigDecimal bigDecimal1 = new BigDecimal(totalScore);
        BigDecimal bigDecimal2 = new BigDecimal(size);
        int avgScore = 0;
        if (bigDecimal2.intValue() > 0) {
            avgScore = bigDecimal1.divide(bigDecimal2, 0, BigDecimal.ROUND_HALF_UP).intValue();
        }
        // Runs only when a positive total rounds to 0, so the average is below 0.5, and integer
        // division then also yields 0.
        if (totalScore > 0 && avgScore == 0) {
            return totalScore / size;
        }
        return avgScore;
    }


    /**
     * The key combines mode, uuid and user id, so each session and user has its own submit state.
     */
    protected String getSubmitStateKey() {
        return ESystem.getSaveRecordKeywithModeandUUid(mDownLoadInfo, mModule, position, workId, "SUBMIT_STATE", readMode, mUuid) + "_" + getUserInfoBase().getUserId();
    }

    /**
     * 保存作业记录
     */
    protected void saveDoWorkRecord(ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswersList, ArrayList<AnswerRecorder> recorderList) {
        // Answers and recorders go under two keys tied to this uuid; passing null overwrites both
        // with null.
        String key = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        SerializableManager.getInstance().serialize(key, userAnswersList);

        key = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        SerializableManager.getInstance().serialize(key, recorderList);
    }

    /**
     * The timer key depends on mode and user but not on uuid.
     */
    protected String getSaveTime() {
        return ESystem.getSaveRecordKeywithMode(
                mDownLoadInfo, mModule, position, workId, "SHARE_KEY_TIME", readMode) + "_" + getUserInfoBase().getUserId();
    }


    protected void saveSubmitState(boolean isSubmitState) {
        CWSys.setSharedBoolean(getSubmitStateKey(), isSubmitState);
    }

    @Override
    protected void onDestroy() {
        // Clears the static read counter even when the screen closes without a back action.
        UnitSpeechControler.readCount = 0;
        super.onDestroy();
    }


    private void showConfirmEndDialog() {
        // Skips the dialog once the activity is destroyed, since a dialog cannot attach to a dead
        // window.
        if (isDestroy)
            return;
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(com.obsavik.epaper.R.string.confirm_no_submit_work);
        dialog.setCancelable(true);
        dialog.setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(android.R.string.ok,
                        (dialogInstance, which) -> {
                            dialogInstance.dismiss();
                            RereadWordResultActivity.this.finish();
                        }).show();
    }

    /**
     * Nulls the stored session uuid, so any later submitJson takes the no-session path.
     */
    private void clearRecord() {
        String saveDowrkKey = RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, workId, readMode);

        CWSys.setSharedString(saveDowrkKey, null);
    }
}
