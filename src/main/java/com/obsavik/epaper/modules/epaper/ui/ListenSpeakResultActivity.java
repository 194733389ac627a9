/*
 * Shows the outcome of a listen-and-speak exam or homework. It uploads any recorded answers that
 * failed, submits the whole work and then fetches and displays its score. The launching Intent
 * supplies the answers and their context. From there init either starts startRetry, which walks
 * mLswAnswerList by mRetryIndex through onUploadStateDeal and retryCallback, or calls
 * commitHomeWork directly. A successful commit stores mLswUploadResult and calls getScoreResult,
 * which picks the layout through updateStateImg. Timer tasks sample the app's sent bytes every
 * second and post them to mHandler, which shows the upload speed and a weak-network banner. The
 * shares, the detail page and the rank page read mLswUploadResult, mLswScoreResult and mExamData,
 * so they act only once those are set.
 */
package com.obsavik.epaper.modules.epaper.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.modules.dbbean.AnswerContent;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ListenspeakExam;
import com.obsavik.epaper.modules.epaper.bean.LswScoreResult;
import com.obsavik.epaper.modules.epaper.bean.LswUploadResult;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.RecordSubmitPart;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.dao.LswDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.AddPointTypes;
import com.obsavik.epaper.modules.me.util.MeJumpManager;
import com.obsavik.epaper.modules.me.util.MeUtil;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.QQShareListener;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.Base64Utils;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NetWorkTipsDialog;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.SubmitSuccessfulResultPage;
import com.obsavik.epaper.widget.TopWarningMsgDialog;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 听说考试的成绩Activity
 */

public class ListenSpeakResultActivity extends BaseActivity implements View.OnClickListener {

    //常量区
    public static final String TAG = "retryscore2";
    /**
     * Message codes handled by mHandler. For MSG_NET_SPEED, obj carries the measured upload speed
     * in KB per second as an Integer, produced by showNetSpeed.
     */
    private final int MSG_NET_SPEED = 100;//显示网速的
    private final int MSG_NET_TIPS = 103;//显示网络连接提示框
    private final int MSG_WEAK_NET_TIPS_SHOW = 105;//显示网络过慢提示
    private final int MSG_WEAK_NET_TIPS_HIDE = 107;//隐藏弱网提示
    /**
     * States passed to updateStateImg. UPLOAD_SUCCESS shows the result area without a score,
     * EVALUATE_SUCCESS shows it with the score, and UPLOAD_FAIL shows the retry button.
     */
    private final int RESULT_STATE_UPLOADING = 0;//正在提交中
    private final int RESULT_STATE_UPLOAD_SUCCESS = 1;//上传成功
    private final int RESULT_STATE_EVALUATE_SUCCESS = 2;//评分成功
    private final int RESULT_STATE_UPLOAD_FAIL = -1;//上传失败

    //请求码
    private static final int REQ_CODE_TO_JOIN_CLASS = 1;


    //整数区
    private int mContentId;//存toH5 的contentId
    /**
     * Index into mLswAnswerList of the answer now being re-uploaded. When it equals the list size,
     * no failed recording is left and the flow moves on to commitHomeWork.
     */
    private int mRetryIndex = 0;//retry 从第几个不是选择题的题目开始
    /**
     * Kilobytes still to upload, taken from getRemainUploadFileSize at the start of a retry round.
     * The speed handler subtracts one second of measured speed from it each tick to estimate the
     * time left.
     */
    private int remainUploadSize;//剩余上传的大小
    /**
     * Work time taken from the Intent, defaulting to 1. commitHomeWork raises it to at least 1,
     * and setScore shows it when the server returns no work length.
     */
    private int totalTime;//做作业的用时
    /**
     * Number of answers whose upload state is SUCCESS, polled once a second during a retry and
     * shown on seek_bar_make_score.
     */
    private int progress = 0;//用于显示重传时候的进度
    protected int mServiceId;
    /**
     * Copied from mWorkContents whenever a success layout is drawn, then passed on to
     * score_result_page.setEvaluateState.
     */
    private int showScoreMod;//显示评分模式
    //变量区
    private float mTotalScore;//此资源的总分
    private long nowDate;//toH5 的nowDate
    /**
     * Stays at -1 when the Intent carries no effective time. It is passed unchanged to
     * setEvaluateState.
     */
    private long effectiveDate = -1;//toH5 的effectiveDate
    /**
     * Start of answering, read from shared preferences in preCreate, with mDownLoadInfo's start
     * time as fallback. It is sent with the submission.
     */
    private long startTime;//开始答题时间
    /**
     * Work length returned by a successful submit. While it is 0, setScore falls back to
     * totalTime.
     */
    private long returnWorkLong;//作业用时
    /**
     * Baselines for the next speed sample. Both start at 0, so the first sample divides by the
     * current epoch milliseconds and reads as about 0 KB/s.
     */
    private long lastTotalTxBytes = 0;//上次统计网速取得的值
    private long lastTimeStamp = 0;   //用来计算两次取得网速相差了多少时间
    //bool区
    private boolean isSubmited = false;//是否提交过／提交 之前，返回的时候问用户是否退出，退出后就不用再让他提交了。
    /**
     * The progress TimerTask in startRetry cancels itself after the tick that sees this true.
     * startRetry sets it false, and retryCallback sets it true once the scan passes the last
     * answer.
     */
    private boolean isRetryOver = true;//是否重传结束
    /**
     * Keeps the weak-network banner to at most one showing per retry round. startRetry resets it
     * before uploading.
     */
    private boolean isShowWeekTips = false;//显示网络过慢提示
    /**
     * From the Intent. When true, init skips every upload and only fetches the score for
     * mWorkContents' doWorkId, and submitMakeScore receives it as well.
     */
    private boolean isCorrect;//是否是从订正错题进入成绩页
    /**
     * Result of isobj: true when any answer reports is_objective 0. It decides whether
     * score_result_page.goneshuaxin is called while scoring is still in progress.
     */
    private boolean ishasObj;//是否有客观题
    //String区
    private String mClassId;//提交作业的参数
    /**
     * Stays "0" unless the Intent carries a non-empty id. It is part of every shared-preference
     * key here, and updateStateImg shows the rank link only when it parses to a positive long.
     */
    private String mWorkId = "0";//提交作业的参数
    /**
     * Resource name set in getExamData. It is the share title and is URL-encoded into the H5
     * detail link.
     */
    private String mTitleText;//界面显示的title
    /**
     * Comma-separated indexes into the exam's items. getExamData keeps only the items at those
     * indexes.
     */
    protected String checkedResource;//此作业的过滤资源
    //Object区
    private DownLoadInfo mDownLoadInfo;
    private Module mModule;
    /**
     * First read from the Intent, then replaced by the exam that getExamData loads from disk and
     * filters.
     */
    private ListenspeakExam mExamData;//界面显示用到的成绩
    /**
     * Result of the last successful commitHomeWork. Its doworkId drives score refreshes, shares
     * and share points.
     */
    private LswUploadResult mLswUploadResult;
    /**
     * Latest score query result. finish broadcasts its status and score, and the share text uses
     * the score only when the status is not one of the three uncomplete codes.
     */
    private LswScoreResult mLswScoreResult;
    private NetWorkTipsDialog mNetWorkTipsDialog;//弱网 显示框
    private Context mContext;
    /**
     * Replaced by the Intent extra in preCreate, so it may be null afterwards. Its entries' upload
     * states are the shared progress record for the whole retry flow.
     */
    protected ArrayList<LswAnswer> mLswAnswerList = new ArrayList<>();
    /**
     * Filled only by getLocalMyWorkDetails from the serialized notification list.
     */
    private List<MyWork> mLocalWorkList;//本地作业数据
    private CWDialog dialogExt;
    /**
     * Runs the per-second progress poll that startRetry schedules. The speed sampler in init uses
     * its own Timer.
     */
    private Timer timer = new Timer();
    /**
     * Created on the Activity's thread, so the Timer tasks post their results here to touch views
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NET_SPEED://网速
                    // Speed in KB per second computed by showNetSpeed.
                    int uploadSpeed = (int) msg.obj;
                    // Any reading under 10 KB/s schedules the banner 2 s later, and the flag stops
                    // later slow readings from scheduling it again.
                    if (uploadSpeed < 10 && !isShowWeekTips) {
                        isShowWeekTips = true;
                        mHandler.sendEmptyMessageDelayed(MSG_WEAK_NET_TIPS_SHOW, 2 * 1000);
                    }
                    // Counts down one second of transfer. Example: 300 KB left at 50 KB/s leaves
                    // 250 KB and an estimate of 250 / 50 = 5 s. At a speed of 0 the estimate falls
                    // back to the raw remaining KB.
                    remainUploadSize -= uploadSpeed;
                    if (remainUploadSize < 0)
                        remainUploadSize = 0;
                    int estimateTime = remainUploadSize;
                    if (uploadSpeed > 0)
                        estimateTime = remainUploadSize / uploadSpeed;
                    // When every answer is choice or fill-blank there are no recordings to upload,
                    // so the speed text is hidden.
                    if (!isOnlyChoiceOrBlank()) {
                        tx_upload_progress.setVisibility(View.VISIBLE);
                        tx_upload_progress.setText(ListenSpeakUtil.formatNetSpeed(ListenSpeakResultActivity.this, uploadSpeed
                                , estimateTime, true));
                    } else {
                        tx_upload_progress.setVisibility(View.GONE);
                    }
                    break;
                // Sent 2 s after a network tips dialog is shown, to dismiss it if it is still
                // open.
                case MSG_NET_TIPS:
                    if (mNetWorkTipsDialog != null && mNetWorkTipsDialog.isShowing()) {
                        mNetWorkTipsDialog.dismiss();
                    }
                    break;
                // Slides the banner in and schedules MSG_WEAK_NET_TIPS_HIDE 3 s later.
                case MSG_WEAK_NET_TIPS_SHOW:
                    Animation animation = AnimationUtils.loadAnimation(ListenSpeakResultActivity.this, R.anim.slide_down2);
                    tx_low_net_speed_tips.startAnimation(animation);
                    tx_low_net_speed_tips.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_WEAK_NET_TIPS_HIDE, 3 * 1000);
                    break;
                // The view is hidden only in onAnimationEnd, so the slide-up stays visible until
                // it finishes.
                case MSG_WEAK_NET_TIPS_HIDE:
                    Animation animation2 = AnimationUtils.loadAnimation(ListenSpeakResultActivity.this, R.anim.slide_up2);
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tx_low_net_speed_tips.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tx_low_net_speed_tips.startAnimation(animation2);
                    break;
            }
        }
    };
    //控件对象区
    private ImageView img_upload_state;
    private View handle_state_upload_ing;//正在进行中的状态..
    private SeekBar seek_bar_make_score;
    private Button btn_retry_commit;
    private TextView tx_upload_progress;//重新提交作业的进度
    private TextView tx_low_net_speed_tips;//弱网提示
    /**
     * Holds the score, work time, rank link and the four share icons that findViews looks up
     * inside it.
     */
    private SubmitSuccessfulResultPage score_result_page;//提交成功以后的结果显示
    private View result_lay;
    private TopWarningMsgDialog mTopWarningMsgDialog;
    private ImageView wechat;//微信
    private ImageView wechatFriend;//微信好友
    private ImageView qq;//qq
    private ImageView qqFriend;//qq空间

    /**
     * Reads every Intent extra before init runs, because init, getExamData and the upload flow all
     * depend on these fields.
     */
    @Override
    protected void preCreate() {
        super.preCreate();
        mDownLoadInfo = (DownLoadInfo) this.getIntent().getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mModule = (Module) this.getIntent().getSerializableExtra("INTENT_FLAG_OBJ");
        // Index of the resource inside mModule's resource list. It is also part of the
        // shared-preference keys.
        position = this.getIntent().getIntExtra("INTENT_FLAG_POSITION", 0);
        String tmpWorkId = getIntent().getStringExtra("INTENT_FLAG_WORK_ID");
        if (!TextUtils.isEmpty(tmpWorkId)) {
            mWorkId = tmpWorkId;
        }
        mClassId = getIntent().getStringExtra("INTENT_FLAG_CLASS_ID");
        mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        // Defaults to 1, the same floor that commitHomeWork enforces.
        totalTime = getIntent().getIntExtra("INTENT_FLAG_WORK_TIME", 1);
        checkedResource = getIntent().getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
        mLswAnswerList = (ArrayList<LswAnswer>) getIntent().getSerializableExtra("INTENT_FLAG_OBJ_LIST");
        mExamData = (ListenspeakExam) getIntent().getSerializableExtra("INTENT_FLAG_LSW_EXAM");
        mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_LSW_WORK_CONTENTS");
        // 1 is mock exam and 2 is homework, matching the checks in init. Defaults to 1.
        lsMode = getIntent().getIntExtra("INTENT_FLAG_ACTION", 1);
        doWorkType = getIntent().getIntExtra("INTENT_FLAG_DO_WORK_TYPE", 0);
        effectiveDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
        isCorrect = getIntent().getBooleanExtra("INTENT_FLAG_CORRECT", false);
        // Computed here from the Intent's list, so it stays fixed even when retry later removes
        // answers.
        ishasObj = isobj(mLswAnswerList);//是否有客观题
        // A stored 0 means no start time was saved for this resource and work, so the download
        // info supplies it. mDownLoadInfo must be non-null at this point.
        startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, mWorkId), 0);
        if (startTime == 0) {
            startTime = mDownLoadInfo.getStartTime();
        }
    }

    /**
     * 是否有客观题
     *
     * @param mobjcetivelist
     */
    private boolean isobj(ArrayList<LswAnswer> mobjcetivelist) {
        // Returns true at the first answer whose is_objective is 0. An empty list gives false, and
        // a null list throws inside the try, so it also gives false.
        try {
            for (LswAnswer answer : mobjcetivelist) {
                if (answer.getIs_objective() == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    /**
     * Runs after findViews, because getExamData and the state changes here write to
     * score_result_page. The work total comes first, then the uploading layout, then the uuid
     * check and the upload or correction path.
     */
    @Override
    protected void init() {
        setValideSource(false);
        mContext = this;
        getExamData();
        // lsMode 1 takes the total from the exam data. lsMode 2 takes it from the work contents,
        // or the error-work total when doWorkType is 1. The page shows that same total.
        if (lsMode == ListenSpeakUtil.LsMode.OWN_PRACTISE) {    //模考各看成绩
            if (mExamData != null) {
                mTotalScore = mExamData.getTotalScore();
                score_result_page.setToalScore(mExamData.getTotalScore());
            }
        } else if (lsMode == ListenSpeakUtil.LsMode.HOME_WORK_MODE) {  //作业 各看成绩
            if (mWorkContents != null) {
                mTotalScore = mWorkContents.getWorkScore();//默认取作业总分
                if (doWorkType == 1) {
                    mTotalScore = mWorkContents.getErrorWorkScore();//如果是订正错题,取错题的总分
                }
                if (mWorkContents.getContentId() > 0) {
                    mContentId = mWorkContents.getContentId();
                }
                score_result_page.setToalScore(mTotalScore);
            }
        }
        // Every path starts in the uploading layout, and later callbacks switch it.
        hideTitleBar();
        setBackImg(R.mipmap.icon_x_exit);
        updateStateImg(RESULT_STATE_UPLOADING, 0);
        // A null uuid means no pending submission is recorded under this key. The page closes
        // unless it was opened for a correction.
        String uuid = CWSys.getSharedString(ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, mWorkId, doWorkType), null);
        if (uuid == null) {
            if (!isCorrect) {
                finish();
                return;
            }
        }
        // Marks that the result page was reached for this record. On the correction path the uuid
        // may be null and still forms part of the key.
        CWSys.setSharedBoolean(ListenSpeakUtil.getBeenToLswResultRecord(mDownLoadInfo, mModule, position, mWorkId, uuid), true);
        //判断来源是不是订正错题成绩
        if (!isCorrect) {   //不是订正错题成绩
            // With EConstants.IS_YOUKE set, nothing is uploaded and no speed sampler is started.
            if (EConstants.IS_YOUKE) {
                return;
            }
            // Any failed recorded answer goes through the retry chain first, which calls
            // commitHomeWork itself when it ends. Otherwise the work is committed straight away.
            if (mLswAnswerList != null) {
                if (isHashUploadFail()) {
                    startRetry();
                } else {
                    commitHomeWork();
                }
            }
            // Samples speed every second after a 1 s delay. netSpeedTask cancels itself once
            // isSubmited is true or the page is finishing.
            Timer mTimer = new Timer();
            mTimer.schedule(netSpeedTask, 1000, 1000);
        } else {   //是订正错题成绩
            // The correction path expects a non-null mWorkContents. It clears the local record,
            // shows the success layout and fetches the score for the existing doWorkId without any
            // upload.
            clearRecord();
            updateStateImg(RESULT_STATE_UPLOAD_SUCCESS, 0);
            Log.d(TAG, "#######mLswUploadResult.getDoworkId()#########" + mWorkContents.getDoWorkId());
            sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));//发送广播,作业状态更改
            sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));//刷新完成的作业
            setScore();
            //获取评分
            getScoreResult(mWorkContents.getDoWorkId());
            // Marks the work as submitted so back closes without the confirm dialog.
            isSubmited = true;

        }

    }

    @Override
    protected int setView() {
        return R.layout.listen_speak_result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WxShareHelper.getInstance().onResumeResultData();//微信的 相关处理
    }

    /**
     * The retry button either shows the login dialog under IS_YOUKE or restarts the retry chain. A
     * refresh re-queries the score only after a commit has produced mLswUploadResult.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.btn_retry_commit == viewId) {
            if (EConstants.IS_YOUKE) {
                NewLoginDialog newLoginDialog = new NewLoginDialog(this);
                newLoginDialog.showLoginDialog();
            } else {
                startRetry();
            }
        } else if (R.id.img_arrow_shuaxin == viewId) {
            if (NetworkUtils.isOnline()) {
                if (mLswUploadResult != null)
                    getScoreResult(mLswUploadResult.getDoworkId());//查询评分结果
            } else {    //网络错误页面
                // Shown offline. MSG_NET_TIPS dismisses it 2 s later.
                mNetWorkTipsDialog = new NetWorkTipsDialog(this, getString(R.string.connect_disable5));
                mNetWorkTipsDialog.show();
                mHandler.sendEmptyMessageDelayed(MSG_NET_TIPS, 2 * 1000);
            }
        }
    }

    //开始重新提交作业
    private void startRetry() {
        // Posted with runOnUiThread because startRetry is also reached from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStateImg(RESULT_STATE_UPLOADING, 0);
            }
        });
        // Offline, the fail layout with its retry button is shown. The delayed MSG_NET_TIPS only
        // closes a tips dialog if one is open.
        if (NetworkUtils.isOnline()) {
            if (mLswAnswerList != null && mLswAnswerList.size() > 0) {
                mRetryIndex = 0;
                // The loop runs up to size inclusive, so mRetryIndex ends at size when nothing
                // qualifies. Example: in [choice, failed recording, recording] it stops at 1. With
                // no failed recording among 3 answers it ends at 3.
                for (int i = 0; i <= mLswAnswerList.size(); i++) {
                    mRetryIndex = i;
                    if (i < mLswAnswerList.size() && mLswAnswerList.get(i).getUploadState() == LswAnswer.FAIL && mLswAnswerList.get(i).getAnswerType() != Questions.AnswerType.QUESTION_TYPE_CHOICE && mLswAnswerList.get(i).getAnswerType() != Questions.AnswerType.QUESTION_TYPE_FILL_BLANK)
                        break;//找到第一个 没有上传的 也不是选择题 也不是填空题的题目
                }
                // The bar's maximum is the total answer count, including choice and fill-blank
                // answers, because getSuccessCount counts every answer marked SUCCESS.
                progress = 0;
                seek_bar_make_score.setProgress(0);
                seek_bar_make_score.setMax(mLswAnswerList.size());
                isRetryOver = false;
                // Polls the success count every second from the start. It cancels itself after the
                // first tick that sees isRetryOver.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress = getSuccessCount();
                                seek_bar_make_score.setProgress(progress);
                            }
                        });
                        if (isRetryOver) {
                            cancel();
                        }
                    }
                }, 0, 1000);
            }
            // A qualifying answer exists, so the speed estimate is reset and the sequential
            // uploads start from mRetryIndex.
            if (mRetryIndex < mLswAnswerList.size()) {
                isShowWeekTips = false;
                // Total size in KB of the failed answers' first files, counted down by the
                // MSG_NET_SPEED handler.
                remainUploadSize = (int) getRemainUploadFileSize();
                onUploadStateDeal();
            } else if (mRetryIndex == mLswAnswerList.size()) {
                if (EConstants.IS_YOUKE) {
                    NewLoginDialog newLoginDialog = new NewLoginDialog(this);
                    newLoginDialog.showLoginDialog();
                } else {
                    commitHomeWork();
                }

            }
        } else {
            updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
            mHandler.sendEmptyMessageDelayed(MSG_NET_TIPS, 2 * 1000);
        }
    }

    /**
     * 返回键监听
     */
    private GoBackListener goBackListener = new GoBackListener() {
        // Before a submit, back asks for confirmation. After it, back broadcasts the status change
        // so work lists refresh and then closes.
        @Override
        public void goBack() {
            if (!isSubmited) {//没提交就询问是否退出
                showConfirmEndDialog();
            } else {
                sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));//发送广播,作业状态更改
                sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));//刷新完成的作业
                finish();
            }
        }
    };

    /**
     * 显示是否确认结束作业对话框
     */
    private void showConfirmEndDialog() {
        // No dialog is built once the Activity is marked destroyed.
        if (isDestroy) {
            return;
        }
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(R.string.confirm_no_submit_work);
        dialog.setCancelable(true);
        // The positive button, labelled cancel, only closes the dialog. The negative button,
        // labelled ok, closes the page without submitting.
        dialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same listener as the title bar's back.
        goBackListener.goBack();
    }

    /**
     * 页面返回结果，包括分享到QQ之后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These two request codes are handed to QQShareHelper before the result code is checked,
        // so its callback also sees cancelled results.
        if (requestCode == 10103 || requestCode == 10104) {
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            // After returning from the join-class page with RESULT_OK, the upload is retried, or
            // the login dialog is shown under IS_YOUKE.
            if (requestCode == REQ_CODE_TO_JOIN_CLASS) {
                if (EConstants.IS_YOUKE) {
                    NewLoginDialog newLoginDialog = new NewLoginDialog(this);
                    newLoginDialog.showLoginDialog();
                } else {
                    startRetry();
                }
            } else if (requestCode == EpaperConstant.REQUEST_CODE_TO_RANK_PAGE || requestCode == EpaperConstant.REQUEST_CODE_TO_H5_RECORD_PAGE) {
                if (mLswUploadResult != null)
                    getScoreResult(mLswUploadResult.getDoworkId());//查询评分结果
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both share helpers, which are held as singletons by getInstance.
        super.onDestroy();
        WxShareHelper.getInstance().release();//微信的分享销毁
        QQShareHelper.getInstance().release();//QQ的分享销毁
    }


    /**
     * The share icons live inside score_result_page, so they are looked up there.
     * isSupportQQAndQQZone needs qq and qqFriend, so it must run after those lookups.
     */
    @Override
    protected void findViews() {
        img_upload_state = (ImageView) findViewById(R.id.img_upload_state);
        handle_state_upload_ing = findViewById(R.id.handle_state_upload_ing);
        seek_bar_make_score = (SeekBar) findViewById(R.id.seek_bar_make_score);
        btn_retry_commit = (Button) findViewById(R.id.btn_retry_commit);
        tx_upload_progress = (TextView) findViewById(R.id.tx_upload_progress);
        tx_low_net_speed_tips = (TextView) findViewById(R.id.tx_low_net_speed_tips);
        score_result_page = (SubmitSuccessfulResultPage) findViewById(R.id.score_result_page);
        result_lay = findViewById(R.id.result_lay);
        wechat = (ImageView) score_result_page.findViewById(R.id.share_weixin);     //微信
        wechatFriend = (ImageView) score_result_page.findViewById(R.id.share_weixin_friend);    //微信好友
        qq = (ImageView) score_result_page.findViewById(R.id.share_qq);                 //QQ
        qqFriend = (ImageView) score_result_page.findViewById(R.id.share_qq_space);     //QQ空间
        isSupportQQAndQQZone();//没有配置QQ_APP_ID 则不提供分享QQ，QQ空间按钮

    }

    /**
     * Wires the retry button, score refresh, detail jump, the four share icons and the back
     * listener. It runs before init starts any callback that could need them.
     */
    @Override
    protected void initEvent() {
        btn_retry_commit.setOnClickListener(this);
        // Same refresh rule as in onClick: online with a commit result re-queries the score, and
        // offline shows the tips dialog for 2 s.
        score_result_page.setOnRefreshScoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline()) {
                    if (mLswUploadResult != null)
                        getScoreResult(mLswUploadResult.getDoworkId());//查询评分结果
                } else {    //网络错误页面
                    mNetWorkTipsDialog = new NetWorkTipsDialog(ListenSpeakResultActivity.this, getString(R.string.connect_disable5));
                    mNetWorkTipsDialog.show();
                    mHandler.sendEmptyMessageDelayed(MSG_NET_TIPS, 2 * 1000);
                }
            }
        });
        score_result_page.setOnCheckDetailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckIsExamForDetail can block the detail page for this content id, and then
                // nothing happens.
                if (!CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(ListenSpeakResultActivity.this, mContentId + "", 0)) {
                    return;
                }
                // The detail page opens only after a score result has arrived.
                if (mLswScoreResult != null) {    //跳转到作业详情H5页面
                    try {
                        // The base URL already carries a query, so each parameter is appended with
                        // '&'. versionId comes from mExamData.
                        StringBuffer sb = new StringBuffer(EpaperConstant.URL_LSW_DETAILS)
                                .append("&clientId=").append(EConstants.CLIENT_ID)
                                .append("&userId=").append(getUserInfoBase().getUserId())
                                .append("&brandId=").append(EApplication.BRAND_ID)
                                .append("&versionId=").append(mExamData.getVersionId())
                                .append("&doWorkId=");
                        // After a fresh commit the doWorkId comes from the upload result. On the
                        // correction path it comes from mWorkContents.
                        if (mLswUploadResult != null) {
                            sb.append(mLswUploadResult.getDoworkId());
                        } else {
                            sb.append(mWorkContents.getDoWorkId());
                        }
                        sb.append("&revisedMode=1");
                        String mWorkName = "";
                        try {
                            mWorkName = URLEncoder.encode(mTitleText, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        // URLEncoder turns spaces into '+', so they are rewritten as %20. Example:
                        // "Unit 1 Test" becomes "Unit+1+Test" and then "Unit%201%20Test".
                        mWorkName = mWorkName.replace("+", "%20");
                        sb.append("&title=").append(mWorkName);
                        sb.append("&doWorkType=").append(doWorkType);
                        MeJumpManager.jumpToStudyRecordH5Activity(10, ListenSpeakResultActivity.this,
                                R.string.go_back, EpaperConstant.REQUEST_CODE_TO_H5_RECORD_PAGE, sb.toString(), mTitleText, doWorkType);
                        // This page closes once the H5 page is opened. Any exception while
                        // building the URL is only printed.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        wechat.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // Type 1 shares to a WeChat friend, as weChatShare's parameter describes.
                weChatShare(1);
            }
        });
        wechatFriend.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                // Type 2 shares to WeChat Moments, with title and description swapped compared
                // with type 1.
                weChatShare(2);

            }
        });
        qq.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                qqShare("QQ");
            }
        });
        qqFriend.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                qqShare("QZone");
            }
        });
        setGoBackListener(goBackListener);//返回键
    }

    /**
     * 没有配置QQ_APP_ID 则不提供分享QQ，QQ空间按钮
     */
    public void isSupportQQAndQQZone() {
        // When the configured QQ app id is an empty string, both QQ buttons get their
        // not-installed icons and are disabled.
        if (EConstants.QQ_APP_ID.equals("") || EConstants.QQ_APP_ID == null) {
            qq.setImageResource(R.mipmap.share_qq_unstalled);
            qqFriend.setImageResource(R.mipmap.share_qq_space_unstalled);
            qq.setEnabled(false);
            qqFriend.setEnabled(false);
        }
    }

    /**
     * qq分享
     *
     * @param type
     */
    private void qqShare(final String type) {
        // Builds a web share, but sends it only when both a commit result and exam data exist. The
        // link is the share base URL followed by the Base64 of the formatted id parameters, and
        // the text shows the score only when the status is not one of the three uncomplete codes.
        ShareMsgObj msgObj = new ShareMsgObj();
        msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
        msgObj.setLocalImgUrl(FileUtil.getShareIconLocalPath(getApplicationContext()));
        if (mLswUploadResult != null && mExamData != null) {
            String url;
            String shareContent;
            //分享
            String shareUrl = getString(R.string.str_share_para, EConstants.CLIENT_ID, String.valueOf(getUserInfoBase().getUserId()), String.valueOf(EApplication.BRAND_ID), mExamData.getVersionId(), mLswUploadResult.getDoworkId());
            Log.d(TAG, "########shareUrl#########" + shareUrl);
            String shareBase64 = Base64Utils.getBase64(shareUrl);
            url = EpaperConstant.URL_LSW_SHARE + shareBase64;
            msgObj.setUrl(url);//分享后 H5对应的地址
            if (mLswScoreResult != null && mLswScoreResult.getStatus() != EpaperConstant.SCORE_STATUS_UNCOMPLETE && mLswScoreResult.getStatus() != EpaperConstant.SCORE_STATUS_TSMK_UNCOMPLETE && mLswScoreResult.getStatus() != EpaperConstant.SCORE_STATUS_ONLINEANSWER_UNCOMPLETE) {
                String score = getString(R.string.speech_word_score, MeUtil.formatScore(mLswScoreResult.getScore()));
                shareContent = getString(R.string.str_share_content, score);
            } else {
                shareContent = getString(R.string.str_share_content2);
            }
            try {
                // For QQ the work title is the message title and the score text is the
                // description. For QZone the score text becomes the title and the share icon path
                // is added as its image.
                if (type.equals("QQ")) {
                    msgObj.setMsgTitle(mTitleText);
                    msgObj.setMsgDesription(shareContent);
                    if (!isFinishing())
                        QQShareHelper.getInstance().shareToQQ(ListenSpeakResultActivity.this, msgObj, new QQShareListener() {
                            @Override
                            public void onQQShareSucc(Object arg0) {
                                ToastUtil.INSTANCE.toastCenterSuccess("分享成功");
                                // A successful share also adds share points for this doworkId
                                // through MeDao.
                                shareAddPointType(mLswUploadResult.getDoworkId(), AddPointTypes.SHERE_SCORE);
                            }

                            @Override
                            public void onQQShareFailure(UiError uiError) {
                            }

                            @Override
                            public boolean onQQShareCancel() {
                                return false;
                            }
                        });
                } else if (type.equals("QZone")) {
                    msgObj.setMsgTitle(shareContent);
                    msgObj.setImg_url(FileUtil.getShareIconLocalPath(getApplicationContext()));
                    QQShareHelper.getInstance().shareToQZone(ListenSpeakResultActivity.this, msgObj, new QQShareListener() {
                        @Override
                        public void onQQShareSucc(Object arg0) {
                            ToastUtil.INSTANCE.toastCenterSuccess("分享成功");
                            shareAddPointType(mLswUploadResult.getDoworkId(), AddPointTypes.SHERE_SCORE);
                        }

                        @Override
                        public void onQQShareFailure(UiError uiError) {
                        }

                        @Override
                        public boolean onQQShareCancel() {
                            return false;
                        }
                    });

                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信分享
     *
     * @param type 1 为微信好友 2 为微信朋友圈
     */
    private void weChatShare(final int type) {
        // The WeChat listener is registered before the message is built, so its toasts and share
        // points follow whichever request WxShareHelper later reports. Those points need
        // mLswUploadResult.
        WxShareHelper.getInstance().initWxShare(ListenSpeakResultActivity.this, new WxShareListener() {
            @Override
            public void onWxShareing(String msg) {
                ToastUtil.INSTANCE.toastInCenter(mContext, "分享中...");
            }

            @Override
            public void onWxShareSucc(String msg) {
                ToastUtil.INSTANCE.toastCenterSuccess("分享成功");
                shareAddPointType(mLswUploadResult.getDoworkId(), AddPointTypes.SHERE_SCORE);
            }

            @Override
            public void onWxShareFailure(int errCode, String msg) {
                ToastUtil.INSTANCE.toastCenterError("分享失败");
            }

            @Override
            public boolean onWxShareCancel() {
                ToastUtil.INSTANCE.toastCenter(mContext, "取消分享", R.mipmap.ic_cancel);
                return false;
            }
        });
        ShareMsgObj msgObj = new ShareMsgObj();
        msgObj.setWxType(type);
        msgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
        // WeChat gets a decoded bitmap thumbnail, while QQ gets a local icon path.
        msgObj.setThunbBmp(BitmapFactory.decodeResource(getResources(), R.drawable.lsw_share_icon));
        // Nothing is sent until a commit result and exam data exist. The URL and text are built
        // the same way as in qqShare.
        if (mLswUploadResult != null && mExamData != null) {
            String url;
            String shareContent;
            String shareUrl = getString(R.string.str_share_para, EConstants.CLIENT_ID, String.valueOf(getUserInfoBase().getUserId()), String.valueOf(EApplication.BRAND_ID), mExamData.getVersionId(), mLswUploadResult.getDoworkId());
            Log.d(TAG, "########shareUrl#########" + shareUrl);
            String shareBase64 = Base64Utils.getBase64(shareUrl);
            url = EpaperConstant.URL_LSW_SHARE + shareBase64;
            msgObj.setUrl(url);//分享后 H5对应的地址
            if (mLswScoreResult != null && mLswScoreResult.getStatus() != EpaperConstant.SCORE_STATUS_UNCOMPLETE && mLswScoreResult.getStatus() != EpaperConstant.SCORE_STATUS_TSMK_UNCOMPLETE && mLswScoreResult.getStatus() != EpaperConstant.SCORE_STATUS_ONLINEANSWER_UNCOMPLETE) {
                String score = getString(R.string.speech_word_score, MeUtil.formatScore(mLswScoreResult.getScore()));
                shareContent = getString(R.string.str_share_content, score);
            } else {
                shareContent = getString(R.string.str_share_content2);
            }
            // Type 1 puts the work title first. Type 2 swaps title and description so that the
            // score text is the title.
            if (type == 1) {                //分享给好友
                msgObj.setMsgTitle(mTitleText);
                msgObj.setMsgDesription(shareContent);
            } else if (type == 2) {        //分享到朋友
                msgObj.setMsgTitle(shareContent);
                msgObj.setMsgDesription(mTitleText);
            }
            WxShareHelper.getInstance().sendReq(msgObj);
        }
    }

    /**
     * 分享的积分加入
     */
    private void shareAddPointType(String id, String type) {
        // Sends the current user's id and real name together with the point type and the related
        // id.
        MeDao.getInstance().addPoint(EApplication.getInstance().getUserInfoBase().getUserId() + "", EApplication.getInstance().getUserInfoBase().getRealName(), type, id + "");
    }

    //开始处理上传
    private void onUploadStateDeal() {
        // Handles the answer at mRetryIndex. A recorded answer whose first file exists and is
        // non-empty is re-uploaded through submitMakeScore, and each callback passes control to
        // retryCallback. Uploads therefore run one at a time, and mRetryIndex stays fixed until
        // the callback fires.
        if (mLswAnswerList != null && mRetryIndex < mLswAnswerList.size()) {
            final LswAnswer mLswAnswer = mLswAnswerList.get(mRetryIndex);
            if (mLswAnswer.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_CHOICE && mLswAnswer.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_FILL_BLANK) {
                AnswerContent content = mLswAnswer.getAnswerContents().get(0);
                if (new File(content.getContent()).exists() && new File(content.getContent()).length() > 0) {
                    if (!EConstants.IS_YOUKE) {
                        LswDao.getInstance().submitMakeScore(mLswAnswer, isCorrect, new BaseExtCallBack(mContext, String.valueOf(getUserInfoBase().getUserId())) {
                            @Override
                            public void success(Object object) {
                                RecordSubmitPart part = (RecordSubmitPart) object;
                                // mRetryIndex still points at this answer, because the next upload
                                // only starts from retryCallback.
                                mLswAnswerList.get(mRetryIndex).setUploadState(LswAnswer.SUCCESS);
                                mLswAnswerList.get(mRetryIndex).setRecordSubmitPart(part);
                                Log.d(TAG, "##########重新上传成功#########");
                                retryCallback(true);
                            }

                            @Override
                            public void failed(int codeStatus, Object object) {
                                super.failed(codeStatus, object);
                                // Both failure callbacks end here: the answer is marked FAIL again
                                // and the chain moves on to the next answer.
                                failed(object);
                            }

                            @Override
                            public void failed(Object object) {
                                mLswAnswerList.get(mRetryIndex).setUploadState(LswAnswer.FAIL);
                                if (object != null) {
                                    Log.d(TAG, "##########重新上传失败#########" + object.toString());
                                }
                                retryCallback(false);
                            }
                        });
                    }
                } else {
                    // An answer whose file is missing or empty is dropped from the list. Stepping
                    // the index back makes retryCallback's pre-increment land on the element that
                    // shifted into this slot. Example: in [A, B, C] at index 1 with B missing, the
                    // list becomes [A, C], the index becomes 0, and the next scan starts at 1,
                    // which is C.
                    mLswAnswerList.remove(mLswAnswer);
                    mRetryIndex--;
                    retryCallback(false);
                }
            } else {
                // Choice and fill-blank answers are not uploaded here, so the chain skips ahead.
                retryCallback(false);
            }
        }
    }

    /**
     * Scans forward from the answer after mRetryIndex for the next failed recorded answer, using
     * the same inclusive bound as startRetry. If one is found it is uploaded next. Otherwise the
     * round ends: a clean list leads to commitHomeWork, and any answer still failed shows the fail
     * layout with the retry button.
     */
    private void retryCallback(boolean isSuccess) {
        //找下一个 资源答案状态 是失败的 不是选择题的 索引
        for (int i = ++mRetryIndex; i <= mLswAnswerList.size(); i++) {
            mRetryIndex = i;
            if (i < mLswAnswerList.size() && mLswAnswerList.get(i).getUploadState() == LswAnswer.FAIL && mLswAnswerList.get(i).getAnswerType() != Questions.AnswerType.QUESTION_TYPE_CHOICE && mLswAnswerList.get(i).getAnswerType() != Questions.AnswerType.QUESTION_TYPE_FILL_BLANK)
                break;//找到下一个 没有上传的 也不是选择题 也不是填空题的题目
        }
        if (mRetryIndex < mLswAnswerList.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the progress value last polled by the startRetry timer. The bar update
                    // is posted to the UI thread because this runs inside network callbacks.
                    seek_bar_make_score.setProgress(progress);
                }
            });
            onUploadStateDeal();
        } else {
            // Lets the progress poll cancel itself on its next tick.
            isRetryOver = true;
            if (!isHashUploadFail()) {
                if (EConstants.IS_YOUKE) {
                    NewLoginDialog newLoginDialog = new NewLoginDialog(this);
                    newLoginDialog.showLoginDialog();
                } else {
                    commitHomeWork();
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
                    }
                });
            }
        }
    }

    /**
     * 获取本地序列化作业数据
     */
    private void getLocalMyWorkDetails() {
        // Deserializes the locally cached work list under a fixed key into mLocalWorkList. Null
        // data and both failure callbacks leave the field unchanged.
        SerializableManager.getInstance().deSerialize("SHARE_KEY_NOTIFICATION_LIST", new BaseCallBack() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    mLocalWorkList = (List<MyWork>) data;
                }
            }

            @Override
            public void failed(int code, Object msg) {
            }

            @Override
            public void failed(Object errMsg) {
            }
        });
    }

    /**
     * 更新状态，加载不同布局
     *
     * @param state
     */
    private void updateStateImg(int state, float score) {
        // Switches between the four layouts. The two success states refresh nowDate and
        // showScoreMod from mWorkContents when present, and otherwise keep the previous values.
        switch (state) {
            case RESULT_STATE_UPLOADING:
                img_upload_state.setImageResource(R.mipmap.img_upload_state_ing);
                result_lay.setVisibility(View.GONE);
                handle_state_upload_ing.setVisibility(View.VISIBLE);
                btn_retry_commit.setVisibility(View.GONE);
                break;
            case RESULT_STATE_UPLOAD_SUCCESS://完成
                img_upload_state.setImageResource(R.mipmap.img_upload_state_success);
                handle_state_upload_ing.setVisibility(View.GONE);
                btn_retry_commit.setVisibility(View.GONE);
                result_lay.setVisibility(View.VISIBLE);
                if (mWorkContents != null) {
                    nowDate = mWorkContents.getNowDate();
                    showScoreMod=mWorkContents.getShowScoreMode();
                }
                // Passes false and "0" so the result page is drawn without a score.
                score_result_page.setEvaluateState(0, false, "0", lsMode, nowDate, effectiveDate,showScoreMod);
                try {//来自模考没有排行榜，过滤掉
                    // The rank link shows only when mWorkId parses to a positive long. The default
                    // "0" hides it, and a non-numeric id throws inside the try and also hides it.
                    if (Long.valueOf(mWorkId) > 0) {
                        score_result_page.setRankLinIsVis(View.VISIBLE);//显示排行榜
                        score_result_page.setOnToRankListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MeJumpManager.jumpToRankH5Activity(R.string.go_back, ListenSpeakResultActivity.this, mContentId + "", mWorkContents.getResourceName());
                            }
                        });
                    } else {
                        score_result_page.setRankLinIsVis(View.GONE);
                    }
                } catch (Exception e) {
                    score_result_page.setRankLinIsVis(View.GONE);
                    e.printStackTrace();
                }
                break;
            case RESULT_STATE_EVALUATE_SUCCESS:
                img_upload_state.setImageResource(R.mipmap.img_upload_state_success);
                handle_state_upload_ing.setVisibility(View.GONE);
                btn_retry_commit.setVisibility(View.GONE);
                // The score is formatted by MeUtil.formatScore into the speech_word_score string
                // before it is shown.
                String scoreStr = getString(R.string.speech_word_score, MeUtil.formatScore(score));
                result_lay.setVisibility(View.VISIBLE);
                if (mWorkContents != null) {
                    nowDate = mWorkContents.getNowDate();
                    showScoreMod=mWorkContents.getShowScoreMode();
                }
                score_result_page.setEvaluateState(0, true, scoreStr, lsMode, nowDate, effectiveDate,showScoreMod);
                try {//来自模考没有排行榜，过滤掉
                    if (Long.valueOf(mWorkId) > 0) {
                        score_result_page.setRankLinIsVis(View.VISIBLE);//显示排行榜
                        score_result_page.setOnToRankListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MeJumpManager.jumpToRankH5Activity(R.string.go_back, ListenSpeakResultActivity.this, mContentId + "", mWorkContents.getResourceName());
                            }
                        });
                    } else {
                        score_result_page.setRankLinIsVis(View.GONE);
                    }
                } catch (Exception e) {
                    score_result_page.setRankLinIsVis(View.GONE);
                    e.printStackTrace();
                }

                break;
            // Hides the result area and shows the retry button, whose click goes back into
            // startRetry.
            case RESULT_STATE_UPLOAD_FAIL:
                img_upload_state.setImageResource(R.mipmap.img_upload_state_fail);
                result_lay.setVisibility(View.GONE);
                handle_state_upload_ing.setVisibility(View.GONE);
                btn_retry_commit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 检查当前提交的作业中是否存在上传失败的答案
     */
    private boolean isHashUploadFail() {
        // Only failed answers that are neither choice nor fill-blank count, matching what the
        // retry chain can re-upload. A null list gives false.
        if (mLswAnswerList != null) {
            for (LswAnswer a : mLswAnswerList) {
                if (a.getUploadState() == LswAnswer.FAIL && a.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_CHOICE && a.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_FILL_BLANK) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取上传成功的答案数量
    private int getSuccessCount() {
        // Counts every answer marked SUCCESS, whatever its type. The poll in startRetry shows this
        // against a maximum of the full list size.
        int count = 0;
        for (LswAnswer answer : mLswAnswerList) {
            if (answer.getUploadState() == LswAnswer.SUCCESS) {
                count++;
            }
        }
        return count;
    }

    /**
     * 清空记录
     */
    private void clearRecord() {
        // Resets the saved uuid, the start-date-uploaded flag and the start time. A later visit
        // then finds a null uuid, which init and commitHomeWork treat as nothing to submit.
        CWSys.setSharedString(ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, mWorkId, doWorkType), null);
        CWSys.setSharedBoolean(ListenSpeakUtil.getStartDateIsUploadSaveKey(mDownLoadInfo, mModule, position, mWorkId, doWorkType), false);
        CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, mWorkId), 0);
    }

    /**
     * Submits the whole work once no recording is left to upload. A null class id is taken from
     * the application's current class, and a missing uuid closes the page.
     */
    private void commitHomeWork() {
        if (mClassId == null && EApplication.getInstance().getClazz() != null) {
            mClassId = String.valueOf(EApplication.getInstance().getClazz().getId());
        }
        String uuid = CWSys.getSharedString(ListenSpeakUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, mWorkId, doWorkType), null);
        Log.d(TAG, "#######提交作业 uuid#########" + uuid);
        if (uuid == null) {
            finish();
            return;
        }
        ArrayList<LswAnswer> mLswAnswers = new ArrayList<LswAnswer>();
        if (mLswAnswerList != null) {
            for (LswAnswer mLswAnswer : mLswAnswerList) {
                // Only choice and fill-blank answers with content are sent in the list. Every
                // other answer counts toward subjectiveAmount. Example: 10 answers with 4 such
                // choice answers give 6.
                if (mLswAnswer.getAnswerContents() != null && mLswAnswer.getAnswerContents().size() > 0 && (mLswAnswer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_CHOICE || mLswAnswer.getAnswerType() == Questions.AnswerType.QUESTION_TYPE_FILL_BLANK)) {
                    mLswAnswers.add(mLswAnswer);
                }
            }
        }
        int subjectiveAmount = mLswAnswerList.size() - mLswAnswers.size();
        // Both totalTime and mServiceId are raised to at least 1 before sending.
        if (totalTime < 1) {
            totalTime = 1;
        }
        if (mServiceId < 1) {
            mServiceId = 1;
        }
        // An empty doWorkId is sent when there are no work contents. The callback either finishes
        // the flow, marks parts for another retry round, or shows the fail layout.
        LswDao.getInstance().submitHomeWork(uuid, mWorkId, mClassId, totalTime, mServiceId, mLswAnswers, mDownLoadInfo, mModule, position, mContentId, mTotalScore, subjectiveAmount, (mWorkContents != null ? mWorkContents.getDoWorkId() : ""), doWorkType, startTime, new BaseExtCallBack(mContext, String.valueOf(getUserInfoBase().getUserId())) {
            @Override
            public void success(Object object) {
                super.success(object);
                Log.d(TAG, "#######提交作业成功#########");

                // Stores the upload result first, because the score query, shares and detail page
                // read it. The work time is then shown and the user's points are refreshed.
                mLswUploadResult = (LswUploadResult) object;
                returnWorkLong = mLswUploadResult.getWorkLong();
                setScore();//设置评分
                MeDao.getInstance().getUserPoint();
                // No parts to resubmit means the work is complete. The local record is cleared,
                // lists are told to refresh, the score is queried, and back no longer asks for
                // confirmation.
                if (mLswUploadResult.getReSubmitParts() == null || mLswUploadResult.getReSubmitParts().size() == 0) {//提交作业成功
                    clearRecord();
                    updateStateImg(RESULT_STATE_UPLOAD_SUCCESS, 0);
                    Log.d(TAG, "#######mLswUploadResult.getDoworkId()#########" + mLswUploadResult.getDoworkId());
                    sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));//发送广播,作业状态更改
                    sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));//刷新完成的作业
                    //评分
                    getScoreResult(mLswUploadResult.getDoworkId());
                    isSubmited = true;
                } else {//需要重传的part
                    if (mLswUploadResult.getReSubmitParts() != null && mLswUploadResult.getReSubmitParts().size() > 0) {
                        // Any answer whose stored part id matches a resubmit part is marked FAIL,
                        // and startRetry re-uploads those answers before committing again. Answers
                        // without a stored part never match.
                        for (RecordSubmitPart r : mLswUploadResult.getReSubmitParts()) {
                            for (int i = 0; i < mLswAnswerList.size(); i++)
                                if (mLswAnswerList.get(i).getRecordSubmitPart() != null && mLswAnswerList.get(i).getRecordSubmitPart().getPartId().equals(r.getPartId())) {
                                    mLswAnswerList.get(i).setUploadState(LswAnswer.FAIL);
                                }
                        }
                        startRetry();
                    }
                }
            }

            @Override
            public void failed(int codeStatus, Object object) {
                super.failed(codeStatus, object);
                // For this status code the local record is cleared and only the work time is
                // shown. The layout is left as it was.
                if (codeStatus == 105) {
                    clearRecord();
                    setScore();
                } else
                    failed(object);
            }

            @Override
            public void failed(Object object) {
                // All other failures show the fail layout so the user can retry.
                Log.d(TAG, "#######提交作业失败#########" + (object != null ? object.toString() : null));
                updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
            }
        });
    }

    /**
     * Shows the work time only, preferring the server's work length. Example: with returnWorkLong
     * 0 and totalTime 95, the value 95 is what gets formatted.
     */
    private void setScore() {
        if (returnWorkLong != 0) {
            score_result_page.setWorkTime(ListenSpeakUtil.formatWorkLong(ListenSpeakResultActivity.this, (int) returnWorkLong));
        } else {
            score_result_page.setWorkTime(ListenSpeakUtil.formatWorkLong(ListenSpeakResultActivity.this, totalTime));
        }
    }

    /**
     * 获取评分结果
     *
     * @param doWorkId
     */
    private void getScoreResult(String doWorkId) {
        // Shows a progress circle and queries the score by doWorkId. Status 1 or COMPLETE shows
        // the score. The uncomplete and in-progress statuses show the success layout without a
        // score, and some of them first call score_result_page.goneshuaxin with ishasObj. A
        // failure only hides the progress circle.
        showCricleProgress();
        LswDao.getInstance().getLswScoreResult(doWorkId, new BaseCallBack() {
            @Override
            public void success(Object object) {
                super.success(object);
                hideCricleProgress();
                mLswScoreResult = (LswScoreResult) object;
                // Each successful query tells the work lists to refresh, whatever the status.
                sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));//发送广播,作业状态更改
                sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));//刷新完成的作业
                if (mLswScoreResult != null) {
                    if (mLswScoreResult.getStatus() == 1
                            || mLswScoreResult.getStatus() == EpaperConstant.SCORE_STATUS_COMPLETE) {//评分结束
                        updateStateImg(RESULT_STATE_EVALUATE_SUCCESS, mLswScoreResult.getScore());
                    } else if (mLswScoreResult.getStatus() == EpaperConstant.SCORE_STATUS_UNCOMPLETE) {
                        updateStateImg(RESULT_STATE_UPLOAD_SUCCESS, 0);
                    } else if (mLswScoreResult.getStatus() == EpaperConstant.SCORE_STATUS_TSMK_UNCOMPLETE) {
                        score_result_page.goneshuaxin(ishasObj);
                        updateStateImg(RESULT_STATE_UPLOAD_SUCCESS, 0);
                    } else {//评分中
                        // While scoring is still in progress, goneshuaxin is called only when
                        // ishasObj is true. Both branches then show the success layout without a
                        // score.
                        if (ishasObj) {//有客观题目,评分中
                            CWLog.d(TAG, "###########评分中############");
                            score_result_page.goneshuaxin(ishasObj);
                            updateStateImg(RESULT_STATE_UPLOAD_SUCCESS, 0);
                        } else {
                            updateStateImg(RESULT_STATE_UPLOAD_SUCCESS, 0);
                        }
                    }

                }
            }

            @Override
            public void failed(int code, Object msg) {
                failed(msg);
            }

            @Override
            public void failed(Object errMsg) {
                CWLog.d(TAG, "###########获取评分失败############");
                hideCricleProgress();
            }
        });
    }

    /**
     * Runs on the init Timer's thread every second. It cancels itself once the work is submitted
     * or the page is finishing, and otherwise takes one speed sample.
     */
    TimerTask netSpeedTask = new TimerTask() {
        @Override
        public void run() {
            //如果已经提交了，或者界面正在结束
            if (isSubmited || isFinishing()) {
                cancel();
            } else {
                showNetSpeed();
            }
        }
    };


    /**
     * 显示当前网速
     */
    private void showNetSpeed() {
        // Divides the KB sent since the last sample by the elapsed milliseconds, times 1000, to
        // get KB per second. Example: 120 KB more over 1000 ms gives 120. The result goes to
        // mHandler so views change on the UI thread.
        long nowTotalTxBytes = getTotalTxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((nowTotalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换

        lastTimeStamp = nowTimeStamp;
        lastTotalTxBytes = nowTotalTxBytes;
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_NET_SPEED;
        msg.obj = (int) speed;
        mHandler.sendMessage(msg);
    }

    /**
     * 获取当前总共流量
     */
    private long getTotalTxBytes() {
        // The result is the KB this app has sent. It is 0 when per-uid traffic stats are
        // unsupported on the device.
        return TrafficStats.getUidTxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024);//转为KB
    }

    /**
     * 剩下的 需要上传的文件的大小
     */
    private long getRemainUploadFileSize() {
        // Adds the first-file sizes of every answer marked FAIL, of any type, skipping files that
        // do not exist, and floors the sum to KB. Example: 150000 + 200000 bytes is 350000 / 1024
        // = 341 KB.
        long size = 0;
        for (LswAnswer a : mLswAnswerList) {
            if (a.getUploadState() == LswAnswer.FAIL && a.getAnswerContents() != null && a.getAnswerContents().size() > 0) {
                AnswerContent answerContent = a.getAnswerContents().get(0);
                File f = new File(answerContent.getContent());
                if (f.exists()) {
                    size += f.length();
                }
            }
        }
        return size / 1024;
    }

    /**
     * Shows a TopWarningMsgDialog anchored at the top centre without dimming. It sits marginTop dp
     * down, or 45 dp when marginTop is 0 or less, and a touch outside closes it.
     */
    public void showTopHintDialogWithAnim(final Context context, String msg, int marginTop) {
        mTopWarningMsgDialog = new TopWarningMsgDialog(context, msg);
        final Window window = mTopWarningMsgDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_window_anim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wl = mTopWarningMsgDialog.getWindow().getAttributes();
        if (marginTop > 0) {
            wl.y = DisplayUtils.dip2px(context, marginTop);
        } else {
            wl.y = DisplayUtils.dip2px(context, 45.0F);
        }
        wl.x = 0;
        window.setAttributes(wl);
        mTopWarningMsgDialog.setCanceledOnTouchOutside(true);
        mTopWarningMsgDialog.show();
    }

    /**
     * True when no answer needs an audio upload. An empty list also gives true.
     */
    private boolean isOnlyChoiceOrBlank() {
        for (LswAnswer a : mLswAnswerList) {
            if (a.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_CHOICE && a.getAnswerType() != Questions.AnswerType.QUESTION_TYPE_FILL_BLANK) {
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing is loaded here. The data comes from the Intent in preCreate and from init.
     */
    @Override
    protected void loadData() {

    }

    /**
     * 1 marks a correction of wrong questions. It adds the title prefix, selects the error-work
     * total and enables the error filter in getExamData.
     */
    protected int doWorkType;
    protected int lsMode;//1是模考 2是作业
    private WorkContents mWorkContents;
    private int position;

    /**
     * Sets the title, then loads the exam from local JSON. Download type 1 builds the path from
     * the book, chapter, module and version ids; any other type uses the resource file at position
     * in mModule. The loaded exam replaces mExamData and is filtered in place.
     */
    public void getExamData() {
        showMiddleProgressBar(getTitleText());
        String titlePrefix = "";
        if (doWorkType == 1) {
            titlePrefix = "订正错题" + "  ";
        }
        String path;
        if (mDownLoadInfo.getType() == 1) {
            path = ESystem.getPackagesJsonPathNew(mDownLoadInfo.getBookId(), mDownLoadInfo.getChapterId(), mDownLoadInfo.getModuleId(), mDownLoadInfo.getVersionId());
            mTitleText = mDownLoadInfo.getResourceName();
            score_result_page.setTitleText(titlePrefix + mDownLoadInfo.getResourceName());
        } else {
            path = ESystem.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
            score_result_page.setTitleText(titlePrefix + mModule.getResourceList().get(position).getResourceName());
            mTitleText = mModule.getResourceList().get(position).getResourceName();
        }
        EpaperDao.getInstance().getSerializableObjects(path, ListenspeakExam.class, new BaseExtCallBack(this, String.valueOf(EApplication.getInstance().getUserInfoBase().getUserId())) {
            @Override
            public void success(Object object) {
                super.success(object);
                mExamData = (ListenspeakExam) object;
                List<String> errorResourceList = new ArrayList<>();
                // In correction mode the work contents list the version ids of wrong questions,
                // comma-separated, and they drive the filtering below.
                if (doWorkType == 1) {
                    if (mWorkContents != null && !TextUtils.isEmpty(mWorkContents.getErrorResource())) {
                        errorResourceList = Arrays.asList(mWorkContents.getErrorResource().split(","));
                    }
                }
                // Keeps only the items whose indexes are listed. In correction mode, plain
                // questions survive only if their version id is listed, and parents keep only
                // their listed children. Example: "0,2" with errors ["q5"], where item 2 has a
                // parent holding q5, keeps item 2 with that parent reduced to q5 and drops item 0
                // if nothing in it matches.
                if (!TextUtils.isEmpty(checkedResource)) {
                    String[] chcek = checkedResource.split(",");
                    List<ResourceDetail> checkList = new ArrayList<ResourceDetail>();
                    for (String c : chcek) {
                        // Each entry must be a valid integer index into the loaded items,
                        // otherwise parseInt or get throws.
                        int k = Integer.parseInt(c);
                        ResourceDetail detail = mExamData.getItems().get(k);
                        if (doWorkType == 1 && errorResourceList.size() > 0) {
                            List<Questions> questionList = new ArrayList<>();
                            for (Questions questions : detail.getQuestions()) {
                                if (questions.getChildren().size() == 0) {
                                    if (errorResourceList.contains(questions.getVersionId())) {
                                        questionList.add(questions);
                                    }
                                } else {
                                    List<Questions> childList = questions.getChildren();
                                    List<Questions> errorQuestionsList = new ArrayList<>();
                                    for (Questions childs : childList) {
                                        if (errorResourceList.contains(childs.getVersionId())) {
                                            errorQuestionsList.add(childs);
                                        }
                                    }
                                    if (errorQuestionsList.size() > 0) {
                                        // The loaded Questions objects are changed in place, so
                                        // the filtered exam shares them with nothing else loaded
                                        // here.
                                        questions.setChildren(errorQuestionsList);
                                        questionList.add(questions);
                                    }
                                }
                            }
                            if (questionList.size() > 0) {
                                detail.setQuestions(questionList);
                                checkList.add(detail);
                            }
                        } else {
                            checkList.add(detail);
                        }
                    }
                    mExamData.setItems(checkList);
                } else if (doWorkType == 1 && errorResourceList.size() > 0) {
                    List<ResourceDetail> checkList = new ArrayList<>();
                    for (ResourceDetail detail : mExamData.getItems()) {
                        List<Questions> questionList = new ArrayList<>();
                        for (Questions questions : detail.getQuestions()) {
                            if (questions.getChildren().size() == 0) {
                                if (errorResourceList.contains(questions.getVersionId())) {
                                    questionList.add(questions);
                                }
                            } else {
                                List<Questions> childList = questions.getChildren();
                                List<Questions> errorQuestionsList = new ArrayList<>();
                                for (Questions childs : childList) {
                                    if (errorResourceList.contains(childs.getVersionId())) {
                                        errorQuestionsList.add(childs);
                                    }
                                }
                                if (errorQuestionsList.size() > 0) {
                                    questions.setChildren(errorQuestionsList);
                                    questionList.add(questions);
                                }
                            }
                        }
                        if (questionList.size() > 0) {
                            detail.setQuestions(questionList);
                            checkList.add(detail);
                        }
                    }
                    mExamData.setItems(checkList);
                }
            }

            @Override
            public void failed(int codeStatus, Object object) {
                super.failed(codeStatus, object);
                failed(object);
            }

            // A failed load leaves mExamData as it came from the Intent.
            @Override
            public void failed(Object object) {

            }
        });
    }

    /**
     * Every close path goes through here. When a score has been fetched, its status and score are
     * broadcast first so the previous screen can refresh that work.
     */
    @Override
    public void finish() {
        if (mLswScoreResult != null) {
            Intent intent = new Intent("INTENT_BOACK_REF_WORK");
            intent.putExtra("INTENT_FLAG_WORK_STATUS", mLswScoreResult.getStatus());
            intent.putExtra("INTENT_FLAG_ACTUAL_SCORE", mLswScoreResult.getScore());
            sendBroadcast(intent);
        }
        super.finish();
    }
}
