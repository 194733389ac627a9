/*
 * Shows the outcome of a sentence read-aloud exercise: it takes the recorded answer beans from the
 * launching intent, builds a SentenceAnswer from them in toJson, submits it through EpaperDao and
 * switches the screen between uploading, success and failure with updateStateImg. preCreate reads
 * the intent extras plus the saved start time and uuid. init starts the first submission unless
 * the intent marks an earlier failure, and showUploadText repaints an upload estimate every second
 * while the result layout is hidden. The isSubmit flag is set by commitSuccess and read by
 * checkData, which persists a success or failure state under keys built from the download info,
 * module, position and work id. The share buttons on the result page build a base64 link that
 * carries the doWrokId returned by the submission, and a successful share adds points.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.SentenceAnswer;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SubmitResult;
import com.obsavik.epaper.modules.me.bean.MyWork;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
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
import com.obsavik.epaper.service.UploadeFailService;
import com.obsavik.epaper.util.Base64Utils;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.NewLoginDialog;
import com.obsavik.epaper.widget.SubmitSuccessfulResultPage;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen reached after sentence recording; it also acts as the click listener for the retry button
 * and the result page close button.
 */
public class SentenceResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action matched by broadcastReceiver; the receiver is registered for it in init and
     * unregistered in onDestroy.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private TextView tx_upload_progress, tx_low_net_speed_tips;
    private Button btn_retry_commit;// 重新提交按钮
    private SentenceAnswer sentenceAnswer;
    private String cId;
    private int moduleId;
    private String packageId;
    private String versionId;
    private String parentVersionId;
    private String resourceName;
    private String resourceType;
    private WorkContents mWorkContents;
    private List<MyWork> mLocalWorkList;

    /**
     * Index into mModule's resource list, also part of every storage key built through
     * RepeatKeyUtil, so it must match the index used when the answers were recorded.
     */
    int position;
    /**
     * Loaded once in preCreate and reused in broadcasts and state keys; submit reads the stored
     * uuid again, and clearRecord removes the stored value but leaves this field unchanged.
     */
    private String mUuid;
    /**
     * Answer start time sent with the submission and in the completion broadcast; commitSuccess
     * resets the stored copy to 0.
     */
    private long startTime;
    /**
     * 上传状态
     */
    public static Integer SENTENCE_STATE_SUE = 5;// 上传成功
    /**
     * Boxed Integer constants, so init compares isUploadFail with equals to match by value; the
     * other two values are written by onSaveSatate.
     */
    public static Integer SENTENCE_STATE_FAIL = 3;// 上传失败
    public static Integer SENTENCE_STATE_DEF = 1;// 默认

    private ImageView img_upload_state;// 上传状态
    private View handle_state_upload_ing;// 正在上传

    private String classId;
    private int contentId;
    private int workType;
    private String workId;// 作业id
    /**
     * Expected to be non-null: its size drives toJson, checkData, getRemainUploadFileSize and the
     * sentence count shown on the result page.
     */
    private ArrayList<SentenceAnswerBean> resultAnsers;// 传递过来句子答案
    /**
     * Stays null until the submit callback returns a SubmitResult; share links and the detail link
     * append it as doWorkId.
     */
    private String doWrokId;
    /**
     * Duration returned by the server; 0 means none came back, and the success view then shows the
     * locally computed work length instead.
     */
    private long returnWorkLong;
    /**
     * Intent flag; SENTENCE_STATE_FAIL makes init show the failure view without submitting, any
     * other value starts an upload.
     */
    private Integer isUploadFail;
    DownLoadInfo mDownLoadInfo;
    private float workScore;
    private SeekBar seek_bar_make_score;
    private SubmitSuccessfulResultPage score_result_page;
    private View result_lay;
    private ImageView iv_close_page;
    private Context mContext = this;
    /**
     * Screen states handled by updateStateImg; values other than these three fall through to its
     * default branch and change nothing.
     */
    private final int RESULT_STATE_UPLOADING = 0;
    private final int RESULT_STATE_EVALUATE_SUCCESS = 2;
    private final int RESULT_STATE_UPLOAD_FAIL = -1;
    private float mTotalScore = 100;
    private boolean is_sutdown = false;
    /**
     * Becomes true only in commitSuccess; it decides whether submitJson resubmits, whether
     * checkData saves success or failure, and whether back exits without a prompt.
     */
    private boolean isSubmit = false;

    /**
     * Cleared in onDestroy so the once-per-second showUploadText loop does not reschedule after
     * the screen is gone.
     */
    private boolean isClose = true;
    /**
     * Set by the failure state and cleared by the uploading and success states; while true, submit
     * returns at once, which is why the retry path switches to the uploading state before calling
     * submitJson.
     */
    private boolean isUpdataFail = false;
    private long nowTime = 0;
    /**
     * Taken from mWorkContents on success and passed to the result page together with nowTime and
     * effectiveDate.
     */
    private int showScoreMode;//布置作业设置结果显示方式
    private int prog = 0;
    private int max = 0;
    private ImageView qq, wechat, wechatFriend, qqFriend;
    /**
     * Defaults to -1 when the intent omits it; it is forwarded to the result page and to the
     * re-read screen.
     */
    private long effectiveDate = -1;//作业有效时间

    /**
     * Created in init on the activity's thread; used to repeat the upload estimate and to post the
     * failure view.
     */
    Handler handler;

    com.obsavik.epaper.modules.epaper.bean.Module mModule;

    /**
     * Reads every intent extra before the views exist. The resource fields come from mDownLoadInfo
     * when its type is 1, otherwise from the mModule resource at the given position; after that
     * the saved start time and uuid are looked up with the same key parts that later calls use.
     */
    @Override
    protected void preCreate() {
        super.preCreate();
        TAG = "retryscore2";
        Intent intent = getIntent();
        isUploadFail = intent.getIntExtra("INTENT_FLAG_UPLOAD_FAIL",
                SENTENCE_STATE_DEF);
        resultAnsers = (ArrayList<SentenceAnswerBean>) intent
                .getSerializableExtra("INTENT_FLAG_SENTENCE_REUSLT");
        workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
        mDownLoadInfo = (DownLoadInfo) intent
                .getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        classId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        effectiveDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME",-1);
        requirementContent = (RequirementContent) intent.getSerializableExtra("INTENT_FLAG_REQU_CONTENT");
        if (mDownLoadInfo != null) {
            packageId = mDownLoadInfo.getBookId();
            cId = mDownLoadInfo.getChapterId();
            // Type 1 takes everything from the download info and fixes parentVersionId to "0"; the
            // other branch needs mModule and reads the position extra.
            if (mDownLoadInfo.getType() == 1) {
                moduleId = Integer.valueOf(mDownLoadInfo.getModuleId());
                versionId = mDownLoadInfo.getVersionId();
                resourceName = mDownLoadInfo.getResourceName();
                parentVersionId = "0";
                resourceType = mDownLoadInfo.getResourceType();

            } else {
                moduleId = mModule.getModuleInfo().getModuleId();
                position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
                // A null resource list, or a null entry at position, leaves versionId,
                // resourceName, parentVersionId and resourceType null.
                if (mModule.getResourceList() != null) {
                    ModuleContent moduleContent = mModule.getResourceList().get(position);
                    if (moduleContent != null) {
                        versionId = moduleContent.getVersionId();
                        resourceName = moduleContent.getResourceName();
                        parentVersionId = moduleContent.getParentVersionId();
                        resourceType = moduleContent.getResourceType();
                    }
                }
            }
        }

        workType = intent.getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
        contentId = intent.getIntExtra("INTENT_FLAG_CONTENTID", 0);
        mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
        // The total possible score is fixed at 100, so the submitted workScore does not depend on
        // the sentences.
        workScore = 100;
        typeMode = getIntent().getIntExtra("INTENT_FLAG_TYPE",1);
        startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, workId), 0);
        // A stored value of 0 (missing or reset by commitSuccess) falls back to the start time
        // carried in the download info.
        if (startTime == 0) {
            startTime = mDownLoadInfo.getStartTime();
        }
        // Null when no uuid was saved for this exercise; submit handles the null case by finishing
        // without a network call.
        mUuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, typeMode), null);
    }



    /**
     * Defaults to 1 when INTENT_FLAG_TYPE is absent; it is part of the uuid key and is passed on
     * when re-reading.
     */
    protected int typeMode;

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the WxShareHelper singleton process a share result when this screen comes back to
        // the foreground.
        WxShareHelper.getInstance().onResumeResultData();
    }

    @Override
    protected int setView() {
        return R.layout.listen_speak_result;
    }

    /**
     * Any NullPointerException from a missing view is caught and printed, so the listeners after
     * the failing one stay unset.
     */
    @Override
    protected void initEvent() {
        try {
            iv_close_page.setOnClickListener(this);
            btn_retry_commit.setOnClickListener(this);
            wechat.setOnClickListener(new ViewOnClickListener() {

                @Override
                public void avertRepeatOnClick(View view) {
                    // wxType 1 and 2 select the two branches in weChatShare that set the title and
                    // description differently.
                    weChatShare(1);
                }
            });
            wechatFriend.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View view) {
                    weChatShare(2);
                }
            });
            qq.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View view) {
                    qqShare("QQ");
                }
            });
            qqFriend.setOnClickListener(new ViewOnClickListener() {
                @Override
                public void avertRepeatOnClick(View view) {
                    qqShare("QZone");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * qq分享
     */
    private void qqShare(String value) {
        // The score text reads sentenceAnswer, which toJson builds during submission; the share
        // icons sit on the result page, which is only shown after a successful submission.
        try {
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setShareType(5);
            shareMsgObj.setLocalImgUrl(FileUtil.getShareWordIconLocalPath(getApplicationContext()));
            shareMsgObj.setUrl(getShareBase64Url());
            String scoreText=getString(R.string.speech_word_score,MeUtil.formatScore(sentenceAnswer.getActualScore()));
            String shareContent=getString(R.string.str_share_contentword,scoreText);
            shareMsgObj.setMsgDesription(shareContent);
            // QQ uses the resource name as title and the score sentence as description, while
            // QZone uses the score sentence as title and also sets an image path.
            if (value.equals("QQ")) {
                shareMsgObj.setMsgTitle(resourceName);
                QQShareHelper.getInstance().shareToQQ(this, shareMsgObj, new QQShareListener() {
                    @Override
                    public void onQQShareSucc(Object obj) {
                        // Points are credited against the doWrokId from the submission, with the
                        // score-share type.
                        shareAddPointType(doWrokId, AddPointTypes.SHERE_SCORE);
                    }

                    @Override
                    public boolean onQQShareCancel() {
                        return false;
                    }

                    @Override
                    public void onQQShareFailure(UiError uiError) {

                    }
                });
            } else if (value.equals("QZone")) {
                shareMsgObj.setMsgTitle(shareContent);
                shareMsgObj.setImg_url(FileUtil.getShareWordIconLocalPath(getApplicationContext()));
                QQShareHelper.getInstance().shareToQZone(this, shareMsgObj, new QQShareListener() {
                    @Override
                    public void onQQShareSucc(Object obj) {
                        shareAddPointType(doWrokId, AddPointTypes.SHERE_SCORE);
                    }

                    @Override
                    public boolean onQQShareCancel() {
                        return false;
                    }

                    @Override
                    public void onQQShareFailure(UiError uiError) {

                    }
                });
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 微信分享
     */
    private void weChatShare(final int wxType) {
        try {
            // The listener is registered before sendReq so the callbacks of this request reach it;
            // success adds points, failure is only logged.
            WxShareHelper.getInstance().initWxShare(this, new WxShareListener() {
                @Override
                public void onWxShareSucc(String msg) {
                    shareAddPointType(doWrokId, AddPointTypes.SHERE_SCORE);
                }

                @Override
                public void onWxShareFailure(int errCode, String msg) {
                    Log.d("sharetest", "##########onWxShareFailure######" + msg);
                }

                @Override
                public boolean onWxShareCancel() {
                    return false;
                }

                @Override
                public void onWxShareing(String s) {

                }
            });
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setWxType(wxType);
            shareMsgObj.setShareType(5);
            shareMsgObj.setThunbBmp(BitmapFactory.decodeResource(getResources(), R.drawable.word_share_icon));
            shareMsgObj.setUrl(getShareBase64Url());
            String scoreText=getString(R.string.speech_word_score,MeUtil.formatScore(sentenceAnswer.getActualScore()));
            String shareContent=getString(R.string.str_share_contentword,scoreText);
            // For wxType 1 the resource name is the title and the score sentence the description;
            // for wxType 2 the score sentence becomes the title and no description is set.
            if (wxType == 1) {
                shareMsgObj.setMsgDesription(shareContent);
                shareMsgObj.setMsgTitle(resourceName);
            } else if (wxType == 2) {
                shareMsgObj.setMsgTitle(shareContent);
            }
            WxShareHelper.getInstance().sendReq(shareMsgObj);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Adds points for the signed-in user, identified by id and real name, against one do-work id.
     */
    private void shareAddPointType(String doWorkId, String sharePointType) {
        MeDao.getInstance().addPoint("" + EApplication.getInstance().getUserInfoBase().getUserId()
                , EApplication.getInstance().getUserInfoBase().getRealName(), sharePointType, doWorkId);
    }

    /**
     * Builds the query string in plain text, base64-encodes it and appends the result straight to
     * the base URL with no separator; for example userId 42 gives a query containing
     * "&userId=42&brandId=…" before encoding.
     */
    public String getShareBase64Url(){
        StringBuffer bf=new StringBuffer(EpaperConstant.URL_READING_REPEAD);
        StringBuffer buffer=new StringBuffer("pageType=4&clientId=");
        buffer.append(EConstants.CLIENT_ID);
        long userId=getUserInfoBase().getUserId();
        buffer.append("&userId=").append(userId)
                .append("&brandId=").append(EApplication.BRAND_ID)
                .append("&versionId=").append(versionId)
                .append("&parentVersionId=").append(parentVersionId)
                .append("&doWorkId=").append(doWrokId);
        String base64Url=Base64Utils.getBase64(buffer.toString());
        bf.append(base64Url);
        return bf.toString();
    }


    @Override
    protected void init() {
        // The handler must exist before showUploadText or a failure post runs, both of which can
        // happen later in this method.
        handler = new Handler();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(broadcastReceiver, iFilter);
        setTitleText(resourceName);
        setBackImg(R.mipmap.icon_x_exit);
        setGoBackListener(new GoBackListener() {

            @Override
            public void goBack() {
                showDailog();
            }
        });
        setValideSource(false);

        // In guest mode (IS_YOUKE) nothing is submitted and no state image is set; the retry
        // button then opens the login dialog instead.
        if (!EConstants.IS_YOUKE) {
            // Equals compares the boxed values, so a flag of 3 from the intent matches
            // SENTENCE_STATE_FAIL.
            if (isUploadFail.equals(SENTENCE_STATE_FAIL)) {
                updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
            } else {
                // The uploading view, the first estimate and the submission start together;
                // submitJson resubmits only while isSubmit is false.
                updateStateImg(RESULT_STATE_UPLOADING, 0);
                showUploadText();
                submitJson();
            }
        }
        // An empty QQ app id swaps both QQ icons for their not-installed images and disables them.
        if (EConstants.QQ_APP_ID.equals("") || EConstants.QQ_APP_ID == null) {
            qq.setImageResource(R.mipmap.share_qq_unstalled);
            qqFriend.setImageResource(R.mipmap.share_qq_space_unstalled);
            qq.setEnabled(false);
            qqFriend.setEnabled(false);
        }
    }

    /**
     * Repaints the speed and remaining-time text and reschedules itself every 1000 ms until the
     * result layout is visible, isClose is cleared on destroy or isFail is set. For example, 300
     * KB left at 50 KB/s gives 6 seconds.
     */
    private void showUploadText() {
        //获取本地 文件全部大小 kb
        long remainUploadFileSize = getRemainUploadFileSize();
        // 获取网络网速
        long speed = getNetSpeed();
        Log.d(TAG, "######## speed#####" + speed);
        // With a speed of 0 the remaining KB count itself is shown as the seconds value, which
        // avoids dividing by zero.
        long remainUploadSecond = remainUploadFileSize;
        if (speed > 0) {
            remainUploadSecond = remainUploadFileSize / speed;
        }

        tx_upload_progress.setVisibility(View.VISIBLE);
        tx_upload_progress.setText(ListenSpeakUtil.formatNetSpeed(SentenceResultActivity.this, (int) speed, (int) remainUploadSecond, true));
        if (result_lay.getVisibility() != View.VISIBLE && isClose && !isFail)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "######## handler.postDelayed#####");
                    showUploadText();
                }
            }, 1000);

    }

    /**
     * 获取剩余没有上传的文件大小(kb)
     *
     * @return long
     */
    private long getRemainUploadFileSize() {
        // Sums only answers with no remote url yet and whose local sound file exists; integer
        // division then gives whole KB, so 1500 + 800 bytes = 2300 bytes reports 2 KB.
        long remainUploadFileSize = 0;
        for (int i = 0; i < resultAnsers.size(); i++) {

            if (resultAnsers.get(i).getUrlLiYun() == null
                    || resultAnsers.get(i).getUrlLiYun().equals("")) {
                File file = new File(resultAnsers.get(i).getSoundUrl());
                if (file.exists()) {
                    remainUploadFileSize += file.length();
                }
            }

        }

        return remainUploadFileSize / 1024;
    }

    /**
     * Values from the previous getNetSpeed call; each call measures against them and then
     * overwrites them.
     */
    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * 获取网络网速 (kb/s)
     *
     * @return long
     */
    private long getNetSpeed() {
        // Rate is the KB sent since the last call scaled to seconds: 120 KB over 2000 ms gives 120
        // * 1000 / 2000 = 60 KB/s. On the first call the previous timestamp is 0, so the divisor
        // is the whole current epoch time and the result is near 0.
        long nowTotalTxBytes = getTotalTxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((nowTotalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalTxBytes = nowTotalTxBytes;
        // Any measured rate below 3 is replaced by a random value of 0, 1 or 2.
        if (speed < 3) {
            Random random = new Random();
            speed = random.nextInt(3);
        }
        return speed;
    }

    /**
     * 获取总流量(kb)
     *
     * @return long
     */
    private long getTotalTxBytes() {
        // Returns 0 when per-uid stats report UNSUPPORTED; otherwise it returns the KB this app
        // has sent.
        return TrafficStats.getUidTxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024);//转为KB
    }

    @Override
    protected void findViews() {
        // The share icons and the close button live inside score_result_page, so they are looked
        // up through that view rather than the activity.
        img_upload_state = (ImageView) findViewById(R.id.img_upload_state);
        handle_state_upload_ing = findViewById(R.id.handle_state_upload_ing);
        seek_bar_make_score = (SeekBar) findViewById(R.id.seek_bar_make_score);
        btn_retry_commit = (Button) findViewById(R.id.btn_retry_commit);
        tx_upload_progress = (TextView) findViewById(R.id.tx_upload_progress);
        tx_low_net_speed_tips = (TextView) findViewById(R.id.tx_low_net_speed_tips);
        score_result_page = (SubmitSuccessfulResultPage) findViewById(R.id.score_result_page);
        result_lay = findViewById(R.id.result_lay);
        iv_close_page = (ImageView) score_result_page.findViewById(R.id.iv_close_page);
        wechat = (ImageView) score_result_page.findViewById(R.id.share_weixin);
        wechatFriend = (ImageView) score_result_page.findViewById(R.id.share_weixin_friend);
        qq = (ImageView) score_result_page.findViewById(R.id.share_qq);
        qqFriend = (ImageView) score_result_page.findViewById(R.id.share_qq_space);
    }


    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        // Resets the shared read counter, stops the estimate loop through isClose, persists the
        // submission state, then unregisters the network receiver.
        SpeechPlayController.readCount = 0;
        isClose = false;
        checkData();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }


        super.onDestroy();
    }

    /**
     * Without a successful submission, a non-empty answer list is saved as SENTENCE_STATE_FAIL.
     * After success, the stored answer record is overwritten with null and the state is saved as
     * SENTENCE_STATE_SUE. An empty list saves nothing.
     */
    private void checkData() {
        if (!isSubmit) {
            if (resultAnsers.size() > 0) {
                onSaveSatate(SENTENCE_STATE_FAIL);
            }
        } else {
            if (resultAnsers.size() > 0) {
                onSaveSentenceRecord(null);
                onSaveSatate(SENTENCE_STATE_SUE);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The same success persistence as checkData, with an added null check on resultAnsers.
     */
    private void updataIsUpload() {
        if (resultAnsers != null && resultAnsers.size() > 0) {
            onSaveSentenceRecord(null);
            onSaveSatate(SENTENCE_STATE_SUE);
        }
    }

    /**
     * 获取作业答案 json格式，提交作业，刷新界面
     */

    private void submitJson() {
        // A second call after success does not resubmit; it only persists the success state again
        // and redraws the result with the already computed score.
        if (!isSubmit) {
            submit();
        } else {
            if (sentenceAnswer != null) {
                updataIsUpload();
                updateStateImg(RESULT_STATE_EVALUATE_SUCCESS, Math.round(sentenceAnswer.getActualScore()));
            }
        }
    }

    private void submit() {
        // While the failure view is active this returns without a request; the retry path clears
        // the flag first through the uploading state.
        if (isUpdataFail)
            return;
        CWLog.d("aliyun", "提交" + System.currentTimeMillis() + "tag===json");
        String uuid = CWSys.getSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, typeMode), null);
        Log.d(TAG, "#######submit() 提交作业 uuid#########" + uuid);
        // With no stored uuid the exercise is treated as already submitted: success is saved and
        // the screen closes without a network call.
        if (uuid == null) {
            onSaveSentenceRecord(null);
            onSaveSatate(SENTENCE_STATE_SUE);
            finish();
            return;
        }
        // toJson must run before the request because it builds sentenceAnswer, whose work id and
        // content id are read in the next call.
        final String dataJson = toJson(uuid);
        EpaperDao.getInstance().submitReadWork(dataJson, 0, sentenceAnswer.getWorkId(),
                sentenceAnswer.getContentId(), new BaseExtCallBack(SentenceResultActivity.this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object t) {
                        CWLog.d("aliyun", "提交json成功" + System.currentTimeMillis() + "tag===json");
                        SubmitResult submitResult = (SubmitResult) t;
                        if (submitResult != null) {
                            // A null result leaves doWrokId null and returnWorkLong at 0, but the
                            // submission still counts as successful.
                            doWrokId = submitResult.getDoWorkId();
                            returnWorkLong = submitResult.getWorkLong();
                        }
                        commitSuccess();
                    }

                    @Override
                    public void failed(Object object) {
                        CWLog.d("aliyun", "提交json失败" + System.currentTimeMillis() + "tag===json");
                        updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
                        if (object != null) {
                            FeedbackUtil.getInstance().addFeedbackLogWithJson(FeedbackUtil.FEEDBACK_TYPE_SENTENCE_SPEECH, object.toString(), dataJson, "句子提交作业失败："
                                    + getUrl());
                            Log.d(TAG, "#######submit() 提交作业 failed#########" + object.toString());
                        }
                    }

                    @Override
                    public void failed(int errorCode, Object object) {
                        CWLog.d("aliyun", "提交json失败" + System.currentTimeMillis() + "tag===json");
                        // Code 105 skips the failure view and calls commitSuccess. Code 52 also
                        // skips the failure view and calls commitSuccess inside the else branch;
                        // that sets isSubmit, so the later check for code 52 does not fire again.
                        // Any other code shows the failure view and logs feedback twice, once with
                        // the submitted json and once without.
                        if (errorCode != 105 && errorCode != 52) {
                            updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
                        }
                        super.failed(errorCode, object);
                        try {
                            if (errorCode == 105) {
                                commitSuccess();

                            } else {
                                if (errorCode == 52) {
                                    commitSuccess();
                                }
                                if (object != null) {
                                    FeedbackUtil.getInstance().addFeedbackLogWithJson(FeedbackUtil.FEEDBACK_TYPE_SENTENCE_SPEECH, object.toString(), dataJson, "句子提交作业失败："
                                            + getUrl());
                                    Log.d(TAG, "#######submit() 提交作业 errorCode#########" + errorCode);
                                    Log.d(TAG, "#######submit() 提交作业 failed#########" + object.toString());
                                }
                            }


                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                        if (errorCode == 52 && !isSubmit) {
                            commitSuccess();
                        }
                        if (object != null) {
                            FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_SENTENCE_SPEECH, object.toString(), "句子提交作业失败："
                                    + getUrl());
                            Log.d(TAG, "#######submit() 提交作业 errorCode#########" + errorCode);
                            Log.d(TAG, "#######submit() 提交作业 failed#########" + object.toString());
                        }
                    }
                });

    }

    /**
     * Order matters: the completion broadcast carries the uuid and start time before the stored
     * start time is reset to 0. isSubmit is then set, and the stored uuid is cleared so a later
     * submit takes the early-finish branch. Both status-change broadcasts go out, success is
     * persisted, and the result view is drawn.
     */
    private void commitSuccess() {
        Intent intent2 = new Intent();
        intent2.putExtra("INTENT_FLAG_UUID", mUuid);
        intent2.putExtra("INTENT_FLAG_MP3_TYPE", 1);
        intent2.putExtra("INTENT_FLAG_WORK_START_TIME", startTime);
        intent2.setAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
        sendBroadcast(intent2);
        CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, workId), 0);
        isSubmit = true;
        clearRecord();
        Log.d(TAG, "#######submit() 提交作业 success doWrokId#########" + doWrokId);
        Intent intent = new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG");
        sendBroadcast(intent);
        Intent intentAuto = new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG");
        sendBroadcast(intentAuto);
        updataIsUpload();
        updateStateImg(RESULT_STATE_EVALUATE_SUCCESS, Math.round(sentenceAnswer.getActualScore()));
    }

    /**
     * 数据转成json格式
     *
     * @param uuid
     * @return
     */
    private String toJson(String uuid) {

        // Builds one WorkAnswers entry per recorded sentence, each holding a single Answers item,
        // and averages the scores: 80, 90 and 100 give 270 / 3 = 90. An empty list makes the float
        // average NaN, which Math.round turns into 0.
        ArrayList<SentenceAnswer.WorkAnswers> workAnswersList = new ArrayList<SentenceAnswer.WorkAnswers>();
        float actualScore = 0;
        int workLong = 0;

        for (int i = 0; i < resultAnsers.size(); i++) {
            SentenceAnswerBean bean = resultAnsers.get(i);
            actualScore += bean.getSentence().getScore();

            SentenceAnswer.Answers answers = new SentenceAnswer.Answers(bean
                    .getSentence().getText(), bean.getUrlLiYun(),
                    bean.getReadTimes(), bean.getAudioDuration(),
                    bean.getLines(),bean.getYzsAudioUrl());
            ArrayList<SentenceAnswer.Answers> answersList = new ArrayList<SentenceAnswer.Answers>();
            answersList.add(answers);

            SentenceAnswer.WorkAnswers workAnswers = new SentenceAnswer.WorkAnswers(
                    bean.getSentence().getTextId(), bean.getSentence()
                    .getScore(),
                    4, answersList);
            workAnswersList.add(workAnswers);

            // Only the last bean's count time is used; it is divided by 1000 with integer
            // truncation below, so 45300 becomes 45.
            if (i == resultAnsers.size() - 1) {
                workLong = (int) bean.getCountTime();
            }

        }
        actualScore = actualScore / resultAnsers.size();
        sentenceAnswer = new SentenceAnswer();
        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null) {
            sentenceAnswer.setUserName(userInfoBase.getRealName());
        }
        sentenceAnswer.setWorkId(workId);
        sentenceAnswer.setSessionId(uuid);
        sentenceAnswer.setPackageId(this.packageId);
        sentenceAnswer.setcId(cId);
        sentenceAnswer.setClassId(classId);
        sentenceAnswer.setModuleId(moduleId);
        sentenceAnswer.setResourceName(resourceName);
        // Version ids from the homework contents take precedence over the ones resolved in
        // preCreate.
        if (mWorkContents != null) {
            sentenceAnswer.setParentVersionId(mWorkContents.getParentVersionId());
            sentenceAnswer.setVersionId(mWorkContents.getVersionId());
        } else {
            sentenceAnswer.setParentVersionId(parentVersionId);
            sentenceAnswer.setVersionId(versionId);
        }

        sentenceAnswer.setResourceType(resourceType);

        sentenceAnswer.setWorkLong(workLong / 1000);
        sentenceAnswer.setDoWorkPackageUrl("");
        sentenceAnswer.setActualScore(Math.round(actualScore));
        sentenceAnswer.setBrandId(EApplication.BRAND_ID);
        sentenceAnswer.setWorkType(workType);
        sentenceAnswer.setContentId(contentId);
        sentenceAnswer.setWorkScore(workScore);

        sentenceAnswer.setWorkAnswers(workAnswersList);
        sentenceAnswer.setStartTime(startTime);
        // The submitted string is whatever SentenceAnswer.toString produces for the fully
        // populated object.
        return sentenceAnswer.toString();
    }

    /**
     * 根据上传状态刷新界面
     *
     * @param state
     * @param total
     */
    private void updateStateImg(final int state, final float total) {
        // Each branch sets the status image, the visibility of the uploading block, the retry
        // button and the result layout; the failure branch posts its view changes through the
        // handler.
        switch (state) {
            case RESULT_STATE_UPLOADING:

                try {
                    isUpdataFail = false;
                    if (img_upload_state != null)
                        img_upload_state.setImageResource(R.mipmap.img_upload_state_ing);
                    result_lay.setVisibility(View.GONE);
                    handle_state_upload_ing.setVisibility(View.VISIBLE);
                    btn_retry_commit.setVisibility(View.GONE);

                    try {
                        // workId is parsed as a number; a positive value shows the rank link,
                        // while zero, a negative value, or a null or non-numeric id hides it (the
                        // exception path also hides it).
                        if (Long.valueOf(workId) > 0) {
                            score_result_page.setRankLinIsVis(View.VISIBLE);
                            score_result_page.setOnToRankListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MeJumpManager.jumpToRankH5Activity(R.string.go_back, SentenceResultActivity.this, getIntent().getStringExtra("INTENT_FLAG_CONTENTID"), resourceName);
                                }
                            });
                        } else {
                            score_result_page.setRankLinIsVis(View.GONE);
                        }
                    } catch (Exception e) {
                        score_result_page.setRankLinIsVis(View.GONE);
                        e.printStackTrace();
                    }
                } catch (OutOfMemoryError e) {

                }
                break;
            case RESULT_STATE_EVALUATE_SUCCESS:
                try {

                    Intent intents = new Intent();
                    intents.putExtra("INTENT_FLAG_UUID", mUuid);
                    intents.putExtra("INTENT_FLAG_MP3_TYPE", 1);
                    intents.putExtra("INTENT_FLAG_WORK_START_TIME", startTime);
                    intents.setAction("INTENT_FLAG_COMPLATE_ONE_HOMEWORK");
                    sendBroadcast(intents);

                    isUpdataFail = false;
                    img_upload_state.setImageResource(R.mipmap.img_upload_state_success);
                    handle_state_upload_ing.setVisibility(View.GONE);
                    btn_retry_commit.setVisibility(View.GONE);
                    // total arrives as a float already rounded by the caller, so the formatted
                    // score has no fraction.
                    float actualScore = total;
                    String scoreText=getString(R.string.speech_word_score,MeUtil.formatScore(actualScore));
                    hideTitleBar();
                    result_lay.setVisibility(View.VISIBLE);
                    score_result_page.setToalScore(100f);
                    // Without homework contents, nowTime and showScoreMode keep their defaults of
                    // 0.
                    if (mWorkContents != null) {
                        nowTime = mWorkContents.getNowDate();
                        showScoreMode = mWorkContents.getShowScoreMode();
                    }
                    score_result_page.setEvaluateState(0,
                            true, scoreText, -1, nowTime,effectiveDate,showScoreMode);
                    if (returnWorkLong != 0)
                        score_result_page.setWorkTime(ListenSpeakUtil
                                .formatWorkLong(SentenceResultActivity.this,
                                        (int) returnWorkLong));
                    else
                        score_result_page.setWorkTime(ListenSpeakUtil
                                .formatWorkLong(SentenceResultActivity.this,
                                        sentenceAnswer.getWorkLong()));
                    score_result_page.setCountText("句子个数");
                    score_result_page.setScoreText(resultAnsers.size() + "");
                    // Counts this submission against the teacher's required reads: with readtimes
                    // 3 and a stored submit count of 1, the count becomes 2, which is below 3, so
                    // the description stays visible and the button offers another read; at 3 it
                    // offers finishing.
                    if (hasPositiveWorkId()) {
                        int reversetimes = new Gson().fromJson(mWorkContents.getRequirementContent(), RequirementContent.class).getReadtimes();
                        mWorkContents.setSubmitCount(mWorkContents.getSubmitCount() + 1);
                        int submit_time = mWorkContents.getSubmitCount();
                        if (submit_time >= reversetimes) {
                            score_result_page.tv_submit_description.setVisibility(View.INVISIBLE);
                            score_result_page.setSueButText("完    成");
                        } else {
                            score_result_page.tv_submit_description.setVisibility(View.VISIBLE);
                            score_result_page.setSueButText("再次跟读");
                        }
                        score_result_page.tv_submit_description.setText(score_result_page.wordDyeing("老师要求读" + reversetimes + "次，", "已读" + submit_time + "次"));
                    } else {
                        score_result_page.setSueButText("完    成");
                    }
                    score_result_page.setTimeTitleText("跟读用时");
                    score_result_page.setTitleText(resourceName);
                    score_result_page
                            .btn_return_last_page
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The button's current text picks the action: the re-read
                                    // label reopens the sentence reading screen with the same
                                    // parameters, any other label reports the score back and
                                    // closes.
                                    if ("再次跟读"
                                            .equals(score_result_page.btn_return_last_page
                                                    .getText().toString())) {
                                        // Because isSubmit is reset here, the checkData call from
                                        // onDestroy takes its not-submitted branch.
                                        isSubmit = false;
                                        EpaperJumpManager.jumpToSentenceRead(R.string.go_back, SentenceResultActivity.this, workId, mDownLoadInfo, mModule,
                                                requirementContent, position, typeMode, 23, sentenceAnswer.getWorkType(),
                                                sentenceAnswer.getClassId(),
                                                sentenceAnswer.getContentId(), mWorkContents, effectiveDate);
                                        finish();
                                    } else {
                                        // Carries the shown score and status 1 back to listeners
                                        // of this action before the screen closes.
                                        Intent iReceiver = new Intent("INTENT_BOACK_REF_WORK");
                                        iReceiver.putExtra("INTENT_FLAG_ACTUAL_SCORE", total);
                                        iReceiver.putExtra("INTENT_FLAG_WORK_STATUS", 1);
                                        sendBroadcast(iReceiver);
                                        finish();
                                    }
                                    SpeechPlayController.readCount = 0;
                                }
                            });

                    iv_close_page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpeechPlayController.readCount = 0;
                            Intent iReceiver = new Intent("INTENT_BOACK_REF_WORK");
                            iReceiver.putExtra("INTENT_FLAG_ACTUAL_SCORE", total);
                            iReceiver.putExtra("INTENT_FLAG_WORK_STATUS", 1);
                            sendBroadcast(iReceiver);
                            finish();
                        }
                    });
                    score_result_page.setOnCheckDetailListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the exam check says details may not be viewed, the click does
                            // nothing.
                            boolean flag = CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(SentenceResultActivity.this, "" + contentId,0);
                            if (!flag) return;
                            try {
                                String param = "pageType=3";
                                StringBuffer sb = new StringBuffer(EpaperConstant.URL_READING_REPEAD).append(param);
                                StringBuffer buffer = sb.append("&clientId=").append(EConstants.CLIENT_ID);
                                long userId = getUserInfoBase().getUserId();
                                String title = "";
                                buffer.append("&userId=").append(userId)
                                        .append("&brandId=").append(EApplication.BRAND_ID)
                                        .append("&versionId=").append(versionId)
                                        .append("&parentVersionId=").append(parentVersionId)
                                        .append("&doWorkId=").append(doWrokId);
                                try {
                                    // If encoding throws, the title stays empty. Encoded spaces
                                    // come out as "+", so the next line turns them into %20, for
                                    // example "Unit 1" becomes "Unit%201".
                                    title = URLEncoder.encode(resourceName, "UTF-8");

                                } catch (UnsupportedEncodingException e) {
                                }
                                title = title.replace("+", "%20");
                                buffer.append("&title=").append(title);
                                MeJumpManager.jumpToStudyRecordH5Activity(10, SentenceResultActivity.this, R.string.go_back, -1, buffer.toString(), resourceName, 0);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    });

                    try {
                        if (Long.valueOf(workId) > 0) {
                            score_result_page.setRankLinIsVis(View.VISIBLE);
                            score_result_page.setOnToRankListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MeJumpManager.jumpToRankH5Activity(R.string.go_back, SentenceResultActivity.this, "" + contentId, resourceName);
                                }
                            });
                        } else {
                            score_result_page.setRankLinIsVis(View.GONE);
                        }
                    } catch (Exception e) {
                        score_result_page.setRankLinIsVis(View.GONE);
                        e.printStackTrace();
                    }

                } catch (OutOfMemoryError e) {

                }
                break;
            case RESULT_STATE_UPLOAD_FAIL:
                try {
                    // Sets both failure flags so submit is blocked and the estimate loop stops.
                    // The view changes and checkData run later on the handler's thread, and
                    // checkData saves the failure state because isSubmit is still false.
                    isUpdataFail = true;
                    isFail = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result_lay.setVisibility(View.GONE);
                            handle_state_upload_ing.setVisibility(View.GONE);
                            btn_retry_commit.setVisibility(View.VISIBLE);
                            img_upload_state.setImageResource(R.mipmap.img_upload_state_fail);
                            checkData();
                        }
                    });


                } catch (OutOfMemoryError e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Set by the failure state and not cleared anywhere in this class, so after a failure
     * showUploadText paints a single estimate and does not repeat.
     */
    private boolean isFail = false;

    /**
     * Same parse as the rank-link checks, but returns false instead of throwing for a null or
     * non-numeric id.
     */
    private boolean hasPositiveWorkId() {
        try {
            return Long.valueOf(workId) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Does nothing when the stored user id is null, empty or ",0"; otherwise writes the state
     * under a key that includes mUuid.
     */
    private void onSaveSatate(int uplod) {
        String uId = SerializableManager.getInstance().getUserId(true);
        if (uId == null || uId.equals("") || uId.equals(",0"))
            return;
        String stateKey = RepeatKeyUtil.getSaveSentenceRepeatStatueKey(mDownLoadInfo, mModule, position, workId, mUuid);
        SerializableManager.getInstance().serialize(stateKey, Integer.valueOf(uplod));
    }

    /**
     * Every call in this class passes null, so this overwrites the saved answer list for the
     * exercise with null.
     */
    private void onSaveSentenceRecord(ArrayList<SentenceAnswerBean> records) {
        SerializableManager.getInstance().getUserId(true);
        String recordKey = RepeatKeyUtil.getSaveRepeatAnswerListKey(mDownLoadInfo, mModule, position, workId, mUuid);
        SerializableManager.getInstance().serialize(recordKey, records);
    }


    @Override
    public void onClick(View v) {
        // The upload service is started on every click handled here, before the view id is
        // checked.
        UploadeFailService.startService();
        switch (v.getId()) {
            case R.id.btn_retry_commit: {
                // Guests set the shared login flag and get the login dialog instead of a retry.
                if (EConstants.IS_YOUKE) {
                    EConstants.SENTENCE_IS_YOUKE_LOGIN=true;
                    new NewLoginDialog(SentenceResultActivity.this).showLoginDialog();
                    return;
                }

                // Offline retries only show a centered toast and leave the failure view in place.
                if (!NetworkUtils.isOnline()) {
                    Toast toast = Toast.makeText(this, "网络不可用,请连接网络后重试!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    return;
                }
                // Switching to the uploading state first clears isUpdataFail; without that, submit
                // would return immediately.
                updateStateImg(RESULT_STATE_UPLOADING, 0);
                showUploadText();
                submitJson();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to showDailog; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDailog();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * 处理退出
     */
    protected void showDailog() {
        // After a successful submission, back broadcasts both status changes and closes. Otherwise
        // a confirmation dialog appears whose ok button closes the screen and whose cancel button
        // only dismisses it.
        if (isSubmit) {
            Intent intent = new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG");
            sendBroadcast(intent);
            Intent intentAuto = new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG");
            sendBroadcast(intentAuto);
            finish();
        } else {
            CWDialog dialog = new CWDialog(SentenceResultActivity.this);
            dialog.setMessage("作业正在提交中，是否确定退出?");
            dialog.setPositiveButton(android.R.string.cancel,
                    null);
            dialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * qq分享回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to QQShareHelper; every result still reaches
        // the superclass.
        if (requestCode == 10103 || requestCode == 10104) {
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听网络状态
     **/
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Losing the network while the result layout is hidden moves to the failure view,
            // which also stops the estimate loop through isFail.
            if (action.equals(CONNECTIVITY_CHANGE_ACTION) && !NetworkUtils.isOnline() && result_lay.getVisibility() != View.VISIBLE)
                updateStateImg(RESULT_STATE_UPLOAD_FAIL, 0);
        }
    };

    /**
     * Passed unchanged to the sentence reading screen when the user chooses to read again.
     */
    protected RequirementContent requirementContent;

    /**
     * Clearing the stored uuid makes any later submit for the same exercise save success and
     * finish without sending again.
     */
    private void clearRecord() {
        CWSys.setSharedString(RepeatKeyUtil.getUuidSaveKey(mDownLoadInfo, mModule, position, workId, typeMode), null);
    }
}
