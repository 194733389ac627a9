/*
 * Runs a video dubbing exercise. The learner picks a sentence row and the source video plays that
 * sentence's time window. A recording is then made against the muted clip and scored by an oral
 * evaluation engine. On entry, FFmpeg jobs prepare a silent video track and a background audio
 * track next to the downloaded video; once every sentence is graded, a second FFmpeg pass delays
 * each recording to its start time, mixes it over the background and muxes it with the silent
 * track. Uploading sends each recording and the composed video through ALiYunManager, and the
 * answer JSON is submitted only when all of them have URLs.
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.IEvaluateEngine;
import com.caldario.libs.oralevaluate.OnEvaluateListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.oralevaluate.yunzhisheng.YZSEngine;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.caldario.libs.utils.StringUtils;
import com.frank.ffmpeg.handler.FFmpegHandler;
import com.frank.ffmpeg.util.FFmpegUtil;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.modules.epaper.adapter.DubVideoRecordingAdapter;
import com.obsavik.epaper.modules.epaper.bean.SentenceAnswer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SentencesDetail;
import com.obsavik.epaper.modules.evaluate.bean.SubmitResult;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.Clazz;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.i.OnLoadMoreListener;
import com.obsavik.epaper.modules.me.i.RecordInterFace;
import com.obsavik.epaper.modules.me.util.AddPointTypes;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.Base64Utils;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.IVUtils;
import com.obsavik.epaper.util.KHBVideo.KHBUtils;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayer;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayerStandard;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.widget.PlayStateDubView;
import com.obsavik.epaper.widget.toast.ZToast;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity is also the RecordInterFace handed to DubVideoRecordingAdapter. The record and play
 * buttons in each row therefore call back into startRecordView, stopRecordView and playRecordView,
 * which act on the row held in currViewHolde at currPosition.
 */
public class DubVideoRecordingActivity  extends BaseActivity implements View.OnClickListener  ,  RecordInterFace {
    private final String TAG = DubVideoRecordingActivity.class.getSimpleName();

    private Context mContext;
    private RecyclerView mRvBookDesk;
    private LinearLayout llDubingDoing;
    private LinearLayout llDubingResult;
    private DubVideoRecordingAdapter mDubVideoRecordingAdapter; // 适配器

    private FFmpegHandler ffmpegHandler;

    private VideoView mVideoView;
    private SeekBar mSeekBar;
    private MediaPlayer mMediaPlayer;
    protected IEvaluateEngine iEvaluateEngine;
    private String title;
    private CWDialog mDialog;
    private int mGradeId;

    private WorkContent mWorkContent;
    private String workId = "";
    private String classId = "0";
    private int contentId = 0;
    /**
     * Static, so it counts evaluation starts across every instance in the process. Nothing in this
     * class resets it, which limits the low-volume hint in onStop to the first three evaluations.
     */
    public static int readCount;
    /**
     * One entry per sentence, in row order. An index here is the adapter position, the index into
     * sentenceAnswers, and (plus one) the FFmpeg input number in getmixAudioToVideo.
     */
    public ArrayList<Sentence> sentences = new ArrayList<>();
    private int preparStatus = 0; //视频是否准备好
    private int playStatus = 0; //播放状态 0未播放 1播放中 2暂停 3停止
    private final static int VIDEO_PREPARED = 1;
    private final static int VIDEO_UNPREPARED = 0;
    private final static int PLAY_UNPLAY = 0;
    private final static int PLAY_PLAYING = 1;
    private final static int PLAY_PAUSE = 2;
    private final static int PLAY_STOP = 3;
    /**
     * -1 means no sentence has been selected yet; stopPreviousVideo checks for that before reading
     * the list.
     */
    private int currPosition = -1; // 当前播放的位置
    private boolean isPlayVideo = false; // 是否在播放。true在播放，false 暂停或停止
    private boolean isVolumeVideo = false; // 是否在静音播放
    private boolean isRecord = false; // 是否在录音
    private boolean isPlayDubVideo = false; // 是否在播放配音后视频
    private TextView tvCurrent;
    private TextView tvTotal;
    /**
     * Length in milliseconds of the window being played; the seek-complete listener schedules
     * stopRunnable at this value plus 300 ms.
     */
    private int currEndTime = 0;
    private KHBVideoPlayerStandard mKHBVideoPlayerStandard;
    private ImageView ivDubResultFinishTag;
    private ImageView ivDubResultScoreTag;
    private RelativeLayout rlDubResultScore;
    private TextView txDubResultScore;
    private TextView txDubResultTip;
    private TextView txDubResultSentencesNum;
    private TextView txDubResultTag;
    private LinearLayout rlDubResultSubmit;
    private TextView txDubResultSubmit;
    private RelativeLayout txDubResultRelatWX;
    private ImageView txDubResultWXImg;
    /**
     * True at the start of each recording and cleared when onVolume reports a level above 40.
     * onStop reads it for the low-volume hint and then sets it back to true for the next
     * recording.
     */
    private boolean isSoundToLow = true; //声音是否过小

    /**
     * Stays 1000 until the video is prepared, when it is replaced by the real duration in
     * milliseconds.
     */
    private int videoDuration = 1000; //视频时长
    /**
     * Marks which FFmpeg job is running so MSG_FINISH knows what comes next. 1 opens the video
     * after preprocessing, 2 shows the result view after composing, and any other value only
     * closes the progress dialog.
     */
    private int int_ffmpeg = 0;
    /**
     * Text the progress dialog shows when MSG_BEGIN arrives; each job sets it before starting so
     * the dialog names the current task.
     */
    private String downloadMsg = "视频处理中...";
    /**
     * Set to 1 once a composed dub exists; showDialog uses it to pick the leave-confirmation
     * message.
     */
    private int dub_status = 0; //是否已经配音
    private boolean haveBgAudio = false;

    /**
     * Parallel to sentences: entry i holds the recording path, evaluation JSON and uploaded URL
     * for sentence i. An empty uploaded URL marks a recording not yet uploaded, which checkSubmit
     * treats as not ready.
     */
    private ArrayList<SentenceAnswerBean> sentenceAnswers = new ArrayList<>();

    /**
     * Created on the activity's thread, so MyResultThread objects posted here run their upload
     * queueing on that thread.
     */
    protected Handler mDubHandler = new Handler();
    /**
     * Becomes true only when the composed video's upload succeeds; before that, sentence upload
     * successes cannot trigger a submit.
     */
    private boolean isCheckSubmit  = false;
    private int uploadNmu = 0;
    private int dubViewStatus = 1; //1 配音中、2 配音完成 3 提交后
    private String doWorkId;
    private boolean oldHasGrade;

    /**
     * 微信分享
     * @param shareType
     */
    private void weChatShare(int shareType){
        // The success callback awards points against the submitted work through submitResult,
        // which is set only after a successful submit.
        WxShareHelper.getInstance().initWxShare(this,new WxShareListener() {
            @Override
            public void onWxShareing(String info) {
                ToastUtil.INSTANCE.toastInCenter(DubVideoRecordingActivity.this.mContext, "分享中...");
            }
            @Override
            public void onWxShareSucc(String info) {
                ToastUtil.INSTANCE.toastCenterSuccess("分享成功");
                shareAddPointType(submitResult.getDoWorkId(), AddPointTypes.SHERE_SCORE);
            }
            @Override
            public void onWxShareFailure(int errorCode,String info) {
                ToastUtil.INSTANCE.toastCenterError("分享失败");
            }
            @Override
            public boolean onWxShareCancel() {
                ToastUtil.INSTANCE.toastCenter(DubVideoRecordingActivity.this.mContext, "取消分享",
                    R.mipmap.ic_cancel);
                return false;
            }
        });
        // The message is built in every case but sent only when a submission result and work
        // content exist. Type 1 gets a title and a description naming the resource, type 2 gets
        // only the title, and any other type gets neither.
        ShareMsgObj sm = new ShareMsgObj();
        sm.setWxType(shareType);//微信类型，朋友圈，好友,收藏
        sm.setShareType(5);//配音分享
        sm.setThunbBmp(BitmapFactory.decodeResource(getResources(),R.drawable.lsw_wx_share));//微信分享图片
        if(submitResult!=null && mWorkContent!=null){
            sm.setUrl(getShareBase64Url());
            String sharePeo = getUserInfoBase().getRealName();
            String tempTitle = getString(R.string.str_share_py,sharePeo);
            if (shareType == 1){
                sm.setMsgTitle(tempTitle);
                sm.setMsgDesription("配音内容《"+mWorkContent.getResourceName()+"》");
            }
            else if (shareType == 2){
                sm.setMsgTitle(tempTitle);
            }
            WxShareHelper.getInstance().sendReq(sm);
        }
    }

    /**
     * Appends to a fixed base the Base64 form of one query string holding client id, user id,
     * brand id, doWorkId and noAlert=1. The whole parameter block is encoded at once, not each
     * value, and it begins with "&clientId=". doWorkId is null until a submit succeeds, so before
     * that it is written as the text "null".
     */
    public String getShareBase64Url(){
        StringBuffer postParam = new StringBuffer(EpaperConstant.URL_H5_DUB_VIDEO_RECORD_DETAIL);
        StringBuffer params = new StringBuffer();
        params.append("&clientId=").append(EConstants.CLIENT_ID);
        long userId = getUserInfoBase().getUserId();
        params.append("&userId=").append(userId);
        params.append("&brandId=").append(EApplication.BRAND_ID);
        params.append("&doWorkId=").append(doWorkId);
        params.append("&noAlert=1");
        postParam.append(Base64Utils.getBase64(params.toString()));
        return postParam.toString();
    }


    /**
     * Reports a points event for the current user with the given classify id; the work id is
     * turned into text by concatenation, so a null id becomes "null".
     */
    private void shareAddPointType(String doWorkId,String classifyId) {
        MeDao.getInstance().addPoint(EApplication.getInstance().getUserInfoBase().getUserId() + "",
                EApplication.getInstance().getUserInfoBase().getRealName(), classifyId, doWorkId + "");
    }

    /**
     * Receives FFmpegHandler's messages on the thread that built the activity. MSG_BEGIN opens the
     * progress dialog with downloadMsg, MSG_PROGRESS updates it with arg1 when that is positive,
     * and MSG_FINISH closes it and continues according to int_ffmpeg.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FFmpegHandler.MSG_PROGRESS: //更新进度
                    int progress = msg.arg1;
                    int max = msg.arg2;
                    if (progress > 0) {
                        updateDownloadProgress(progress);
                    }
                    break;
                case FFmpegHandler.MSG_FINISH: //ffmpeg处理完成
                    hideDownloadProgress();
                    // Phase 1 is preprocessing. Saving the per-version flag lets a later visit
                    // skip the FFmpeg jobs in initVideoData while their output files are still
                    // present.
                    if (int_ffmpeg == 1) {
                        CWSys.setSharedBoolean("isSucces" + mWorkContent.getVersionId(), true);
                        initVideo();
                    } else if (int_ffmpeg == 2) {
                        dub_status = 1;
                        showDubingFinishView();
                    }
                    // Cleared so a finish message from a job that did not set a phase does not
                    // repeat the phase 1 or phase 2 step.
                    int_ffmpeg = 0;
                    break;
                case FFmpegHandler.MSG_BEGIN: //显示加载框
                    showDownloadProgress(downloadMsg);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Main-looper handler for the playback ticker, the clip stop timer and the recording stop
     * timer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Row holder of the selected sentence, set in playPositionVideo. Recording, stopping and the
     * evaluation callbacks all write into it, so a sentence must have been selected first.
     */
    private DubVideoRecordingAdapter.BookDeskViewHolder currViewHolde;
    /**
     * Play icon of the row whose recording last started, kept so that a new playback or a
     * recording can stop its animation.
     */
    private PlayStateDubView mLastPlayIcon;

    @Override
    protected int setView() {
        return R.layout.activity_dub_video_recording;
    }

    @Override
    protected void findViews() {
        this.llDubingDoing = (LinearLayout) findViewById(R.id.ll_dubing_doing);
        this.llDubingResult = (LinearLayout) findViewById(R.id.ll_dubing_result);
        mRvBookDesk = (RecyclerView) findViewById(R.id.swipe_target);
        mVideoView = (VideoView) findViewById(R.id.vv_dub_content);
        mSeekBar = (SeekBar) findViewById(R.id.sb_video);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        mKHBVideoPlayerStandard = (KHBVideoPlayerStandard) findViewById(R.id.vv_dub_result);
        ivDubResultFinishTag = (ImageView) findViewById(R.id.iv_dub_result_finish_tag);
        ivDubResultScoreTag = (ImageView) findViewById(R.id.iv_dub_result_score_tag);
        rlDubResultScore = (RelativeLayout) findViewById(R.id.rl_dub_result_score);
        txDubResultScore = (TextView) findViewById(R.id.tx_dub_result_score);
        txDubResultTip  = (TextView) findViewById(R.id.tx_dub_result_tip);
        txDubResultSentencesNum = (TextView) findViewById(R.id.tx_dub_result_sentences_num);
        txDubResultTag = (TextView) findViewById(R.id.tx_dub_result_tag);
        rlDubResultSubmit = (LinearLayout) findViewById(R.id.rl_dub_result_submit);
        txDubResultSubmit = (TextView) findViewById(R.id.tx_dub_result_submit);
        txDubResultWXImg = (ImageView) findViewById(R.id.tx_dub_result_wx_img);
        txDubResultRelatWX = (RelativeLayout) findViewById(R.id.tx_dub_result_relat_wx);
    }

    @Override
    protected void initEvent() {
        // Clicks on the submit button go through onClick, where the button text decides between
        // uploading and closing.
        this.rlDubResultSubmit.setOnClickListener(this);
        txDubResultWXImg.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                weChatShare(1);
            }
        });
    }

    @Override
    protected void init() {
        setValideSource(false);
        mContext = this;
        // The work passed by the caller; nearly every later step reads mWorkContent, so it must be
        // present.
        Intent intent = getIntent();
        mWorkContent = (WorkContent) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        classId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        contentId = intent.getIntExtra("INTENT_FLAG_CONTENTID", 0);
        try {
            // A missing class id, or "0", falls back to the application's current class, and stays
            // "0" when there is none.
            if (classId == null || "0".equals(classId)) {
                Clazz clazz = ((EApplication) getBaseApplication()).getClazz();
                if (clazz == null) {
                    classId = "0";
                } else{
                    classId = clazz.getClassId()+"";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A start time saved under getStartTimeKey wins; 0 means none was saved, so the work's own
        // start time is used.
        workStartTime = CWSys.getSharedLong(getStartTimeKey(), 0L);
        if (workStartTime == 0) {
            workStartTime = mWorkContent.getStartTime();
        }
        // A saved uuid and start date for this work, version, package, cId, module and content id
        // mark an unfinished attempt. Reusing them keeps getSoundPath, getDubingPath and
        // getMixDubingPath pointing at the same files and keeps the elapsed time counting from the
        // first entry.
        String saveUUid = CWSys.getSharedString(RepeatKeyUtil.getDubbingUuidSaveKey(workId,mWorkContent.getVersionId(),mWorkContent.getPackageId(), mWorkContent.getcId(),
                mWorkContent.getModuleId(), contentId), null);
        long saveStartDate = startDate;
        try {
            saveStartDate = CWSys.getSharedLong(RepeatKeyUtil.getDubbingStartDateSaveKey(workId,mWorkContent.getVersionId(),mWorkContent.getPackageId(), mWorkContent.getcId(),
                    mWorkContent.getModuleId(), contentId),startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The attempt resumes only when a uuid was saved and the work id is longer than two
        // characters. Otherwise the fresh uuid and start date from the field initializers are
        // stored so the next visit can resume them.
        if (null != saveUUid && workId.length()>2) {
            mUuid = saveUUid;
            startDate = saveStartDate;
            CWLog.e(TAG, "######null != saveUUid######" + saveUUid);
        } else {
            CWSys.setSharedString(RepeatKeyUtil.getDubbingUuidSaveKey(workId,mWorkContent.getVersionId(),mWorkContent.getPackageId(), mWorkContent.getcId(),
                    mWorkContent.getModuleId(), contentId), mUuid);
            CWSys.setSharedLong(RepeatKeyUtil.getDubbingStartDateSaveKey(workId,mWorkContent.getVersionId(),mWorkContent.getPackageId(), mWorkContent.getcId(),
                    mWorkContent.getModuleId(), contentId), startDate);
        }
        long nowTimeMillis = System.currentTimeMillis();
        // The cast applies before the division, so the elapsed milliseconds become an int first;
        // 95,400 ms gives 95 seconds. A start date in the future gives a negative value, which is
        // clamped to 0.
        totalTime = (int) (nowTimeMillis - startDate) / 1000;
        if (totalTime < 0) {
            totalTime = 0;
        }
        // Order matters. initData builds sentence rows and answer placeholders whose paths depend
        // on mUuid, so it must run after the resume step, and initVideoData needs the same uuid
        // for the per-session output paths.
        initView();
        initData();
        initVideoData();
        // The upload listener stays registered for the life of the activity and is removed in
        // onDestroy.
        ALiYunManager.getInstance().registerListener(aLiYunListener);
        // The share row stays hidden until showDubingSubmitFinishView shows it after a successful
        // submit.
        txDubResultRelatWX.setVisibility(View.INVISIBLE);
    }


    /**
     * Key for the saved work start time: work id, version id, user id and brand id joined with a
     * fixed suffix. Without a user, the id part is empty but the key is still formed.
     */
    public String getStartTimeKey(){
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        String userIdText = "";
        if (userInfoBase != null) {
            userIdText = ""+userInfoBase.getUserId();
        }
        String key = workId+mWorkContent.getVersionId()+userIdText+EApplication.BRAND_ID+"SHARE_KET_WORK_NOW_DATA";
        return key;
    }



    protected void initData() {
        // The grade id chooses the score adjustment below; it stays 0 when no class is set.
        if (EApplication.getInstance().getClazz() != null) {
            this.mGradeId = EApplication.getInstance().getClazz().getGradeId();
        }
        dub_status = 0;
        this.isCheckSubmit  = false;
        // Must run before the adapter is built, because the adapter is given the sentences list
        // itself.
        setParagraphText(mWorkContent.getSentences()); // 处理句子内容
        mRvBookDesk.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDubVideoRecordingAdapter = new DubVideoRecordingAdapter(this,
                R.layout.item_view_dub_video_recording, sentences, this);
        // The footer holds the compose button. getFooterView keeps it in rlDubVideoConcat, which
        // turns green once every sentence is graded.
        mDubVideoRecordingAdapter.addFooterView(getFooterView());
        mRvBookDesk.setAdapter(mDubVideoRecordingAdapter);
        // Tapping a row goes through the storage permission check and then plays that sentence's
        // clip.
        mDubVideoRecordingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showGetSDcardPermissDialog(position);
            }
        });
        // Scrolling to the end turns the compose button green when no sentence is left unrecorded;
        // nothing here turns it back.
        mRvBookDesk.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onUnLoadMore() {

            }

            @Override
            public void onLoadMore() {
                if (getUnRecordPostion() == -1) {
                    rlDubVideoConcat.setBackgroundColor(getResources().getColor(R.color.green));
                }
            }
        });
        // Grade ids 1101 to 1106 get a score adjustment of 1.8; every other id, including 0 when
        // no class is set, gets 1.7.
        iEvaluateEngine = new YZSEngine(this);
        if (mGradeId >= 1101 && mGradeId <= 1106) {
            iEvaluateEngine.SetScoreAdjuest(1.8f);
        } else {
            iEvaluateEngine.SetScoreAdjuest(1.7f);
        }
        iEvaluateEngine.setEvaluateListener(mOnEvaluateListener);
        ScoreUtils.setSocreCoefficient();
        // FFmpeg results come back as messages to mHandler, so this handler must exist before
        // initVideoData queues preprocessing.
        ffmpegHandler = new FFmpegHandler(mHandler);
    }

    private LinearLayout rlDubVideoConcat;//合成配音

    private View getFooterView() {
        // Inflated against the list's parent so its layout params resolve, but not attached; the
        // adapter adds it as the footer.
        View footerView = LayoutInflater.from(this)
                .inflate(R.layout.dubing_footview_layout, (ViewGroup) mRvBookDesk.getParent(),
                        false);
        rlDubVideoConcat = (LinearLayout) footerView.findViewById(R.id.rl_dub_video_concat);
        rlDubVideoConcat.setOnClickListener(this);
        return footerView;
    }

    /**
     * 获取第一个未录音句子的位置
     *
     * @return 全部已录音时返回-1
     */
    private int getUnRecordPostion() {
        // Returns the first index whose sentence has no grade. With sentences 0 and 1 graded and 2
        // not, it returns 2. An empty list returns -1, which callers read as "everything
        // recorded".
        for (int i = 0; i < sentences.size(); i++) {
            if (!sentences.get(i).hasGrade()) {
                return i;
            }
        }
        return -1;
    }

    private LinkedHashMap<String, Integer> getRecordMap() {
        LinkedHashMap<String, Integer> recordMap = new LinkedHashMap<>();
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            if (sentence.hasGrade()) {
                recordMap.put(sentence.getSoundUrl() + "cut.aac",
                        sentence.getStart() + sentence.getDuration());
            }
        }
        return recordMap;
    }

    @Override
    public void startRecordView() {
        // Recording starts only after the microphone permission path in showgetRecordPermissDialog
        // reaches record().
        showgetRecordPermissDialog();
    }

    @Override
    public void stopRecordView() {
        // Resets only the record icon of the selected row; stopRecord stops the engine itself.
        currViewHolde.play_record_iocn.stopOnlyRecord();
    }

    @Override
    public void playRecordView() {
        // Plays the learner's recording of the selected sentence together with the muted video
        // clip, so the dub is heard over the picture. It does nothing while recording, while a
        // recording is already playing, or for a sentence without a grade.
        if (isRecord || isPlayDubVideo) {
            return;
        }
        Sentence sentence = sentences.get(currPosition);
        if (!sentence.hasGrade()) {
            return;
        }

        // Stops the previous play icon's animation so only one row shows as playing.
        if (null != mLastPlayIcon) {
            mLastPlayIcon.stopOnlyPlay();
        }
        String path = sentence.getSoundUrl();
        // When the recording is not at its stored path, the path from FileUtil.getReNameFilePath
        // is played instead.
        if (!new File(path).exists()) {
            path = FileUtil.getReNameFilePath(path);
        }

        mLastPlayIcon = currViewHolde.play_dubing_iocn;
        mLastPlayIcon.startPlay();

        // Pauses any clip with sound but keeps the row highlighted, since playVolumeVideo below
        // restarts the same clip muted.
        if (this.isPlayVideo) {
            stopPreviousVideo(true);
            if (mVideoView != null) {
                mVideoView.pause();
                this.isPlayVideo = false;
            }
            this.isPlayVideo = false;
        }
        // The listener is set on the shared AudioPlayer before play, so a stop or an error resets
        // the icon and the playing flag for this playback.
        AudioPlayer.getInstance().setOnPlayListener(new OnPlayListener() {
            @Override
            public void onReadPlayer(long l, Object o) {
            }

            @Override
            public void onPlayStart(Object o) {

            }

            @Override
            public void onPlaying(long l, long l1) {

            }

            @Override
            public void stop(Object o) {
                mLastPlayIcon.stopOnlyPlay();
                DubVideoRecordingActivity.this.isPlayDubVideo = false;
            }

            @Override
            public void onError(int i, Object o) {
                mLastPlayIcon.stopOnlyPlay();
                DubVideoRecordingActivity.this.isPlayDubVideo = false;
            }

            @Override
            public void onBuffer(Object o, long l, long l1) {

            }
        }).play("file://" + path, null);
        // The muted clip starts right after the audio so picture and recording run together.
        // isPlayDubVideo is set last, and until the listener clears it another playRecordView call
        // returns at once.
        playVolumeVideo(sentence);
        isPlayDubVideo = true;
    }

    protected void initVideoData() {
        //ffmpeg处理好的视频
        localMuxVideoPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getVideoUrl()) + MUXONLY_DUBING_VIDEO_FILE_NAME_ENDS_WITH;
        //原视频
        localVideoPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getVideoUrl());
        localOnlyVideoPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getVideoUrl()) + ONLY_DUBING_VIDEO_FILE_NAME_ENDS_WITH;
        localMuxAudioPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getVideoUrl()) + Mux_DUBING_AUDIO_FILE_NAME_ENDS_WITH;
        localDubAudioPath = getDubingPath().getAbsolutePath();
        localMixDubVideoPath = getMixDubingPath().getAbsolutePath();
        // An empty background URL is replaced with a default template track. A null URL is left
        // unchanged and skips the background branch.
        if ("".equals(mWorkContent.getBgAudioUrl())) {
            mWorkContent.setBgAudioUrl(EConstants.mediaUrl("https://eapi.media.example/6v68/tools/audios/bgTemplate.mp3"));
        }
        // With a background track, the mix uses the downloaded MP3 named by the MD5 of its URL
        // instead of audio extracted from the video. If that file or the source video is missing,
        // finish() asks the activity to close, but the rest of this method still runs.
        if (null != mWorkContent.getBgAudioUrl() && !"".equals(mWorkContent.getBgAudioUrl())) {
            localMuxAudioPath = ESystem.getDubingVideoPath() + File.separator + StringUtils.md5(mWorkContent.getBgAudioUrl()) + ".mp3";
            if (new File(localMuxAudioPath).exists()) {
                haveBgAudio = true;
            } else {
                finish();
            }
        }
        if (!new File(localVideoPath).exists()) {
            finish();
        }

        // Per-version flag saved after the last successful preprocessing. While it is false, every
        // applicable job runs again even if its output file exists.
        boolean isComplex = CWSys.getSharedBoolean("isSucces" + mWorkContent.getVersionId(), false);
        boolean isFFmepg = false;
        List<String[]> list = new ArrayList<>();
        // Jobs are listed in run order. Without background audio, the voice is first stripped from
        // the source into the _mux video, and later that video's audio is extracted into the _aac
        // file, which needs the first output. With background audio, only the silent-track job can
        // be queued.
        if (!haveBgAudio && (!new File(localMuxVideoPath).exists() || !isComplex)) {
            list.add(FFmpegUtil.clearManVolVideo(localVideoPath, localMuxVideoPath));
            isFFmepg = true;
        }
        if (!new File(localOnlyVideoPath).exists() || !isComplex) {
            list.add(FFmpegUtil.extractVideo(localVideoPath, localOnlyVideoPath));
            isFFmepg = true;
        }
        if (!haveBgAudio && (!new File(localMuxAudioPath).exists() || !isComplex)) {
            list.add(FFmpegUtil.extractAudio(localMuxVideoPath, localMuxAudioPath));
            isFFmepg = true;
        }
        // While the flag is false the silent-track job is always queued, so the list is never
        // empty here. On a later visit with the flag set and all files present, the list stays
        // empty and the video opens at once.
        if (isFFmepg || !isComplex) { //需要重新抽离
            composeMusicAndAudioAndKeyint(list);
        } else {
            initVideo();
        }
    }

    private void testFFmpeg(){
        String[] cmd = FFmpegUtil.mediaMux("/storage/emulated/0/caldario/newspaper/dubing/video/4dd4095d919875c2328b26d47126d68b_only.mp4","/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/5746449505090924736_dubing.aac","/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/5746449505090924736_mix_dubing.mp4");


        CWLog.d(TAG, FFmpegUtil.transCmd("ffmpeg,-y,-i,/storage/emulated/0/caldario/newspaper/dubing/video/4dd4095d919875c2328b26d47126d68b_aac.aac,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/965c96072bcb9c58555dc54d2ecda7fc.mp3,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/98ca57bd4d5e8772e4db366709c7f25f.mp3,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/14153e066ae02e5cf1df29146a01ea33.mp3,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/e690b0ea952b5629db77ed151dcdb243.mp3,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/6e80ad7c96300c5841b14c554f078b4d.mp3,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/dc25cc8ffe1ff6869716c6e71b2d213d.mp3,-i,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/3156bc3f580bdfb6c63a3a16bd06f1d0.mp3,-filter_complex,[1]adelay=1316|2710[1_];  [2]adelay=4793|1997[2_];  [3]adelay=7510|3566[3_];  [4]adelay=14075|3424[4_];  [5]adelay=17789|3979[5_];  [6]adelay=24475|4316[6_];  [7]adelay=29319|851[7_];  [0][1_][2_][3_][4_][5_][6_][7_]amix=8,/storage/emulated/0/caldario/newspaper/dubing/answers/831515/5746449505090924736/1ab6678e-b513-429d-af63-5ac71d9136a6/5746449505090924736_dubing.aac",
                ",").toString());
        if (ffmpegHandler != null){
            int_ffmpeg = 0;
            downloadMsg = "视频预处理中...";
            ffmpegHandler.executeFFmpegCmd(cmd);
        }
    }


    /*
    抽取视频、音频轨道
     */
    private void composeMusicAndAudioAndKeyint(List<String[]> list) {
        // Phase 1: MSG_FINISH will save the done flag and call initVideo. The handler is created
        // in initData, so it exists when init reaches this point.
        if (ffmpegHandler != null){
            int_ffmpeg = 1;
            downloadMsg = "视频预处理中...";
            ffmpegHandler.executeFFmpegCmds(list);
        }
    }


    /*
    初始化视频
     */
    protected void initVideo() {
        // Both states are reset so playVideo refuses to seek until this source reports prepared.
        preparStatus = VIDEO_UNPREPARED;
        playStatus = PLAY_UNPLAY;
        mKHBVideoPlayerStandard.setNormalView(true);
        IVUtils.setImageWidth200(mKHBVideoPlayerStandard.thumbImageView,mWorkContent.getCover());
        // The on-screen player uses the source video with its sound, so a tapped sentence is heard
        // in the original voice. playVolumeVideo mutes it for recording and for dub playback.
        mVideoView.setVideoPath(localVideoPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The MediaPlayer is kept so playPositionVideo and playVolumeVideo can change its
                // volume.
                mMediaPlayer = mediaPlayer;
                mSeekBar.setMax(mVideoView.getDuration());
                videoDuration = mVideoView.getDuration();
                tvCurrent.setText(KHBUtils.stringForTime(0));
                tvTotal.setText(KHBUtils.stringForTime(mVideoView.getDuration()));
                // Marked prepared before the first sentence is requested, so playVideo accepts the
                // seek that follows.
                preparStatus = VIDEO_PREPARED;
                //检查权限后播放第一句
                showGetSDcardPermissDialog(0);
                //快进完成后开始播放
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        // Playback is driven by seeks. playVideo only seeks and this listener
                        // starts the clip, so each sentence begins at its start offset.
                        if (playStatus == PLAY_PAUSE) { //判断是否需要重新播放
                            mVideoView.resume();
                        } else {
                            mVideoView.start();
                        }
                        isPlayVideo = true;
                        if (!isVolumeVideo) {
                            startPlayAnimation();
                        }
                        // The 500 ms ticker moves the bar, and stopRunnable pauses after the
                        // sentence length plus 300 ms. A 1,997 ms sentence is paused about 2,297
                        // ms after the seek completes.
                        handler.postDelayed(startRunnable, 500);
                        handler.postDelayed(stopRunnable, currEndTime + 300);
                    }
                });
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {  // 设置播放出错的监听事件
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ZToast.makeText(DubVideoRecordingActivity.this, "播放出错", 1000).show();
                isPlayVideo = false;
                // Returning false lets VideoView's own error handling run after the toast.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlayVideo = false;
            }
        });
    }

    private void initView() {
        title = "配音";
        setTitleText("配音");
        // Back in the title bar behaves like the hardware back key: after a submit the screen
        // closes at once, otherwise the learner must confirm first.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                if (dubViewStatus == 3) {
                    finish();
                } else {
                    showDialog();
                }
            }
        });
        showDubingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The animation is stopped while isPlayVideo is still true, because stopPlayAnimation only
        // stops the AnimationDrawable in that state. The audio player and the result video are
        // then stopped as well.
        if (mVideoView != null) {
            if (isPlayVideo) {
                stopPlayAnimation();
            }
            mVideoView.pause();
            isPlayVideo = false;
        }
        AudioPlayer.getInstance().stop();
        KHBVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes callbacks that would otherwise touch views after destruction: the playback
        // timers, pending FFmpeg messages, the queued upload held in myResultThread, and the
        // upload listener.
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(stopRunnable);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //移除未执行的上传任务
        if (myResultThread != null) {
            mDubHandler.removeCallbacks(myResultThread);
        }
        KHBVideoPlayer.releaseAllVideos();
        ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result for request code 22 closes the screen; other codes and
        // successful results are ignored.
        if (resultCode != RESULT_OK) {
            if (requestCode == 22) {
                finish();
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_mode_mute_bt:
                // The mute-mode button only resumes the clip from its current position.
                mVideoView.start();
                break;
            case R.id.rl_dub_video_concat: //合成配音视频和背景音乐
                // Composing requires every sentence to have a grade; otherwise a toast reports
                // that some dubs are unfinished.
                if (getUnRecordPostion() == -1) {
                    composeAllAudio();
                } else {
                    ZToast.makeText(this, "还有暂未完成的配音", 1000).show();
                }
                break;
            case R.id.rl_dub_result_submit:
                // The button label doubles as state. showDubingFinishView sets the upload label
                // and a successful submit replaces it, so the same button then closes the screen.
                if (txDubResultSubmit.getText().equals("上传配音")) {
                    submitVideo();
                } else {
                    finish();
                }
                break;
        }
    }

    private void composeAllAudio() {
        // Queues two jobs as phase 2. The first mixes every recording over the background track
        // into the session's dub audio; the second muxes that audio with the silent video track
        // into the session's mixed video. The second job reads the first one's output, so their
        // order must stay.
        List<String[]> list = new ArrayList<String[]>();
        String[] cmdA = getmixAudioToVideo(sentences, localMuxAudioPath, localDubAudioPath);
        String[] cmdM = FFmpegUtil.mediaMux(localOnlyVideoPath, localDubAudioPath, localMixDubVideoPath);
        list.add(cmdA);
        list.add(cmdM);
        if (ffmpegHandler != null) {
            int_ffmpeg = 2;
            downloadMsg = "合成中, 请稍等...";
            ffmpegHandler.executeFFmpegCmds(list);
        }
    }

    private void composeMusicAndAudio() {
        if (new File(localDubAudioPath).exists()) {
            String[] cmd = FFmpegUtil.mediaMux(localOnlyVideoPath, localDubAudioPath, localMixDubVideoPath);
            if (ffmpegHandler != null){
                int_ffmpeg = 3;
                downloadMsg = "视频和背景音乐合成";
                ffmpegHandler.executeFFmpegCmd(cmd);
            }
        } else {
            ZToast.makeText(this, "视频配音开始合成失败", 1000).show();
        }
    }

    private void composeVideo(Sentence sentence) {
        localDubAudioPath = ESystem.getDubingVideoPath() + File.separator
                + StringUtils.md5(mWorkContent.getVideoUrl()) + AUDIO_DUBING_VIDEO_FILE_NAME_ENDS_WITH;
        KHBUtils.stringForTimeTread(sentence.getStart());
        KHBUtils.stringForTimeTread(videoDuration);
        String[] cmd = FFmpegUtil.mixAudioAndVideo(localVideoPath, sentence.getSoundUrl(), localDubAudioPath);
        if (ffmpegHandler != null) {
            downloadMsg = "视频开始合成";
            ffmpegHandler.executeFFmpegCmd(cmd);
        }
    }

    private void showProgressLoading() {
        showMiddleProgressBar(title);
    }

    /**
     * 取消进度条
     */
    private void dismissProgress() {
        hideMiddleProgressBar();
    }

    /**
     * 设置文章内容
     */
    public void setParagraphText(List<SentencesDetail> sentencesDetailList) {
        // The field is set at construction. Entries are appended, so calling this a second time
        // would duplicate every sentence and answer.
        if (sentences == null) {
            this.sentences = new ArrayList<Sentence>();
        }
        for (SentencesDetail sentencesDetail : sentencesDetailList) {
            Sentence sentence = new Sentence(); // 创建句子
            sentence.setTextId(sentencesDetail.getVersionId()); // 设置句子的ID
            // The trimmed text is shown with its punctuation; the evaluation words are built from
            // a cleaned copy.
            String textName = sentencesDetail.getName().trim(); // 句子的内容
            sentence.setSentenceMp3(sentencesDetail.getAudioUrl());
            sentence.setImgUrl(sentencesDetail.getImgUrl()); // 背景图
            String replaceAsSpaceAfterStr = SpeechUtils
                    .replaceAsSpace(SpeechUtils.replaceEvaluateText(textName));
            String[] wordEvas = replaceAsSpaceAfterStr.split(" |\u2026"); // 评测句子拼装
            sentence.setText(textName); // 有标点原句
            List<WordDetail2> arr = new ArrayList<>();
            for (String wordEva : wordEvas) {
                WordDetail2 wordDetail = new WordDetail2();
                wordDetail.setText(wordEva);
                wordDetail.setColor(getResources().getColor(R.color.default_text_color));
                arr.add(wordDetail);
            }
            sentence.setWordDetails(arr);
            if (!TextUtils.isEmpty(sentencesDetail.getTranslate())) {
                sentence.setTranslate(sentencesDetail.getTranslate());
            }
            // Start and duration are parsed as whole milliseconds, since they feed seekTo and the
            // timers. A value that is not an integer is logged and leaves that Sentence field as
            // it was.
            if (sentencesDetail.getStart() != null && sentencesDetail.getStart().trim() != "") {
                try {
                    sentence.setStart(Integer.parseInt(sentencesDetail.getStart().trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sentencesDetail.getDuration() != null
                    && sentencesDetail.getDuration().trim() != "") {
                try {
                    sentence.setDuration(Integer.parseInt(sentencesDetail.getDuration().trim()));
                } catch (Exception e) {
                    CWLog.e("byou", "sentencesDetail.getDuration()转换出错。。。");
                    e.printStackTrace();
                }
            }
            // Each sentence gets a placeholder answer with empty evaluation text and an empty
            // uploaded URL, and an audio length 400 ms over the sentence length (2,000 gives
            // 2,400). Its path uses the currPosition held at this time, -1 during initData, and
            // onStop replaces the entry with the real recording.
            sentences.add(sentence);
            SentenceAnswerBean item = new SentenceAnswerBean(sentence, getSoundPath(
                    sentence, currPosition).getAbsolutePath(), sentence.getDuration() + 400, "", "", "");
            sentenceAnswers.add(item);
        }
    }

    /**
     * 根据当前选中的位置播放
     *
     * @param currPosition
     */
    protected void playPositionVideo(int currPosition) {
        try {
            // Selection is locked while recording, so the engine's target sentence and
            // currViewHolde stay on the same row.
            if (isRecord) {
                return;
            }
            //第一种情况，点击了正在播放的句子
            if (this.currPosition == currPosition && !isVolumeVideo &&
                    isPlayVideo) {
                return;
            }
            // Undoes the mute left by playVolumeVideo, so a tapped sentence is heard with the
            // original voice.
            if (null != mMediaPlayer) {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
            // Clears the previous row's highlight and record bar and stops any recording playback
            // before the new row is styled.
            stopPreviousVideo(false);
            AudioPlayer.getInstance().stop();
            Sentence sentence = sentences.get(currPosition);
            if (sentence == null)
                return;
            sentence.setSelect(true); // 设置句子样式
            // The holder is found by layout position, so only a row that is currently laid out is
            // available. Any exception in this method is caught below, and the steps after it are
            // skipped.
            currViewHolde = (DubVideoRecordingAdapter.BookDeskViewHolder)
                    mRvBookDesk.findViewHolderForLayoutPosition(currPosition);
            currViewHolde.item_speech_tv
                    .setTextColor(getResources().getColor(R.color.black));
            currViewHolde.rel_play_recored_dubing.setVisibility(View.VISIBLE);
            //设置播放录音的时间和状态
            currViewHolde.play_record_iocn.setTimeAndPlayBtnState(sentence.getDuration() + 500L,
                    2);
            // The record icon counts the sentence length plus 500 ms, the same delay record() uses
            // to stop the engine. The play icon counts the length plus 400 ms, the audio length
            // stored in each answer.
            currViewHolde.play_dubing_iocn.setTimeAndPlayBtnState(sentence.getDuration() + 400L,
                    1);
            // currPosition changes only after the old row has been reset, because
            // stopPreviousVideo reads the old index.
            this.currPosition = currPosition;
            isVolumeVideo = false;
            playVideo(sentence.getStart(), sentence.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静音播放
     * @param sentence
     */
    protected void playVolumeVideo(Sentence sentence) {
        try {
            // The volume stays at zero until playPositionVideo restores it, so the clip is silent
            // both for recording and for dub playback.
            if (null != mMediaPlayer) {
                mMediaPlayer.setVolume(0f, 0f);
            }
            if (sentence != null) {
                // isVolumeVideo stops the seek listener from animating the row icon. It also lets
                // playPositionVideo replay a sentence that is playing muted instead of ignoring
                // the tap.
                isVolumeVideo = true;
                playVideo(sentence.getStart(), sentence.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消上次播放的句子样式
     *
     * @param isPlayRecord 为true时保留当前句子的文字颜色和录音栏
     */
    private void stopPreviousVideo(boolean isPlayRecord) {
        // Deselects the current sentence and restyles the held row. With isPlayRecord true, the
        // text colour and record bar stay, so the same row keeps its recording controls while its
        // clip is paused.
        if (currPosition >= 0) {
            Sentence sentence = sentences.get(currPosition);
            if (sentence != null) {
                sentence.setSelect(false); // 设置状态正常
            }
        }
        if (currViewHolde != null) {
            if (!isPlayRecord) {
                currViewHolde.item_speech_tv
                        .setTextColor(getResources().getColor(R.color.default_dub_text_color));
                currViewHolde.rel_play_recored_dubing.setVisibility(View.GONE);
            }
            stopPlayAnimation();
        }
    }

    /**
     * 开始播放音频动画
     */
    private void startPlayAnimation() {
        // Swaps in the animated drawable and starts it; currViewHolde must already be set.
        currViewHolde.play_iocn.setImageResource(R.drawable.reread_bg_annimation);
        ((AnimationDrawable) currViewHolde.play_iocn.getDrawable()).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 停止播放音频动画
     */
    private void stopPlayAnimation() {
        // The AnimationDrawable is stopped only while isPlayVideo is true, but the static icon is
        // restored in every case.
        if (isPlayVideo) {
            Drawable drawable = currViewHolde.play_iocn.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
        currViewHolde.play_iocn.setImageResource(R.mipmap.new_icon_sound_1);
    }

    /**
     * 开始播放视频
     */
    protected void playVideo(int second, int end) {
        // Only seeks: the seek-complete listener set in initVideo starts playback and schedules
        // the stop. Removing the pending stop first keeps a previous sentence's timer from pausing
        // the new clip early. The second argument is the sentence length, kept in currEndTime.
        // Before preparation only a toast appears.
        if (this.preparStatus == VIDEO_PREPARED) {
            handler.removeCallbacks(stopRunnable);
            CWLog.d("byou", "开始播放位置：" + second);
            CWLog.d("byou", "播放时间：" + end);
            mSeekBar.setProgress(second);
            mVideoView.seekTo(second);
            tvCurrent.setText(KHBUtils.stringForTime(second));
            this.currEndTime = end;
        } else {
            ZToast.makeText(this, "视频暂未加载完成", 1000).show();
        }
    }

    protected void stopVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    // 每500毫秒更新播放进度
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // The ticker updates the bar only while the video plays, but reposts itself every 500
            // ms either way. Only stopRunnable and onDestroy remove it.
            if (mVideoView.isPlaying()) {
                int currentPos = mVideoView.getCurrentPosition();
                mSeekBar.setProgress(currentPos);
                tvCurrent.setText(KHBUtils.stringForTime(mVideoView.getCurrentPosition()));
            }
            handler.postDelayed(startRunnable, 500);
        }
    };

    // 结束播放视频
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // When the clip has already stopped, for example at the end of the video, nothing
            // happens here and the ticker keeps running.
            if (mVideoView.isPlaying()) {
                int currentPos = mVideoView.getCurrentPosition();
                mSeekBar.setProgress(currentPos);
                tvCurrent.setText(KHBUtils.stringForTime(mVideoView.getCurrentPosition()));
                mVideoView.pause();
                handler.removeCallbacks(startRunnable);
                stopPlayAnimation();
                isPlayVideo = false;
            }
        }
    };

    /**
     * One file per sentence and session: mUuid followed by the MD5 of the sentence text joined
     * with the position, so text "Hi" at position 3 hashes "Hi3". The folder is per version and
     * session.
     */
    private File getSoundPath(Sentence sentence, int position) {
        return new File(ESystem.getDubingAnswersUserAudioPath(mWorkContent.getVersionId(),
                mUuid), mUuid + StringUtils.md5(sentence.getText() + position)
                + ".mp3");
    }

    /**
     * Named by the MD5 of version id plus session uuid, so composing again in the same session
     * overwrites the previous output.
     */
    private File getDubingPath() {
        return new File(ESystem.getDubingAnswersUserAudioPath(mWorkContent.getVersionId(),
                mUuid), StringUtils.md5(mWorkContent.getVersionId() + mUuid)
                + "_dubing.aac");
    }

    private File getMixDubingPath() {
        return new File(ESystem.getDubingAnswersUserAudioPath(mWorkContent.getVersionId(),
                mUuid), StringUtils.md5(mWorkContent.getVersionId() + mUuid)
                + MIX_DUBING_VIDEO_FILE_NAME_ENDS_WITH);
    }

    protected void record() {
        // A second call during a recording is ignored, so the engine is never started twice.
        if (isRecord)
            return;
        // Pauses the clip but keeps the row highlighted, because playVolumeVideo below restarts it
        // muted from the sentence start.
        if (isPlayVideo) {
            stopPreviousVideo(true);
            if (mVideoView != null) {
                mVideoView.pause();
                isPlayVideo = false;
            }
        }

        // Stops playback of an earlier recording so that only the muted clip runs during
        // recording.
        if (isPlayDubVideo) {
            mLastPlayIcon.stopOnlyPlay();
            AudioPlayer.getInstance().stop();
            isPlayDubVideo = false;
        }
        // The record icon starts before the engine; its countdown matches the stop delay scheduled
        // below.
        currViewHolde.play_record_iocn.startRecordHandler();
        try {
            Sentence sentence = sentences.get(currPosition);
            // The muted clip plays during recording so the learner can speak in time with the
            // picture.
            playVolumeVideo(sentence);
            String replaceStr =
                    SpeechUtils.replaceAsSpace(SpeechUtils.replaceEvaluateText(sentence.getText()));
            iEvaluateEngine.setText(replaceStr);
            // The engine writes the recording to this session's file for the sentence; onStop
            // stores the same path as the sentence's sound URL.
            iEvaluateEngine.setRecordPath(getSoundPath(sentence, currPosition)
                    .getAbsolutePath());

            UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
            if (userInfoBase != null) {
                iEvaluateEngine.setUid(String.valueOf(userInfoBase.getUserId()));
            }

            // The flag is set only after the engine has started. The stop is scheduled at the
            // sentence length plus 500 ms, so 1,997 ms gives 2,497 ms.
            iEvaluateEngine.start("C");
            isRecord = true;
            handler.postDelayed(stopRecordRunnable, sentence.getDuration() + 500);
        } catch (OutOfMemoryError error) {
            isRecord = false;
            error.getStackTrace();
        }

    }

    // 结束录音
    private Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    /**
     * 停止录音
     */
    public void stopRecord() {
        // The timer is removed first, so a manual stop and the scheduled stop do not both stop the
        // engine.
        handler.removeCallbacks(stopRecordRunnable);
        iEvaluateEngine.stop();
        stopRecordView();
    }

    /**
     * Engine callbacks. The UI work in onStop, onStartOralEval and recError is posted to the
     * main-looper handler.
     */
    OnEvaluateListener mOnEvaluateListener = new OnEvaluateListener() {

        @Override
        public void onInit(int code) {
            CWLog.d("byou", "onInit:" + code);
        }

        @Override
        public void onStart() {
            CWLog.d("byou", "onStart:");
        }

        @Override
        public void onVolume(int volume) {
            CWLog.d("byou", "onVolume:");
            // Any volume callback above 40 during a recording counts as loud enough to suppress
            // the low-volume hint.
            if (volume > 40) {
                isSoundToLow = false;
            }
        }

        @Override
        public void onStop(int code, EvaluateResult eResult, String soundPath) {
            CWLog.d("byou", "onStop:" + code);
            // A missing result is treated as a server error with code -9999, which recError shows
            // as a general error toast with that number.
            if (null == eResult) {
                onError(null, new SDKError(SDKError.Category.Server, -9999, null), null);
                CWLog.d(TAG, "评测错误  结果为空=onError(-100)");
                return;
            }
            // The score is adjusted by SpeechUtils.scoreOptimize before anything shows or stores
            // it.
            eResult.setScore(SpeechUtils.scoreOptimize(eResult.getScore()));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideCricleProgress();
                    try {
                        // Cut to an int only for the low-volume test; the adapter and the stored
                        // answer use the full result.
                        final int score = (int) eResult.getScore();
                        DubVideoRecordingAdapter.setScoreResult(DubVideoRecordingActivity.this,
                                eResult, currViewHolde.score_rel,
                                currViewHolde.score_text, currViewHolde.score_fuhao);
                        Sentence sentence = sentences.get(currPosition);
                        oldHasGrade = sentence.hasGrade();
                        // 设置评测的json字符串
                        String lines = JsonParserUtil.toJson(eResult);
                        sentence.setLines(lines);
                        // Clearing the uploaded URL marks the new recording as not uploaded until
                        // MyResultThread's upload succeeds.
                        sentence.setUrlLiYun("");
                        // 设置录音文件路径用于上传
                        sentence.setSoundUrl(getSoundPath(sentence, currPosition).getAbsolutePath());
                        // 更新返回结果
                        DubVideoRecordingAdapter.showSentenceResult(DubVideoRecordingActivity.this,
                                currViewHolde.item_speech_tv, eResult, sentence, false);
                        // 保存本地存储的句子结果
                        SentenceAnswerBean item = new SentenceAnswerBean(sentence,
                                getSoundPath(sentence, currPosition).getAbsolutePath(),
                                sentence.getDuration() + 400, lines, "", soundPath);
                        // Replaces the answer at the same index, so sentenceAnswers keeps exactly
                        // one entry per sentence however often it is re-recorded.
                        sentenceAnswers.set(currPosition, item);
                        // The hint needs readCount of 3 or less, a score under 80 and no loud
                        // volume callback. The fourth evaluation in the process never shows it.
                        if (readCount <= 3 &&
                                score < 80
                                && isSoundToLow) {
                            ToastUtil.INSTANCE.toastCenter(DubVideoRecordingActivity.this, R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                        }
                        CWLog.e(TAG, "score retryscore2: " + currPosition);
                        isSoundToLow = true;
                        // The compose button turns green here only when the last sentence was just
                        // graded and none is left; if an earlier sentence is graded last, the
                        // scroll listener does it.
                        if (currPosition == sentences.size() - 1 && getUnRecordPostion() == -1) {
                            rlDubVideoConcat.setBackgroundColor(getResources().getColor(R.color.green));
                        }
                        // The upload is queued one second later. myResultThread holds only the
                        // most recent one, which is what onDestroy removes.
                        myResultThread = new MyResultThread(item, currPosition);
                        mDubHandler.postDelayed(myResultThread,  1000);
                        // The flag is cleared before playRecordView, which returns at once while
                        // recording, so the new recording plays back straight away.
                        isRecord = false;
                        playRecordView();
                    } catch (Exception e) {
                        isRecord = false;
                        e.getStackTrace();
                    }
                }
            });
        }
        @Override
        public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineError) {
            CWLog.d("byou", "iOralEvalSDK:");
            recError(iOralEvalSDK, sdkError, offlineError);
        }

        @Override
        public void onStartOralEval() {
            CWLog.d("byou", "onStartOralEval:");
            // Counted when evaluation starts, before onStop compares readCount with 3.
            readCount++;
            CWLog.e(TAG, "onStartOralEval:句子" + readCount);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCricleProgress(" 评分中...");
                }
            });
        }
    };

    /**
     * 句子读音评测失败提示
     * @param iOralEvalSDK
     * @param e
     * @param errError
     */
    public void recError(final IOralEvalSDK iOralEvalSDK, final SDKError e, final IOralEvalSDK.OfflineSDKError errError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On the main thread: hides the scoring progress, clears the recording flag, then
                // stops the engine and the row's record icon before choosing a message.
                hideCricleProgress();
                isRecord = false;
                stopRecord();
                SDKError.Category category = e.category;
                // Network errors show a no-network toast when offline and the error number
                // otherwise. Device errors open the permission settings dialog, and every other
                // category shows the error number.
                if (SDKError.Category.Network == category) {
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastCenterNoNetError();
                    }else {
                        ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，网络不稳定：" + e.errno);
                    }
                } else if (SDKError.Category.Device == category) {
                    DialogUtil.showSettingPermissions(DubVideoRecordingActivity.this);
                } else {
                    ToastUtil.INSTANCE.toastCenterError("评分过程遇到错误，错误信息：" + e.errno);
                }
            }
        });
        e.toString();

    }

    //按录音路径查找句子答案
    private SentenceAnswerBean itme = new SentenceAnswerBean();

    /**
     * Session id for this attempt. init replaces it with a saved one when resuming; it is sent as
     * sessionId and appears in every per-session file name.
     */
    public String mUuid = UUID.randomUUID().toString();// 标识
    /**
     * Start of the attempt in milliseconds, replaced by the saved value when resuming. It drives
     * the elapsed time and the upload keys made in addResult.
     */
    private long startDate = System.currentTimeMillis();
    private long workStartTime; // 班级布置作业时间
    private int totalTime; // 完成作业总时间
    private float sumScore;


    private MyResultThread myResultThread;
    /**
     * Although it extends Thread, it is posted to mDubHandler as a Runnable and never started. run
     * therefore executes on that handler's thread and only queues one upload.
     */
    class  MyResultThread extends Thread {
        private SentenceAnswerBean s;
        private int index;
        MyResultThread(SentenceAnswerBean sentenceAnswerBean, int index) {
            this.s = sentenceAnswerBean;
            this.index = index;
        }

        @Override
        public void run() {
            addResult(s,index);
        }
    }

    public void addResult(SentenceAnswerBean s, int index) {
        // The key comes from the file path and the session start date. The local path is passed as
        // the tag, which onSuccess uses to find the answer.
        String aLiKey = ALiYunManager.getInstance().getMP3Key(s.getSoundUrl(),startDate);
        ALiYunManager.getInstance().addFile(s.getSoundUrl(),aLiKey, s.getSoundUrl());
        CWLog.d("aliyun", "提交" + System.currentTimeMillis() +
                "tag=" + s.getSoundUrl() + index);
    }

    /**
     * 提交json
     *
     * @return
     */
    private SentenceAnswer sentenceAnswerModle;
    /**
     * Builds the submission and keeps the model in sentenceAnswerModle. submit and
     * showDubingSubmitFinishView read that model afterwards, so this must run first.
     */
    private String toJson(String liyunUrl) {
        sumScore = 0;
        long nowTimeMillis = System.currentTimeMillis();
        // The elapsed time is recomputed at submit time from the start date, which may come from
        // an earlier visit.
        totalTime = (int) (nowTimeMillis - startDate) / 1000;
        if (totalTime < 0) {
            totalTime = 0;
        }
        ArrayList<SentenceAnswer.WorkAnswers> workAnswersList = new ArrayList<>();
        for (int i = 0; i < sentenceAnswers.size(); i++) {
            SentenceAnswerBean s = sentenceAnswers.get(i);
            sumScore += s.getSentence().getScore();
            SentenceAnswer.Answers answerItem = new SentenceAnswer.Answers(
                    s.getSentence().getText(), s.getUrlLiYun(),
                    s.getReadTimes(), s.getAudioDuration(), s.getLines(),s.getYzsAudioUrl());
            ArrayList<SentenceAnswer.Answers> answers = new ArrayList<>();
            answers.add(answerItem);
            // Each sentence becomes one WorkAnswers entry with type 4 and a single answer holding
            // its text, uploaded URL, audio length and evaluation JSON.
            SentenceAnswer.WorkAnswers workAnswers = new SentenceAnswer.WorkAnswers(s.getSentence().getTextId(),
                    s.getSentence().getScore(), 4, answers);
            workAnswersList.add(workAnswers);
        }
        // Average over all answers: scores 80, 90 and 70 give 80, which is rounded for the actual
        // score. With no answers the division is 0/0, giving NaN, which Math.round turns into 0.
        sumScore = sumScore / sentenceAnswers.size();
        sentenceAnswerModle = new SentenceAnswer();
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null) {
            sentenceAnswerModle.setUserName(userInfoBase.getRealName());
        }
        sentenceAnswerModle.setWorkId(workId);
        sentenceAnswerModle.setStartTime(workStartTime);
        sentenceAnswerModle.setSessionId(mUuid);
        sentenceAnswerModle.setPackageId(mWorkContent.getPackageId());
        sentenceAnswerModle.setcId(mWorkContent.getcId());
        sentenceAnswerModle.setClassId(classId);
        sentenceAnswerModle.setModuleId(mWorkContent.getModuleId());
        sentenceAnswerModle.setResourceName(mWorkContent.getResourceName());
        sentenceAnswerModle.setParentVersionId(mWorkContent.getParentVersionId());
        sentenceAnswerModle.setVersionId(mWorkContent.getVersionId());
        sentenceAnswerModle.setResourceType(mWorkContent.getResourceType());
        sentenceAnswerModle.setWorkLong(totalTime);
        sentenceAnswerModle.setDoWorkPackageUrl("");
        sentenceAnswerModle.setActualScore(Math.round(sumScore));
        sentenceAnswerModle.setBrandId(EApplication.BRAND_ID);
        sentenceAnswerModle.setWorkType(mWorkContent.getWorkType());
        sentenceAnswerModle.setContentId(contentId);
        // The full score is fixed at 100 whatever the number of sentences.
        sentenceAnswerModle.setWorkScore(100.0f);
        sentenceAnswerModle.setWorkAnswers(workAnswersList);
        sentenceAnswerModle.setAvatorUrl(getUserInfoBase().getAvatar() != null ? getUserInfoBase().getAvatar() : "");
        sentenceAnswerModle.setCover(mWorkContent.getCover());
        sentenceAnswerModle.setVideoUrl(mWorkContent.getVideoUrl());
        // The dubbing URL is the one built in checkSubmit from the composed video's key.
        sentenceAnswerModle.setDubbingVideoUrl(liyunUrl);
        return sentenceAnswerModle.toString();
    }

    private void submitVideo() {
        // Uploading needs the composed video; without it a toast asks for the dub to be redone.
        File file = new File(localMixDubVideoPath);
        if (file.exists()) {
            downloadMsg = "上传中，请稍等...";
            showDownloadProgress("上传中，请稍等...");
            // Reset so that this round's composed video upload is what allows the submit.
            isCheckSubmit = false;
            // Re-queues only recordings with no uploaded URL; those already uploaded by
            // MyResultThread are not sent again.
            for (int i = 0; i < sentenceAnswers.size(); i++) {
                if (sentenceAnswers.get(i).getUrlLiYun().equals("")) {
                    addResult(sentenceAnswers.get(i), i);
                }
            }
            // The tag is the local mixed path, which onProgress and onSuccess compare against to
            // tell this upload from the recordings.
            String mixDubVideoKey = ALiYunManager.getInstance().getDubKey(localMixDubVideoPath);
            ALiYunManager.getInstance().addFile(localMixDubVideoPath,mixDubVideoKey, localMixDubVideoPath);
        } else {
            ZToast.makeText(this, "视频配音不存在，请重新配音.", 1000).show();
        }
    }
    private ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onProgress(Object tag, long currentSize, long totalSize) {
            try {
                if (null != tag) {
                    String tags = tag.toString();
                    if (localMixDubVideoPath.equals(tags)) {
                        if (currentSize > 0 && totalSize > 0) {
                            // Percent of the composed video sent: 512,000 of 2,048,000 bytes gives
                            // 25. Values of 100 are not shown.
                            long totalProgress = currentSize * 100 / totalSize;
                            if (totalProgress < 100) {
                                updateDownloadProgress((int) totalProgress);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Object tag, String url) {
            try {
                String tags = tag.toString();
                // The composed video's success enables submitting. Any other tag is a recording
                // path, and its URL is stored on the matching answer; a path that matches none is
                // ignored.
                if (localMixDubVideoPath.equals(tags)) {
                    isCheckSubmit = true;
                } else {
                    itme.setSoundUrl(tags);
                    if (sentenceAnswers.indexOf(itme) != -1) {
                        sentenceAnswers.get(sentenceAnswers.indexOf(itme)).setUrlLiYun(url);
                    }
                }
                // Checked after every success, so the submit happens on whichever success arrives
                // last, the composed video or the final recording.
                checkSubmit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object tag, int code) {
            // 处理异常情况
            if (null != tag) {
                try {
                    String tags = String.valueOf(tag);
                    // A failed sentence upload leaves its URL empty, which keeps checkSubmit from
                    // submitting. Once the dub is composed it is reported too, and the next
                    // 上传配音 uploads it again.
                    if (localMixDubVideoPath.equals(tags) || dubViewStatus == 2) {
                        hideDownloadProgress();
                        ZToast.makeText(DubVideoRecordingActivity.this, "上传失败，请稍后重试！", 1000).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void checkSubmit() {
        // Submits only after the composed video has uploaded and every answer has a URL. With
        // three sentences and the third still uploading, it waits until that success calls here
        // again.
        if (!isCheckSubmit) return;
        boolean ok = true;
        for (int i = 0; i < sentenceAnswers.size(); i++) {
            if (sentenceAnswers.get(i).getUrlLiYun().equals("")) {
                ok = false;
                break;
            }
        }
        if (ok) {
            String mixDubVideoKey = ALiYunManager.getInstance().getDubKey(localMixDubVideoPath);
            // The dubbing URL is built from a fixed media base plus the dub key, not from the URL
            // passed to onSuccess.
            submit(EConstants.mediaUrl("http://file.media.example/" + mixDubVideoKey));
        }
    }

    private void submit(String mixDubVideoKey) {
        // toJson runs first because the call below reads the work id and content id from
        // sentenceAnswerModle.
        String modjson = toJson(mixDubVideoKey);
        CWLog.d(TAG, "提交配音" + System.currentTimeMillis() +
                "tag===" + "json=" + modjson);
        //提交服务
        EpaperDao.getInstance().submitDubingVideo(modjson, 10, sentenceAnswerModle.getWorkId(), sentenceAnswerModle.getContentId(), new BaseExtCallBack( this, EApplication.getInstance().getUserInfoBase().getUserId()+"") {
            @Override
            public void success(Object data) {
                hideDownloadProgress();
                CWLog.d(TAG, "提交配音json成功" + System.currentTimeMillis() +
                        "tag===" + "json");
                // The result supplies doWorkId for the share link and the points event.
                submitResult = (SubmitResult) data;
                if(submitResult!=null){
                    doWorkId = submitResult.getDoWorkId();
                    showDubingSubmitFinishView();
                }
                // The resume data is cleared only after a successful submit, so a failed one keeps
                // the session id and files for the next entry.
                clearRecord();
                // Broadcasts the average score and status 1 so listeners can refresh the work.
                Intent intent = new Intent("INTENT_BOACK_REF_WORK");
                intent.putExtra("INTENT_FLAG_ACTUAL_SCORE", sumScore);
                intent.putExtra("INTENT_FLAG_WORK_STATUS", 1);
                sendBroadcast(intent);
            }

            @Override
            public void failed(Object datas) {
                // Failures only close the dialog and show a toast. Uploaded URLs are kept, so the
                // next upload sends only the composed video and any missing recordings.
                hideDownloadProgress();
                CWLog.d(TAG, "提交配音json失败" + System.currentTimeMillis() +
                        "tag===" + "json");
                ZToast.makeText(DubVideoRecordingActivity.this, "上传配音失败,请稍后重试！", 1000).show();
            }

            @Override
            public void failed(int erroCode, Object datas) {
                hideDownloadProgress();
                CWLog.d(TAG, "提交配音json失败" + System.currentTimeMillis() +
                        "tag===" + "json");
                ZToast.makeText(DubVideoRecordingActivity.this, "上传配音失败,请稍后重试！", 1000).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Same rule as the title-bar back: after a submit the screen closes at once,
                // otherwise a confirmation appears.
                if (dubViewStatus == 3) {
                    finish();
                } else {
                    showDialog();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showDialog() {
        // Built once; the positive button only dismisses it.
        if (mDialog == null) {
            mDialog = new CWDialog(this);
            mDialog.setMessage(R.string.confirm_dubing_work);
            mDialog.setPositiveButton(android.R.string.cancel, null);
            mDialog.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // From the compose result view, confirming returns to the dubbing view with
                    // the recordings kept; from the dubbing view it closes the screen.
                    if (dubViewStatus == 2) {
                        showDubingView();
                    } else {
                        finish();
                    }
                }
            });
        }
        // The message is set on every show, because dub_status changes after composing.
        mDialog.setMessage(dub_status == 1 ? R.string.confirm_dubing_submit : R.string.confirm_dubing_work);
        mDialog.show();
    }

    private String localDubAudioPath;
    private String localMuxAudioPath;
    private String localVideoPath;
    private String localOnlyVideoPath;
    private String localMuxVideoPath;
    private String localMixDubVideoPath;
    private static final String MUXONLY_DUBING_VIDEO_FILE_NAME_ENDS_WITH = "_mux.mp4";
    private static final String ONLY_DUBING_VIDEO_FILE_NAME_ENDS_WITH = "_only.mp4";
    private static final String AUDIO_DUBING_VIDEO_FILE_NAME_ENDS_WITH = "_dubing.mp4";
    private static final String Mux_DUBING_AUDIO_FILE_NAME_ENDS_WITH = "_aac.aac";
    private static final String MIX_DUBING_VIDEO_FILE_NAME_ENDS_WITH = "_mix_dubing.mp4";

    /**
     * 拼装把各句录音按起始时间延迟后与背景音混合的ffmpeg命令
     */
    private String[] getmixAudioToVideo(ArrayList<Sentence> sentences, String localMuxAudioPath, String localDubAudioPath) {
        // Input 0 is the background audio and sentence i is input i+1. Two sentences starting at
        // 1000 and 4000 ms with lengths 2000 and 1500 give the filter "[1]adelay=1000|2000[1_];
        // [2]adelay=4000|1500[2_];  [0][1_][2_]amix=3".
        ArrayList<String> comList1 = new ArrayList<>();
        comList1.add("ffmpeg");
        comList1.add("-y");
        comList1.add("-i");
        comList1.add(localMuxAudioPath);
        String ffmpegcom = "";
        for (int i = 0; i < sentences.size(); i++) {
            Sentence s = sentences.get(i);
            comList1.add("-i");
            comList1.add(s.getSoundUrl());
            // Each sentence adds its recording as an input and one adelay stage, with its start
            // and length in milliseconds as the two values.
            ffmpegcom += "[" + (i + 1) + "]" + "adelay=" + s.getStart() + "|" + s.getDuration() + "[" + (i + 1) + "_];  ";
            // The amix chain is appended once, after the last sentence. With no sentences the
            // filter text stays empty.
            if (i == sentences.size() - 1) {
                for (int j = 0; j <= sentences.size(); j++) {
                    if (j == 0) {
                        ffmpegcom += "[0]";
                        continue;
                    }
                    if (j == sentences.size())
                        ffmpegcom += "[" + j + "_]" + "amix=" + (sentences.size() + 1);
                    else
                        ffmpegcom += "[" + j + "_]";
                }
            }
        }
        comList1.add("-filter_complex");
        comList1.add(ffmpegcom);
        // The output path comes last with no codec options, so FFmpeg chooses the format from the
        // file name.
        comList1.add(localDubAudioPath);

        CWLog.w(TAG, "getmixAudio:" + comList1.toString());
        return commListToArr(comList1);
    }

    private String[] commListToArr(ArrayList<String> comList) {
        // Copies the list in order, since FFmpeg argument order matters.
        String[] comarr = new String[comList.size()];
        for (int i = 0; i < comList.size(); i++) {
            comarr[i] = comList.get(i);
        }
        return comarr;
    }

    /**
     * State 1: the dubbing list is shown, the result area is hidden, and its player is released so
     * the composed video stops.
     */
    private void showDubingView() {
        dubViewStatus = 1;
        this.llDubingDoing.setVisibility(View.VISIBLE);
        this.llDubingResult.setVisibility(View.GONE);

        KHBVideoPlayer.releaseAllVideos();
    }

    /**
     * State 2: the result view with the upload button, playing the composed file from the
     * session's mixed path.
     */
    private void showDubingFinishView() {
        dubViewStatus = 2;
        this.llDubingDoing.setVisibility(View.GONE);
        this.llDubingResult.setVisibility(View.VISIBLE);

        this.rlDubResultSubmit.setVisibility(View.VISIBLE);
        this.ivDubResultFinishTag.setVisibility(View.VISIBLE);

        this.ivDubResultScoreTag.setVisibility(View.GONE);
        this.rlDubResultScore.setVisibility(View.GONE);
        this.txDubResultTip.setText("合成配音成功！");
        this.txDubResultSentencesNum.setText("完成配音" + sentences.size() + "个句子");
        this.txDubResultTag.setText("点击上传配音可以在学习记录中随时查看");
        this.txDubResultSubmit.setText("上传配音");

        mKHBVideoPlayerStandard.setplsyModeUrlUp(localMixDubVideoPath, KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
    }

    private SubmitResult submitResult ;
    /**
     * State 3: the share row is shown, the button closes the screen, and the score comes from
     * sentenceAnswerModle, which toJson filled before the submit.
     */
    private void showDubingSubmitFinishView() {
        txDubResultRelatWX.setVisibility(View.VISIBLE);
        dubViewStatus = 3;
        this.llDubingDoing.setVisibility(View.GONE);
        this.llDubingResult.setVisibility(View.VISIBLE);

        this.rlDubResultSubmit.setVisibility(View.VISIBLE);
        this.ivDubResultFinishTag.setVisibility(View.GONE);
        this.ivDubResultScoreTag.setVisibility(View.VISIBLE);

        this.rlDubResultScore.setVisibility(View.VISIBLE);
        this.txDubResultScore.setText("" + sentenceAnswerModle.getActualScore());
        this.txDubResultTip.setText("上传配音成功！");
        this.txDubResultSentencesNum.setText("完成配音" + sentences.size() + "个句子");
        this.txDubResultTag.setText("上传时间："+ DateUtils.Date2String(new Date(),"yyyy-MM-dd HH:mm:ss"));
        this.txDubResultSubmit.setText("完成");

        mKHBVideoPlayerStandard.setplsyModeUrlUp(localMixDubVideoPath, KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
    }

    private CWDialog getRecordPermissDialog;
    private CWDialog getSDcardPermissDialog;
    /**
     * 读写本地内存的唯一标识
     */
    private final int CODE_REQUEST_WRITESD_PERMISSION = 8800;
    /**
     * 录音的唯一标识
     */
    private final int CODE_REQUEST_RECORD_AUDIO_PERMISSION = 8801;

    /**
     * 检查读写存储权限，有权限时播放对应句子
     *
     * @return
     */
    private boolean showGetSDcardPermissDialog(final int position) {
        // With the permission already granted, the request step runs straight away; otherwise an
        // explanation dialog, built once, asks first.
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkSDcardpermiss(position);
        }else {
            if (getSDcardPermissDialog == null) {
                getSDcardPermissDialog = new CWDialog(this);
                getSDcardPermissDialog.setTitle(R.string.get_permiss_title);
                getSDcardPermissDialog.setTitleTextColor(Color.BLACK);
                getSDcardPermissDialog.setMessage(getString(R.string.get_sdcard_permiss_content),
                    16, Color.BLACK, Gravity.LEFT);
                getSDcardPermissDialog.setNegativeButton(R.string.get_permiss_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSDcardPermissDialog.dismiss();
                        }
                    });
            }
            // The positive listener is set again on every call so it plays the position from this
            // call, not the one from when the dialog was first built.
            getSDcardPermissDialog.setPositiveButton(R.string.get_permiss_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSDcardPermissDialog.dismiss();
                        checkSDcardpermiss(position);
                    }
                });
            getSDcardPermissDialog.show();
        }
        // The return value is always true and callers ignore it.
        return true;
    }

    private boolean checkSDcardpermiss(final int position) {
        // The runtime request runs only on API 23 or later with a target of 23 or later, and
        // resultType 0 means granted. Older setups grant at install, so the sentence plays at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> permissionMap = new HashMap<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写本地存储权限");
            XXPermissionTool.checkPermissions(this, permissions, permissionMap,
                CODE_REQUEST_WRITESD_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                    @Override
                    public void onCheckPermissionsFinished(int resultType) {
                        if (resultType == 0) {  // 用户授予权限了
                            playPositionVideo(position);
                        }
                    }
                });
        } else {
            playPositionVideo(position);
        }
        return true;
    }



    /**
     * 检查录音权限，有权限时开始录音
     *
     * @return
     */
    private boolean showgetRecordPermissDialog() {
        // Same pattern as the storage check. Here the listeners are bound once, because record()
        // takes no argument and uses currPosition.
        if (XXPermissionTool.isHasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            checkRecordAudioPermiss();
        }else {
            if (getRecordPermissDialog == null) {
                getRecordPermissDialog = new CWDialog(this);
                getRecordPermissDialog.setTitle(R.string.get_permiss_title);
                getRecordPermissDialog.setTitleTextColor(Color.BLACK);
                getRecordPermissDialog.setMessage(getString(R.string.get_record_permiss_content),
                        16, Color.BLACK, Gravity.LEFT);
                getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getRecordPermissDialog.dismiss();
                                checkRecordAudioPermiss();
                            }
                        });
                getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getRecordPermissDialog.dismiss();
                            }
                        });
            }
            getRecordPermissDialog.show();
        }
        return true;
    }

    private boolean checkRecordAudioPermiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            Map<String, String> permissionMap = new HashMap<>();
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissionMap.put(Manifest.permission.RECORD_AUDIO, "录音权限");
            XXPermissionTool.checkPermissions(this, permissions, permissionMap,
                    CODE_REQUEST_RECORD_AUDIO_PERMISSION, new XXPermissionTool.OnCheckPermissionsFinishedListener() {
                        @Override
                        public void onCheckPermissionsFinished(int resultType) {
                            if (resultType == 0) {  // 用户授予权限了
                                record();
                            }
                        }
                    });
        } else {
            record();
        }
        return true;
    }

    /**
     * 重配  或者 重提一次的时候清除断点续传信息
     */
    private void clearRecord() {
        CWLog.d(TAG, "#######clearRecord #########");
        // Clears the saved uuid and start date so the next entry starts a new session with new
        // file names. It also zeroes the saved work start time, so init falls back to the work's
        // own start time.
        CWSys.setSharedString(RepeatKeyUtil.getDubbingUuidSaveKey(workId,mWorkContent.getVersionId(),mWorkContent.getPackageId(), mWorkContent.getcId(),
                mWorkContent.getModuleId(), contentId), null);
        CWSys.setSharedLong(RepeatKeyUtil.getDubbingStartDateSaveKey(workId,mWorkContent.getVersionId(),mWorkContent.getPackageId(), mWorkContent.getcId(),
                mWorkContent.getModuleId(), contentId), 0);
        CWSys.setSharedLong(getStartTimeKey(),0L);
    }
}
