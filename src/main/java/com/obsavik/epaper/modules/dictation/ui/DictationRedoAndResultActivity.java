/*
 * Shows a student's dictation results, lets them redo single words, then submits every answer and
 * shows a score page with sharing. loadData pulls the answer list, word details, download info,
 * Answer and work contents from the Intent; the adapter's redo callback opens a dictation screen
 * whose result comes back in onActivityResult and updates the list, the saved record and the
 * accumulated time. submit flags the work as pending, starts one-second progress ticks through
 * mHandler and calls submitJson, which posts the JSON through EpaperDao; success leads to
 * commitSuccess, which clears the saved record, uuid and time keys and fills the score page. The
 * mIsHasSubmited and mIsSubmited flags choose what going back does, and a persisted submit-state
 * flag makes a reopened screen start on the failure view. A Timer reports upload speed to the UI
 * while the screen is not finished.
 */
package com.obsavik.epaper.modules.dictation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.modules.dictation.adpter.DictationRedoAdapter;
import com.obsavik.epaper.modules.dictation.bean.DictationAnswerInfo;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.EpaperJumpManager;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.SubmitResult;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.evaluate.util.UnitSpeechControler;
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
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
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
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报默结果界面（重做和结果）
 */
public class DictationRedoAndResultActivity extends BaseActivity implements View.OnClickListener,
        DictationRedoAdapter.OnRedoWordListener {
    /**
     * Copied from the work contents in updateUiSussess only when the work score is positive,
     * otherwise it stays 0; passed on to the score page.
     */
    private int ShowScoreMode;
    private long startTime;
    public Button commit_homework_btn;
    public Button retry_submit_bt;
    private String mUuid;
    private String mParentVersionId;
    /**
     * Set only in commitSuccess; once true, going back closes the screen at once and the speed
     * TimerTask cancels itself.
     */
    private boolean mIsSubmited = false;
    /**
     * True between submit and a finished or failed request; while true, going back keeps the
     * answers and asks for confirmation.
     */
    private boolean mIsHasSubmited = false;
    private String mTitleText;
    private String mVersionId;
    private int mWorkLong;
    /**
     * Stays -1 when the Intent has no effective-time extra; passed unchanged to the score page.
     */
    private long effectiveDate = -1;//有效日期
    private long nowTime = 0;//当前系统时间
    private ListView mRedoListView;
    /**
     * Shared with the redo adapter; redo results are written into these same objects, so the list
     * and the score see them without rebuilding.
     */
    ArrayList<DictationAnswerInfo> mListenWordAnswerInfos;
    private ArrayList<WordDetail> mWordDetailList;
    private String mDoWorkId;
    private List<MyWork> mLocalWorkList;
    private DownLoadInfo mDownLoadInfo;
    private com.obsavik.epaper.modules.epaper.bean.Module mModule;
    private int mPosition;
    private DictationRedoAdapter mDictationRedoAdapter;
    private String mWorkId;
    private Answer mAnswer;
    // 保存提交的答案
    ArrayList<WorkAnswers<DictationAnswerInfo>> mSubmitAnswers;
    /**
     * Work time returned by the server; 0 means updateUiSussess falls back to the local mWorkLong.
     */
    private long returnWorkLong;
    private ViewGroup submit_result_lay;
    private RelativeLayout submit_fail;
    private RelativeLayout result_contail;
    private ImageView wechat;
    private ImageView wechatFriend;
    private ImageView qq;
    private ImageView qqFriend;
    private WorkContents mWorkContents;
    private SeekBar submit_seek_bar_make_score;
    private LinearLayout submiting;
    private TextView tx_upload_progress;
    private Button btn_return_last_page;
    private ImageView iv_close_page;
    private SubmitSuccessfulResultPage score_result_page;
    /**
     * Default full score of 100, replaced by the work score when the work contents carry a
     * positive one.
     */
    private float mTotalScore = 100;
    /**
     * Counts ANSWER_SUBMIT ticks; reset to 0 by each submit.
     */
    private int submint_timer;
    /**
     * Percentage of correct words, recomputed on each submit click; used in share texts, the score
     * page and the result broadcast.
     */
    private double mActualScore;
    private static final int ANSWER_SUBMIT = 10000;
    private static final int MSG_NET_SPEED = 10001;

    /**
     * Created on the activity's thread, so messages posted from the Timer thread are handled on
     * the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_NET_SPEED: {
                    try {
                        // The speed arrives boxed as an Integer from showNetSpeed; the Timer keeps
                        // posting it every 600 ms until the task cancels itself.
                        int speed = (Integer) msg.obj;
                        tx_upload_progress.setVisibility(View.VISIBLE);
                        tx_upload_progress.setText(ListenSpeakUtil.formatNetSpeed(DictationRedoAndResultActivity.this, speed, 2, true));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }

                break;
                case ANSWER_SUBMIT:
                    // The first tick comes straight from submit, later ones come every second; at
                    // the 30th tick, about 29 seconds in, the failure view replaces the submitting
                    // view unless a success removed the pending ticks first.
                    submint_timer++;
                    if (submint_timer < 30) {
                        if (submint_timer <= 4) {
                            // The bar's max is 5 but progress stops at 4, so the bar never looks
                            // complete while waiting.
                            submit_seek_bar_make_score.setProgress(submint_timer);
                        }
                        mHandler.sendEmptyMessageDelayed(ANSWER_SUBMIT, 1000);
                    } else {
                        result_contail.setVisibility(View.GONE);
                        submiting.setVisibility(View.GONE);
                        submit_fail.setVisibility(View.VISIBLE);
                        submit_seek_bar_make_score.setProgress(0);
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    GoBackListener goBackListener = new GoBackListener() {
        @Override
        public void goBack() {
            // Pending submission: keep the current answers on disk and ask before leaving.
            if (mIsHasSubmited) {
                saveDoWorkRecord(mListenWordAnswerInfos); // 保存提交记录
                showConfirmEndDialog();
            } else if (mIsSubmited) {
                saveDoWorkRecord(null); // 清除提交记录
                FileUtils.delete(ESystem.getAnswersUuidPath(mUuid));
                CWSys.setSharedInt(getSaveTime(), 0);
                sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
                sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
                finish();
            } else {
                // Not yet submitted: the dialog does not block, so the answers are saved while it
                // is showing.
                showDailog();
                saveDoWorkRecord(mListenWordAnswerInfos); // 保存提交记录
            }
            // Cleared on every way out so the next speech session counts from zero.
            UnitSpeechControler.readCount = 0;
        }
    };

    @Override
    protected int setView() {
        return R.layout.activity_dication_redo_and_result;
    }

    @Override
    protected void findViews() {
        mRedoListView = (ListView) findViewById(R.id.redo_word_result_lv);
        commit_homework_btn = (Button) findViewById(R.id.commit_homework_btn);
        retry_submit_bt = (Button) findViewById(R.id.retry_submit_bt);
        // 正在提交结果页
        result_contail = (RelativeLayout) findViewById(R.id.result_contail);
        submiting = (LinearLayout) findViewById(R.id.submiting);
        submit_fail = (RelativeLayout) findViewById(R.id.submit_fail);
        submit_seek_bar_make_score = (SeekBar) findViewById(R.id.submit_seek_bar_make_score);// 进度条

        submit_result_lay = (ViewGroup) findViewById(R.id.submit_result_lay);
        score_result_page = (SubmitSuccessfulResultPage) findViewById(R.id.score_result_page);
        wechat = (ImageView) score_result_page.findViewById(R.id.share_weixin);
        wechatFriend = (ImageView) score_result_page.findViewById(R.id.share_weixin_friend);
        qq = (ImageView) score_result_page.findViewById(R.id.share_qq);
        qqFriend = (ImageView) score_result_page.findViewById(R.id.share_qq_space);
        tx_upload_progress = (TextView) findViewById(R.id.tx_upload_progress);
        btn_return_last_page = (Button) score_result_page.findViewById(R.id.btn_return_last_page);
        iv_close_page = (ImageView) score_result_page.findViewById(R.id.iv_close_page);
        mRedoListView.setBackgroundResource(R.mipmap.bg_diactaion_redo);
        // Max 5 pairs with the handler, which moves progress up to 4 only.
        submit_seek_bar_make_score.setMax(5);
    }

    @Override
    protected void initEvent() {
        btn_return_last_page.setOnClickListener(this);
        iv_close_page.setOnClickListener(this);
        commit_homework_btn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                try {
                    // When EConstants.IS_YOUKE is set, no submission happens; a login dialog opens
                    // and WORD_IS_YOUKE_LOGIN is raised instead.
                    if (EConstants.IS_YOUKE) {
                        EConstants.WORD_IS_YOUKE_LOGIN = true;
                        new NewLoginDialog(DictationRedoAndResultActivity.this).showLoginDialog();
                    } else {
                        if (NetworkUtils.isOnline()) {
                            // The score is taken before submit because share texts and the result
                            // broadcast read mActualScore, not the value stored into the Answer.
                            mActualScore = getAvgScore();
                            submit();
                        } else {
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });

        retry_submit_bt.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void avertRepeatOnClick(View v) {
                try {
                    if (EConstants.IS_YOUKE) {
                        EConstants.WORD_IS_YOUKE_LOGIN = true;
                        new NewLoginDialog(DictationRedoAndResultActivity.this).showLoginDialog();
                    } else {
                        if (NetworkUtils.isOnline()) {
                            // The failure view must be hidden first, since submitJson returns
                            // early while it is visible.
                            submit_fail.setVisibility(View.GONE);
                            mActualScore = getAvgScore();
                            submit();
                        } else {
                            ToastUtil.INSTANCE.toastCenterNoNetError();
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        score_result_page.setOnCheckDetailListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail page opens only when CheckIsExamForDetail allows it for this content
                // id.
                if (!CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(DictationRedoAndResultActivity.this, mAnswer.getContentId() + "",
                        0))
                    return;
                try {
                    // Builds the detail page URL with pageType=1; mDoWorkId comes from the submit
                    // response, so it is only filled after a success.
                    StringBuffer sbf = new StringBuffer(EpaperConstant.URL_H5_DICATION + "pageType=1");
                    sbf.append("&clientId=" + EConstants.CLIENT_ID);
                    sbf.append("&userId=" + getUserInfoBase().getUserId());
                    sbf.append("&brandId=" + EApplication.BRAND_ID);
                    // A version id of "0" falls back to the parent version id; the same rule is
                    // used for the share link.
                    String versionId = ("0".equals(mVersionId)) ? mParentVersionId : mVersionId;
                    sbf.append("&versionId=" + versionId);
                    sbf.append("&parentVersionId=" + mParentVersionId);
                    sbf.append("&doWorkId=" + mDoWorkId);
                    String title = "";
                    try {
                        // If mTitleText is null the encoder throws, the catch swallows it, and the
                        // title stays empty.
                        title = URLEncoder.encode(mTitleText, "UTF-8");
                    } catch (Exception e) {
                    }
                    // URLEncoder turns spaces into "+", which the H5 page would not read as a
                    // space, so they become %20.
                    title = title.replace("+", "%20");
                    sbf.append("&title=" + title);
                    MeJumpManager.jumpToStudyRecordH5Activity(10, DictationRedoAndResultActivity.this,
                            R.string.go_back, -1, sbf.toString(), mTitleText, 0);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }

        });
        wechat.setOnClickListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                // Type 1 sends title plus description; type 2 sends the score text as the title.
                weChatShare(1);

            }
        });
        wechatFriend.setOnClickListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                weChatShare(2);

            }
        });

        qq.setOnClickListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                // The strings "QQ" and "QZone" are the only values qqShare acts on.
                qqShare("QQ");

            }
        });
        qqFriend.setOnClickListener(new ViewOnClickListener() {

            @Override
            public void avertRepeatOnClick(View v) {
                qqShare("QZone");

            }
        });

        setGoBackListener(goBackListener);
    }

    /**
     * Builds a web share with the local icon and the Base64 share link, then sends it to QQ with
     * title and description or to QZone with the score text as title and the icon as image; any
     * other type string builds the object but sends nothing. Only a reported success adds points,
     * and cancel or failure do nothing.
     */
    private void qqShare(String contenType) {
        try {
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
            shareMsgObj.setLocalImgUrl(FileUtil.getShareWordIconLocalPath(getApplicationContext()));

            shareMsgObj.setUrl(getShareBase64Url());
            // The score text is nested inside the share template, so both strings follow
            // mActualScore.
            String mScoreString = getString(R.string.speech_word_score, MeUtil.formatScore(mActualScore));
            String mScoreContent = getString(R.string.str_share_content, mScoreString);
            if (contenType.equals("QQ")) {
                shareMsgObj.setMsgDesription(mScoreContent);
                shareMsgObj.setMsgTitle(mTitleText);
                QQShareHelper.getInstance().shareToQQ(this, shareMsgObj, new QQShareListener() {

                    @Override
                    public void onQQShareSucc(Object data) {
                        shareAddPointType(mDoWorkId, AddPointTypes.SHERE_SCORE);
                    }

                    @Override
                    public boolean onQQShareCancel() {
                        return false;
                    }

                    @Override
                    public void onQQShareFailure(UiError uError) {

                    }
                });
            } else if (contenType.equals("QZone")) {
                shareMsgObj.setMsgTitle(mScoreContent);
                shareMsgObj.setImg_url(FileUtil.getShareWordIconLocalPath(getApplicationContext()));
                QQShareHelper.getInstance().shareToQZone(this, shareMsgObj, new QQShareListener() {

                    @Override
                    public void onQQShareSucc(Object data) {
                        shareAddPointType(mDoWorkId, AddPointTypes.SHERE_SCORE);
                    }

                    @Override
                    public boolean onQQShareCancel() {
                        return false;
                    }

                    @Override
                    public void onQQShareFailure(UiError uError) {

                    }
                });
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void weChatShare(int wxType) {
        try {
            // The listener is registered before sendReq so the share result can reach it; only
            // onWxShareSucc adds points.
            WxShareHelper.getInstance().initWxShare(this, new WxShareListener() {

                @Override
                public void onWxShareing(String res) {
                    Log.d("sharetest", "##########onWxShareing######" + res);
                }

                @Override
                public void onWxShareSucc(String res) {
                    shareAddPointType(mDoWorkId, AddPointTypes.SHERE_SCORE);
                    Log.d("sharetest", "##########onWxShareSucc######" + res);
                }

                @Override
                public void onWxShareFailure(int errorCode, String res) {
                    Log.d("sharetest", "##########onWxShareFailure######" + res);
                }

                @Override
                public boolean onWxShareCancel() {
                    Log.d("sharetest", "##########onWxShareCancel######");
                    return false;
                }
            });
            // For a wxType other than 1 or 2, only the thumbnail and URL are set before the
            // request is sent.
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setWxType(wxType);
            shareMsgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);

            shareMsgObj.setThunbBmp(BitmapFactory.decodeResource(getResources(), R.drawable.word_share_icon));
            shareMsgObj.setUrl(getShareBase64Url());

            String mScoreString = getString(R.string.speech_word_score, MeUtil.formatScore(mActualScore));
            String mScoreContent = getString(R.string.str_share_content, mScoreString);

            if (wxType == 1) {
                shareMsgObj.setMsgDesription(mScoreContent);
                shareMsgObj.setMsgTitle(mTitleText);

            } else if (wxType == 2) {
                shareMsgObj.setMsgTitle(mScoreContent);
            }
            WxShareHelper.getInstance().sendReq(shareMsgObj);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 分享加积分
     */
    private void shareAddPointType(String doWorkId, String actionId) {
        // Points go to the user held by the application singleton, tagged with the action id and
        // the doWorkId from the submit response.
        MeDao.getInstance().addPoint(EApplication.getInstance().getUserInfoBase().getUserId() + "",
                EApplication.getInstance().getUserInfoBase().getRealName(), actionId, doWorkId);
    }

    @Override
    public void onBackPressed() {
        // Hardware back runs the same logic as the title-bar back set in initEvent.
        goBackListener.goBack();
    }

    @Override
    protected void init() {
        // Reads the QQ icons that findViews looked up, so it has to run after findViews.
        isSupportQQAndQQZone();
        setValideSource(false);
        setBackImg(R.mipmap.icon_x_exit);
        Timer timer = new Timer();
        // First run after 1 s, then every 600 ms; the task cancels itself after a success or when
        // the activity is finishing.
        timer.schedule(netSpeedTask, 1000, 600);
    }

    /**
     * Reads the screen's inputs from the Intent; any exception, such as a missing bundle leaving
     * the lists null, is swallowed and the screen keeps whatever state it had reached.
     */
    protected void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            Bundle bundle = intent.getBundleExtra("INTENT_FLAG_OBJ");
            mSubmitAnswers = new ArrayList<WorkAnswers<DictationAnswerInfo>>();
            if (bundle != null) {
                mListenWordAnswerInfos = (ArrayList<DictationAnswerInfo>) bundle
                        .getSerializable("INTENT_FLAG_USERANSWERLIST");
                mWordDetailList = (ArrayList<WordDetail>) bundle.getSerializable("INTENT_FLAG_WORDSLIST");
                mDownLoadInfo = (DownLoadInfo) bundle.getSerializable("INTENT_FLAG_DOWNLOAD_INFO");

            }
            mAnswer = (Answer) (intent.getSerializableExtra("INTENT_FLAG_ANSWER"));
            mModule = (com.obsavik.epaper.modules.epaper.bean.Module) (intent.getSerializableExtra("INTENT_FLAG_MODULE"));
            // 栏目的位置
            mPosition = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
            // Replaced by the Answer's resource name below when an Answer is present.
            mTitleText = intent.getStringExtra("INTENT_FLAG_TITLE");
            mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
            effectiveDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
            if (mAnswer != null) {
                mVersionId = mAnswer.getVersionId();
                mWorkId = mAnswer.getWorkId();
                mParentVersionId = mAnswer.getParentVersionId();
                mTitleText = mAnswer.getResourceName();
                mWorkLong = mAnswer.getWorkLong();

            }
            setTitleText(mTitleText);
            mUuid = intent.getStringExtra("INTENT_FLAG_UUID");
            // submit stores true and commitSuccess stores false, so true here means an earlier
            // submit never finished; the screen starts on the failure view and no adapter is
            // created.
            if (CWSys.getSharedBoolean(getSubmitStateKey(), false)) {
                result_contail.setVisibility(View.GONE);
                submiting.setVisibility(View.GONE);
                submit_fail.setVisibility(View.VISIBLE);
            } else {
                mDictationRedoAdapter = new DictationRedoAdapter(this, mListenWordAnswerInfos);
                mRedoListView.setAdapter(mDictationRedoAdapter);
                mDictationRedoAdapter.setOnRedoWordListener(this);
            }
            // The persisted start time wins; 0 means none was stored, and the download info's
            // start time is used instead.
            startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, mPosition, mWorkId), 0);
            if (startTime == 0) {
                startTime = mDownLoadInfo.getStartTime();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Both close controls broadcast work status 1 with the score so the caller can refresh,
        // then close.
        switch (v.getId()) {
            case R.id.btn_return_last_page:
            case R.id.iv_close_page:
                Intent intent = new Intent("INTENT_BOACK_REF_WORK");
                intent.putExtra("INTENT_FLAG_WORK_STATUS", 1);
                intent.putExtra("INTENT_FLAG_ACTUAL_SCORE", mActualScore);
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 判断是否支持qq和qq空间，不支持则图标不可点击
     */
    public void isSupportQQAndQQZone() {
        // With an empty QQ app id, both QQ icons switch to their not-installed images and stop
        // taking clicks.
        if (EConstants.QQ_APP_ID.equals("") || EConstants.QQ_APP_ID == null) {
            qq.setImageResource(R.mipmap.share_qq_unstalled);
            qqFriend.setImageResource(R.mipmap.share_qq_space_unstalled);
            qq.setEnabled(false);
            qqFriend.setEnabled(false);
        }
    }

    /**
     * Order matters: the tick counter resets and ticking starts, the pending flags go up in memory
     * and on disk, the submitting view is shown, and only then is the request sent.
     */
    public void submit() {
        submint_timer = 0;
        mHandler.sendEmptyMessage(ANSWER_SUBMIT);
        mIsHasSubmited = true;
        saveSubmitState(true);
        result_contail.setVisibility(View.GONE);
        submiting.setVisibility(View.VISIBLE);

        // 提交答案
        submitJson();

        return;
    }

    public void submitJson() {
        try {

            // On either early return the progress ticks started by submit keep running and end on
            // the failure view.
            if (mAnswer == null)
                return;

            if (submit_fail.getVisibility() == View.VISIBLE)
                return;
            // The Answer gets the score computed now, rounded to two places, then cast to float.
            mAnswer.setActualScore((float) getAvgScore());
            UserInfoBase userInfoBase = getUserInfoBase();
            if (userInfoBase != null) {
                mAnswer.setUserName(userInfoBase.getRealName());
                mAnswer.setUserId(userInfoBase.getUserId());
            }

            String mUuidSaveKey = RepeatKeyUtil
                    .getWordUuidSaveKey(mDownLoadInfo, mModule, mPosition, mWorkId, 0);
            // This local mUuid hides the field; the session id comes from the stored word uuid,
            // not from the Intent extra.
            String mUuid = CWSys.getSharedString(mUuidSaveKey, null);
            Log.d(TAG, "#######submit() 提交作业 uuid#########" + mUuid);
            // With no stored uuid nothing is sent; the saved time and record are cleared and the
            // screen closes.
            if (mUuid == null) {
                CWSys.setSharedInt(getSaveTime(), 0);
                saveDoWorkRecord(null); // 清除提交数据
                finish();
                return;
            } else {
                mAnswer.setSessionId(mUuid);
            }

            // 重新提交时不重复累加上次的答案
            if (mSubmitAnswers != null) {
                mSubmitAnswers.clear();
            }
            // One WorkAnswers per word with a single answer inside, keyed by the word id; assess
            // is 1 for right and 2 for wrong.
            for (DictationAnswerInfo answer : mListenWordAnswerInfos) {
                WorkAnswers<DictationAnswerInfo> workAnswers = new WorkAnswers<DictationAnswerInfo>();
                ArrayList<DictationAnswerInfo> answers = new ArrayList<DictationAnswerInfo>();
                answers.add(answer);
                workAnswers.setAnswers(answers);
                workAnswers.setVersionId(answer.getwId());
                if (answer.isRight()) {
                    workAnswers.setAssess(1);
                } else {
                    workAnswers.setAssess(2);
                }
                mSubmitAnswers.add(workAnswers);
            }
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type so Gson writes the full
            // DictationAnswerInfo fields.
            Type typeToken = new TypeToken<List<WorkAnswers<DictationAnswerInfo>>>() {
            }.getType();
            String workAnswers = gson.toJson(mSubmitAnswers, typeToken);
            if (!TextUtils.isEmpty(workAnswers))
                mAnswer.setWorkAnswers(workAnswers);

            // Version ids from the work contents, when present, replace those that came with the
            // Answer.
            if (mWorkContents != null) {
                mAnswer.setVersionId(mWorkContents.getVersionId());
                mAnswer.setParentVersionId(mWorkContents.getParentVersionId());
            }
            mAnswer.setStartTime(startTime);
            // workAnswers sits in the Answer as a JSON string; it is parsed back into a JSONArray
            // so the request carries a nested array, not a quoted string. If parsing fails, the
            // original text is sent.
            String mAnswerJson = mAnswer.toString();
            try {
                JSONObject job = new JSONObject(mAnswerJson);
                if (job.has("workAnswers")) {
                    JSONArray jsonArray = new JSONArray(mAnswer.getWorkAnswers());
                    job.remove("workAnswers");
                    job.put("workAnswers", jsonArray);
                    mAnswerJson = job.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept final so the failure callbacks can attach the exact request body to feedback
            // logs.
            final String finalJson = mAnswerJson;
            EpaperDao.getInstance().submitReadWork(mAnswerJson, 0, mAnswer.getWorkId(), mAnswer.getContentId(),
                    new BaseExtCallBack(this, getUserInfoBase().getUserId() + "") {

                        @Override
                        public void success(final Object obj) {
                            // doWorkId feeds the detail URL, share link and points; the pending
                            // ticks are removed so the timeout cannot show the failure view over
                            // the result.
                            SubmitResult submitResult = (SubmitResult) obj;
                            mDoWorkId = submitResult.getDoWorkId();
                            returnWorkLong = submitResult.getWorkLong();
                            Log.d(DictationRedoAndResultActivity.this.TAG, "#######提交作业 success#########");
                            if (mHandler.hasMessages(ANSWER_SUBMIT)) {
                                mHandler.removeMessages(ANSWER_SUBMIT);
                            }
                            commitSuccess();

                        }

                        @Override
                        public void failed(Object obj) {
                            // A failure without a return code: feedback is logged if there is a
                            // payload, the pending flag clears, the speed task is cancelled and
                            // the failure view is shown.
                            if (obj != null) {
                                Log.d(DictationRedoAndResultActivity.this.TAG, "#######提交作业 failed#########" + obj.toString());
                                FeedbackUtil.getInstance().addFeedbackLogWithJson(FeedbackUtil.FEEDBACK_TYPE_DICTATION, obj.toString(), finalJson,
                                        "报听写提交作业失败：" + getUrl());
                            }
                            try {
                                mIsHasSubmited = false;
                                netSpeedTask.cancel();
                                result_contail.setVisibility(View.GONE);
                                submiting.setVisibility(View.GONE);
                                submit_fail.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                        @Override
                        public void failed(int retCode, Object obj) {
                            try {
                                setUpload(false);
                                super.failed(retCode, obj);

                                // Return codes 105 and 52 are both treated as a completed
                                // submission and go to commitSuccess; every other code logs
                                // feedback and shows the failure view.
                                if (retCode == 105) {
                                    commitSuccess();
                                } else {
                                    if (obj != null) {
                                        Log.d(DictationRedoAndResultActivity.this.TAG, "#######提交作业 failederrorCode #########" + obj.toString());
                                        FeedbackUtil.getInstance().addFeedbackLogWithJson(FeedbackUtil.FEEDBACK_TYPE_DICTATION, obj.toString(), finalJson,
                                                "报听写提交作业失败：" + getUrl());
                                    }
                                    if (retCode != 52) {
                                        mIsHasSubmited = false;
                                        netSpeedTask.cancel();
                                        result_contail.setVisibility(View.GONE);
                                        submiting.setVisibility(View.GONE);
                                        submit_fail.setVisibility(View.VISIBLE);
                                    } else {
                                        commitSuccess();
                                    }
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    });


        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Clears every trace of the session first (stored uuid, answer record, start time, answer
     * file, saved time), then switches to the result layout and fills it.
     */
    private void commitSuccess() {
        try {
            mHandler.removeMessages(ANSWER_SUBMIT);
            clearRecord();
            saveDoWorkRecord(null); // 清除提交记录
            CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, mPosition, mWorkId), 0);
            FileUtils.delete(ESystem.getAnswersUuidPath(mUuid));
            CWSys.setSharedInt(getSaveTime(), 0);
            result_contail.setVisibility(View.GONE);
            submiting.setVisibility(View.GONE);
            submit_fail.setVisibility(View.GONE);
            submit_result_lay.setVisibility(View.VISIBLE);
            updateUiSussess();
            // Storing false means a reopened screen no longer starts on the failure view.
            saveSubmitState(false);
            // From here going back closes the screen at once and the speed task cancels on its
            // next run.
            mIsSubmited = true;
            mIsHasSubmited = false;
            sendBroadcast(new Intent("BROADCAST_HOME_WORK_STATUS_CHANGE_MSG"));
            sendBroadcast(new Intent("BROADCAST_AUTONOMIC_STUDY_STATUS_CHANGE_MSG"));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // The rank entry shows only for a positive numeric work id with work contents; a null
            // or non-numeric id throws, and the catch hides it.
            if (Long.valueOf(mWorkId) <= 0 || mWorkContents == null) {
                score_result_page.setRankLinIsVis(View.GONE);
                return;
            } else {
                score_result_page.setRankLinIsVis(View.VISIBLE);
            }
            score_result_page.setOnToRankListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeJumpManager.jumpToRankH5Activity(R.string.go_back, DictationRedoAndResultActivity.this,
                            mWorkContents.getContentId() + "", mWorkContents.getResourceName());
                }
            });
        } catch (Exception e) {
            score_result_page.setRankLinIsVis(View.GONE);
            e.printStackTrace();
        }
    }


    TimerTask netSpeedTask = new TimerTask() {
        public void run() {
            // Runs on the Timer thread; it only measures and posts, leaving view work to mHandler.
            if (mIsSubmited || isFinishing()) {
                cancel();
            } else {
                showNetSpeed();
            }

        }

        ;
    };
    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;

    private void showNetSpeed() {
        long totalTxBytes = getTotalTxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // KB per second: KB sent since the last run times 1000 over elapsed ms, for example 60 KB
        // in 600 ms gives 60 * 1000 / 600 = 100. On the first run lastTimeStamp is 0, so the
        // divisor is the whole epoch time and the result is near 0.
        long speed = ((totalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        // Readings under 3 are replaced by a random value from 0 to 2.
        if (speed < 3) {
            Random random = new Random();
            speed = random.nextInt(3); //生成0-2 的数
        }

        // The baseline moves forward so each reading covers only the last interval.
        lastTimeStamp = nowTimeStamp;
        lastTotalTxBytes = totalTxBytes;
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = MSG_NET_SPEED;
        msg.obj = (int) speed;
        mHandler.sendMessage(msg);
    }

    private long getTotalTxBytes() {
        // A per-uid value of UNSUPPORTED makes this return 0. Otherwise it returns the bytes this
        // app has sent, divided by 1024 to get KB.
        return TrafficStats.getUidTxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats
                .getUidTxBytes(getApplicationInfo().uid) / 1024);//转为KB
    }

    public void updateUiSussess() {
        // Total score is 100 unless the work contents give a positive one, which also brings the
        // server time and score display mode.
        score_result_page.setDispayType(4);
        if (mWorkContents != null && mWorkContents.getWorkScore() > 0) {
            mTotalScore = mWorkContents.getWorkScore();
            nowTime = mWorkContents.getNowDate();
            ShowScoreMode = mWorkContents.getShowScoreMode();
        }
        score_result_page.setToalScore(mTotalScore);
        // The score goes in as text, e.g. 87.5 becomes "87.5".
        score_result_page.setEvaluateState(0, true, mActualScore + "", -1, nowTime, effectiveDate, ShowScoreMode);
        score_result_page.setTitleText(mTitleText);
        // Server-reported time wins; the local mWorkLong, including redo time added in
        // onActivityResult, is the fallback.
        if (returnWorkLong != 0) {
            score_result_page.setWorkTime(ListenSpeakUtil.formatWorkLong(this, (int) returnWorkLong));
        } else {
            score_result_page.setWorkTime(ListenSpeakUtil.formatWorkLong(this, mWorkLong));
        }
        hideTitleBar();
        btn_return_last_page.setText("完成");
    }

    private void showDailog() {
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(R.string.confirm_back_work);
        // The positive button carries the cancel label and just closes; the negative OK button
        // closes the screen too.
        dialog.setPositiveButton(android.R.string.cancel, null);
        dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 显示确认结束弹出框
     */
    private void showConfirmEndDialog() {
        // isDestroy comes from BaseActivity; no dialog is built once the activity is destroyed.
        if (isDestroy) {
            return;
        }
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(R.string.confirm_no_submit_work);
        dialog.setCancelable(true);
        dialog.setPositiveButton(android.R.string.cancel, null).setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    // 生成分享链接的base64url
    public String getShareBase64Url() {
        // Same parameters as the detail URL but with pageType=2; the whole query is Base64-encoded
        // and appended to the base URL, so the link is base URL plus Base64 of the query.
        StringBuffer sbShare = new StringBuffer(EpaperConstant.URL_H5_DICATION);
        StringBuffer sbf = new StringBuffer("pageType=" + "2");
        sbf.append("&clientId=" + EConstants.CLIENT_ID);
        sbf.append("&userId=" + getUserInfoBase().getUserId());
        sbf.append("&brandId=" + EApplication.BRAND_ID);
        String versionId = ("0".equals(mVersionId)) ? mParentVersionId : mVersionId;
        sbf.append("&versionId=" + versionId);
        sbf.append("&parentVersionId=" + mParentVersionId);
        sbf.append("&doWorkId=" + mDoWorkId);
        String title = "";
        try {
            title = URLEncoder.encode(mTitleText, "UTF-8");
        } catch (Exception e) {
        }
        sbf.append("&title=" + title);
        sbf = new StringBuffer().append(sbShare.append(Base64Utils.getBase64(sbf.toString())));

        return sbf.toString();
    }

    /**
     * 保存做作业的记录
     */
    protected void saveDoWorkRecord(ArrayList<DictationAnswerInfo> list) {

        // The key combines download info, module, position, work id and uuid; callers pass null
        // after a success or on leaving after a submit, and the current list otherwise.
        String keyMapString = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule,
                mPosition, mWorkId, mUuid);
        SerializableManager.getInstance().serialize(keyMapString, list);
    }

    protected String getSaveTime() {
        // Key for the accumulated work time per user; it is set to 0 on success or exit and to
        // mWorkLong after each redo.
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, mPosition, mWorkId, "SHARE_KEY_TIME", 0)
                + "_" + getUserInfoBase().getUserId();
    }

    protected String getSubmitStateKey() {
        // Includes the uuid and user id, so the pending flag is kept per session and per user.
        return ESystem.getSaveRecordKeywithModeandUUid(mDownLoadInfo, mModule, mPosition, mWorkId,
                "SUBMIT_STATE", 0, mUuid) + "_" + getUserInfoBase().getUserId();
    }

    protected void saveSubmitState(boolean isSubmit) {
        CWSys.setSharedBoolean(getSubmitStateKey(), isSubmit);
    }

    /**
     * 清楚上个session的记录
     */
    private void clearRecord() {
        // 获取上次作业的uuid
        String mUuidSaveKey = RepeatKeyUtil
                .getWordUuidSaveKey(mDownLoadInfo, mModule, mPosition, mWorkId, 0);
        // Clears the stored uuid, then deletes the answers path derived from the key string
        // itself.
        CWSys.setSharedString(mUuidSaveKey, null);
        FileUtils.delete(ESystem.getAnswersUuidPath(RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo
                , mModule, mPosition, mWorkId, 0)));
    }

    public double getAvgScore() {
        // Null or empty list and zero correct answers all give 0.
        if (mListenWordAnswerInfos != null && mListenWordAnswerInfos.size() > 0) {
            int rightCount = 0;
            for (DictationAnswerInfo wAnswerInfo : mListenWordAnswerInfos) {
                if (wAnswerInfo.isRight()) {
                    rightCount++;
                }
            }
            if (rightCount > 0) {
                // Percentage correct rounded half-up to two places: 3 of 4 gives 75.0, 2 of 3
                // gives 66.666… and so 66.67.
                double avgCount = 1D * rightCount * 100 / (mListenWordAnswerInfos.size());
                return new BigDecimal(avgCount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }

        return 0;
    }

    @Override
    public void redoWord(int position) {
        // Positions in the word list and the answer list must line up, since both are read with
        // the same index.
        EpaperJumpManager.jumpToDictaionFromRedo(R.string.go_back, this, mWordDetailList.get(position), mDownLoadInfo, true,
                1, mTitleText, mListenWordAnswerInfos.get(position));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both share helpers are singletons, so they are released when this screen goes away.
        WxShareHelper.getInstance().release();
        QQShareHelper.getInstance().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for request code 1 are handled; anything else leaves the answers
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            try {
                DictationAnswerInfo wordAnswer = (DictationAnswerInfo) data
                        .getSerializableExtra("INTENT_FLAG_ANSWER");
                int duration = data.getIntExtra("INTENT_FLAG_WORK_TIME", 0);
                if (wordAnswer != null) {
                    if (mListenWordAnswerInfos != null && mListenWordAnswerInfos.size() > 0) {
                        // Every answer with the same word id gets the new text and correctness, so
                        // duplicates all change together.
                        for (DictationAnswerInfo wordAnswer1 : mListenWordAnswerInfos) {
                            if (wordAnswer1.getwId().equals(wordAnswer.getwId())) {
                                wordAnswer1.setWordAnswer(wordAnswer.getWordAnswer());
                                wordAnswer1.setRight(wordAnswer.isRight());
                            }
                        }
                        // The adapter holds the same list, so invalidating it redraws the updated
                        // answers.
                        mDictationRedoAdapter.notifyDataSetInvalidated();
                        // Redo time adds up and is saved right away, e.g. 120 plus a duration of
                        // 15 stores 135 under the save-time key.
                        mWorkLong += duration;
                        saveDoWorkRecord(mListenWordAnswerInfos);
                        CWSys.setSharedInt(getSaveTime(), mWorkLong);
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

        }
    }
}
