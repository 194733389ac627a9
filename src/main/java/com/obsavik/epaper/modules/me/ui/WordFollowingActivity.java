/*
 * Runs a word follow-reading session. In readMode 1 it plays each word's audio first, then plays a
 * start cue, records the learner for a bounded time as 16 kHz MP3, uploads the file for scoring,
 * and stores the score for that word in answerRecorders and userAnswerseList. Control passes
 * through the shared operateStatus field: playWords, then listener.stop, then startRecordHint,
 * then the cue's stop, then the permission check, then record, then a timed complateRecord, and
 * finally uploadFile, which calls onEvaluated, onOneWordComplete and playNext. In auto mode the
 * word index moves forward after each score. In manual mode (mIsUnAutoMode) the ViewPager sets the
 * index, and paging is unlocked only once a score arrives. Saved progress is restored on load
 * through keys built from the uuid. The session ends on a result screen that shows the average
 * score, or, in repeat-word mode, by returning one result to the caller.
 */
package com.obsavik.epaper.modules.me.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.StringUtils;
import com.caldario.libs.utils.volley.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.network.NetWorkRequest;
import com.network.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.ciwongwrite.utils.CWUtils;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.CountDownDialog;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperAction;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.ui.BaseSpeechActivityNew;
import com.obsavik.epaper.modules.evaluate.util.SpeechUtils;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WordFollowingBean;
import com.obsavik.epaper.util.ALiYunManager;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.HttpRequest;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;
import com.obsavik.mobilelib.utils.StatusBarUtils;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.utils.XXPermissionTool;
import com.obsavik.mobilelib.widget.CWDialog;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WordFollowingActivity extends BaseSpeechActivityNew implements CountDownDialog.CountInterFace {
    /**
     * Key given to the start-record cue so that listener.stop can tell it apart. "mp3" tags the
     * score-level sound. listener treats any other key as word audio.
     */
    public static final String ASIDE_AUDIO_TAG = "asideTag";
    public static final String ASIDE_AUDIO_TAG_EVALUATE = "mp3";
    /**
     * Recording length in milliseconds. listener.onReadPlayer rewrites it from each word audio's
     * length. It sets both the auto-stop post in record and the countdown, and it is stored in
     * each answer.
     */
    public long audioDuration = 3500;//录音时间
    /**
     * Sum of per-word use times in milliseconds, added to in addAnswer. It is divided by 1000 into
     * seconds wherever an Answer's work long is set from it.
     */
    private int totalTime = 0;
    /**
     * Static count of scored words. The low-volume tip shows only while it is 3 or less.
     * showDailog lowers it when it pauses the session, and it is reset to 0 on a confirmed exit.
     */
    public static int readCount = 0;
    /**
     * One WorkAnswers per answered word. addAnswer removes an entry found by indexOf on the same
     * version id before adding, so a re-read replaces the old entry. Its size also sets the resume
     * index in getSaveUserAnswerRecord.
     */
    private ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswerseList = new ArrayList<>();
    final RecordManager recordManager = RecordManager.getInstance();
    /**
     * After init this holds the volume used to play back the learner's own recording, not the
     * stream maximum.
     */
    private int mMaxVolume;//获取最大音量
    private int mCurrentVolume;//获取当前音量
    private AudioManager aManager;//获取系统的音量
    /**
     * One-shot guard, so the over-scroll finish on the last page calls onAllComplete only once.
     */
    private boolean isOnPageScrolled = true;
    private RequirementContent requContent;
    protected CountDownDialog countDownDialog ;
    /**
     * Number of loaded words, set in setUnitWord. The last-page check in onPageScrolled uses it.
     */
    private int wordSize = 0;
    private boolean isCan;
    /**
     * Text sent with the upload as the "text" parameter. record sets it from the current word.
     */
    private String processText;
    /**
     * Counts onPageScrolled calls with offset 0 on the last page since the last page selection.
     */
    private int sCount=0;
    /**
     * Kept so that complateRecord can remove the pending auto-stop when recording ends by another
     * path.
     */
    private Runnable runnableComplateRecord;
    private CountDownTimer mCountDownTimer;
    private String unitText;
    private String uuid;//库文件夹标识(每单元都不同)
    /**
     * Shared by playback, recording, scoring and paging. Auto mode advances it after each score,
     * and manual mode sets it from onPageSelected.
     */
    private int currentListenAndRepeatIndex; //跟读进度索引，题型：跟读、听说；
    /**
     * One AnswerRecorder per word, in the same order as words. startStudy or playNext appends an
     * entry the first time an index is reached. Each entry holds the score, the local sound path
     * and the use time.
     */
    private ArrayList<AnswerRecorder> answerRecorders;
    private RelativeLayout studentRel;
    /**
     * Main-thread handler that carries every delayed step. onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * Created once and reused each time record permission has to be explained.
     */
    private CWDialog getRecordPermissDialog;
    @Override
    protected int setView() {
        return R.layout.activity_word_following;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Tip bar that showTopTip shows for two seconds.
        studentRel=findViewById(R.id.student_jilu);
    }

    @Override
    protected void init() {
        super.init();
        //常绿色状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_light_green), 0);
        // The title comes from mWorkContents when present, otherwise from mResourceName. Any
        // exception here is swallowed so that recorder setup still runs.
        try {
            if (mWorkContents != null) {
                setTitleText(mWorkContents.getResourceName());
            } else {
                setTitleText(mResourceName);
            }
            setGoBackListener(this::goBack);
        }catch (Exception e){
            e.getStackTrace();
        }
        //录音初始化
        ScoreUtils.setSocreCoefficient();
        // The recorder writes MP3 at 16000 Hz from 16-bit PCM. Each finished file is handed to
        // uploadFile through the result listener.
        recordManager.init(getApplication(), true);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.setRecordResultListener(this::uploadFile);

        aManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        mMaxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raises playback of the learner's own recording by two steps when there is room. Example:
        // current 5, max 15 gives 5+3<15, so the playback volume is 7. Current 13, max 15 gives
        // 16<15 false, so it stays 13.
        if(mCurrentVolume + 3 < mMaxVolume){
            mMaxVolume = mCurrentVolume  + 2;
        }else{
            mMaxVolume = mCurrentVolume;
        }
        Log.e(TAG, "init Volume: "+mMaxVolume +"==="+mCurrentVolume );
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        unitSpeech.viewPager.addOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Only acts on the last page and only before the finish has fired once.
                if (isOnPageScrolled && i == wordSize-1) { //到最后一页时没拉一点距离就表示到了最后
                    // An offset of exactly 0 while on the last page means the page did not move.
                    // Two such calls (sCount > 1) are taken as a drag past the end.
                    if(v == 0.0){
                        sCount++;
                    }
                    // Finishes only when every word has a recorder and the last word's recorder
                    // already has a sound file.
                    if(wordSize > 0 && answerRecorders != null && sCount > 1 && answerRecorders.size() == wordSize && !TextUtils.isEmpty(answerRecorders.get(i).getSoundUrl())){
                        isOnPageScrolled = false;
                        final Answer answer = new Answer();
                        answer.setWorkLong(totalTime / 1000);
                        onAllComplete(answer, userAnswerseList, answerRecorders, uuid, getAvgScore());
                    }
                }
            }
            @Override
            public void onPageSelected(int i) {
                sCount = 0;
                Log.e(TAG, "onPageSelected: "+currentListenAndRepeatIndex+"==="+i+"==="+mIsUnAutoMode +"==="+answerRecorders.size());
                // Paging stays free when going back, or when moving onto a word that already has a
                // recording. Moving forward onto an unrecorded word locks scrolling in manual mode
                // until uploadFile unlocks it after a score.
                isCan = (i <= currentListenAndRepeatIndex);
                if(!isCan && answerRecorders!=null && answerRecorders.size() > i && !TextUtils.isEmpty(answerRecorders.get(i).getSoundUrl())){
                    isCan = true;
                }
                // The index follows the page before the new word is started.
                currentListenAndRepeatIndex = i;
                if(mIsUnAutoMode){
                    unitSpeech.setCanScroll(isCan);
                    // isAuto is true here, so a page change does not cut off a recording in
                    // progress.
                    playOrPause(false,true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // Code 1 replays the learner's own recording. Any other code starts the current word
        // again.
        unitSpeech.setOnClicksListener(i -> {
            Log.e(TAG, "onClicks: "+i );
            if(i == 1){
                playRecordWord();
            }else{
                playOrPause(false,true);
            }
        });
        // The recorder's FFT data drives the wave view while recording.
        recordManager.setRecordFftDataListener(data -> audioView.setWaveData(data));
    }

    @Override
    protected void loadData() {
        try {
        // Repeat-word mode holds a single word and needs a uuid. Without one it returns and shows
        // nothing.
        if (isRepeatWord) {
            hideCricleProgress();
            if(TextUtils.isEmpty(mUuid)){
                return;
            }
            initData(mUuid);
            currentListenAndRepeatIndex = 0;
            refreshWordUi(0);
            playOrPause(false, false);
        } else {
            // The key mixes download info, module, position, work id and read mode. A saved uuid
            // reuses the answer folder from an earlier visit.
            String wordUuidSaveKey = RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId, readMode);
            final String saveUUid = CWSys.getSharedString(wordUuidSaveKey, null);
            Log.e(TAG, "#######uuidkey#########" + wordUuidSaveKey);
            if (null != saveUUid) {
                Log.e(TAG, "#######null != saveUUid saveUUid#########" + saveUUid);
                mUuid = saveUUid;
                // Elapsed seconds since the saved start. Example: started 100 s ago with a saved
                // time of 150 gives workLong 150. A negative value, from a clock moved back, also
                // falls back to the saved time.
                startDate = CWSys.getSharedLong(getStartTime(), System.currentTimeMillis());
                workLong = ((int) (System.currentTimeMillis() - startDate))/1000;
                int saveTime = CWSys.getSharedInt(getSaveTime(),0);
                if(workLong < saveTime || workLong < 0){
                    workLong = saveTime;
                }
            } else {
                Log.e(TAG, "#######mUuid#########" + mUuid);
                // On the first visit the uuid and start time are stored, so a later visit resumes
                // the same session.
                CWSys.setSharedString(wordUuidSaveKey, mUuid);
                CWSys.setSharedLong(getStartTime(), startDate);
            }
            // A guest who has just logged in gets the saved answers deleted and starts at word 0.
            // The flag is cleared in both branches, so this happens only once.
            if (EConstants.IS_YOUKE && EConstants.WORD_IS_YOUKE_LOGIN) {
                EConstants.WORD_IS_YOUKE_LOGIN = false;
                FileUtils.delete(ESystem.getAnswersUuidPath(saveUUid));
                clearRecord();
                currentListenAndRepeatIndex = 0;
                loadWordDetails(mUuid, 0);
            } else {
                EConstants.WORD_IS_YOUKE_LOGIN = false;
                // Restore chain: saved recorders, then saved answers with the resume index
                // (getSaveUserAnswerRecord), then loadWordDetails.
                getSaveDoWorkRecord(new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object result) {
                        try {
                            final ArrayList<AnswerRecorder> answerRecorders1;
                            // A CopyOnWriteArrayList is copied into an ArrayList because the field
                            // is declared as ArrayList.
                            if (result instanceof CopyOnWriteArrayList) {
                                answerRecorders1 = new ArrayList<>();
                                if (result != null) {
                                    answerRecorders1.addAll((List) result);
                                }
                            } else {
                                answerRecorders1 = (ArrayList<AnswerRecorder>) result;
                            }
                            if (null != answerRecorders1) {
                                answerRecorders = answerRecorders1;
                                Log.e(TAG, "success answerRecorders: " + answerRecorders.size() + "===" + new Gson().toJson(answerRecorders));
                            }
                        }catch (Exception e){
                            e.getStackTrace();
                        }
                        // Runs even when the result was null or failed to convert, so the restore
                        // chain always continues.
                        getSaveUserAnswerRecord(saveUUid);
                    }

                    @Override
                    public void failed(int arg0, Object result) {
                        failed(result);
                    }

                    // If the saved recorders cannot be read, all saved answers for this uuid are
                    // dropped and the session starts at word 0.
                    @Override
                    public void failed(Object result) {
                        Log.e(TAG, "#######getSaveDoWorkRecord  failed#########" + mUuid);
                        FileUtils.delete(ESystem.getAnswersUuidPath(saveUUid));
                        clearRecord();
                        currentListenAndRepeatIndex = 0;
                        loadWordDetails(mUuid, 0);
                    }
                });
            }
        }
    }catch (Exception e){
        e.getStackTrace();
    }
}
    /**
     * 初始化单词解析和默认参数
     */
     private void initData(String uuid) {
        /*如果没初始化ImageLoader则初始化*/
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.getInstance().init(getApplicationContext());
        }
        // Repeat-word mode has no requirement content. A null requContent makes addAnswer record 1
        // read time. Otherwise unitText takes the version id.
        if (isRepeatWord) {
            requContent = null;
            unitText = null;
        } else {
            unitText = mVersionId;
            requContent = requirementContent;
        }
        setUnitWord(uuid);
    }
    private void refreshWordUi(int pos){
        // Outside repeat-word mode, a position past the last word ends the session at once. For
        // example, with 10 words, pos 9 still reads the last word and pos 10 goes straight to the
        // result screen. Repeat-word mode holds one word and ends through readPeatFished.
        if (!isRepeatWord && pos >= words.size()) {
            // The Answer carries only the time from totalTime. getAnswer inside onAllComplete
            // overwrites it with elapsed wall time.
            Answer answer = new Answer();
            answer.setWorkLong(totalTime / 1000);
            onAllComplete(answer,userAnswerseList ,answerRecorders, uuid, getAvgScore());
            return;
        }
        // In manual mode the first word starts with paging locked.
        unitSpeech.setVisibility(View.VISIBLE);
        if(pos == 0 && mIsUnAutoMode)
            unitSpeech.setCanScroll(false);
    }

    private void loadWordDetails(String uuid, int currPoint) {
        Log.e(TAG, "loadWordDetails: "+jsonResourcePath+"==="+currPoint );
        // Loads every word of the resource from jsonResourcePath, then narrows the list to the
        // checked ids when there are any.
        EpaperDao.getInstance().getSerializableObjects(jsonResourcePath,new TypeToken<List<WordDetail2>>() {}.getType(),
                new BaseExtCallBack(this, "" + EApplication.getInstance().getUserInfoBase().getUserId()) {
                    @Override
                    public void success(Object result) {
                        super.success(result);
                        final ArrayList<WordDetail2> words1 = (ArrayList<WordDetail2>) result;
                        // The comma list selects and orders words. Example: "w3,w1" over
                        // [w1,w2,w3] gives [w3,w1]. Ids not found by indexOf on an id-only probe
                        // are skipped.
                        if (!TextUtils.isEmpty(checkedResource)) {
                            String[] checkedResources = checkedResource.split(",");
                            words = new ArrayList<>();
                            for (String wId : checkedResources) {
                                WordDetail2 wordDetail2 = new WordDetail2();
                                wordDetail2.setwId(wId);
                                int index = words1.indexOf(wordDetail2);
                                if (index != -1) {
                                    words.add(words1.get(index));
                                }
                            }
                        }else {
                            words = words1;
                        }
                        hideCricleProgress();
                        Log.e(TAG, "success words.size: "+words.size() +"==="+currPoint );
                        // With no words the progress is hidden and nothing else starts.
                        if (null == words || words.isEmpty()) {
                            return;
                        }
                        initData(uuid);
                        refreshWordUi(currPoint);
                        // A resume point at or past the end has already finished the session in
                        // refreshWordUi. Auto mode opens the countdown first, and manual mode
                        // starts the current word directly.
                        if (currPoint < words.size()) {
                            if(!mIsUnAutoMode){
                                autoPlay(currPoint);
                            }else{
                                playOrPause(false, false);
                            }
                        }
                    }

                    @Override
                    public void failed(int arg0, Object result) {
                        super.failed(arg0, result);
                        hideCricleProgress();
                    }

                    // Casts the failure object to int to pick the error message, then closes the
                    // screen.
                    @Override
                    public void failed(Object result) {
                        WordFollowingActivity.this.finish();
                        showToastError((int) result);
                        hideCricleProgress();
                    }
                });
    }
    @Override
    public void goBack() {
        // A confirmation is asked only outside repeat-word mode and after learning has started.
        // Otherwise the screen closes at once.
        if(isRepeatWord){
            finish();
        } else {
            if (isLearn) {
                showDailog();
            } else {
                finish();
            }
        }
    }

    @Override
    public void complateRecord() {
        // Stops the countdown label and removes the pending auto-stop, so a stop from another path
        // does not run it a second time.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        rl_ly_zt.setVisibility(View.GONE);
        img_micro_recording.setVisibility(View.VISIBLE);
        tv_ly_type.setText("开始录音");

        mHandler.removeCallbacks(runnableComplateRecord);
        // When paused, the recorder is only stopped. Otherwise stopRecord stops it and logs the
        // duration.
        if (isPause()) {
            recordManager.stop();
            return;
        }
        stopRecord();
    }
    private void stopRecord(){
        CWLog.i(TAG,"audioDuration:"+audioDuration);
        // 停止录音
        recordManager.stop();
        if(operateStatus == OPERATE_STATUS_STOP){
            return;
        }
    }

    @Override
    public void recordWord() {
        // Manual mode only. It locks paging and records without replaying the word (isPLay false,
        // isRecord true), so in both read modes it goes straight to the start cue.
        if(!mIsUnAutoMode)
            return;
        isLearn = true;
        unitSpeech.setCanScroll(false);
        startStudy(false,true);
    }
    @Override
    protected void preCreate() {
        super.preCreate();
        // Progress shows until loadData or loadWordDetails hides it.
        showCricleProgress();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to a started session that is paused sends it to the stopped state through
        // playOrPause(true, ...). Nothing restarts until the learner acts.
        if (isPause() && isLearn) {
            playOrPause(true,false);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during an active session stops the timer and the current audio or
        // recording through pause().
        if (isLearn && !isPause()) {
            cancelTimer();
            pause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        // A STOP status makes any pending cue, record, level-sound or listener step return early.
        // Clearing the handler then drops the queued posts.
        operateStatus = OPERATE_STATUS_STOP;
        AudioPlayer.getInstance().stop();
        if(recordManager != null){
            recordManager.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
    public void setUnitWord(String uuid) {
        // An empty uuid keeps the previous value.
        if(!TextUtils.isEmpty(uuid)){
            this.uuid = uuid;
        }
        // The view receives words, recorders and index even when words is empty.
        if(unitSpeech != null){
            unitSpeech.setData(words, answerRecorders,currentListenAndRepeatIndex);
        }
        if (null == words || words.isEmpty()) {
            return;
        }
        // Without a version id, unitText falls back to the MD5 of the first word's text.
        if (null == unitText || "".equals(unitText)) {
            unitText = StringUtils.md5("" + words.get(0).getWords());
        }
        wordSize = words.size();
        for (int i = wordSize - 1; i >= 0; i--) {
            WordDetail2 wordDetail2 = words.get(i);
            wordDetail2.setWordFile(wordDetail2.getWordFile());
        }
    }

    @Override
    public void close() {
        playOrPause(false,false);
    }

    public void playOrPause(boolean issave, boolean isAuto) {
        // A page-change call (isAuto) is ignored while recording, so the recording finishes
        // normally.
        if (isAuto && operateStatus == OPERATE_STATUS_RECORDING) {
            return;
        }
        // A stop request during recording ends the recorder before the state changes.
        if(issave && operateStatus == OPERATE_STATUS_RECORDING){
            recordManager.stop();
        }
        if (null == unitSpeech) {
            showToastAlert(R.string.initing_yzs);
            return;
        }
        // Stops any playback of the learner's own recording before word audio starts.
        if(mIsPlayRecord){
            if (null != img_micro_recording && AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
        }
        isLearn = true;
        // false starts the current word and the timer. true cancels the timer, pauses, sets STOP
        // and marks the session as paused.
        if (!issave) {
            Log.e(TAG, "playOrPause: startStudy" );
            startTimer();
            startStudy(true, false);
            mIsAutoPlayPause = false;
        } else {
            cancelTimer();
            pause();
            operateStatus = OPERATE_STATUS_STOP;
            mIsAutoPlayPause = true;
        }
    }
    public void startStudy(boolean isPLay, boolean isRecord) {
        try {
        // Created on first use, so the index checks below always have a list.
        if(answerRecorders == null){
            answerRecorders = new ArrayList<>();
        }
        operateStatus = OPERATE_STATUS_PLAYING;
        if (isPause() || operateStatus == OPERATE_STATUS_STOP ) {
            return;
        }
        Log.e(TAG, "startStudy: "+currentListenAndRepeatIndex+"==="+words.size() );
        // An index past the last word finishes the session instead of starting a word.
        if (currentListenAndRepeatIndex >= words.size()) {
            final Answer answer = new Answer();
            answer.setWorkLong(totalTime / 1000);
            onAllComplete(answer, userAnswerseList,answerRecorders, uuid, getAvgScore());
            return;
        }
        /*当前单词还没有录音记录时新建一条*/
        if(answerRecorders.size() <= currentListenAndRepeatIndex){
            final AnswerRecorder answerRecorder = new AnswerRecorder();
            answerRecorder.setwId(words.get(currentListenAndRepeatIndex).getwId());
            // The file-name part matches getSoundPath (uuid + MD5 of the word + "&" + startDate),
            // so local and remote names line up per word and session.
            answerRecorder.setAliyunSoundUrl("http://files.example/work/followread/" + CWUtils.getReadTime(startDate) + "/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/" + uuid + StringUtils.md5(words.get(currentListenAndRepeatIndex).getWords()) + "&" + startDate + ".mp3");
            answerRecorders.add(answerRecorder);
        }

        startTime = System.currentTimeMillis();
        // readMode 1 plays the word audio first, and its end triggers the cue. Other modes go
        // straight to the cue. In readMode 1 without playback the status becomes NORMAL, and the
        // cue plays only when isRecord is set.
        if(readMode == 1){
            if(isPLay){
                playWords();
            }else{
                operateStatus = OPERATE_STATUS_NORMAL;
                if(isRecord){
                    startRecordHint(currentListenAndRepeatIndex);
                }
            }
        }else{
            if(isPLay || isRecord){
                startRecordHint(currentListenAndRepeatIndex);
            }
        }
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    /**
     * 播放自己录的音
     */
    public void playRecordWord() {
        // Ignored while recording. It stops any current playback, then plays the stored file for
        // the current index. If that file is missing, the path from FileUtil.getReNameFilePath is
        // used.
        Log.e(TAG, "playRecordWord: "+operateStatus );
        if(operateStatus == OPERATE_STATUS_RECORDING){
            return;
        }
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        if (null != img_micro_recording) {
            String audioUrl = answerRecorders.get(currentListenAndRepeatIndex).getSoundUrl();
            final File mAudioFile = new File(audioUrl);
            if(!mAudioFile.exists()){
                audioUrl = FileUtil.getReNameFilePath(audioUrl);
            }
            if(aManager !=null){
                // The raised volume is set back to mCurrentVolume by mOnPlayListener on stop or
                // error.
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC,mMaxVolume,0);
            }
            AudioPlayer.getInstance().setOnPlayListener(mOnPlayListener).play("file://" + audioUrl, true);
        }
    }
    /**
     * 退出确认窗口
     */
    private void showDailog() {
        // Pausing here lowers readCount, so a pause for the dialog is not counted as a read.
        if(!isPause()){
            playOrPause(true,false);
            readCount--;
        }
        final CWDialog exit = new CWDialog(this);
        exit.setMessage(R.string.confirm_back_work);
        // Cancel in manual mode, on a paused started session, calls playOrPause(true, false)
        // again, leaving the session stopped.
        exit.setPositiveButton(android.R.string.cancel, (d, which) -> {
            d.dismiss();
            if (mIsUnAutoMode && null != unitSpeech && isPause() && isLearn) {
                playOrPause(true,false);
            }
        });
        // Confirm resets readCount and shows progress, then checkCachDataSync closes the screen.
        exit.setNegativeButton(R.string.ok, (d, which) -> {
            readCount = 0;
            d.dismiss();
            showCricleProgress("正在保存记录！");
            checkCachDataSync();
        });
        exit.show();
    }
    /**
     * Reads the saved recorders and saved answers. If both are null or their sizes match, the
     * screen closes at once. Otherwise it closes after 3000 ms. Example: 5 recorders and 4 answers
     * close after the delay. Read failures also close after the delay.
     */
    private void checkCachDataSync() {
        String wordRepeatRecordListKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);
        SerializableManager.getInstance().deSerialize(wordRepeatRecordListKey, new BaseCallBack() {
            @Override
            public void success(Object object) {
                try {
                final ArrayList<AnswerRecorder> answerRecorders1;
                if (object instanceof CopyOnWriteArrayList) {
                    answerRecorders1 = new ArrayList<AnswerRecorder>();
                    if (object != null) {
                        answerRecorders1.addAll((List<AnswerRecorder>) object);
                    }
                } else {
                    answerRecorders1 = (ArrayList<AnswerRecorder>) object;
                }
                SerializableManager.getInstance().deSerialize(RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid), new BaseCallBack() {
                            @Override
                            public void success(Object object) {
                                try {
                                    final ArrayList<WorkAnswers<RepeatAnswerInfo>> answerRecorders;
                                    if (object instanceof CopyOnWriteArrayList) {
                                        answerRecorders = new ArrayList<WorkAnswers<RepeatAnswerInfo>>();
                                        if (object != null) {
                                            answerRecorders.addAll((List<WorkAnswers<RepeatAnswerInfo>>) object);
                                        }
                                    } else {
                                        answerRecorders = (ArrayList<WorkAnswers<RepeatAnswerInfo>>) object;
                                    }
                                    if ((null == answerRecorders1) && (null == answerRecorders) || (answerRecorders != null && answerRecorders1 != null && answerRecorders1.size() == answerRecorders.size())) { //数据同步则退出
                                        hideCricleProgress();
                                        AudioPlayer.getInstance().stop();
                                        WordFollowingActivity.this.finish();
                                    } else {
                                        mHandler.postDelayed(() -> {
                                            hideCricleProgress();
                                            AudioPlayer.getInstance().stop();
                                            WordFollowingActivity.this.finish();
                                        }, 3000);
                                    }
                                }catch (Exception e){
                                    e.getStackTrace();
                                }
                            }

                            @Override
                            public void failed(int arg0, Object arg1) {
                                failed(arg1);
                            }

                            @Override
                            public void failed(Object arg0) {
                                mHandler.postDelayed(() -> {
                                    hideCricleProgress();
                                    AudioPlayer.getInstance().stop();
                                    WordFollowingActivity.this.finish();
                                }, 3000);
                            }
                        });
            }catch (Exception e){
                e.getStackTrace();;
            }
            }

            @Override
            public void failed(int arg0, Object arg1) {
                failed(arg1);
            }

            @Override
            public void failed(Object arg0) {
                mHandler.postDelayed(() -> {
                    hideCricleProgress();
                    AudioPlayer.getInstance().stop();
                    WordFollowingActivity.this.finish();
                }, 3000);
            }
        });
    }

    /**
     * pause() produces these statuses by negating the running status.
     */
    public boolean isPause() {
        return operateStatus == OPERATE_STATUS_COMPARISON_PAUSE || operateStatus == OPERATE_STATUS_PLAY_PAUSE || operateStatus == OPERATE_STATUS_RECORD_PAUSE;
    }
    /**
     * Sets the average score as the actual score, fills the remaining fields through getAnswer,
     * opens the result screen and closes this one.
     */
    public void onAllComplete(Answer answer, ArrayList<WorkAnswers<RepeatAnswerInfo> > userAnswerseList, ArrayList<AnswerRecorder> answerRecorders, String uuid, int avgScore) {
        Log.e(TAG, "onAllComplete: " );
        this.answer = answer;
        this.answer.setActualScore(avgScore);
        Answer answer2 = getAnswer(answer);
        EJumpManager.jumpToRereadWordResultActivity(R.string.go_back,WordFollowingActivity.this, this.requirementContent, userAnswerseList,answerRecorders, this.words,  uuid, answer2, mDownLoadInfo, mModule, position, mWorkContents,readMode, mRequestCodeFrom, effectiveDate, mIsKaoShiMode, mIsUnAutoMode);
        finish();
    }
    public Answer getAnswer(Answer answer) {
        try {
            // Seconds since startDate. Example: started 300 s ago with a saved time of 200 gives
            // 300. A saved time of 400, or a negative value, uses workLong instead.
            int time = (int) (System.currentTimeMillis() - startDate)/1000;
            if (time < CWSys.getSharedInt(getSaveTime(), 0) || time < 0) {
                time = workLong;
            }
            answer.setWorkLong(time);
            answer.setWorkId(intentWorkId);
            answer.setWorkType(mServiceId);
            if (mClassId == null && EApplication.getInstance().getClazz() != null) {
                mClassId = "" + EApplication.getInstance().getClazz().getId();
            }
            if (null != mClassId) {
                answer.setClassId(mClassId);
          }
          if (null != userInfo) {
              answer.setUserName(userInfo.getRealName());
            }
            answer.setJsonVersion("1.0");
            answer.setUserAnswer("userAnswer.json");
            answer.setCreateTime(System.currentTimeMillis());
            answer.setBrandId(EApplication.BRAND_ID);
            answer.setVersionId(mVersionId);
            if (null != mDownLoadInfo) {
                // Type 0 takes name, parent version and resource type from the module's content at
                // position, preferring mWorkContents' name. Other types take them from the
                // download info with parent version "0".
                if (mDownLoadInfo.getType() == 0) {
                    ModuleContent moduleContent = mModule.getResourceList().get(position);
                    moduleId = mModule.getModuleInfo().getModuleId();
                    if(mWorkContents != null){
                        answer.setResourceName(mWorkContents.getResourceName());
                    }else{
                        answer.setResourceName(moduleContent.getResourceName());
                    }
                    answer.setParentVersionId(moduleContent.getParentVersionId());
                    answer.setModuleId(moduleId);
                    answer.setResourceType(moduleContent.getResourceType());
                } else {
                    answer.setResourceName(mDownLoadInfo.getResourceName());
                    answer.setParentVersionId("0");
                    answer.setModuleId(moduleId);
                    answer.setResourceType(mDownLoadInfo.getResourceType());
                }
            }
            if (null != mDownLoadInfo) {
                answer.setPackageId(mDownLoadInfo.getBookId());
                answer.setcId(mDownLoadInfo.getChapterId());
            }
            Log.e(TAG, "getAnswer: "+mWorkContents );
            // Content id comes from mWorkContents when present, otherwise from the contentId
            // field.
            if(mWorkContents == null){
                answer.setContentId(contentId);
            }else{
                Log.e(TAG, "contentId: "+mWorkContents.getContentId() );
                answer.setContentId(mWorkContents.getContentId());
            }
            // Full mark is fixed at 100.
            answer.setWorkScore(100);
        }catch (Exception e){
            e.getStackTrace();
        }
        return answer;
    }

    public int getAvgScore() {
        // Null entries add nothing but still count in size. Example: [90, 70, null] gives 160 / 3
        // = 53.33, returned as 53.
        if (answerRecorders == null || answerRecorders.size() == 0) {
            return 0;
        }
        float avgScore = 0.0f;
        int size = answerRecorders.size();
        for (AnswerRecorder recorder : answerRecorders) {
            if (recorder == null)
                continue;
            avgScore += recorder.getScore();
        }
        avgScore = avgScore / size;
        return (int) avgScore;
    }
    private void uploadFile(File file) {
        // Sends a multipart POST with the file as "voice", the word text and mode 1. The URL
        // carries client id, brand id and the access token.
        showCricleProgress(" 评分中...");
        BaseRequest.VerifyInfo vf = HttpRequest.getVerifyInfo();
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("text",processText);
        params.put("mode", String.valueOf(1));
        Log.e(TAG, "uploadFile: "+params+"==="+file);
        String path = file.toString();
        String fileName = path.substring(path.lastIndexOf("/")+1);
        String url = EpaperAction.ACTION_UPLOAD_DUBBING_VOICE
                + "?clientId="+EConstants.CLIENT_ID
                + "&brandId=" + EApplication.BRAND_ID
                + "&accessToken=" + vf.getAccessToken();
        NetWorkRequest.getInstance().post().url(url).addParams(params).addFile("voice",fileName,file).execute(new RequestCallBack.DataCallback() {
            @Override
            public void onDataSuccess(Object data) {
                // A null tv_ly_type means the views are gone, so a late response is ignored.
                if (tv_ly_type == null) return;
                hideCricleProgress();
                WordFollowingBean wordFollowingBean = JSON.parseObject(String.valueOf(data), WordFollowingBean.class);
                // Only code 0 with data counts. Anything else shows the scoring-failed toast and
                // leaves the state unchanged.
                if(wordFollowingBean == null || wordFollowingBean.getCode() != 0 || wordFollowingBean.getData() == null){
                    ToastUtil.INSTANCE.toastCenterError("评分失败");
                    return;
                }
                // Applies the result on the main thread.
                mHandler.post(() -> {
                    WordFollowingActivity.readCount++;
                    int score = wordFollowingBean.getData().getScore();
                    // onEvaluated writes the score and local path into the recorder first, because
                    // onOneWordComplete and the view read that recorder next.
                    onEvaluated(score,isPlayAssess); //先更新分数，让其播放音频
                    unitSpeech.showResult(wordFollowingBean.getData());
                    unitSpeech.setSymbolColoration(wordFollowingBean.getData());
                    // 回调结果
                    onOneWordComplete(currentListenAndRepeatIndex, wordFollowingBean.getData(),wordFollowingBean.getData().getVoiceUrl());
                    unitSpeech.setAnswerRecorders(answerRecorders);
                    // The low-volume tip shows only for the first three scored words and only
                    // under 80.
                    if (WordFollowingActivity.readCount<=3 && score < 80)
                        ToastUtil.INSTANCE.toastCenter(WordFollowingActivity.this,R.string.read_sound_too_low_tips, R.mipmap.ic_increase_volume);
                    // 录下回答过的位置，自动播放
                    Log.e(TAG, "score retryscore2: "+currentListenAndRepeatIndex+"==="+mIsUnAutoMode);
                    // Auto mode moves to the next word. Manual mode stays on the word and unlocks
                    // paging.
                    if (!mIsUnAutoMode) {
                        currentListenAndRepeatIndex += 1;
                    } else {
                        unitSpeech.setCanScroll(true);
                    }
                    // Without a level sound, auto mode moves on unless it was paused during
                    // playback, and manual mode waits. With a level sound, listener.stop for the
                    // "mp3" key calls playNext in auto mode. Repeat-word mode always waits for
                    // readPeatFished.
                    if(!isPlayAssess){
                        if(isRepeatWord) {
                            operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                            return;
                        }
                        if(operateStatus != OPERATE_STATUS_PLAY_PAUSE) {
                            if (!mIsUnAutoMode) {
                                playNext();
                            }else{
                                operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                            }
                        }else{
                            operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                        }
                    }else{
                        operateStatus = OPERATE_STATUS_RECORD_PAUSE;
                    }
                });
            }
            @Override
            public void onErrors(Integer errorCode, String msg) {
                if (tv_ly_type == null) return;
                hideCricleProgress();
                Log.e(TAG, "onErrors: "+errorCode +"==="+msg);
                ToastUtil.INSTANCE.toastCenterError("评分失败");
            }
        });
    }
    /**
     * 暂停显示图片
     */
    private void pause() {
        // A status below 0 is already a paused one and is left alone.
        if (!isPause()) {
            if(operateStatus < 0){
                return;
            }
            // Negating maps each running status to its paused counterpart. The matching audio or
            // recorder is then stopped.
            operateStatus = -operateStatus;
            if (operateStatus == OPERATE_STATUS_PLAY_PAUSE || operateStatus == OPERATE_STATUS_COMPARISON_PAUSE) {
                AudioPlayer.getInstance().stop();
            }else if(operateStatus == OPERATE_STATUS_RECORD_PAUSE){
                recordManager.stop();
            }
            rl_ly_zt.setVisibility(View.GONE);
            img_micro_recording.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放提示音并录音
     */
    private void startRecordHint(int currentIndex) {
        // Ends silently past the last word or when paused or stopped.
        Log.e(TAG, "startRecordHint: "+currentIndex +"==="+operateStatus);
        if (currentIndex >= words.size()) {
            return;
        }
        if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
            return;
        }
        Log.e(TAG, "startRecordHint: 1");
        // After 300 ms it plays the start cue tagged ASIDE_AUDIO_TAG. Its end in listener.stop
        // leads to the permission check and then record.
        mHandler.postDelayed(() -> {
                AudioPlayer.getInstance().setOnPlayListener(listener).play(R.raw.repeat_read_start_record,getBaseContext(),ASIDE_AUDIO_TAG);
        },300);
    }

    private boolean showgetRecordPermissDialog() {
        // If the permission is already granted, the request goes on at once. Otherwise a dialog
        // explains it, and declining stops the session. It always returns true.
        if(XXPermissionTool.isHasPermission(this, Manifest.permission.RECORD_AUDIO)){
            checkRecordAudioPermiss();
        }else{
            try {
                if (getRecordPermissDialog == null) {
                    getRecordPermissDialog = new  CWDialog(this);
                    getRecordPermissDialog.setTitle(R.string.get_permiss_title);
                    getRecordPermissDialog.setTitleTextColor(Color.BLACK);
                    getRecordPermissDialog.setMessage(getString(R.string.get_record_permiss_content), 16, Color.BLACK, Gravity.LEFT);
                    getRecordPermissDialog.setPositiveButton(R.string.get_permiss_ok, (di, which) -> {
                        getRecordPermissDialog.dismiss();
                        checkRecordAudioPermiss();
                    });
                    getRecordPermissDialog.setNegativeButton(R.string.get_permiss_no, (v, arg1) -> {
                            getRecordPermissDialog.dismiss();
                            playOrPause(true, false);
                    });
                }
                getRecordPermissDialog.show();
            }catch (Exception e) {
                Log.e(TAG, "showgetRecordPermissDialog e: "+e);
            }
        }
        return true;
    }
    public boolean checkRecordAudioPermiss() {
        // The runtime request is made only on API 23+ with a target of 23+, using request code
        // 8801. record runs only on a grant, and a denial does nothing more here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            Map<String,String> permissionDescript = new HashMap<>();
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionDescript.put(Manifest.permission.RECORD_AUDIO, "录音权限");
            XXPermissionTool.checkPermissions(this, permissionList, permissionDescript, 8801, result -> {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    record();
                }
            });
        }else{
            record();
        }
        return true;
    }

    private void record() {
        // The same pause/stop guard as the cue, since permission can take a while.
        if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
            return;
        }
        try {
            rl_ly_zt.setVisibility(View.VISIBLE);
            img_micro_recording.setVisibility(View.GONE);
            countDownTimer();
            operateStatus = OPERATE_STATUS_RECORDING;
            final WordDetail2 wordDetail2 = words.get(currentListenAndRepeatIndex);
            // A null, blank or "-" syllable falls back to the word itself as the text sent for scoring.
            if (wordDetail2.getSyllable() == null || "".equals(wordDetail2.getSyllable().trim()) || "-".equals(wordDetail2.getSyllable().trim())) {
                processText = wordDetail2.getWords();
            } else {
                processText = wordDetail2.getSyllable();
            }
            // The recorder's path comes from getSoundPath, so a re-read of the same word in the
            // same session reuses the same name.
            recordManager.changeRecordDir(getSoundPath(wordDetail2).getAbsolutePath());
            recordManager.start();
            // The auto-stop fires after audioDuration. complateRecord removes it when the
            // recording stops earlier.
            runnableComplateRecord = this::complateRecord;
            mHandler.postDelayed(runnableComplateRecord, audioDuration);
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    /**
     * 录音倒计时
     */
    private void countDownTimer(){
        // Shows whole seconds by integer division. Example: 4200 ms shows "4s" first, then each
        // tick shows the remaining milliseconds / 1000.
        tv_ly_type.setText("正在录音("+audioDuration/1000+"s)");
        mCountDownTimer = new CountDownTimer(audioDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int downTime = (int)millisUntilFinished / 1000;
                tv_ly_type.setText(String.format("正在录音(%ds)", downTime));
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    public void playNext() {
        // Auto mode leaves 1400 ms before the next word. Manual mode moves at once.
        long delay = 1400L;
        if(mIsUnAutoMode){
            delay = 0;
        }
        mHandler.postDelayed(() -> {
            Log.e(TAG, "playNext: "+currentListenAndRepeatIndex+"==="+words.size() );
            if (currentListenAndRepeatIndex < words.size()) {
                unitSpeech.animTo(currentListenAndRepeatIndex);
                // The first visit to an index creates its recorder, with the same naming as
                // startStudy.
                if (answerRecorders.size() <= currentListenAndRepeatIndex) { // 如果没有录音信息
                    AnswerRecorder answerRecorder = new AnswerRecorder();
                    answerRecorder.setwId(words.get(currentListenAndRepeatIndex).getwId());
                    answerRecorder.setAliyunSoundUrl("http://files.example/work/followread/" + CWUtils.getReadTime(startDate) + "/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/" + uuid + StringUtils.md5(words.get(currentListenAndRepeatIndex).getWords()) + "&" + startDate + ".mp3");
                    answerRecorders.add(answerRecorder);
                } else if(currentListenAndRepeatIndex >= 0){
                    // Outside exam mode, a word already scored (score not -1 and sound present)
                    // shows its earlier score.
                    if(!mIsKaoShiMode){
                        final AnswerRecorder answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
                        if (answerRecorder.getSoundUrl() != null && answerRecorder.getScore() != -1) {
                            unitSpeech.getCurrentScoreLinearLayout().setVisibility(View.VISIBLE);
                            unitSpeech.getCurrentScoreTextView().setText(String.valueOf(answerRecorder.getScore()));
                        }
                    }
                }
                startTime = System.currentTimeMillis();
                // In readMode 1, auto mode plays the word. Manual mode redraws a stored result and
                // stops when the word was answered, or plays it otherwise.
                if(readMode == 1) {  //听读
                    if(!mIsUnAutoMode){
                        playWords();
                    }else{
                        boolean isPlays = false;
                        if(userAnswerseList != null && userAnswerseList.size() > 0 && currentListenAndRepeatIndex >= 0 && currentListenAndRepeatIndex < userAnswerseList.size()){
                            WorkAnswers<RepeatAnswerInfo> ans = userAnswerseList.get(currentListenAndRepeatIndex);
                            ans.getScore();
                            if(ans != null && ans.getAnswers() != null && ans.getAnswers().size() > 0) {
                                RepeatAnswerInfo ansf = ans.getAnswers().get(0);
                                if(ansf != null){
                                    // The stored JSON in lines is the evaluation saved by
                                    // addAnswer, so the earlier result can be redrawn.
                                    WordFollowingBean.DataBean dataBean = JsonParserUtil.fromJson(ansf.getLines(),WordFollowingBean.DataBean.class);
                                    unitSpeech.showResult(dataBean);
                                    unitSpeech.setSymbolColoration(dataBean);
                                }
                            }
                            isPlays = true;
                        }
                        if(!isPlays){
                            playWords();
                        }else{
                            playOrPause(true, false);
                        }
                    }
                }else {
                    // Other modes go straight to the cue in auto mode. Manual mode only redraws a
                    // stored result.
                    if(!mIsUnAutoMode){
                        startRecordHint(currentListenAndRepeatIndex);
                    }else{
                        if(userAnswerseList != null && userAnswerseList.size() > 0 && currentListenAndRepeatIndex >= 0 && currentListenAndRepeatIndex < userAnswerseList.size()){
                            WorkAnswers<RepeatAnswerInfo> ans = userAnswerseList.get(currentListenAndRepeatIndex);
                            ans.getScore();
                            if(ans != null && ans.getAnswers() != null && ans.getAnswers().size() > 0) {
                                RepeatAnswerInfo ansf = ans.getAnswers().get(0);
                                if(ansf != null){
                                    WordFollowingBean.DataBean dataBean = JsonParserUtil.fromJson(ansf.getLines(),WordFollowingBean.DataBean.class);
                                    unitSpeech.showResult(dataBean);
                                    unitSpeech.setSymbolColoration(dataBean);
                                }
                            }
                        }
                    }
                }
            } else {
                final Answer answer = new Answer();
                answer.setWorkLong(totalTime / 1000);
                onAllComplete(answer, userAnswerseList, answerRecorders, uuid, getAvgScore());
            }
        }, delay);
    }

    public void playWords(){
        // Holds the words list while the status is set and the audio starts.
        synchronized (words) {
            operateStatus = OPERATE_STATUS_PLAYING;
            playStatus = PLAY_STATUS_PLYAING_1;
            if (currentListenAndRepeatIndex >= words.size()) {
                return;
            }
            String url = ESystem.formatPath(words.get(currentListenAndRepeatIndex).getWordFile());
            CWLog.d(TAG, "url p:" + url + "===" + isRepeatWord);
            // A word without audio shows a message. Repeat-word mode ends with no result, and
            // other modes call playNext.
            if (TextUtils.isEmpty(url)) {
                showMsg(R.string.speech_word_url_invalid_1);
                if(isRepeatWord) {
                    readPeatFished(null, null);
                    return;
                }else{
                    playNext();
                }
            } else {
                AudioPlayer.getInstance().setOnPlayListener(listener).play(url, true);
                try {
                    // Above API 23, a global speed other than 1 is applied to the player that has
                    // just started.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1) {
                        MediaPlayer player = AudioPlayer.getInstance().getMediaPlayer();
                        if (player != null) {
                            try {
                                PlaybackParams params = player.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                if (params != null) {
                                    player.setPlaybackParams(params);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns result code 1 with the recorder and the evaluation, then closes.
     */
    public void readPeatFished(AnswerRecorder answerRecorder, WordFollowingBean.DataBean dataBean){
        Intent it = new Intent();
        it.putExtra("INTENT_FLAG_OBJ", answerRecorder);
        it.putExtra("INTENT_FLAG_EVALUATE_RESULT", (Serializable) dataBean);
        setResult(1, it);
        finish();
    }
    /**
     * The folder is chosen by uuid. The name is uuid + MD5 of the word + "&" + startDate + ".mp3",
     * so one word in one session always maps to one file.
     */
    private File getSoundPath(WordDetail2 obj) {
        final File mAudioFile = new File(ESystem.getAnswersUserIdMediaPathWord(uuid),
                uuid + StringUtils.md5(obj.getWords()) + "&" + startDate + ".mp3");
        return mAudioFile;
    }
    private AnswerRecorder onEvaluated(int score,boolean isPlay) {
        // No word at the index means nothing to score.
        if (currentListenAndRepeatIndex >= words.size()) {
            return null;
        }
        return onEvaluated(score, getSoundPath(words.get(currentListenAndRepeatIndex)).getAbsolutePath(),isPlay);
    }

    public AnswerRecorder onEvaluated(int score, String soundUrl,final boolean isPlay) {
        CWLog.i(TAG,"onEvaluated:"+currentListenAndRepeatIndex+"     size:"+answerRecorders.size());
        AnswerRecorder answerRecorder = null;
        // Updates the recorder only if one exists for the index. The level sound still plays when
        // isPlay is set.
        if (currentListenAndRepeatIndex < answerRecorders.size()) {
            answerRecorder = answerRecorders.get(currentListenAndRepeatIndex);
            answerRecorder.setScore(score);
            answerRecorder.setSoundUrl(soundUrl);
            CWLog.i("debug", "onEvaluated transcoding:" + answerRecorder.getSoundUrl()+"    currentListenAndRepeatIndex:"+currentListenAndRepeatIndex);
        }
        if(isPlay){
            playResultScore(score);
        }
        return answerRecorder;
    }
    /**
     * 播放结果分数对应的等级音(语句类)
     *
     * @param score 评测分数
     */
    protected void playResultScore(float score) {
        // Score bands: under 20 uses LEVEL_A, 20–59 LEVEL_B, 60–69 LEVEL_C, 70–79 LEVEL_D, 80 and
        // up LEVEL_E. Example: 65 falls in LEVEL_C.
        if (isPause() || operateStatus == OPERATE_STATUS_STOP) {
            return;
        }
        int levelRaw;
        if (score < 20) {  //垂死挣扎
            levelRaw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_A);
        } else if (score < 60) { //回光返照
            levelRaw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_B);
        } else if (score < 70) {//半死不活
            levelRaw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_C);
        } else if (score < 80) {//小试牛刀
            levelRaw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_D);
        } else {//所向披靡
            levelRaw = SpeechUtils.getRandomRaw(SpeechUtils.LEVEL_E);
        }
        try {
            // The "mp3" tag makes listener.stop advance when this sound ends.
            AudioPlayer.getInstance().play(levelRaw, this, ASIDE_AUDIO_TAG_EVALUATE);
        }catch (NullPointerException e){
            e.getStackTrace();
        }
    }

    /**
     * 设置单个单词的评测结果
     *  @param index 评测的序号
     * @param wordFollowingBean 具体评测结果
     * @param sound 评测播放信息
     */
    private void onOneWordComplete(int index, WordFollowingBean.DataBean wordFollowingBean, String sound) {
        try {
        if (index < answerRecorders.size()) {
            final AnswerRecorder recorder = answerRecorders.get(index);
            // Use time runs from startTime, which startStudy or playNext sets when the word
            // starts.
            final long usetime = System.currentTimeMillis() - startTime;
            CWLog.i("debug", "onOneWordComplete transcoding:" + recorder.getSoundUrl()+"     time:"+usetime);
            recorder.setUsetime(usetime);
            // Repeat-word mode hands the file on, then returns the result after 4000 ms with a
            // level sound or 500 ms without one, and skips the answer list.
            if(isRepeatWord){
                upSoundToaliyun(recorder);
                if(isPlayAssess){
                    mHandler.postDelayed(() -> readPeatFished(recorder, wordFollowingBean), 4000);
                }else{
                    mHandler.postDelayed(() -> readPeatFished(recorder, wordFollowingBean), 500);
                }
                return;
            }
            upSoundToaliyun(recorder);
            addAnswer(recorder, index,wordFollowingBean,sound);
          }
        }catch (Exception e){
            e.getStackTrace();
        }
    }
    public void upSoundToaliyun(AnswerRecorder answerRecorder) {
        // Does nothing without a sound path or for a guest. The local path is passed as both
        // arguments.
        if(answerRecorder.getSoundUrl() == null)
            return;
        if(!EConstants.IS_YOUKE){
            ALiYunManager.getInstance().addMP3(answerRecorder.getSoundUrl(),answerRecorder.getSoundUrl(),startDate);
        }
    }
    private void addAnswer(AnswerRecorder recorder, int currentIndex, WordFollowingBean.DataBean wordFollowingBean, String sound) {
        String vId = words.get(currentIndex).getwId();
        final WorkAnswers userAnswers2 = new WorkAnswers();
        userAnswers2.setVersionId(vId);
        // Finds the old entry with an id-only probe and removes it, so each word keeps one entry.
        int ix = userAnswerseList.indexOf(userAnswers2);
        Log.e(TAG, "addAnswer: "+ix);
        if (ix != -1) {
            userAnswerseList.remove(ix);
        }
        final WorkAnswers<RepeatAnswerInfo> userAnswers = new WorkAnswers<>();
        userAnswers.setVersionId(vId);
        userAnswers.setScore(recorder.getScore());
        userAnswers.setAssess(4);
        List<RepeatAnswerInfo> answers = new ArrayList<RepeatAnswerInfo>();
        RepeatAnswerInfo repeatAnswerInfo = new RepeatAnswerInfo();
        repeatAnswerInfo.setWord(words.get(currentIndex).getWords());
        repeatAnswerInfo.setAudioUrl( "http://files.example/work/followread/" + CWUtils.getReadTime(startDate) + "/" + CWSys.getSharedLong("SHARE_PRE_CURR_LOGIN_USER", 0L) + "/" + uuid + StringUtils.md5(words.get(currentIndex).getWords()) + "&" + startDate + ".mp3");
        repeatAnswerInfo.setYzsAudioUrl(sound);
        // Read times come from the requirement content, or 1 when there is none.
        repeatAnswerInfo.setReadTimes(requContent == null ? 1 : requContent.getReadtimes());
        repeatAnswerInfo.setAudioDuration(audioDuration);
        String ss = JsonParserUtil.toJson(wordFollowingBean);
        if(!TextUtils.isEmpty(ss)){
            repeatAnswerInfo.setLines(ss);
        }
        // Use time is added on every read, re-reads included.
        totalTime += (int)recorder.getUsetime();
        answers.add(repeatAnswerInfo);
        userAnswers.setAnswers(answers);
        userAnswerseList.add(userAnswers);
        Log.e(TAG, "########addAnswer mOnUnitSpeechListener.onSaveRecord###########" + uuid);
        // Persists both lists and the word count after each answer.
        saveDoWorkRecord(userAnswerseList, answerRecorders, uuid, this.words.size());
    }
    /*
     * 显示黑条
     * */
    public void showTopTip(int position) {
        // Shows nothing for position 0 or past the end. Otherwise the bar hides after 2000 ms.
        if (position <= 0 || position > words.size()){
            return;
        }
        studentRel.setVisibility(View.VISIBLE);
        mHandler.postDelayed(() -> studentRel.setVisibility(View.GONE),2000);
    }
    private void getSaveUserAnswerRecord(final String wordUuid) {
        Log.e(TAG, "#######getSaveUserAnswerRecord  saveUUid#########" + wordUuid);
        getSaveUserAnswerList(new BaseExtCallBack(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object obj) {
                Log.e(TAG, "#######getSaveUserAnswerRecord  success#########" + mUuid);
                // Saved answers replace the in-memory list and also set the resume index.
                final ArrayList<WorkAnswers<RepeatAnswerInfo> > userAnswerseList2 = (ArrayList<WorkAnswers<RepeatAnswerInfo> >) obj;
                int point = 0;
                if (null != userAnswerseList2) {
                    userAnswerseList = userAnswerseList2;
                    // Resume at the last answered index. With 10 words, 9 saved answers gives
                    // point 8 and 10 answers gives 9, and the flow continues from that word.
                    point = Math.max(0, userAnswerseList.size() - 1);
                    Log.e(TAG,"success userAnswerseList: "+point+"==="+new Gson().toJson(userAnswerseList));
                    currentListenAndRepeatIndex = point;
                }
                loadWordDetails(mUuid, point);
            }

            @Override
            public void failed(int arg0, Object arg1) {
                failed(arg1);
            }

            @Override
            public void failed(Object msg) {
                Log.e(TAG, "#######getSaveUserAnswerRecord  failed#########" + mUuid);
                // On failure, both lists reset, the saved folder is deleted and loading starts at
                // word 0.
                userAnswerseList = new ArrayList<WorkAnswers<RepeatAnswerInfo> >();
                answerRecorders = new ArrayList<AnswerRecorder>();
                FileUtils.delete(ESystem.getAnswersUuidPath(wordUuid));
                clearRecord();
                currentListenAndRepeatIndex = 0;
                loadWordDetails(mUuid, 0);
            }
        },answerRecorders,wordUuid);
    }

    public void autoPlay(final int curPoint) {
        // Shows a non-cancelable countdown. If it is still showing after 3500 ms, it is closed
        // here and the tip for curPoint appears.
        countDownDialog = new CountDownDialog(this,this);
        countDownDialog.setCancelable(false);
        countDownDialog.show();
        mHandler.postDelayed(() -> {
            if (null != countDownDialog && countDownDialog.isShowing()) {
                countDownDialog.dismiss();
                showTopTip(curPoint);
            }
        }, 3500);
    }
    /**
     * 播放事件监听
     *
     */
    private OnPlayListener mOnPlayListener = new OnPlayListener() {
        @Override
        public void onPlayStart(Object key) {
            mIsPlayRecord = true;
            Log.e(TAG, "onPlayStart: ");
        }
        @Override
        public void onPlaying(long currentTime, long totalTime) {
        }
        @Override
        public void stop(Object key) {
            mIsPlayRecord = false;
            if (aManager != null) {
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
        }
        @Override
        public void onBuffer(Object key, long percent, long total) {
        }
        @Override
        public void onError(int what, Object key) {
            mIsPlayRecord = false;
            if (aManager != null) {
                aManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
        }

        @Override
        public void onReadPlayer(long duration, Object key) {
            mIsPlayRecord = true;
            Log.e(TAG, "onReadPlayer: ");
        }
    };
    /**
     * 播放事件监听
     *
     */
    private OnPlayListener listener = new OnPlayListener() {
        @Override
        public void stop(Object key) {
            Log.e(TAG, "stop mp3: "+key+"==="+operateStatus);
            // Paused or stopped sessions do not move on when audio ends.
            if(isPause() || operateStatus == OPERATE_STATUS_STOP)
                return;
            Log.e(TAG, "stop 3: "+isRepeatWord);
            // The cue's end leads to the permission check and recording.
            if(ASIDE_AUDIO_TAG.equals(key)){
                 showgetRecordPermissDialog();
                return;
            }else if(ASIDE_AUDIO_TAG_EVALUATE.equals(key)){
                if(isRepeatWord)
                    return;
                if(!mIsUnAutoMode) {
                    playNext();
                }
            }else{
                Log.e(TAG, "stop: 5==="+currentListenAndRepeatIndex);
                if (!mIsUnAutoMode) {
                    startRecordHint(currentListenAndRepeatIndex);
                }else{
                    // In manual mode a word records only if it has no saved answer or in
                    // repeat-word mode. Example: with 3 answers, index 3 records and index 1 does
                    // not.
                    if(userAnswerseList != null){
                        Log.e(TAG, "stop u s: "+userAnswerseList.size() );
                        if(userAnswerseList.size() <= currentListenAndRepeatIndex || isRepeatWord){
                            startRecordHint(currentListenAndRepeatIndex);
                        }
                    }
                }
            }
        }

        @Override
        public void onReadPlayer(long cur, Object key) {
            // The cue's length leaves audioDuration unchanged.
            if(ASIDE_AUDIO_TAG.equals(key)) {
                return;
            }
            if(!ASIDE_AUDIO_TAG_EVALUATE.equals(""+key)){
                CWLog.e(TAG,"播放语音时间："+cur+","+key);
                long addTimer = 200;
                // Short words get extra time. Example: 800 ms plus 800 is 1600, then plus 1000
                // gives 2600. 1500 ms plus 500 gives 3000. 2500 ms gets no extra and gives 3500.
                if (cur < 1000) {
                    addTimer += 600;
                    cur += addTimer;
                } else if (cur < 2000) {
                    addTimer += 300;
                    cur += addTimer;
                }
                audioDuration = cur + 1000; //录音时长比实际播放时间相对偏长
            }
        }

        @Override
        public void onPlaying(long cur, long duration) {

        }

        @Override
        public void onPlayStart(Object key) {
        }

        @Override
        public void onBuffer(Object key, long bufferedPosition, long bufferedDuration) {
        }

        @Override
        public void onError(int what, Object key) {
            CWLog.e(TAG, "播放语音失败："+what+","+key);
            // Errors on word audio or the cue also stop the recorder and player. Every error then
            // runs stop(key), so the flow continues as if the audio had ended.
            if (!ASIDE_AUDIO_TAG_EVALUATE.equals(""+key)) {
                if(recordManager != null){
                    recordManager.stop();
                }
                AudioPlayer.getInstance().stop();
            }
            stop(key);
        }
    };
}
