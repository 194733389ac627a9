/*
 * Runs a line-by-line video dubbing screen. It first prepares local copies of the video with
 * FFmpeg: a silent picture-only track and a background audio track. It then plays each sentence's
 * slice of the video, records the user's voice for that slice's duration while the slice plays
 * muted, and uploads the recording for a score. Once every sentence has a grade, it mixes the
 * recordings over the background audio, muxes the result with the silent video and opens the
 * submit screen. Shared state (currPosition, currViewHolde, the
 * isRecord/isPlayVideo/isPlayDubVideo flags and int_ffmpeg) ties the callbacks together. Recording
 * always runs permission dialog, record(), timed stopRecord(), recorder result listener,
 * uploadFile(), then setVolumeVideos().
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.StringUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.frank.ffmpeg.handler.FFmpegHandler;
import com.frank.ffmpeg.util.FFmpegUtil;
import com.google.gson.Gson;
import com.network.NetWorkRequest;
import com.network.RequestCallBack;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.adapter.DubVideoRecordingAdapterNew;
import com.obsavik.epaper.modules.epaper.dao.EpaperAction;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.bean.DubVideoRecordUploadBean;
import com.obsavik.epaper.modules.me.i.RecordInterFace2;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.view.WaveView;
import com.obsavik.epaper.widget.toast.ZToast;
import com.obsavik.mobilelib.bean.UserInfoBase;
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

public class DubVideoRecordingActivityNew extends BaseActivity implements View.OnClickListener, RecordInterFace2 {
    private final String TAG = "DubVideoRecordingNew";

    //当前视频播放状态
    private static final int PLAY_UNPLAY = 0;

    /**
     * preparStatus values; playVideo refuses to seek and shows a toast until the prepared listener
     * sets VIDEO_PREPARED.
     */
    private static final int VIDEO_UNPREPARED = 0;
    private static final int VIDEO_PREPARED = 1;

    private static final int PLAY_PAUSE = 2;

    //配音状态，1配音合成完成
    private static final int DUBING_FINISH = 1;

    private String workId = "";
    /**
     * "0" means no class was passed, and init then falls back to the application's current class.
     */
    private String classId = "0";
    private int mGradeId;
    private int contentId = 0;

    //课文数据
    public ArrayList<Sentence> sentences = new ArrayList<>();

    private WorkContent mWorkContent;

    private DubVideoRecordingAdapterNew mDubVideoRecordingAdapter;
    private RecyclerView mRvBookDesk;

    private VideoView mVideoView;
    private LinearLayout rl_dub_video_yulan;
    /**
     * playStatus and preparStatus are both reset by initVideo each time a video path is set.
     */
    private int playStatus = PLAY_UNPLAY;
    private int preparStatus = VIDEO_UNPREPARED;
    /**
     * Index of the sentence being played or recorded; -1 means none yet, which stopPreviousVideo
     * checks before indexing.
     */
    private int currPosition = -1;

    /**
     * isPlayVideo is true from seek completion until stopRunnable, pause, completion or error;
     * isVolumeVideo is true while a slice plays muted under a recording or a playback.
     */
    private boolean isPlayVideo = false;
    private boolean isVolumeVideo = false;

    /**
     * Milliseconds the video may run after a seek completes before stopRunnable pauses it; taken
     * from the sentence duration.
     */
    private int currEndTime = 0;
    private MediaPlayer mMediaPlayer;

    /**
     * 当前视频的存储的路径
     */
    private String localVideoPath;
    /**
     * Selects what MSG_FINISH does: 1 means preprocessing (initVideo follows), 2 means the final
     * mix (the submit screen follows), 0 means idle.
     */
    private int int_ffmpeg = 0;

    /**
     * 正在处理，请稍等
     */
    private String downloadMsg = "视频处理中...";
    /**
     * Paths derived in initVideoData from the MD5 of the video URL, so every visit to the same
     * video reuses the processed files.
     */
    private String localMuxVideoPath;
    private String localOnlyVideoPath;
    private String localMuxAudioPath;

    /**
     * Output of the mixed voice track and of the final muxed video, both placed under the
     * session's UUID directory.
     */
    private String localDubAudioPath;
    private String localMixDubVideoPath;

    private int dub_status = 0;
    /**
     * Set when a downloaded background MP3 exists; the audio-stripping FFmpeg steps are then
     * skipped.
     */
    private boolean haveBgAudio = false;
    /**
     * Work start time, read from preferences under getStartTimeKey() and falling back to the
     * content's own start time.
     */
    private long workStartTime;
    /**
     * Answer per sentence, index-aligned with sentences; filled with placeholders in
     * setParagraphText and replaced as scores arrive.
     */
    private final ArrayList<SentenceAnswerBean> sentenceAnswers = new ArrayList<>();
    /**
     * Created without a looper argument on the thread that builds the activity; it only runs the
     * delayed MyResultThread upload.
     */
    protected Handler mDubHandler = new Handler();

    private FFmpegHandler ffmpegHandler;
    private CWDialog mDialog;
    private AudioManager aManager;
    /**
     * After init, mMaxVolume holds the music-stream volume used during recording playback, and
     * mCurrentVolume the volume restored afterwards.
     */
    private int mMaxVolume;
    private int mCurrentVolume;

    /**
     * 3 lets back finish at once, any other value asks first; showDubingFinishView sets it to 2.
     */
    private int dubViewStatus = 1;

    /**
     * Whole seconds since startDate, computed once in init.
     */
    private int totalTime = 0;
    /**
     * Session start; init replaces it with the persisted value when an earlier session for the
     * same work is resumed.
     */
    private long startDate = System.currentTimeMillis();
    private String title;

    private RelativeLayout rl_waveview;
    private WaveView waveviewline1;
    private WaveView waveviewline2;
    private WaveView waveviewline3;

    /**
     * Tick in milliseconds of the progress ticker; each tick advances the item's progress bar by
     * one step.
     */
    private final int TIME_INTERVAL = 100;

    /**
     * Shared recorder singleton, configured in init and stopped in onDestroy.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    /**
     * Receives FFmpeg begin/finish messages from ffmpegHandler and also drives the progress-bar
     * ticker (what == 0).
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FFmpegHandler.MSG_FINISH: {
                    hideCricleProgress();
                    // After preprocessing, the "isSucces"+versionId flag is stored so that a later
                    // visit with all output files present skips FFmpeg and goes straight to
                    // initVideo.
                    if (1 == int_ffmpeg) {
                        CWSys.setSharedBoolean("isSucces" + mWorkContent.getVersionId(), true);
                        initVideo();
                    } else if (2 == int_ffmpeg) {
                        //合成结束
                        dub_status = DUBING_FINISH;
                        showDubingFinishView();
                    }
                    // Reset so a stray finish message cannot repeat either action.
                    int_ffmpeg = 0;
                    break;
                }
                // Reposts itself every TIME_INTERVAL while isPlay is true. For example, 3 s of
                // playback gives 30 steps; once stopOnlyPlay clears isPlay the next tick removes
                // pending ticks.
                case 0:
                    if (isPlay) {
                        progress++;
                        currViewHolde.progress_bar_time.setProgress(progress);
                        mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
                    } else {
                        mHandler.removeMessages(0);
                    }
                    break;
                case FFmpegHandler.MSG_BEGIN:
                    showCricleProgress(downloadMsg);
                    break;
            }
        }

    };

    /**
     * Ticker step count; startPlay and startRecordHandler reset it to 0.
     */
    private int progress;
    /**
     * Main-looper handler for stopRunnable, animatorRunnable and stopRecordRunnable; each is
     * removed or replaced before reposting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ends a sentence slice: scheduled by the seek-complete listener currEndTime ms after playback
     * starts.
     */
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                isPlayVideo = false;
            }
        }
    };

    /**
     * Posted 500 ms after recording starts so the three wave views animate only while the wave
     * panel is visible.
     */
    private final Runnable animatorRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                waveviewline1.startAnimator();
                waveviewline2.startAnimator();
                waveviewline3.startAnimator();
            });

        }
    };

    /**
     * Posted by record() for the sentence duration, so recording stops on its own at the end of
     * the slice.
     */
    private final Runnable stopRecordRunnable = this::stopRecord;


    @Override
    protected int setView() {
        return R.layout.activity_dub_video_recording_new;
    }

    @Override
    protected void findViews() {
        mRvBookDesk = findViewById(R.id.swipe_target);
        mVideoView = findViewById(R.id.vv_dub_content);
        rl_waveview = findViewById(R.id.rl_waveview);
        waveviewline1 = findViewById(R.id.waveviewline1);
        waveviewline2 = findViewById(R.id.waveviewline2);
        waveviewline3 = findViewById(R.id.waveviewline3);
        rl_dub_video_yulan = findViewById(R.id.rl_dub_video_yulan);
    }

    @Override
    protected void initEvent() {
        rl_dub_video_yulan.setOnClickListener(this);
    }

    @Override
    protected void init() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        setValideSource(false);
        Intent intent = getIntent();
        mWorkContent = (WorkContent) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        classId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        contentId = intent.getIntExtra("INTENT_FLAG_CONTENTID", 0);
        title = intent.getStringExtra("INTENT_FLAG_SERVICE_TITLE");
        setTitleText(title);
        Log.e(TAG, "init mWorkContent: " + new Gson().toJson(mWorkContent));

        // A missing or "0" class id is replaced with the application's current class, or stays "0"
        // when none is set.
        try {
            if (classId == null || "0".equals(classId)) {
                Clazz clazz = ((EApplication) getBaseApplication()).getClazz();
                if (clazz == null) {
                    classId = "0";
                } else {
                    classId = clazz.getClassId() + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        workStartTime = CWSys.getSharedLong(getStartTimeKey(), 0L);
        if (workStartTime == 0L) {
            workStartTime = mWorkContent.getStartTime();
        }
        // The session UUID and start date are persisted per work, version, package, cId, module
        // and content, so returning to the same work keeps writing recordings into the same UUID
        // directory.
        String saveUUid = CWSys.getSharedString(RepeatKeyUtil.getDubbingUuidSaveKey(workId, mWorkContent.getVersionId(), mWorkContent.getPackageId(), mWorkContent.getcId(), mWorkContent.getModuleId(), contentId), null);
        long start = startDate;
        try {
            start = CWSys.getSharedLong(RepeatKeyUtil.getDubbingStartDateSaveKey(workId, mWorkContent.getVersionId(), mWorkContent.getPackageId(), mWorkContent.getcId(), mWorkContent.getModuleId(), contentId), startDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new session is stored when none is saved or workId has at most two characters; for
        // example an empty workId always starts fresh with the new mUuid and startDate.
        if (null == saveUUid || workId.length() <= 2) {
            CWSys.setSharedString(RepeatKeyUtil.getDubbingUuidSaveKey(workId, mWorkContent.getVersionId(), mWorkContent.getPackageId(), mWorkContent.getcId(), mWorkContent.getModuleId(), contentId), mUuid);
            CWSys.setSharedLong(RepeatKeyUtil.getDubbingStartDateSaveKey(workId, mWorkContent.getVersionId(), mWorkContent.getPackageId(), mWorkContent.getcId(), mWorkContent.getModuleId(), contentId), startDate);
        } else {
            mUuid = saveUUid;
            startDate = start;
            CWLog.e(TAG, "######null != saveUUid######" + saveUUid);
        }
        // The cast applies to the millisecond difference before the integer division, e.g. 90500
        // ms gives 90 s; a negative result is clamped to 0.
        totalTime = (int) (System.currentTimeMillis() - startDate) / 1000;
        if (totalTime < 0) {
            totalTime = 0;
        }


        recordManager.init(getApplication(), true);

        // Recordings are MP3 at 16000 Hz from 16-bit PCM; the result listener hands each finished
        // file to uploadFile.
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));

        recordManager.setRecordResultListener(this::uploadFile);
        // Registered here and unregistered in onDestroy; it records the remote URL of each
        // uploaded answer.
        ALiYunManager.getInstance().registerListener(aLiYunListener);
        // initData must run before initVideoData because it creates ffmpegHandler;
        // composeMusicAndAudioAndKeyint does nothing while that is null.
        initView();
        initData();
        initVideoData();

        aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The playback volume is the current volume plus 2 when at least 4 steps remain, otherwise
        // the current volume. For example, current 5 with max 15 gives 7, and current 13 with max
        // 15 gives 13.
        if (mCurrentVolume +3 < mMaxVolume) {
            mMaxVolume = mCurrentVolume + 2;// 设置音量
        } else {
            mMaxVolume = mCurrentVolume;
        }
        Log.e(TAG, "init: " + mMaxVolume + "===" + mCurrentVolume);
    }

    /**
     * Preference key for the work start time: workId, versionId, user id (empty without a user),
     * brand id and a fixed suffix, concatenated without separators.
     */
    public String getStartTimeKey() {
        UserInfoBase user = EApplication.getInstance().getUserInfoBase();
        String userId = "";
        if (user != null) {
            userId = user.getUserId() + "";
        }
        return workId + mWorkContent.getVersionId() + userId + EApplication.BRAND_ID + "SHARE_KET_WORK_NOW_DATA";
    }

    /**
     * 初始化数据 课文数据、当前第一个组件
     */
    protected void initData() {
        if (EApplication.getInstance().getClazz() != null) {
            mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        dub_status = 0;
        setParagraphText(mWorkContent.getSentences());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvBookDesk.setLayoutManager(mLayoutManager);
        mDubVideoRecordingAdapter = new DubVideoRecordingAdapterNew(this, R.layout.item_view_dub_video_recording_new, sentences,this);
        mRvBookDesk.setAdapter(mDubVideoRecordingAdapter);
        // Tapping an item passes through the storage-permission flow before playPositionVideo
        // plays that sentence's slice.
        mDubVideoRecordingAdapter.setOnItemClickListener((adapter, view, position) -> {
            Log.e(TAG, "initData: " + position);

                showGetSDcardPermissDialog(position);
        });
        ScoreUtils.setSocreCoefficient();
        ffmpegHandler = new FFmpegHandler(mHandler);
    }


    /**
     * 获取未录制的句子的位置
     * @return
     */
    private int getUnRecordPostion() {
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            if (!sentence.hasGrade()){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void startRecordView(int position) {
        Log.e(TAG, "startRecordView: " + position);
        currPosition = position;
        showgetRecordPermissDialog();
    }

    @Override
    public void stopRecordView() {
        stopOnlyRecord();

    }

    /**
     * View holder of currPosition, looked up again whenever the position changes; the ticker,
     * scores and play icon all write into it.
     */
    private DubVideoRecordingAdapterNew.BookDeskViewHolder currViewHolde;

    private ImageView mLastPlayIcon;

    private boolean isRecord = false;

    @Override
    public void playRecordView(int position) {
        currPosition = position;
        Log.e(TAG, "playRecordView: " + isRecord + "===" + isPlayDubVideo + "===" + position);
        if (isRecord || isPlayDubVideo) {
            return;
        }

        Sentence se = sentences.get(currPosition);
        Log.e(TAG, "playRecordView: " + new Gson().toJson(se));
        if (!se.hasGrade()) {
            return;
        }

        se.setSelect(true);
        // Both the holder and mLastPlayIcon must be set before startPlay, which writes into them.
        currViewHolde = (DubVideoRecordingAdapterNew.BookDeskViewHolder) mRvBookDesk.findViewHolderForLayoutPosition(position);


        if (mLastPlayIcon != null) {
            stopOnlyPlay();
        }

        // When the stored recording path does not exist, FileUtil supplies an alternative path to
        // play instead.
        String soundMp3 = se.getSoundUrl();
        File fileMp3 = new File(soundMp3);
        if (!fileMp3.exists()) {
            soundMp3 = FileUtil.getReNameFilePath(soundMp3);

        }
        mLastPlayIcon = currViewHolde.iv_start_stop;
        startPlay();
        // A running slice is deselected and paused so the muted replay below starts from this
        // sentence's start.
        if (isPlayVideo) {
            stopPreviousVideo();
            if (mVideoView != null) {
                mVideoView.pause();
            }
            isPlayVideo = false;
        }
        // Raises the music stream to mMaxVolume for playback; both stop and error restore
        // mCurrentVolume.
        if (aManager != null) {
            aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVolume, 0);
        }

        AudioPlayer.getInstance().setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPlayStart(Object object) {
            }

            @Override
            public void onBuffer(Object o, long l, long l1) {

            }

            @Override
            public void onPlaying(long l, long l1) {

            }

            @Override
            public void stop(Object object) {
                stopOnlyPlay();
                isPlayDubVideo = false;
                if (aManager != null) {
                    aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                }
            }

            @Override
            public void onError(int i, Object object) {
                stopOnlyPlay();
                isPlayDubVideo = false;
                if (aManager != null) {
                    aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                }

            }

            @Override
            public void onReadPlayer(long l, Object object) {

            }
        }).play("file://" + soundMp3, null);

        // Seeks the video to this sentence and plays it muted alongside the recording;
        // isPlayDubVideo then blocks a second playback until the player reports stop or error.
        playVolumeVideo(se);
        isPlayDubVideo = true;
    }

    /**
     * Derives every working path and queues only the FFmpeg steps whose output is missing or not
     * yet marked processed.
     */
    protected void initVideoData() {
        localVideoPath = ESystem.getDubingVideoPath() + File.separator
                + StringUtils.md5(mWorkContent.getVideoUrl());
        localMuxVideoPath = ESystem.getDubingVideoPath() + File.separator
                + StringUtils.md5(mWorkContent.getVideoUrl()) + "_mux.mp4";
        localOnlyVideoPath = ESystem.getDubingVideoPath() + File.separator
                + StringUtils.md5(mWorkContent.getVideoUrl()) + "_only.mp4";
        localMuxAudioPath = ESystem.getDubingVideoPath() + File.separator
                + StringUtils.md5(mWorkContent.getVideoUrl()) + "_aac.aac";
        localDubAudioPath = getDubingPath().getAbsolutePath();
        localMixDubVideoPath = getMixDubingPath().getAbsolutePath();

        // An empty background URL is replaced with a default template URL; a null URL is left as
        // is and skips the background branch.
        if ("".equals(mWorkContent.getBgAudioUrl())) {
            mWorkContent.setBgAudioUrl(EConstants.mediaUrl("https://media.example/tools/audios/bgTemplate.mp3"));
        }
        // With a background URL, the mix input becomes the MD5-named MP3 downloaded for that URL;
        // if the file is absent the activity finishes.
        if (mWorkContent.getBgAudioUrl() != null && !"".equals(mWorkContent.getBgAudioUrl())) {
            localMuxAudioPath = ESystem.getDubingVideoPath() + File.separator
                    + StringUtils.md5(mWorkContent.getBgAudioUrl()) + ".mp3";
            File muxAudioFile = new File(localMuxAudioPath);
            if (muxAudioFile.exists()) {
                haveBgAudio = true;
            } else {
                finish();
            }
        }
        File videoFile = new File(localVideoPath);
        if (!videoFile.exists()) {
            finish();
        }
        // Set once preprocessing for this version has finished; without it, every step is queued
        // again.
        String sharedProcess = "isSucces" + mWorkContent.getVersionId();
        boolean isProcess = CWSys.getSharedBoolean(sharedProcess, false);

        // Order matters: the audio-extract step reads localMuxVideoPath, so the step that writes
        // it is queued first.
        List<String[]> ffmpegCmds = new ArrayList<>();
        if (!haveBgAudio) {
            File muxVideoFile = new File(localMuxVideoPath);
            if (!muxVideoFile.exists() || !isProcess) {
                String[] ffmpgeMuxVideoFile = FFmpegUtil.clearManVolVideo(localVideoPath, localMuxVideoPath);
                ffmpegCmds.add(ffmpgeMuxVideoFile);
            }
        }
        File onlyVideoFile = new File(localOnlyVideoPath);
        if (!onlyVideoFile.exists() || !isProcess) {
            String[] ffmpgeOnlyVideoFile = FFmpegUtil.extractVideo(localVideoPath, localOnlyVideoPath);
            ffmpegCmds.add(ffmpgeOnlyVideoFile);
        }
        if (!haveBgAudio) {
            File muxAudoFile = new File(localMuxAudioPath);
            if (!muxAudoFile.exists() || !isProcess) {
                String[] ffmpegeMuxAudioFile = FFmpegUtil.extractAudio(localMuxVideoPath, localMuxAudioPath);
                ffmpegCmds.add(ffmpegeMuxAudioFile);
            }
        }
        // Starting from a processed state with all files present skips FFmpeg. When the flag is
        // unset, every applicable check queues a step, so the list handed to FFmpeg is not empty.
        if (ffmpegCmds.size() == 0 && isProcess) {
            initVideo();
        } else {
            composeMusicAndAudioAndKeyint(ffmpegCmds);
        }
    }

    /**
     * Marks the job as preprocessing so MSG_FINISH stores the processed flag and calls initVideo.
     */
    private void composeMusicAndAudioAndKeyint(List<String[]> ffmpegCmds) {
        if (ffmpegHandler != null) {
            int_ffmpeg = 1;
            downloadMsg = "视频预处理中...";
            ffmpegHandler.executeFFmpegCmds(ffmpegCmds);
        }
    }

    /*
     *
     *视频操作方法
     */
    protected void initVideo() {

        preparStatus = VIDEO_UNPREPARED;
        playStatus = PLAY_UNPLAY;
        Log.e(TAG, "initVideo: " + localVideoPath);
        mVideoView.setVideoPath(localVideoPath);
        mVideoView.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            preparStatus = VIDEO_PREPARED;

            // Once prepared, the first sentence's slice plays automatically through the
            // storage-permission flow.
            showGetSDcardPermissDialog(0);
            mp.setOnSeekCompleteListener(mp1 -> {
                Log.e(TAG, "SeekComplete: " + playStatus);
                if (playStatus == PLAY_PAUSE) {
                    mVideoView.resume();
                } else {
                    mVideoView.start();
                }
                isPlayVideo = true;
                // Example: a sentence with duration 2500 pauses 2.5 s after its seek completes;
                // playVideo removes any older pending stop first.
                handler.postDelayed(stopRunnable, currEndTime);
            });
        });
        mVideoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            ZToast.makeText(DubVideoRecordingActivityNew.this, "播放出错", 1000).show();
            isPlayVideo = false;
            return false;

        });

        mVideoView.setOnCompletionListener(mediaPlayer -> {
            isPlayVideo = false;
        });

    }


    private void initView() {
        // Same back behaviour as onKeyDown: leave at once when dubViewStatus is 3, otherwise
        // confirm first.
        setGoBackListener(() -> {
            if (dubViewStatus == 3) {
                finish();
            } else {
                showDialog();
            }
        });
    }


    @Override
    protected void loadData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
            isPlayVideo = false;
        }
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(stopRunnable);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (myResultThread != null) {
            mDubHandler.removeCallbacks(myResultThread);
        }

        recordManager.stop();
        ALiYunManager.getInstance().unRegisterListener(aLiYunListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-OK result for request code 22 closes the screen.
        if (resultCode != RESULT_OK) {
            if (requestCode == 22) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_mode_mute_bt:
                mVideoView.start();
                break;
            case R.id.rl_dub_video_yulan:
                //合成配音
                if (getUnRecordPostion()==-1){
                    // Mixing starts only when every sentence has a grade; otherwise a toast asks
                    // for the rest.
                    composeAllAudio();
                }else {

                    ZToast.makeText(DubVideoRecordingActivityNew.this, "还有暂未完成的配音", 1000).show();
                }
                break;
        }
    }

    /**
     * Queues two FFmpeg steps in order: mix the recordings over the background audio into
     * localDubAudioPath, then mux that track with the silent video into localMixDubVideoPath.
     * int_ffmpeg 2 routes completion to the submit screen.
     */
    private void composeAllAudio() {
        List<String[]> ffmpegCmds = new ArrayList<>();

        String[] mixAudioToVideo = getmixAudioToVideo(sentences, localMuxAudioPath, localDubAudioPath);
        String[] muxVideo = FFmpegUtil.mediaMux(localOnlyVideoPath, localDubAudioPath, localMixDubVideoPath);
        ffmpegCmds.add(mixAudioToVideo);
        ffmpegCmds.add(muxVideo);
        if (ffmpegHandler != null) {
            int_ffmpeg = 2;
            downloadMsg = "合成中, 请稍等...";
            ffmpegHandler.executeFFmpegCmds(ffmpegCmds);
        }
    }

    /**
     * 音频文件合成
     *
     * @param sentenceWordBeans
     * @param videoMp3Path
     * @param outPutPath
     * @return
     */
    private String[] getmixAudioToVideo(ArrayList<Sentence> sentenceWordBeans, String videoMp3Path, String outPutPath) {
        ArrayList<String> commands = new ArrayList<>();
        commands.add("ffmpeg");
        commands.add("-y");
        commands.add("-i");
        commands.add(videoMp3Path);
        String bufferCmd = "";
        for (int k = 0; k < sentenceWordBeans.size(); k++) {
            Sentence sentenceWordBean = sentenceWordBeans.get(k);
            commands.add("-i");
            commands.add(sentenceWordBean.getSoundUrl());

            bufferCmd = bufferCmd + "[" + (k + 1) + "]adelay=" + sentenceWordBean.getStart() + "|" + sentenceWordBean.getDuration() + "[" + (k + 1) + "_];  ";
            // The amix chain is appended once, after the last input, and lists [0] followed by
            // every delayed label; its count is sentences plus one.
            if (k == sentenceWordBeans.size() - 1) {
                for (int i = 0; i <= sentenceWordBeans.size(); i++) {
                    if (i == 0) {
                        bufferCmd = bufferCmd + "[0]";
                    } else if (i == sentenceWordBeans.size()) {
                        bufferCmd = bufferCmd + "[" + i + "_]amix=" + (sentenceWordBeans.size() + 1);
                    } else {
                        bufferCmd = bufferCmd + "[" + i + "_]";
                    }
                }
            }
        }
        commands.add("-filter_complex");
        commands.add(bufferCmd);
        commands.add(outPutPath);
        CWLog.w(TAG, "getmixAudio:" + commands);
        return commListToArr(commands);
    }

    /**
     * list转String[]
     *
     * @param commands
     * @return
     */
    private String[] commListToArr(ArrayList<String> commands) {
        String[] comStrArr = new String[commands.size()];
        for (int i = 0; i < commands.size(); i++) {
            comStrArr[i] = commands.get(i);
        }
        return comStrArr;
    }


    /**
     * Turns each SentencesDetail into a Sentence with per-word entries for coloring, a start and a
     * duration, and appends a matching placeholder answer.
     */
    public void setParagraphText(List<SentencesDetail> sentencesDetails) {
        if (sentences == null) {
            sentences = new ArrayList<>();
        }
        for (SentencesDetail sentencesDetail : sentencesDetails) {
            Sentence sentence = new Sentence();
            sentence.setTextId(sentencesDetail.getVersionId());
            String text = sentencesDetail.getName().trim();
            sentence.setSentenceMp3(sentencesDetail.getAudioUrl());
            sentence.setImgUrl(sentencesDetail.getImgUrl());

            text = SpeechUtils.replaceEvaluateText(text);
            text = SpeechUtils.replaceAsSpace(text);
            // Splits the normalized text on a single space or an ellipsis; consecutive separators
            // produce empty word entries. The displayed text is the original trimmed name.
            String[] textArr = text.split(" |…");
            sentence.setText(sentencesDetail.getName().trim());
            List<WordDetail2> wordDetails = new ArrayList<>();
            for (String wordStr : textArr) {
                WordDetail2 wordDetail = new WordDetail2();
                wordDetail.setText(wordStr);
                wordDetail.setColor(getResources().getColor(R.color.default_text_color));
                wordDetails.add(wordDetail);
            }
            sentence.setWordDetails(wordDetails);
            if (!TextUtils.isEmpty(sentencesDetail.getTranslate())) {
                sentence.setTranslate(sentencesDetail.getTranslate());
            }

            // Start and duration are integer milliseconds; blank or unparsable values leave the
            // Sentence's own default unchanged.
            if (sentencesDetail.getStart() != null && !sentencesDetail.getStart().trim().equals("")) {

                try {
                    sentence.setStart(Integer.parseInt(sentencesDetail.getStart().trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (sentencesDetail.getDuration() != null && !sentencesDetail.getDuration().trim().equals("")) {

                try {
                    sentence.setDuration(Integer.parseInt(sentencesDetail.getDuration().trim()));
                } catch (Exception e) {
                    CWLog.e("devlog", "sentencesDetail.getDuration()转换出错。。。");
                    e.printStackTrace();
                }
            }
            sentences.add(sentence);
            // The placeholder answer uses the sound path for currPosition as it stands when this
            // runs, and the duration plus 400 ms; setVolumeVideos later replaces it at the same
            // index.
            SentenceAnswerBean answerBean = new SentenceAnswerBean(sentence, getSoundPath(sentence, currPosition).getAbsolutePath(), sentence.getDuration() + 400, "", "", "");
            sentenceAnswers.add(answerBean);
        }
    }

    /**
     * 查看指定位置视频
     *
     * @param position
     */
    protected void playPositionVideo(int position) {
        Log.e(TAG, "playPositionVideo: " + currPosition + "===" + position + "===" + isRecord + "===" + isVolumeVideo + "===" + isPlayVideo);
        try {
            if (isRecord ) {
                return;
            } else if (currPosition == position && !isVolumeVideo && isPlayVideo) {
                return;
            }

            // Undoes the mute that playVolumeVideo may have set on the shared MediaPlayer.
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(1, 1);
            }
            stopPreviousVideo();
            AudioPlayer.getInstance().stop();
            Sentence sentence = sentences.get(position);
            if (sentence != null) {
                sentence.setSelect(true);
                currViewHolde = (DubVideoRecordingAdapterNew.BookDeskViewHolder) mRvBookDesk.findViewHolderForLayoutPosition(position);
                Log.e(TAG, "playPositionVideo2: " + new Gson().toJson(sentence));
                currPosition = position;
                isVolumeVideo = false;
                playVideo(sentence.getStart(), sentence.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 静音播放句子视频
     */
    protected void playVolumeVideo(Sentence sentence) {
        try {
            Log.e(TAG, "playVolumeVideo: " + new Gson().toJson(sentence));
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0, 0);
            }
            if (sentence != null) {
                isVolumeVideo = true;
                playVideo(sentence.getStart(), sentence.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止上一次视频的播放
     */
    private void stopPreviousVideo() {
        if (currPosition >= 0) {
            Sentence preSentense = sentences.get(currPosition);
            if (preSentense != null) {
                preSentense.setSelect(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only seeks and stores the duration; playback begins in the seek-complete listener. On API 26
     * and above SEEK_CLOSEST seeks to the exact frame instead of a nearby sync frame.
     */
    protected void playVideo(int startTime, int duration) {
        if (preparStatus == VIDEO_PREPARED) {
            handler.removeCallbacks(stopRunnable);
            CWLog.d("devlog", "开始播放位置：" + startTime);
            CWLog.d("devlog", "播放时间：" + duration);
            if (mMediaPlayer != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mMediaPlayer.seekTo(startTime, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mVideoView.seekTo(startTime);
                }
            } else {
                mVideoView.seekTo(startTime);
            }
            currEndTime = duration;

        } else {
            ZToast.makeText(this, "视频暂未加载完成", 1000).show();
        }
    }

    /**
     * 句子本地保存路径
     *
     * @param sentence
     * @return
     */
    private File getSoundPath(Sentence sentence, int position) {
        File file = new File(ESystem.getDubingAnswersUserAudioPath(mWorkContent.getVersionId(), mUuid), mUuid + StringUtils.md5(sentence.getText() + position) + ".mp3");
        return file;
    }

    /**
     * 配音本地保存路径
     *
     * @return
     */
    private File getDubingPath() {
        File file = new File(ESystem.getDubingAnswersUserAudioPath(mWorkContent.getVersionId(), mUuid), StringUtils.md5(mWorkContent.getVersionId() + mUuid) + "_dubing.aac");
        return file;
    }

    /**
     * 配音视频本地保存路径
     *
     * @return
     */
    private File getMixDubingPath() {
        File file = new File(ESystem.getDubingAnswersUserAudioPath(mWorkContent.getVersionId(), mUuid), StringUtils.md5(mWorkContent.getVersionId() + mUuid) + "_mix_dubing.mp4");
        return file;
    }

    /**
     * 录音
     */
    protected void record() {
        Log.e(TAG, "record: " + isRecord + "===" + isPlayVideo + "===" + isPlayDubVideo + "===" + currPosition);
        if (isRecord) {
            return;
        }
        // Taken before startRecordHandler, which writes the progress bar of this holder.
        currViewHolde = (DubVideoRecordingAdapterNew.BookDeskViewHolder) mRvBookDesk.findViewHolderForLayoutPosition(currPosition);

        //停止当前视频播放
        if (isPlayVideo) {
            stopPreviousVideo();
            if (mVideoView != null) {
                mVideoView.pause();
                isPlayVideo = false;
            }
        }
        //停止当前句子播放
        if (isPlayDubVideo) {
            stopOnlyPlay();
            AudioPlayer.getInstance().stop();
            isPlayDubVideo = false;
        }
        startRecordHandler();
        try {
            Sentence sentence = sentences.get(currPosition);

            sentence.setSelect(true);
            playVolumeVideo(sentence);

            String text = sentence.getText();
            processText = SpeechUtils.replaceEvaluateText(text);
            processText = SpeechUtils.replaceAsSpace(processText);

            File file = getSoundPath(sentence, currPosition);
            Log.e(TAG, "record soundPath: " + file.getAbsolutePath());
            // 设置录音保存路径
            recordManager.changeRecordDir(file.getAbsolutePath());
            // 开始录音
            recordManager.start();
            isRecord = true;
            // Example: a sentence with duration 3200 stops recording after 3.2 s; the recorder's
            // result listener then calls uploadFile.
            handler.postDelayed(stopRecordRunnable,sentence.getDuration());
        } catch (Exception e) {
            // If anything before start() throws, the flag stays clear so a new recording can
            // begin.
            isRecord = false;
            Log.e(TAG, "record e: "+e );
            e.getStackTrace();
        }
    }

    /**
     * Removing the pending runnable first means a manual stop and the timed stop do not both act
     * on the same recording.
     */
    private void stopRecord() {
        handler.removeCallbacks(stopRecordRunnable);
        recordManager.stop();
        stopRecordView();
        isRecord = false;
    }

    /**
     * 上传录音并获取评分
     * @param audioFile
     */
    private void uploadFile(File audioFile) {
        showCricleProgress(" 评分中...");
        BaseRequest.VerifyInfo verify = HttpRequest.getVerifyInfo();
        Map<String, String> params = new ArrayMap<>();
        params.put("text", processText);
        params.put("mode", String.valueOf(2));
        Log.e(TAG, "uploadFile: " +params+"==="+audioFile);
        String pathName = audioFile.toString();
        // The multipart file name is the part of the path after the last '/'.
        String fileName = pathName.substring(pathName.lastIndexOf("/") + 1);
        String uploadUrl = EpaperAction.ACTION_UPLOAD_DUBBING_VOICE + "?clientId=" + EConstants.CLIENT_ID +
                "&brandId=" + EApplication.BRAND_ID +
                "&accessToken=" + verify.getAccessToken();
        NetWorkRequest.getInstance().post().url(uploadUrl).addParams(params).addFile("voice", fileName, audioFile).execute(new RequestCallBack.DataCallback() {
            @Override
            public void onDataSuccess(Object o) {
                // Both callbacks return early when the view has been cleared, before touching any
                // UI.
                if (mVideoView == null) return;
                hideCricleProgress();
                Log.e(TAG, "onDataSuccess: " + new Gson().toJson(o));
                DubVideoRecordUploadBean recordUploadBean = JSON.parseObject(String.valueOf(o), DubVideoRecordUploadBean.class);
                if (recordUploadBean != null && recordUploadBean.getCode() == 0 && recordUploadBean.getData() != null) {
                    readCount++;

                    currViewHolde.iv_start_stop.setVisibility(View.VISIBLE);
                    currViewHolde.ll_score.setVisibility(View.VISIBLE);
                    currViewHolde.tv_score.setText(String.valueOf(recordUploadBean.getData().getScore()));
                    setVolumeVideos(recordUploadBean);
                } else {
                    ToastUtil.INSTANCE.toastCenterError("评分失败");
                }
            }

            @Override
            public void onErrors(Integer errors, String msg) {
                if (mVideoView == null) return;
                hideCricleProgress();
                Log.e(TAG, "onErrors: " + errors + "===" + msg);
                ToastUtil.INSTANCE.toastCenterError("评分失败");
            }
        });
    }

    /**
     * Static, so it counts successful scores across every instance of this screen; setVolumeVideos
     * uses it to limit the low-volume tip to the first three.
     */
    public static int readCount;
    private MyResultThread myResultThread;

    /**
     * Stores the scored result on the current sentence, replaces its answer and schedules the
     * answer's upload one second later. It then replays the recording with its video slice.
     */
    private void setVolumeVideos(DubVideoRecordUploadBean recordUploadBean) {
        try {
            int score = recordUploadBean.getData().getScore();
            DubVideoRecordingAdapterNew.setScoreResult(score, currViewHolde.ll_score, currViewHolde.tv_score);
            Sentence sentence = sentences.get(currPosition);
            String lineString = JsonParserUtil.toJson(recordUploadBean);
            sentence.setLines(lineString);
            sentence.setUrlLiYun("");
            sentence.setSoundUrl(getSoundPath(sentence, currPosition).getAbsolutePath());
            DubVideoRecordingAdapterNew.showSentenceResult(this, currViewHolde.item_speech_tv, recordUploadBean.getData(), sentence, false);
            SentenceAnswerBean answerBean = new SentenceAnswerBean(sentence, getSoundPath(sentence, currPosition).getAbsolutePath(), sentence.getDuration() + 400, lineString, "", recordUploadBean.getData().getVoiceUrl());
            sentenceAnswers.set(currPosition, answerBean);
            // Example: on the second successful score (readCount 2) a score of 72 shows the tip;
            // from the fourth success on it is never shown.
            if (readCount <= 3 && 80 > score) {
                ToastUtil.INSTANCE.toastCenter(this, R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
            }
            CWLog.e(TAG, "score retryscore2: " + currPosition);
            myResultThread = new MyResultThread(answerBean, currPosition);
            mDubHandler.postDelayed(myResultThread, 1000);
            // Must be cleared before playRecordView, which returns immediately while isRecord is
            // true.
            isRecord=false;
            playRecordView(currPosition);
        } catch (Exception e) {
            isRecord=false;
            e.getStackTrace();
        }
    }

    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;
    private final int CODE_REQUEST_RECORD_AUDIO_PERMISSION = 8801;
    public String mUuid = UUID.randomUUID().toString();
    private String processText;

    private CWDialog getSDcardPermissDialog;
    private CWDialog getRecordPermissDialog;

    /**
     * Queues the local recording for upload under a key derived from its path and startDate. The
     * local path doubles as the tag that aLiYunListener uses to find the answer.
     */
    public void addResult(SentenceAnswerBean sentenceAnswerBean, int indext) {
        String mp3Key = ALiYunManager.getInstance().getMP3Key(sentenceAnswerBean.getSoundUrl(), startDate);
        ALiYunManager.getInstance().addFile(sentenceAnswerBean.getSoundUrl(), mp3Key, sentenceAnswerBean.getSoundUrl());
        CWLog.d("aliyun", "提交=" + System.currentTimeMillis() + "=tag=" + sentenceAnswerBean.getSoundUrl() + "=index=" + indext);
    }

    /**
     * Posted to mDubHandler with postDelayed, so its run() executes on that handler's thread after
     * one second; start() is not called here.
     */
    class MyResultThread extends Thread {

        private final SentenceAnswerBean sentenceAnswerBean;
        private final int index;

        MyResultThread(SentenceAnswerBean sentenceAnswerBean, int index) {
            this.sentenceAnswerBean = sentenceAnswerBean;
            this.index = index;
        }

        @Override
        public void run() {
            addResult(sentenceAnswerBean, index);
        }
    }


    /**
     * Back is consumed here: it finishes only when dubViewStatus is 3, and otherwise opens the
     * confirmation dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dubViewStatus == 3) {
                finish();
            } else {
                showDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built once and reused; the message is refreshed on every show. The button labelled cancel
     * only closes the dialog, while the confirm button closes it and finishes the activity.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new CWDialog(this);
            mDialog.setMessage(R.string.confirm_dubing_work);
            mDialog.setPositiveButton(android.R.string.cancel, null);
            mDialog.setNegativeButton(R.string.sure,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
        }
        mDialog.setMessage(dub_status == DUBING_FINISH ? R.string.confirm_dubing_submit : R.string.confirm_dubing_work);
        mDialog.show();
    }


    /**
     * With storage permission already held, it goes straight to the runtime check. Otherwise an
     * explanation dialog is shown whose OK button is re-bound on each call, so it captures the
     * latest position.
     */
    private boolean showGetSDcardPermissDialog(int position) {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(position);
        } else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no,
                        (dialog, which) -> getSDcardPermissDialog.dismiss());
            }
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok,
                    (dialog, which) -> {
                        getSDcardPermissDialog.dismiss();
                        checkSDcardpermiss(position);
                    });
            getSDcardPermissDialog.show();
        }
        return true;
    }

    private boolean checkSDcardpermiss(int position) {
        // Runtime checks apply only on Android 6.0+ with a target SDK of 6.0+; there, a callback
        // code of 0 leads to playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> permNames = new HashMap<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(this, permissions, permNames, CODE_REQUEST_WRITESD_PERMISSION, code -> {
                if (code == 0) {
                    playPositionVideo(position);
                }
            });
        } else {
            playPositionVideo(position);
        }
        return true;
    }

    /**
     * Same flow as the storage dialog, for the microphone; no position is needed because record()
     * uses currPosition.
     */
    private boolean showgetRecordPermissDialog() {
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            checkRecordAudioPermiss();
        } else {
            if (getRecordPermissDialog == null) {
                getRecordPermissDialog = new CWDialog(this);
                getRecordPermissDialog.setTitle(R.string.get_permiss_title);
                getRecordPermissDialog.setTitleTextColor(Color.BLACK);
                getRecordPermissDialog.setMessage(getString(R.string.get_record_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok,
                        (dialog, which) -> {
                            getRecordPermissDialog.dismiss();
                            checkRecordAudioPermiss();
                        });
                getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no,
                        (dialog, which) -> getRecordPermissDialog.dismiss());
            }
            getRecordPermissDialog.show();
        }
        return true;
    }


    private boolean checkRecordAudioPermiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> permNames = new HashMap<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permNames.put(Manifest.permission.RECORD_AUDIO, "录音权限");
            XXPermissionTool.checkPermissions(this, permissions, permNames, CODE_REQUEST_RECORD_AUDIO_PERMISSION, code -> {
                if (code == 0) {
                    record();
                }
            });
        } else {
            record();
        }
        return true;
    }

    /**
     * True while a recording is played back; set after playback starts and cleared by the player's
     * stop or error, or by record().
     */
    private boolean isPlayDubVideo;
    /**
     * Reusable probe whose sound URL is set to the upload tag; contains and indexOf then match
     * through SentenceAnswerBean.equals.
     */
    private SentenceAnswerBean itme = new SentenceAnswerBean();

    /**
     * Expects mLastPlayIcon and currViewHolde to be set; resets the icon and the bar, and stops
     * the ticker.
     */
    private void stopOnlyPlay() {
        mLastPlayIcon.setImageResource(R.mipmap.icon_luying_kaishi);
        isPlay = false;
        currViewHolde.progress_bar_time.setProgress(0);
        mHandler.removeMessages(0);
    }


    private boolean isPlay = false;

    /**
     * Shows the pause icon and starts the ticker from zero; isPlay keeps it reposting.
     */
    public void startPlay() {
        mLastPlayIcon.setImageResource(R.mipmap.icon_luying_zanting);
        isPlay = true;
        currViewHolde.progress_bar_time.setProgress(0);
        progress = 0;
        mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
    }

    /**
     * Shows the wave panel, starts its animation after 500 ms and runs the same progress ticker as
     * playback.
     */
    public void startRecordHandler() {
        if (waveviewline1 == null) {
            return;
        }
        rl_waveview.setVisibility(View.VISIBLE);
        handler.postDelayed(animatorRunnable, 500);
        isPlay = true;
        currViewHolde.progress_bar_time.setProgress(0);
        progress = 0;
        mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
    }

    /**
     * Hides the waves and fills the progress bar to its maximum to mark the recording as complete.
     */
    public void stopOnlyRecord() {
        if (waveviewline1 == null) {
            return;
        }
        rl_waveview.setVisibility(View.GONE);
        waveviewline1.closeAnimator();
        waveviewline2.closeAnimator();
        waveviewline3.closeAnimator();
        currViewHolde.progress_bar_time.setProgress(currViewHolde.progress_bar_time.getMax());
        mHandler.removeMessages(0);
    }

    /**
     * On each finished upload, the tag (the local sound path) is looked up in sentenceAnswers, and
     * the matching answer gets the remote file URL.
     */
    private ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onSuccess(Object oTag, String oFile) {
            try {
                Log.e(TAG, "onSuccess: " + oTag + "\n" + oFile);
                String tag = oTag.toString();
                itme.setSoundUrl(tag);
                if (sentenceAnswers.contains(itme)) {
                    Log.e(TAG, "onSuccess: 2");
                    int index = sentenceAnswers.indexOf(itme);
                    SentenceAnswerBean sentenceAnswerBean = sentenceAnswers.get(index);
                    sentenceAnswerBean.setUrlLiYun(oFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object tag, int message) {
        }

        @Override
        public void onProgress(Object tag, long progress, long total) {
        }

    };

    /**
     * 跳转到配音提交页面
     */
    private void showDubingFinishView() {
        dubViewStatus = 2;
        MeJumpManager.jumpToDubVideoSubmitActivity(R.string.go_back, this, localMixDubVideoPath, localDubAudioPath, startDate, mUuid, workStartTime, workId, classId,
                mWorkContent, contentId, sentenceAnswers, title);
    }
}
