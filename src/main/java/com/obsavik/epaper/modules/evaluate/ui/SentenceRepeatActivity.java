/*
 * Runs a sentence-by-sentence listen-and-repeat exercise. It loads the sentence list for one
 * resource and lets SpeechPlayController play each sentence and record the learner. It then shows
 * each score and saves the answer list so that an unfinished session can be resumed. preCreate
 * reads the intent extras, init restores or stores the session uuid, and loadData builds the
 * controllers, picks auto or manual mode, and loads saved answers before the sentence details. The
 * controllers report back through the implemented callbacks, and the shared fields
 * speechPlayController, sentencesDetails, mIsUnAutoMode and isRecording tie those callbacks to the
 * click handler. Submitting first re-scores every answer whose score is still -1, then saves and
 * opens the result page.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.CountDownDialog;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;
import com.obsavik.epaper.modules.evaluate.util.ScoreTipsDialog;
import com.obsavik.epaper.modules.evaluate.util.SentenceResultScoreController;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.PlayStateDubView;
import com.obsavik.epaper.widget.PlayStateView;
import com.obsavik.epaper.widget.evaluate.SentenceSpeechView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 基于句子的跟读
 * Class Name:SentenceRepeatActivity.
 *
 */
public class SentenceRepeatActivity extends BaseActivity implements SpeechPlayController.SpeechPlayInterFace, SentenceResultScoreController.SentenceResultInterFace, CountDownDialog.CountInterFace, SentenceSpeechView.StressInterFace {
    /**
     * Set only for assigned work. A non-zero exam mode on it forces auto mode in loadData, and it
     * is forwarded to the result page.
     */
    private WorkContents mWorkContents;//同步作业
    /**
     * Listening mode from INTENT_FLAG_TYPE, defaulting to LISTENER_MODE_ZHUJU. It also decides
     * whether the listen icon shows in manual mode.
     */
    protected int readMode;
    /**
     * Index into mModule's resource list when the download type is not 1; it is also part of every
     * save key.
     */
    protected int position;
    protected DownLoadInfo mDownLoadInfo;
    protected Module mModule;
    protected String titleText;
    protected SpeechPlayController speechPlayController;
    protected RequirementContent requirementContent;//自主辅学
    /**
     * Optional comma-separated version ids; when set, loadSentenceDetails keeps only those
     * sentences, in this order.
     */
    protected String checkedResource;
    /**
     * True while the exercise is unfinished, so going back asks for confirmation; bindAfData
     * clears it when every sentence already has an answer.
     */
    private boolean isBackSave = true;
    /**
     * Null until loadSentenceDetails succeeds; its size is the sentence count used by the counter,
     * navigation and save checks.
     */
    protected ArrayList<SentencesDetail> sentencesDetails;
    protected PlayStateView stateView;
    protected PlayStateDubView play_dubing_iocn;
    protected String mClassId;
    protected int mServiceId;
    protected int contentId;
    protected TextView next_record;
    protected ImageView play_iocn;
    /**
     * Stays "0" unless a non-empty work id arrives in the intent; it is part of every save key.
     */
    protected String intentWorkId = "0";
    protected CountDownDialog countDownDialog;
    protected ImageView iv_english_china;
    /**
     * Session id for this run. init replaces it with the stored one when a session is resumed, and
     * it keys the serialized answer list.
     */
    protected String mUuid = UUID.randomUUID().toString();
    protected boolean isInSentenceAll = false;
    /**
     * 纠音：请求码
     */
    public static final int REQUEST_CODE_AN = 1000;
    /**
     * Version id taken from the download info or the module resource; passed to setParagraphText
     * when the sentences are laid out.
     */
    private String mVerisonId;
    /**
     * JSON file of sentence details that loadSentenceDetails reads.
     */
    private String resourcePath;
    /**
     * Answer start time, stored in shared preferences on the first visit so later visits reuse it.
     * It is handed to both controllers and to the upload call.
     */
    private long startTime;
    /**
     * Wall-clock start of this session in ms, replaced by the stored value when resuming; elapsed
     * time is measured from it.
     */
    protected long startDate = System.currentTimeMillis();
    Handler handler = new Handler();
    /**
     * Elapsed ms for the attempt. init and lastSave compute it, and it is stamped on the last
     * answer before the list is saved.
     */
    private long countTime = 0;
    protected SentenceSpeechView speechView;
    public static final int CODE_REQUEST_RECORD_AUDIO_PERMISSION = 8801;//申请录音权限
    //手动模式
    public boolean mIsUnAutoMode = false;//是否是手动模式
    //考试模式
    public boolean mIsKaoShiMode = false;
    public boolean mReadMode = false;//是否为研读模式
    //同步作业提交截止日期
    private long effectiveDate = -1;
    /**
     * Sentences still waiting for a retried score during submit; scoreReTryCommit removes them
     * from the front.
     */
    private List<Sentence> mScoreSentence = new ArrayList<>();
    /**
     * These three counters describe one retry round; setScoreResultReTry and reFresh reset all of
     * them to 0 together.
     */
    private int allScoreCount;//总数量
    private int hasScoreCount;//单句评测已保存数量
    private int countIsScoreAll; //单句评测总共评分数量
    private ScoreTipsDialog scoreTipsDialog;//查看单句评测成绩弹框
    /**
     * Created in initYzs. It performs the retried scoring and reports back through
     * setScoreResultReTry and scoreReTry.
     */
    private SentenceResultScoreController sentenceResultScoreController;
    protected float mScoreCoefficient = 1;

    /**
     * Reads the launch extras and resolves which resource file to read. A missing Intent returns
     * at once and leaves every field at its default.
     */
    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        TAG = "retryscore2";
        if (intent == null) {
            return;
        }
        try {
            readMode = getIntent().getIntExtra("INTENT_FLAG_TYPE", SpeechPlayController.LISTENER_MODE_ZHUJU);
            mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
            mModule = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
            requirementContent = (RequirementContent) intent.getSerializableExtra("INTENT_FLAG_REQU_CONTENT");
            checkedResource = intent.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
            position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            String workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
            mClassId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
            // -1 when no service id is passed; it is only forwarded to the result page.
            mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
            contentId = getIntent().getIntExtra("INTENT_FLAG_CONTENTID", 0);
            mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
            effectiveDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
            // A blank work id keeps the default "0", so the save keys still get a value.
            if (!TextUtils.isEmpty(workId)) {
                intentWorkId = workId;
            }
            // Type 1 builds the path from the download info's book, chapter, module and version
            // ids. Any other type takes the resource at position in mModule's list.
            if (mDownLoadInfo.getType() == 1) {
                //自主辅助
                mVerisonId = mDownLoadInfo.getVersionId();
                titleText = mDownLoadInfo.getResourceName();
                resourcePath = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(), mDownLoadInfo.getModuleId(), mDownLoadInfo.getVersionId());
            } else {
                //课堂测试
                resourcePath = ESystem.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
                mVerisonId = mModule.getResourceList().get(position).getVersionId();
                titleText = mModule.getResourceList().get(position).getResourceName();
            }
            // The score-progress dialog cannot be closed by touch or back; only the retry code
            // dismisses it.
            scoreTipsDialog = new ScoreTipsDialog(this);
            scoreTipsDialog.setCanceledOnTouchOutside(false);
            scoreTipsDialog.setCancelable(false);

            // A stored start time is looked up first. 0 means none was stored, so the download
            // info's start time is used and saved for the next visit.
            startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), 0);
            if (startTime == 0 && mDownLoadInfo != null) {
                startTime = mDownLoadInfo.getStartTime();
                CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), startTime);
            }

        } catch (NullPointerException e) {
            e.getStackTrace();
        }

    }

    @Override
    protected int setView() {
        return R.layout.sentence_repeat;
    }

    protected ImageView startImg;
    protected TextView playAllView;
    private TextView currText;
    private TextView countText;
    private ProgressBar progressBar;
    protected View sumView;
    private RelativeLayout scoreRel;
    private TextView scoreText;
    private TextView scoreTextView;
    private ImageView scoreIma;
    private RelativeLayout studentRel;
    private RelativeLayout playRel;
    private TextView upWorkText;
    private TextView finishRecodeText;
    private View tipRec;
    protected TextView back_record;
    protected ImageView img_stop_recording;
    protected ImageView img_micro_recording;
    protected RelativeLayout mRlCheckMode;
    protected ImageView mIvCheckMode;
    protected TextView tv_mode;
    private TextView read_top_play_all;

    @Override
    protected void findViews() {
        speechView = (SentenceSpeechView) findViewById(R.id.speechView);
        speechView.setStressInterFace(this);
        stateView = (PlayStateView) findViewById(R.id.play_state_iocn);
        startImg = (ImageView) findViewById(R.id.iv_stopOrplay);
        iv_english_china = (ImageView) findViewById(R.id.iv_english_china);
        // The tag "play" marks the button as ready to start. startPlay sets "pa" and stopImg sets
        // "play" back, and the click handler reads the tag to choose between them.
        startImg.setTag("play");
        playAllView = (TextView) findViewById(R.id.paly_all);
        currText = (TextView) findViewById(R.id.btn_repeat_read_no);
        countText = (TextView) findViewById(R.id.btn_repeat_read_count);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sumView = findViewById(R.id.top_view);
        sumView.setVisibility(View.GONE);
        scoreRel = (RelativeLayout) findViewById(R.id.score_rel);
        scoreText = (TextView) findViewById(R.id.score_text);
        scoreTextView = (TextView) findViewById(R.id.score_fen);
        scoreIma = (ImageView) findViewById(R.id.score_fuhao);
        studentRel = (RelativeLayout) findViewById(R.id.student_jilu);
        playRel = (RelativeLayout) findViewById(R.id.play_rel);
        upWorkText = (TextView) findViewById(R.id.up_work_but);
        finishRecodeText = (TextView) findViewById(R.id.finsh_reco);
        tipRec = findViewById(R.id.show_reco_tip);
        mRlCheckMode = (RelativeLayout) findViewById(R.id.rl_check_mode);
        mIvCheckMode = (ImageView) findViewById(R.id.iv_check_mode);
        back_record = (TextView) findViewById(R.id.back_record);
        next_record = (TextView) findViewById(R.id.next_record);
        img_micro_recording = (ImageView) findViewById(R.id.img_micro_recording);
        img_stop_recording = (ImageView) findViewById(R.id.img_stop_recording);
        play_iocn = (ImageView) findViewById(R.id.play_iocn);
        play_dubing_iocn = (PlayStateDubView) findViewById(R.id.play_dubing_iocn);

        read_top_play_all = (TextView) findViewById(R.id.read_top_play_all);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        // Making the mode-switch row visible here is what lets loadData read the saved manual-mode
        // preference.
        tv_mode.setText("绘本模式");
        mRlCheckMode.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initEvent() {
        // Every button shares one listener that dispatches on the view id.
        startImg.setOnClickListener(clickListener);
        playAllView.setOnClickListener(clickListener);
        iv_english_china.setOnClickListener(clickListener);
        upWorkText.setOnClickListener(clickListener);
        finishRecodeText.setOnClickListener(clickListener);
        mRlCheckMode.setOnClickListener(clickListener);
        back_record.setOnClickListener(clickListener);
        next_record.setOnClickListener(clickListener);
        read_top_play_all.setOnClickListener(clickListener);

        img_micro_recording.setOnClickListener(clickListener);
        img_stop_recording.setOnClickListener(clickListener);
        play_dubing_iocn.setOnClickListener(clickListener);
        play_iocn.setOnClickListener(clickListener);
        stateView.setClickListener(clickListener);
    }

    /**
     * Routes each click by view id. The listen, back, next and own-recording buttons are ignored
     * while isRecording is true.
     */
    private ViewOnClickListener clickListener = new ViewOnClickListener(1000L) {
        @Override
        public void avertRepeatOnClick(View view) {

            if (view.getId() == R.id.iv_stopOrplay) {
                // The tag set by startPlay and stopImg decides whether this tap starts playback or
                // pauses it.
                if (view.getTag().equals("play")) {
                    playImg();
                } else {
                    SentenceRepeatActivity.this.stopImg(true);
                }
            } else if (view.getId() == R.id.paly_all) {
                // Opens the whole-text page with all loaded sentences; the top play-all button
                // below does the same.
                EpaperJumpManager.jumpToSentenceAll(R.string.go_back, SentenceRepeatActivity.this, sentencesDetails, mModule, position,
                        mDownLoadInfo);
            } else if (view.getId() == R.id.read_top_play_all) {
                EpaperJumpManager.jumpToSentenceAll(R.string.go_back, SentenceRepeatActivity.this, sentencesDetails, mModule, position,
                        mDownLoadInfo);
            } else if (view.getId() == R.id.iv_english_china) {
                // Passes the new state, the inverse of the current selection, to the view before
                // flipping the icon, so the view and the icon end up matching.
                speechView.setShowTranslateMole(!iv_english_china.isSelected());
                iv_english_china.setSelected(!iv_english_china.isSelected());
            } else if (view.getId() == R.id.up_work_but) {
                submitWork();
            } else if (view.getId() == R.id.finsh_reco) {
                // Asks the controller to stop the recording in progress; the stop-recording icon
                // below does the same.
                speechPlayController.stopRecord();
            } else if (view.getId() == R.id.img_stop_recording) {
                speechPlayController.stopRecord();
            } else if (view.getId() == R.id.rl_check_mode) {
                //布局绘本模式
                speechPlayController.setTempIndex(0);
                if (mIsUnAutoMode) {
                    //从手动模式切换时停掉录音
                    cancelRecord();
                } else {
                    //从绘本模式切换到手动模式，停掉录音和播放
                    cancelRecord();
                    // Auto mode also pauses playback, so the sentence does not keep playing behind
                    // the confirmation dialog.
                    stopImg(true);
                }
                // Passes the current state so the dialog asks either to close or to open the mode.
                showCheckModeDailog(mIvCheckMode.isSelected());

            } else if (view.getId() == R.id.play_iocn) {
                //绘本模式听
                if(isRecording == true){
                    return ;
                }
                // Stops playback of the learner's own recording before replaying the sample
                // sentence.
                if (play_dubing_iocn != null && play_dubing_iocn.isPlay()) {
                    play_dubing_iocn.stopOnlyPlay();
                }
                startUnAutoPlay();

            } else if (view.getId() == R.id.img_micro_recording) {
                //绘本模式录音
                speechPlayController.setIsPause(false);
                if (!mIsUnAutoMode)
                    return;
                cancelRecord();
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }
                //开始本地录音
                speechPlayController.startRecordHint(speechPlayController.getCurrentListenAndRepeatIndex());
                setRecordStatus();
            } else if (view.getId() == R.id.back_record) {
                //上一题
                if(isRecording == true){
                    return ;
                }
                stopImg(true);
                speechView.playUnAto(false);
                // At index 0 there is no earlier sentence, so only a toast is shown.
                if (speechPlayController.getCurrentListenAndRepeatIndex() <= 0) {
                    ToastUtil.INSTANCE.toastInCenter(SentenceRepeatActivity.this, "已经是第一个了");
                    return;
                }
                cancelRecord();
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }

                //当前索引减一
                setRecordStatus();
                // Steps back one and reuses nextPlay to redraw the counter, the sentence and its
                // saved score. Example: from index 3 of 5 the index becomes 2 and the counter
                // shows 3/5.
                speechPlayController.setCurrentListenAndRepeatIndex(speechPlayController.getCurrentListenAndRepeatIndex() - 1);
                speechView.toTop();
                nextPlay(speechPlayController.getCurrentListenAndRepeatIndex(), speechPlayController.getSentences().size());


            } else if (view.getId() == R.id.next_record) {
                //下一题
                if(isRecording == true){
                    return ;
                }
              // An index already at or past the sentence count has nothing to advance to.
              if(speechPlayController.getCurrentListenAndRepeatIndex() >= sentencesDetails.size()){
                  return ;
              }
                // Calls this activity's stopRecord, which only hides the recording views.
                SentenceRepeatActivity.this.stopRecord();
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                }

                setRecordStatus();
                // Reports the sentence being left. When it is the last one (index >= count - 1),
                // lastRecord ends the session through lastSave.
                lastRecord(speechPlayController.getCurrentListenAndRepeatIndex(), speechPlayController.getSentences().size());
                //当前索引加一
                speechPlayController.setCurrentListenAndRepeatIndex(speechPlayController.getCurrentListenAndRepeatIndex() + 1);
                speechView.toTop();
                nextPlay(speechPlayController.getCurrentListenAndRepeatIndex(), speechPlayController.getSentences().size());

                // Autoplays only when the new sentence has no answer yet and still exists.
                // Example: with 5 sentences and 3 answers, moving from index 2 to 3 gives 3 >= 3
                // and 3 <= 4, so playback starts; arriving at index 1 would not play.
                if(speechPlayController.getCurrentListenAndRepeatIndex() >= speechPlayController.getSentenceAnswers().size() && speechPlayController.getCurrentListenAndRepeatIndex() <= speechPlayController.getSentences().size()-1 ){

                    speechPlayController.setIsPause(false);
                    speechPlayController.play();
                }
            } else if (view.getId() == R.id.play_dubing_iocn) {
                //播放自己录音
                if(isRecording == true){
                    return ;
                }
                // Plays back the learner's recording for this sentence, whose path
                // setResultScoreStatus stored in the button tag.
                playRecordWord();
            }

        }
    };

    /**
     * 提交作业
     */
    private void submitWork() {
        // 检测到是游客
        if (EConstants.IS_YOUKE) {
            // Guests are sent to login. This flag tells the next loadData to skip the saved
            // answers and load only the sentence list.
            EConstants.SENTENCE_IS_YOUKE_LOGIN = true;
            NewLoginDialog loginWindow = new NewLoginDialog(this);
            loginWindow.showLoginDialog();
            return;
        }

        //先检测网络连接
        if (!NetworkUtils.isOnline()) {
            Toast toast = Toast.makeText(this, "网络不可用,请连接网络后重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            return;
        }
         /*判断有网络情况下检测这个数里面有没有打分失败的句子如果失败进行重新打分*/
        if (mScoreSentence != null)
            mScoreSentence.clear();
        // Every answer whose score is still -1 is queued for a retried score before submission.
        for (int i = 0; i < speechPlayController.getSentenceAnswers().size(); i++) {
            if (speechPlayController.getSentenceAnswers().get(i).getSentence().getScore() == -1) {
                mScoreSentence.add(speechPlayController.getSentenceAnswers().get(i).getSentence());
            }
        }
        // Pending sentences start a new round: allScoreCount is the queue length, for example 3,
        // and both result counters restart at 0. Submission continues later from
        // setScoreResultReTry.
        if (mScoreSentence.size() > 0) {//有句子没打分
            allScoreCount = mScoreSentence.size();//总数量
            hasScoreCount = 0;
            countIsScoreAll = 0;
            showTips();
            scoreReTryCommit();
            return;
        } else {
            //保存记录并跳转到结果页
            onSaveState(SentenceResultActivity.SENTENCE_STATE_DEF);
            onSaveSentenceRecord(speechPlayController.getSentenceAnswers());
            //提交
            EpaperJumpManager.jumpToSentenceResult(R.string.go_back, this,
                    intentWorkId, mDownLoadInfo, mModule, requirementContent,
                    position, readMode, mServiceId, mClassId,
                    contentId, speechPlayController.getSentenceAnswers(),
                    SentenceResultActivity.SENTENCE_STATE_DEF, mWorkContents, effectiveDate);
            finish();
        }
    }

    /**
     * Restores or starts the timing session. A stored uuid for this resource, work and mode means
     * the learner is resuming.
     */
    @Override
    protected void init() {

        //获取开始时间
        String uuidKey = RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId, readMode);
        String savedUuid = CWSys.getSharedString(uuidKey, null);//返回null，继续做
        //本地id
        if (savedUuid != null) {
            //获取本地时间
            startDate = CWSys.getSharedLong(getStartTime(), System.currentTimeMillis());
            mUuid = savedUuid;
            // Elapsed time is now minus the stored start. Example: a start 10 minutes ago gives
            // 600000; if 900000 was saved earlier, the larger saved value is kept, and the same
            // happens when the difference is negative.
            countTime = (int) (System.currentTimeMillis() - startDate);
            long oldTime = CWSys.getSharedLong(getSaveTime(), 0);
            //用时小于已保存的用时
            if (countTime < oldTime || countTime < 0) {
                countTime = oldTime;
            }
        } else {
            //保持uuid
            CWSys.setSharedString(uuidKey, mUuid);
            CWSys.setSharedLong(getStartTime(), startDate);

        }
        ScoreUtils.setSocreCoefficient();
        setTitleText(titleText);
        // The toolbar back action goes through the same confirm-or-finish path as the back key.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                showDialog();
            }
        });

    }

    /**
     * Key for the stored session start, built from the mode-aware record key plus the user id, so
     * each user and read mode keeps its own start.
     */
    protected String getStartTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_START_TIME", readMode) + "_" + getUserInfoBase().getUserId();
    }

    /**
     * Shows the repeat-reading help once per user; the flag is cleared when the dialog is
     * dismissed. Both paths end in showCountDialog, either at once or after the learner taps the
     * confirm view.
     */
    private void showHelp() {
        boolean isSHowHelp = CWSys.getSharedBoolean("SHARE_KEY_REPEAT_READ_HELP_TIP" + getUserInfoBase().getUserId(), true);
        if (isSHowHelp) {
            final Dialog dialog = new Dialog(this, R.style.MyDialogStyle_Dim);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_repeat_read_tip);
            dialog.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showCountDialog();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CWSys.setSharedBoolean("SHARE_KEY_REPEAT_READ_HELP_TIP" + getUserInfoBase().getUserId(), false);
                }
            });
            dialog.show();
        } else {
            showCountDialog();
        }
    }

    //首次录音提示
    private void showFirstRec() {
        // The tip shows for 1500 ms, once per user. The flag is cleared right away, not when the
        // tip hides.
        boolean isSHowtip1 = CWSys.getSharedBoolean("SHARE_KEY_STOP_RECORD_TIP" + getUserInfoBase().getUserId(), true);
        if (isSHowtip1) {
            if (tipRec != null) {
                tipRec.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipRec.setVisibility(View.GONE);
                }
            }, 1500);
            CWSys.setSharedBoolean("SHARE_KEY_STOP_RECORD_TIP" + getUserInfoBase().getUserId(), false);
        }
    }

    /**
     * 展示进度
     */
    public void showTips() {
        // Works from any thread by posting to the UI thread. A dialog that is already open only
        // has its count updated.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreTipsDialog.isShowing()) {
                    scoreTipsDialog.setScoreCount(hasScoreCount, allScoreCount);
                } else {
                    if (scoreTipsDialog != null) {
                        scoreTipsDialog.show();
                        scoreTipsDialog.setScoreCount(hasScoreCount, allScoreCount);
                    }
                }
            }
        });
    }

    /**
     * Manual mode skips the countdown. The dialog gets this activity as its CountInterFace and is
     * dismissed after 3500 ms if it is still showing.
     */
    private void showCountDialog() {
        if (mIsUnAutoMode)
            return;

        countDownDialog = new CountDownDialog(SentenceRepeatActivity.this, this);
        countDownDialog.setCancelable(false);
        countDownDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countDownDialog != null && countDownDialog.isShowing()) {
                    countDownDialog.dismiss();
                }
            }
        }, 3500);

    }

    /**
     * Reads the mode from the intent again and builds the matching controller. ZHUJU uses
     * SpeechPlayController; DULI and XUANDUAN both use SpeechIndependentController with their own
     * mode value. Only these three values create a controller.
     */
    private void initModeOption() {
        int tempreadMode = getIntent().getIntExtra("INTENT_FLAG_TYPE", SpeechPlayController.LISTENER_MODE_ZHUJU);
        switch (tempreadMode) {
            case SpeechPlayController.LISTENER_MODE_ZHUJU:
                speechPlayController = new SpeechPlayController(speechView, SpeechPlayController.LISTENER_MODE_ZHUJU, mUuid, startTime);
                speechPlayController.setSpeechPlayInterFace(this);
                break;
            case SpeechPlayController.LISTENER_MODE_DULI:
                speechPlayController = new SpeechIndependentController(speechView, SpeechPlayController.LISTENER_MODE_DULI, mUuid, startTime);
                speechPlayController.setSpeechPlayInterFace(this);
                break;
            case SpeechPlayController.LISTENER_MODE_XUANDUAN:
                speechPlayController = new SpeechIndependentController(speechView, SpeechPlayController.LISTENER_MODE_XUANDUAN, mUuid, startTime);
                speechPlayController.setSpeechPlayInterFace(this);
                break;

        }
        // The assess flag comes from a per-user preference and defaults to false.
        speechPlayController.setPlayAssess(
                CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS" + getUserInfoBase().getUserId(), false));

    }

    @Override
    protected void loadData() {
        // The controllers are built first because everything below, including
        // setAutoOrUnautoModle, talks to speechPlayController.
        initYzs();
        //1判断仅同步作业有考试模式，考试模式不能改变
        if (mWorkContents != null && mWorkContents.getExamMode() != 0) {
            //不是0就是考试模式
            mIsUnAutoMode = false;
            mReadMode = false;
            mIsKaoShiMode = true;
            read_top_play_all.setVisibility(View.GONE);
        } else {
            // Outside exam mode, manual is the default. The saved preference below (default false)
            // overrides it while the switch row is visible, so a learner who never turned manual
            // mode on gets auto mode.
            mIsUnAutoMode = true;
            mReadMode = true;
            mIsKaoShiMode = false;
            read_top_play_all.setVisibility(View.GONE);
        }
        if (mRlCheckMode.getVisibility() == View.VISIBLE) {
            if (mIsKaoShiMode) {
                //考试模式不显示绘本模式
                mIvCheckMode.setVisibility(View.GONE);
            } else {
                //记录是否是手动模式
                boolean isOpen = CWSys.getSharedBoolean("SHARE_KEY_IS_OPEN_SENTENCE_INTENSIVE_READING_MODE", false);
                mIvCheckMode.setSelected(isOpen);
                mIsUnAutoMode = isOpen;
                mReadMode = isOpen;
            }
        }
        speechView.setmIsReadingMode(mIsUnAutoMode);
        speechView.setisShouDongMode(mIsUnAutoMode);
        speechView.setmIsKaoShiMode(mIsKaoShiMode);
        setAutoOrUnautoModle();

        // A guest returning from the login dialog starts from the sentence list alone. Both
        // branches clear the flag.
        if (EConstants.IS_YOUKE && EConstants.SENTENCE_IS_YOUKE_LOGIN) {
            EConstants.SENTENCE_IS_YOUKE_LOGIN = false;
            loadSentenceDetails(null);
        } else {
            EConstants.SENTENCE_IS_YOUKE_LOGIN = false;
            getSaveSentenceRecord();
        }

    }

    /**
     * 得到做过的记录
     */
    protected void getSaveSentenceRecord() {
        // The answer list is keyed by the session uuid, so a resumed session finds the answers
        // saved under the uuid that init restored.
        String filePath = RepeatKeyUtil.getSaveRepeatAnswerListKey(mDownLoadInfo, mModule, position,
                intentWorkId, mUuid);
        SerializableManager.getInstance().deSerialize(filePath, new BaseCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(Object object) {
                Log.e(TAG, "success SentenceAnswerBean: " + object);
                ArrayList<SentenceAnswerBean> arrayList = (ArrayList<SentenceAnswerBean>) object;
                // A non-empty list restores progress: the controller continues from the record,
                // and its sound-detect tips index moves to size + 3, for example 7 after 4
                // answers.
                if (arrayList != null && arrayList.size() > 0) {
                    speechPlayController.setSentenceAnswers(arrayList);
                    speechPlayController.isContinueFromRecord = true;
                    speechPlayController.showSoundDetectTipsIndex =  arrayList.size() + 3;
                }
                //再获取内容
                loadSentenceDetails(null);
            }

            @Override
            public void failed(int resultCode, Object message) {
                failed(null);
            }

            @Override
            public void failed(Object message) {
                loadSentenceDetails(null);
            }
        });
    }

    /**
     * Syncs the counter, then starts the current sentence. If the counter text is not index + 1
     * (for example, index 3 but the counter does not show "4"), the counter is redrawn. In that
     * case an index at or beyond the sentence count ends the session through lastSave instead of
     * playing.
     */
    protected void playImg() {
        try {
            int no = speechPlayController.getCurrentListenAndRepeatIndex();
            String nown = currText.getText().toString();
            if (!nown.equals((no + 1) + "")) {
                if (sentencesDetails != null) {
                    setNo(no, sentencesDetails.size());
                    if (no >= sentencesDetails.size()) {
                        lastSave();
                        return;
                    }
                }
            }
            startPlay();
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    /**
     * Does nothing once the index passes the last sentence. Otherwise it unpauses, starts through
     * playOrPause, and turns the button into a pause button tagged "pa".
     */
    protected void startPlay() {
        if (speechPlayController.getCurrentListenAndRepeatIndex() < sentencesDetails.size()) {
            speechPlayController.setIsPause(false);
            playOrPause(false);
            startImg.setTag("pa");
            startImg.setImageResource(R.mipmap.type_time_out);
        }
    }

    //绘本模式，进入到页面，监听开启
    protected void startUnAutoPlay() {
        // Same as startPlay, without touching the play button that manual mode hides.
        if (speechPlayController.getCurrentListenAndRepeatIndex() < sentencesDetails.size()) {
            speechPlayController.setIsPause(false);
            playOrPause(false);
        }
    }


    /**
     * Acts only when playback is not already paused. isSet is passed to refreshSpeechView, and
     * auto mode also tells the controller that the pause state changed.
     */
    protected void stopImg(boolean isSet) {
        if (!speechPlayController.isPause()) {
            if (speechPlayController != null) {
                speechPlayController.setIsPause(true);
                refreshSpeechView(isSet);
            }

            if (startImg != null) {
                startImg.setTag("play");
                startImg.setImageResource(R.mipmap.play);
            }
            if (finishRecodeText != null && finishRecodeText.getVisibility() == View.VISIBLE) {
                finishRecodeText.setVisibility(View.GONE);//可以是关闭录音
            }
            if (!mIsUnAutoMode) {
                speechPlayController.pauseStateChange();
            }
        }
    }


    /**
     * Confirms a switch of manual mode; isOpen is the mode before the switch. The positive button
     * carries the cancel label and no action, and the sure label sits on the negative button,
     * which performs the switch.
     */
    private void showCheckModeDailog(boolean isOpen) {
        new CWDialog(this)
                .setMessage(isOpen ? getString(R.string.instenive_reading_dialog_close_tips) : getString(R.string.instenive_reading_dialog_open_tips))
                .setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvCheckMode.setSelected(!mIvCheckMode.isSelected());
                        // The new mode is the inverse of isOpen and is saved in preferences, so
                        // the next visit starts in it.
                        mIsUnAutoMode = !isOpen;
                        mReadMode = !isOpen;
                        speechView.setmIsReadingMode(mIsUnAutoMode);//设置的是绘本模式
                        setAutoOrUnautoModle();
                        CWSys.setSharedBoolean("SHARE_KEY_IS_OPEN_SENTENCE_INTENSIVE_READING_MODE", mIsUnAutoMode);
                        // Manual mode redraws every row and starts listening; auto mode resumes
                        // play-and-repeat through playImg.
                        if (mIsUnAutoMode) {
                            //到手动模式，每个cell可点击
                            refreshSpeechView(true);
                            startUnAutoPlay();
                        } else {
                            //切换后直接播放题目
                            playImg();
                        }
                        // Shows or hides the saved score for the current sentence to match the new
                        // mode.
                        setScoreAndNextStatus();
                    }
                }).show();
    }


    //设置全部展示或者打分
    protected void setAutoOrUnautoModle() {
        // Manual mode swaps the single play/pause button for separate listen, record and back
        // controls. Next stays INVISIBLE, keeping its space, until the sentence has a result.
        if (mIsUnAutoMode) {
            startImg.setVisibility(View.GONE);

            // The listen icon appears only in the ZHUJU read mode.
            if (readMode == SpeechPlayController.LISTENER_MODE_ZHUJU) {
                play_iocn.setVisibility(View.VISIBLE);
            } else {
                play_iocn.setVisibility(View.GONE);
            }

            img_micro_recording.setVisibility(View.VISIBLE);
            play_dubing_iocn.setVisibility(View.GONE);

            playAllView.setVisibility(View.GONE);
            next_record.setVisibility(View.INVISIBLE);
            back_record.setVisibility(View.VISIBLE);
            stateView.setUnAutoRecordState(true);//开启进度监听
        } else {
            startImg.setVisibility(View.VISIBLE);
            play_iocn.setVisibility(View.GONE);

            img_micro_recording.setVisibility(View.GONE);

            play_dubing_iocn.setVisibility(View.GONE);

            playAllView.setVisibility(View.VISIBLE);
            next_record.setVisibility(View.GONE);
            back_record.setVisibility(View.GONE);
            stateView.setUnAutoRecordState(false);//false跟读模式不监听进度播放
        }
        // The controller is null until initModeOption has run, so it learns the mode only once it
        // exists.
        if (speechPlayController != null) {
            speechPlayController.setmIsUnAutoMode(mIsUnAutoMode);
        }

    }


    /**
     * When the controller reports that playback started, the current sentence is added to the
     * list, and isContinue becomes the view's scroll flag.
     */
    public void playOrPause(boolean isContinue) {

        if (speechPlayController.start()) {
            addSentenceToView(speechPlayController.getCurrentListenAndRepeatIndex(), true, false, isContinue, false);
        }
    }

    /**
     * Shows the sentence at index in the view, then scrolls the list back to the top.
     */
    protected void addSentenceToView(int index, boolean isShow, boolean isALl,
                                     boolean isSetScroll, boolean isAutoScroll) {

        speechView.addSentenceToView(index, isShow, isALl, isSetScroll);
        speechView.toTop();
    }


    /**
     * 初始化雲之聲評測
     */
    protected void initYzs() {
        // Both controllers receive mUuid and startTime. For a resumed session to reuse its
        // answers, init must restore the stored uuid before this runs.
        initModeOption();
        sentenceResultScoreController = new SentenceResultScoreController(this, mUuid, startTime);
        sentenceResultScoreController.setSentenceResultInterFace(this);
    }


    /**
     * Reads the sentence list at resourcePath and builds the UI from it. saveUUid is passed on to
     * showContent, and every call in this class passes null.
     */
    public void loadSentenceDetails(final String saveUUid) {
        try {
            EpaperDao.getInstance().getSerializableObjects(resourcePath,
                    new TypeToken<List<SentencesDetail>>() {
                    }.getType(), new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                        @Override
                        public void success(Object object) {
                            super.success(object);
                            Log.e(TAG, "success SentencesDetail: " + object);
                            ArrayList<SentencesDetail> arrayList = (ArrayList<SentencesDetail>) object;

                            // With checkedResource, each listed version id is looked up with
                            // indexOf on a probe object that carries only that id, so matching
                            // follows SentencesDetail.equals. The result keeps the listed order
                            // and skips ids that are not found. Example: "v2,v9" where only v2
                            // exists gives one sentence.
                            if (!TextUtils.isEmpty(checkedResource)) {
                                String[] resources = checkedResource.split(",");
                                sentencesDetails = new ArrayList<SentencesDetail>();
                                for (String string : resources) {
                                    SentencesDetail mSentencesDetail = new SentencesDetail();
                                    mSentencesDetail.setVersionId(string);
                                    int index = arrayList.indexOf(mSentencesDetail);
                                    if (index != -1) {
                                        sentencesDetails.add(arrayList.get(index));
                                    }
                                }
                            } else {
                                sentencesDetails = arrayList;
                            }
                            // A missing or empty list stops here and leaves the page without
                            // content.
                            if (sentencesDetails == null || sentencesDetails.isEmpty()) {
                                return;
                            }
                            refreshSentencesUi(saveUUid);

                        }

                        @Override
                        public void failed(int resultCode, Object message) {
                            super.failed(resultCode, message);
                        }

                        @Override
                        public void failed(Object message) {
                            // On failure the page closes, and the message, cast to an Integer
                            // resource id, is shown as a toast.
                            finish();
                            showToastError((Integer) message);
                        }
                    });
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    /**
     * 评分失败要进行评分
     */
    @Override
    public void scoreError() {
        // Shows the failure toast on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.INSTANCE.toastCenterError(R.string.submit_fail);
            }
        });
    }

    /**
     * 示范点击回调
     *
     * @param bean
     * @param sentence
     * @param isExample
     */
    @Override
    public void showResult(EvaluateResult bean, Sentence sentence, boolean isExample) {
        // Forwards the evaluation result to the view for that sentence.
        speechView.showResult(bean, sentence, isExample);
    }

    /**
     * Builds the page once the details are loaded. bindAfData runs first because it may mark
     * everything complete and turn manual mode off, which the branch below then sees.
     */
    protected void refreshSentencesUi(final String isSaveUUid) {
        speechView.setInSentenceAll(isInSentenceAll);
        speechView.setmIsReadingMode(mIsUnAutoMode);

        bindAfData();

        showContent(isSaveUUid);
        showReLine();

        if (speechPlayController != null && speechPlayController.getSentenceAnswers() != null) {
            // The counter points at the first unanswered sentence: 2 answers of 5 gives setNo(2,
            // 5), shown as 3/5 with 60% progress.
            setNo(speechPlayController.getSentenceAnswers().size(), sentencesDetails.size());
            speechPlayController.setInSentenceAll(isInSentenceAll);
            //绘本模式
            if (mIsUnAutoMode) {
                refreshSpeechView(true);
                //手动模式的时候，自动开始录音,mIsUnAutoMode可以点击
                startUnAutoPlay();
            }
        } else {
            setNo(0, sentencesDetails.size());
        }

    }

    /**
     * Draws the completion line only when every sentence has an answer.
     */
    private void showReLine() {

        if (speechPlayController.getSentenceAnswers() == null) {
            return;
        }

        if (sentencesDetails.size() == speechPlayController.getSentenceAnswers().size()) {
            if (speechView != null) {
                speechView.showLine();
            }
        }
    }

    /**
     * When answers already exist for every sentence, the page opens in its finished state, with
     * the submit button and no back confirmation. Otherwise the help dialog, the countdown and the
     * progress header start the exercise.
     */
    protected void bindAfData() {

        if ((speechPlayController.getSentenceAnswers() != null)
                && (sentencesDetails.size() == speechPlayController.getSentenceAnswers().size())) {
            mIsUnAutoMode = false;
            speechView.setmIsReadingMode(false);
            speechView.setAllComplete(true);
            if (speechPlayController != null) {
                speechPlayController.setIsPause(true);
            }
            stopImg(false);
            showUpView();
            isBackSave = false;
        }
        if (speechPlayController.getSentenceAnswers() == null
                || sentencesDetails.size() != speechPlayController.getSentenceAnswers().size()) {

            // showHelp leads to the countdown dialog, whose close callback starts playback.
            showHelp();
            sumView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 重新提交分数，保证分数都被打了
     */
    public void scoreReTryCommit() {
        Sentence mSentence;
        boolean isLastScoreSentence = false;
        mSentence = new Sentence();
        for (int i = 0; i < mScoreSentence.size(); i++) {
            if (mScoreSentence.size() == 1) {
                mSentence = mScoreSentence.get(i);
                mScoreSentence.remove(i);
                isLastScoreSentence = true;
            } else if (mScoreSentence.size() > 1) {
                mSentence = mScoreSentence.get(i);
                mScoreSentence.remove(i);
                isLastScoreSentence = false;
                break;
            }
        }
        // The answer with the same text id supplies the recording; if none matches, an empty bean
        // is sent.
        SentenceAnswerBean sentenceAnswerBean = new SentenceAnswerBean();
        ArrayList<SentenceAnswerBean> answerBeans = speechPlayController.getSentenceAnswers();
        for (int i = 0; i < answerBeans.size(); i++) {
            if (answerBeans.get(i).getSentence().getTextId().equals(mSentence.getTextId())) {
                sentenceAnswerBean = answerBeans.get(i);
                break;
            }
        }
        sentenceResultScoreController.scoreReTry(sentenceAnswerBean, mSentence, isLastScoreSentence, true);
    }

    /**
     * 重试评分，对某句进行评分
     *
     * @param isLast--是否为最后一句评分
     * @param mySentenceAnswerBean
     */
    @Override
    public void scoreReTry(boolean isLast, Sentence mySentenceAnswerBean) {
        showCricleProgress("正在打分。。。");

        SentenceAnswerBean sentenceAnswerBean;
        sentenceAnswerBean = new SentenceAnswerBean();
        ArrayList<SentenceAnswerBean> answerBeans = speechPlayController.getSentenceAnswers();
        for (int i = 0; i < answerBeans.size(); i++) {
            if (answerBeans.get(i).getSentence().getTextId().equals(mySentenceAnswerBean.getTextId())) {
                sentenceAnswerBean = answerBeans.get(i);
                break;
            }
        }
        sentenceResultScoreController.scoreReTry(sentenceAnswerBean, mySentenceAnswerBean, isLast, false);
    }

    /**
     * 已经评测的数量
     */
    public void addScoreCount() {
        hideCricleProgress();
        countIsScoreAll++;
    }

    /**
     * @param isSubmit 评测完是否提交 true提交 false
     */
    @Override
    public void setScoreResultReTry(SentenceAnswerBean sentenceAnswerBean, final boolean isLastScore, final boolean isSubmit) {
        // allScoreCount 0 means no submit round is running, so the progress dialog is left alone.
        if (allScoreCount != 0) {
            // Each result bumps hasScoreCount. The dialog closes once countIsScoreAll reaches
            // allScoreCount; otherwise it shows the new progress.
            hasScoreCount++;
            if (countIsScoreAll == allScoreCount) {
                if (scoreTipsDialog != null)
                    scoreTipsDialog.dismiss();
            } else {
                showTips();
            }
        }

        // The new answer replaces the one with the same text id, and the matching sentence gets
        // its score and hasGrade set, so a later submitWork no longer sees -1 for it.
        for (int i = 0; i < speechPlayController.getSentenceAnswers().size(); i++) {
            if (speechPlayController.getSentenceAnswers().get(i).getSentence().getTextId().equals(sentenceAnswerBean.getSentence().getTextId())) {
                speechPlayController.getSentenceAnswers().set(i, sentenceAnswerBean);
                break;
            }
        }
        for (int i = 0; i < speechPlayController.getSentences().size(); i++) {
            if (speechPlayController.getSentences().get(i).getTextId().equals(sentenceAnswerBean.getSentence().getTextId())) {
                speechPlayController.getSentences().get(i).setScore(sentenceAnswerBean.getSentence().getScore());
                speechPlayController.getSentences().get(i).setHasGrade(true);
                break;
            }
        }
        // The list is redrawn on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent(null);
                speechPlayController.refreshAllSpeechView(true);
            }
        });
        // A finished round resets all counters to 0. With isSubmit true, the check below then sees
        // 0 == 0 and submits. Example: in a round of 1 where addScoreCount already ran, the
        // counters reset, then submitWork finds no -1 scores left, saves and opens the results.
        if (countIsScoreAll == allScoreCount || allScoreCount == 0) {
            hasScoreCount = 0;
            countIsScoreAll = 0;
            allScoreCount = 0;
        }
        // Before any reset, a submit round also submits once hasScoreCount has reached
        // allScoreCount, and then clears the counters.
        if (hasScoreCount == allScoreCount && isSubmit) {
            submitWork();
            hasScoreCount = 0;
            countIsScoreAll = 0;
            allScoreCount = 0;
        }

    }

    @Override
    public void reFresh() {
        hasScoreCount = 0;
        countIsScoreAll = 0;
        allScoreCount = 0;
        if (mScoreSentence != null)
            mScoreSentence.clear();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreTipsDialog != null && scoreTipsDialog.isShowing()) {
                    scoreTipsDialog.dismiss();
                }
                showContent(null);
                speechPlayController.refreshAllSpeechView(true);
                ToastUtil.INSTANCE.toastCenterError("提交失败，请重新提交");
            }
        });
    }


    /**
     * Shows the study-record banner for 2000 ms, and only when the session is partly done: at
     * least one answer, but fewer answers than sentences.
     */
    private void showTopTip() {
        if (speechPlayController.getSentenceAnswers().size() != sentencesDetails.size()) {
            if (speechPlayController.getSentenceAnswers().size() > 0) {
                studentRel.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        studentRel.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }
    }

    /**
     * Shows the 1-based position clamped to count, plus the matching percentage. Example: no 2
     * with count 5 gives 3/5 and 60; no 5 with count 5 becomes 6, is clamped to 5, and gives 5/5
     * and 100.
     */
    protected void setNo(int no, int count) {
        // Uses the 0-based index, before it is shifted.
        setengLishChina(no);
        no += 1;
        if (no > count) {
            no = count;
        }
        currText.setText(no + "");
        countText.setText("/" + count);
        progressBar.setProgress((int) ((double) no / count * 100.0));
    }

    /**
     * The translation toggle shows only when the sentence has translation text. An index past the
     * list leaves it as it was.
     */
    protected void setengLishChina(int no) {
        if (no >= sentencesDetails.size()) {
            return;
        }
        SentencesDetail sentencesDetail = sentencesDetails.get(no);
        if (sentencesDetail.getTranslate() == null || sentencesDetail.getTranslate().isEmpty()) {
            iv_english_china.setVisibility(View.GONE);
        } else {
            iv_english_china.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hands the whole list to the controller to lay out. The last argument is true only while the
     * controller has no sentences yet, and a false return shows an error toast.
     */
    protected void showContent(String isSaveUUid) {
        try {

            if (!speechPlayController.setParagraphText(sentencesDetails, mVerisonId, isSaveUUid, stateView, play_iocn, getUserInfoBase().getUserId(), speechPlayController.sentences.isEmpty())) {
                showToastError(R.string.speek_error);
                return;
            }
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    /**
     * Moves the display to sentence no when it exists, and in manual mode also advances the view's
     * counter. It is reached from the back and next buttons and through SpeechPlayInterFace.
     */
    @Override
    public void nextPlay(int no, int count) {
        if (no < count) {
            if (mIsUnAutoMode) {
                speechView.nextCount();
            }
            setNo(no, count);

            addSentenceToView(no, true, false, false, false);

            setScoreAndNextStatus();
        }
    }

    //跟读模式下下一题则不显示
    private void setScoreAndNextStatus() {
        //纠音模式下，有评分，下一题，自己录音
        if (mIsUnAutoMode) {
            int index = speechPlayController.getCurrentListenAndRepeatIndex();
            ArrayList<SentenceAnswerBean> sentenceAnswers = speechPlayController.getSentenceAnswers();
            try {
                // Only sentences that already have an answer show a result: the stored score, the
                // parsed result lines and the own-recording button. Any parse or lookup error is
                // printed, and the panel stays as it was.
                if (index < sentenceAnswers.size()) {
                    SentenceAnswerBean answerBean = speechPlayController.getSentenceAnswers().get(index);
                    scoreResult(answerBean.getSentence().getScore(), answerBean);
                    //显示评测结果
                    EvaluateResult resultModel = JsonParserUtil.fromJson(answerBean.getLines(), EvaluateResult.class);
                    speechView.showResult(resultModel, speechPlayController.getSentences().get(speechPlayController.getCurrentListenAndRepeatIndex()), false);
                    setResultScoreStatus(answerBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Auto mode hides the score panel here; scoreResult shows it briefly after each
            // recording.
            scoreRel.setVisibility(View.GONE);
        }
    }


    /**
     * Switches to the finished layout: the submit button shows, and the play controls, the stress
     * row, play-all and the progress header hide.
     */
    private void showUpView() {
        upWorkText.setVisibility(View.VISIBLE);
        playRel.setVisibility(View.GONE);
        speechView.showOrCloseStress(0);

        if (playAllView != null) {
            playAllView.setVisibility(View.INVISIBLE);
        }
        if (sumView != null) {
            sumView.setVisibility(View.GONE);
        }
    }

    /**
     * Colours by score: below 60 red, 60 to 79 yellow, 80 and above green; for example, 75 is
     * yellow. A score of -1 hides the number but still takes the red colours. Receiving a score
     * also clears isRecording.
     */
    @Override
    public void scoreResult(int score, SentenceAnswerBean answerBean) {
        int color;
        int image;
        if (score < 60) {
            color = R.color.score_red;
            image = R.mipmap.score_red_rep;
        } else if (score < 80) {
            color = R.color.score_yellow;
            image = R.mipmap.score_orange_rep;
        } else {
            color = R.color.score_green_word;
            image = R.mipmap.score_green_rep;
        }
        if (score == -1) {
            scoreText.setVisibility(View.GONE);
        } else {
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText(score + "");
        }
        scoreText.setTextColor(getResources().getColor(color));
        scoreTextView.setTextColor(getResources().getColor(color));
        scoreIma.setImageResource(image);
        scoreRel.setVisibility(View.VISIBLE);
        //绘本模式下手动模式不在这个时间轴去隐藏评分
        if (!mIsUnAutoMode) {
            // In auto mode the panel hides again after 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scoreRel.setVisibility(View.GONE);
                }
            }, 2000);
        }
        isRecording = false;
    }

    /**
     * True only between onResume and onPause, so a countdown that closes while the page is hidden
     * does not start playback.
     */
    private boolean isCanPlay;

    @Override
    protected void onPause() {
        // Leaving the page pauses playback, drops any recording in progress, and stops the
        // manual-mode playback in the view.
        isCanPlay = false;
        stopImg(true);
        cancelRecord();
        this.speechView.playUnAto(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Saves progress on the way out. For an unfinished session the elapsed time is stamped on
        // the latest answer first, and the static readCount is reset.
        try {
            if (speechPlayController != null) {
                speechPlayController.setIsPause(true);
                if (isNeedSaveAn()) {
                    // 结束时间
                    if (speechPlayController.getSentenceAnswers() != null && speechPlayController.getSentenceAnswers().size() > 0) {

                        if (sentencesDetails != null && speechPlayController.getSentenceAnswers().size() != sentencesDetails.size()) {
                            speechPlayController.getSentenceAnswers().get(speechPlayController.getSentenceAnswers().size() - 1).setCountTime(countTime);
                        }
                    }
                    onSaveSentenceRecord(speechPlayController.getSentenceAnswers());
                    SpeechPlayController.readCount = 0;
                }
            }
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void close() {
        // The countdown has finished: this shows the banner and starts playback, but only while
        // the page is in the foreground.
        if (isCanPlay) {
            showTopTip();
            playImg();
        }
    }


    @Override
    protected void onResume() {
        isCanPlay = true;
        super.onResume();
    }

    protected void showDialog() {
        // Playback pauses before asking. While unfinished, readCount is decremented and the
        // learner must confirm leaving; once finished, the page closes directly.
        stopImg(true);
        if (isBackSave) {
            SpeechPlayController.readCount--;
            CWDialog dialog = new CWDialog(SentenceRepeatActivity.this);
            dialog.setMessage(R.string.confirm_back_work);
            dialog.setPositiveButton(android.R.string.cancel, null);
            dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SentenceRepeatActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }


    /**
     * 保存跟读记录
     */
    public void onSaveSentenceRecord(ArrayList<SentenceAnswerBean> exSentenceList) {
        // A null or empty list writes nothing. A list longer than the sentence count is written as
        // null under the same key instead of the list.
        if (exSentenceList != null && exSentenceList.size() > 0) {
            // 答题记录数超过句子数时不缓存答题记录
            ArrayList<SentenceAnswerBean> saveList = exSentenceList;
            if (exSentenceList.size() > sentencesDetails.size()) {
                saveList = null;
            }
            // The key includes mUuid, the same one getSaveSentenceRecord reads.
            String keyPath = RepeatKeyUtil
                    .getSaveRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);
            SerializableManager.getInstance().serialize(keyPath, saveList);
        }
    }


    @Override
    public void addResult(SentenceAnswerBean answerBean, int index) {
        //上传评测结果
        if (!EConstants.IS_YOUKE) {
            // Guests are not uploaded. Others send the recording path as both arguments, together
            // with the session startTime.
            ALiYunManager.getInstance().addMP3(answerBean.getSoundUrl(), answerBean.getSoundUrl(), startTime);
        }
        CWLog.d("aliyun", "提交" + System.currentTimeMillis() + "tag=" + answerBean.getSoundUrl() + index);
    }

    @Override
    public void lastRecord(int no, int count) {

        setNo(no, count);
        if (no >= count - 1) {
            lastSave();
        }

    }

    /**
     * Key for the stored elapsed time, per read mode and user; init reads it back on resume.
     */
    protected String getSaveTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_TIME", readMode) + "_" + getUserInfoBase().getUserId();
    }

    private void lastSave() {
        // Ends the session. It leaves manual mode, marks the view complete, and stores the elapsed
        // ms under getSaveTime. It then switches to the submit layout and saves the answers with
        // countTime on the last one.
        mIsUnAutoMode = false;
        speechView.setmIsReadingMode(false);
        speechView.setAllComplete(true);
        countTime = System.currentTimeMillis() - startDate;
        CWSys.setSharedLong(getSaveTime(), countTime);
        // The view is redrawn with false here only when playback is already paused; in the
        // unpaused case stopImg below does the redraw.
        if (speechPlayController.isPause()) {
            refreshSpeechView(false);
        }

        stopImg(false);
        // 结束时间
        showUpView();
        showReLine();

        if (speechPlayController.getSentenceAnswers() != null && speechPlayController.getSentenceAnswers().size() > 0) {
            speechPlayController.getSentenceAnswers().get(speechPlayController.getSentenceAnswers().size() - 1).setCountTime(countTime);

        }
        onSaveSentenceRecord(speechPlayController.getSentenceAnswers());

    }


    @Override
    public void stress(final View view, RelativeLayout relLayout) {
        try {
            // 停止播放录音的声音
            AudioPlayer.getInstance().stop();
            int index = speechView.getIndexByView(relLayout);
            ArrayList<SentencesDetail> mysentencesDetails = new ArrayList<SentencesDetail>();
            if (sentencesDetails != null && sentencesDetails.size() > index) {
                mysentencesDetails.add(sentencesDetails.get(index));
            }
            ArrayList<SentenceAnswerBean> mySentenceAnswers = new ArrayList<SentenceAnswerBean>();
            if (speechPlayController.getSentenceAnswers() != null && speechPlayController.getSentenceAnswers().size() > index) {
                mySentenceAnswers.add(speechPlayController.getSentenceAnswers().get(index));
            }
            EpaperJumpManager.jumpToSentenceStress(R.string.go_back, SentenceRepeatActivity.this,
                    mysentencesDetails, mySentenceAnswers, index, REQUEST_CODE_AN, mModule, position,
                    readMode, mDownLoadInfo, mReadMode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stressItemClick(View view, RelativeLayout relLayout) {
        // Toggles the stress detail for the tapped row.
        speechView.showOrCloseStress(speechView.getIndexByView(relLayout));
    }

    /**
     * Icon whose animation runs for the recording that is playing, so a new tap can stop it first.
     */
    private ImageView mLastPlayIcon;

    @Override
    public void stressIconRec(View view, RelativeLayout relLayout) {
        // Plays the learner's recording for the tapped row with an animated icon. Any earlier icon
        // is stopped and reset to the grey sound image first.
        int index = speechView.getIndexByView(relLayout);
        if (mLastPlayIcon != null) {
            AudioPlayer.getInstance().stop();
            ((AnimationDrawable) mLastPlayIcon.getDrawable()).stop();
            mLastPlayIcon.setImageResource(R.mipmap.icon_sound_gray);
        }
        mLastPlayIcon = (ImageView) view;
        mLastPlayIcon.setImageResource(R.drawable.reread_bg_annimation);
        final AnimationDrawable drawable = (AnimationDrawable) mLastPlayIcon.getDrawable();
        drawable.start();
        String url = speechPlayController.getSentenceAnswers().get(index).getSoundUrl();

        File file = new File(url);
        // When the file is missing, the path falls back to FileUtil's renamed path.
        if (!file.exists()) {
            url = FileUtil.getReNameFilePath(url);
        }

        AudioPlayer.getInstance().setOnPlayListener(new OnPlayListener() {
            @Override
            public void stop(Object data) {
                drawable.stop();
            }

            @Override
            public void onReadPlayer(long totalTime, Object data) {

            }

            @Override
            public void onPlayStart(Object data) {

            }

            @Override
            public void onPlaying(long mSongDuration, long mCurPlayPos) {

            }

            @Override
            public void onBuffer(Object data, long total, long current) {

            }

            @Override
            public void onError(int errorCode, Object data) {
                drawable.stop();
            }
        }).play("file://" + url, null);
        try {
            // On API levels above M, a global speed other than 1.0 is applied to the MediaPlayer
            // after play is called. Errors from the playback parameters are only printed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (EApplication.getInstance().mPlayerspeed != 1.0f) {
                    MediaPlayer mPlayer = AudioPlayer.getInstance().getMediaPlayer();
                    if (mPlayer != null) {
                        try {
                            PlaybackParams params = mPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                            if (params != null) {
                                mPlayer.setPlaybackParams(params);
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


    @Override
    public void startRecord() {
        // Marks a recording in progress, which blocks the listen, back, next and own-recording
        // buttons. Auto mode also shows the finish button and the one-time tip.
        isRecording = true;
        if (!mIsUnAutoMode) {
            if (finishRecodeText != null) {
                showFirstRec();
                finishRecodeText.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Does nothing unless a recording is in progress. The view changes are posted through handler,
     * while the flag is cleared at once.
     */
    public void cancelRecord() {
        if(!isRecording){
            return ;
        }
        speechPlayController.cancelRecord();
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishRecodeText.setVisibility(View.GONE);
                stateView.closeView(mIsUnAutoMode);
            }
        });
        isRecording = false;
    }

    @Override
    public void stopRecord() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishRecodeText.setVisibility(View.GONE);
                stateView.closeView(mIsUnAutoMode);
            }
        });
    }

    @Override
    public void recError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSdkError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKError.Category category = sdkError.category;
                if (mIsUnAutoMode && SDKError.Category.Device != category) {
                    next_record.setVisibility(View.VISIBLE);
                }
                if (SDKError.Category.Network == category) {
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastTopError(R.string.connect_disable5);
                    } else {
                        ToastUtil.INSTANCE.toastTopError(getString(R.string.connect_disable7) + "(" + sdkError.errno + ")", Toast.LENGTH_SHORT);
                    }
                } else if (SDKError.Category.Device == category) {
                    DialogUtil.showSettingPermissions(SentenceRepeatActivity.this);
                } else {
                    ToastUtil.INSTANCE.toastTopError(getString(R.string.connect_disable7) + "(" + sdkError.errno + ")", Toast.LENGTH_SHORT);
                }
            }
        });
        String error = "云之声评分失败" + "###errorCode####" + sdkError.toString();
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_EVALUATE, error, "评分失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the confirm-or-finish dialog while isBack allows
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBack()) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AN && resultCode == REQUEST_CODE_AN) {
            try {
                ArrayList<SentenceAnswerBean> sentenceAnswers = (ArrayList<SentenceAnswerBean>) data
                        .getSerializableExtra("INTENT_FLAG_SENT_AN");
                int index = data.getIntExtra("INTENT_FLAG_SENT_INDEX", 0);
                if (sentenceAnswers.size() > 0) {
                    speechPlayController.getSentenceAnswers().set(index, sentenceAnswers.get(0));

                }
                showContent(null);
                showReLine();
            } catch (RuntimeException e) {
                e.getStackTrace();
            }

        }
    }

    /**
     * 保存当前状态
     */
    private void onSaveState(int continueType) {
        // Skips saving when there is no real user id (null, empty or ",0"); otherwise it writes
        // continueType under this session's status key.
        String userId = SerializableManager.getInstance().getUserId(true);
        if (userId == null || userId.equals("") || userId.equals(",0")) {
            return;
        }
        String filePath = RepeatKeyUtil.getSaveSentenceRepeatStatueKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);
        SerializableManager.getInstance().serialize(filePath, continueType);
    }


    /**
     * Overridable switch that controls whether onDestroy saves the answers; true here.
     */
    protected boolean isNeedSaveAn() {
        return true;
    }


    /**
     * 是否需要返回
     *
     * @return
     */
    protected boolean isBack() {
        return true;
    }


    /**
     * Delegates the row redraw to the controller.
     */
    protected void refreshSpeechView(boolean isRefresh) {
        speechPlayController.refreshSpeechView(isRefresh);
    }

    //评分状态下显示下一题还是隐藏
    @Override
    public void setResultScoreStatus(SentenceAnswerBean answerBean) {
        //不是绘本模式就不能播放，直接返回
        if (!mIsUnAutoMode) {
            return;
        }
        // Without a recording, the own-recording button and next stay hidden, so manual mode
        // cannot advance. With one, its path goes into the button tag for playRecordWord and next
        // appears.
        if (answerBean == null || answerBean.getSoundUrl() == null || answerBean.getSoundUrl().equals("")) {
            if (answerBean != null) play_dubing_iocn.setTimeAndPlayBtnState((long) answerBean.getAudioDuration(), 1);
            play_dubing_iocn.setVisibility(View.GONE);
            next_record.setVisibility(View.GONE);//没有录音就不显示下一题
        } else {
            play_dubing_iocn.setTimeAndPlayBtnState((long) answerBean.getAudioDuration(), 1);
            play_dubing_iocn.setVisibility(View.VISIBLE);
            play_dubing_iocn.setTag(answerBean.getSoundUrl());
            next_record.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets the result controls before recording or moving. It stops own playback and, in manual
     * mode, hides the score, own-recording and next controls.
     */
    public void setRecordStatus() {
        if (play_dubing_iocn != null && play_dubing_iocn.isPlay()) {
            play_dubing_iocn.stopOnlyPlay();
        }
        if (mIsUnAutoMode) {
            scoreRel.setVisibility(View.GONE);
            play_dubing_iocn.setVisibility(View.GONE);
            next_record.setVisibility(View.GONE);
        }
    }

    /**
     * Set by startRecord and setRecordStatus(Boolean), cleared by cancelRecord and scoreResult;
     * while it is true the click handler ignores listen, back, next and own-recording.
     */
    private boolean isRecording = false;

    @Override
    public void setRecordStatus(Boolean isReset) {
        // Lets the controllers set or clear the recording flag directly.
        isRecording = isReset;
    }


    /**
     * Plays the recording whose path setResultScoreStatus stored in the button tag, falling back
     * to the renamed path when the file is gone. It is ignored while recording.
     */
    public void playRecordWord() {
        if (isRecording)
            return;
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        if (play_dubing_iocn != null) {
            String url = (String) play_dubing_iocn.getTag();
            File file = new File(url);
            if (!file.exists()) {
                url = FileUtil.getReNameFilePath(url);
            }
            AudioPlayer.getInstance().setOnPlayListener(mOnPlayListener).play("file://" + url, true);
        }
    }


    //监听用户录制语音播放情况
    private OnPlayListener mOnPlayListener = new OnPlayListener() {
        @Override
        public void onReadPlayer(long l, Object data) {
            // The duration reported by the player updates the button's time display.
            play_dubing_iocn.setTimeAndPlayBtnState(l, 1);
        }

        @Override
        public void onPlayStart(Object data) {
            // The button animates while the learner's recording plays; stop and error both return
            // it to idle.
            play_dubing_iocn.startPlay();
        }

        @Override
        public void onPlaying(long mSongDuration, long mCurPlayPos) {

        }

        @Override
        public void onBuffer(Object data, long total, long current) {

        }

        @Override
        public void onError(int errorCode, Object data) {
            play_dubing_iocn.stopOnlyPlay();
        }

        @Override
        public void stop(Object data) {
            play_dubing_iocn.stopOnlyPlay();
        }
    };

}
