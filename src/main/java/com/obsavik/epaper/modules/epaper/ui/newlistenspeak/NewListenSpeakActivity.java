/*
 * Runs a listen-and-speak exam screen. It resumes or starts a session from shared preferences and
 * serialized answer files, then loads the exam JSON. The exam can be cut down to chosen items or
 * to previously wrong questions before the screen steps through big, small and child questions.
 * Progress is driven by the `status` field and three entry points: playListener.stop reacts to the
 * end of each sound, onTimeOver to the end of each countdown, and mRecorderHandler to recorder and
 * delayed-replay messages. Each spoken answer becomes an LswAnswer handed to
 * startMakeScoreRequestAndSaveAnswer, while long or video questions run in other activities that
 * report back through onActivityResult. isStopFlag and isStopHandler are shared guards that each
 * drop one pending callback after a stop, switch or teardown.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.audio.recorder.Mp3Recorder;
import com.caldario.libs.audio.recorder.OnRecorderListener;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.DateFormat;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.LsRedoAnswersEvent;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.ModuleSet;
import com.obsavik.epaper.modules.epaper.bean.QuestionRule;
import com.obsavik.epaper.modules.epaper.bean.QuestionScore;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.ui.SelectQuestionDialog;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.viedoexplantion.util.ViedoJumpManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.PermissionManager;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.utils.BaseRequestUtil;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * Fields used here but not declared, such as mBigQuesIndex, mSmallQuesIndex, mChildQuesIndex,
 * status, mResourceList and the views, are inherited from NewBaseListenSpeakActivity. The base
 * class and this class both read and write them, so an index changed here is seen by methods like
 * startLoadBigQuestion and autoSwitchNextQuestion.
 */
public class NewListenSpeakActivity extends NewBaseListenSpeakActivity {

    /**
     * Used as the log tag and also as the request tag passed to BaseRequestUtil.cancelAll in
     * onDestroy, so requests filed under this tag are cancelled when the screen is destroyed.
     */
    public static final String TAG = "===newlistenspeak";

    public static final String UPLOAD_TAG = "uploadTag";

    /**
     * The result for this code is handled in onActivityResult: a returned INTENT_FLAG_ID moves to
     * that big question when it differs from the current one, and a null intent submits the
     * answers.
     */
    private static final int REQ_CODE_TO_SELECT_QUESTION = 1;
    /**
     * Gap in milliseconds before a small or child stem is replayed. For example, with playCount 2
     * the first play ends, playCount drops to 1 and the second play is posted 3000 ms later.
     */
    private static final long PLAY_WAIT_TIME = 3000;
    /**
     * Message code that hides the "continue answering" tip. It shares one switch in
     * mRecorderHandler with the Mp3Recorder codes and HandlerWhat.PLAY_SOUND, so its value must
     * stay distinct from them.
     */
    protected final int MSG_DISMISS_NET_TIPS = 107;

    /**
     * Path of the current answer recording, in the form answers-media-dir-for-uuid + separator +
     * current millis + ".mp3". It is set by startRecorder or just before the video-and-record
     * screen opens, and getCurrentLswAnswer stores it as the answer content.
     */
    private String mRecorderPath;
    /**
     * Loudest whole-number level seen during the current recording. MSG_REC_STARTED resets it to
     * 0, each MSG_DB raises it, and MSG_REC_STOPPED compares it with 55 to warn about a quiet
     * recording.
     */
    private int mRecordSoundDb;
    /**
     * Set by restartBigQuestion so the next onBigStemPlayOver skips the infoRetail 3 video jump
     * and loads the small question directly. onBigStemPlayOver then clears it, so the skip happens
     * once per switch.
     */
    private boolean isBigQuesSwitch = false;
    /**
     * Cancelled in onDestroy.
     */
    private Timer timer = new Timer();

    @Override
    public void init() {
        super.init();
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        AudioPlayer.getInstance().setOnPlayListener(playListener);
    }

    private String[] PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Asks PermissionManager to run its dialog flow for RECORD_AUDIO. The dialog uses the app name
     * as its title, the launcher icon and OK/CANCEL buttons.
     */
    private void initPermission() {
        PermissionManager.getInstance(getApplicationContext())
                .executeDialog(
                        this,
                        Manifest.permission.RECORD_AUDIO,
                        PermissionManager.getInstance(getApplicationContext())
                                .new Builder(this).setMessage("应用需要获取您的录音权限，是否授权？")
                                .setTitle(getString(R.string.app_name))
                                .setIcon(R.mipmap.ic_launcher).setOk("OK")
                                .setCancel("CANCEL"));
    }

    /**
     * Decides between resuming and starting fresh. The saved uuid and start date are keyed by
     * download info, module, position, work id and doWorkType. After a guest login, or when no
     * uuid is saved, it restarts from the first big question and writes the current uuid and
     * startDate back under those keys. Otherwise it adopts the saved values and restores progress
     * through getUploadStateRecordList.
     */
    @Override
    protected void loadData() {
        try {
            String uuid = CWSys.getSharedString(
                    ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId,
                            doWorkType), null);
            // When no start date is saved, the current time is the default, so elapsed work time
            // starts near zero.
            long startDate = CWSys.getSharedLong(
                    ListenSpeakUtil.getStartDateSaveKey(mDownLoadInfo, mModule, position,
                            intentWorkId, doWorkType), System.currentTimeMillis());

            // Whether the big-question stem audio plays is a per-user preference read with a
            // default of true. onActivityResult reads it again when the user returns from the
            // settings screen.
            isReadBigQuestionStem = CWSys.getSharedBoolean(
                    "SHARE_KEY_IS_PLAY_STEM_AUDIO" + getUserInfoBase().getUserId(), true);
            //用来记录是否已经登录---记录游客登录状态
            if (EConstants.IS_YOUKE && EConstants.LISTENSPEAK_IS_YOUKE_LOGIN) {
                restartLoadData();
                // The guest-login flag is cleared in both branches, so only the first load after a
                // guest login forces a restart.
                EConstants.LISTENSPEAK_IS_YOUKE_LOGIN = false;
                CWSys.setSharedString(
                        ListenSpeakUtil
                                .getUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId,
                                        doWorkType), this.uuid);
                CWSys.setSharedLong(
                        ListenSpeakUtil
                                .getStartDateSaveKey(mDownLoadInfo, mModule, position, intentWorkId,
                                        doWorkType), this.startDate);
            } else {
                EConstants.LISTENSPEAK_IS_YOUKE_LOGIN = false;
                if (TextUtils.isEmpty(uuid) || uuid == null) {
                    restartLoadData();
                    CWSys.setSharedString(
                            ListenSpeakUtil
                                    .getUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId,
                                            doWorkType), this.uuid);
                    CWSys.setSharedLong(
                            ListenSpeakUtil
                                    .getStartDateSaveKey(mDownLoadInfo, mModule, position, intentWorkId,
                                            doWorkType), this.startDate);
                } else {
                    this.uuid = uuid;
                    this.startDate = startDate;
                    getUploadStateRecordList();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Clears isStopHandler so handler messages are processed again after toSubmitAnswer set it. If
     * a recorder start or record error set isRecordFail, for example while the user went to the
     * permission settings, the current big question restarts from its beginning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStopHandler = false;
        if (isRecordFail) {
            isRecordFail = false;
            restartBigQuestion(mBigQuesIndex);
        }
        question_layout.enableBlankInput();
    }

    /**
     * Restores progress from the answer list serialized under the current uuid. On success it
     * rebuilds the work time and question indexes from shared preferences and either resumes,
     * jumps to the result page or ends answering. On failure it discards the answer folder and
     * starts over.
     */
    protected void getUploadStateRecordList() {
        SerializableManager.getInstance().deSerialize(
                ListenSpeakUtil
                        .getSaveLsAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId,
                                uuid), new BaseCallBack() {
                    @Override
                    public void success(Object arg0) {
                        mLswAnswerList = (ArrayList<LswAnswer>) arg0;
                        // Elapsed seconds since startDate. The saved time wins when it is larger
                        // or when the result is negative. For example, an elapsed 90 s against a
                        // saved 120 s gives 120.
                        workTime = (int)(System.currentTimeMillis() - startDate) / 1000;
                        int recordTime = CWSys.getSharedInt(ListenSpeakUtil.getSaveTime(mDownLoadInfo, mModule,
                                position, intentWorkId, uuid), 0);
                        if (workTime < recordTime || workTime < 0) {
                            workTime = recordTime;
                        }

                        int BigQuesionIndex = CWSys.getSharedInt(
                                ListenSpeakUtil.getSaveQuesNoKey(mDownLoadInfo, mModule, position,
                                        intentWorkId, uuid), 0);
                        int questionTotalIndex = CWSys.getSharedInt(
                                ListenSpeakUtil.getSaveTotalIndexKey(mDownLoadInfo, mModule, position,
                                        intentWorkId, uuid), 0);
                        CWSys.getSharedInt(
                                ListenSpeakUtil.getSaveSmallQuesKey(mDownLoadInfo, mModule, position,
                                        intentWorkId, uuid), 0);
                        CWSys.getSharedInt(
                                ListenSpeakUtil.getSaveStatusQuesKey(mDownLoadInfo, mModule, position,
                                        intentWorkId, uuid), 0);

                        boolean isDone = false;
                        int bigQuesTotalCount =
                                CWSys.getSharedInt(ListenSpeakUtil
                                        .getSaveQuesCountKey(mDownLoadInfo, mModule, position,
                                                intentWorkId, uuid), 0);

                        // A saved big-question index at or past the saved big-question count means
                        // the exam was finished. For example, count 5 and index 5 gives done. If
                        // neither key was saved both read 0, and 0 >= 0 also counts as done.
                        if (bigQuesTotalCount >= 0 && BigQuesionIndex >= bigQuesTotalCount) {
                            isDone = true;
                        }

                        //判断单词, 订正状态下答过题并返回, 如果没做完又没记录上一页, 应该显示上一页.
                        if (!isDone) {
                            // In own-practice and homework modes, a recorded visit to the redo
                            // page also counts as done even when the index check failed.
                            if (lsMode == ListenSpeakUtil.LsMode.OWN_PRACTISE || lsMode == ListenSpeakUtil.LsMode.HOME_WORK_MODE) {
                                isDone = CWSys.getSharedBoolean(ListenSpeakUtil.getBeenToRedoPageRecord(
                                        mDownLoadInfo, mModule, position, intentWorkId, uuid), false);
                            }
                        }

                        //新订正流程开始答题
                        if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                            mBigQuesIndex = mRetryIndex;
                            getExamData(false);
                        } else {
                            //题目已完成时进入结果页或结束答题,未完成则继续上次的进度
                            if (isDone) {
                                // A finished session goes back to the result page, using request
                                // code 23, when the result page had already been reached.
                                // Otherwise userAnswerOver handles the end of answering.
                                boolean isLswResultToBack = CWSys.getSharedBoolean(
                                        ListenSpeakUtil.getBeenToLswResultRecord(
                                                mDownLoadInfo, mModule, position, intentWorkId, uuid),
                                        false);
                                if (isLswResultToBack) {
                                    EpaperJumpManager.jumpToListenSpeakResult(
                                            R.string.listen_speak, mActivity, isCorrect, mDownLoadInfo,
                                            mModule, checkedResource, position, intentWorkId, mClassId,
                                            workTime, mServiceId, mLswAnswerList, mExamData,
                                            23, mWorkContents, lsMode, doWorkType, effectivDate);
                                    finish();
                                } else {
                                    userAnswerOver();
                                }
                            } else {
                                // Makes loadUi show the "continue answering" tip once for this
                                // resumed session.
                                isShowTips = true;
                                Log.e(TAG, "success: "+isShowTips);
                                mBigQuesIndex = BigQuesionIndex;
                                // The saved running question number is only used when resuming
                                // past the first big question. At index 0 it restarts from 0.
                                if (BigQuesionIndex == 0) {
                                    mQuesTotalIndex = 0;
                                } else {
                                    mQuesTotalIndex = questionTotalIndex;
                                }

                                //订正时从头开始重新做题,不按照之前的记录
                                if (isCorrect) {
                                    mBigQuesIndex = 0;
                                    mQuesTotalIndex = 0;
                                }
                                getExamData(false);
                            }
                        }
                    }

                    // The coded failure is routed to the single-argument failed, so both failure
                    // paths behave the same.
                    @Override
                    public void failed(int what, Object arg1) {
                        failed(null);
                    }

                    @Override
                    public void failed(Object arg0) {
                        workTime = (int)(System.currentTimeMillis() - startDate) / 1000;
                        int recordTime = CWSys.getSharedInt(ListenSpeakUtil.getSaveTime(mDownLoadInfo, mModule,
                                position, intentWorkId, uuid), 0);
                        if (workTime < recordTime || workTime < 0) {
                            workTime = recordTime;
                        }
                        boolean isDone = false;
                        if (lsMode == ListenSpeakUtil.LsMode.OWN_PRACTISE) {
                            isDone = CWSys.getSharedBoolean(ListenSpeakUtil.getBeenToRedoPageRecord(
                                    mDownLoadInfo, mModule, position, intentWorkId, uuid), false);
                        }

                        if (isDone) {
                            boolean isLswResultToBack =
                                    CWSys.getSharedBoolean(
                                            ListenSpeakUtil.getBeenToLswResultRecord(mDownLoadInfo, mModule,
                                                    position, intentWorkId, uuid), false);
                            if (isLswResultToBack) {
                                EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak,
                                        mActivity, isCorrect, mDownLoadInfo, mModule, checkedResource,
                                        position, intentWorkId, mClassId, workTime, mServiceId,
                                        mLswAnswerList, mExamData, 23, mWorkContents, lsMode, doWorkType, effectivDate);
                                finish();
                            } else {
                                userAnswerOver();
                            }
                        } else {
                            if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                                mBigQuesIndex = mRetryIndex;
                            } else {
                                mBigQuesIndex = 0;
                            }

                            // Not finished: the answer folder of the uuid stored under the current
                            // key is deleted and the record cleared before the exam reloads.
                            // Answering then starts at big question 0, or at mRetryIndex in retry
                            // mode.
                            String workSaveUUid =
                                    CWSys.getSharedString(
                                            ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position,
                                                    intentWorkId, doWorkType));
                            FileUtils.delete(ESystem.getAnswersUuidPath(workSaveUUid));
                            clearRecord();
                            getExamData(false);
                        }
                    }
                });
    }

    /**
     * Slides the "continue answering" tip in and posts MSG_DISMISS_NET_TIPS 3000 ms later to slide
     * it out. Clearing isShowTips limits the tip to once per load, and it never shows in retry
     * mode.
     */
    private void showRecordTips() {
        if (lsMode != ListenSpeakUtil.LsMode.RETRY_MODE) {
            if (isShowTips) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down2);
                tx_record_continue_tips.startAnimation(anim);
                tx_record_continue_tips.setVisibility(View.VISIBLE);
                mRecorderHandler.sendEmptyMessageDelayed(MSG_DISMISS_NET_TIPS, 3000);
                isShowTips = false;
            }
        }
    }
    /**
     * Starts the exam from the first big question with a cleared record. getExamData() loads with
     * isOver false, so the UI loads instead of the result page.
     */
    private void restartLoadData() {
        mBigQuesIndex = 0;
        clearRecord();
        getExamData();
    }

    /**
     * Skips playing the big-question stem and goes straight to the work that follows it.
     */
    @Override
    protected void onPlayBigStem() {
        onBigStemPlayOver();
    }

    /**
     * Receives Mp3Recorder messages, since startRecorder passes this handler to the recorder, as
     * well as delayed stem replays and the tip-dismiss message. A finishing activity ignores all
     * messages. isStopHandler and isStopFlag each drop exactly one message and then reset, so one
     * late message after a stop or switch does not advance the flow.
     */
    Handler mRecorderHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (NewListenSpeakActivity.this.isFinishing()) {
                    return true;
                }

                if (isStopHandler) {
                    isStopHandler = false;
                    return true;
                }
                if (isStopFlag) {
                    isStopFlag = false;
                    return true;
                }
                CWLog.d(TAG, "########录音msg.what#########" + msg.what);

                switch (msg.what) {
                    // Delayed replay posted by playListener.stop. msg.obj carries the sound path.
                    // isShowTime is set back to true so onPlaying shows the countdown again for
                    // this play.
                    case ListenSpeakUtil.HandlerWhat.PLAY_SOUND://延迟重播
                        isShowTime = true;
                        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                            ls_bottom_view.showPlayButton(mQuestionType);
                            AudioPlayer.getInstance().play(msg.obj.toString());
                            try {
                                // The stored speed is applied only above API level M and only when
                                // it differs from 1. Each replay needs it because play starts a
                                // fresh playback.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    if (EApplication.getInstance().mPlayerspeed != 1) {
                                        final MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
                                        if (player != null) {
                                            try {
                                                PlaybackParams playbackParams = player.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                                if (playbackParams != null) {
                                                    player.setPlaybackParams(playbackParams);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Recording stopped. A failed recording only shows a toast. Otherwise the user
                    // is warned if the peak level stayed below 55 and status becomes END_AUDIO.
                    // Without early recording the end cue plays, and its completion reaches the
                    // END_AUDIO branch of playListener. With early recording the flow decides here
                    // whether an ending audio must play first.
                    case Mp3Recorder.MSG_REC_STOPPED://录音结束
                        try {
                            if (isRecordFail) {
                                ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, "录音结束失败，请重新作答！", R.mipmap.ic_increase_volume);
                            } else {
                                if (mRecordSoundDb < 55) {
                                    ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                                }

                                status = ListenSpeakUtil.State.END_AUDIO;
                                List<Questions> childQuestions = null;
                                if (!mAheadRecord) {
                                    AudioPlayer.getInstance()
                                            .play(ListenSpeakUtil.SoundUrl.SOUND_END_AUDIO,
                                                    NewListenSpeakActivity.this, null);
                                } else {
                                    List<Questions> quesn = mResourceList.get(mBigQuesIndex).getQuestions();
                                    if (quesn != null && !quesn.isEmpty() && mSmallQuesIndex < quesn.size()) {
                                        childQuestions = quesn.get(mSmallQuesIndex).getChildren();
                                    }
                                    // The question-level end audio plays only after the last child
                                    // of the last small question. For example, with 3 small
                                    // questions at index 2 and 2 children at index 1, a non-empty
                                    // end URL on the first small question is played and status
                                    // becomes END_LATS_AUDIO. Otherwise the answer is finished
                                    // directly.
                                    if (quesn != null && mSmallQuesIndex >= quesn.size() - 1 && childQuestions != null && !childQuestions.isEmpty() && mChildQuesIndex >= childQuestions.size() - 1
                                            && mResourceList.get(mBigQuesIndex).getQuestions().get(
                                                0).getEndAudioUrl() != null
                                            && !mResourceList.get(mBigQuesIndex)
                                                .getQuestions().get(0)
                                                .getEndAudioUrl().equals("")) {
                                        status = ListenSpeakUtil.State.END_LATS_AUDIO;
                                        AudioPlayer.getInstance().play(
                                                ESystem.formatPath(mResourceList.get(
                                                        mBigQuesIndex).getQuestions()
                                                        .get(0).getEndAudioUrl()));
                                        ls_bottom_view.showPlayButton(mQuestionType);
                                    } else {
                                        mAheadRecord = false;
                                        if (mBigQuesIndex < mResourceList.size()) {
                                            int infoRetail = mResourceList.get(mBigQuesIndex)
                                                    .getTemplateSettings().getInfoRetail();
                                            accomplishRecord(infoRetail);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, "录音结束失败Exception，请重新作答！", R.mipmap.ic_increase_volume);
                            e.getStackTrace();
                        }
                        break;
                    // Recorder start or capture errors set isRecordFail, which makes onResume
                    // restart the big question, and open the permission settings dialog.
                    case Mp3Recorder.MSG_ERROR_REC_START:
                    case Mp3Recorder.MSG_ERROR_AUDIO_RECORD:
                        //录音异常
                        CWLog.d(TAG, "########     Mp3Recorder.MSG_ERROR_AUDIO_RECORD    录音失败#########");
                        isRecordFail = true;
                        DialogUtil.showSettingPermissions(NewListenSpeakActivity.this);
                        break;
                    case Mp3Recorder.MSG_ERROR_AUDIO_ENCODE:
                        ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, "录音处理编码失败，请重新作答！", R.mipmap.ic_increase_volume);
                        break;
                    case Mp3Recorder.MSG_ERROR_WRITE_FILE:
                        ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, "录音读取文件失败，请重新作答！", R.mipmap.ic_increase_volume);
                        break;
                    case Mp3Recorder.MSG_ERROR_CLOSE_FILE:
                        ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, "录音关闭读取失败，请重新作答！", R.mipmap.ic_increase_volume);
                        break;
                    // Recording started: the microphone indicator shows, the answer countdown
                    // starts and the peak level resets for this recording.
                    case Mp3Recorder.MSG_REC_STARTED://录音开始
                        ls_bottom_view.microRecordingSetVisibility(View.VISIBLE);
                        CWLog.d(TAG, "########录音倒计时#########");
                        startRecordTimeCount();
                        mRecordSoundDb = 0;
                        break;
                    // Level updates come in the message bundle under "db". NaN values are logged
                    // and skipped. The value is truncated for the peak, so 57.8 counts as 57.
                    case Mp3Recorder.MSG_DB: {//录音音量
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            double value = bundle.getDouble("db");
                            if (!Double.isNaN(value)) {
                                ls_bottom_view.microRecordingSetRms(value);
                                Double d = Double.valueOf(value);
                                int i = d.intValue();
                                if (i > mRecordSoundDb) {
                                    mRecordSoundDb = i;
                                }
                            } else {
                                CWLog.d(TAG, "########Double.isNaN(db)#########" + value);
                            }
                        }
                        break;
                    }
                    // The tip stays visible while it slides up and is only set to GONE when the
                    // animation ends.
                    case MSG_DISMISS_NET_TIPS:
                        Animation delayAnim = AnimationUtils.loadAnimation(NewListenSpeakActivity.this, R.anim.slide_up2);
                        delayAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tx_record_continue_tips.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tx_record_continue_tips.startAnimation(delayAnim);
                        break;
                    // Any message code not listed above is reported as an unknown recording
                    // failure.
                    default:
                        ToastUtil.INSTANCE.toastCenter(NewListenSpeakActivity.this, "录音失败,未知问题，请重新作答！", R.mipmap.ic_increase_volume);
                        break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Ends one spoken answer. It hides the timer and builds the current LswAnswer for
     * startMakeScoreRequestAndSaveAnswer, then decides where to go by re-reading infoRetail of the
     * current big question from mResourceList. Value 2 reloads the child question at
     * mChildQuesIndex, and anything else moves to the next question.
     */
    private void accomplishRecord(int infoRetail) {
        try {
            this.ls_bottom_view.hideTimerAnimation();

            //结束录音start
            startMakeScoreRequestAndSaveAnswer(getCurrentLswAnswer());
            if (mBigQuesIndex < mResourceList.size()) {
                if (mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail() == 2)
                    startLoadChildQuestion(mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex).getChildren().get(mChildQuesIndex), true, mResourceList);
                else {
                    autoSwitchNextQuestion(mResourceList);
                }
            }

            //结束录音 end
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Called when a countdown ends. Shared resets come first: counters to 0, answering allowed,
     * keyboard hidden for type 3 and timer hidden. The branch is then chosen by state.ordinal(),
     * so these numeric cases depend on the declaration order of ListenSpeakUtil.State, and
     * reordering that enum changes which branch runs.
     */
    @Override
    protected void onTimeOver(ListenSpeakUtil.State state) {
        try {
            timeCount = 0;
            progress = 0;
            question_layout.allowAnswer(true);
            if (mQuestionType == 3) {
                question_layout.showSoftInput(false);
            }
            ls_bottom_view.hideTimerAnimation();

            if (mBigQuesIndex >= mResourceList.size()) {
                return;
            }

            List<Questions> questions = mResourceList.get(mBigQuesIndex).getQuestions();

            ls_bottom_view.setNextTipsVisibility(View.INVISIBLE);

            switch (state.ordinal()) {
                // 小题阅读结束
                case 2:
                    if (mReadTime > 0 && mWorkContents != null && mWorkContents.getExamMode() == 0) {
                        CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_READ" + getUserInfoBase().getUserId(), true);
                    }
                    if (questions == null || questions.isEmpty()) {
                        CWLog.i(TAG, "没有小题自动切换到下一题");
                        autoSwitchNextQuestion(mResourceList);
                        break;
                    }
                    Questions ques = questions.get(mSmallQuesIndex);
                    if (mBigQuesIndex >= mResourceList.size()) {
                        return;
                    }
                    int infoRetailBigQuestion = mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail();
                    Questions mCurrenQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                    CWLog.d(TAG, "------小题阅读结束-------infoRetail-------" + infoRetailBigQuestion);
                    List<String> mTrunk = ListenSpeakUtil.getVideoPath(mCurrenQuestion.getTrunk());

                    if (infoRetailBigQuestion == 2 && mTrunk != null && mTrunk.size() > 0) {
                        ViedoJumpManager.jumpToListenSpeakVideo(R.string.go_back, this,
                                EpaperConstant.REQUEST_CODE_LISTEN_SPEAK_INDEPENDENT_QUESTION,
                                mTrunk.get(0), 0,
                                null, mResourceName, question_layout.getBigStem());
                    } else {
                        startLoadSmallQuestion(mResourceList, ques, true);
                    }
                    break;
                // 子题准备倒计时结束
                case 7:
                    Log.e("bottomview", "############子题准备倒计时结束############mReadyTime###" + mReadyTime);
                    if (mReadyTime > 0) {
                        CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PREPARE" + getUserInfoBase().getUserId(), true);
                    }
                    startAnswerQuestion();
                    break;
                // 小题准备倒计时结束
                case 4:
                    Log.d("bottomview", "############小题准备倒计时结束############mReadyTime##" + mReadyTime);
                    if (mReadyTime > 0) {
                        CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PREPARE" + getUserInfoBase().getUserId(), true);
                    }
                    //没有小题自动切换到下一题
                    if (questions == null || questions.isEmpty()) {
                        autoSwitchNextQuestion(mResourceList);
                        break;
                    }
                    //小题没有子题则直接开始答题
                    List<Questions> childrenList = questions.get(mSmallQuesIndex).getChildren();
                    if (childrenList == null || childrenList.isEmpty()) {
                        startAnswerQuestion();
                        break;
                    }

                    mChildQuesIndex = 0;
                    Questions childQuestion = childrenList.get(mChildQuesIndex);
                    if (mBigQuesIndex >= mResourceList.size()) {
                        return;
                    }
                    boolean isShowPicture = mResourceList.get(mBigQuesIndex)
                            .getTemplateSettings().getListeningAndSpeakingRule()
                            .getInfoRetail() != 0;

                    if (!isShowPicture) {
                        switchChildQuestion(childQuestion, mResourceList);
                        break;
                    }
                    /*
                     * 显示子题图片时,置音频题目阅读状态为子题干
                     */
                    QuestionRule rule = mResourceList.get(mBigQuesIndex)
                            .getTemplateSettings().getListeningAndSpeakingRule();
                    int audioCount = rule.getAudioViews();
                    int lookTime = rule.getLookTime();
                    int childReadyTime = rule.getReadyTime();
                    status = ListenSpeakUtil.State.CHILD_QUESTION_STEM;
                    startLoadAttachments(childQuestion.getTrunk(), audioCount, lookTime, childReadyTime, true, false);

                    break;
                // 阅读结束后进入准备或加载子题
                case 5: {
                    if (mReadTime > 0 && mWorkContents != null && mWorkContents.getExamMode() == 0) {
                        CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_READ" + getUserInfoBase().getUserId(), true);
                    }
                    if (mBigQuesIndex >= mResourceList.size()) {
                        return;
                    }
                    boolean isInfoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                            .getListeningAndSpeakingRule().getInfoRetail() != 0;
                    int infoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail();
                    CWLog.d(TAG, "-----------dbg-----isInfoRetail: -->" + isInfoRetail
                            + "--------------infoRetail: ------>" + infoRetail);
                    if (isInfoRetail) {
                        if (mBigQuesIndex >= mResourceList.size()) {
                            return;
                        }
                        startReady(mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                .getListeningAndSpeakingRule().getReadyTime(), false);
                        break;
                    }
                    if (infoRetail == 2) {
                        if (mBigQuesIndex >= mResourceList.size()) {
                            return;
                        }
                        startReady(mResourceList.get(mBigQuesIndex).getTemplateSettings()
                                .getListeningAndSpeakingRule().getReadyTime(), false);
                        lookFlag = false;
                        break;
                    }
                    if (mBigQuesIndex >= mResourceList.size()) {
                        return;
                    }
                    startLoadChildQuestion(mResourceList.get(mBigQuesIndex)
                            .getQuestions().get(mSmallQuesIndex).getChildren().get(mChildQuesIndex), true,
                            mResourceList);
                    break;
                }
                // 答题/录音结束
                case 8:
                    CWLog.i(TAG, "答题/录音结束自动切换到下一题");
                    totalQuesIndex = mQuesTotalIndex + 1;
                    bigQuesIndex = mResourceList.get(mBigQuesIndex).getIndex() + 1;
                    if (mChildQuesIndex == -1) {
                        quesNo = bigQuesIndex + "." + (mSmallQuesIndex + 1);
                    } else {
                        quesNo = bigQuesIndex + "." + (mSmallQuesIndex + 1) + "." + (mChildQuesIndex + 1);
                    }
                    // Spoken types stop the recorder, and the flow continues from MSG_REC_STOPPED.
                    // isStopFlag is cleared first so that stop message is not dropped by the
                    // handler guard.
                    if (mQuestionType != 1 && mQuestionType != 3) {
                        CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_RECORD" + getUserInfoBase().getUserId(), true);
                        ls_bottom_view.microRecordingSetVisibility(View.GONE);
                        if (mp3Recorder != null) {
                            isStopFlag = false;
                            mp3Recorder.stop();
                        }
                    } else {
                        try {
                            CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_ANSWER" + getUserInfoBase().getUserId(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ls_bottom_view.setStateBarVisibility(View.VISIBLE);
                        // Types 1 and 3 move on at once after early recording. Otherwise they play
                        // the end-answer cue with status END_AUDIO, and the END_AUDIO branch of
                        // playListener then switches to the next question.
                        if (mAheadRecord) {
                            mAheadRecord = false;
                            autoSwitchNextQuestion(mResourceList);
                        } else {
                            status = ListenSpeakUtil.State.END_AUDIO;
                            question_layout.enableBlankInput();
                            question_layout.allowAnswer(true);
                            ls_bottom_view.setRecordState(false, LsBottomView.SKIP_TYPE_NULL);
                            AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_END_ANSWER,
                                    NewListenSpeakActivity.this, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ToastUtil.INSTANCE.toastCenterError("答题似乎出现一点问题...");
            e.getStackTrace();
        }
    }

    /**
     * Sets status to ANSWER and plays the start cue: the answer cue for types 1 and 3, the
     * recording cue otherwise. When it ends, the ANSWER branch of playListener starts the recorder
     * or the answer countdown. Null references during this are caught and ignored.
     */
    protected void startAnswerQuestion() {
        try {
            status = ListenSpeakUtil.State.ANSWER;
            question_layout.allowAnswer(true);
            printState();
            AudioPlayer.getInstance()
                    .play(mQuestionType == 1 || mQuestionType == 3 ?
                                    ListenSpeakUtil.SoundUrl.SOUND_START_ANSWER : ListenSpeakUtil.SoundUrl.SOUND_START_AUDIO
                            , this, null);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Continues after the big-question stem. For types 1 and 3 it loads the options of the current
     * small question. It then either opens the stem video, for template infoRetail 3 with a video,
     * when not just switched and not stopped, or loads the small question. curentQues stays null
     * when the index is past the small-question list, and that null is passed on.
     */
    private void onBigStemPlayOver() {
        Log.e(TAG, "onBigStemPlayOver: ");

        playCount = 0;

        //加载选项
        if (mQuestionType == 1 || mQuestionType == 3) {
            if (mBigQuesIndex >= mResourceList.size()) {
                return;
            }
            Questions options = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
            Log.d(TAG, "######  BIG_QUESTION_STEM loadOptionLayout ######" + status);
            question_layout.loadOptionLayout(options.getOptions(), mQuestionType);
        }

        question_layout.setBigStemHighLight(false);

        if (mBigQuesIndex >= mResourceList.size()) {
            return;
        }

        int infoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail();
        Questions curentQues = null;
        List<String> mTrunk = null;
        if (mResourceList.get(mBigQuesIndex).getQuestions() != null && mSmallQuesIndex < mResourceList.get(mBigQuesIndex).getQuestions().size()) {
            curentQues = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);

            mTrunk = ListenSpeakUtil.getVideoPath(curentQues.getTrunk());
        }

        if (infoRetail == 3 && mTrunk != null && mTrunk.size() > 0 && !isBigQuesSwitch && !isStopFlag) {
            ViedoJumpManager.jumpToListenSpeakVideo(R.string.go_back, this,
                    EpaperConstant.REQUEST_CODE_LISTEN_SPEAK_VIDEO,
                    mTrunk.get(0), 0,
                    null, mResourceName, question_layout.getBigStem());
        } else {
            isBigQuesSwitch = false;
            startLoadSmallQuestion(mResourceList, curentQues);
        }
        question_layout.allowAnswer(true);
        if (mQuestionType == 3) {
            question_layout.showSoftInput(false);
        }
    }

    /**
     * 监听音频播放器的播放进度更新
     */
    private OnPlayListener playListener = new OnPlayListener() {

        @Override
        public void onBuffer(Object arg0, long arg1, long arg2) {
        }

        // A playback error shows a toast and then runs stop with the same object, so the flow
        // advances as if the sound had finished instead of stalling.
        @Override
        public void onError(int errcode, Object obj) {
            if (NewListenSpeakActivity.this.isFinishing()) {
                return;
            }
            ToastUtil.INSTANCE.toastCenterError(R.string.play_audio_fail);
            CWLog.d(TAG, "playListener onError errcode:" + errcode
                    + ",object:" + obj);
            playListener.stop(obj);
        }

        @Override
        public void onPlayStart(Object arg0) {
        }

        @Override
        public void onReadPlayer(long arg0, Object arg1) {
        }

        // Dispatches on status after any play ends. A pending isStopFlag drops exactly this one
        // callback. infoRetail stays -1 when the big index is past the list, and the branches
        // below test it again.
        @Override
        public void stop(Object obj) {
            int infoRetail = -1;
            try {
                if (NewListenSpeakActivity.this.isFinishing()) {
                    return;
                }
                ls_bottom_view.setPlayBtnState(false);
                if (isStopFlag) {
                    isStopFlag = false;
                    return;
                }
                if (mBigQuesIndex < mResourceList.size()) {
                    infoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings()
                            .getInfoRetail();
                } else {
                    infoRetail = -1;
                }
                CWLog.d(TAG, "播放结束，status=" + status+"----infoRetail"+infoRetail);
                ls_bottom_view.setNextTipsVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.getStackTrace();
            }
            List<Questions> childQuestions;
            switch (status) {
                // The start-of-exam sound has finished, so the total timer starts and the current
                // big question loads.
                case START:
                    startTotalCount();
                    if (mBigQuesIndex < mResourceList.size()) {
                        startLoadBigQuestion(mResourceList);
                    }
                    break;
                // The big-question stem has finished. The play tip is marked as seen for this
                // user.
                case BIG_QUESTION_STEM:
                    CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PLAY" + getUserInfoBase().getUserId(), true);
                    onBigStemPlayOver();
                    break;
                // A stem play has finished. playCount counts the remaining plays. For example,
                // from 2 it drops to 1 and the same path is re-posted after PLAY_WAIT_TIME with
                // the timer hidden in between. At 0 any queued replay is removed and
                // attachmentExceptionOrStoped continues the flow.
                case CHILD_QUESTION_STEM: //播放子问题干
                case SMALL_QUESTION_STEM:
                    try {
                        ls_bottom_view.hideTimerAnimation();
                        //顺序播放次数
                        playCount--;
                        if (playCount > 0) {
                            isPlayAgain = true;
                            isShowTime = false;
                            Message msg = new Message();
                            msg.what = ListenSpeakUtil.HandlerWhat.PLAY_SOUND;
                            msg.obj = obj;
                            mRecorderHandler.sendMessageDelayed(msg, PLAY_WAIT_TIME);
                        } else {
                            isPlayAgain = false;
                            progress = 0;
                            playCount = 0;
                            removeHandlerMsg(ListenSpeakUtil.HandlerWhat.PLAY_SOUND, mRecorderHandler);
                            attachmentExceptionOrStoped();
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
                case ANSWER:
                    try {
                        Log.d(TAG, "#########允许开始答题########");
                        if (mBigQuesIndex < mResourceList.size()) {
                            timeCount = mResourceList.get(mBigQuesIndex).getTemplateSettings().getListeningAndSpeakingRule().getAnswerTime();
                            ls_bottom_view.seekBarSetMax(timeCount);
                        }

                        List<String> filePath = null;
                        if (mBigQuesIndex < mResourceList.size()) {
                            infoRetail = mResourceList.get(mBigQuesIndex)
                                    .getTemplateSettings().getInfoRetail();
                            if (infoRetail == 3 && mResourceList.get(mBigQuesIndex).getQuestions() != null && mSmallQuesIndex < mResourceList.get(mBigQuesIndex).getQuestions().size() && mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex).getChildren() != null && mChildQuesIndex < mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex).getChildren().size()) {
                                filePath = ListenSpeakUtil.getVideoPath(mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex).getChildren().get(mChildQuesIndex).getTrunk());
                            }
                        }
                        if (mQuestionType != 1 && mQuestionType != 3) {
                            if (infoRetail == 3 && filePath != null && filePath.size() > 0) {
                                mRecorderPath = ESystem.getAnswersMediaPath(uuid) + File.separator + System.currentTimeMillis() + ".mp3";

                                ViedoJumpManager.jumpToListenSpeakVideo(R.string.go_back, NewListenSpeakActivity.this,
                                        EpaperConstant.REQUEST_CODE_LISTEN_SPEAK_VIDEO_AND_RECORD,
                                        filePath.get(0), 1,
                                        mRecorderPath, mResourceName, question_layout.getBigStem());

                            } else {
                                CWLog.d(TAG, "题目类型：" + mQuestionType);
                                progress = 0;
                                startRecorder();
                            }
                        } else {
                            if (mQuestionType == 3) {
                                Log.d("RemoveAllViews", "########ls_bottom_view.setStateBarVisibility(View.GONE)#########");
                                ls_bottom_view.setStateBarVisibility(View.GONE);
                                question_layout.showSoftInput(true);
                            }
                            startRecordTimeCount();
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
                // The end cue has finished. After the last child of the last small question, a
                // non-empty end audio on the first small question plays with status END_LATS_AUDIO
                // at the stored speed. Otherwise spoken questions finish the answer and types 1
                // and 3 move to the next question.
                case END_AUDIO:
                    try {
                        if (NewListenSpeakActivity.this.isFinishing()) {
                            return;
                        }

                        childQuestions = null;
                        List<Questions> quesn = mResourceList.get(mBigQuesIndex).getQuestions();
                        if (quesn != null && !quesn.isEmpty() && mSmallQuesIndex < quesn.size()) {
                            childQuestions = quesn.get(mSmallQuesIndex).getChildren();
                        }
                        if (quesn != null && mSmallQuesIndex >= quesn.size() - 1 && childQuestions != null && !childQuestions.isEmpty() && mChildQuesIndex >= childQuestions.size() - 1) {
                            if (mResourceList.get(mBigQuesIndex).getQuestions().get(
                                    0).getEndAudioUrl() != null
                                    && !mResourceList.get(mBigQuesIndex)
                                    .getQuestions().get(0)
                                    .getEndAudioUrl().equals("")) {
                                status = ListenSpeakUtil.State.END_LATS_AUDIO;
                                AudioPlayer.getInstance().play(
                                        ESystem.formatPath(mResourceList.get(
                                                mBigQuesIndex).getQuestions()
                                                .get(0).getEndAudioUrl()));
                                try {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        if (EApplication.getInstance().mPlayerspeed != 1) {
                                            final MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
                                            if (player != null) {
                                                try {
                                                    PlaybackParams playbackParams = player.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                                    if (playbackParams != null) {
                                                        player.setPlaybackParams(playbackParams);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ls_bottom_view.showPlayButton(mQuestionType);
                            } else {
                                if (mQuestionType != 1 && mQuestionType != 3) {
                                    accomplishRecord(infoRetail);
                                } else {
                                    autoSwitchNextQuestion(mResourceList);
                                }
                            }
                        } else {
                            if (mQuestionType != 1 && mQuestionType != 3) {
                                accomplishRecord(infoRetail);
                            } else {
                                autoSwitchNextQuestion(mResourceList);
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
                // The ending audio has finished. The question is wrapped up the same way as in the
                // non-audio END_AUDIO path.
                case END_LATS_AUDIO:
                    try {
                        if (mQuestionType != 1 && mQuestionType != 3) {
                            accomplishRecord(infoRetail);
                        } else {
                            autoSwitchNextQuestion(mResourceList);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    break;
                // The whole exam has finished. Setting the big index to the item count makes the
                // saved progress read as done on the next load, before the answers are submitted.
                case END:
                    CWLog.d(TAG, "END-提交答案");
                    mBigQuesIndex = mExamData.getItems().size();
                    serializeRecord(mBigQuesIndex, workTime, mQuesTotalIndex, mSmallQuesIndex, status);
                    toSubmitAnswer();
                    break;

                default:
                    break;
            }
        }

        // Updates the countdown while a sound plays. Remaining seconds come from the integer
        // division of (total - read) after the int cast, so 12500 ms total with 4000 ms read shows
        // 8. The coloured span runs from just after "余" to the end of the tip, and covers the
        // whole tip if that character is absent.
        @Override
        public void onPlaying(long totalTime, long readTime) {
            if (NewListenSpeakActivity.this.isFinishing()) {
                return;
            }
            String tip = "";
            switch (status) {
                case BIG_QUESTION_STEM:
                    int leftTime = (int) (totalTime - readTime) / 1000;
                    tip = getString(R.string.tip_timer2,getString(isPlayAgain ? R.string.tip_play_again : R.string.tip_play), leftTime + "");
                    Spannable timerSpannableString = new SpannableString(
                            tip);
                    int color2 = getResources().getColor(R.color.color_light_green);

                    timerSpannableString.setSpan(new ForegroundColorSpan(color2),
                            timerSpannableString.toString().indexOf("余") + 1,
                            timerSpannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ls_bottom_view.updateTimer(timerSpannableString, progress, showSkipBtn, LsBottomView.SKIP_TYPE_PLAY_STEM, status, false);

                    // Option views still showing from the previous question are removed during
                    // big-stem playback.
                    if (question_layout.getOptionsLayout().getVisibility() == View.VISIBLE) {
                        Log.d("RemoveAllViews", "#####question_layout.optionsLayoutRemoveAllViews()############");
                        question_layout.optionsLayoutRemoveAllViews();
                    }
                    break;
                // For small and child stems, the seek bar follows playback in milliseconds. The
                // text timer only shows while isShowTime is true, which the replay gap turns off.
                // The skip button is hidden in a non-zero exam mode unless doWorkType is 1.
                case CHILD_QUESTION_STEM:
                case SMALL_QUESTION_STEM:
                    progress = (int) readTime;
                    ls_bottom_view.seekBarSetMax((int) (totalTime));
                    if (isShowTime) {
                        leftTime = (int) (totalTime - readTime) / 1000;
                        tip = getString(R.string.tip_timer2, getString(isPlayAgain ? R.string.tip_play_again : R.string.tip_play), leftTime + "");
                        Spannable timerSpanableString = new SpannableString(
                                tip);
                        int color = getResources().getColor(R.color.color_light_green);

                        timerSpanableString.setSpan(new ForegroundColorSpan(color),
                                timerSpanableString.toString().indexOf("余") + 1,
                                timerSpanableString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (mWorkContents != null && mWorkContents.getExamMode() != 0 && doWorkType != 1) {
                            ls_bottom_view.updateTimer(timerSpanableString, progress, false, LsBottomView.SKIP_TYPE_NULL, status, false);
                        } else {
                            ls_bottom_view.updateTimer(timerSpanableString, progress, true, LsBottomView.SKIP_TYPE_NULL, status, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Both stop flags are set before releasing the handler and the player, so a message or stop
     * callback still arriving during teardown is dropped. Requests tagged with TAG are cancelled
     * last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isStopHandler = true;
        isStopFlag = true;
        switchRelease(mRecorderHandler);

        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        if (timer != null) {
            timer.cancel();
        }
        BaseRequestUtil.getInstance().cancelAll(TAG);
    }

    public void getExamData() {
        getExamData(false);
    }

    /**
     * 获取口语数据
     */
    public void getExamData(final boolean isOver) {
        showMiddleProgressBar(getTitleText());

        String url;
        if (mDownLoadInfo.getType() == 1) {
            url = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(), mDownLoadInfo.getModuleId(), mDownLoadInfo.getVersionId());
        } else {
            url = ESystem.getPackagesJsonPath(mModule
                    .getResourceList().get(position).getResourceFile());
        }
        Log.e(TAG, "getExamData path: " + url);
        EpaperDao.getInstance().getSerializableObjects(url,
                ListenspeakExam.class, new BaseExtCallBack(mActivity) {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void success(Object obj) {
                        super.success(obj);
                        mExamData = (ListenspeakExam) obj;
                        List<String> errorQuesList = new ArrayList<>();
                        // In correction mode the error resource is a comma-separated list of
                        // version ids, matched against question and child version ids below.
                        if (doWorkType == 1 && mWorkContents != null) {
                            if (!TextUtils.isEmpty(mWorkContents.getErrorResource())) {
                                errorQuesList = Arrays.asList(mWorkContents.getErrorResource().split(","));
                            }
                        }
                        // checkedResource is a comma-separated list of item positions. For
                        // example, "0,2" keeps items 0 and 2 in that order. Each keeps its
                        // original position through setIndex, so numbering based on getIndex()
                        // still matches the full paper.
                        if (!TextUtils.isEmpty(checkedResource)) {
                            String[] checkIds = checkedResource.split(",");
                            List<ResourceDetail> checkItems = new ArrayList<>();
                            for (String checkId : checkIds) {
                                int checkIntId = Integer.parseInt(checkId);
                                ResourceDetail itemDetail = mExamData.getItems().get(checkIntId);
                                itemDetail.setIndex(checkIntId);
                                itemDetail.setDo(false);
                                // Filtering by wrong questions: a question without children is
                                // kept when its version id is listed, and a question with children
                                // keeps only its listed children and is dropped if none remain. It
                                // assumes getChildren is non-null. An item with nothing left is
                                // left out and its scores are not counted.
                                if (doWorkType == 1 && errorQuesList.size() > 0) {
                                    List<Questions> bigQuesList = itemDetail.getQuestions();
                                    List<Questions> tempBigQuesList = new ArrayList<Questions>();
                                    for (Questions bigQues : bigQuesList) {
                                        List<Questions> smallQuesList = bigQues.getChildren();
                                        if (smallQuesList.size() == 0) {
                                            if (errorQuesList.contains(bigQues.getVersionId())) {
                                                tempBigQuesList.add(bigQues);
                                            }
                                        } else {
                                            List<Questions> tempSmallQuesList = new ArrayList<Questions>();
                                            for (Questions smallQues : smallQuesList) {
                                                if (errorQuesList.contains(smallQues.getVersionId())) {
                                                    tempSmallQuesList.add(smallQues);
                                                }
                                            }
                                            if (tempSmallQuesList.size() > 0) {
                                                bigQues.setChildren(tempSmallQuesList);
                                                tempBigQuesList.add(bigQues);
                                            }
                                        }
                                    }
                                    if (tempBigQuesList.size() > 0) {
                                        itemDetail.setQuestions(tempBigQuesList);
                                        checkItems.add(itemDetail);
                                        // The count adds every score entry of a kept item, not
                                        // just the entries of the kept questions.
                                        mQuesTotal += itemDetail.getScores().size();
                                    }
                                } else {
                                    checkItems.add(itemDetail);
                                    mQuesTotal += itemDetail.getScores().size();
                                }
                            }
                            mExamData.setItems(checkItems);
                        } else if (doWorkType == 1 && errorQuesList.size() > 0){
                            List<ResourceDetail> checkItems = new ArrayList<>();
                            for (int i = 0; i < mExamData.getItems().size(); i++) {
                                ResourceDetail itemDetail = mExamData.getItems().get(i);
                                itemDetail.setIndex(i);
                                itemDetail.setDo(false);
                                List<Questions> bigQuesList = itemDetail.getQuestions();
                                List<Questions> tempBigQuesList = new ArrayList<Questions>();
                                for (Questions bigQues : bigQuesList) {
                                    List<Questions> smallQuesList = bigQues.getChildren();
                                    if (smallQuesList.size() == 0) {
                                        if (errorQuesList.contains(bigQues.getVersionId())) {
                                            tempBigQuesList.add(bigQues);
                                        }
                                    } else {
                                        List<Questions> tempSmallQuesList = new ArrayList<Questions>();
                                        for (Questions smallQues : smallQuesList) {
                                            if (errorQuesList.contains(smallQues.getVersionId())) {
                                                tempSmallQuesList.add(smallQues);
                                            }
                                        }
                                        if (tempSmallQuesList.size() > 0) {
                                            bigQues.setChildren(tempSmallQuesList);
                                            tempBigQuesList.add(bigQues);
                                        }
                                    }
                                }
                                if (tempBigQuesList.size() > 0) {
                                    itemDetail.setQuestions(tempBigQuesList);
                                    checkItems.add(itemDetail);
                                    mQuesTotal += itemDetail.getScores().size();
                                }
                            }
                            mExamData.setItems(checkItems);
                        } else {
                            // Without filtering every item is kept, numbered by position and
                            // marked not done.
                            for (int i = 0; i < mExamData.getItems().size(); i++) {
                                ResourceDetail itemDetail = mExamData.getItems().get(i);
                                mQuesTotal += itemDetail.getScores().size();
                                itemDetail.setIndex(i);
                                itemDetail.setDo(false);
                            }
                        }

                        // Own practice and correction use per-item done records, used by the
                        // question-switch dialog and skipping. When none are saved, or reading
                        // fails, every item starts as not done.
                        if (lsMode == ListenSpeakUtil.LsMode.OWN_PRACTISE || doWorkType == 1) {
                            SerializableManager
                                    .getInstance().deSerialize(
                                    ListenSpeakUtil.getSaveIsDoRecordKey(mDownLoadInfo, mModule,
                                            position, uuid), new BaseCallBack() {
                                        @Override
                                        public void success(Object arg0) {
                                            isDoRecords = (ArrayList<ResourceDetail>) arg0;
                                            if (isDoRecords == null || isDoRecords.isEmpty()) {
                                                resetIsDoRecord();
                                            }
                                            hideMiddleProgressBar();
                                            loadUiOrEnd(isOver);
                                        }

                                        @Override
                                        public void failed(int what, Object arg1) {
                                            failed(null);
                                        }

                                        @Override
                                        public void failed(Object arg0) {
                                            resetIsDoRecord();
                                            hideMiddleProgressBar();
                                            loadUiOrEnd(isOver);
                                        }
                                    });
                        } else {
                            hideMiddleProgressBar();
                            loadUiOrEnd(isOver);
                        }
                        // setDoworkProgress runs while the stored start-date-upload flag for this
                        // work is false.
                        boolean isFirstSartDate = CWSys.getSharedBoolean(ListenSpeakUtil.getStartDateIsUploadSaveKey(mDownLoadInfo, mModule, position, intentWorkId, doWorkType), false);
                        if (!isFirstSartDate) {
                            setDoworkProgress();
                        }
                    }

                    @Override
                    public void failed(int what, Object arg0) {
                        super.failed(what, arg0);
                        failed(arg0);
                    }

                    // Any load failure closes the screen. arg0 is cast to Integer for the error
                    // toast.
                    @Override
                    public void failed(Object arg0) {
                        finish();
                        showToastError((Integer) arg0);
                        hideMiddleProgressBar();
                    }

                });
    }

    /**
     * Opens the result page, with request code 23, when isOver is set outside retry mode.
     * Otherwise it builds the answering UI.
     */
    public void loadUiOrEnd(boolean isOver) {
        Log.e(TAG, "loadUiOrEnd: "+isOver);
        if (isOver && lsMode != ListenSpeakUtil.LsMode.RETRY_MODE) {
            // 跳转结果页
            EpaperJumpManager.jumpToListenSpeakResult(R.string.listen_speak, mActivity,
                    isCorrect, mDownLoadInfo, mModule, checkedResource, position, intentWorkId,
                    mClassId, workTime, mServiceId, mLswAnswerList, mExamData,
                    23, mWorkContents, lsMode, doWorkType, effectivDate);
            finish();
        } else {
            loadUi();
        }
    }

    /**
     * Builds the answering screen for the current big question. The title gets a correction prefix
     * when doWorkType is 1.
     */
    private void loadUi() {
        String reTitle = doWorkType == 1 ? "订正错题  " : "";
        setTitleText(reTitle + mResourceName);
        if (mExamData == null) {
            return;
        }
        // Own practice and correction get a button that opens a full-width bottom dialog listing
        // the done records. Picking a different item restarts at it, and the submit choice submits
        // the answers.
        if (lsMode == ListenSpeakUtil.LsMode.OWN_PRACTISE || doWorkType == 1) {
            setRightBtnBG(R.mipmap.nav_switch_question);
            //切换题目弹窗
            setRightBtnListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View arg0) {
                    SelectQuestionDialog sqd = new SelectQuestionDialog(
                            NewListenSpeakActivity.this, isDoRecords);
                    sqd.getWindow().setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = sqd.getWindow().getAttributes();
                    lp.width = DisplayUtils.getScreenWidth(getApplicationContext());
                    sqd.getWindow().setAttributes(lp);
                    sqd.setCanceledOnTouchOutside(true);
                    sqd.setCancelable(true);
                    sqd.setOnSelectQuestionListener(new SelectQuestionDialog.OnSelectQuestionListener() {
                        @Override
                        public void onSelectQuestion(int index, boolean isSubmit) {
                            if (!isSubmit) {
                                if (index != mBigQuesIndex) {
                                    restartBigQuestion(index);
                                }
                            } else {
                                toSubmitAnswer();
                            }

                        }
                    });
                    sqd.show();
                }

            });
        }
        // From here on mResourceList is the possibly filtered item list. The bottom progress gets
        // one point per item and the counter hint starts at 1 of n.
        mResourceList = mExamData.getItems();
        if (mResourceList == null || mResourceList.isEmpty()) {
            return;
        }
        int resourceListCount = mResourceList.size();
        bottomProgress.setPoint(resourceListCount);
        bottomProgress.setInit();
        bottomProgress.invalidate();
        bottomNo.setHint(getString(R.string.show_bottom_no, 1, resourceListCount));
        question_layout.setShowTotalTime(DateFormat.showTime(workTime));

        if (mBigQuesIndex >= mResourceList.size()) {
            return;
        }
        ResourceDetail rDetail = mResourceList.get(mBigQuesIndex);
        if (rDetail != null) {
            ModuleSet templateSetting = rDetail.getTemplateSettings();
            if (templateSetting != null) {

                // Items with isPartView 1 or infoRetail 11 are answered in a separate activity, so
                // only other items draw their stem and options here. A positive return sets
                // mQuestionType.
                if (templateSetting.getIsPartView() != 1 && templateSetting.getInfoRetail() != 11) {
                    //显示继续作答的提醒
                    showRecordTips();
                    if (mBigQuesIndex >= mResourceList.size()) {
                        return;
                    }
                    //绘制题目和选项
                    int result = question_layout.initBigQuestionAndOptions(mResourceList, mBigQuesIndex, mSmallQuesIndex, ls_bottom_view.getSeekBarView());
                    if (result > 0) {
                        mQuestionType = result;
                    }
                }

                //独立订正
                if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                    ArrayList<LswAnswer> checkAnswers = new ArrayList<>();
                    try {
                        if (mRetryIndex < mResourceList.size()) {
                            List<Questions> redoQuesList = mResourceList.get(mRetryIndex).getQuestions();
                            for (Questions redoQuestions : redoQuesList) {
                                List<Questions> children = redoQuestions.getChildren();
                                if (children != null && !children.isEmpty() && children.size() > 0) {
                                    for (Questions question : children) {
                                        for (LswAnswer answer : ReDolswAnswerArrayList) {
                                            if (answer.getVersionId().equals(question.getVersionId())) {
                                                checkAnswers.add(answer);
                                            }
                                        }
                                    }
                                } else {
                                    for (LswAnswer answer : ReDolswAnswerArrayList) {
                                        if (answer.getVersionId().equals(redoQuestions.getVersionId())) {
                                            checkAnswers.add(answer);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    // Separate-activity items open with the collected answers and a false flag.
                    // Other items start the total timer and load the big question at once, without
                    // the start-of-exam sound.
                    if (templateSetting.getIsPartView() == 1) {
                        EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(1, R.string.go_back, this, isDoRecords, lsMode,
                                mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, false, checkAnswers, REQUEST_CODE_FOR_LONG_OR_SHORT, doWorkType, mQuesTotalIndex);
                    } else if (templateSetting.getInfoRetail() == 11) {
                        EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(11, R.string.go_back, this, isDoRecords, lsMode,
                                mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, false, checkAnswers, REQUEST_CODE_FOR_LONG_OR_SHORT, doWorkType, mQuesTotalIndex);
                    } else {
                        startTotalCount();
                        startLoadBigQuestion(mResourceList);
                    }
                } else {//正常做题
                    // Normal answering opens separate-activity items after starting the total
                    // timer. Other items first play the start-of-exam sound, and its end reaches
                    // playListener.stop, whose START branch starts the timer and loads the big
                    // question.
                    if (templateSetting.getIsPartView() == 1) {
                        startTotalCount();
                        EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(1, R.string.go_back, this, isDoRecords, lsMode,
                                mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, true, null, REQUEST_CODE_FOR_LONG_OR_SHORT, doWorkType, mQuesTotalIndex);
                    } else if (templateSetting.getInfoRetail() == 11) {
                        startTotalCount();
                        EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(11, R.string.go_back, this, isDoRecords, lsMode,
                                mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, true, null, REQUEST_CODE_FOR_LONG_OR_SHORT, doWorkType, mQuesTotalIndex);
                    } else {
                        AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_START_EXAM, mActivity, null);
                    }
                }
            }
        }
    }

    /**
     * Returns the question being answered: the child at mChildQuesIndex when the small question
     * has children, otherwise the small question. If the child index is out of range, for example
     * -1, the exception is caught and the small question is returned. It returns null when the big
     * index is past the list, there are no small questions, or the first lookup throws.
     */
    private Questions getCurentEvaluateQuestions() {
        Questions currenQues = null;
        List<Questions> chileQuestion;
        try {
            if (mBigQuesIndex >= mResourceList.size()) {
                return currenQues;
            }

            List<Questions> ques;
            if ((ques = mResourceList.get(mBigQuesIndex).getQuestions()) == null || ques.isEmpty()) {
                return currenQues;
            }
            currenQues = ques.get(mSmallQuesIndex);
            chileQuestion = currenQues.getChildren();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }

        // 取子题失败时返回小题
        try {
            if (chileQuestion != null && !chileQuestion.isEmpty()) {
                return chileQuestion.get(mChildQuesIndex);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return currenQues;
    }

    /**
     * Starts a new recording with a fresh millisecond-named file under the uuid's answer folder.
     * The uuid is saved first so a later session finds this folder. The recorder runs at 16000 Hz
     * and posts its events to mRecorderHandler, which drives the rest of the flow. The listener
     * set here only logs.
     */
    private void startRecorder() {
        mRecorderPath = ESystem.getAnswersMediaPath(uuid) + File.separator + System.currentTimeMillis() + ".mp3";

        CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position,
                intentWorkId, doWorkType), uuid);
        CWLog.d(TAG, "开始录音");
        mp3Recorder = new Mp3Recorder(mRecorderPath, 16000, mRecorderHandler);
        mp3Recorder.setOnRecorderListener(new OnRecorderListener() {
            @Override
            public void onRecorderListener(int msgType) {
                CWLog.d(TAG, "######onRecorderListener msgType#########" + msgType);
            }
        });
        mp3Recorder.start();
    }

    /**
     * Rebuilds the done records as a new list holding the same ResourceDetail objects as
     * mExamData, which were all marked not done when the exam loaded.
     */
    protected void resetIsDoRecord() {
        isDoRecords = new ArrayList<ResourceDetail>();
        if (mExamData != null) {
            for (ResourceDetail r : mExamData.getItems()) {
                isDoRecords.add(r);
            }
        }
    }

    /**
     * 提交答案
     */
    private void toSubmitAnswer() {
        ls_bottom_view.hideTimerAnimation();
        isStopHandler = true;
        isStopFlag = true;
        //清除并停止倒计时
        switchRelease(mRecorderHandler);
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        userAnswerOver();
    }

    /**
     * Handles results from the result page, the question picker, the video screens and the long or
     * short question screen. A cancelled long or short question screen closes this screen. A
     * return from the settings screen reopens the current item whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // The result page finished with OK, so this screen passes RESULT_OK on to its caller,
            // logs the event and closes.
            if (requestCode == 23) {
                setResult(RESULT_OK);
                FeedbackUtil.getInstance().addFeedbackLog(0, "finish " + 7, "听说模考追踪中途finish", true);
                finish();
            } else if (requestCode == REQ_CODE_TO_SELECT_QUESTION) {
                if (intent != null) {
                    int id = intent.getIntExtra(
                            "INTENT_FLAG_ID", 0);
                    if (id != mBigQuesIndex) {
                        restartBigQuestion(id);
                    }
                } else {
                    toSubmitAnswer();
                }
            } else if (requestCode == EpaperConstant.REQUEST_CODE_LISTEN_SPEAK_VIDEO) {
                if (intent != null) {
                    int flag = intent.getIntExtra("INTENT_FLAG_HONE_STATUS", -1);
                    if (flag == 1 || flag == 101) {
                        finish();
                    }
                }
                if (mBigQuesIndex >= mResourceList.size()) {
                    return;
                }
                int infoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail();
                Questions curentQues = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                if (infoRetail == 3) {
                    startLoadSmallQuestion(mResourceList, curentQues);
                }
            } else if (requestCode == EpaperConstant.REQUEST_CODE_LISTEN_SPEAK_VIDEO_AND_RECORD) {
                if (intent != null) {
                    int flag = intent.getIntExtra("INTENT_FLAG_HONE_STATUS", -1);
                    if (flag == 1 || flag == 101) {
                        finish();
                    }
                }

                CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position,
                        intentWorkId, doWorkType), uuid);
                status = ListenSpeakUtil.State.END_AUDIO;
                AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_END_AUDIO,
                        NewListenSpeakActivity.this, null);

            } else if (requestCode == EpaperConstant.REQUEST_CODE_LISTEN_SPEAK_INDEPENDENT_QUESTION) {
                if (mBigQuesIndex >= mResourceList.size()) {
                    return;
                }
                int infoRetail = mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail();
                Questions curentQues = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                if (infoRetail == 2) {
                    startLoadSmallQuestion(mResourceList, curentQues, true);
                }
            } else if (requestCode == REQUEST_CODE_FOR_LONG_OR_SHORT) {
                if (intent != null) {

                    int flag = intent.getIntExtra("INTENT_FLAG_HONE_STATUS", -1);
                    if (flag == 1 || flag == 101) {
                        finish();
                    }
                    // 重新设置答题界面的播放监听
                    AudioPlayer.getInstance().setOnPlayListener(playListener);
                    List<LswAnswer> extractAnswerList = (List<LswAnswer>) intent.getSerializableExtra("INTENT_FLAG_LISTEN_SPEAK_ANSWERS");
                    int index = intent.getIntExtra("INTENT_FLAG_LISTEN_SPEAK_NEXT_BIGINDEX", 0);
                    int totalCount = intent.getIntExtra("INTENT_FLAG_LISTEN_SPEAK_TOTAL_INDEX", totalQuesIndex);

                    //从返回按钮传入
                    boolean isBtnBack = intent.getBooleanExtra("INTENT_FLAG_FROM_BACK_BUTTON", false);
                    //从完成按钮传入
                    boolean isCompleted = intent.getBooleanExtra("INTENT_FLAG_FROM_COMPLETED_BUTTON", false);
                    //从最后一题完成按钮
                    boolean isQuestionCompleted = intent.getBooleanExtra("INTENT_FLAG_FROM_COMPLETED_QUESTION", false);

                    if (extractAnswerList != null && extractAnswerList.size() > 0) {
                        for (LswAnswer answer : extractAnswerList) {
                            addAnswerToAnswerList(answer);
                        }
                        serializeRecord(mBigQuesIndex, workTime, mQuesTotalIndex,
                                mSmallQuesIndex, status);
                    }

                    //从返回按钮返回直接结束页面
                    if (isBtnBack) {
                        finish();
                        return;
                    }

                    if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                        LsRedoAnswersEvent event = new LsRedoAnswersEvent();
                        event.setIsDoRecords(isDoRecords);
                        event.setLswAnswers(mLswAnswerList);
                        event.setWorkTime(workTime);
                        EventBus.getDefault().post(event);
                        finish();
                        return;
                    }

                    if (lsMode == ListenSpeakUtil.LsMode.HOME_WORK_MODE) {
                        mBigQuesIndex = index;
                        mQuesTotalIndex = totalCount;
                        if (mBigQuesIndex >= mResourceList.size()) {
                            listenspEnd();
                            return;
                        } else {
                            serializeBigQuesIndex(true, mBigQuesIndex);
                            restartBigQuestion(mBigQuesIndex);
                            return;
                        }
                    }

                    //从最后一题完成返回,标记当前大题已做
                    if (isQuestionCompleted && isDoRecords != null && isDoRecords.size() > 0) {
                        if (mBigQuesIndex < isDoRecords.size()) {
                            ResourceDetail p = new ResourceDetail();
                            p.setIndex(mBigQuesIndex);
                            int indexPre = isDoRecords.indexOf(p);
                            if (isDoRecords.size() > indexPre && indexPre >= 0) {
                                isDoRecords.get(indexPre).setDo(true);
                            } else {
                                isDoRecords.get(mBigQuesIndex).setDo(true);
                            }
                        }
                        if (iRefreshDoRecord != null) {
                            iRefreshDoRecord.refreshDoRecord(isDoRecords);
                        }
                        SerializableManager.getInstance().serialize(
                                ListenSpeakUtil.getSaveIsDoRecordKey(mDownLoadInfo, mModule,
                                        position, uuid), isDoRecords);
                    }

                    //点击完成按钮
                    if (isCompleted) {
                        listenspEnd();
                        return;
                    } else {
                        // Moves to the returned item and skips items already done, advancing both
                        // indexes. For example, with index 2 and items 2 and 3 done, item 4
                        // restarts with mQuesTotalIndex raised by 2. If every remaining item is
                        // done, the loop exits and nothing further starts here.
                        mBigQuesIndex = index;
                        mQuesTotalIndex = totalCount;
                        if (mBigQuesIndex >= mResourceList.size()) {
                            listenspEnd();
                            return;
                        } else {
                            if (isDoRecords != null && isDoRecords.size() > 0) {
                                while (mBigQuesIndex < isDoRecords.size()) {
                                    if (!isDoRecords.get(mBigQuesIndex).isDo()) {
                                        serializeBigQuesIndex(true, mBigQuesIndex);
                                        restartBigQuestion(mBigQuesIndex);
                                        break;
                                    }
                                    mQuesTotalIndex++;
                                    mBigQuesIndex++;
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_FOR_LONG_OR_SHORT) {
                finish();
            }
        }

        // Returning from settings re-reads the stem-audio preference and reopens the current item:
        // separate-activity items open again, and others replay the start-of-exam sound.
        if (requestCode == EpaperConstant.REQUEST_CODE_LSW_JUMP_SETTING) {
            isReadBigQuestionStem = CWSys.getSharedBoolean(
                    "SHARE_KEY_IS_PLAY_STEM_AUDIO" + getUserInfoBase().getUserId(), true);
            ModuleSet templateSetting = mResourceList.get(mBigQuesIndex).getTemplateSettings();
            if (templateSetting.getIsPartView() == 1) {
                EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(1, R.string.go_back, this, isDoRecords, lsMode,
                        mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, true, null, REQUEST_CODE_FOR_LONG_OR_SHORT, doWorkType, mQuesTotalIndex);
            } else if (templateSetting.getInfoRetail() == 11) {
                EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(11, R.string.go_back, this, isDoRecords, lsMode,
                        mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, true, null, REQUEST_CODE_FOR_LONG_OR_SHORT, doWorkType, mQuesTotalIndex);
            } else {
                AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_START_EXAM, this, null);
            }
        }
    }

    /**
     * 听说结束
     */
    public void listenspEnd() {
        mBigQuesIndex = mExamData.getItems().size();
        serializeRecord(mBigQuesIndex, workTime, mQuesTotalIndex, mSmallQuesIndex, status);
        toSubmitAnswer();
    }

    /**
     * Builds the answer for the current spoken question. The reference text is the answer body,
     * then the stem body, then a single space, so it is never empty. The reference score comes
     * from the item's score entry with the same version id, and the last match wins. The answer
     * starts with upload state FAIL and uses the numbering computed in case 8 of onTimeOver. On an
     * exception the partly filled answer is still returned.
     */
    private LswAnswer getCurrentLswAnswer() {
        LswAnswer lswAnswer = new LswAnswer();

        try {
            Questions currentEvaluateQuestions = getCurentEvaluateQuestions();
            List<QuestionScore> scoreList = mResourceList.get(mBigQuesIndex).getScores();
            String referenceText = ListenSpeakUtil.getAnswerBody(currentEvaluateQuestions);
            if (TextUtils.isEmpty(referenceText))
                referenceText = currentEvaluateQuestions.getTrunk().getBody();
            if (TextUtils.isEmpty(referenceText)) {
                referenceText = " ";
            }
            for (QuestionScore score : scoreList) {
                if (currentEvaluateQuestions.getVersionId().equals(
                        score.getQuestionVersionId())) {
                    lswAnswer.setRefScore(score.getScore());
                }
            }
            lswAnswer.setQtype(currentEvaluateQuestions.getType());
            lswAnswer.setIs_objective(currentEvaluateQuestions
                    .getIs_objective());
            lswAnswer.setWorkSaveUUid(uuid);
            lswAnswer.setVersionId(currentEvaluateQuestions.getVersionId());
            if (isCorrect && mWorkContents != null) {
                lswAnswer.setDoWorkId(mWorkContents.getDoWorkId());
            }
            lswAnswer.setUploadState(LswAnswer.FAIL);
            lswAnswer.setBigQuesIndex(bigQuesIndex);
            lswAnswer.setQuesNo(quesNo);
            lswAnswer.setTotalQuesIndex(totalQuesIndex);
            lswAnswer.setAnswerType(Questions.AnswerType.QUESTION_TYPE_VOICE);

            List<AnswerContent> acList = new ArrayList<AnswerContent>();
            AnswerContent answerContent = new AnswerContent();
            Log.d(TAG, "#######评测文本 body#########" + referenceText);
            answerContent.setRefAnswer(referenceText);
            answerContent.setContent(mRecorderPath);
            answerContent.setSid(0);
            acList.add(answerContent);
            lswAnswer.setAnswerContents(acList);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return lswAnswer;
    }

    /**
     * 独立订正和独立做功点击题号开始做某道题
     *
     * @param index 大题索引
     */
    private void restartBigQuestion(int index) {
        ls_bottom_view.setPlayBtnState(false);
        question_layout.optionsLayoutRemoveAllViews();
        question_layout.imgContainerSetVisibility(View.GONE);
        isBigQuesSwitch = true;
        switchRelease(mRecorderHandler);
        question_layout.setSmallQuestionStem(null);
        question_layout.setChildQuestionStem(null, isNewVersion);
        mBigQuesIndex = index;
        mSmallQuesIndex = 0;
        switchBigQuestion(mResourceList);
        startLoadBigQuestion(mResourceList);
    }
}
