/*
 * Lets a student preview a mixed dubbing video and submit it as homework. Tapping the submit bar
 * uploads the video file through the shared ALiYunManager, whose listener callbacks are matched to
 * this screen by comparing their userData with localMixDubVideoPath. Once the video upload
 * succeeds and every sentence answer carries a cloud URL, checkSubmit builds the homework JSON in
 * toJson and posts it with OkHttp. On success the button text switches to "完成", saved recording
 * keys are cleared, and a broadcast carries the average score. The listener is registered in init
 * and unregistered in onDestroy.
 */
package com.obsavik.epaper.modules.me.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.SentenceAnswer;
import com.obsavik.epaper.modules.epaper.dao.EpaperAction;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.SentenceAnswerBean;
import com.obsavik.epaper.modules.evaluate.bean.SubmitResult;
import com.obsavik.epaper.modules.msg.bean.WorkContent;
import com.obsavik.epaper.ui.MainActivity;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.DeviceUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.IVUtils;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayer;
import com.obsavik.epaper.util.KHBVideo.KHBVideoPlayerStandard;
import com.obsavik.epaper.widget.toast.ZToast;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.StatusBarUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 配音提交页面
 */

public class DubVideoSubmitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One client shared by every instance, built once when the class loads, with 20-second
     * connect, read and write timeouts.
     */
    public static OkHttpClient sOkHttpClient;

    static {
        // 创建OKHttpClient
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder();
        //给Client添加拦截器
        ClientBuilder.addInterceptor((Interceptor.Chain chain) -> {
            // The interceptor forwards the request unchanged.
            Request request = chain.request();
            return chain.proceed(request);
        });
        ClientBuilder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        sOkHttpClient = ClientBuilder.build();

    }

    private static final String TAG = "===配音提交页面";

    /** 作业id */
    private String workId = "";
    /** 班级id */
    private String classId ="0";
    /** 单元bean */
    private WorkContent mWorkContent ;
    /** 单元id */
    private int contentId = 0;
    /** 标识，是否检查全部录音上传完成 */
    private boolean isCheckSubmit = false;
    /**
     * Sentence answers parsed from the intent JSON in initData; submission waits until every entry
     * has a non-empty urlLiYun.
     */
    private ArrayList<SentenceAnswerBean> sentenceAnswers = new ArrayList<>();
    /**
     * A reusable probe object: onSuccess sets its sound URL and uses it to find the matching entry
     * in sentenceAnswers, so the lookup depends on how SentenceAnswerBean defines equals.
     */
    private final SentenceAnswerBean itme = new SentenceAnswerBean();

    //-----页面跳转传递数据字段
    /** 混音后的视频的路径 */
    private String localMixDubVideoPath;
    /** 录音开始时间 */
    private long startDate;
    private String title;
    private long workStartTime;
    private String mUuid;
    private String localDubAudioPath;

    /** 总时长 */
    private int totalTime = 0;
    /** 平均得分 */
    private float sumScore;
    /** 句子答案 */
    private SentenceAnswer sentenceAnswerModle;
    //--UI
    private KHBVideoPlayerStandard mKHBVideoPlayerStandard;
    private TextView tv_tijiao;
    private LinearLayout rl_dub_video_submit;
    /** 作业标题 */
    private TextView tvDubVideoName;
    private SubmitResult submitResult;
    /**
     * Receives callbacks for every file ALiYunManager uploads, so each handler first checks
     * userData to tell this video's events from the others.
     */
    private final ALiYunManager.ALiYunListener aLiYunListener = new ALiYunManager.ALiYunListener() {
        @Override
        public void onProgress(Object userData, long currentSize, long totalSize) {
            if (userData != null) {
                try {
                    String mUserData = userData.toString();
                    // Progress is shown only for the mixed video upload, not for other files.
                    if (localMixDubVideoPath.equals(mUserData)){
                        if (currentSize > 0 && totalSize > 0){
                            // Percentage from bytes, for example 512 of 2048 bytes gives 25; the
                            // zero checks above keep this from dividing by zero.
                            long progress = currentSize * 100 / totalSize;//上传进度
                            // A value of 100 is not shown here; completion is handled by onSuccess
                            // instead.
                            if (progress < 100){
                                runOnUiThread(() -> updateDownloadProgress((int) progress));
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG,"onProgress e: "+e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSuccess(Object userData, String path) {//文件上传成功的回调
            try {
                Log.e(TAG,"onSuccess upload: \n"+userData.toString()+"\n"+localMixDubVideoPath+"\n"+path);
                String mUserData = userData.toString();
                // The video finishing marks the submission as ready to check; any other userData
                // is treated as a sentence sound URL.
                if (localMixDubVideoPath.equals(mUserData)){
                    isCheckSubmit = true;
                    Log.e(TAG,"onSuccess: "+1);
                }else{
                    itme.setSoundUrl(mUserData);
                    Log.e(TAG,"onSuccess2: "+new Gson().toJson(itme)+"\n"+new Gson().toJson(sentenceAnswers));
                    //array是否包含对象bean
                    if(sentenceAnswers.contains(itme)){
                        Log.e(TAG,"onSuccess: "+3);
                        int index = sentenceAnswers.indexOf(itme);
                        // Stores the uploaded cloud path on the matching sentence, which is what
                        // checkSubmit looks for.
                        sentenceAnswers.get(index).setUrlLiYun(path);
                    }
                }
                // Runs after every successful upload, so the last one to finish, whether the video
                // or a sentence, triggers the submission.
                checkSubmit();
            }catch (Exception e){
                Log.e(TAG,"onSuccess e: "+e);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object userData, int errorCode) {
            Log.e(TAG,"onFailure: "+errorCode+"==="+userData);
            if (userData != null){
                try{
                    String mUserData = String.valueOf(userData);
                    // Only a failure keyed by localMixDubVideoPath hides the progress and shows a
                    // toast. Other keys are only logged.
                    if (localMixDubVideoPath.equals(mUserData)){
                        hideCricleProgress();
                        ZToast.makeText(DubVideoSubmitActivity.this, "上传失败，请稍后重试！", 1000L).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.activity_dub_video_submit;
    }

    @Override
    protected void findViews() {
        mKHBVideoPlayerStandard = findViewById(R.id.khb_content_video);
        tvDubVideoName = findViewById(R.id.tv_dub_video_name);
        rl_dub_video_submit = findViewById(R.id.rl_dub_video_submit);
        tv_tijiao = findViewById(R.id.tv_tijiao);
    }

    @Override
    protected void initEvent() {
        rl_dub_video_submit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // init reads the intent extras before registering the listener, so localMixDubVideoPath is
        // set before any callback compares against it.
        setValideSource(false);
        //设置状态栏颜色
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        mKHBVideoPlayerStandard.setNormalView(true);
        //获取数据intent
        initData();
        //注册阿里云监听
        ALiYunManager.getInstance().registerListener(aLiYunListener);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Copies all launch extras into fields and then builds the view; mWorkContent is used without
     * a null check here and later in toJson and clearRecord, so callers must pass INTENT_FLAG_OBJ.
     */
    protected void initData() {
        Intent intent = getIntent();
        localMixDubVideoPath = intent.getStringExtra("INTENT_FLAG_LocalMixDubVideoPath");
        localDubAudioPath = intent.getStringExtra("INTENT_FLAG_LocalDubAudioPath");
        title = intent.getStringExtra("INTENT_FLAG_SERVICE_TITLE");
        startDate = intent.getLongExtra("INTENT_FLAG_WORK_START_TIME", 0);

        mUuid = intent.getStringExtra("INTENT_FLAG_UUID");
        workStartTime =intent.getLongExtra("INTENT_FLAG_WORK_TIME",0);
        workId =intent.getStringExtra("INTENT_FLAG_WORK_ID");

        classId =intent.getStringExtra("INTENT_FLAG_CLASS_ID");
        mWorkContent  = (WorkContent) intent.getSerializableExtra("INTENT_FLAG_OBJ");
        contentId = intent.getIntExtra("INTENT_FLAG_CONTENTID",0);
        String stringExtra = intent.getStringExtra("INTENT_FLAG_SENTENCES_LIST");
        sentenceAnswers = new Gson().fromJson(stringExtra, new TypeToken<List<SentenceAnswerBean>>() {}.getType());

        Log.e(TAG, "initData: "+new Gson().toJson(sentenceAnswers));

        initView();
    }

    private void initView() {
        setTitleText("配音");

        tvDubVideoName.setText(title);

        IVUtils.setImageWidth200(mKHBVideoPlayerStandard.thumbImageView,mWorkContent.getCover());
        Log.e(TAG,"initView: "+localMixDubVideoPath+"==="+new Gson().toJson(mWorkContent));
        // Playback starts only when a mixed video path was passed in.
        if (!TextUtils.isEmpty(localMixDubVideoPath)){
            mKHBVideoPlayerStandard.setplsyModeUrlUp(localMixDubVideoPath, KHBVideoPlayer.SCREEN_LAYOUT_LIST, 0, "");
            mKHBVideoPlayerStandard.startVideo(0);//播放视频
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        KHBVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The button's text acts as its state: "提交" uploads, and after a successful submit the
        // text becomes "完成", so the next tap opens MainActivity with type 1 and closes this
        // screen.
        if(viewId == R.id.rl_dub_video_submit){
            String buttonText = tv_tijiao.getText().toString();
            if (buttonText.equals("提交")){
                submitVideo();
            }else{
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 提交视频
     */
    private void submitVideo() {
        Log.e(TAG,"submitVideo: "+localMixDubVideoPath);
        // Only an existing local file is uploaded; otherwise the user is told to record the
        // dubbing again.
        File file = new File(localMixDubVideoPath);
        boolean exists = file.exists();
        if (exists) {
            showCricleProgress("上传中，请稍等...");
            // The same key is derived again in checkSubmit to build the public video URL, so both
            // calls must get the same value for this path.
            String dubKey = ALiYunManager.getInstance().getDubKey(localMixDubVideoPath);
            // The local path is passed again as the last argument; the listener recognises this
            // video's callbacks by comparing userData with it.
            ALiYunManager.getInstance().addFile(localMixDubVideoPath,dubKey,localMixDubVideoPath);
        }else{
            ZToast.makeText(this, "视频配音不存在，请重新配音.", 1000L).show();
        }
    }

    /**
     * 判断是否上传
     */
    private void checkSubmit() {
        Log.e(TAG,"checkSubmit1: "+isCheckSubmit);
        // Nothing is sent until the mixed video upload has succeeded.
        if (!isCheckSubmit) return;
        int flag = 0;

        // A single sentence with an empty cloud URL blocks submission; an empty list passes
        // straight through.
        for (int i = 0; i < sentenceAnswers.size(); i++) {
            String urlLiYun = sentenceAnswers.get(i).getUrlLiYun();
            if (urlLiYun.equals("")){
                flag = -1;
                break;
            }
        }

        Log.e(TAG,"checkSubmit2: "+flag);

        if(flag == 0){
            // Points the submitted dubbing URL at the uploaded object via the same key used for
            // the upload.
            String dubbingVideoUrl = EConstants.mediaUrl("http://files.example/"+ALiYunManager.getInstance().getDubKey(localMixDubVideoPath));
            submit2(dubbingVideoUrl);
        }
    }

    /**
     * 新的提交视频任务
     */
    private void submit2(String dubbingVideoUrl) {
        // The JSON string is both signed and sent, so it must be built once and reused unchanged
        // for both.
        String data = toJson(dubbingVideoUrl);//将对象转成json
        Log.e(TAG,"submit2: "+data);
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("data", data);
        // The HMAC-SHA1 sign covers only the data string; the credentials and the sign travel in
        // the query string.
        String hmacSha1 = DeviceUtil.hmacSha1(data, EConstants.HMACSHA1_SECRECT);
        BaseRequest.VerifyInfo verifyInfo = HttpRequest.getVerifyInfo();
        final String submiturl = EpaperAction.ACTION_SUBMIT_VIDEO_WORKS
                + "?clientId=" + EConstants.CLIENT_ID
                + "&brandId=" + EApplication.BRAND_ID
                + "&accessToken=" + verifyInfo.getAccessToken()
                + "&sign=" + hmacSha1;
        JSONObject jo = new JSONObject(params);
        try {
            MediaType mediaType = MediaType.Companion.parse("application/json;charset=utf-8");
            // The body wraps the homework JSON as a string value under the key "data", not as a
            // nested object.
            RequestBody requestBody = RequestBody.Companion.create(jo.toString(), mediaType);
            Request request = new Request.Builder().url(submiturl).post(requestBody).build();
            // Runs asynchronously; both callbacks run off the main thread, so toasts and view
            // changes go through runOnUiThread.
            sOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    if (tvDubVideoName == null) return;
                    hideCricleProgress();
                    runOnUiThread(() -> ZToast.makeText(DubVideoSubmitActivity.this, "上传配音失败,请稍后重试！", 1000L).show());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (tvDubVideoName == null) return;
                    try {
                        hideCricleProgress();
                        ResponseBody body = response.body();
                        // A missing body throws here and is caught below, leaving only a log
                        // entry.
                        String srBody = Objects.requireNonNull(body).string();
                        JSONObject object = JSONObject.parseObject(srBody);
                        CWLog.d(TAG, "提交配音json成功=" + new Gson().toJson(object));
                        final int eCode = object.getIntValue("errcode");
                        final int ret = object.getIntValue("ret");
                        // Success requires both ret and errcode to be 0; a missing key reads as 0
                        // through getIntValue.
                        if (ret == 0 && eCode == 0) {
                            runOnUiThread(() -> {
                                ZToast.makeText(DubVideoSubmitActivity.this, "提交成功", 1000L).show();
                                tv_tijiao.setText("完成");
                                hideBackBar();
                                clearRecord();
                                // Tells listening screens the homework is done, along with the
                                // average score computed in toJson.
                                Intent intent = new Intent("INTENT_BOACK_REF_WORK");
                                intent.putExtra("INTENT_FLAG_ACTUAL_SCORE",sumScore);
                                intent.putExtra("INTENT_FLAG_WORK_STATUS",1);
                                sendBroadcast(intent);
                            });
                        } else {
                            runOnUiThread(() -> ZToast.makeText(DubVideoSubmitActivity.this, "上传配音失败,请稍后重试！", 1000L).show());
                        }
                    }catch (Exception e){
                        Log.e(TAG,"onDataSuccess e: "+e);
                    }
                }
            });
        } catch (Exception e) {
            hideCricleProgress();
            ZToast.makeText(this, "上传配音失败,请稍后重试！", 1000L).show();
        }
    }

    /**
     * 获取work作业保存的json
     */
    private String toJson(String dubbingVideoUrl) {
        // Reset first because sumScore accumulates below and toJson may run on each submit.
        sumScore = 0;
        long currentTime = System.currentTimeMillis();
        // Elapsed homework time in seconds since startDate, clamped to zero below.
        totalTime = (int) (currentTime - startDate) / 1000;
        if (totalTime < 0) {
            //防止负数
            totalTime = 0;
        }

        ArrayList<SentenceAnswer.WorkAnswers> workAnswersList = new ArrayList<>();
        SentenceAnswer.Answers answer;
        SentenceAnswer.WorkAnswers workAnswers;
        ArrayList<SentenceAnswer.Answers> answersList;
        // Each sentence becomes one WorkAnswers entry holding a single Answers item with its text,
        // cloud URL, read count, duration, lines and evaluation audio URL.
        for (int i = 0; i < sentenceAnswers.size(); i++) {
            SentenceAnswerBean sentenceAnswerBean = sentenceAnswers.get(i);
            sumScore = sentenceAnswerBean.getSentence().getScore()+sumScore;
            answer = new SentenceAnswer.Answers(sentenceAnswerBean.getSentence().getText(),
                    sentenceAnswerBean.getUrlLiYun(),sentenceAnswerBean.getReadTimes(),
                    sentenceAnswerBean.getAudioDuration(),sentenceAnswerBean.getLines(),sentenceAnswerBean.getYzsAudioUrl());
            answersList = new ArrayList<>();
            answersList.add(answer);
            workAnswers = new SentenceAnswer.WorkAnswers(sentenceAnswerBean.getSentence().getTextId(),sentenceAnswerBean.getSentence().getScore(),
                    4, answersList);
            workAnswersList.add(workAnswers);
        }
        // Average sentence score, for example scores 80, 90 and 95 give 265 / 3 = 88.33.
        sumScore = sumScore / sentenceAnswers.size();//总分除以个数 = 平均得分

        sentenceAnswerModle = new SentenceAnswer();
        UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();

        if (userInfo != null) {
            sentenceAnswerModle.setUserName(userInfo.getRealName());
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
        // The average is rounded for the submitted score, so 88.33 becomes 88.
        sentenceAnswerModle.setActualScore(Math.round(sumScore));
        sentenceAnswerModle.setBrandId(EApplication.BRAND_ID);
        sentenceAnswerModle.setWorkType(mWorkContent.getWorkType());
        sentenceAnswerModle.setContentId(contentId);//提交单元id
        sentenceAnswerModle.setWorkScore(100);
        sentenceAnswerModle.setWorkAnswers(workAnswersList);
        // Falls back to an empty string when the user has no avatar.
        sentenceAnswerModle.setAvatorUrl(getUserInfoBase().getAvatar() != null ? getUserInfoBase().getAvatar() : "");


        sentenceAnswerModle.setCover(mWorkContent.getCover());
        sentenceAnswerModle.setVideoUrl(mWorkContent.getVideoUrl());
        sentenceAnswerModle.setDubbingVideoUrl(dubbingVideoUrl);

        // The payload is whatever SentenceAnswer.toString returns; submit2 signs and posts this
        // exact string.
        return sentenceAnswerModle.toString();

    }

    /**
     * After a successful submit, removes the saved dubbing session id and the two stored start
     * times so a later attempt starts fresh. The keys are built from the same work and content ids
     * that were used to store them.
     */
    private void clearRecord() {
        CWLog.d(TAG, "#######clearRecord #########");
        //清除录音uuid
        String saveKey = RepeatKeyUtil.getDubbingUuidSaveKey(workId,mWorkContent.getVersionId(),
                mWorkContent.getPackageId(),mWorkContent.getcId(),mWorkContent.getModuleId(),contentId);
        CWSys.setSharedString(saveKey, null);
        //清除录音数据 startDate
        String sharedkey = RepeatKeyUtil.getDubbingStartDateSaveKey(workId, mWorkContent.getVersionId(),
                mWorkContent.getPackageId(), mWorkContent.getcId(), mWorkContent.getModuleId(), contentId);
        CWSys.setSharedLong(sharedkey,0);
        //清除开始时间
        CWSys.setSharedLong(getStartTimeKey(), 0);
    }

    /**
     * Concatenates work id, version id, user id (empty when no user is logged in) and brand id
     * with a fixed suffix, so each user and work gets its own stored start time.
     */
    public String getStartTimeKey() {
        String userId = "";
        UserInfoBase userInfo = EApplication.getInstance().getUserInfoBase();
        if (userInfo != null) {
            userId += userInfo.getUserId();
        }
        return workId + mWorkContent.getVersionId() + userId + EApplication.BRAND_ID + "SHARE_KET_WORK_NOW_DATA";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KHBVideoPlayer.releaseAllVideos();

        // Detaches from the singleton uploader so callbacks stop reaching this finished screen.
        ALiYunManager.getInstance().unRegisterListener(aLiYunListener);
    }
}
