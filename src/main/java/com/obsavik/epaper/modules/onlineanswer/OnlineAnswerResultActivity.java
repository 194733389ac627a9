/*
 * Shows the result of an online-answer homework on a SubmitSuccessfulResultPage and lets the user
 * refresh the score, open the ranking or answer-detail pages, and share the result. init copies
 * the launching intent's extras into fields and sets up the page with the intent's scores.
 * loadData sets the title and calls refreshScoce, which asks the server for the score of doWorkId
 * and overwrites actual_score. The share methods build their text from actual_score, isSubjective
 * and the last server result, and a reported share success awards points. When the screen was
 * opened from the work area, finish broadcasts the status and score back.
 */
package com.obsavik.epaper.modules.onlineanswer;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.NetworkUtils;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.application.EpaperConstant;
import com.obsavik.epaper.common.CheckIsExamForDetail;
import com.obsavik.epaper.modules.epaper.bean.Result_scoce;
import com.obsavik.epaper.modules.epaper.dao.EpaperRequest;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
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
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.SubmitSuccessfulResultPage;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.net.URLEncoder;

/**
 * @ClassName: OnlineAnswerResultActivity
 * @Description: 在线作答结果页
 */

public class OnlineAnswerResultActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;
    /**
     * Title prefix: it stays empty unless loadData sees doWorkType 1, and it is put in front of
     * the resource name in the page title.
     */
    protected String tag = "";
    SubmitSuccessfulResultPage srp_online_answer;
    private int workLong;//做作业时间（点击继续作答，做作业总时长）
    private float actual_score;//做某项实际得分 .
    public float workScore;//做某项总分
    private long effectiveDate;//测评有效期
    private String contentId;//资源id (句子id）
    /**
     * 是否是主观题
     */
    private boolean isSubjective;
    private WorkContents mWorkContent;
    /**
     * nowTime and showScoreMode stay 0 unless the work content has a positive work score. Both are
     * passed along with every evaluate-state update of the page.
     */
    private long nowTime;
    private int showScoreMode;
    /**
     * When non-zero, this value is shown as the work time instead of workLong.
     */
    private long returnWorkLong;//返回的做作业时长

    protected int doWorkType;// 作业类型 0： 数字教材 ;1 错题重做
    DownLoadInfo downLoadInfo;// 下载信息对象
    /**
     * This is -1 when the extra is absent, which leaves rank visibility as laid out and skips the
     * broadcast in finish.
     */
    private int onlineAnswerFrom;// 0：作业答题区进入 1：作业区进入 2：学习记录进入

    /**
     * Key of the submitted work. It is sent with the score request, embedded in the share and
     * detail urls, and used as the id when awarding share points.
     */
    String doWorkId;

    //调用接口返回实体
    private Result_scoce mResult_scoce = new Result_scoce();

    /**
     * Share buttons found inside the result page view. Each one routes its clicks to onClick.
     */
    ImageView iv_share_weichat_friendCircle;
    ImageView iv_share_weichat;
    ImageView iv_share_qq;
    ImageView iv_share_qq_space;

    @Override
    protected int setView() {
        return R.layout.activity_online_answer_result;
    }

    @Override
    protected void findViews() {
        srp_online_answer = (SubmitSuccessfulResultPage) findViewById(R.id.srp_online_answer);
        // The lookups search srp_online_answer's subtree rather than the whole activity layout.
        iv_share_weichat_friendCircle = (ImageView) srp_online_answer.findViewById(R.id.share_weixin_friend);
        iv_share_weichat = (ImageView) srp_online_answer.findViewById(R.id.share_weixin);
        iv_share_qq = (ImageView) srp_online_answer.findViewById(R.id.share_qq);
        iv_share_qq_space = (ImageView) srp_online_answer.findViewById(R.id.share_qq_space);
        hideTitleBar();
    }

    @Override
    protected void initEvent() {
        srp_online_answer.setOnToRankListener(this);
        srp_online_answer.setOnCheckDetailListener(this);
        iv_share_weichat_friendCircle.setOnClickListener(this);
        iv_share_weichat.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_qq_space.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        onlineAnswerFrom = intent.getIntExtra("INTENT_FLAG_TYPE", -1);
        srp_online_answer.setDispayType(3);
        workLong = intent.getIntExtra("INTENT_FLAG_WORK_TIME", 0);
        returnWorkLong = intent.getLongExtra("INTENT_FLAG_RETURN_WORK_LONG", 0);
        // The long is cast to int before it goes to the formatter.
        if (returnWorkLong != 0) {
            srp_online_answer.setWorkTime(ListenSpeakUtil.formatWorkLong(this, (int) returnWorkLong));
        } else {
            srp_online_answer.setWorkTime(ListenSpeakUtil.formatWorkLong(this, workLong));
        }
        workScore = intent.getFloatExtra("INTENT_FLAG_WORK_SCORE", 0);
        actual_score = intent.getFloatExtra("INTENT_FLAG_ACTUAL_SCORE", 0);
        // The score text shows the total workScore. The actual score goes to the page separately
        // in setEvaluateState below.
        srp_online_answer.setScoreText(ScoreUtils.subZeroAndDot("" + workScore));
        isSubjective = intent.getBooleanExtra("INTENT_FLAG_SUBJECTIVE", false);
        contentId = intent.getStringExtra("INTENT_FLAG_ID");
        effectiveDate = intent.getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", 0);
        mWorkContent = (WorkContents) intent.getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
        doWorkId = intent.getStringExtra("INTENT_FLAG_DO_WORK_ID");
        doWorkType= getIntent().getIntExtra("INTENT_FLAG_DO_WORK_TYPE",0);
        downLoadInfo = (DownLoadInfo) getIntent().getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
        srp_online_answer.setToalScore(workScore);
        // A null work content, or one with a score of 0 or less, leaves nowTime and showScoreMode
        // at 0.
        if (mWorkContent != null && mWorkContent.getWorkScore() > 0) {
            nowTime = mWorkContent.getNowDate();
            showScoreMode = mWorkContent.getShowScoreMode();
        }
        //评测类型（1：句子；2：段落；3：文章;4;主观题;5:免费说说）
        if (isSubjective) {
            // Subjective work is shown with evaluation type 4 and all other work with type 2. The
            // actual score is passed as a string, so 85.5f becomes "85.5".
            srp_online_answer.setEvaluateState(1, true, actual_score + "", 4, nowTime, effectiveDate, showScoreMode);
        } else {
            srp_online_answer.setEvaluateState(1, true, actual_score + "", 2, nowTime, effectiveDate, showScoreMode);
        }
        // Any other origin value leaves the rank row as the page lays it out.
        if (onlineAnswerFrom == 1) {// 1：作业区进入
            srp_online_answer.setRankLinIsVis(View.VISIBLE);
        } else if (onlineAnswerFrom == 2) {// 2：学习记录进入
            srp_online_answer.setRankLinIsVis(View.GONE);
        }
        isSupportQQAndQQZone();
        setValideSource(false);
        srp_online_answer.setOnRefreshScoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refresh tap does nothing while offline. Otherwise it repeats the same request
                // that loadData makes.
                if(NetworkUtils.isOnline()){
                    refreshScoce();
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // The page ends up showing the server's score, fetched below, instead of only the value
        // passed in the intent.
        if(doWorkType==1){//错题重做
            tag = "订正错题  ";
        }
        srp_online_answer.setTitleText(tag + downLoadInfo.getResourceName());
        refreshScoce();
    }

    public void refreshScoce() {
        // The callback gets this activity and the current user id as a string. Success updates the
        // score, and both failure overloads only log.
        EpaperRequest.getOnlineScore(doWorkId,new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
            @Override
            public void success(Object result) {
                //成功
                mResult_scoce = (Result_scoce) result;
                // A null result leaves the previous score and page untouched.
                if (mResult_scoce != null) {
                    try {
                        // If ActualScore does not parse, actual_score keeps its earlier value, but
                        // the page is still updated with the full result.
                        actual_score= Float.parseFloat(mResult_scoce.getActualScore());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result stays in mResult_scoce so later shares can check its status.
                    srp_online_answer.setEvaluateLastState(mResult_scoce, showScoreMode, nowTime, effectiveDate);
                }
            }

            @Override
            public void failed(Object o) {
                CWLog.d("refresh", "refresh_scoce_fail");
                // The feedback entry holds the request url and error text, or an empty string when
                // o is null, plus getMessage's context. The page is not changed.
                FeedbackUtil.getInstance().addFeedbackLog(
                        FeedbackUtil.FEEDBACK_TYPE_ONLINE_ANSWER, o == null ? "" : ("失败信息：" + getUrl() + " " + o.toString()),
                        OnlineAnswerResultActivity.this.getMessage());
            }

            @Override
            public void failed(int errorCode, Object o) {
                CWLog.d("refresh", "refresh_scoce_fail" + errorCode);
                FeedbackUtil.getInstance().addFeedbackLog(
                        FeedbackUtil.FEEDBACK_TYPE_ONLINE_ANSWER, o == null ? "" : ("失败信息：" + getUrl() + " " + o.toString()),
                        OnlineAnswerResultActivity.this.getMessage());
            }
        });

    }

    /**
     * Context text for failure logs naming doWorkId and the resource name. It reads downLoadInfo,
     * so init must already have filled it.
     */
    private String getMessage() {
        return "获取评分失败" +
                ": doWorkId:" + doWorkId +
                "资源名称:" + downLoadInfo.getResourceName();
    }

    /**
     * With an empty QQ app id, the QQ and QZone buttons get their not-installed icons and are
     * disabled, so their clicks never reach onClick.
     */
    public void isSupportQQAndQQZone() {
        if (TextUtils.isEmpty(EConstants.QQ_APP_ID)) {
            iv_share_qq.setImageResource(R.mipmap.share_qq_unstalled);
            iv_share_qq_space.setImageResource(R.mipmap.share_qq_space_unstalled);
            iv_share_qq.setEnabled(false);
            iv_share_qq_space.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The rank and check-detail ids belong to views inside the result page, which were wired
        // to this listener through its setters in initEvent.
        int viewId = v.getId();
        if (viewId == R.id.rank_linear) {//排名跳转
            MeJumpManager.jumpToRankH5Activity(R.string.go_back, this, contentId, downLoadInfo.getResourceName());
        } else if (viewId == R.id.ll_check_detail) {//查看详情
            // Returns without jumping when the exam check on contentId refuses to show the
            // details.
            if (!CheckIsExamForDetail.INSTANCE.isOrNotWatchDetails(this, "" + contentId, 0)) return;
            jumpToCheckDetail();
        } else if (viewId == R.id.share_weixin_friend) {//微信朋友圈
            // Type 2 and type 1 choose which way shareWeiChat places the title and description.
            shareWeiChat(2);
        } else if (viewId == R.id.share_weixin) {//微信好友
            shareWeiChat(1);
        } else if (viewId == R.id.share_qq) {//qq
            qqShare("QQ");
        } else if (viewId == R.id.share_qq_space) {//qq 空间
            qqShare("QZone");
        }
    }

    /**
     * QQ and QZone share the same link and score text. QQ uses the resource name as the title and
     * the text as the description. QZone uses the text as the title and adds a local share icon.
     * Any exception while building or sending is swallowed.
     */
    private void qqShare(final String socialType) {
        try {
            ShareMsgObj shareMsgObj = new ShareMsgObj();
                shareMsgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
                shareMsgObj.setLocalImgUrl(FileUtil.getShareOnlineAnswerIconLocalPath(getApplicationContext()));
                // The same base64 share url that shareWeiChat builds, made from versionId, a fixed
                // "0" and doWorkId.
                String urlDetail = Base64Utils.getShareBase64Url(this, EpaperConstant.URL_ONLINE_PAPER_DETAIL_H5, downLoadInfo.getVersionId(), "0", doWorkId);
                shareMsgObj.setUrl(urlDetail);
                String fen = MeUtil.formatScore(actual_score);
                String message = getString(R.string.speech_word_score, fen);
                String title = getString(R.string.str_share_content, message);
                // Subjective work, or objective work whose last server status is 17, gets a fixed
                // invitation title instead of the score text.
                if (!isSubjective) {
                    if(mResult_scoce!=null && mResult_scoce.getStatus() == 17) {
                        title = "快来看看我做的怎么样吧!";
                    }
                } else {
                    title = "快来看看我做的怎么样吧!";
                }
                if (socialType.equals("QQ")) {
                    shareMsgObj.setMsgDesription(title);
                    shareMsgObj.setMsgTitle(downLoadInfo.getResourceName());
                    QQShareHelper.getInstance().shareToQQ(this, shareMsgObj,new QQShareListener() {
                        @Override
                        public boolean onQQShareCancel() {
                            return false;
                        }

                        @Override
                        public void onQQShareSucc(Object result) {
                            // Only the success callback awards share points. Cancel and failure do
                            // nothing.
                            shareAddPointType(doWorkId, AddPointTypes.SHERE_SCORE);
                        }

                        @Override
                        public void onQQShareFailure(UiError uiError) {

                        }
                    });
                } else if (socialType.equals("QZone")) {
                    shareMsgObj.setMsgTitle(title);
                    shareMsgObj.setImg_url(FileUtil.getShareIconLocalPath(getApplicationContext()));
                    QQShareHelper.getInstance().shareToQZone(this, shareMsgObj,new QQShareListener() {
                        @Override
                        public boolean onQQShareCancel() {
                            return false;
                        }

                        @Override
                        public void onQQShareSucc(Object result) {
                            shareAddPointType(doWorkId, AddPointTypes.SHERE_SCORE);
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

    private void shareWeiChat(int type) {
        // The listener is registered with the helper before the request is sent below. Its success
        // callback awards the same share points as the QQ paths.
        WxShareHelper.getInstance().initWxShare(this, new WxShareListener() {
            @Override
            public void onWxShareing(String result) {
            }

            @Override
            public boolean onWxShareCancel() {
                return false;
            }

            @Override
            public void onWxShareSucc(String result) {
                shareAddPointType(doWorkId, AddPointTypes.SHERE_SCORE);
            }

            @Override
            public void onWxShareFailure(int error, String errMsg) {
            }
        });

        ShareMsgObj shareMsgObj = new ShareMsgObj();
        shareMsgObj.setWxType(type);
        shareMsgObj.setShareType(ShareMsgObj.ShareType.SHARE_WEB);
        // The thumbnail is decoded from a bundled image, while the QQ paths point at local icon
        // files.
        shareMsgObj.setThunbBmp(BitmapFactory.decodeResource(this.getResources(), R.mipmap.onlineanswer_share_icon));
        String urlDetail =  Base64Utils.getShareBase64Url(this, EpaperConstant.URL_ONLINE_PAPER_DETAIL_H5, downLoadInfo.getVersionId(), "0", doWorkId);
        shareMsgObj.setUrl(urlDetail);
        String fen = MeUtil.formatScore(actual_score);
        String message = getString(R.string.speech_word_score, fen);
        String title = getString(R.string.str_share_content, message);
        if (!isSubjective) {
            if(mResult_scoce!=null && mResult_scoce.getStatus() == 17) {
                title = "快来看看我做的怎么样吧!";
            }
        } else {
            title = "快来看看我做的怎么样吧!";
        }
        // Type 1 puts the resource name in the title and the score text in the description. Type 2
        // swaps them. Any other type leaves both unset.
        if (type == 1) {
            shareMsgObj.setMsgTitle(downLoadInfo.getResourceName());
            shareMsgObj.setMsgDesription(title);
        } else if (type == 2) {
            shareMsgObj.setMsgTitle(title);
            shareMsgObj.setMsgDesription(downLoadInfo.getResourceName());
        }
        WxShareHelper.getInstance().sendReq(shareMsgObj);
    }
    /**
     * Awards points to the current user, identified by id and real name, for the given action tag
     * and id. Every share passes doWorkId and the same share tag.
     */
    private void shareAddPointType(String shareId, String tag) {
        MeDao.getInstance().addPoint("" + EApplication.getInstance().getUserInfoBase().getUserId(), EApplication.getInstance().getUserInfoBase().getRealName(), tag, shareId);
    }
    /**
     * jumpToCheckDetail:(跳转查看作答详情). <br/>
     */
    private void jumpToCheckDetail() {
        String clientId = EConstants.CLIENT_ID;
        long userId = EApplication.getInstance().getUserInfoBase().getUserId();
        String uid = userId + "";
        String bId = EApplication.BRAND_ID + "";
        String versionId = downLoadInfo.getVersionId();
        String title = "";
        try {
            // If encoding fails, the title stays empty. The replace turns the form encoding's plus
            // signs for spaces into %20, so "Unit 1" becomes "Unit%201".
            title = URLEncoder.encode(downLoadInfo.getResourceName(), "UTF-8");
        } catch (Exception e) {
        }
        title = title.replace("+", "%20");
        // Parameters are appended directly to URL_ONLINE_PAPER_DETAIL_H5, so that constant has to
        // end where a query parameter can follow. pageType is fixed at 1.
        String url = EpaperConstant.URL_ONLINE_PAPER_DETAIL_H5 + "clientId=" + clientId + "&userId=" + uid
                + "&brandId=" + bId + "&versionId=" + versionId + "&doWorkId=" + doWorkId
                + "&pageType=1&packageId=" + downLoadInfo.getBookId() + "&cId=" + downLoadInfo.getChapterId()+
                "&doWorkType="+doWorkType+"&title="+title;
        MeJumpManager.jumpToStudyRecordH5Activity(-1, this, R.string.go_back, -1, url, downLoadInfo.getResourceName(),doWorkType);
    }


    @Override
    protected void onResume() {
        // The share helper's result hook runs on every resume, before the base class's onResume.
        WxShareHelper.getInstance().onResumeResultData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Only when the screen came from the work area is a broadcast sent. It carries status 17
        // for subjective work and 1 otherwise, plus actual_score, which may have been refreshed
        // from the server.
        if (onlineAnswerFrom == 1) {// 1：作业区进入
            Intent boackIntent = new Intent("INTENT_BOACK_REF_WORK");
            boackIntent.putExtra("INTENT_FLAG_WORK_STATUS", isSubjective ? 17 : 1);
            boackIntent.putExtra("INTENT_FLAG_ACTUAL_SCORE", actual_score);
            this.sendBroadcast(boackIntent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 10103 and 10104 go to the QQ share helper, and the base class still
        // sees every result.
        if(requestCode==10103||requestCode==10104){
            QQShareHelper.getInstance().onActivityResultData(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
