/*
 * Runs the shared timed flow of a listen-and-speak mock exam screen. It reads the launch intent,
 * then walks big, small and child questions through stem audio, look, ready and answer phases, and
 * collects the answers. One main-thread Handler drives two one-second tickers: a per-phase
 * countdown, and a total work-time counter. Subclasses react to the end of a phase through
 * onTimeOver. The indices mBigQuesIndex, mSmallQuesIndex, mChildQuesIndex and mQuesTotalIndex,
 * together with status, are shared state that every navigation method reads and moves. Answers are
 * kept in mLswAnswerList and persisted under keys built from download info, module, position, work
 * id and uuid; spoken answers are also uploaded for scoring.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldario.eventbus.EventBus;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.recorder.Mp3Recorder;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.DateFormat;
import com.caldario.libs.utils.FileUtils;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.LsRedoAnswersEvent;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.dbbean.LswProgress;
import com.obsavik.epaper.modules.epaper.adapter.AnswerCardAdapter;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.ModuleSet;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.OptionInfo;
import com.obsavik.epaper.modules.epaper.bean.QuestionRule;
import com.obsavik.epaper.modules.epaper.bean.QuestionScore;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.RecordSubmitPart;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.dao.LswDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadDB;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ThreadTask;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;
import com.obsavik.mobilelib.widget.ProgessBeakPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 听说模考基类
 * 1.封装所有模考公共功能
 * 2.所有子activity，公用方法尽量封装到这里
 */
public abstract class NewBaseListenSpeakActivity extends BaseActivity {
    /**
     * Log tag with the same text as the "retryscore" literal used by several other log calls, so
     * all diagnostic output of the screen can be filtered under one name.
     */
    private final String TAG = "retryscore";
    /**
     * Either message kind can be the one skipped. A swallowed total-time tick stops the work-time
     * counter, because that counter only re-posts itself from inside its own case.
     */
    protected boolean isStopHandler = false;  //为true时handler跳过下一条消息并复位
    /**
     * Stays "0" unless the intent carries a non-empty work id. It is part of almost every
     * preference and serialization key, so records from different works do not collide.
     */
    protected String intentWorkId = "0";
    /**
     * Falls back to -1 when the extra is absent. setDoworkProgress only uploads progress when this
     * is greater than zero.
     */
    protected long effectivDate = 0;
    /**
     * Seconds of work counted by the total ticker. It is persisted by serializeRecord and handed
     * to the redo page and to the retry event.
     */
    protected int workTime;
    protected boolean isCorrect;
    protected boolean isNewVersion = false;//是否是新版本
    /**
     * Assigned in init(). Toasts in dealBack and onKeyDown and the jump in userAnswerOver use it,
     * so it is null before init runs.
     */
    protected Activity mActivity;
    private View lsw_root_view;
    protected ScrollView container;
    protected int progress;
    protected QuestionLayout question_layout;
    protected LsBottomView ls_bottom_view;
    protected Mp3Recorder mp3Recorder;
    protected Dialog answerCardDialog;
    protected ProgessBeakPoint bottomProgress;
    protected TextView bottomNo;
    protected TextView tx_record_continue_tips;
    /**
     * Generated once when the activity object is built. Keys that include it separate the saved
     * indices, answers and do-records of one run of the screen from those of any other run.
     */
    protected String uuid = UUID.randomUUID().toString();   //UUID
    protected SeekBar seek_bar_make_score;
    protected boolean isShowTime = true;
    protected boolean isPlayAgain = false;
    protected  boolean lookFlag = false;
    /**
     * timeCount holds the seconds left in the current phase and is decremented by the countdown
     * tick. playCount is reset to 0 by look and ready, and set from audioViews when stem audio
     * starts.
     */
    protected int timeCount,playCount;
    protected String quesNo;
    protected boolean isRecordFail = false;//录音失败标志
    public boolean isShowTips = false;
    /**
     * Current phase of the flow. The countdown tick reads it to pick its label, and it is passed
     * to onTimeOver when a phase ends or is skipped.
     */
    protected ListenSpeakUtil.State status = ListenSpeakUtil.State.START;
    /**
     * Separate from the m-prefixed indices that drive navigation. getChildOrFillBlankOrChoice
     * copies them, together with quesNo, into every answer it builds.
     */
    protected int bigQuesIndex,totalQuesIndex;
    /**
     * Value 1 keeps the skip button and next tips visible whatever the exam mode, and it also
     * stops setDoworkProgress from uploading.
     */
    protected int doWorkType;
    protected AnswerCardAdapter cardAdapter;
    protected WorkContents mWorkContents;
    protected DownLoadInfo mDownLoadInfo;
    protected long startTime;
    protected com.obsavik.epaper.modules.epaper.bean.Module mModule;

    protected int position;

    protected int mServiceId;

    protected String mClassId;

    protected String checkedResource;

    /**
     * Static, so it is shared by every instance of the screen. It is told about the do-records
     * each time a big question is marked done.
     */
    public static ListenSpeakUtil.IRefreshDoRecord iRefreshDoRecord;

    /**
     * Answers passed in through the launch intent under INTENT_FLAG_LISTEN_SPEAK_ANSWERS;
     * preCreate casts the extra without checking it.
     */
    protected ArrayList<LswAnswer> ReDolswAnswerArrayList;

    /**
     * Request code used when a big question is opened on a separate screen, for part-view parts
     * and for infoRetail 11.
     */
    protected static final int REQUEST_CODE_FOR_LONG_OR_SHORT = 10001;

    protected String mResourceName;
    protected ListenspeakExam mExamData;
    protected List<ResourceDetail> mResourceList;

    @Override
    protected void loadData() {

    }

    /**
     * mChildQuesIndex of -1 means no child question is active. mQuestionType 1 is scored as
     * choice, 3 as fill-blank, and 5 selects the root look, ready and audio settings; any other
     * type counts as a spoken answer in the countdown label.
     */
    protected int mQuesTotal,//记录要做的总的题
            mQuesTotalIndex = 0,
            mBigQuesIndex = 0,
            mSmallQuesIndex = 0,
            mChildQuesIndex = -1,
            mQuestionType = 1;

    /**
     * Set to true just before mp3Recorder.stop() on every exit and auto-switch path in this class.
     */
    protected boolean isStopFlag = false;

    protected long startDate = System.currentTimeMillis();

    /**
     * Passed to every updateTimer call. preCreate clears it when the work has a non-zero exam mode
     * and doWorkType is not 1.
     */
    protected boolean showSkipBtn = true;

    /**
     * Holds at most one entry per versionId, because addAnswerToAnswerList drops any older answer
     * for the same question before appending.
     */
    protected ArrayList<LswAnswer> mLswAnswerList = new ArrayList<>();//用户答题后要提交的数据
    /**
     * Entries are looked up by ResourceDetail equality on a probe that carries only a part index.
     * The skip loop after a finished part also indexes the list by mBigQuesIndex directly.
     */
    protected ArrayList<ResourceDetail> isDoRecords = new ArrayList<>();//做过的记录
    /**
     * Comes from INTENT_FLAG_ACTION. RETRY_MODE makes back finish at once and makes the end of the
     * last small question post an event instead of moving to the next part.
     */
    protected int lsMode;
    /**
     * When true, startLoadBigQuestion plays the part's stem audio. When false, it calls
     * onPlayBigStem instead.
     */
    protected boolean isReadBigQuestionStem = true;
    /**
     * next() sets it to true before calling onTimeOver; a countdown that runs out sets it to
     * false. onTimeOver can use it to tell a skip from a timeout.
     */
    protected boolean mAheadRecord = false;//用户点击下一题
    /**
     * The two what values handled by mHandler. Each runs its own self-re-posting one-second chain.
     */
    private static final int MSG_WHAT_RECORD_TIME_COUNT = 2;//录音阶段的时间计数
    private static final int MSG_WHAT_TOTAL_COUNT = 3;//总做题时间

    /**
     * mReadyTime and mReadTime keep the length of the last ready and look phase. mRetryIndex is
     * read from INTENT_FLAG_REDO_QUES_INDEX.
     */
    protected int mReadyTime = 0, mReadTime = 0, mRetryIndex = 0;

    protected void startRecordTimeCount(){
        // Pending countdown ticks are cleared first so only one chain runs. Two chains would take
        // two seconds off per real second.
        removeHandlerMsg(MSG_WHAT_RECORD_TIME_COUNT, mHandler);
        mHandler.sendEmptyMessage(MSG_WHAT_RECORD_TIME_COUNT);
    }

    protected void startTotalCount(){
        // Nothing is removed first, but the handler clears pending total ticks before it re-posts.
        // Two starts queued back to back therefore merge into one chain after the first tick.
        mHandler.sendEmptyMessage(MSG_WHAT_TOTAL_COUNT);
    }

    /**
     * A Handler built with no Looper binds to the thread that creates it, the main thread for an
     * activity field, so every tick and the UI updates in it run there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops ticks that arrive after finish() so no view is touched on a closing screen.
            if (isFinishing()) {
                return;
            }

            if (isStopHandler){
                isStopHandler = false;
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_RECORD_TIME_COUNT:

                    // Example: a look time of 5 sets timeCount to 5 and posts an immediate tick
                    // that shows 4. Later ticks one second apart show 3, 2, 1 and 0. The next tick
                    // finds 0 and calls onTimeOver, about five seconds after the start. progress
                    // climbs by one per tick to 5, matching the seek bar maximum.
                    if (timeCount > 0) {
                        timeCount--;
                        progress++;
                        // Clearing any queued countdown tick before re-posting keeps a single
                        // chain, even if a start method also posted one.
                        removeMessages(MSG_WHAT_RECORD_TIME_COUNT);
                        // States not listed below, such as the stems, START and END, leave this at
                        // -1. The chain then stops without re-posting and without calling
                        // onTimeOver.
                        int questionDes = -1;
                        switch (status) {
                            case LOOK_SMALL_QUESTION:
                            case LOOK_CHILD_QUESTION:
                                questionDes = R.string.look_question;
                                break;
                            case READY_SMALL_QUESTION:
                            case READY_CHILD_QUESTION:
                                questionDes = R.string.ready_read;
                                break;

                            case ANSWER:
                                // Types 1 and 3 get the answer-question label. Every other type
                                // gets the audio-answer label, which the bottom view treats as a
                                // recording.
                                if (mQuestionType == 1 || mQuestionType == 3) {
                                    questionDes = R.string.answer_question;
                                } else {
                                    questionDes = R.string.answer_audio;
                                }
                                break;
                        }
                        // Android resource ids are positive, so a value above zero means a label
                        // was chosen and the countdown continues.
                        if (questionDes > 0){
                            sendEmptyMessageDelayed(MSG_WHAT_RECORD_TIME_COUNT, 1000);
                            Spannable text = new SpannableString(getString(R.string.tip_timer2, getString(questionDes), String.valueOf(timeCount)));
                            // The green span starts right after the first 余 character in the
                            // formatted tip and runs to the end, covering the seconds shown. If
                            // the character is missing, indexOf gives -1, so the span starts at 0
                            // and colours the whole text.
                            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)), text.toString().indexOf("余") + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            boolean lastQuestion;
                            // A recording phase never reports itself as the last question. Only
                            // choice and blank answers check that, so the bottom view can change
                            // its skip button on the last item.
                            if (questionDes == R.string.answer_audio){
                                ls_bottom_view.updateTimer(text, progress, showSkipBtn, LsBottomView.SKIP_TYPE_RECORD, status, false);
                            } else if (questionDes == R.string.answer_question){
                                // Retry mode has its own last-question test because it only
                                // replays some of the questions.
                                lastQuestion = lsMode == ListenSpeakUtil.LsMode.RETRY_MODE ? ListenSpeakUtil.isLastQuestionOnRetryMode(mResourceList, mBigQuesIndex, mSmallQuesIndex, mChildQuesIndex) : ListenSpeakUtil.isLastQuestion(mResourceList, mBigQuesIndex, mSmallQuesIndex, mChildQuesIndex);

                                if (mQuestionType == 1){

                                    ls_bottom_view.updateTimer(text, progress, showSkipBtn, LsBottomView.SKIP_TYPE_CHOICE, status, lastQuestion);
                                } else if (mQuestionType == 3){

                                    ls_bottom_view.updateTimer(text, progress, showSkipBtn, LsBottomView.SKIP_TYPE_BLANK, status, lastQuestion);
                                }
                            } else {
                                ls_bottom_view.updateTimer(text, progress, showSkipBtn, LsBottomView.SKIP_TYPE_COUNT_DOWN, status, false);
                            }
                        }
                    } else {
                        // Timeout path: the countdown is cleared and mAheadRecord is reset before
                        // the subclass is told. A NullPointerException from onTimeOver is
                        // swallowed, so the tick handler returns normally.
                        removeHandlerMsg(MSG_WHAT_RECORD_TIME_COUNT,mHandler);
                        mAheadRecord = false;
                        try {
                            onTimeOver(status);
                        } catch (NullPointerException e) {
                        }
                    }
                    break;

                case MSG_WHAT_TOTAL_COUNT:
                    // The increment comes first, so from any start of 0 or more workTime is
                    // positive and the chain keeps going. It stops only when its messages are
                    // removed, as at END or in switchRelease, or when isStopHandler swallows a
                    // tick.
                    workTime ++;

                    question_layout.setShowTotalTime(DateFormat.showTime(workTime));
                    removeHandlerMsg(MSG_WHAT_TOTAL_COUNT, mHandler);
                    if (workTime > 0){
                        sendEmptyMessageDelayed(MSG_WHAT_TOTAL_COUNT, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called with the phase that just ended, either when its countdown reaches zero or when next()
     * skips it. The subclass decides what follows.
     */
    protected abstract void onTimeOver(ListenSpeakUtil.State state);

    /**
     * Called in place of playing the part's stem audio when isReadBigQuestionStem is false.
     */
    protected abstract void onPlayBigStem();

    @Override
    protected void preCreate() {
        super.preCreate();
        // With adjust-resize the window shrinks when the soft keyboard opens, for example for
        // fill-blank input, instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDownLoadInfo = (DownLoadInfo) getIntent().getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mModule = (com.obsavik.epaper.modules.epaper.bean.Module) getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        position = getIntent().getIntExtra("INTENT_FLAG_POSITION", 0);
        mClassId = getIntent().getStringExtra("INTENT_FLAG_CLASS_ID");
        checkedResource = getIntent().getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
        doWorkType = getIntent().getIntExtra("INTENT_FLAG_DO_WORK_TYPE", 0);
        lsMode = getIntent().getIntExtra("INTENT_FLAG_ACTION", 0);
        String workId = getIntent().getStringExtra("INTENT_FLAG_WORK_ID");
        effectivDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1L);
        mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_LSW_WORK_CONTENTS");
        isCorrect = getIntent().getBooleanExtra("INTENT_FLAG_CORRECT", false);
        // Example: exam mode 2 with doWorkType 0 hides the skip button, while the same mode with
        // doWorkType 1 shows it. findViews applies the same test to the next tips.
        if (mWorkContents != null && mWorkContents.getExamMode() != 0 && doWorkType != 1) {
            showSkipBtn = false;
        } else {
            showSkipBtn = true;
        }
        ReDolswAnswerArrayList = (ArrayList<LswAnswer>) getIntent().getSerializableExtra("INTENT_FLAG_LISTEN_SPEAK_ANSWERS");
        if (!TextUtils.isEmpty(workId)) {
            intentWorkId = workId;
        }
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        // A missing extra yields null, and equalsIgnoreCase(null) is false, so only an explicit
        // "1.0" turns the new version off.
        isNewVersion = !"1.0".equalsIgnoreCase(getIntent().getStringExtra("INTENT_FLAG_STR"));
        mRetryIndex = getIntent().getIntExtra("INTENT_FLAG_REDO_QUES_INDEX", 0);
        // Download type 1 takes the name from the download info. Every other case reads it from
        // the module's resource at position; without a module the screen only finishes.
        if (mDownLoadInfo != null && mDownLoadInfo.getType() == 1) {
            mResourceName = mDownLoadInfo.getResourceName();
        } else {
            // Finishes the screen when the module is null, and the return below then skips the
            // start-time setup.
            deleteResourceIfNull(mModule, mDownLoadInfo);
            if (mModule == null) {
                return;
            }
            // position has to be a valid index into the module's resource list, or get throws.
            mResourceName = mModule.getResourceList().get(position).getResourceName();
        }
        //读取已保存的开始时间，没有则取下载信息中的时间并保存
        startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule,
                position, intentWorkId), 0L);
        // 0 means nothing is saved for this key yet. The download info's start time is then copied
        // and stored; without download info startTime stays 0 and nothing is written.
        if (startTime == 0L) {
            if (mDownLoadInfo != null) {
                startTime = mDownLoadInfo.getStartTime();
                CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position,
                        intentWorkId), startTime);
            }
        }
    }

    protected void next(){
        // In any stem state a skip only stops the stem audio and leaves the countdown alone.
        switch (status) {
            case BIG_QUESTION_STEM://这个状态是当时题干时，“立即答题”
                AudioPlayer.getInstance().stop();
                break;
            case SMALL_QUESTION_STEM:
            case CHILD_QUESTION_STEM://这个状态是当时题干时，“立即答题”
                AudioPlayer.getInstance().stop();
                break;
            default:
                // In every other phase the countdown is cancelled and zeroed, and onTimeOver is
                // called at once. The subclass sees the same callback as a timeout, but with
                // mAheadRecord true.
                removeHandlerMsg(MSG_WHAT_RECORD_TIME_COUNT,mHandler);
                timeCount = 0;
                mAheadRecord = true;
                onTimeOver(status);
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name, so this works for any handler passed in,
     * such as a subclass's recorder handler.
     */
    protected void removeHandlerMsg(int what,Handler mHandler) {
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
    }

    @Override
    public void onBackPressed() {
       dealBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void dealBack() {
        // Exam mode 2 blocks leaving: the user only sees a toast and stays on the screen.
        if (mWorkContents != null ){
            if (mWorkContents.getExamMode() == 2){
                ToastUtil.INSTANCE.toastCenter(mActivity, R.string.work_go_back_tips);
                return;
            }
        }
        // Retry mode leaves without asking. Other modes ask first, and an exception while building
        // the dialog is only printed.
        if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
            finish();
        } else {
            try {
                showConfirmEndDialog();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    protected void startChidQuesOrLook(List<ResourceDetail> mResourceList) {

        // On the first small question's stem, a small question with children goes straight to its
        // first child in look mode instead of a ready phase.
        if ((status == ListenSpeakUtil.State.SMALL_QUESTION_STEM) && mSmallQuesIndex == 0) {
            List<Questions> mChildList = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex).getChildren();
            if (mChildList != null && !mChildList.isEmpty()) {

                mChildQuesIndex = 0;
                startLoadChildQuestion(mChildList.get(0), false, mResourceList);
                return;
            }
        }

        // lookFlag is true after stem audio was started, or when a stem had attachments but no
        // audio and came from a look. It then leads to a child ready phase and is cleared so it
        // applies once.
        if (lookFlag) {
            ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
            QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();
            int readyTime = mRule.getReadyTime();
            startReady(readyTime,false);

            lookFlag = false;
        } else {
            ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
            QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();
            int lookTime = mRule.getLookTime();
            // status is set here because startLookQuestion does not set it, unlike startReady.
            status = ListenSpeakUtil.State.LOOK_CHILD_QUESTION;
            startLookQuestion(lookTime);
        }
    }

    @Override
    protected int setView() {
        return R.layout.new_listen_speak_work;
    }

    @Override
    protected void findViews() {
        // Reads isNewVersion and mWorkContents, which preCreate sets from the intent, so it relies
        // on preCreate having run first.
        container = (ScrollView) findViewById(R.id.ls_container);
        question_layout = (QuestionLayout) findViewById(R.id.question_layout);
        if (isNewVersion){
            question_layout.setTitleVisibility(View.GONE);
        }
        ls_bottom_view = (LsBottomView) findViewById(R.id.ls_bottom_view);
        bottomProgress = (ProgessBeakPoint) findViewById(R.id.bottom_progress);
        bottomNo = (TextView) findViewById(R.id.bottom_no);
        seek_bar_make_score = (SeekBar) findViewById(R.id.seek_bar_make_score);

        tx_record_continue_tips = (TextView) findViewById(R.id.tx_record_continue_tips);
        lsw_root_view = findViewById(R.id.lsw_root_view);
        // The same exam-mode and doWorkType rule that preCreate uses for showSkipBtn decides
        // whether next tips are shown.
        if (mWorkContents != null && mWorkContents.getExamMode() != 0 && doWorkType != 1){
            ls_bottom_view.setShowNextTips(false);
        } else {
            ls_bottom_view.setShowNextTips(true);
        }

    }

    @Override
    protected void initEvent() {
        // The title-bar back action and the hardware back through onBackPressed both go through
        // dealBack, so they follow the same exam-mode and retry rules.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                dealBack();
            }
        });
        // The normal skip button and the blank skip button both route to next().
        ls_bottom_view.setOnSkipListener(mSkipListener);
        ls_bottom_view.setOnBlankSkipListener(mSkipListener);
    }

    @Override
    protected void init() {
        // mActivity becomes usable from here on; toasts and the redo jump use it.
        mActivity = this;
        registListenerHome();
    }

    /**
     * Callers must set status before this, since it is not changed here. Resetting progress and
     * setting the seek bar maximum to time makes the bar fill exactly once over the phase.
     */
    protected void startLookQuestion(int time) {
        ls_bottom_view.microRecordingSetVisibility(View.GONE);
        playCount = 0;
        timeCount = time;
        mReadTime = time;
        printState();
        progress = 0;
        ls_bottom_view.seekBarSetMax(time);
        removeHandlerMsg(MSG_WHAT_RECORD_TIME_COUNT,mHandler);
        mHandler.sendEmptyMessage(MSG_WHAT_RECORD_TIME_COUNT);

    }


    /**
     * Sets its own status, either small or child ready. The countdown then runs like the look
     * phase, starting with an immediate tick.
     */
    protected void startReady(int time, boolean isSmall) {


        playCount = 0;
        status = (isSmall ? ListenSpeakUtil.State.READY_SMALL_QUESTION : ListenSpeakUtil.State.READY_CHILD_QUESTION);
        printState();
        timeCount = time;
        mReadyTime = time;
        progress = 0;
        ls_bottom_view.seekBarSetMax(time);
        removeHandlerMsg(MSG_WHAT_RECORD_TIME_COUNT,mHandler);
        mHandler.sendEmptyMessage(MSG_WHAT_RECORD_TIME_COUNT);

    }

    /**
     * 开始加载简答题或听力题
     */
    protected void startLoadSmallQuestion(List<ResourceDetail> mResourceList, Questions mSmallQuestions) {
        startLoadSmallQuestion(mResourceList, mSmallQuestions, false);
    }

    protected void startLoadSmallQuestion(List<ResourceDetail> mResourceList, Questions mSmallQuestions, boolean isStem) {

        try {
            // status must be set first: startLoadAttachments and the no-attachment paths branch on
            // it to choose ready, child or look.
            status = isStem ? ListenSpeakUtil.State.SMALL_QUESTION_STEM : ListenSpeakUtil.State.LOOK_SMALL_QUESTION;
            OptionDetail mTrunk = mSmallQuestions.getTrunk();

            String questionNo = ListenSpeakUtil.getChildQuestionScore(mSmallQuestions, mResourceList.get(mBigQuesIndex).getScores());
            String title;
            String sort = mSmallQuestions.getSort() ;
            // Example with a question number "Q": a non-empty sort gives "Q" followed by the body.
            // Without a sort, the body "ABCD" becomes "ABQCD", and an empty body leaves just "Q".
            if (sort != null &&!"".equals(sort)) {
                title = questionNo + mTrunk.getBody();
            } else {
                String desc = mTrunk.getBody();
                if (!"".equals(desc)) {
                    if (!"".equals(questionNo)) {
                        StringBuffer buffer = new StringBuffer(desc);
                        // Inserts the getChildQuestionScore text after the first two characters of
                        // the body. A shorter body gets it at its end.
                        buffer.insert(Math.min(2, desc.length()), questionNo);
                        title = buffer.toString();
                    } else {
                        title = desc;
                    }
                } else {
                    title = questionNo;
                }
            }
            question_layout.setSmallQuestionStem(title);

            Log.e(TAG, "######  startLoadSmallQuestion loadOptionLayout ######" + status);

            ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
            QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();

            // Type 5 uses the root look, ready and audio settings of the part rule; every other
            // type uses the normal ones.
            boolean isRoot = mSmallQuestions.getType() == 5;

            int lookTime = isRoot ? mRule.getRootLookTime() : mRule.getLookTime();

            // In stem mode the attachments decide what follows: audio, a ready phase, a child
            // question or a look. Outside it, the image is shown and the look countdown starts at
            // once.
            if (isStem) {
                int audioViews = isRoot ? mRule.getRootAudioViews() : mRule.getAudioViews();
                int readyTime = isRoot ? mRule.getRootReadyTime() : mRule.getReadyTime();
                startLoadAttachments(mTrunk, audioViews, lookTime, readyTime, isStem, true);
                question_layout.startLoadImg(mTrunk, ls_bottom_view.getSeekBarView());

            } else {

                question_layout.startLoadImg(mTrunk, ls_bottom_view.getSeekBarView());
                startLookQuestion(lookTime);

            }

        }catch (Exception ex){
            // Any exception while loading shows an error toast instead of crashing the screen.
            ToastUtil.INSTANCE.toastCenterError("播放语音失败,异常...");
            ex.getStackTrace();
        }
    }

    /**
     * Child questions always use the normal, non-root settings of the part rule. The title is
     * built with the same numbering rule as for small questions.
     */
    protected void startLoadChildQuestion(Questions mChildQuestions, boolean isStem, List<ResourceDetail> mResourceList) {
        status = isStem ? ListenSpeakUtil.State.CHILD_QUESTION_STEM : ListenSpeakUtil.State.LOOK_CHILD_QUESTION;
        printState();

        ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);

        OptionDetail mTrunk = mChildQuestions.getTrunk();

        String questionNo = ListenSpeakUtil.getChildQuestionScore(mChildQuestions, mResourceDetail.getScores());

        String title;
        String sort = mChildQuestions.getSort() ;
        if (sort != null &&!"".equals(sort)) {
            title = questionNo + mTrunk.getBody();
        } else {
            String desc = mTrunk.getBody();
            if (!"".equals(desc)) {
                if (!"".equals(questionNo)) {
                    StringBuffer buffer = new StringBuffer(desc);
                    // Same two-character rule as for small questions.
                    buffer.insert(Math.min(2, desc.length()), questionNo);
                    title = buffer.toString();
                } else {
                    title = desc;
                }
            } else {
                title = questionNo;
            }
        }
        question_layout.setChildQuestionStem(title, isNewVersion);
        // The child's type becomes the current type, so later countdown labels and scoring follow
        // it.
        mQuestionType = mChildQuestions.getType();
        Log.e(TAG, "######  startLoadChildQuestion loadOptionLayout ######" + status);
        // Options are only laid out for the look phase. A stem load shows just the trunk and its
        // attachments.
        if (!isStem) {
            question_layout.loadOptionLayout(mChildQuestions.getOptions(),mQuestionType);
        }

        QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();

        int lookTime = mRule.getLookTime();

        if (isStem) {
            int audioViews = mRule.getAudioViews();
            int readyTime = mRule.getReadyTime();
            startLoadAttachments(mTrunk, audioViews, lookTime, readyTime, isStem, false);
        } else {
            // Only the trunk's images are loaded here; audio is not played in look mode.
            question_layout.startLoadAttachmentsOnlyImg(mTrunk, ls_bottom_view.getSeekBarView());
            startLookQuestion(lookTime);

        }

    }


    /**
     * 加载题干的图片音频
     *
     * @param mTrunk
     * @param audioViews
     * @param lookTime
     */

    protected void startLoadAttachments(OptionDetail mTrunk, final int audioViews, int lookTime, int readyTime, boolean isFromLook, boolean isSmallQuestion) {
        // Attachments are split by file type, 1 for images and 2 for audio. Null entries, empty
        // urls and other types are skipped.
        List<Attachments> mAttachments = mTrunk.getAttachments();
        List<String> audioUrlList = new ArrayList<>();
        // No attachments at all goes to attachmentNull, which can also start the look or ready
        // phase directly through startNext.
        if (mAttachments == null || mAttachments.isEmpty()) {
            CWLog.d("听说模考：", "没有附件的简答题 isFromLook：" + isFromLook);
            attachmentNull(isFromLook, lookTime, readyTime, isSmallQuestion);
        } else {
            List<String> imageUrlList = new ArrayList<>();
            for (int at = 0; at < mAttachments.size(); at++) {
                Attachments mAttachment = mAttachments.get(at);
                if (mAttachment == null) {
                    continue;
                }
                String url = mAttachment.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                final int fileType = mAttachment.getFileType();
                switch (fileType) {
                    case 1://图片
                        imageUrlList.add(ESystem.formatPath(url));
                        break;
                    case 2://音频
                        audioUrlList.add(ESystem.formatPath(url));
                        break;
                    default:
                        //暂时忽略其他类型
                }
            }
            if (!imageUrlList.isEmpty()) {
                question_layout.imgContainerRemoveAllViews();
                for (int i = 0;i < imageUrlList.size();i++){

                    // The seek bar is hidden and the image container shown once, when the first
                    // image is added.
                    if (i == 0) {
                        ls_bottom_view.seekBarSetVisibility(View.GONE);
                        question_layout.imgContainerSetVisibility(View.VISIBLE);
                    }
                    String imgUrl = imageUrlList.get(i);
                    question_layout.showImg(imgUrl, i, imageUrlList);
                }

            }

            //如果有音频，加载
            if (!audioUrlList.isEmpty()) {
                // Only the first audio url is played. The next phase then depends on playback,
                // because loadAttachmentsAudio sets lookFlag to true.
                loadAttachmentsAudio(audioViews, audioUrlList);
            } else {

                CWLog.d("听说模考：", "audioUrlList为空");
                // With images but no audio, lookFlag takes isFromLook. attachmentExceptionOrStoped
                // then picks ready or look through startChidQuesOrLook.
                lookFlag = isFromLook;
                attachmentExceptionOrStoped();
            }
        }
    }

    /**
     *加载声音 加载失败 或者 没有音频 调用的方法
     */
    protected void attachmentExceptionOrStoped() {

        // Two different infoRetail values are read. The template value 2 means auto-switch, and a
        // non-zero value in the listening rule means a child question follows. The index bound
        // guards both reads.
        int infoRetail = mBigQuesIndex < mResourceList.size() ? mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail() : -1;
        boolean hasChild = false;
        if (mBigQuesIndex < mResourceList.size() && (mResourceList.get(mBigQuesIndex).getTemplateSettings().getListeningAndSpeakingRule().getInfoRetail() != 0) )
        {
            // Checked in order: small stem, then child, then auto-switch, then look or ready.
            // Example: a rule value of 0 with a template value of 2 auto-switches, but any
            // non-zero rule value sends the flow to the child first.
            hasChild = true ;
        }if (status == ListenSpeakUtil.State.SMALL_QUESTION_STEM) {
            //加载小题干
            if (mBigQuesIndex < mResourceList.size()) {
                ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
                QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();
                // Uses the root ready time when the current type is 5.
                int readyTime = mQuestionType == 5 ? mRule.getRootReadyTime() : mRule.getReadyTime();
                startReady(readyTime, true);
            }

        } else if (hasChild){
            //如果有子题，进入子题
            //加载各子题
            if (mBigQuesIndex < mResourceList.size()) {
                Questions mSmallQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                List<Questions> mChildList = mSmallQuestion.getChildren();
                // mChildQuesIndex must already point at a valid child here.
                switchChildQuestion(mChildList.get(mChildQuesIndex), mResourceList);
            }
        } else if (infoRetail == 2) {

            //自动切题
            autoSwitchNextQuestion(mResourceList);
        } else {
            //切换到听力准备和看题看图界面
            startChidQuesOrLook(mResourceList);
        }

    }


    /**
     * 题干没有附件时调用
     */
    protected void attachmentNull(boolean lookFlag, int lookTime, int readyTime, boolean isStem) {
        // Same order of checks as attachmentExceptionOrStoped, except that the final case hands
        // the caller's look flag and times to startNext.
        int infoRetail = mBigQuesIndex < mResourceList.size() ? mResourceList.get(mBigQuesIndex).getTemplateSettings().getInfoRetail() : -1;
        boolean hasChild = false;
        if (mBigQuesIndex < mResourceList.size() && (mResourceList.get(mBigQuesIndex).getTemplateSettings().getListeningAndSpeakingRule().getInfoRetail() != 0) )
        {
            hasChild = true ;
        }if (status == ListenSpeakUtil.State.SMALL_QUESTION_STEM) {
            //加载小题干
            if (mBigQuesIndex < mResourceList.size()) {
                ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
                QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();
                int readyTime2 = mQuestionType == 5 ? mRule.getRootReadyTime() : mRule.getReadyTime();
                startReady(readyTime2, true);
            }

        } else if (hasChild){
            //如果有子题，进入子题自动切子题
            //加载各子题
            Questions mSmallQuestion = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
            List<Questions> mChildList = mSmallQuestion.getChildren();
            switchChildQuestion(mChildList.get(mChildQuesIndex), mResourceList);

        } else if (infoRetail == 2) {

            //自动切题
            autoSwitchNextQuestion(mResourceList);
        } else {
            //切换到听力，准备，准备到看题看图，
            startNext(mResourceList, lookFlag, lookTime, readyTime, isStem);

        }

    }

    protected void startNext(List<ResourceDetail> mResourceList, boolean lookFlag, int lookTime, int readyTime, boolean isStem) {
        // For a small stem, ready is entered only when lookFlag is set and readyTime is positive.
        // Otherwise the first small question with children goes to its first child, and any other
        // falls through.
        if (status == ListenSpeakUtil.State.SMALL_QUESTION_STEM) {
            ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
            /*
              这个rule 已经没用到了。
             */
            QuestionRule mRule = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule();

            if (!lookFlag  || readyTime <= 0 ) {
                if (mSmallQuesIndex == 0) {
                    List<Questions> mChildList = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex).getChildren();
                    if (mChildList != null && !mChildList.isEmpty()) {
                        mChildQuesIndex = 0;
                        startLoadChildQuestion(mChildList.get(0), false, mResourceList);
                        return;
                    }
                }
            } else {
                startReady(readyTime, isStem);
                return;
            }
        }

        // Example: lookFlag true with readyTime 0 starts a ready phase of 0. Its first tick finds
        // timeCount 0 and calls onTimeOver right away.
        if (lookFlag) {
            startReady(readyTime, isStem);
        } else {
            startLookQuestion(lookTime);
        }
    }

    protected void loadAttachmentsAudio(int audioViews, List<String> audioUrlList) {
        // lookFlag is set so that when the flow goes on after the audio, a ready phase follows
        // instead of a look.
        playCount = audioViews;
        lookFlag = true;
        ls_bottom_view.showPlayButton(mQuestionType);
        isPlayAgain = false;

        try {
            AudioPlayer.getInstance().play(audioUrlList.get(0));
            //设置播放倍速
            if (android.os.Build.VERSION.SDK_INT> android.os.Build.VERSION_CODES.M) {
                if (EApplication.getInstance().mPlayerspeed != 1){
                    MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                    if (mediaPlayer !=null)
                        try {
                            PlaybackParams pp = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                            if (pp != null){
                                mediaPlayer.setPlaybackParams(pp);
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void autoSwitchNextQuestion(final List<ResourceDetail> mResourceList) {
        // Any running recording is stopped before switching, with isStopFlag raised first.
        ls_bottom_view.microRecordingSetVisibility(View.GONE);
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            isStopFlag = true;
            mp3Recorder.stop();
        }
        startSwitchNextQuestion(mResourceList);
    }

    /**
     * 切换下一题
     *
     * @param mResourceList
     */

    protected void startSwitchNextQuestion(final List<ResourceDetail> mResourceList) {
        Log.e("retryscore", "#########切题 关闭选择题可答题#########");
        // Answering is re-enabled before anything else, even when the screen is finishing.
        question_layout.allowAnswer(true);
        if (isFinishing()) {
            return;
        }

        // mBigQuesIndex must be valid here; the small and child lists are then checked for null,
        // empty and range.
        List<Questions> mSmallList = mResourceList.get(mBigQuesIndex).getQuestions();
        //当前小题
        List<Questions> mChildList = null;
        if (mSmallList == null || mSmallList.isEmpty() || mSmallQuesIndex >= mSmallList.size()) {

        } else {
            mChildList = mSmallList.get(mSmallQuesIndex).getChildren();
        }

        if (mChildList == null || mChildList.isEmpty() || mChildQuesIndex >= mChildList.size()) {
        } else {
            // -1 means no child is active, so there is nothing to score at the child level.
            if (mChildQuesIndex != -1) {
                Questions mChildQuestions = mChildList.get(mChildQuesIndex);
                if (mChildQuestions.getType() == 1 || mChildQuestions.getType() == 3) {
                    LswAnswer answer = getChildOrFillBlankOrChoice(mResourceList, mChildQuestions);
                    if (answer != null) {//判空
                        // Only choice (type 1) and blank (type 3) children are collected here. A
                        // null result, such as an unanswered blank, saves nothing.
                        startMakeScoreRequestAndSaveAnswer(answer);
                    }
                }
            }
        }

        // Example with 3 children: index 1 moves to 2 and loads it. Index 2 is the last child, so
        // the flow continues to the small-question level.
        if (mChildList == null || mChildList.isEmpty() || mChildQuesIndex >= mChildList.size() - 1) {
        } else {
            loadSwitchAnim();

            mChildQuesIndex++;
            mQuesTotalIndex++;

            updateAnswerCardSelect();

            Questions mChildQuestions = mChildList.get(mChildQuesIndex);
            // An unknown type shows a toast and recurses. The index has already moved past it, and
            // getChildOrFillBlankOrChoice returns null for an unknown type, so nothing is saved
            // for it.
            if (!ListenSpeakUtil.questionTypeIsExist(mChildQuestions.getType())) {
                showToastError(R.string.question_type_not_exist);
                startSwitchNextQuestion(mResourceList);
                return;
            }
            switchChildQuestion(mChildQuestions, mResourceList);

            return;
        }

        // Leaving the child level before the small question itself is scored and advanced.
        mChildQuesIndex = -1;
        //**切换下一题前提交上一题答案*/
        /**
         * 打分
         */
        if (mSmallList != null && !mSmallList.isEmpty()){
            Questions mSmallQuestion = mSmallList.get(mSmallQuesIndex);
            if (mSmallQuestion.getType() == 1 || mSmallQuestion.getType() == 3) {
                LswAnswer answer = getChildOrFillBlankOrChoice(mResourceList, mSmallQuestion);
                if (answer != null) {//判空
                    startMakeScoreRequestAndSaveAnswer(answer);//上传答案
                }
            }

        }

        // The last small question falls through to the end-of-part handling below.
        if (mSmallList == null || mSmallList.isEmpty() || mSmallQuesIndex >= mSmallList.size() - 1) {
        } else {
            loadSwitchAnim();

            mSmallQuesIndex++;
            mQuesTotalIndex++;

            updateAnswerCardSelect();

            Questions mSmallQuestion = mSmallList.get(mSmallQuesIndex);
            if (!ListenSpeakUtil.questionTypeIsExist(mSmallQuestion.getType())) {
                showToastError(R.string.question_type_not_exist);
                startSwitchNextQuestion(mResourceList);
                return;
            }

            question_layout.changeQuestionTitle(mBigQuesIndex,mSmallQuesIndex);

            String questionNo = ListenSpeakUtil.getChildQuestionScore(mSmallQuestion, mResourceList.get(mBigQuesIndex).getScores());
            String title;
            String sort = mSmallQuestion.getSort() ;
            if (sort != null &&!"".equals(sort)) {
                title = questionNo + mSmallQuestion.getTrunk().getBody();
            } else {
                String desc = mSmallQuestion.getTrunk().getBody();
                if (!"".equals(desc)) {
                    if (!"".equals(questionNo)) {
                        StringBuffer buffer = new StringBuffer(desc);
                        // Same insertion after the second character of the body, or at the end of
                        // a shorter one.
                        buffer.insert(Math.min(2, desc.length()), questionNo);
                        title = buffer.toString();
                    } else {
                        title = desc;
                    }
                } else {
                    title = questionNo;
                }
            }
            question_layout.setSmallQuestionStem(title);
            Log.e(TAG, "######  startSwitchNextQuestion loadOptionLayout ######" + status);
            mQuestionType = mSmallQuestion.getType();

            question_layout.loadOptionLayout(mSmallQuestion.getOptions(),mQuestionType);

            // The look time comes from ListenSpeakUtil for this question. status is set to
            // LOOK_SMALL_QUESTION before the countdown starts so the tick shows the look label.
            int lookTime = ListenSpeakUtil.getLookTime(mResourceList, mSmallQuestion, mBigQuesIndex);

            status = ListenSpeakUtil.State.LOOK_SMALL_QUESTION;

            startLookQuestion(lookTime);
            if ( mSmallList != null && !mSmallList.isEmpty() ) {
                Questions mSmallQuestions = mSmallList.get(mSmallQuesIndex);
                question_layout.startLoadImg(mSmallQuestions.getTrunk(), ls_bottom_view.getSeekBarView());
            }

            return;
        }
        /**
         * 所有小题做完
         */

        if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
            LsRedoAnswersEvent event = new LsRedoAnswersEvent();
            event.setIsDoRecords(isDoRecords);
            event.setLswAnswers(mLswAnswerList);
            event.setWorkTime(workTime);
            EventBus.getDefault().post(event);
            finish();
        } else {

            if (mBigQuesIndex < mResourceList.size() - 1) {

                loadSwitchAnim();

                //执行下一个大题
                question_layout.imgContainerSetVisibility(View.GONE);
                // Moves the bottom progress one point on. Example: current point 0 is redrawn at
                // 1, and the label gets 2 and the total point count.
                int index = bottomProgress.getCurrentPoint() + 1;
                bottomProgress.reDraw(index);
                bottomNo.setText(getString(R.string.show_bottom_no, index + 1,
                        bottomProgress.getPoint()));
                // 更新做题标识并记录草稿
                if (isDoRecords == null || mBigQuesIndex < 0 || mBigQuesIndex >= isDoRecords.size()) {
                    mBigQuesIndex++;
                    mSmallQuesIndex = 0;
                    mQuesTotalIndex =   mQuesTotalIndex + 1;
                    serializeBigQuesIndex(true, mBigQuesIndex);
                    toNextBigQuestion(mResourceList);
                    return;

                } else {

                    // The entry is found by equality with a new ResourceDetail that carries only
                    // the current part's own index in the whole paper, which a correction keeps
                    // even when it drops earlier parts.
                    if (mBigQuesIndex < isDoRecords.size()) {
                        ResourceDetail resourceDetail = new ResourceDetail();
                        resourceDetail.setIndex(mResourceList.get(mBigQuesIndex).getIndex());
                        // indexOf with the probe finds the matching record. If it were missing,
                        // indexOf would give -1 and get would throw.
                        resourceDetail = isDoRecords.get(isDoRecords.indexOf(resourceDetail));
                        resourceDetail.setDo(true);
                    }
                    if (iRefreshDoRecord != null) {
                        iRefreshDoRecord.refreshDoRecord(isDoRecords);

                    }
                    SerializableManager.getInstance().serialize(ListenSpeakUtil.getSaveIsDoRecordKey(mDownLoadInfo, mModule,
                            position, uuid), isDoRecords);
                    // A negative index is clamped to 0 before the skip loop moves forward.
                    mBigQuesIndex = mBigQuesIndex < 0 ? 0 : mBigQuesIndex;
                    mSmallQuesIndex = 0;
                    mQuesTotalIndex =   mQuesTotalIndex + 1;
                    int size = isDoRecords.size();
                    // Skips parts already marked done, adding one to mQuesTotalIndex for each.
                    // Example: 5 records, current 1, record 2 done and 3 not: the index goes 2
                    // then 3, and part 3 is loaded. If every later part is done, the index reaches
                    // the size and nothing is loaded.
                    while (true) {
                        mBigQuesIndex++;
                        if (mBigQuesIndex < size) {
                            ResourceDetail resourceDetailTemp = isDoRecords.get(mBigQuesIndex);
                            if (resourceDetailTemp.isDo()){
                                mQuesTotalIndex =   mQuesTotalIndex + 1;
                                continue;
                            } else {

                                toNextBigQuestion(mResourceList);

                            }
                        }
                        break;
                    }
                }
            } else {
                if (isFinishing()) {
                    return;
                }

                // Marks the last part done by matching its index. When no record matches, the
                // record at mBigQuesIndex is marked instead.
                if (isDoRecords != null &&mBigQuesIndex >= 0 && mBigQuesIndex < isDoRecords.size()) {
                    ResourceDetail mRD = new ResourceDetail();
                    mRD.setIndex(mResourceList.get(mBigQuesIndex).getIndex());
                    int recordIndex = isDoRecords.indexOf(mRD);
                    if (isDoRecords.size() > recordIndex  && recordIndex >= 0){
                        isDoRecords.get(recordIndex).setDo(true);
                    } else {
                        isDoRecords.get(mBigQuesIndex).setDo(true);
                    }
                    if (iRefreshDoRecord != null) {
                        iRefreshDoRecord.refreshDoRecord(isDoRecords);

                    }
                    SerializableManager.getInstance().serialize(ListenSpeakUtil.getSaveIsDoRecordKey(mDownLoadInfo, mModule,
                            position, uuid), isDoRecords);
                }

                // End of the exam: the total timer stops, status becomes END, blank inputs are
                // enabled for review, and the end sound plays.
                ls_bottom_view.hideTimerAnimation();
                mHandler.removeMessages(MSG_WHAT_TOTAL_COUNT);
                status = ListenSpeakUtil.State.END;
                question_layout.enableBlankInput();
                AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_END_EXAM, this, null);
            }

            // Saves mBigQuesIndex after either branch. After the skip loop it may equal the record
            // count.
            serializeBigQuesIndex(true,mBigQuesIndex);
        }
    }

    protected void toNextBigQuestion(final List<ResourceDetail> mResourceList) {
        // Clears both stems so text from the previous part is not shown while the next one loads.
        question_layout.setSmallQuestionStem(null);
        question_layout.setChildQuestionStem(null, isNewVersion);
        switchBigQuestion(mResourceList);
        startLoadBigQuestion(mResourceList);
        updateAnswerCardSelect();
    }

    protected void startLoadBigQuestion(final List<ResourceDetail> mResourceList) {
        try {
            // BIG_QUESTION_STEM makes next() only stop the stem audio, and makes the countdown
            // tick show no label.
            status = ListenSpeakUtil.State.BIG_QUESTION_STEM;
            printState();

            if (mResourceList != null) {
                ResourceDetail mResourceDetail = mResourceList.get(mBigQuesIndex);
                if (mResourceDetail != null) {
                    ModuleSet templateSettings = mResourceDetail.getTemplateSettings();
                    //加载大题干
                    if (isReadBigQuestionStem) {
                        try {
                            AudioPlayer.getInstance().play(ESystem.formatPath(templateSettings.getAudioUrl()));
                            if (android.os.Build.VERSION.SDK_INT> android.os.Build.VERSION_CODES.M) {
                                if (EApplication.getInstance().mPlayerspeed != 1){
                                    MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                                    if (mediaPlayer != null){
                                        try {
                                            PlaybackParams pp = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                            if (pp != null){
                                                mediaPlayer.setPlaybackParams(pp);
                                            }

                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The play button and the big-stem highlight are shown only when the stem
                        // audio is played here.
                        ls_bottom_view.showPlayButton(mQuestionType);
                        question_layout.setBigStemHighLight(true);
                        Log.e(TAG, "startLoadBigQuestion: " );
                    } else {
                        onPlayBigStem();
                    }

                }
            }

        } catch (Exception e) {
            // Any failure while loading the part shows an error toast.
            CWToast.error(this, "播放音频失败").show();
            e.getStackTrace();
        }
    }

    /**
     * 切换大题
     *
     * @param mResourceList
     */
    protected void  switchBigQuestion(final List<ResourceDetail> mResourceList) {
        try {
            // Entering a part always restarts at its first small question, with status back to
            // START.
            mSmallQuesIndex = 0;
            question_layout.changeQuestionTitle(mBigQuesIndex, mSmallQuesIndex);
            status = ListenSpeakUtil.State.START;
            ModuleSet mTemplateSettings = mResourceList.get(mBigQuesIndex).getTemplateSettings();

            if (mTemplateSettings != null) {
                //分段显示的大题跳转到单独的做题页面
                int partViewFlag = mTemplateSettings.getIsPartView();
                int infoRetail = mTemplateSettings.getInfoRetail() ;
                // Part-view parts are checked before infoRetail 11. Both open the separate screen
                // with the same request code and return without building options here.
                if (partViewFlag == 1) {
                    EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(1, R.string.go_back, this, isDoRecords,
                            lsMode, mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, false, null,REQUEST_CODE_FOR_LONG_OR_SHORT
                            ,doWorkType,mQuesTotalIndex);
                    return;
                } else if (infoRetail == 11) {

                    EpaperJumpManager.jumpToListenSpeakWorkLongOrShortConAct(11, R.string.go_back, this, isDoRecords,
                            lsMode, mBigQuesIndex, mResourceList, isShowTips, mResourceName, uuid, false, null,REQUEST_CODE_FOR_LONG_OR_SHORT
                            ,doWorkType,mQuesTotalIndex);
                    return;
                } else {

                    int currentQuestionType = question_layout.initBigQuestionAndOptions(mResourceList, mBigQuesIndex, mSmallQuesIndex, ls_bottom_view.getSeekBarView());
                    // A non-positive type from the layout keeps the previous mQuestionType.
                    if (currentQuestionType > 0) {
                        mQuestionType = currentQuestionType;
                    }

                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 切换小题
     *
     * @param mResourceList
     * @param mSmallQuestions
     */

    protected void switchSmallQuestion(List<ResourceDetail> mResourceList, Questions mSmallQuestions) {
        // startLoadSmallQuestion starts the look countdown. The stem is then set again from the
        // trunk body alone, without the question number, and the image and options are reloaded.
        mQuestionType = mSmallQuestions.getType();
        question_layout.changeQuestionTitle(mBigQuesIndex,mSmallQuesIndex);

        //小简单题 播放题干音频
        startLoadSmallQuestion(mResourceList, mSmallQuestions);

        OptionDetail trunk = mSmallQuestions.getTrunk();

        String title;
        String sort = mSmallQuestions.getSort() ;
        if (sort != null &&!"".equals(sort)) {
            title = trunk.getBody();
        } else {
            title = trunk.getBody();
        }
        question_layout.setSmallQuestionStem(title);
        question_layout.startLoadImg(trunk, ls_bottom_view.getSeekBarView());

        Log.e(TAG, "######  switchSmallQuestion loadOptionLayout ######" + status);

        question_layout.loadOptionLayout(mSmallQuestions.getOptions(),mQuestionType);
    }

    /**
     * 切换子题
     *
     * @param mChildQuestions
     * @param mResourceList
     */
    protected void switchChildQuestion(Questions mChildQuestions, List<ResourceDetail> mResourceList) {
        // Sets the type before loading; startLoadChildQuestion sets the same value again from the
        // question.
        mQuestionType = mChildQuestions.getType();
        startLoadChildQuestion(mChildQuestions, false, mResourceList);
    }

    /**
     * 填空、选择题得到答案
     *
     * @param mResourceList
     * @param mChildQuestions
     * @return
     */
    private LswAnswer getChildOrFillBlankOrChoice(final List<ResourceDetail> mResourceList, Questions mChildQuestions) {
        // Returns null for an unknown type, for a fill-blank without an answer, and for any type
        // other than 1 or 3.
        if (ListenSpeakUtil.questionTypeIsExist(mChildQuestions.getType())) {
            List<QuestionScore> mQuestionScore = mResourceList.get(mBigQuesIndex).getScores();
            LswAnswer answer = new LswAnswer();
            answer.setQtype(mChildQuestions.getType());
            answer.setWorkSaveUUid(uuid);
            answer.setTotalQuesIndex(totalQuesIndex);
            answer.setQuesNo(quesNo);
            answer.setBigQuesIndex(bigQuesIndex);
            answer.setVersionId(mChildQuestions.getVersionId());
            if (isCorrect && mWorkContents != null) {
                answer.setDoWorkId(mWorkContents.getDoWorkId());
            }
            // Marked as uploaded from the start, so choice and blank answers never count as
            // uploading or failed.
            answer.setUploadState(LswAnswer.SUCCESS);
            CWLog.d(TAG, "########setAnswerType###########" + mChildQuestions.getType());
            // If several scores share the versionId, the last match sets refScore; with none,
            // refScore is not set.
            for (QuestionScore score : mQuestionScore) {

                if (score.getQuestionVersionId().equals(mChildQuestions.getVersionId())) {
                    answer.setRefScore(score.getScore());
                }
            }
            if (mChildQuestions.getType() == 1) {
                answer.setAnswerType(Questions.AnswerType.QUESTION_TYPE_CHOICE);
                List<AnswerContent> lsAnswerlist = new ArrayList<>();
                AnswerContent content = new AnswerContent();
                content.setSid(0);
                List<OptionInfo> mChildQuestionOptions = mChildQuestions.getOptions();
                if (mChildQuestionOptions != null && mChildQuestionOptions.size() > 0) {
                    for (OptionInfo info : mChildQuestionOptions) {
                        // With more than one correct option, the last one becomes the reference
                        // answer.
                        if (info.getIsAnswer() == OptionInfo.IsAnswer.IS_ANSWER_CORRECT) {
                            content.setRefAnswer(info.getId());
                        }
                    }
                }

                OptionInfo choicOptionInfo = question_layout.getChoicOptionInfo();
                if (choicOptionInfo != null) {

                    CWLog.d(TAG,"#########选择题作答 id##########"+ choicOptionInfo.getId());

                    content.setContent(choicOptionInfo.getId());
                    lsAnswerlist.add(content);
                    answer.setAnswerContents(lsAnswerlist);

                    return (answer);
                } else {
                    // An unanswered choice is still recorded, with empty content and marked not
                    // answered, so it counts toward progress.
                    content.setContent("");
                    lsAnswerlist.add(content);
                    answer.setAnswerContents(lsAnswerlist);
                    answer.setAnswer(false);
                    return answer;

                }


            } else if (mChildQuestions.getType() == 3) {

                if (question_layout.getBlankAnswer() != null) {
                    answer.setAnswerType(Questions.AnswerType.QUESTION_TYPE_FILL_BLANK);
                    answer.setAnswerContents(question_layout.getBlankAnswer());
                    return answer;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 切换加载动画
     */
    protected void loadSwitchAnim() {
        // Options are cleared and the checked index reset to -1, so a choice made on the previous
        // question does not carry over.
        question_layout.optionsLayoutRemoveAllViews();
        container.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_enter));
        question_layout.reSetCheckedIndex(-1);
    }

    private void showConfirmEndDialog() {
        if (isDestroy) {
            return;
        }
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(R.string.confirm_back_work);
        // The positive button is labelled cancel and only closes the dialog. The negative button
        // confirms the exit.
        dialog.setPositiveButton(android.R.string.cancel, null);
        dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming stops audio and any recording before finishing, so nothing keeps
                // playing or writing after the screen closes.
                dialog.dismiss();
                isStopFlag = true;
                AudioPlayer.getInstance().stop();
                if (mp3Recorder != null && mp3Recorder.isRecording()) {
                    isStopFlag = true;
                    mp3Recorder.stop();
                }
                finish();
            }
        });
        dialog.show();
    }


    private void createPhoneListener() {
        // Registers a call-state listener through TelephonyManager. A failure, such as a missing
        // service, is only printed.
        try {
            ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE))
                    .listen(new OnPhoneStateListener(),
                            PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class OnPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // A ringing phone ends the attempt: recording is stopped and the screen finishes.
                // Other call states are ignored.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mp3Recorder != null && mp3Recorder.isRecording()) {
                        isStopFlag = true;
                        mp3Recorder.stop();
                    }
                    finish();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isBack() true the key is consumed here. Exam mode 2 keeps the user in place;
        // otherwise audio and recording stop and the screen finishes without the confirmation
        // dialog that dealBack shows.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBack()) {
            if (mWorkContents != null ){
                if (mWorkContents.getExamMode() == 2){
                    ToastUtil.INSTANCE.toastCenter(mActivity, R.string.work_go_back_tips);
                    return true;
                }
            }
            if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                finish();
            } else {
                try {
                    isStopFlag = true;
                    AudioPlayer.getInstance().stop();
                    if (mp3Recorder != null && mp3Recorder.isRecording()) {
                        isStopFlag = true;
                        mp3Recorder.stop();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        Log.e("retryscore", "###############onKeyDown##################" + keyCode);
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A subclass can return false so the back key goes to the default handling instead of this
     * exit path.
     */
    protected boolean isBack() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("retryscore", "###############onPause()##################");
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground ends the attempt. Retry mode just finishes; other modes stop
        // audio and recording first.
        if (!isAppOnForeground()) {

            if (lsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                finish();
            } else {
                try {
                    isStopFlag = true;
                    AudioPlayer.getInstance().stop();
                    if (mp3Recorder != null && mp3Recorder.isRecording()) {
                        isStopFlag = true;
                        mp3Recorder.stop();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("retryscore", "###############onStop##################");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("retryscore", "###############onTouchEvent##################" + event.toString());
        return super.onTouchEvent(event);
    }


    @Override
    public void onHomeKeyPressed() {

        Log.e("retryscore", "###############onHomePressed()##################");
        // The home key stops recording and finishes. The audio player is not stopped on this path.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            isStopFlag = true;
            mp3Recorder.stop();
        }
        finish();
    }


    /**
     * 提交答案
     */
    protected void userAnswerOver(){

        if (mLswAnswerList != null){
            Log.e(TAG, "##########mLswAnswerList.size()##############" + mLswAnswerList.size());
        }

        Log.e(TAG, "########## ListenSpeakUtil.getAnswerCardData(mResourceList).size()##############" + ListenSpeakUtil.getAnswerCardData(mResourceList).size());
        //做完该遍题目标志
        CWSys.setSharedBoolean(ListenSpeakUtil.getBeenToRedoPageRecord(mDownLoadInfo, mModule,
                position, intentWorkId,uuid), true);
        // Hands answers, time, do-records and the intent data to the redo page, then finishes this
        // screen.
        EpaperJumpManager.jumpLsRedo(R.string.listen_speak, (BaseActivity) mActivity,
                mDownLoadInfo, mModule, checkedResource, position, intentWorkId, mClassId,workTime,mServiceId
                , mLswAnswerList, mExamData,23,mWorkContents,lsMode,isDoRecords,doWorkType,effectivDate,isCorrect);
        finish();
    }


    protected void updateAnswerCardSelect() {
        // Only updates while the card dialog is showing. cardAdapter is nulled on dismiss, so
        // calls after that do nothing.
        if (answerCardDialog != null && answerCardDialog.isShowing() && cardAdapter != null) {
            cardAdapter.setCurrSelected(mQuesTotalIndex);
            cardAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示答题卡
     *
     * @param mResourceList
     */
    protected void showAnswerCardDialog(final List<ResourceDetail> mResourceList, final Handler mRecorderHandler) {
        answerCardDialog = new Dialog(this, R.style.MyDialogStyle_Dim);
        answerCardDialog.setCancelable(true);
        answerCardDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.answer_card, null);
        GridView mGridView = (GridView) view.findViewById(R.id.gv_question_no);
        if (cardAdapter == null) {
            // The adapter is built and attached only while none exists. Dismissing the dialog
            // clears it, so each new showing rebuilds it.
            cardAdapter = new AnswerCardAdapter(this, ListenSpeakUtil.getAnswerCardData(mResourceList));
            mGridView.setAdapter(cardAdapter);
        }
        cardAdapter.setCurrSelected(mQuesTotalIndex);
        cardAdapter.notifyDataSetChanged();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Tapping the question already selected does nothing.
                if (cardAdapter.getCurrSelected() == position) {
                    return;
                }
                answerCardDialog.dismiss();
                bottomProgress.reDraw(position);
                bottomNo.setHint(getString(R.string.show_bottom_no, bottomProgress.getCurrentPoint() + 1,
                        bottomProgress.getPoint()));
                loadSwitchAnim();
                cardAdapter.setCurrSelected(position);
                cardAdapter.notifyDataSetChanged();

                // Labels are dotted numbers. Example: "2.3" gives big index 1 and small question
                // 3, which is index 2. "2.3.1" gives small 3 and child 1, which is index 0. A
                // label with no dot treats its first character as the big number.
                String no = ((TextView) view).getText().toString();
                int indexOfFirstPoint = no.indexOf(".");
                if (indexOfFirstPoint == -1) {
                    indexOfFirstPoint = 1;
                }
                ls_bottom_view.setPlayBtnState(false);
                question_layout.optionsLayoutRemoveAllViews();
                question_layout.imgContainerSetVisibility(View.GONE);
                // Clears all countdown work and stops audio before jumping, so nothing from the
                // old question fires afterwards.
                switchRelease(mRecorderHandler);
                question_layout.setSmallQuestionStem(null);
                question_layout.setChildQuestionStem(null, isNewVersion);
                // The grid position becomes the total index, so the card and later navigation
                // agree.
                mQuesTotalIndex = position;

                int indexOfSecondPoint;

                int bigQuesNo = Integer.parseInt(no.substring(0, indexOfFirstPoint)) - 1;
                // A different part number loads that part from its stem; the rest of the label is
                // then not used.
                if (bigQuesNo != mBigQuesIndex) {
                    mBigQuesIndex = bigQuesNo;
                    switchBigQuestion(mResourceList);
                    startLoadBigQuestion(mResourceList);
                } else {
                    indexOfSecondPoint = no.lastIndexOf(".");
                    if (indexOfSecondPoint == indexOfFirstPoint) {
                        int smallQuesNo = Integer.parseInt(no.substring(indexOfFirstPoint + 1, no.length()));
                        mSmallQuesIndex = smallQuesNo - 1;
                        mChildQuesIndex = -1;
                        Questions mSmallQuestions = mResourceList.get(mBigQuesIndex).getQuestions().get(mSmallQuesIndex);
                        if (ListenSpeakUtil.questionTypeIsExist(mSmallQuestions.getType())) {
                            switchSmallQuestion(mResourceList, mSmallQuestions);

                        } else {
                            showToastError(R.string.question_type_not_exist);
                        }
                    } else {
                        int smallQuesNo = Integer.parseInt(no.substring(indexOfFirstPoint + 1, indexOfSecondPoint));
                        Questions mSmallQuestions = mResourceList.get(mBigQuesIndex).getQuestions().get(smallQuesNo - 1);
                        if (!ListenSpeakUtil.questionTypeIsExist(mSmallQuestions.getType())) {
                            showToastError(R.string.question_type_not_exist);
                            return;
                        }
                        // The small question is reloaded only when it differs from the current
                        // one, before moving into the chosen child.
                        if (smallQuesNo != mSmallQuesIndex + 1) {
                            mSmallQuesIndex = smallQuesNo - 1;
                            startLoadSmallQuestion(mResourceList, mSmallQuestions);
                        }
                        List<Questions> mChildQuestions = mSmallQuestions.getChildren();
                        if (mChildQuestions == null || mChildQuestions.isEmpty()) {
                        } else {
                            mChildQuestions = mSmallQuestions.getChildren();
                            if (mChildQuestions != null) {
                                int childQuesNo = Integer.parseInt(no.substring(indexOfSecondPoint + 1, no.length())) - 1;
                                Questions mChildQuestion = mChildQuestions.get(childQuesNo);
                                if (!ListenSpeakUtil.questionTypeIsExist(mChildQuestion.getType())) {
                                    showToastError(R.string.question_type_not_exist);
                                    return;
                                }
                                mChildQuesIndex = childQuesNo;
                                switchChildQuestion(mChildQuestion, mResourceList);
                            }
                        }
                    }
                }
            }
        });

        answerCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nulling the adapter makes the next show rebuild it and stops
                // updateAnswerCardSelect.
                cardAdapter = null;
            }
        });
        answerCardDialog.setContentView(view);
        answerCardDialog.show();
    }

    protected void switchRelease(Handler handler) {
        isShowTime = true;
        if (mHandler!= null) {
            // Removes every pending message, including the countdown and the total tick, then
            // restarts the total chain at once so work time keeps counting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MSG_WHAT_TOTAL_COUNT);
        }
        if (handler != null) {
            // The caller's handler, such as a recorder handler, is fully cleared too.
            handler.removeCallbacksAndMessages(null);
        }
        AudioPlayer.getInstance().stop();

        ls_bottom_view.microRecordingSetVisibility(View.GONE);
        ls_bottom_view.hideTimerAnimation();

    }

    /**
     * 保存当前大题序号
     *
     * @param bigQuesNo 大题序号
     */
    protected void serializeBigQuesIndex(boolean isQueNo, int bigQuesNo) {
        // Writes only when isQueNo is true; the key includes intentWorkId and uuid.
        if (isQueNo) {
            CWSys.setSharedInt(ListenSpeakUtil.getSaveQuesNoKey(mDownLoadInfo, mModule,
                    position, intentWorkId, uuid), bigQuesNo);
        }
    }

    protected void printState() {
        Log.e("retryscore", "state：" + status);
    }

    /**
     * 保存数据，防止作业丢失
     */
    protected void serializeRecord(int bigQuesIndex, int workTime, int quesTotalIndex
            , int mSmallQuesIndex, ListenSpeakUtil.State status) {
        // Writes the answer list and six progress values under keys that all share download info,
        // module, position, work id and uuid. mExamData must be set by then, because its item
        // count is stored last.
        SerializableManager.getInstance().serialize(ListenSpeakUtil.getSaveLsAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId,uuid),
                mLswAnswerList);
        CWSys.setSharedInt(ListenSpeakUtil.getSaveTotalIndexKey(mDownLoadInfo, mModule, position, intentWorkId, uuid)
                , quesTotalIndex);

        CWSys.setSharedInt(ListenSpeakUtil.getSaveQuesNoKey(mDownLoadInfo, mModule,
                position, intentWorkId, uuid), bigQuesIndex);

        CWSys.setSharedInt(ListenSpeakUtil.getSaveSmallQuesKey(mDownLoadInfo, mModule, position,
                intentWorkId, uuid), mSmallQuesIndex);

        CWSys.setSharedInt(ListenSpeakUtil.getSaveStatusQuesKey(mDownLoadInfo, mModule, position,
                intentWorkId, uuid), ListenSpeakUtil.getStateIndex(status));
        CWSys.setSharedInt(ListenSpeakUtil.getSaveTime(mDownLoadInfo, mModule, position, intentWorkId, uuid),
                workTime);
        CWSys.setSharedInt(ListenSpeakUtil.getSaveQuesCountKey(mDownLoadInfo, mModule, position, intentWorkId, uuid), mExamData.getItems().size());
    }


    protected void clearRecord(){

    }
    //智能批改保存作答内容
    protected void startMakeScoreRequestAndSaveAnswer(LswAnswer answer) {

       // The answer replaces any earlier one for the same question, and everything is persisted
       // before uploading so a crash keeps the answer.
       addAnswerToAnswerList(answer);
       serializeRecord(mBigQuesIndex, workTime,
              mQuesTotalIndex, mSmallQuesIndex,status);

       setDoworkProgress();
        // Choice and fill-blank answers stay local. Only other answer types go to the scoring
        // upload.
        if (answer.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_CHOICE && answer.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_FILL_BLANK) {
            onUploadStateDeal(answer);
        }
    }

    /**
     * 设置做作业的进度
     */
    protected void setDoworkProgress() {
        // Only works with a positive effective date and a doWorkType other than 1 report progress.
        // mWorkContents must be non-null in that case.
        if (effectivDate >0 &&doWorkType != 1){
          LswProgress lswProgress = new LswProgress();
          lswProgress.setTotal(mQuesTotal);
          lswProgress.setWorkId(intentWorkId);
          lswProgress.setContentId(mWorkContents.getContentId());
          lswProgress.setEffectivDate(effectivDate);
          // Progress is the number of distinct answered questions, reported against mQuesTotal.
          lswProgress.setProgress(mLswAnswerList.size());
          lswProgress.setWorkLong(workTime);
          lswProgress.setUuid(uuid);
          onUploadDoworkProgress(lswProgress);
      }
    }


    protected void addAnswerToAnswerList(LswAnswer answer){
        //先remove，在add，如果之前有答案
        Iterator<LswAnswer> it = mLswAnswerList.iterator();
        while (it.hasNext()) {
            LswAnswer sel = it.next();
            if (sel.getVersionId().equals(answer.getVersionId())) {
                Log.e("removeexist", "#############remove exist#############");
                it.remove();
            }
        }

        mLswAnswerList.add(answer);
    }

    private void onUploadStateDeal(final LswAnswer lswAnswer) {

        // Skipped entirely when EConstants.IS_YOUKE is set, so the answer keeps its current upload
        // state.
        if (!EConstants.IS_YOUKE) {
            LswDao.getInstance().submitMakeScore(lswAnswer,isCorrect, new BaseCallBack() {
                @Override
                public void success(Object o) {
                    CWLog.d("retryscore","###########上传音频成功############" + lswAnswer.getVersionId());
                    RecordSubmitPart dateils = (RecordSubmitPart) o;
                    // A null result leaves the answer's state unchanged.
                    if (dateils == null || mLswAnswerList == null) {
                        return;
                    }
                    for (int i = 0; i < mLswAnswerList.size(); i++) {
                        // Matched by versionId, because the list entry may have been replaced by a
                        // newer answer to the same question since the upload began; that entry is
                        // the one updated.
                        if (mLswAnswerList.get(i).getVersionId().equals(lswAnswer.getVersionId())) {
                            mLswAnswerList.get(i).setUploadState(LswAnswer.SUCCESS);
                            mLswAnswerList.get(i).setRecordSubmitPart(dateils);
                            serializeRecord(mBigQuesIndex, workTime,
                                    mQuesTotalIndex, mSmallQuesIndex,status);
                        }
                    }
                }

                @Override
                public void failed(int erroCode, Object o) {
                    // The code-bearing failure is routed to the single-argument failure, so both
                    // paths mark the answer as FAIL.
                    failed(o);
                }

                @Override
                public void failed(Object o) {
                    CWLog.d("retryscore","###########上传音频失败############" + lswAnswer.getVersionId());
                    if (mLswAnswerList == null) {
                        return;
                    }
                    for (int i = 0; i < mLswAnswerList.size(); i++) {
                        if (mLswAnswerList.get(i).getVersionId().equals(lswAnswer.getVersionId())) {
                            mLswAnswerList.get(i).setUploadState(LswAnswer.FAIL);
                        }
                    }
                }
            });
        }
    }

    private void onUploadDoworkProgress(final LswProgress lswProgress) {
        LswDao.getInstance().onUploadDoworkProgress(lswProgress, new BaseCallBack() {
            @Override
            public void success(Object o) {
                CWLog.d("retryscore","###########上传做作业进度成功############" + lswProgress.toString());
                // Success stores a flag under a key that includes doWorkType; a failure is only
                // logged.
                CWSys.setSharedBoolean(ListenSpeakUtil.getStartDateIsUploadSaveKey(mDownLoadInfo, mModule, position, intentWorkId,doWorkType), true);
            }

            @Override
            public void failed(int erroCode, Object o) {
                failed(o);
            }

            @Override
            public void failed(Object o) {
                CWLog.d("retryscore","###########上传做作业进度失败############" + lswProgress.toString());
            }
        });
    }

    /**
     * 是否有正在上传的数据
     *
     * @return
     */
    private boolean isHashUploading() {
        // Stops at the first answer still uploading. An empty list gives false.
        boolean isHashUploading = false;
        for (LswAnswer answer : mLswAnswerList) {
            if (answer.getUploadState() == LswAnswer.UPLOADING) {
                isHashUploading = true;
                break;
            }
        }
        return isHashUploading;
    }


    /**
     * 是否有上传失败的数据
     *
     * @return
     */
    private boolean isHashUploadFail() {
        // Stops at the first failed upload. An empty list gives false.
        boolean isUploadFail = false;
        for (LswAnswer answer : mLswAnswerList) {
            if (answer.getUploadState() == LswAnswer.FAIL) {
                isUploadFail = true;
                break;
            }
        }
        return isUploadFail;
    }


    /**
     * Shared by both skip listeners, so every skip goes through next().
     */
    View.OnClickListener mSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            next();
        }
    };

    private void deleteResourceIfNull(final com.obsavik.epaper.modules.epaper.bean.Module module, final DownLoadInfo downLoadInfo) {
        // Only a null module triggers the cleanup. The download's database record and saved files
        // are deleted on the database thread, the recording is stopped, and the screen finishes
        // even without download info.
        if (module == null) { //资源没有了，删除本地记录和文件
            try {
                ThreadTask.getInstance().executorDBThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadInfo != null) {
                            DownLoadDB.deleteData(downLoadInfo);
                            FileUtils.delete(downLoadInfo.getSavePath());
                        }
                    }
                }, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mp3Recorder != null && mp3Recorder.isRecording()) {
                isStopFlag = true;
                mp3Recorder.stop();
            }
            finish();
        }
    }

}
