/*
 * Shows the result of a sentence-reading exercise and submits the collected sentence answers as
 * one homework. preCreate reads the intent extras and shared preferences to resolve the package,
 * chapter, module, version, start time and session uuid. init then either shows the failed state
 * or starts submitting. submit builds the request through toJson and sends it through EpaperDao;
 * commitSuccess then broadcasts completion, clears the stored start time and uuid, and sets
 * isSubmit. isSubmit decides what the complete button, the close button, the back key and
 * onDestroy do. After success the saved answer list is discarded and the state is marked
 * successful; otherwise the state is saved as failed so the exercise can be resumed.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.SentenceAnswer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SubmitResult;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.ArrayList;

public class SentenceResultActivityNew extends BaseActivity {
    /**
     * Index into the module's resource list; it is read from the intent only when DownLoadInfo's
     * type is not 1, otherwise it stays 0. It is also part of every preference and serialization
     * key built through RepeatKeyUtil and ListenSpeakUtil.
     */
    int position;
    com.obsavik.epaper.modules.epaper.bean.Module mModule;
    //用于检索的key
    DownLoadInfo mDownLoadInfo;
    /**
     * 上传句子的状态
     */
    public static Integer SENTENCE_STATE_SUE = 5;
    /**
     * Values that onSaveSatate stores under the repeat-status key: 5 after a successful submit, 3
     * when the answers were not submitted, and 1 as the intent default meaning neither.
     */
    public static Integer SENTENCE_STATE_FAIL = 3;
    public static Integer SENTENCE_STATE_DEF = 1;
    //是否上传失败
    private Integer isUploadFail;
    //上传的句子数据
    private ArrayList<SentenceAnswerBean> resultAnsers;

    private String workId;
    /**
     * 课程id
     */
    private String classId;
    /**
     * 包 id
     */
    private String packageId;
    /**
     * chapter
     */
    private String cId;
    /**
     * 互动对话所需参数
     */
    private int contentId;
    /**
     * Filled in preCreate from DownLoadInfo or from the module's resource entry, then copied into
     * the submitted SentenceAnswer by toJson.
     */
    private int moduleId;
    private String versionId;
    private String resourceName;
    private String parentVersionId;
    private String resourceType;
    private SentenceAnswer sentenceAnswer;
    private int workType;

    protected RequirementContent requirementContent;

    /**
     * Modes passed to updateStateImg; any other value falls through to the no-op default.
     */
    private final int RESULT_STATE_UPLOADING = 0;
    private final int RESULT_STATE_EVALUATE_SUCCESS = 2;

    private final int RESULT_STATE_UPLOAD_FAIL = -1;

    private TextView tv_all_fenshu, tv_complete;
    private String doWrokId;

    private WorkContents mWorkContents;
    private float workScore;

    /**
     * Set only in commitSuccess; until then, leaving the screen records SENTENCE_STATE_FAIL
     * instead of success.
     */
    private boolean isSubmit = false;
    /**
     * Read once in preCreate; clearRecord later wipes the stored value but not this field, so
     * broadcasts and save keys keep using the old session id.
     */
    private String mUuid;

    private long startTime;

    /**
     * Set by the upload-failure state; while true, submit returns at once, so a retry must first
     * go through updateStateImg(RESULT_STATE_UPLOADING), which clears it.
     */
    private boolean isUpdataFail = false;

    protected int typeMode;

    /**
     * Created in init; the upload-failure branch of updateStateImg posts checkData to it.
     */
    Handler handler;
    @Override
    protected void preCreate() {
        super.preCreate();
        TAG = "retryscore2";
        // Every id used later by toJson and the save keys comes from these extras, so preCreate
        // must run before any submit.
        Intent data = getIntent();
        this.isUploadFail = data.getIntExtra("INTENT_FLAG_UPLOAD_FAIL", SENTENCE_STATE_DEF);
        this.resultAnsers = (ArrayList<SentenceAnswerBean>) data.getSerializableExtra("INTENT_FLAG_SENTENCE_REUSLT");
        this.workId = data.getStringExtra("INTENT_FLAG_WORK_ID");
        this.mDownLoadInfo = (DownLoadInfo) data.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        this.mModule = (com.obsavik.epaper.modules.epaper.bean.Module) data.getSerializableExtra("INTENT_FLAG_OBJ");
        this.classId = data.getStringExtra("INTENT_FLAG_CLASS_ID");
        this.requirementContent = (RequirementContent) data.getSerializableExtra("INTENT_FLAG_REQU_CONTENT");

        if (mDownLoadInfo != null) {
            packageId = mDownLoadInfo.getBookId();
            cId = mDownLoadInfo.getChapterId();
            // Type 1 takes all ids from DownLoadInfo, and the module id is parsed from a string
            // (for example "12" gives 12); a non-numeric id throws NumberFormatException. Other
            // types read them from the module's resource at position, which must then be non-null
            // and within the list.
            if (mDownLoadInfo.getType() == 1) {
                moduleId = Integer.parseInt(mDownLoadInfo.getModuleId());
                versionId = mDownLoadInfo.getVersionId();
                resourceName = mDownLoadInfo.getResourceName();
                parentVersionId = "0";
                resourceType = mDownLoadInfo.getResourceType();
            } else {
                moduleId = mModule.getModuleInfo().getModuleId();
                position = data.getIntExtra("INTENT_FLAG_POSITION", 0);
                if (mModule.getResourceList() != null) {
                    ModuleContent tcontent = mModule.getResourceList().get(position);
                    if (tcontent != null) {
                        versionId = tcontent.getVersionId();
                        resourceName = tcontent.getResourceName();
                        parentVersionId = tcontent.getParentVersionId();
                        resourceType = tcontent.getResourceType();
                    }
                }
            }
        }
        // -1 when the caller passes no service id; it is sent unchanged as the work type.
        this.workType = data.getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        this.contentId = data.getIntExtra("INTENT_FLAG_CONTENTID", 0);

        mWorkContents = (WorkContents) getIntent().getSerializableExtra(
                "INTENT_FLAG_WORK_CONTENTS");
        // Fixed total of 100, sent as the homework's full score next to the averaged actual score.
        workScore = 100;

        typeMode = getIntent().getIntExtra("INTENT_FLAG_TYPE",
                1);

        // A stored value of 0 means no start time was saved for this exercise, so the one in
        // DownLoadInfo is used; that requires mDownLoadInfo to be non-null here.
        startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo,
                mModule, position, workId), 0);

        if (startTime == 0) {
            startTime = mDownLoadInfo.getStartTime();
        }
        mUuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo,
                mModule, position, workId, typeMode), null);
    }

    @Override
    protected int setView() {
        return R.layout.listen_speak_result_new;
    }

    @Override
    protected void initEvent() {
        // After a successful submit the button notifies listeners and closes the screen; before
        // that it acts as a retry that shows the progress state and submits again.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubmit) {
                    sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
                    sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
                    finish();
                } else {//上传界面中
                    updateStateImg(RESULT_STATE_UPLOADING);
                    submitJson();
                }
            }
        });
        setRightBtnListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                showDailog();
            }
        });
    }


    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green),0);
        // 关闭 is white: the title bar takes the status bar's green.
        setTitleBarColor(R.color.color_light_green);
        hideBackBar();
        setTitleText(resourceName);
        setRightBtnText("关闭", R.color.white);
        handler = new Handler();
        setValideSource(false);
        // When EConstants.IS_YOUKE is set, nothing is submitted and no state is shown.
        if (!EConstants.IS_YOUKE) {
            // A caller that passes INTENT_FLAG_UPLOAD_FAIL = 3 lands on the failure state without
            // uploading; any other value (default 1) starts the upload immediately.
            if (isUploadFail.equals(SentenceResultActivityNew.SENTENCE_STATE_FAIL)) {//上传失败界面
                updateStateImg(RESULT_STATE_UPLOAD_FAIL);
            } else {//上传界面
                updateStateImg(RESULT_STATE_UPLOADING);
                submitJson();
            }

        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void findViews() {
        tv_all_fenshu = (TextView) findViewById(R.id.tv_all_fenshu);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
    }

    @Override
    protected void onDestroy() {
        // checkData runs before the base class tears down, so closing the screen always persists
        // either the failed or the successful state.
        checkData();
        super.onDestroy();
    }

    /**
     * Nothing is saved when the answer list is empty. A non-empty list saves state 3 if
     * unsubmitted; if submitted, it clears the saved answers and saves state 5.
     */
    private void checkData() {
        if (!isSubmit) {
            if (resultAnsers.size() > 0) {
                onSaveSatate(SENTENCE_STATE_FAIL);
            }
        } else {
            if (resultAnsers.size() > 0) {
                onSaveSentenceRecord();
                onSaveSatate(SENTENCE_STATE_SUE);
            }
        }
    }

    private void updataIsUpload() {
        if (resultAnsers != null) {
            if (resultAnsers.size() > 0) {
                onSaveSentenceRecord();
                onSaveSatate(SENTENCE_STATE_SUE);
            }
        }
    }

    /**
     * The else branch only re-applies the success state, and only if toJson has already built
     * sentenceAnswer.
     */
    private void submitJson() {
        if (!this.isSubmit) {
            submit();
        } else if (sentenceAnswer != null) {
            updataIsUpload();
            updateStateImg(RESULT_STATE_EVALUATE_SUCCESS);
        }
    }

    /**
     * 以json方式提交作业
     */
    private void submit() {
        if (isUpdataFail) return;
        CWLog.d("aliyun", "提交" + System.currentTimeMillis() + "tag===json");
        // The uuid is re-read from preferences because clearRecord removes it after success. A
        // null uuid is handled as already submitted: success is saved and the screen closes
        // without a network call.
        String uuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo,
                mModule, position, workId, typeMode), null);

        Log.d(TAG, "#######submit() 提交作业 uuid#########" + uuid);
        if (uuid == null) {
            onSaveSentenceRecord();
            onSaveSatate(SENTENCE_STATE_SUE);
            finish();
            return;
        }
        // toJson has to run first because it assigns sentenceAnswer, whose work id and content id
        // are read in the call arguments below.
        String json = toJson(uuid);
        EpaperDao.getInstance().submitReadWork(json, 0,
                sentenceAnswer.getWorkId(), sentenceAnswer.getContentId(),
                new BaseExtCallBack(this, EApplication.getInstance()
                        .getUserInfoBase().getUserId() + "") {

                    @Override
                    public void success(Object result) {
                        CWLog.d("aliyun sran", "提交json成功" + System.currentTimeMillis() + "tag===json");
                        // doWrokId is only logged in commitSuccess and is not used otherwise.
                        SubmitResult submitResult = (SubmitResult) result;
                        if (submitResult != null) {
                            doWrokId = submitResult.getDoWorkId();
                        }
                        commitSuccess();
                    }

                    @Override
                    public void failed(Object result) {
                        CWLog.d("aliyun", "提交json失败" + System.currentTimeMillis() + "tag===json");
                        updateStateImg(RESULT_STATE_UPLOAD_FAIL);
                    }

                    @Override
                    public void failed(int errorCode, Object result) {
                        CWLog.d("aliyun", "提交json失败" + System.currentTimeMillis() + "tag===json");
                        updateStateImg(RESULT_STATE_UPLOAD_FAIL);
                        super.failed(errorCode, result);
                        try {
                            if (errorCode == 105) {
                                commitSuccess();
                            } else if (errorCode == 52) {
                                commitSuccess();
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                        if (errorCode == 52) {
                            commitSuccess();
                        }
                    }
                });
    }

    /**
     * Broadcasts the completed homework with the uuid and start time, resets the stored start time
     * to 0 and marks the screen as submitted. It then clears the uuid key, tells homework and
     * self-study listeners to refresh, and persists the success state.
     */
    private void commitSuccess() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_UUID", mUuid);
        intent.putExtra("INTENT_FLAG_MP3_TYPE",
                1);
        intent.putExtra("INTENT_FLAG_WORK_START_TIME", startTime);
        intent.setAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
        sendBroadcast(intent);

        CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule,
                position, workId), 0);
        isSubmit = true;
        clearRecord();
        Log.d(TAG, "#######submit() 提交作业 success doWrokId#########" + doWrokId);

        sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
        sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
        updataIsUpload();
        updateStateImg(RESULT_STATE_EVALUATE_SUCCESS);

    }

    /**
     * Each sentence becomes one WorkAnswers holding a single Answers, with the constant 4 passed
     * alongside the score. The actual score is the mean of the sentence scores: 80, 90 and 95 sum
     * to 265, giving 88.33, which rounds to 88. An empty list gives 0/0 = NaN, which Math.round
     * turns into 0.
     */
    private String toJson(String uuid) {
        ArrayList<SentenceAnswer.WorkAnswers> workAnswersList = new ArrayList<>();
        int workTime = 0;
        float fenshu = 0;
        for (int i = 0; i < resultAnsers.size(); i++) {
            SentenceAnswerBean sAnswer = resultAnsers.get(i);
            fenshu += (float) sAnswer.getSentence().getScore();
            SentenceAnswer.Answers answers = new SentenceAnswer.Answers(
                    sAnswer.getSentence().getText(),
                    sAnswer.getUrlLiYun(),
                    sAnswer.getReadTimes(),
                    sAnswer.getAudioDuration(),
                    sAnswer.getLines(),
                    sAnswer.getYzsAudioUrl());
            ArrayList<SentenceAnswer.Answers> tArray = new ArrayList<SentenceAnswer.Answers>();
            tArray.add(answers);
            SentenceAnswer.WorkAnswers wAnswer = new SentenceAnswer.WorkAnswers(
                    sAnswer.getSentence().getTextId(),
                    sAnswer.getSentence().getScore(),
                    4,
                    tArray);
            workAnswersList.add(wAnswer);
            // Only the last answer's count time is kept and later divided by 1000 with integer
            // truncation, so 65400 becomes a work length of 65.
            if (i == resultAnsers.size() - 1) {
                workTime = (int) sAnswer.getCountTime();
            }
        }

        fenshu = fenshu / resultAnsers.size();
        sentenceAnswer = new SentenceAnswer();
        UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
        if (userInfo != null) {
            sentenceAnswer.setUserName(userInfo.getRealName());
        }
        sentenceAnswer.setWorkId(workId);
        sentenceAnswer.setSessionId(uuid);
        sentenceAnswer.setPackageId(packageId);
        sentenceAnswer.setcId(cId);
        sentenceAnswer.setClassId(classId);
        sentenceAnswer.setModuleId(moduleId);
        sentenceAnswer.setResourceName(resourceName);
        // When work contents were passed in, their version ids replace the ones resolved in
        // preCreate.
        if (mWorkContents != null) {
            sentenceAnswer.setParentVersionId(mWorkContents.getParentVersionId());
            sentenceAnswer.setVersionId(mWorkContents.getVersionId());
        } else {
            sentenceAnswer.setParentVersionId(parentVersionId);
            sentenceAnswer.setVersionId(versionId);
        }
        sentenceAnswer.setResourceType(resourceType);
        sentenceAnswer.setWorkLong(workTime / 1000);

        sentenceAnswer.setDoWorkPackageUrl("");
        sentenceAnswer.setActualScore(Math.round(fenshu));
        sentenceAnswer.setBrandId(EApplication.BRAND_ID);
        sentenceAnswer.setWorkType(workType);
        sentenceAnswer.setContentId(contentId);
        // 作业总分值
        sentenceAnswer.setWorkScore(workScore);

        sentenceAnswer.setWorkAnswers(workAnswersList);

        sentenceAnswer.setStartTime(startTime);
        // The score label shows the same rounded score that is submitted, and it updates before
        // the request is even sent.
        if (tv_all_fenshu != null) {
            tv_all_fenshu.setText(String.valueOf(Math.round(sentenceAnswer.getActualScore())));
        }
        // The request body is whatever SentenceAnswer.toString returns.
        return sentenceAnswer.toString();
    }

    private void updateStateImg(final int mode) {
        try {
            switch (mode) {
                // Failure marks isUpdataFail and posts checkData; because isSubmit is still false
                // at that point, state 3 is saved for a later resume.
                case RESULT_STATE_UPLOAD_FAIL: //上传失败
                    isUpdataFail = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkData();
                        }
                    });
                    break;
                case RESULT_STATE_UPLOADING: //上传中
                    isUpdataFail = false;
                    // Posted to the UI thread because this mode is also entered from the submit
                    // path and button callbacks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCricleProgress("提交中...");
                        }
                    });
                    break;
                case RESULT_STATE_EVALUATE_SUCCESS:
                    // Success hides the progress indicator and sends the same completion broadcast
                    // as commitSuccess, then re-enables submit by clearing isUpdataFail.
                    hideCricleProgress();
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_UUID", mUuid);
                    intent.putExtra("INTENT_FLAG_MP3_TYPE",
                            1);
                    intent.putExtra("INTENT_FLAG_WORK_START_TIME",
                            startTime);
                    intent.setAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
                    sendBroadcast(intent);
                    isUpdataFail = false;
                    break;
                default:
                    break;
            }
        } catch (OutOfMemoryError e) {

        }
    }


    /**
     * 保存断点续传状态
     *
     * @param mode
     */
    private void onSaveSatate(int mode) {
        // State is saved only for a real user id: null, empty and ",0" skip the write.
        String userId = SerializableManager.getInstance().getUserId(true);
        if (userId != null && !userId.equals("") && !userId.equals(",0")) {
            String key = RepeatKeyUtil.getSaveSentenceRepeatStatueKey(mDownLoadInfo, mModule,
                    position, workId, mUuid);
            SerializableManager.getInstance().serialize(key, mode);
        }
    }

    /**
     * 保存断点续传中的句子状态
     */
    private void onSaveSentenceRecord() {
        // Writing null under the answer-list key discards the answers saved for resuming, so a
        // later session does not restore them.
        String key = RepeatKeyUtil.getSaveRepeatAnswerListKey(mDownLoadInfo, mModule, position,
                workId, mUuid);
        SerializableManager.getInstance().serialize(key, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is fully consumed here so that leaving always goes through the same confirmation as
        // the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDailog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Before submission the user is asked to confirm. The platform "cancel" label sits on the
     * positive button and does nothing, while "ok" finishes the screen, which leads onDestroy to
     * save the failed state.
     */
    protected void showDailog() {
        if (isSubmit) {
            sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
            sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
            finish();
        } else {
            CWDialog dialog = new CWDialog(SentenceResultActivityNew.this);
            dialog.setMessage("作业正在提交中，是否确定退出?");
            dialog.setPositiveButton(android.R.string.cancel, null);
            dialog.setNegativeButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        }
    }

    private void clearRecord() {
        // Nulling the uuid key makes any later submit for this exercise take the no-uuid path in
        // submit.
        String key = RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position,
                workId, typeMode);
        CWSys.setSharedString(key, null);
    }
}
