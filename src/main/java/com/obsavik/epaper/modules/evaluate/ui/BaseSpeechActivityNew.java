/*
 * Base screen for the word repeat and speaking exercises, leaving recording, finishing and back
 * handling to subclasses. preCreate reads one of two intent layouts: a single word for repeat
 * practice, or a module resource picked by position. Those values build every storage key used
 * later. init then picks exam or manual mode from the work contents, which decides whether the
 * record button and scrolling work. Answers and recorder lists are saved and loaded through
 * SerializableManager. Question counts and elapsed seconds go into CWSys shared ints. A screen
 * wake lock is held from onResume until onPause.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.ciwongwrite.widget.CWToast;
import com.google.gson.Gson;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.view.AudioView;
import com.obsavik.epaper.widget.evaluate.UnitSpeechViewNew;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses implement recordWord, complateRecord and goBack, which the record button, the stop
 * button and the back key reach through this class.
 */
public abstract class BaseSpeechActivityNew extends BaseActivity {
    protected com.obsavik.epaper.modules.epaper.bean.Module mModule;
    /**
     * Index into mModule's resource list on the module path; it is also passed into every answer,
     * record, count and time key.
     */
    protected int position;
    protected float score;
    protected long startTime;


    protected int mServiceId;
    protected RequirementContent requirementContent;
    protected String checkedResource;

    /**
     * On the download path this comes from parsing the download info's module id string as an int;
     * otherwise it comes from the module info.
     */
    protected int moduleId, contentId;
    protected DownLoadInfo mDownLoadInfo;

    protected WorkContents mWorkContents;
    protected String mClassId;
    protected int mRequestCodeFrom;

    protected String mVersionId;
    protected boolean isPlayAssess = true;
    protected AudioView audioView;

    protected RelativeLayout rl_ly_zt;
    protected TextView tv_ly_type;

    protected ImageView img_micro_recording;
    protected ImageView img_stop_recording;


    protected UserInfoBase userInfo;

    protected boolean isTimering;
    protected Timer timer;
    /**
     * Seconds counted by the timer. saveDoWorkRecord stores it under the getSaveTime key.
     */
    protected int workLong;
    /**
     * Stays "0" unless the intent supplies a non-empty work id; it is part of every storage key.
     */
    protected String intentWorkId = "0";
    protected UnitSpeechViewNew unitSpeech;

    /**
     * Comes from the INTENT_FLAG_TYPE extra, default 1, and is mixed into the question count and
     * time keys.
     */
    protected int readMode;
    protected int playStatus;
    public static final int PLAY_STATUS_PLYAING_1 = 1;

    protected String jsonResourcePath;
    protected long startDate = System.currentTimeMillis();
    public long effectiveDate = -1;

    public ArrayList<WordDetail2> words;
    protected String mResourceName;
    protected Answer answer;
    private PowerManager.WakeLock mWakeLock;

    public boolean mIsPlayRecord;//是否回听纪录


    protected Handler mHandler = new Handler();

    public boolean isLearn;

    /**
     * A random id per instance. The repeat-word path replaces it with the caller's
     * INTENT_FLAG_UUID, so saved records are looked up under the caller's session.
     */
    protected String mUuid = UUID.randomUUID().toString();
    public boolean isRepeatWord ;


    public boolean mIsAutoPlayPause = false;
    public int operateStatus = OPERATE_STATUS_NORMAL;


    /**
     * Zero is idle, positive values are active states and the negative values are the paused forms
     * of play, record and comparison.
     */
    public static final int OPERATE_STATUS_NORMAL = 0;
    public static final int OPERATE_STATUS_PLAYING = 1;
    public static final int OPERATE_STATUS_RECORDING = 2;
    public static final int OPERATE_STATUS_PLAY_PAUSE = -1;
    public static final int OPERATE_STATUS_RECORD_PAUSE = -2;
    public static final int OPERATE_STATUS_COMPARISON_PAUSE = -3;
    public static final int OPERATE_STATUS_STOP = 5;
    /**
     * preCreate may set this from the intent, but init overwrites it and mIsKaoShiMode as an
     * opposite pair.
     */
    public boolean mIsUnAutoMode;
    public boolean mIsKaoShiMode;

    @Override
    protected void preCreate() {
        super.preCreate();
        // Hides the status bar for the whole exercise window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            // This flag decides which intent layout is read: true means a single serialized word,
            // false means a module or download resource.
            isRepeatWord = intent.getBooleanExtra("INTENT_FLAG_ID", false);
            Log.e(TAG, "preCreate isRepeatWord: "+isRepeatWord);
            if(isRepeatWord){
                words = new ArrayList<>();
                // The single word becomes a one-element words list, so subclasses can treat both
                // paths as a word list.
                WordDetail2 wordDetail2 = (WordDetail2) intent.getSerializableExtra("INTENT_FLAG_OBJ");
                Log.e(TAG, "preCreate: "+(new Gson().toJson(intent.getSerializableExtra("INTENT_FLAG_OBJ"))) );
                words.add(wordDetail2);
                readMode = intent.getIntExtra("INTENT_FLAG_TYPE", 1);
                mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
                mUuid = intent.getStringExtra("INTENT_FLAG_UUID");
                mResourceName = intent.getStringExtra("INTENT_FLAG_TITLE");

                // An empty or absent title extra falls back to the download info's resource name,
                // if download info was sent.
                if(TextUtils.isEmpty(mResourceName)){
                    if(mDownLoadInfo!=null){
                        mResourceName = mDownLoadInfo.getResourceName();
                    }
                }
                mIsUnAutoMode = intent.getBooleanExtra("INTENT_FLAG_IS_SHOUDONG_MODE",false);

            }else{
                readMode = getIntent().getIntExtra("INTENT_FLAG_TYPE", 1);
                mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
                mModule = (com.obsavik.epaper.modules.epaper.bean.Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
                position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);

                requirementContent = (RequirementContent) intent.getSerializableExtra("INTENT_FLAG_REQU_CONTENT");

                checkedResource = intent.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
                String workID = intent.getStringExtra("INTENT_FLAG_WORK_ID");
                mClassId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
                mVersionId = intent.getStringExtra("INTENT_FLAG_WORK_CONTENT");
                mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
                mRequestCodeFrom = getIntent().getIntExtra("INTENT_FLAG_REQUEST_CODE_FROM", -1);
                // Type 1 takes the JSON path, module id, version and name straight from the
                // download info. Any other type reads the resource at position in mModule's list.
                // A module id string that is not numeric makes parseInt throw
                // NumberFormatException.
                if (mDownLoadInfo.getType() == 1) {
                    jsonResourcePath = ESystem.getPackagesJsonPathNew(mDownLoadInfo);
                    moduleId = Integer.parseInt(mDownLoadInfo.getModuleId());
                    // A version id passed in the intent wins; the resource's own version is used
                    // only when the extra is absent.
                    if (mVersionId == null) {
                        mVersionId = mDownLoadInfo.getVersionId();
                    }
                    mResourceName = mDownLoadInfo.getResourceName();
                } else {
                    jsonResourcePath = ESystem.getPackagesJsonPath(mModule.getResourceList()
                            .get(position).getResourceFile());
                    ModuleContent item = mModule.getResourceList().get(position);
                    moduleId = mModule.getModuleInfo().getModuleId();
                    if (mVersionId == null) {
                        mVersionId = item.getVersionId();
                    }
                    mResourceName = mModule.getResourceList().get(position).getResourceName();
                }
                mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
                contentId = getIntent().getIntExtra("INTENT_FLAG_CONTENTID", 0);
                // A null or empty work id keeps the default "0", so keys stay stable for work that
                // has no id.
                if (!TextUtils.isEmpty(workID)) {
                    intentWorkId = workID;
                }
            }
        }
        //答题开始时间
        startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), 0);
        // The first start time is kept across launches. Example: the stored value is 0 on first
        // entry, so the download info's start time T is used and written back. A later launch
        // reads T from storage and skips this branch.
        if (startTime == 0 && mDownLoadInfo != null) {
            startTime = mDownLoadInfo.getStartTime();
            CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), startTime);
        }
    }

    @Override
    protected void findViews() {
        tv_ly_type = findViewById(R.id.tv_ly_type);
        audioView = findViewById(R.id.audioView);
        rl_ly_zt = findViewById(R.id.rl_ly_zt);
        img_micro_recording = findViewById(R.id.iv_luying);
        img_stop_recording = findViewById(R.id.iv_luying_zt);
        unitSpeech = findViewById(R.id.unitSpeech);

    }

    /**
     * A non-zero exam mode turns on exam mode and turns off manual recording. Null work contents,
     * or exam mode 0, give manual mode. This always happens on the repeat-word path, because there
     * mWorkContents is never set.
     */
    @Override
    protected void init() {
        //解析考试模式字段
        if (mWorkContents != null && mWorkContents.getExamMode() != 0) {
            mIsUnAutoMode = false;
            mIsKaoShiMode = true;
        } else {
            mIsUnAutoMode = true;
            mIsKaoShiMode = false;
        }


        setAutoOrUnautoModle();
    }

    /**
     * The speech list scrolls only in manual mode, so exam mode keeps the learner on the current
     * item.
     */
    protected void setAutoOrUnautoModle() {
        if (mIsUnAutoMode) {
            unitSpeech.setCanScroll(true);
        } else {
            unitSpeech.setCanScroll(false);
        }
    }

    @Override
    protected void initEvent() {
        img_micro_recording.setOnClickListener(clickListener);
        img_stop_recording.setOnClickListener(clickListener);
    }

    /**
     * The record button does nothing in exam mode. The stop button always reaches complateRecord.
     */
    private ViewOnClickListener clickListener = new ViewOnClickListener() {
        @Override
        public void avertRepeatOnClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_luying) {
                if (!mIsUnAutoMode) {
                    return;
                }
                recordWord();
            } else if (id == R.id.iv_luying_zt) {
                complateRecord();
            }
        }
    };

    /**
     * Reached only from the record button, and only when manual mode is on.
     */
    public abstract void recordWord();


    @Override
    protected void onResume() {
        super.onResume();
        // A new lock is created and acquired on each resume and released in onPause, so acquire
        // and release stay paired once per cycle.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, getPackageName());
        mWakeLock.acquire();


        // The assess preference is stored per user id and reads as false when never set.
        isPlayAssess = CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS"
                + getUserInfoBase().getUserId(), false);
    }

    /**
     * Any running timer is cancelled first, so only one task increments workLong at a time.
     * workLong is not reset here, so seconds add up over several start and cancel cycles. The
     * increment runs on the Timer's background thread.
     */
    protected void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                workLong++;
            }
        }, 0, 1000);
        isTimering = true;
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimer always builds a new
     * one.
     */
    protected void cancelTimer() {
        if (timer != null) {
            if (isTimering) {
                timer.cancel();
                isTimering = false;
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    /**
     * Loads the saved answers for the given uuid and checks them against the recorder list before
     * handing them on. Equal sizes succeed. One extra answer is trimmed and then succeeds; for
     * example, 5 answers and 4 recorders give success with 4. One answer too few, for example 4
     * and 5, fails. A gap of two or more fails, and so does a null list on either side.
     */
    protected void getSaveUserAnswerList(final BaseCallBack baseCallBack, final ArrayList<AnswerRecorder> answerRecorders, String uuid) {
        SerializableManager.getInstance().deSerialize(RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, uuid), new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    ArrayList<WorkAnswers<RepeatAnswerInfo>> answerList;
                    // Data stored as a CopyOnWriteArrayList is copied into an ArrayList, so
                    // callers always get an ArrayList. Other data is cast directly.
                    if(data instanceof CopyOnWriteArrayList<?>){
                        answerList = new ArrayList<>();
                        CopyOnWriteArrayList<WorkAnswers<RepeatAnswerInfo>> listData = (CopyOnWriteArrayList<WorkAnswers<RepeatAnswerInfo>>) data;
                        if(data!=null){
                            answerList.addAll(listData);
                        }


                    }else{
                        //原来就是 arraylist
                        answerList =  (ArrayList<WorkAnswers<RepeatAnswerInfo>>) data;
                    }


                    if (answerList != null && answerRecorders != null) {
                        if (answerList.size() != answerRecorders.size()) {
                            Log.d(TAG, "#######反序列化成功  size  不同步#############");
                            Log.d(TAG, "#######answerList.size()#############" + answerList.size());
                            Log.d(TAG, "#######answerRecorders.size()#############" + answerRecorders.size());
                            int arraySizecha = answerRecorders.size() - answerList.size();
                            if (arraySizecha == 1) {//存储错误,进行提示
                                baseCallBack.failed(null);
                            } else if (answerList.size() - answerRecorders.size() == 1) {//存储错误，修正错误
                                // The surplus answer is taken to be the last one written, so the
                                // newest entry is dropped.
                                answerList.remove(answerList.size() - 1);
                                Log.d(TAG, "#######反序列化成功  answerList.remove(index - 1)############");
                                baseCallBack.success(answerList);
                            } else {//其他未知错误，进行错误提示
                                baseCallBack.failed(null);
                            }
                        } else {
                            Log.d(TAG, "#######反序列化成功  success(answerList)#############");
                            baseCallBack.success(answerList);
                        }
                    } else {
                        Log.d(TAG, "#######反序列化成功 但答案数据空#############");
                        baseCallBack.failed(null);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            // Failures from deserialization are passed to the caller unchanged.
            @Override
            public void failed(int code, Object data) {

                Log.d(TAG, "#######反序列化失败#############");
                baseCallBack.failed(code, data);
            }

            @Override
            public void failed(Object data) {


                if (data != null) {
                    Log.d(TAG, "#######反序列化失败 getSaveUserAnswerList failed data.toString()#############" + data.toString());

                } else {
                    Log.d(TAG, "#######反序列化失败 getSaveUserAnswerList failed#############");
                }


                baseCallBack.failed(data);
            }
        });
    }

    /**
     * The key uses the instance's mUuid, not a parameter, and all three outcomes go to the caller
     * as they are.
     */
    protected void getSaveDoWorkRecord(final BaseCallBack baseCallBack) {
        Log.d(TAG, "#####getSaveDoWorkRecord mUuid#########" + mUuid);
        String recordKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);
        SerializableManager.getInstance().deSerialize(recordKey, new BaseCallBack() {
            @Override
            public void success(Object data) {
                baseCallBack.success(data);
            }

            @Override
            public void failed(int code, Object data) {
                baseCallBack.failed(code, data);
            }

            @Override
            public void failed(Object data) {
                baseCallBack.failed(data);
            }
        });
    }

    /**
     * Writes only when a list is null or both lists have the same size. Example: 3 answers and 3
     * recorders are saved, with the count and workLong. Three and 2 save nothing at all, not even
     * the count or time. clearRecord's null pair writes nulls and a count of 0.
     */
    protected void saveDoWorkRecord(ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswersList, ArrayList<AnswerRecorder> answerRecorderList, String uuid, int queCount) {
        if (answerRecorderList == null || userAnswersList == null ||
                (answerRecorderList != null && userAnswersList != null && answerRecorderList.size() == userAnswersList.size())) {
            if (answerRecorderList != null) {
                Log.d(TAG, "########answerRecorderList.size()###########" + answerRecorderList.size());
            }
            if (userAnswersList != null) {
                Log.d(TAG, "########userAnswersList.size()###########" + userAnswersList.size());
            }

            String userAnswerKey = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, uuid);
            String recordKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, intentWorkId, uuid);
            SerializableManager.getInstance().serialize(userAnswerKey, userAnswersList);
            SerializableManager.getInstance().serialize(recordKey, answerRecorderList);
            // The question count key includes the uuid, but the time key does not. So elapsed time
            // is shared by every session of the same resource, mode and user.
            CWSys.setSharedInt(getSaveQuesCountKey(uuid), queCount);
            CWSys.setSharedInt(getSaveTime(), workLong);
        }
    }

    /**
     * The key joins the resource, work, mode and uuid parts with the user id, so different users
     * on one device do not share counts.
     */
    protected String getSaveQuesCountKey(String uuid) {
        return ESystem.getSaveRecordKeywithModeandUUid(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_QUESTION_COUNT", readMode, uuid)
                + "_" + getUserInfoBase().getUserId();
    }

    protected String getSaveTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_TIME", readMode)
                + "_" + getUserInfoBase().getUserId();
    }

    protected String getStartTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_START_TIME", readMode)
                + "_" + getUserInfoBase().getUserId();
    }

    @Override
    public void onBackPressed() {

        goBack();

    }

    /**
     * Called on every back press instead of the default finish.
     */
    public abstract void goBack();

    public abstract void complateRecord();

    /**
     * Clearing saves null answer and recorder lists and a count of 0 under mUuid. It then writes 0
     * to the time key, because saveDoWorkRecord has just stored the current workLong there.
     */
    protected void clearRecord() {
        Log.d(TAG, "######clearRecord()  saveDoWorkRecord#######" + mUuid);
        saveDoWorkRecord(null, null, mUuid, 0);
        CWSys.setSharedInt(getSaveTime(), 0);//清空答题时间
    }

    /**
     * The toast is posted through a Handler created with the activity, so it shows on that thread
     * even when called from the timer or a callback thread.
     */
    public void showMsg(final int resMId) {

        mHandler.post(() -> {

                CWToast.centerSquareError(getBaseContext(), resMId).show();

        });
    }
}
