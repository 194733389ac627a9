/*
 * Shows the vocabulary check-in screen: a calendar of the current month with checked-in days
 * marked, two counters, and buttons to share a check-in card to WeChat or QQ. When the launching
 * intent carries word indices, init first submits them through submitWord, whose success stores
 * the returned book id, clears the local study record and then calls getDataFromNet. Without them,
 * init calls getDataFromNet directly. getDataFromNet fills learnCountBeanInfor with the user's
 * name, avatar and today's date before setData builds the calendar. Each network outcome picks one
 * of three layouts through showDataView, and the retry buttons rerun whichever path init took.
 */
package com.obsavik.epaper.modules.reciteWords.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.tencent.tauth.UiError;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.me.dao.MeDao;
import com.obsavik.epaper.modules.me.util.AddPointTypes;
import com.obsavik.epaper.modules.reciteWords.bean.LearnCountBean;
import com.obsavik.epaper.modules.reciteWords.bean.PlanAndWorListBean;
import com.obsavik.epaper.modules.reciteWords.dao.WordDao;
import com.obsavik.epaper.modules.reciteWords.util.WordUtil;
import com.obsavik.epaper.modules.reciteWords.widget.sign.SignAdapter;
import com.obsavik.epaper.modules.reciteWords.widget.sign.SignEntity;
import com.obsavik.epaper.modules.reciteWords.widget.sign.SignView;
import com.obsavik.epaper.modules.share.QQShareHelper;
import com.obsavik.epaper.modules.share.QQShareListener;
import com.obsavik.epaper.modules.share.WxShareHelper;
import com.obsavik.epaper.modules.share.WxShareListener;
import com.obsavik.epaper.modules.share.bean.ShareMsgObj;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DateUtils;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.ShowViewType;
import com.obsavik.epaper.util.Xml2BitmapUtils;
import com.obsavik.epaper.utils.PxUtils;
import com.obsavik.epaper.widget.WordPlanNumberView;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//背单词打卡
public class DaKaActivity extends BaseActivity implements View.OnClickListener{
    TextView mTvMonth;
    SignView mSignView;
    TextView mTvShareText;
    ScrollView mScrollView;
    LinearLayout mLlNoNet;
    LinearLayout mLlGetDataFailed;
    Button mBtnRetry;
    Button mBtnFailedRetry;
    WordPlanNumberView mWordPlanNumberViewDays;
    WordPlanNumberView mWordPlanNumberViewDaysCount;
    ImageView shareWeixinFriend;
    ImageView shareWeixin;
    ImageView shareQQ;
    ImageView shareQQSpace;
    /**
     * Calendar cells for the current month, one per day, in the order they are handed to
     * SignAdapter; setData only appends to this list.
     */
    private ArrayList<SignEntity> mData;
    /**
     * When null, the screen only fetches counts; when set, every load and retry submits these
     * indices first, and the field is never reset after a successful submit.
     */
    private ArrayList<Integer> mWordIndexArray;   //完成随想回忆传过来单词集合
    /**
     * Assigned only when a fetch returns a LearnCountBean, so it stays null until the first
     * successful load; the share buttons pass it to Xml2BitmapUtils.
     */
    private LearnCountBean learnCountBeanInfor; // 分享的个人信息
    @Override
    protected int setView() {
        return R.layout.activity_daka;
    }

    @Override
    protected void findViews() {
        mTvMonth= (TextView) findViewById(R.id.tv_month);
        mSignView= (SignView) findViewById(R.id.sign_view);
        mTvShareText= (TextView) findViewById(R.id.tv_share_text);

        mScrollView= (ScrollView) findViewById(R.id.scroll_view);
        mLlNoNet= (LinearLayout) findViewById(R.id.ll_no_net);
        mLlGetDataFailed= (LinearLayout) findViewById(R.id.ll_get_data_failed);
        mBtnRetry= (Button) findViewById(R.id.btn_retry);
        mBtnFailedRetry= (Button) findViewById(R.id.btn_failed_retry);
        mWordPlanNumberViewDays= (WordPlanNumberView) findViewById(R.id.word_plan_days);
        mWordPlanNumberViewDaysCount= (WordPlanNumberView) findViewById(R.id.word_plan_days_count);

        shareWeixinFriend = (ImageView) findViewById(R.id.share_weixin_friend);
        shareWeixin = (ImageView) findViewById(R.id.share_weixin);
        shareQQ = (ImageView) findViewById(R.id.share_qq);
        shareQQSpace = (ImageView) findViewById(R.id.share_qq_space);
        shareQQSpace.setVisibility(View.GONE);

        mTvShareText.setText("打卡到");
        Calendar c = Calendar.getInstance();
        // When the month starts on a Sunday, the calendar gets a fixed height of 285dp converted
        // to pixels and is placed below the month label; otherwise it keeps the size from the
        // layout file.
        boolean f = DateUtils.isFirstDayOfMonthIsSunDay(c.get(Calendar.YEAR),c.get(Calendar.MONTH));
        if(f){
            int height =  PxUtils.dip2px(this, 285.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_month);
            mSignView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initEvent() {
        mBtnRetry.setOnClickListener(this);
        mBtnFailedRetry.setOnClickListener(this);
        shareWeixinFriend.setOnClickListener(this);
        shareWeixin.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQQSpace.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Reads shareQQ and shareQQSpace, so it depends on findViews having assigned them.
        isSupportQQAndQQZone();
        setBackImg(R.mipmap.icon_x_exit);
        setValideSource(false);
        Intent i = getIntent();
        if(i!=null) {
            // Absent extras leave the field null, which sends the screen down the fetch-only path
            // below.
            mWordIndexArray = (ArrayList<Integer>) i.getSerializableExtra("INTENT_FLAG_WORD_INDEX_ARRAY");
        }
        mData = new ArrayList<>();
        String month = DateUtils.getMonthString();
        String year = DateUtils.getYear()+"";

        mTvMonth.setText(month + " " + year);
        if(mWordIndexArray==null){
            getDataFromNet();
        }else {
            submitWord(mWordIndexArray);
        }

    }

    @Override
    protected void loadData() {

    }

    /**
     * Builds one SignEntity per day of the current month and marks a cell as signed when its
     * zero-based index appears in dateIndexArr. For example, with 30 days and dateIndexArr [0, 4],
     * cells 0 and 4 are SIGNED and the other 28 are UNSIGNED. A null list leaves every cell
     * unsigned. A null bean changes nothing.
     */
    private void setData(LearnCountBean data){
        if(data==null)
            return;
        try {
            mWordPlanNumberViewDays.setCount(data.getCountDay());
            mWordPlanNumberViewDaysCount.setCount(data.getDayCount());
            List<Integer> dateIndexArr=data.getDateIndexArr();
            int day = DateUtils.getDaysCountOfMonth();
            for (int i = 0; i < day; i++){
                SignEntity signEntity = new SignEntity();
                if(dateIndexArr!=null) {
                    if(dateIndexArr.contains(i)){
                        signEntity.setDayType(SignView.DayType.SIGNED);
                    }else {
                        signEntity.setDayType(SignView.DayType.UNSIGNED);
                    }
                }else {
                    signEntity.setDayType(SignView.DayType.UNSIGNED);
                }
                mData.add(signEntity);
            }

            SignAdapter adapter = new SignAdapter(mData);
            mSignView.setAdapter(adapter);
        }catch (Exception e){

        }

    }

    /**
     * 网络请求
     */
    private void getDataFromNet() {
        // The spinner may already be showing when submitWord chains into this call; every callback
        // below hides it.
        showCricleProgress();
        int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
        WordDao.getInstance().getLearnCount(userId, new BaseExtCallBack(this) {
            @Override
            public void success(Object result) {
                // The data layout is shown even when the result is not a LearnCountBean, in which
                // case the counters and calendar are left unfilled.
                showDataView(ShowViewType.VIEW_TTPE_DATA);
                hideCricleProgress();
                if(result!=null&&result instanceof LearnCountBean){
                    LearnCountBean learnCountBean= (LearnCountBean) result;
                    learnCountBeanInfor = makeDaKaInfor(learnCountBean);      //添加了个人信息
                    setData(learnCountBeanInfor);
                }
                // The user's points are refreshed after any successful response, whatever its
                // type.
                MeDao.getInstance().getUserPoint();
            }

            @Override
            public void failed(Object obj) {
                // The failure without a code switches to the no-network layout, while the coded
                // failure below switches to the load-failed layout.
                super.failed(obj);
                showDataView(ShowViewType.VIEW_TYPE_NO_NET_ERROR);
                hideCricleProgress();
            }


            @Override
            public void failed(int errorCode, Object resultDesc) {
                super.failed(errorCode, resultDesc);
                showDataView(ShowViewType.VIEW_TYPE_FAILED_ERROR);
                hideCricleProgress();
            }
        });
    }

    //切换界面
    public void showDataView(ShowViewType refreshViewType) {
        // Any type other than the two checked here falls through to the load-failed layout.
        if (refreshViewType == ShowViewType.VIEW_TTPE_DATA) {//数据界面
            mScrollView.setVisibility(View.VISIBLE);
            mLlNoNet.setVisibility(View.GONE);
            mLlGetDataFailed.setVisibility(View.GONE);
        } else if (refreshViewType == ShowViewType.VIEW_TYPE_NO_NET_ERROR) {//没网络界面
            mScrollView.setVisibility(View.GONE);
            mLlNoNet.setVisibility(View.VISIBLE);
            mLlGetDataFailed.setVisibility(View.GONE);
        } else {
            mScrollView.setVisibility(View.GONE);//加载失败界面
            mLlNoNet.setVisibility(View.GONE);
            mLlGetDataFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that the repeated-click check rejects are ignored, so a quick double tap cannot
        // start two requests or two shares.
        if (!DoubleClickCheckUtils.vertify500Duration()) return;
        switch (v.getId()) {
            case R.id.btn_retry://无网络点击重试
            case R.id.btn_failed_retry://加载失败点击重试
                // Retries take the same branch as init, so a submit that failed is sent again with
                // the same indices.
                if(mWordIndexArray==null){
                    getDataFromNet();
                }else {
                    submitWord(mWordIndexArray);
                }

                break;
            default:
                // Every click that is not a retry, which means the share icons, renders the
                // check-in card image before any share call starts. weChatShare and qqShare both
                // load the image from FileUtil.getShareReciteWordIconLocalPath.
                Xml2BitmapUtils.saveCroppedImage(this,learnCountBeanInfor);
                if (v.getId() == R.id.share_weixin_friend) {
                    weChatShare(2);

                } else if (v.getId() == R.id.share_weixin) {
                    weChatShare(1);

                } else if (v.getId() == R.id.share_qq) {
                    qqShare("QQ");

                } else if (v.getId() == R.id.share_qq_space) {
                    qqShare("QZone");

                }
                break;
        }
    }/*****分享******/

    /*
     * 打卡分享信息
     * */
    private LearnCountBean makeDaKaInfor(LearnCountBean learnCountBean) {
        String date = getDate();
        String username = "";
        String userPhoto = "";

        UserInfoBase userInfoBase = EApplication.getInstance().getUserInfoBase();
        if (userInfoBase != null){
            username = userInfoBase.getRealName();
            if (TextUtils.isEmpty(username)){
                username = userInfoBase.getNickName();
                if (TextUtils.isEmpty(username)){
                    username = ""+userInfoBase.getUserId();
                    if (TextUtils.isEmpty(username)){
                        username = "";
                    }
                }
            }
            userPhoto = userInfoBase.getAvatar();
        }

        learnCountBean.setDate(date);
        learnCountBean.setUserName(username);
        learnCountBean.setHeadUrl(userPhoto);

        return learnCountBean;
    }

    private String getDate() {
        // Formats today's date as a four-digit year, two-digit month and two-digit day joined by
        // hyphens, using the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String dateString = formatter.format(curDate);
        return dateString;
    }

    /**
     * 打卡成果为随想回忆调用
     * 1   提交随想回忆打卡数据，
     * 2   从0清零掉本地保存的随想回忆数据
     */
    private void submitWord(ArrayList<Integer> list){
        // The user id is read before the request, and it is narrowed from a long to an int in the
        // same way as in getDataFromNet.
        int userId = (int) EApplication.getInstance().getUserInfoBase().getUserId();
        showCricleProgress();
        WordDao.getInstance().submitWord(userId, list, new BaseExtCallBack(this){
            @Override
            public void success(Object result) {
                if(result!=null&&result instanceof PlanAndWorListBean){
                    PlanAndWorListBean planAndWorListBean= (PlanAndWorListBean) result;
                    // The book id from the response is stored under the current plan key, so other
                    // screens that read that key see the plan that was just submitted.
                    CWSys.setSharedInt(ListenSpeakUtil.getCurrentPlanBookIdKey(),planAndWorListBean.getBookId());
                    //清空随想回忆测试中得到的剩余单词数
                    WordUtil.clearStudyRecord();
                    // The spinner stays up here because getDataFromNet takes over and hides it in
                    // its own callbacks.
                    getDataFromNet();
                }else {
                    // Any success result that is not a PlanAndWorListBean counts as a load
                    // failure, and the study record is left unchanged.
                    hideCricleProgress();
                    showDataView(ShowViewType.VIEW_TYPE_FAILED_ERROR);
                }


            }

            @Override
            public void failed(Object error) {
                super.failed(error);
                hideCricleProgress();
                showDataView(ShowViewType.VIEW_TYPE_NO_NET_ERROR);
            }

            @Override
            public void failed(int errorCode, Object resultDesc) {
                super.failed(errorCode, resultDesc);
                hideCricleProgress();
                showDataView(ShowViewType.VIEW_TYPE_FAILED_ERROR);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the WeChat helper can act on the outcome of a share that took
        // the user out of the app.
        WxShareHelper.getInstance().onResumeResultData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are singletons, so they are released here, after the activity's own
        // teardown, to drop this screen's listeners.
        WxShareHelper.getInstance().release();
        QQShareHelper.getInstance().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 分享与 QQ 空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            // Other request codes go only to the superclass.
            QQShareHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查是否可以进行qq或qq空间的分享
     */
    public void isSupportQQAndQQZone() {
        // An empty or null QQ app id greys out and disables both QQ icons, so clicks on them never
        // reach qqShare. Checking "".equals first avoids calling a method on null.
        if("".equals(EConstants.QQ_APP_ID) || null == EConstants.QQ_APP_ID) {
            this.shareQQ.setImageResource(R.mipmap.share_qq_unstalled);
            this.shareQQSpace.setImageResource(R.mipmap.share_qq_space_unstalled);
            this.shareQQ.setEnabled(false);
            this.shareQQSpace.setEnabled(false);
        }
    }

    /*******微信分享开始********/
    private void weChatShare(int wxType) {
        try {
            // The listener is registered before sendReq so that success, failure and cancel
            // callbacks for this request reach this screen. Only a successful share awards points,
            // and a cancel shows a centered toast.
            WxShareHelper.getInstance().initWxShare(this, new WxShareListener() {
                @Override
                public void onWxShareing(String msg) {
                    Log.d("sharetest", "##########onWxShareing######" + msg);
                }

                @Override
                public void onWxShareSucc(String msg) {
                    shareAddPointType(AddPointTypes.SHERE_FIRST_MEMORIZING_WORDS);
                    Log.d("sharetest", "##########onWxShareSucc######" + msg);
                }

                @Override
                public void onWxShareFailure(int errCode, String msg) {
                    Log.d("sharetest", "##########onWxShareFailure######" + msg);
                }

                @Override
                public boolean onWxShareCancel() {
                    ToastUtil.INSTANCE.toastCenter(EApplication.getInstance(), EApplication.getInstance().getResources().getString(R.string.share_fail_daka), R.mipmap.ic_cancel);
                    Log.d("sharetest", "##########onWxShareCancel######");
                    return true;
                }
            });
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setWxType(wxType);
            shareMsgObj.setShareType(2);

            // If the rendered card is missing or cannot be decoded, decodeFile returns null and
            // createScaledBitmap throws. The catch then absorbs the error and nothing is sent.
            Bitmap sd = BitmapFactory.decodeFile(FileUtil.getShareReciteWordIconLocalPath(this.getApplicationContext()));  //打卡


            // The 80x80 scaled copy is sent as the thumbnail, next to the full-size bitmap.
            Bitmap thumb =  Bitmap.createScaledBitmap(sd, 80, 80, true);
            shareMsgObj.setThunbBmp(thumb);
            shareMsgObj.setBmp(sd);
            WxShareHelper.getInstance().sendReq(shareMsgObj);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /*******微信分享结束********/

    /*******qq分享开始********/
    private void qqShare(String qqType) {
        // The QQ request carries the local path of the card image rather than a bitmap, with the
        // app name as its text. Any type string other than "QQ" or "QZone" sends nothing.
        try {
            ShareMsgObj shareMsgObj = new ShareMsgObj();
            shareMsgObj.setShareType(2);
            shareMsgObj.setLocalImgUrl(FileUtil.getShareReciteWordIconLocalPath(this.getApplicationContext()));//打卡
            shareMsgObj.setText(getResources().getString(R.string.app_name));  //分享标题

            if(qqType.equals("QQ")){
                QQShareHelper.getInstance().shareToQQ(this, shareMsgObj, new QQShareListener() {
                    public void onQQShareSucc(Object o) {
                        // Both QQ targets award the same point type on success and show the same
                        // toast on cancel as the WeChat path.
                        shareAddPointType(AddPointTypes.SHERE_FIRST_MEMORIZING_WORDS);
                        System.out.println("分享成功：onQQShareSucc " + o);
                    }

                    public void onQQShareFailure(UiError uiError) {
                        System.out.println("分享失败：onQQShareFailure " + uiError);
                    }

                    public boolean onQQShareCancel() {
                        ToastUtil.INSTANCE.toastCenter(EApplication.getInstance(), EApplication.getInstance().getResources().getString(R.string.share_fail_daka), R.mipmap.ic_cancel);
                        System.out.println("分享取消：onQQShareCancel");
                        return true;
                    }

                });
            }else if(qqType.equals("QZone")){
                QQShareHelper.getInstance().shareToQZone(this, shareMsgObj, new QQShareListener() {
                    public void onQQShareSucc(Object o) {
                        shareAddPointType(AddPointTypes.SHERE_FIRST_MEMORIZING_WORDS);
                        System.out.println("分享成功：onQQShareSucc " + o);
                    }

                    public void onQQShareFailure(UiError uiError) {
                        System.out.println("分享失败：onQQShareFailure " + uiError);
                    }
                    public boolean onQQShareCancel() {
                        ToastUtil.INSTANCE.toastCenter(EApplication.getInstance(), EApplication.getInstance().getResources().getString(R.string.share_fail_daka), R.mipmap.ic_cancel);
                        System.out.println("分享取消：onQQShareCancel");
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /*******qq分享结束********/

    /**分享增加积分*/
    private void shareAddPointType(String addPointType) {
        // Points are requested with the user id turned into a string and the user's real name.
        MeDao.getInstance().addPoint("" + EApplication.getInstance().getUserInfoBase().getUserId(), EApplication.getInstance().getUserInfoBase().getRealName(), addPointType, null);
    }

}
