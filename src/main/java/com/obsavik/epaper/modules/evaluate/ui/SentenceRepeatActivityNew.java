/*
 * Runs a sentence follow-reading exercise. It loads sentence details from a local JSON package and
 * builds Sentence objects for a paging speech view. For each sentence it plays the clip, then a
 * start-recording cue, then records the learner as MP3 and uploads the file for scoring. Scored
 * answers go into sentenceAnswers at currentListenAndRepeatIndex, a cursor that the pager
 * listener, the playback listeners, the record timer and the upload callback all read and move.
 * When the work contents carry a nonzero exam mode the flow advances by itself and submits after
 * the last sentence; otherwise the learner taps to record and swipes on. Answers are serialized
 * under keys built from the download info, module, position, work id and a session uuid, so a
 * reopened session resumes from them.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.StringUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.network.NetWorkRequest;
import com.network.RequestCallBack;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.CountDownDialog;
import com.obsavik.epaper.modules.epaper.dao.EpaperAction;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.ScoreTipsDialog;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.ui.JsonParserUtil;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.view.AudioView;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.evaluate.UnitSpeechViewNew2;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 句子跟读
 */
public class SentenceRepeatActivityNew extends BaseActivity implements CountDownDialog.CountInterFace {

    /**
     * Shared recorder. init configures it for 16 kHz 16-bit PCM encoded to MP3 and routes each
     * finished recording to uploadFile.
     */
    private final RecordManager recordManager = RecordManager.getInstance();


    /**
     * Banner made visible for two seconds by showTopTip when the exercise is only partly done.
     */
    private RelativeLayout studentRel;
    /**
     * Comma-separated version ids from the intent. When non-empty, loadSentenceDetails keeps only
     * the sentences whose version id is listed, in the listed order.
     */
    protected String checkedResource;

    protected RequirementContent requirementContent;

    protected com.obsavik.epaper.modules.epaper.bean.Module mModule;

    /**
     * Read mode for which setParagraphText turns on fill-blank display in the speech view.
     */
    public static final int LISTENER_MODE_XUANDUAN = 21;

    /**
     * Default read mode when the intent carries none; playError shows its failure toast only in
     * this mode.
     */
    public static final int LISTENER_MODE_ZHUJU = 1; // 句子播放模式

    protected static final int RECORD_ADD_DURATION = 2000;

    /**
     * Static, so the count survives across instances of this screen. The low-score volume tip
     * shows while it is at most 3, and onDestroy resets it to 0 when answers are saved.
     */
    private static int readCount;

    protected CountDownDialog countDownDialog;
    /**
     * Stays "0" unless the intent supplies a non-empty work id; it is part of every storage key
     * built here.
     */
    protected String intentWorkId = "0";
    protected DownLoadInfo mDownLoadInfo;
    protected ArrayList<SentencesDetail> sentencesDetails;
    protected String mClassId;
    protected int mServiceId;
    /**
     * Replaced in init by the stored start date when a previous session for the same resource is
     * resumed.
     */
    protected long startDate = System.currentTimeMillis();
    /**
     * Session id used in storage keys and recording file names; init replaces it with the stored
     * uuid on resume.
     */
    protected String mUuid = UUID.randomUUID().toString();
    protected Sentence curSentence;
    private String resourcePath;
    protected int position;
    protected int readMode;
    /**
     * Elapsed exercise time in milliseconds; lastSave and onDestroy attach it to the last answer.
     */
    private long countTime = 0;
    protected String titleText;
    /**
     * Turned off by bindAfData when every sentence already has an answer, so back then exits
     * without asking.
     */
    private boolean isBackSave = true;
    /**
     * True for the free mode, where the learner taps to record and may swipe between pages;
     * loadData and lastSave switch it.
     */
    public boolean mIsUnAutoMode = false;
    /**
     * True when the work contents set a nonzero exam mode.
     */
    public boolean mIsKaoShiMode = false;
    public boolean mReadMode = false;
    private UnitSpeechViewNew2 unitSpeech;
    private ArrayList<SentenceAnswerBean> sentenceAnswers = new ArrayList<>();
    /**
     * Index of the sentence being played or recorded; it also indexes sentenceAnswers, which stays
     * parallel to sentences.
     */
    protected int currentListenAndRepeatIndex = 0;
    public boolean isContinueFromRecord = false;
    /**
     * Set to the restored answer count plus 3 when saved answers are found.
     */
    public int showSoundDetectTipsIndex = 0;
    private RelativeLayout rl_ly_zt;
    private AudioView audioView;
    private ImageView iv_luying_zt;
    private ImageView iv_luying;
    private TextView tv_ly_type;

    private CWDialog getRecordPermissDialog;

    private MyThread myThread;
    private MyNextThread myNextThread;
    /**
     * Answer start time kept in shared preferences; it is part of each recording file name and of
     * the uploaded name.
     */
    private long startTime;
    private String mVerisonId;
    private WorkContents mWorkContents;
    /**
     * Work effective time from the intent, -1 when absent; it is passed on to the result screen.
     */
    private long effectiveDate = -1;

    /**
     * Tag of the start-recording cue; when playback with this tag stops, stopOrStartPlay moves on
     * to the permission check and recording.
     */
    public static final String ASIDE_AUDIO_TAG = "asideTag";
    /**
     * Tag compared as a string in getPlayTime, playError and stopOrStartPlay; those methods skip
     * the duration and error handling for it.
     */
    public static final String ASIDE_AUDIO_TAG_EVALUATE = "pcm";
    public static final int CODE_REQUEST_RECORD_AUDIO_PERMISSION = 8801;


    @Override
    protected void preCreate() {
        // Reads all launch extras. Any exception in the block, for example a missing download
        // info, is caught, and the remaining fields keep their defaults.
        super.preCreate();
        Intent intent = getIntent();
        if (null != intent) {
            try {
                readMode = this.getIntent().getIntExtra("INTENT_FLAG_TYPE",
                        LISTENER_MODE_ZHUJU);
                mDownLoadInfo = (DownLoadInfo) intent
                        .getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
                mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent
                        .getSerializableExtra("INTENT_FLAG_OBJ");
                requirementContent = (RequirementContent) intent
                        .getSerializableExtra("INTENT_FLAG_REQU_CONTENT");
                checkedResource = intent.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
                position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
                String workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
                mClassId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
                mServiceId = this.getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID",
                        -1);
                contentId = this.getIntent().getIntExtra("INTENT_FLAG_CONTENTID",
                        0);
                Log.e(TAG, "contentId: " + contentId);
                mWorkContents = (WorkContents) this.getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
                effectiveDate = this.getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
                if (!TextUtils.isEmpty(workId)) {
                    intentWorkId = workId;
                }

                // Download type 1 builds the package JSON path from the book, chapter, module and
                // version ids of the download info. Any other type takes the resource at position
                // in the module's resource list for the path, version and title.
                if (mDownLoadInfo.getType() == 1) {
                    mVerisonId = mDownLoadInfo.getVersionId();
                    titleText = mDownLoadInfo.getResourceName();
                    resourcePath = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(), mDownLoadInfo.getModuleId(), mDownLoadInfo.getVersionId());

                } else {
                    resourcePath = ESystem
                            .getPackagesJsonPath(mModule
                                    .getResourceList().get(position)
                                    .getResourceFile());
                    mVerisonId = mModule.getResourceList().get(position).getVersionId();
                    titleText = mModule.getResourceList().get(position)
                            .getResourceName();
                }

                // The score tips dialog cannot be cancelled by a tap outside or by back.
                scoreTipsDialog = new ScoreTipsDialog(this);
                scoreTipsDialog.setCanceledOnTouchOutside(false);
                scoreTipsDialog.setCancelable(false);

                // The start time is stored per resource and work, so a reopened exercise keeps its
                // first start time. Only when nothing is stored (0) is it copied from the download
                // info and saved.
                startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), 0);
                if (startTime == 0) {
                    if (mDownLoadInfo != null) {
                        startTime = mDownLoadInfo.getStartTime();
                        CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), startTime);
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_sentence_repeat_new;
    }

    @Override
    protected void findViews() {
        studentRel = (RelativeLayout) findViewById(R.id.student_jilu);
        unitSpeech = (UnitSpeechViewNew2) findViewById(R.id.unitSpeech);
        rl_ly_zt = findViewById(R.id.rl_ly_zt);
        audioView = findViewById(R.id.audioView);
        iv_luying_zt = findViewById(R.id.iv_luying_zt);
        iv_luying = findViewById(R.id.iv_luying);

        tv_ly_type = findViewById(R.id.tv_ly_type);

    }

    @Override
    protected void initEvent() {

        // The pager listener drives playback: each page selection plays that sentence, and
        // over-scrolling on the last page can submit.
        unitSpeech.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the last page, each callback with offset exactly 0 increments sCount. Once
                // sCount passes 1, every sentence has an answer and the current answer has a sound
                // url, the work is submitted once; clearing isOnPageScrolled stops any repeat.
                if (isOnPageScrolled && position == wordSize - 1) {
                    if (positionOffset == 0.0) {
                        sCount++;
                    }
                    if (wordSize > 0 && sentenceAnswers != null && sCount > 1 && sentenceAnswers.size() == wordSize && !TextUtils.isEmpty(sentenceAnswers.get(position).getSoundUrl())) {
                        isOnPageScrolled = false;
                        submitWork();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A new page starts the over-scroll count from zero.
                sCount = 0;
                Log.e(TAG, "onPageSelected: " + position);
                // A page lets the learner swipe on only if it is at or before the old cursor or
                // already has a recorded answer. For example, with the cursor at 2 and 3 answers,
                // selecting page 4 gives false, so in free mode scrolling stays locked until that
                // page is recorded.
                isCan = position <= currentListenAndRepeatIndex;
                if (!isCan) {
                    if (!(sentenceAnswers == null || sentenceAnswers.size() <= position)) {
                        if (!TextUtils.isEmpty(sentenceAnswers.get(position).getSoundUrl())) {
                            isCan = true;
                        }
                    }
                }
                // The cursor follows the selected page only after the check above has compared
                // against its old value.
                currentListenAndRepeatIndex = position;
                if (mIsUnAutoMode) {
                    unitSpeech.setCanScroll(isCan);
                }
                // Unpauses before play(), because playWord returns without sound while isPause is
                // set.
                setIsPause(false);
                play();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Click type 1 replays the learner's own recording. Any other type replays the source
        // sentence, unless a recording is in progress.
        unitSpeech.setOnClicksListener(spotType -> {
            Log.e(TAG, "onClicks: " + spotType);
            if (spotType == 1) {
                playRecordWord();
            } else {
                if (isRecording) {
                    return;
                }
                startUnAutoPlay();
            }
        });
        // Works only in free mode. It locks scrolling, drops a running recording and stops
        // playback, then plays the start-record cue; the end of that cue leads through
        // stopOrStartPlay to record().
        iv_luying.setOnClickListener(v -> {
            setIsPause(false);
            if (!mIsUnAutoMode) {
                return;
            }
            unitSpeech.setCanScroll(false);
            cancelRecord();
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
            startRecordHint(currentListenAndRepeatIndex);
        });

        // Ends the recording early; the result listener set in init then receives the file.
        iv_luying_zt.setOnClickListener(v -> stopRecord());
        // The recorder's FFT data feeds the waveform view while recording.
        recordManager.setRecordFftDataListener(data -> {
            audioView.setWaveData(data);
        });
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        recordManager.init(getApplication(), false);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        // Each finished recording file is scored by uploadFile.
        recordManager.setRecordResultListener(this::uploadFile);

        // A stored uuid for this resource, work and mode means a previous session exists. Its
        // start date and uuid are reused, and countTime becomes the wall time since that start; it
        // is raised to the stored saved time when smaller or negative. Otherwise the fresh uuid
        // and start date are stored.
        String saveRecordKey = RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId, readMode);
        String uuid = CWSys.getSharedString(saveRecordKey, null);
        if (uuid != null) {
            startDate = CWSys.getSharedLong(getStartTime(), System.currentTimeMillis());
            mUuid = uuid;
            countTime = (int) (System.currentTimeMillis() - startDate);
            long saveTime = CWSys.getSharedLong(getSaveTime(), 0);
            if (countTime < saveTime || countTime < 0) {
                countTime = saveTime;
            }
        } else {
            CWSys.setSharedString(saveRecordKey, mUuid);
            CWSys.setSharedLong(getStartTime(), startDate);
        }
        ScoreUtils.setSocreCoefficient();
        setTitleText(titleText);
        // The title-bar back action goes through the same confirmation as the hardware back key.
        setGoBackListener(this::showDialog);

        // mMaxVolume becomes the volume used to replay the learner's recording. It is two steps
        // above the current music volume when current + 3 is below the maximum, otherwise it is
        // the current volume. For example, maximum 15 and current 10 give 12; current 13 gives 13.
        aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mCurrentVolume + 3 < mMaxVolume) {
            mMaxVolume = mCurrentVolume + 2;
        } else {
            mMaxVolume = mCurrentVolume;
        }
        Log.e(TAG, "init: " + mMaxVolume + "===" + mCurrentVolume);
    }

    @Override
    protected void loadData() {
        // A nonzero exam mode in the work contents selects the automatic flow; all other cases,
        // including missing work contents, select free mode.
        if (mWorkContents != null && mWorkContents.getExamMode() != 0) {
            mIsUnAutoMode = false;
            mReadMode = false;
            mIsKaoShiMode = true;
        } else {
            mIsUnAutoMode = true;
            mReadMode = true;
            mIsKaoShiMode = false;
        }
        if (mIsUnAutoMode)
            unitSpeech.setCanScroll(true);
        else
            unitSpeech.setCanScroll(false);
        // SENTENCE_IS_YOUKE_LOGIN is set by submitWork before it shows the login dialog. When it
        // is set and IS_YOUKE holds, saved answers are skipped and the sentences load fresh. In
        // every case the flag is cleared.
        if (EConstants.IS_YOUKE && EConstants.SENTENCE_IS_YOUKE_LOGIN) {
            EConstants.SENTENCE_IS_YOUKE_LOGIN = false;
            loadSentenceDetails();
        } else {
            EConstants.SENTENCE_IS_YOUKE_LOGIN = false;
            getSaveSentenceRecord();
        }
    }

    @Override
    public void close() {
        if (isCanPlay) {
            showTopTip();
            playImg();
        }
    }

    /**
     * Posts the recording with the cleaned sentence text and mode 2 as a multipart upload. The
     * access token, client id and brand id travel in the query string, and the file goes under the
     * part name "voice".
     */
    private void uploadFile(File file) {
        showCricleProgress(" 评分中...");
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("text", processText);
        params.put("mode", String.valueOf(2));
        Log.e(TAG, "uploadFile: " + params + "===" + file);
        String path = file.toString();
        String name = path.substring(path.lastIndexOf("/") + 1);
        String url = EpaperAction.ACTION_UPLOAD_DUBBING_VOICE + "?clientId=" + EConstants.CLIENT_ID + "&brandId=" + EApplication.BRAND_ID + "&accessToken=" + verifyInfo.getAccessToken();
        NetWorkRequest.getInstance().post().url(url).addParams(params).addFile("voice", name, file).execute(new RequestCallBack.DataCallback() {
            @Override
            public void onDataSuccess(Object response) {
                if (tv_ly_type == null)
                    return;
                hideCricleProgress();
                WordFollowingBean wordFollowingBean = JSON.parseObject(String.valueOf(response), WordFollowingBean.class);
                // A result counts only with code 0 and non-null data; anything else clears
                // isRecording and shows the scoring-failed toast.
                if (wordFollowingBean != null && wordFollowingBean.getCode() == 0 && wordFollowingBean.getData() != null) {
                    // The UI and list updates are queued on mHandler, which was created with the
                    // activity.
                    mHandler.post(() -> {
                        try {
                            readCount++;
                            int score = wordFollowingBean.getData().getScore();
                            unitSpeech.showResult(wordFollowingBean.getData());
                            String json = JsonParserUtil.toJson(wordFollowingBean.getData());
                            String createTime = CWUtils.getReadTime(startTime);
                            long currUserId = CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0);
                            // Score and local file path are written into curSentence, and the same
                            // object is stored in the answer bean, so play() must have set
                            // curSentence for the recorded index.
                            curSentence.setScore(score);
                            curSentence.setSoundUrl(getSoundPath(curSentence).getAbsolutePath());
                            // The bean keeps the local path, the expected duration, the score JSON
                            // and a remote name. The remote name is built from the creation time,
                            // the user id, uuid plus md5 of the text, and startTime, which matches
                            // the local file name from getSoundPath.
                            SentenceAnswerBean sentenceAnswerBean = new SentenceAnswerBean(curSentence, getSoundPath(curSentence).getAbsolutePath(), (int) audioDuration, json, "http://files.example/work/followread/" + createTime + "/" + currUserId + "/" + (mUuid + StringUtils.md5(curSentence.getText())) + "&" + startTime + ".mp3", url);
                            // Reset so the next record() takes the duration from the next clip, or
                            // falls back to the text-length estimate.
                            audioDuration = 0;
                            isRecording = false;

                            // With isStress the answer replaces the current slot and the cursor
                            // jumps to the last sentence. A cursor inside the list replaces an
                            // earlier answer (re-recording); a cursor equal to the list size
                            // appends. Answers must stay indexed by sentence position.
                            if (isStress) {
                                sentenceAnswers.set(currentListenAndRepeatIndex, sentenceAnswerBean);
                                currentListenAndRepeatIndex = sentences.size() - 1;
                            } else if (currentListenAndRepeatIndex < sentenceAnswers.size()) {
                                sentenceAnswers.set(currentListenAndRepeatIndex, sentenceAnswerBean);
                            } else {
                                sentenceAnswers.add(sentenceAnswerBean);
                            }
                            // The volume tip appears only for the first three scored recordings
                            // and only when the score is below 80.
                            if (readCount <= 3 && score < 80) {
                                ToastUtil.INSTANCE.toastCenter(getBaseContext(), R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                            }
                            CWLog.e(TAG, "score retryscore2 i: " + currentListenAndRepeatIndex);
                            addResult(sentenceAnswers.get(currentListenAndRepeatIndex), currentListenAndRepeatIndex);
                            // In the automatic flow, answering the last sentence saves everything,
                            // the pager moves on after one second, and the work is submitted once
                            // the cursor is at the last index. In free mode swiping is simply
                            // unlocked again.
                            if (!mIsUnAutoMode) {
                                lastRecord(currentListenAndRepeatIndex, sentences.size());
                                playNext();
                                if (currentListenAndRepeatIndex >= sentences.size() - 1) {
                                    submitWork();
                                }
                            } else {
                                unitSpeech.setCanScroll(true);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    });
                } else {
                    isRecording = false;
                    ToastUtil.INSTANCE.toastCenterError("评分失败");
                }
            }

            @Override
            public void onErrors(Integer errorCode, String message) {
                // Network failure ends the recording state so the replay and play taps work again.
                if (tv_ly_type == null)
                    return;
                hideCricleProgress();
                isRecording = false;
                Log.e(TAG, "onErrors: " + errorCode + "===" + message);
                ToastUtil.INSTANCE.toastCenterError("评分失败");
            }
        });
    }

    private ScoreTipsDialog scoreTipsDialog;

    /**
     * Preference key for the session start date, scoped by resource, work, mode and user id.
     */
    protected String getStartTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule,
                position, intentWorkId, "SHARE_KEY_START_TIME", readMode)
                + "_" + getUserInfoBase().getUserId();
    }

    /**
     * Preference key for the accumulated exercise time, scoped like getStartTime.
     */
    protected String getSaveTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule,
                position, intentWorkId, "SHARE_KEY_TIME", readMode)
                + "_" + getUserInfoBase().getUserId();
    }

    /**
     * Pauses playback first. While the answers are incomplete the user must confirm leaving; after
     * completion the screen closes directly.
     */
    protected void showDialog() {
        if (!isPause)
            setIsPause(true);
        if (isBackSave) {
            readCount--;
            CWDialog dialog = new CWDialog(this);
            dialog.setMessage(R.string.confirm_back_work);
            dialog.setPositiveButton(android.R.string.cancel, null);
            dialog.setNegativeButton(R.string.ok, (dlg, which) -> {
                dlg.dismiss();
                finish();
            });
            dialog.show();
        } else {
            finish();
        }

    }

    /**
     * Restores the answers saved for this session uuid. When any exist, the cursor points at the
     * last saved index and isContinueFromRecord is set. Success, an empty result and both failure
     * paths all continue with loadSentenceDetails.
     */
    protected void getSaveSentenceRecord() {
        String mRecordFilePath = RepeatKeyUtil.getSaveRepeatAnswerListKey(mDownLoadInfo,
                mModule, position, intentWorkId, mUuid);
        SerializableManager.getInstance().deSerialize(mRecordFilePath, new BaseCallBack() {
            @Override
            public void success(Object data) {
                Log.e(TAG, "success SentenceAnswerBean: " + data);
                ArrayList<SentenceAnswerBean> resultBeans = (ArrayList<SentenceAnswerBean>) data;
                if (resultBeans != null && resultBeans.size() > 0) {
                    sentenceAnswers = resultBeans;
                    if (sentenceAnswers != null && sentenceAnswers.size() > 0) {
                        currentListenAndRepeatIndex = sentenceAnswers.size() - 1;
                    }
                    isContinueFromRecord = true;
                    showSoundDetectTipsIndex = (resultBeans.size() + 3);
                }
                loadSentenceDetails();
            }

            @Override
            public void failed(int errrorNo, Object msg) {
                Log.e(TAG, "failed SentenceAnswerBean: " + errrorNo + "===" + msg);
                failed(null);
            }

            @Override
            public void failed(Object data) {
                Log.e(TAG, "failed SentenceAnswerBean2: " + data);
                loadSentenceDetails();
            }
        });

    }

    /**
     * Reads the sentence list from resourcePath. With checkedResource, each listed id is wrapped
     * in a probe SentencesDetail and found with indexOf, so matching follows
     * SentencesDetail.equals; ids without a match are dropped. A null or empty result stops before
     * any UI is built.
     */
    public void loadSentenceDetails() {
        try {
            EpaperDao.getInstance().getSerializableObjects(
                    resourcePath, new TypeToken<List<SentencesDetail>>() {
                    }.getType(), new BaseExtCallBack(this, ""
                            + EApplication.getInstance().getUserInfoBase()
                            .getUserId()) {
                        @Override
                        public void success(Object data) {
                            super.success(data);
                            Log.e(TAG, "success SentencesDetail: " + data + "\n===" + checkedResource);
                            ArrayList<SentencesDetail> sentencesDetailsTemp = (ArrayList<SentencesDetail>) data;
                            if (!TextUtils.isEmpty(checkedResource)) {
                                String[] versionIdArray = checkedResource.split(",");
                                sentencesDetails = new ArrayList<>();
                                for (String versionId : versionIdArray) {
                                    SentencesDetail sentencesDetailTemp = new SentencesDetail();
                                    sentencesDetailTemp.setVersionId(versionId);
                                    int indexOf = sentencesDetailsTemp.indexOf(sentencesDetailTemp);
                                    if (indexOf != -1) {
                                        sentencesDetails.add(sentencesDetailsTemp.get(indexOf));
                                    }
                                }
                            } else {
                                sentencesDetails = sentencesDetailsTemp;
                            }

                            if (sentencesDetails == null || sentencesDetails.isEmpty()) {
                                return;
                            }
                            refreshSentencesUi();
                        }

                        @Override
                        public void failed(int code, Object data) {
                            super.failed(code, data);
                        }

                        @Override
                        public void failed(Object data) {
                            finish();
                            showToastError((Integer) data);
                        }
                    });
        } catch (NullPointerException e) {
            e.getStackTrace();
        }

    }

    /**
     * bindAfData decides whether the exercise is already complete, and setParagraphText builds the
     * sentences only while the list is empty. With saved answers the pager animates to the page
     * after the last answer, capped at the sentence count; for example, 3 answers of 5 go to page
     * 3, the first unanswered one. Without answers it starts at page 0 and plays.
     */
    protected void refreshSentencesUi() {
        Log.e(TAG, "refreshSentencesUi: " + sentenceAnswers);
        mIsReadingMode = mIsUnAutoMode;
        bindAfData();
        setParagraphText(sentencesDetails, sentences.isEmpty());
        if (sentenceAnswers != null && sentenceAnswers.size() > 0) {
            int size = sentenceAnswers.size();
            if (size > sentencesDetails.size()) {
                size = sentencesDetails.size();
            }
            unitSpeech.animTo(size);
        } else {
            if (mIsUnAutoMode)
                unitSpeech.setCanScroll(false);
            unitSpeech.animTo(0);
            currentListenAndRepeatIndex = 0;
            setIsPause(false);
            play();
        }
    }

    /**
     * An answer count equal to the sentence count means everything was recorded, so auto and
     * reading modes are switched off, playback pauses and back needs no confirmation. Otherwise
     * the countdown dialog is offered.
     */
    protected void bindAfData() {
        if (sentenceAnswers == null
                || sentencesDetails.size() != sentenceAnswers.size()) {
            showHelp();
        } else {
            mIsUnAutoMode = false;
            mIsReadingMode = false;
            isAllComplete = true;
            setIsPause(true);
            isBackSave = false;
        }
    }

    private boolean isAllComplete = false;
    public boolean mIsReadingMode = false;
    protected boolean isPause = true;

    /**
     * Pausing also stops the player; playWord and record check this flag and do nothing while it
     * is set.
     */
    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
        if (isPause) {
            AudioPlayer.getInstance().stop();
        }
    }

    Handler handler = new Handler();

    private void showHelp() {
        showCountDialog();
    }

    /**
     * The countdown appears only in the automatic flow, cannot be cancelled by the user, and is
     * dismissed after 3.5 s if still showing.
     */
    private void showCountDialog() {
        if (mIsUnAutoMode) {
            return;
        }
        countDownDialog = new CountDownDialog(this, this);
        countDownDialog.setCancelable(false);
        countDownDialog.show();
        handler.postDelayed(() -> {
            if (countDownDialog != null && countDownDialog.isShowing()) {
                countDownDialog.dismiss();
            }
        }, 3500);
    }

    /**
     * Recording length in milliseconds. It is set from the clip duration, 10 s after a playback
     * error, or 400 ms per character in record().
     */
    protected long audioDuration;
    protected long audioPlayDuration;
    protected Handler mHandler = new Handler();

    /**
     * Parallel to sentenceAnswers by index; restored answers replace their entries in
     * bindSentenceData.
     */
    public ArrayList<Sentence> sentences = new ArrayList<>();

    /**
     * Milliseconds added to the end of each clip range and to the reported duration.
     */
    private int PLAY_ADD_DURATION = 150;

    private boolean isStress = false;

    /**
     * Builds one Sentence per detail. It trims the text, cleans it for evaluation, and splits it
     * into words on a space or an ellipsis, each word with the default color. Start and duration
     * are parsed from strings; values that fail to parse are logged and left unset. Sentences are
     * appended only when isToClear is true, and the answers are always re-bound and the view
     * refreshed.
     */
    public void setParagraphText(List<SentencesDetail> list,
                                 boolean isToClear) {
        try {
            if (sentences == null) {
                sentences = new ArrayList<Sentence>();
            }
            // size is never changed below, so fill-blank is on only in LISTENER_MODE_XUANDUAN.
            int size = 0;
            for (SentencesDetail sentencesDetail : list) {
                Sentence mSentence = new Sentence();
                mSentence.setTextId(sentencesDetail.getVersionId());
                String sentenceText = sentencesDetail.getName().trim();
                mSentence.setSentenceMp3(sentencesDetail.getAudioUrl());
                mSentence.setImgUrl(sentencesDetail.getImgUrl());
                List<WordDetail2> wordDetails = new ArrayList<WordDetail2>();
                String evaluateText = SpeechUtils.replaceEvaluateText(sentenceText);
                evaluateText = SpeechUtils.replaceAsSpace(evaluateText);
                // For example, "Hi there…ok" gives Hi, there and ok; two adjacent spaces give an
                // empty word.
                String[] array = evaluateText.split(" |…");
                if (sentencesDetail.getAnswer() != null
                        && !"".equals(sentencesDetail.getAnswer())) {
                    mSentence.setAnswer(sentencesDetail.getAnswer().trim());
                } else {
                    mSentence.setAnswer("");
                }
                mSentence.setText(sentenceText);
                for (String string : array) {
                    WordDetail2 wordDetail = new WordDetail2();
                    wordDetail.setText(string);
                    wordDetail.setColor(getResources().getColor(
                            R.color.default_text_color));
                    wordDetails.add(wordDetail);
                }
                mSentence.setWordDetails(wordDetails);
                if (!TextUtils.isEmpty(sentencesDetail.getTranslate())) {
                    mSentence.setTranslate(sentencesDetail.getTranslate());
                }
                if (sentencesDetail.getStart() != null
                        && !sentencesDetail.getStart().trim().equals("")) {
                    try {
                        mSentence.setStart(Integer.parseInt(sentencesDetail
                                .getStart().trim()));
                    } catch (Exception e) {
                        CWLog.e("dev", "sentencesDetail.getStart()转换出错。。。");
                        e.printStackTrace();
                    }
                }
                if (sentencesDetail.getDuration() != null
                        && !sentencesDetail.getDuration().trim().equals("")) {
                    try {
                        mSentence.setDuration(Integer.parseInt(sentencesDetail
                                .getDuration().trim()));
                    } catch (Exception e) {
                        CWLog.e("dev", "sentencesDetail.getDuration()转换出错。。。");
                        e.printStackTrace();
                    }
                }

                if (isToClear) {
                    sentences.add(mSentence);
                }
            }
            bindSentenceData();
            if (unitSpeech != null) {
                // wordSize lets onPageScrolled recognise the last page.
                wordSize = sentences.size();
                unitSpeech.setFillblank(readMode == LISTENER_MODE_XUANDUAN ? true : size != 0);
                unitSpeech.setData(sentences, sentenceAnswers, currentListenAndRepeatIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "setParagraphText e: " + e);
        }
    }

    /**
     * Puts the Sentence objects stored in the saved answers into the first slots, so a resumed
     * session shows earlier scores and paths. It does nothing when there are more answers than
     * sentences.
     */
    private void bindSentenceData() {
        if (sentenceAnswers != null && sentences != null && sentenceAnswers.size() <= sentences.size()) {
            for (int i = 0; i < sentenceAnswers.size(); i++) {
                sentences.set(i, sentenceAnswers.get(i).getSentence());
            }
        }
    }

    /**
     * Replays the current sentence when the cursor is within the detail list.
     */
    protected void startUnAutoPlay() {
        if (currentListenAndRepeatIndex < sentencesDetails.size()) {
            setIsPause(false);
            play();
        }
    }

    private boolean isCanPlay;
    protected int contentId;

    /**
     * curSentence is fixed here, and uploadFile later writes the score into it.
     */
    protected void play() {
        curSentence = sentences.get(currentListenAndRepeatIndex);
        playWord(currentListenAndRepeatIndex);
    }

    /**
     * A clip with a start or a duration plays only the range from start to start + duration + 150
     * ms; otherwise the whole file plays. The recording length is then the duration plus half of
     * it, but at least 2000 ms extra. For example, 3000 ms gives 5000 and 6000 ms gives 9000.
     */
    protected void playWord(int position) {
        Log.e(TAG, "playWord: " + isPause + "===" + position);
        if (isPause) {
            return;
        }
        Sentence sentence = sentences.get(position);
        String mp3Url = ESystem.formatPath(sentence.getSentenceMp3());
        // A null path becomes empty so the player always receives a string.
        if (mp3Url == null) {
            mp3Url = "";
        }
        if (sentence.getStart() > 0 || sentence.getDuration() > 0) {
            AudioPlayer
                    .getInstance()
                    .setOnPlayListener(listener)
                    .play(mp3Url,
                            true,
                            sentence.getStart(),
                            sentence.getDuration() + sentence.getStart()
                                    + PLAY_ADD_DURATION);
            getPlayTime(sentence.getDuration() + PLAY_ADD_DURATION, mp3Url);
        } else {
            AudioPlayer.getInstance().setOnPlayListener(listener).play(mp3Url, true);
        }
        try {
            // Playback speed from the application applies only above Android M and only when it is
            // not 1.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                if (EApplication.getInstance().mPlayerspeed != 1f) {
                    MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                    if (mediaPlayer != null) {
                        try {
                            PlaybackParams p = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                            if (p != null) {
                                mediaPlayer.setPlaybackParams(p);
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
        if (sentence.getDuration() > 0) {
            long halfDuration = (long) (sentence.getDuration() * 0.5);
            audioDuration = sentence.getDuration()
                    + (halfDuration <= 2 * 1000 ? 2 * 1000 : halfDuration);
            audioPlayDuration = sentence.getDuration();
        }
    }

    /**
     * For any tag but the evaluation one, both durations are set to 10 s and playback stops. The
     * start-record cue follows after 2 s, so the learner can still record when the clip fails; the
     * toast appears only in LISTENER_MODE_ZHUJU.
     */
    protected void playError(Object tag) {
        if (ASIDE_AUDIO_TAG_EVALUATE.equals(tag + "")) {
        } else {
            audioDuration = 10 * 1000;
            audioPlayDuration = 10 * 1000;
            if (readMode == LISTENER_MODE_ZHUJU) {
                mHandler.post(() -> {
                    Toast toast = Toast.makeText(getBaseContext(), "播放音频失败", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                });
            }
            AudioPlayer.getInstance().stop();
            mHandler.postDelayed(() -> startRecordHint(currentListenAndRepeatIndex), 2000);
        }
    }

    /**
     * Plays the start-record cue tagged ASIDE_AUDIO_TAG; when it stops, stopOrStartPlay moves on
     * to recording. A position past the list returns silently.
     */
    protected void startRecordHint(int position) {
        try {
            if (position >= sentences.size()) {
                return;
            }
            if (curSentence == null) {
                curSentence = sentences.get(position);
            }
            AudioPlayer.getInstance().setOnPlayListener(listener).play(R.raw.repeat_read_start_record, getBaseContext(), ASIDE_AUDIO_TAG);
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    /**
     * Ignores the cue and the evaluation tag. A non-positive duration gives 10 s for both fields;
     * otherwise the recording length follows the same rule as playWord, for example 4000 ms gives
     * 6000.
     */
    protected void getPlayTime(long playduration, Object tag) {
        if (ASIDE_AUDIO_TAG.equals(tag)) {// 提示音
            return;
        }

        if (ASIDE_AUDIO_TAG_EVALUATE.equals(tag + "")) {

        } else {
            if (playduration <= 0) {
                audioDuration = 10 * 1000;
                audioPlayDuration = 10 * 1000;
            } else {
                long halfDuration = (long) (playduration * 0.5);
                audioDuration = (halfDuration <= 2 * 1000 ? 2 * 1000 : halfDuration)
                        + playduration;
                audioPlayDuration = playduration;
            }

        }

    }

    /**
     * Listener for sentence clips and the start-record cue. Stop events are handled on mHandler
     * unless the screen is paused, and a sentence with its own duration overrides the duration the
     * player reports.
     */
    protected OnPlayListener listener = new OnPlayListener() {

        @Override
        public void onPlayStart(Object tag) {
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
        }

        @Override
        public void stop(Object tag) {
            if (isPause)
                return;
            mHandler.post(() -> stopOrStartPlay(tag));
        }

        @Override
        public void onReadPlayer(long duration, Object tag) {
            if (curSentence != null && curSentence.getDuration() > 0) {
                duration = curSentence.getDuration() + PLAY_ADD_DURATION;
            }
            getPlayTime(duration, tag);
        }

        @Override
        public void onError(int what, Object tag) {
            playError(tag);
        }

        @Override
        public void onBuffer(Object tag, long cachedOffset, long cachedDuration) {
        }
    };

    private AudioManager aManager;

    /**
     * Listener for replaying the learner's recording; stop and error both restore the music volume
     * saved in init.
     */
    private final OnPlayListener mOnPlayListener = new OnPlayListener() {
        @Override
        public void onPlayStart(Object tag) {
            mIsPlayRecord = true;
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {

        }

        @Override
        public void stop(Object tag) {
            mIsPlayRecord = false;
            if (aManager != null) {
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
        }

        @Override
        public void onReadPlayer(long duration, Object tag) {
            mIsPlayRecord = true;
        }

        @Override
        public void onError(int code, Object args) {
            mIsPlayRecord = false;
            if (aManager != null) {
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
        }

        @Override
        public void onBuffer(Object tag, long cachedOffset, long cachedDuration) {
        }
    };
    private int mMaxVolume;
    private int mCurrentVolume;
    public boolean mIsPlayRecord;

    /**
     * When the cue ends, permission is checked and recording starts. For the evaluation tag the
     * current answer is added and, in the automatic flow, the pager moves on. When a sentence clip
     * ends, the cue always plays in the automatic flow; in free mode it plays only when that
     * sentence has no answer yet or isStress is set.
     */
    protected void stopOrStartPlay(Object tag) {
        Log.e(TAG, "stopOrStartPlay: " + tag);
        if (ASIDE_AUDIO_TAG.equals(tag)) {
            showgetRecordPermissDialog();
        } else if (ASIDE_AUDIO_TAG_EVALUATE.equals(tag)) {
            if (currentListenAndRepeatIndex < sentenceAnswers.size()) {
                addResult(sentenceAnswers.get(currentListenAndRepeatIndex), currentListenAndRepeatIndex);
            }
            if (!mIsUnAutoMode) {
                lastRecord(currentListenAndRepeatIndex, sentences.size());
                playNext();
            }
        } else {
            if (mIsUnAutoMode) {
                if (sentenceAnswers != null) {
                    if (sentenceAnswers.size() <= currentListenAndRepeatIndex || isStress) {
                        startRecordHint(currentListenAndRepeatIndex);
                    }
                }
            } else {
                startRecordHint(currentListenAndRepeatIndex);
            }
        }
    }

    /**
     * With the record permission granted it goes straight to the runtime check. Otherwise an
     * explanatory dialog, built once and reused, offers to request the permission or to decline.
     */
    private void showgetRecordPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            checkRecordAudioPermiss();
        } else {
            try {
                if (getRecordPermissDialog == null) {
                    getRecordPermissDialog = new CWDialog(this);
                    getRecordPermissDialog.setTitle(R.string.get_permiss_title);
                    getRecordPermissDialog.setTitleTextColor(Color.BLACK);
                    getRecordPermissDialog.setMessage(getString(R.string.get_record_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                    getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok, (dlg, which) -> {
                        getRecordPermissDialog.dismiss();
                        checkRecordAudioPermiss();
                    });
                    getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no, (dlg, which) -> getRecordPermissDialog.dismiss());
                }
                getRecordPermissDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "showgetRecordPermissDialog e: " + e);
            }
        }
    }

    public void checkRecordAudioPermiss() {

        // The runtime check runs only on Android M or later with a target of M or later; record()
        // starts only when the result is 0. Older setups record directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            Map<String, String> descriptionMap = new HashMap<String, String>();
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            descriptionMap.put(Manifest.permission.RECORD_AUDIO, "录音权限");
            XXPermissionTool.checkPermissions(this, permissionList,
                    descriptionMap, CODE_REQUEST_RECORD_AUDIO_PERMISSION,
                    result -> {
                        if (result == 0) {
                            record();
                        }
                    });
        } else {
            record();
        }
    }

    private String processText;

    /**
     * Does nothing while paused. Without a known clip length the duration is 400 ms per character
     * of cleaned text; for example, 20 characters give 8000 ms. The buttons are swapped, the
     * countdown started, and the recorder pointed at this sentence's sound path, and MyThread is
     * scheduled to stop the recording after audioDuration.
     */
    protected void record() {
        try {
            if (isPause) {
                return;
            }
            Sentence sentence = sentences.get(currentListenAndRepeatIndex);
            processText = SpeechUtils.replaceEvaluateText(sentence.getText());
            processText = SpeechUtils.replaceAsSpace(processText);
            if (audioDuration <= 0) {
                audioDuration = processText.length() * 400L;
            }
            rl_ly_zt.setVisibility(View.VISIBLE);
            iv_luying.setVisibility(View.GONE);
            countDownTimer();
            recordManager.changeRecordDir(getSoundPath(sentence).getAbsolutePath());
            recordManager.start();
            startRecord();
            myThread = new MyThread();
            mHandler.postDelayed(myThread, audioDuration);
        } catch (OutOfMemoryError e) {
            e.getStackTrace();
        }
    }

    /**
     * Cancels the countdown, restores the record button and removes the scheduled auto-stop before
     * stopping the recorder, whose result then goes to uploadFile.
     */
    public void stopRecord() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        rl_ly_zt.setVisibility(View.GONE);
        iv_luying.setVisibility(View.VISIBLE);
        tv_ly_type.setText("开始录音");
        mHandler.removeCallbacks(myThread);
        recordManager.stop();

    }

    /**
     * Users other than guests (IS_YOUKE) have the local sound path queued through
     * ALiYunManager.addMP3 with startTime.
     */
    public void addResult(SentenceAnswerBean sentenceAnswerBean, int i) {
        if (!EConstants.IS_YOUKE) {
            ALiYunManager.getInstance().addMP3(
                    sentenceAnswerBean.getSoundUrl(),
                    sentenceAnswerBean.getSoundUrl(), startTime);
        }
        CWLog.d("aliyun", "提交" + System.currentTimeMillis() + "tag="
                + sentenceAnswerBean.getSoundUrl() + i);
    }

    /**
     * Saves only for the last index; for example, with 5 sentences only i = 4 or more triggers
     * lastSave.
     */
    public void lastRecord(int i, int recordSize) {
        if (i >= recordSize - 1) {
            lastSave();
        }
    }

    /**
     * Marks the exercise complete and stores the elapsed time both in preferences and on the last
     * answer, then serializes the answers.
     */
    private void lastSave() {
        mIsUnAutoMode = false;
        mIsReadingMode = false;
        isAllComplete = true;
        countTime = System.currentTimeMillis() - startDate;
        CWSys.setSharedLong(getSaveTime(), countTime);
        if (sentenceAnswers != null && sentenceAnswers.size() > 0) {
            sentenceAnswers.get(sentenceAnswers.size() - 1).setCountTime(
                    countTime);
        }

        onSaveSentenceRecord(sentenceAnswers);
    }

    /**
     * Writes only a non-empty list. A list longer than the sentence details is written as null
     * instead.
     */
    public void onSaveSentenceRecord(ArrayList<SentenceAnswerBean> sentenceAnswers) {

        if (sentenceAnswers != null && sentenceAnswers.size() > 0) {
            if (sentenceAnswers.size() > sentencesDetails.size()) {
                sentenceAnswers = null;
            }
            String mRecordFilePath = RepeatKeyUtil.getSaveRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);
            SerializableManager.getInstance().serialize(mRecordFilePath,
                    sentenceAnswers);
        }
    }

    /**
     * Posted to mHandler as a Runnable, so run() executes on the handler's thread, not on a new
     * thread. It advances the cursor unless it is already on the last sentence and animates the
     * pager, whose page selection then plays the next clip.
     */
    class MyNextThread extends Thread {
        @Override
        public void run() {
            if (currentListenAndRepeatIndex < sentences.size() - 1) {
                ++currentListenAndRepeatIndex;
                if (currentListenAndRepeatIndex > sentences.size()) {
                    return;
                }
                unitSpeech.animTo(currentListenAndRepeatIndex);
            }
        }
    }

    /**
     * Moves to the next sentence one second after a result.
     */
    protected void playNext() {
        myNextThread = new MyNextThread();
        mHandler.postDelayed(myNextThread, 1 * 1000);
    }

    /**
     * Scheduled by record() to end the recording after audioDuration; stopRecord and cancelRecord
     * remove it.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            stopRecord();
        }
    }

    private CountDownTimer mCountDownTimer;

    /**
     * The path depends on the uuid, the sentence text and startTime, so recording the same
     * sentence again in a session targets the same file name.
     */
    private File getSoundPath(Sentence sentencesDetail) {
        File dir = new File(
                ESystem.getAnswersUserIdMediaPathSentence(mUuid));
        File file = new File(dir, mUuid
                + StringUtils.md5(sentencesDetail.getText()) + "&" + startTime + ".mp3");
        return file;
    }

    private int wordSize = 0;
    private boolean isOnPageScrolled = true;
    private int sCount = 0;

    /**
     * Shows the remaining seconds, rounded down by integer division; for example, 5000 ms starts
     * at "5s".
     */
    private void countDownTimer() {
        tv_ly_type.setText("正在录音(" + audioDuration / 1000 + "s)");
        mCountDownTimer = new CountDownTimer(audioDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int i = (int) millisUntilFinished / 1000;
                tv_ly_type.setText(String.format("正在录音(%ds)", i));
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();// 要启动计时器
    }

    /**
     * Set by startRecord. It is cleared after a scoring result or failure and by cancelRecord, and
     * it blocks replay taps meanwhile.
     */
    private boolean isRecording;

    public void startRecord() {
        isRecording = true;
        if (!mIsUnAutoMode) {
            showFirstRec();
        }
    }

    private void showFirstRec() {
        // The stored first-recording flag is only switched to false here.
        boolean isShow = CWSys.getSharedBoolean("SHARE_KEY_STOP_RECORD_TIP" + getUserInfoBase().getUserId(), true);
        if (isShow) {
            CWSys.setSharedBoolean("SHARE_KEY_STOP_RECORD_TIP" + getUserInfoBase().getUserId(), false);
        }
    }

    private boolean isCan;

    /**
     * Shows the progress banner for two seconds only when some, but not all, sentences are
     * answered.
     */
    private void showTopTip() {
        if (sentenceAnswers.size() != sentencesDetails.size() && sentenceAnswers.size() > 0) {
            studentRel.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> studentRel.setVisibility(View.GONE), 2000);
        }
    }

    /**
     * Needs an answer at the cursor. When the stored file is missing, the renamed path from
     * FileUtil is tried. Volume is raised to mMaxVolume for the replay and restored by
     * mOnPlayListener.
     */
    public void playRecordWord() {
        if (isRecording) {
            return;
        }
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        if (iv_luying != null) {
            String soundUrl = sentenceAnswers.get(currentListenAndRepeatIndex).getSoundUrl();
            File file = new File(soundUrl);
            if (!file.exists()) {
                soundUrl = FileUtil.getReNameFilePath(soundUrl);
            }
            if (aManager != null)
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVolume, 0);
            AudioPlayer.getInstance().setOnPlayListener(mOnPlayListener).play("file://" + soundUrl, true);
        }
    }

    /**
     * Acts only while recording: removes the auto-stop and stops the recorder, leaving the
     * countdown and buttons as they are.
     */
    public void cancelRecord() {
        if (!isRecording) {
            return;
        }
        mHandler.removeCallbacks(myThread);
        recordManager.stop();
        isRecording = false;

    }

    /**
     * A cursor past the last sentence saves the results instead of playing.
     */
    protected void playImg() {
        try {
            if (sentencesDetails != null && currentListenAndRepeatIndex >= sentencesDetails.size()) {
                lastSave();
                return;
            }
            startPlay();
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    protected void startPlay() {
        if (currentListenAndRepeatIndex < sentencesDetails.size()) {
            setIsPause(false);
            play();
        }
    }

    /**
     * A guest is sent to the login dialog, and the flag makes loadData reload the sentences
     * afterwards. Offline users get a toast. Otherwise the state and answers are saved, the result
     * screen opens and this one closes.
     */
    private void submitWork() {
        if (EConstants.IS_YOUKE) {
            EConstants.SENTENCE_IS_YOUKE_LOGIN = true;
            new NewLoginDialog(this).showLoginDialog();
        } else {
            if (!NetworkUtils.isOnline()) {
                Toast toast = Toast.makeText(this, "网络不可用,请连接网络后重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                return;
            }
            onSaveState(SentenceResultActivityNew.SENTENCE_STATE_DEF);
            onSaveSentenceRecord(sentenceAnswers);
            EpaperJumpManager.jumpToSentenceResult(R.string.go_back, this, intentWorkId, mDownLoadInfo, mModule, requirementContent, position, readMode, mServiceId, mClassId, contentId, sentenceAnswers, SentenceResultActivityNew.SENTENCE_STATE_DEF, mWorkContents, effectiveDate);
            finish();
        }
    }

    /**
     * Skips saving when the stored user id is null, empty or ",0".
     */
    private void onSaveState(int modeOp) {
        String userId = SerializableManager.getInstance().getUserId(true);
        if (null == userId || userId.equals("") || userId.equals(",0")) {
            return;
        }
        String mRecordFilePath = RepeatKeyUtil.getSaveSentenceRepeatStatueKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);
        SerializableManager.getInstance().serialize(mRecordFilePath, modeOp);
    }

    /**
     * Back goes through showDialog when isBack allows it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isClickBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && isBack()) {
            isClickBack = true;
        }
        if (isClickBack) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Only when the views were bound: playback stops and, for a partial exercise, countTime
        // goes onto the last answer before saving; readCount restarts at 0.
        try {
            if (iv_luying != null) {
                setIsPause(true);
                if (isNeedSaveAn()) {
                    if (sentenceAnswers != null
                            && sentenceAnswers.size() > 0
                            && sentencesDetails != null
                            && sentenceAnswers.size() != sentencesDetails.size()) {
                        sentenceAnswers.get(sentenceAnswers.size() - 1)
                                .setCountTime(countTime);
                    }
                    onSaveSentenceRecord(sentenceAnswers);
                    readCount = 0;
                }

            }
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // close() starts playback only while this flag is set.
        isCanPlay = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isCanPlay = false;
        // Leaving the screen drops any recording in progress.
        cancelRecord();
        super.onPause();
    }

    /**
     * Hook for subclasses; returning false passes back presses to the default handling.
     */
    protected boolean isBack() {
        return true;
    }

    /**
     * Hook for subclasses; returning false skips saving answers in onDestroy.
     */
    protected boolean isNeedSaveAn() {
        return true;
    }

}
