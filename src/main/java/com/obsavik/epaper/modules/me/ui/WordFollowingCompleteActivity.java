/*
 * Completion screen for a word read-along task: it shows the total score and title passed in the
 * Intent, and closing it by either button only finishes. It also holds a submission path: submit
 * marks the work as submitting, and submitJson builds the Answer from the average score, user,
 * session uuid and serialized answers, then posts it through EpaperDao. On success, or on the two
 * caldario codes handled as success, commitSuccess clears the stored session, records and timers
 * and broadcasts status changes. Every stored value uses keys built from mDownLoadInfo, mModule,
 * position, workId, readMode and mUuid, and goBack picks between keeping and clearing those
 * records from the two submit flags.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.util.UnitSpeechControler;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.widget.CWDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordFollowingCompleteActivity extends BaseActivity {

    private TextView tv_all_fenshu;
    private TextView tv_complete;

    /**
     * isSubmited becomes true only in commitSuccess; isHasSubmited is true while a submission is
     * pending and goes back to false on failure or after a commit.
     */
    private boolean isSubmited = false;
    private boolean isHasSubmited = false;
    protected Answer answer;
    private float totalScore;
    private long startTime;
    protected int readMode;
    private String workId;
    //课本uuid
    private String mUuid;
    //标题
    private String mTitleText;
    private WorkContents mWorkContents;

    /**
     * Each recorder's score feeds getAvgScore; userAnswersList is serialized into the Answer's
     * workAnswers and saved by goBack.
     */
    private ArrayList<AnswerRecorder> mAnswerRecorderList;
    private ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswersList;
    private Module mModule;
    private int position;
    private DownLoadInfo mDownLoadInfo;

    @Override
    protected int setView() {
        return R.layout.activity_word_following_complete;
    }


    @Override
    protected void findViews() {
        tv_all_fenshu = findViewById(R.id.tv_all_fenshu);
        tv_complete = findViewById(R.id.tv_complete);
    }

    @Override
    protected void initEvent() {
        // The completion button and the right title button both only finish; neither one submits.
        tv_complete.setOnClickListener(view -> {
            finish();
        });
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(WordFollowingCompleteActivity.this, R.color.color_light_green), 0);
        // 关闭 is white: the title bar takes the status bar's green.
        setTitleBarColor(R.color.color_light_green);
        hideBackBar();
        setTitleText("单词");
        setRightBtnText("关闭", R.color.white);
    }

    @Override
    protected void preCreate() {
        super.preCreate();
    }

    @Override
    protected void loadData() {
        this.initData();
    }

    public void submit() {
        // The flag and the persisted submit state are set before the network call, so a stored
        // true under getSubmitStateKey marks a submission that was started but not committed.
        isHasSubmited = true;
        saveSubmitState(true);
        // The progress dialog is posted to the UI thread, so submit may be called from a worker
        // thread.
        runOnUiThread(() -> showCricleProgress("提交中..."));
        submitJson();
    }

    public void submitJson() {
        try {
            // With no Answer there is nothing to send; the progress shown by submit is hidden so
            // it does not stay on screen.
            if (answer == null) {
                hideCricleProgress();
                return;
            }
            answer.setStartTime(startTime);
            answer.setActualScore(getAvgScore());
            UserInfoBase userInfo = getUserInfoBase();
            if (userInfo != null) {
                answer.setUserName(userInfo.getRealName());
                answer.setUserId(userInfo.getUserId());
            }
            // The session uuid is stored in shared preferences under a key made from the work's
            // location and readMode; clearRecord writes null to the same key after a commit.
            String uuid = CWSys.getSharedString(RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, workId, readMode), null);


            Log.d(TAG, "#######submit() 提交作业 uuid#########" + uuid);
            // Without a stored session the work counts as having nothing to submit: the saved time
            // is reset to 0, the serialized records are cleared and the screen closes with no
            // network call.
            if (uuid == null) {
                hideCricleProgress();
                CWSys.setSharedInt(getSaveTime(), 0);
                saveDoWorkRecord(null, null);
                finish();
                return;
            }

            answer.setSessionId(uuid);
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson writes the RepeatAnswerInfo fields of
            // each WorkAnswers item.
            String answer2String = gson.toJson(userAnswersList, new TypeToken<List<WorkAnswers<RepeatAnswerInfo>>>(){}.getType());
            if (!TextUtils.isEmpty(answer2String)) {
                answer.setWorkAnswers(answer2String);
            }
            if (mWorkContents != null) {
                answer.setVersionId(mWorkContents.getVersionId());
                answer.setParentVersionId(mWorkContents.getParentVersionId());
            }
            // workAnswers is held as a String, so the JSON would carry it as quoted text; parsing
            // it into a JSONArray turns "workAnswers":"[{...}]" into "workAnswers":[{...}].
            String answerStr = answer.toString();
            try {
                JSONObject obj = new JSONObject(answerStr);
                if (obj.has("workAnswers")) {
                    JSONArray jarray = new JSONArray(answer.getWorkAnswers());
                    obj.remove("workAnswers");
                    obj.put("workAnswers", jarray);
                    answerStr = obj.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            EpaperDao.getInstance().submitReadWork(answerStr, 0, answer.getWorkId(),
                    answer.getContentId(), new BaseExtCallBack(this, getUserInfoBase().getUserId() + "") {

                        @Override
                        public void success(Object obj) {
                            Log.d(WordFollowingCompleteActivity.this.TAG, "#######提交作业 success#########" + obj);
                            hideCricleProgress();
                            commitSuccess();
                            finish();
                        }

                        @Override
                        public void failed(Object serverRetcode) {
                            try {
                                // Clearing the pending flag lets the user submit again after this
                                // failure.
                                isHasSubmited = false;
                                hideCricleProgress();
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                        @Override
                        public void failed(int caldarioRetcode, Object serverRetcode) {
                            try {
                                hideCricleProgress();
                                // The base handler runs first; codes 105 and 52 then go through
                                // commitSuccess without finishing, and any other code clears the
                                // pending flag.
                                setUpload(false);
                                super.failed(caldarioRetcode, serverRetcode);
                                switch (caldarioRetcode) {
                                    case 105:
                                        commitSuccess();
                                        break;

                                    case 52:
                                        commitSuccess();
                                        break;
                                    default:
                                        isHasSubmited = false;
                                        break;
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            // Any exception while building the request still hides the progress dialog.
            hideCricleProgress();
            e.getStackTrace();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives 0.0; the float is shown as it is, so 87.5 displays as "87.5".
        totalScore = intent.getFloatExtra("totalScore", 0f);
        tv_all_fenshu.setText(String.valueOf(totalScore));
        mTitleText = intent.getStringExtra("mTitleText");
        setTitleText(mTitleText);
    }

    /**
     * Averages the recorder scores with HALF_UP rounding to a whole number: scores 80, 91 and 85
     * sum to 256, and 256/3 = 85.33 gives 85. Null entries add nothing to the sum but still count
     * in the divisor, and a null or empty list returns 0.
     */
    public int getAvgScore() {
        if (mAnswerRecorderList == null) {
            return 0;
        }
        int alreadyReadCount = mAnswerRecorderList.size();
        int scoreTotal = 0;
        for (AnswerRecorder answerRecorder : mAnswerRecorderList) {
            if (answerRecorder != null) {
                scoreTotal += answerRecorder.getScore();
            }
        }

        int avgScore = 0;
        BigDecimal scoreBigDecimal = new BigDecimal(scoreTotal);
        BigDecimal leadLineBigDecimal = new BigDecimal(alreadyReadCount);
        // The count check keeps divide from running with a zero divisor on an empty list.
        if (leadLineBigDecimal.intValue() > 0) {
            avgScore = scoreBigDecimal.divide(leadLineBigDecimal, 0, RoundingMode.HALF_UP).intValue();
        }

        return scoreTotal > 0 && avgScore == 0 ? scoreTotal / alreadyReadCount : avgScore;
    }

    protected void saveSubmitState(boolean isSubmiting) {
        CWSys.setSharedBoolean(getSubmitStateKey(), isSubmiting);
    }

    protected String getSubmitStateKey() {
        // The user id suffix gives each account its own submit state for the same work, mode and
        // uuid.
        return ESystem.getSaveRecordKeywithModeandUUid(mDownLoadInfo, mModule, position, workId, "SUBMIT_STATE", readMode, mUuid) + "_" + getUserInfoBase().getUserId();
    }

    protected String getSaveTime() {
        // Unlike the submit-state key, this time key has no mUuid, so one saved time is shared by
        // every uuid of the same work and mode.
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, workId, "SHARE_KEY_TIME", readMode) + "_" + getUserInfoBase().getUserId();
    }

    /**
     * Passing nulls stores nulls under both keys, which is how callers clear the saved answers and
     * recordings; both keys include mUuid.
     */
    protected void saveDoWorkRecord(ArrayList<WorkAnswers<RepeatAnswerInfo>> workAnswerList, ArrayList<AnswerRecorder> recordList) {

        String lastKey = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, workId,mUuid);
        SerializableManager.getInstance().serialize(lastKey, workAnswerList);

        String recordKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, workId,mUuid);
        SerializableManager.getInstance().serialize(recordKey, recordList);
    }

    /**
     * 提交成功操作
     */
    private void commitSuccess() {
        // Order matters: the completion broadcast carries mUuid and startTime, then the session
        // uuid, serialized records, answer start time, static read count, saved time and submit
        // state are reset, and only then are the status-change broadcasts sent. Exceptions are
        // swallowed so a failure here never reaches the network callback.
        try {
            Intent intent2 = new Intent();
            intent2.putExtra("INTENT_FLAG_UUID", mUuid);
            intent2.putExtra("INTENT_FLAG_MP3_TYPE", 0);
            intent2.putExtra("INTENT_FLAG_WORK_START_TIME", startTime);
            intent2.setAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
            sendBroadcast(intent2);
            clearRecord();
            saveDoWorkRecord(null, null);
            CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, workId), 0L);
            // readCount is a static counter, so resetting it here affects every user of
            // UnitSpeechControler in the process.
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
    }

    private void clearRecord() {
        CWSys.setSharedString(RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, workId, readMode), null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void goBack() {
        // A submission still pending keeps the current answers on disk and asks before leaving.
        if (isHasSubmited) {
            saveDoWorkRecord(userAnswersList, mAnswerRecorderList);
            showConfirmEndDialog();
        } else {
            // After a successful commit the records and the answer files under mUuid are removed
            // and the screen closes at once.
            if (isSubmited) {
                saveDoWorkRecord(null, null);
                FileUtils.delete(ESystem.getAnswersUuidPath(mUuid));
                CWSys.setSharedInt(getSaveTime(), 0);
                sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
                sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
                this.finish();
            } else {
                // The dialog is only shown, not awaited, so the answers are saved right away
                // whichever button the user later presses.
                showDailog();
                saveDoWorkRecord(userAnswersList, mAnswerRecorderList);
            }
        }
    }

    private void showConfirmEndDialog() {
        // A destroyed activity cannot show a dialog, so the method returns early.
        if (isDestroy) {
            return;
        }
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(R.string.confirm_no_submit_work);
        dialog.setCancelable(true);
        // The positive button is labelled cancel and only closes the dialog; the negative button,
        // labelled OK, is the one that finishes the screen.
        dialog.setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(android.R.string.ok, (DialogInterface dialog1, int which) -> {
                    dialog1.dismiss();
                    this.finish();
                })
                .show();
    }

    private void showDailog() {
        CWDialog dailog = new CWDialog(this);
        dailog.setMessage(R.string.confirm_back_work);
        dailog.setPositiveButton(android.R.string.cancel, null);
        dailog.setNegativeButton(R.string.ok, (DialogInterface dialog, int which) -> {
            dialog.dismiss();
            finish();
        });
        dailog.show();
    }
}
