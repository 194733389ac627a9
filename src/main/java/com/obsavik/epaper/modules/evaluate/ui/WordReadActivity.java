/*
 * Runs a word-by-word read-aloud exercise: each word is played, the learner records it, and a
 * speech controller scores it and calls back into the listener methods implemented here. After an
 * optional one-time guide, loadData builds the controller, restores any saved session (uuid, start
 * time, earlier records and answers) and loads the word list, then either counts down into
 * automatic play or waits for taps. The navigation methods change the controller's shared index
 * and operate status before asking it to play. Finishing every word opens a result screen, leaving
 * mid-session waits on cached data, and a repeat-read finish returns the recording and its
 * evaluation through setResult.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.oralevaluate.bean.EvaluateResult;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.BaseGuideLayerDialog;
import com.obsavik.epaper.common.guidedialog.CountDownDialog;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.IntensiveReadingResultBean;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.Sentence;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.SpeechController;
import com.obsavik.epaper.modules.evaluate.util.UnitSpeechControler;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DialogUtil;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.EJumpManager;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.epaper.util.FileUtil;
import com.obsavik.epaper.util.ScoreUtils;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.widget.IntensiveReadingDialog;
import com.obsavik.epaper.widget.evaluate.UnitSpeechView;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.utils.ImageLoaderHelper;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  单词朗读
 */
public class WordReadActivity extends BaseSpeechActivity implements SpeechController.OnSpeechListener, CountDownDialog.CountInterFace,IntensiveReadingDialog.IntensiveReadingClickListener{

    /**
     * Handed to the controller in initData through setUnitWord, which gets it together with the
     * bottom bar.
     */
    private TextView scoreView;
    /**
     * Passed to the UnitSpeechControler constructor in initYzs and made visible by refreshWordUi
     * when a word remains.
     */
    private UnitSpeechView unitSpeech;
    /**
     * Built in autoPlay with this activity as its CountInterFace; the delayed task there dismisses
     * it only if it is still showing.
     */
    protected CountDownDialog countDownDialog;
    /**
     * Read from per-user preferences in init; while true, loadWordDetails stops before starting
     * play, and dismissing the guide clears it and calls loadData again.
     */
    boolean isShowHelp;
    /**
     * Taken from the bottom bar in findViews; showFirstRecord shows it after a delay and hides it
     * 1500 ms later.
     */
    private View recordTipView;
    public static final int CODE_REQUEST_RECORD_AUDIO_PERMISSION = 8801;

    /**
     * Created on first use in showIntensiveReadingDialog and reused after that; while it shows,
     * onResume and the back dialog's cancel button leave the session alone.
     */
    public IntensiveReadingDialog mIntensiveReadingDialog;


    @Override
    protected int setView() {
        return R.layout.word_read;
    }

    /**
     * The circular progress shown here is hidden by the loadData and loadWordDetails paths once
     * data is ready or has failed.
     */
    @Override
    protected void preCreate() {
        super.preCreate();
        showCricleProgress();
    }

    @Override
    protected void findViews() {
        super.findViews();
        unitSpeech = (UnitSpeechView) findViewById(R.id.unitSpeech);
        scoreView = (TextView) findViewById(R.id.tv_show_score);
        studentRel= (RelativeLayout) findViewById(R.id.student_jilu);
        // The finish button ends the current recording early; the null check is needed because the
        // controller only exists after loadData has run initYzs.
        View finishRecord = read_bottom_view.getFinishRecordView();
        recordTipView = read_bottom_view.getRecordTipView();
        if (finishRecord != null){
            finishRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speechControler != null) {
                        speechControler.complateRecord();
                    }
                }
            });
        }
    }

    /**
     * Restarts study only when the controller is paused or its status was forced to STOP by
     * playOrPause; the first startStudy argument is true only in automatic mode.
     */
    @Override
    public void reStartPlay() {
        if (speechControler.isPause() ||
                SpeechController.OPERATE_STATUS_STOP == speechControler.operateStatus) {
            speechControler.startStudy( !mIsUnAutoMode,false);
            switchPlayState();
            mIsAutoPlayPause = false;
        }
    }

    /**
     * isPause true pauses and false starts; isClick marks a tap, and a tap is ignored while
     * recording, but a programmatic pause cancels the engine mid-recording.
     */
    @Override
    public void playOrPause(boolean isPause,boolean isClick) {
        if (speechControler == null) {
            showToastAlert(R.string.initing_yzs);
            return;
        }
        if (isClick) {
            if (SpeechController.OPERATE_STATUS_RECORDING == speechControler.operateStatus) {
                return;
            }
        }
        if (isPause) {
            if (SpeechController.OPERATE_STATUS_RECORDING == speechControler.operateStatus) {
                speechControler.cancelEngine();
            }
        }
        // Playback of the learner's own recording is stopped first so it cannot overlap the word
        // audio or a new recording.
        if (mIsPlayRecord && play_dubing_iocn != null) {
            play_dubing_iocn.stopOnlyPlay();
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            }
        }

        // Set in both branches, so from here on goBack asks for confirmation instead of finishing
        // straight away.
        isLearn = true;
        if (!isPause) {
            startTimer();
            speechControler.startStudy(true,false);
            switchPlayState();
            mIsAutoPlayPause = false;
        } else {
            cancelTimer();
            pause();
            // Status is forced to STOP so that reStartPlay's condition holds and it can resume
            // later.
            speechControler.operateStatus = SpeechController.OPERATE_STATUS_STOP;
            mIsAutoPlayPause = true;
        }
    }

    /**
     * Passes isPause false, so this resumes study: it starts the timer and calls startStudy.
     */
    @Override
    public void close() {
        playOrPause(false,false);
    }


    /**
     * A new controller is built on every loadData call, taking startDate as it stands at this
     * moment; the first-record-tip listener does nothing.
     */
    private void initYzs() {
        speechControler = new UnitSpeechControler(this, unitSpeech, startDate);
        speechControler.setOnShowFirstRecordTipListener(new UnitSpeechControler.OnShowFirstRecordTipListener() {
            @Override
            public void onShowFirstRecordTip(long delay) {
            }
        });
    }

    /**
     * Configures the controller for the current words list, so in loadWordDetails it runs only
     * after words is filled. In repeat-word mode the unit text and requirement are cleared to
     * null; both durations are set to 1000.
     */
    private void initData(String saveUUid) {
        // The image loader is initialised only once; later calls skip it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.getInstance().init(getApplicationContext());
        }
        if (isRepeatWord) {
            speechControler.setUnitText(null);
            speechControler.setRequContent(null);
        } else {
            speechControler.setUnitText(mVersionId);
            speechControler.setRequContent(requirementContent);
        }
        speechControler.setReadMode(readMode);
        speechControler.setPlayAssess(isPlayAssess);
        speechControler.setUnitWord(words, read_bottom_view, scoreView, saveUUid, getUserInfoBase().getUserId(), isRepeatWord);
        speechControler.setOnUnitSpeechListener(this);
        speechControler.setRepeatDuration(1000);
        speechControler.setReadDuration(1000);
    }

    @Override
    protected void init() {
        super.init();
        TAG = "retryscore2";
        try {
            // The guide flag is stored per user and defaults to true, so each user sees the guide
            // once until dismissing it stores false.
            isShowHelp=CWSys.getSharedBoolean("SHARE_KEY_REPEAT_READ_HELP_TIP"+getUserInfoBase().getUserId(),true);
            if (isShowHelp){
                final BaseGuideLayerDialog dialog = new BaseGuideLayerDialog(WordReadActivity.this, R.style.DialogStyleGuide);
                dialog.setContentView(R.layout.dialog_repeat_read_tip);
                dialog.setCancelable(false);
                View cButton = dialog.findViewById(R.id.tv_know);
                View tvKnow=dialog.findViewById(R.id.tx_perusal_know);
                final View rlWordPersualColor = dialog.findViewById(R.id.rl_word_perusal_color);
                dialog.findViewById(R.id.rl_word_perusal_style);
                // The first button also hides the colour-explanation layout before dismissing;
                // either button leads to the same dismiss listener.
                cButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlWordPersualColor.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                tvKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // loadData runs from here after the guide closes, and loadWordDetails checks
                // isShowHelp so play does not start underneath the guide.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowHelp=false;
                        loadData();
                        CWSys.setSharedBoolean("SHARE_KEY_REPEAT_READ_HELP_TIP"+getUserInfoBase().getUserId(),false);
                    }
                });
                dialog.show();
            }
            if (mWorkContents != null) {
                setTitleText(mWorkContents.getResourceName());
            } else {
                setTitleText(mResourceName);
            }
            setGoBackListener(new GoBackListener() {

                @Override
                public void goBack() {
                    WordReadActivity.this.goBack();

                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
        // This is outside the try, so the score coefficient is set even if the guide or title
        // setup throws.
        ScoreUtils.setSocreCoefficient();
    }

    /**
     * Shows the finish-button tip once per user: with delay 500 it appears at 500 ms and hides at
     * 2000 ms. The flag is stored false when the tasks are scheduled, not when they run; a null
     * view returns before that, leaving the tip pending.
     */
    private void showFirstRecord(final View recordTipView, final long delay) {
        boolean isShowTip = CWSys.getSharedBoolean("SHARE_KEY_SHOW_FINISH_RECORD_TIP" +
                getUserInfoBase().getUserId(), true);
        CWLog.d("提示：", "" + isShowTip);
        if (isShowTip) {//首次进来的时候对完成按钮进行提示
            if (recordTipView == null) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordTipView.setVisibility(View.VISIBLE);
                }
            }, delay);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordTipView.setVisibility(View.GONE);
                }
            }, delay + 1500);
            CWSys.setSharedBoolean("SHARE_KEY_SHOW_FINISH_RECORD_TIP" +
                    getUserInfoBase().getUserId(), false);
        }
    }

    /**
     * The play-assess flag is pushed again on each resume. If the learner had started and the
     * controller is paused with no intensive-reading dialog open, playOrPause(true,false) keeps
     * the session paused and sets status STOP, so reStartPlay can resume it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (speechControler!=null){
            speechControler.setPlayAssess(isPlayAssess);
        }
        if (speechControler.isPause() && isLearn && !isIntensiveReadingDialogShowing()) {
            playOrPause(true,false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Repeat-word mode, or a session the learner never started, closes at once; otherwise the
     * confirm dialog runs the save check.
     */
    @Override
    public void goBack() {
        if(isRepeatWord){
            finish();
        }  else if (isLearn) {
            showDailog();
        } else {
            finish();
        }
    }

    /**
     * Pauses only a running session, stopping the timer so time spent in the background is not
     * counted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isLearn && !speechControler.isPause()) {
            cancelTimer();
            pause();
        }
    }

    /**
     * Timer and dialog go first, then the controller is stopped before it is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        hideIntensiveReadingDialog();
        if (speechControler != null) {
            speechControler.stop();
            speechControler.release();
        }
    }

    /**
     * In repeat-word mode there is nothing to restore: the progress is hidden, an empty mUuid
     * aborts, and otherwise the session starts at index 0 straight away. The normal mode restores
     * saved progress keyed by download info, module, position, work id and read mode.
     */
    @Override
    protected void loadData() {
        try {
            initYzs();
            if(isRepeatWord){
                hideCricleProgress();
                if(TextUtils.isEmpty(mUuid))return;
                initData(mUuid);
                speechControler.currentListenAndRepeatIndex = 0;
                refreshWordUi(0);
                playOrPause(false,false);
            } else {
                String wordUuidSaveKey = RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId,readMode);
                // A saved uuid means an earlier unfinished session. Its saved start time is
                // reused, so elapsed seconds count from the first visit.
                final String saveUUid = CWSys.getSharedString(wordUuidSaveKey, null);
                Log.d(TAG, "#######uuidkey#########" + wordUuidSaveKey);
                if (null != saveUUid) {
                    Log.d(TAG, "#######null != saveUUid saveUUid#########" + saveUUid);
                    mUuid = saveUUid;
                    startDate = CWSys.getSharedLong(getStartTime(), System.currentTimeMillis());
                    // The elapsed milliseconds are cast to int and then divided by 1000. With 600
                    // s elapsed and 400 s saved, workLong is 600; with 900 s saved, or a negative
                    // elapsed time, the saved 900 wins.
                    workLong = (int) (System.currentTimeMillis() - startDate) / 1000;
                    int sharedInt = CWSys.getSharedInt(getSaveTime(), 0);
                    workLong = workLong < sharedInt || workLong < 0 ? sharedInt : workLong;
                } else {
                    //没本地缓存
                    Log.d(TAG, "#######mUuid#########" + mUuid);
                    // With no saved session, the current uuid and start time are stored so that a
                    // later visit can resume this one.
                    CWSys.setSharedString(wordUuidSaveKey, mUuid);
                    CWSys.setSharedLong(getStartTime(), startDate);
                }

                // A pending guest-login flag discards any saved answers and restarts at word 0;
                // the flag is cleared on both branches so this happens only once.
                if (EConstants.IS_YOUKE && EConstants.WORD_IS_YOUKE_LOGIN) {
                    EConstants.WORD_IS_YOUKE_LOGIN = false;
                    FileUtils.delete(ESystem.getAnswersUuidPath(saveUUid));
                    clearRecord();
                    speechControler.currentListenAndRepeatIndex = 0;
                    loadWordDetails(mUuid, 0);
                } else {
                    EConstants.WORD_IS_YOUKE_LOGIN = false;
                    // Restore chain: saved records first, then saved answers in
                    // getSaveUserAnswerRecord, then loadWordDetails at the resume index. Any
                    // failure wipes the saved answers and starts at index 0.
                    getSaveDoWorkRecord(new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {
                        @Override
                        public void success(Object object) {
                            try {
                                ArrayList<AnswerRecorder> list = null;
                                // A CopyOnWriteArrayList is copied into an ArrayList because the
                                // controller field holds an ArrayList. Any other object is cast
                                // directly, and a failed cast is caught so the chain still goes
                                // on.
                                if (object instanceof CopyOnWriteArrayList) {
                                    list = new ArrayList<AnswerRecorder>();
                                    if (object != null) {
                                        list.addAll((List<AnswerRecorder>) object);
                                    }
                                } else {
                                    list = (ArrayList<AnswerRecorder>) object;
                                }
                                if (list != null) {
                                    speechControler.answerRecorders = list;
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                            // Runs even if the cast above failed, so answers are still restored.
                            getSaveUserAnswerRecord(saveUUid);
                        }

                        @Override
                        public void failed(int error, Object object) {
                            // Both failure callbacks lead to the same reset.
                            failed(object);

                        }

                        @Override
                        public void failed(Object object) {
                            Log.d(TAG, "#######getSaveDoWorkRecord  failed#########" + mUuid);
                            FileUtils.delete(ESystem.getAnswersUuidPath(saveUUid));
                            clearRecord();
                            speechControler.currentListenAndRepeatIndex = 0;
                            loadWordDetails(mUuid, 0);
                        }
                    }, saveUUid);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The resume point is the number of saved answers: with 3 saved, the index becomes 3 and
     * loading starts at the fourth word. A null list leaves the controller's lists unchanged and
     * starts at 0.
     */
    private void getSaveUserAnswerRecord(final String saveUUid) {
        Log.d(TAG, "#######getSaveUserAnswerRecord  saveUUid#########" + saveUUid);
        getSaveUserAnswerList(new BaseExtCallBack(this) {
            @Override
            public void success(Object object) {
                int currPoint = 0;
                Log.d(TAG, "#######getSaveUserAnswerRecord  success#########" + mUuid);
                ArrayList list = (ArrayList) object;
                if (list != null) {
                    speechControler.userAnswerseList = list;
                    currPoint = list.size();
                    speechControler.currentListenAndRepeatIndex = currPoint;
                }
                loadWordDetails(mUuid, currPoint);
            }

            @Override
            public void failed(int error, Object object) {
                failed(object);
            }

            @Override
            public void failed(Object object) {
                Log.d(TAG, "#######getSaveUserAnswerRecord  failed#########" + mUuid);
                // On failure both controller lists are replaced with empty ones before the saved
                // files are deleted, so stale in-memory records do not remain.
                speechControler.userAnswerseList = new ArrayList<>();
                speechControler.answerRecorders = new ArrayList<AnswerRecorder>();
                FileUtils.delete(ESystem.getAnswersUuidPath(saveUUid));
                clearRecord();
                speechControler.currentListenAndRepeatIndex = 0;
                loadWordDetails(mUuid, 0);
            }
        }, speechControler.answerRecorders, saveUUid);
    }

    /**
     * A running session is paused and the static readCount is decremented before asking. The
     * positive slot carries the cancel label and the negative slot the OK label.
     */
    private void showDailog() {
        if (!speechControler.isPause()) {
            playOrPause(true,false);
            UnitSpeechControler.readCount--;
        }
        CWDialog dailog = new CWDialog(this);
        dailog.setMessage(R.string.confirm_back_work);
        dailog.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Calls playOrPause(true,false), which keeps the manual-mode session paused and
                // sets status STOP, so the learner resumes it explicitly.
                if (mIsUnAutoMode && speechControler != null &&
                        speechControler.isPause() && isLearn && !isIntensiveReadingDialogShowing()) {
                    playOrPause(true,false);
                }
            }
        });
        dailog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming resets readCount, shows the saving progress, and leaves the finish to
                // checkCachDataSync.
                UnitSpeechControler.readCount = 0;
                dialog.dismiss();
                showCricleProgress("正在保存记录！");
                checkCachDataSync();
            }
        });
        dailog.show();
    }

    /**
     * Compares the cached record list with the cached answer list. When both are null or their
     * sizes match it finishes at once; otherwise, for example 5 records and 4 answers, or any load
     * failure, it finishes after 3000 ms. Every finishing path also stops the audio player and
     * hides the progress.
     */
    private void checkCachDataSync() {
        String wordRepeatRecordListKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position,
                intentWorkId, mUuid);
        SerializableManager.getInstance().deSerialize(wordRepeatRecordListKey, new BaseCallBack() {
            @Override
            public void success(Object object) {
                try {
                    ArrayList<AnswerRecorder> tempList = null;
                    if (object instanceof CopyOnWriteArrayList) {
                        tempList = new ArrayList<AnswerRecorder>();
                        if (object != null) {
                            tempList.addAll((List<AnswerRecorder>) object);
                        }
                    } else {
                        tempList = (ArrayList<AnswerRecorder>) object;
                    }
                    final ArrayList<AnswerRecorder> finalTempList = tempList;
                    String wordRepeatAnswerListKey = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position,
                            intentWorkId, mUuid);
                    SerializableManager.getInstance().deSerialize(wordRepeatAnswerListKey, new BaseCallBack() {
                        @Override
                        public void success(Object object) {
                            try {
                                ArrayList<AnswerRecorder> list = null;
                                if (object instanceof CopyOnWriteArrayList) {
                                    list = new ArrayList<AnswerRecorder>();
                                    if (object != null) {
                                        list.addAll((List<AnswerRecorder>) object);
                                    }
                                } else {
                                    list = (ArrayList<AnswerRecorder>) object;
                                }
                                if (null == finalTempList && null == list
                                        || null != list && null != finalTempList && finalTempList.size() == list.size()) {
                                    hideCricleProgress();
                                    AudioPlayer.getInstance().stop();
                                    finish();
                                } else {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideCricleProgress();
                                            AudioPlayer.getInstance().stop();
                                            finish();
                                        }
                                    }, 3000);
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                        @Override
                        public void failed(int error, Object object) {
                            failed(object);
                        }

                        @Override
                        public void failed(Object object) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideCricleProgress();
                                    AudioPlayer.getInstance().stop();
                                    finish();
                                }
                            }, 3000);
                        }
                    });
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void failed(int error, Object object) {
                failed(object);
            }

            @Override
            public void failed(Object object) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCricleProgress();
                        AudioPlayer.getInstance().stop();
                        finish();
                    }
                }, 3000);
            }
        });
    }

    /**
     * An index at or past the end means every word is done, so the controller completes with
     * false. Otherwise the counter is 1-based and read from the controller's index, not currPoint:
     * index 2 of 10 shows 3 of 10.
     */
    private void refreshWordUi(int currPoint) {
        if (currPoint >= words.size()) {
            speechControler.allComplete(false);
            return;
        }
        unitSpeech.setVisibility(View.VISIBLE);
        setNo(speechControler.currentListenAndRepeatIndex + 1, words.size());
    }

    public void loadWordDetails(final String saveUUid, final int currPoint) {
        // Reads the word list from jsonResourcePath. The result is then either kept whole or
        // filtered by checkedResource.
        EpaperDao.getInstance().getSerializableObjects(jsonResourcePath, new TypeToken<List<WordDetail2>>() {
        }.getType(), new BaseExtCallBack(this, EApplication.getInstance().getUserInfoBase().getUserId() + "") {

            @Override
            public void success(Object object) {
                super.success(object);
                ArrayList<WordDetail2> list = (ArrayList<WordDetail2>) object;
                // checkedResource is a comma-separated id list that sets both which words are used
                // and their order: "w3,w1" gives [w3, w1]. Each lookup uses a probe holding only
                // the id, so matching depends on WordDetail2.equals, and ids that are not found
                // are dropped.
                if (!TextUtils.isEmpty(checkedResource)) {
                    String[] rIds = checkedResource.split(",");
                    words = new ArrayList<WordDetail2>();
                    for (String s : rIds) {
                        WordDetail2 wd = new WordDetail2();
                        wd.setwId(s);
                        int index = list.indexOf(wd);
                        if (index != -1) {
                            words.add(list.get(index));
                        }
                    }
                } else {
                    words = list;
                }
                // With an empty or null list nothing is configured and only the progress is
                // hidden. A currPoint at or past the end reaches allComplete through
                // refreshWordUi.
                if (words != null && !words.isEmpty()) {
                    initData(saveUUid);
                    refreshWordUi(currPoint);
                    if (currPoint < words.size()) {
                        if(isShowHelp){
                            hideCricleProgress();
                            return;
                        }
                        // Automatic mode counts down first; manual mode prepares the play button
                        // and starts study at once.
                        if (!mIsUnAutoMode) {//自动播放模式
                            autoPlay(currPoint);
                        } else {//非自动播放模式
                            setPlayQuest(words, currPoint);
                            playOrPause(false,false);
                        }
                    }
                }
                hideCricleProgress();
            }

            @Override
            public void failed(int error, Object object) {
                super.failed(error, object);
                hideCricleProgress();
            }

            // The object is cast to Integer and used as a string resource for the error toast,
            // after the activity has been asked to finish.
            @Override
            public void failed(Object object) {
                finish();
                showToastError((Integer) object);
                hideCricleProgress();
            }
        });
    }

    /**
     * 设置播放提问
     */
    public void setPlayQuest(ArrayList<WordDetail2> words, int index) {
        // Out-of-range indexes are ignored. The bottom bar's play state changes only for a word
        // that has a non-empty audio file.
        if (index < 0 || index >= words.size()) {
            return;
        }
        WordDetail2 word = words.get(index);
        if (word.getWordFile() != null && !word.getWordFile().equals("")) {
            read_bottom_view.setPlayState(mIsUnAutoMode, readMode);
        }

    }

    /**
     * 开始自动读
     */
    public void autoPlay(final int currPoint) {
        // The countdown cannot be cancelled by the learner. After 3500 ms the tip follows only if
        // the dialog is still showing; showTopTip ignores 0, so a fresh start at index 0 shows no
        // tip.
        countDownDialog = new CountDownDialog(this, this);
        countDownDialog.setCancelable(false);
        countDownDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countDownDialog != null && countDownDialog.isShowing()) {
                    countDownDialog.dismiss();
                    showTopTip(currPoint);
                }
            }
        }, 3500);
    }

    /*
     * 暂停录音
     */
    private void pause() {
        // Guarded so a second pause does not switch the word UI again.
        if (!speechControler.isPause()) {
            speechControler.pause();
            switchPauseStateForWord();
        }
    }

    /**
     * The answer gets the final score, then its metadata from getAnswer, and is passed with the
     * lists and settings to the result screen before this activity finishes.
     */
    @Override
    public void onAllComplete(Answer answer, ArrayList<WorkAnswers<RepeatAnswerInfo>> answerList, ArrayList<AnswerRecorder> repeatList,
                              String saveUuid, int score) {
        switchRestartState();
        this.answer = answer;
        this.answer.setActualScore(score);
        answer = getAnswer(answer);
        EJumpManager.jumpToRereadWordResultActivity(R.string.go_back, this,
                requirementContent, answerList, repeatList, words, saveUuid, answer,
                mDownLoadInfo, mModule, position, mWorkContents, readMode, mRequestCodeFrom, effectiveDate, mIsKaoShiMode,mIsUnAutoMode);
        finish();
    }

    /**
     * Fills the submission metadata and returns the same object. Any exception is caught, so
     * fields set before it are kept.
     */
    public Answer getAnswer(Answer answer) {
        try {
            // The elapsed time uses the same int cast as in loadData. If it is below the saved
            // time or negative, workLong from loadData is used: with 300 s elapsed and 500 saved,
            // workLong is returned.
            int spendTime = (int) (System.currentTimeMillis() - startDate) / 1000;
            spendTime = spendTime < CWSys.getSharedInt(getSaveTime(), 0) ||
                    spendTime < 0 ? workLong : spendTime;
            answer.setWorkLong(spendTime);
            answer.setWorkId(intentWorkId);
            answer.setWorkType(mServiceId);
            // The class id falls back to the application's current class and is stored in mClassId
            // for later calls.
            if (mClassId == null&& EApplication.getInstance().getClazz() !=null) {
                mClassId = String
                        .valueOf(EApplication.getInstance().getClazz().getId());
            }
            if (mClassId != null) {
                answer.setClassId(mClassId);
            }
            if (userInfo != null)
                answer.setUserName(userInfo.getRealName());
            answer.setJsonVersion("1.0");
            answer.setUserAnswer("userAnswer.json");
            answer.setCreateTime(System.currentTimeMillis());
            answer.setBrandId(EApplication.BRAND_ID);
            answer.setVersionId(mVersionId);
            if (mDownLoadInfo != null) {
                // Type 0 takes names and ids from the module resource at position; any other type
                // takes them from the download info, with parent version "0".
                if (mDownLoadInfo.getType() == 0) {
                    ModuleContent moduleResource = mModule.getResourceList().get(
                            position);
                    moduleId = mModule.getModuleInfo().getModuleId();

                    if (mWorkContents != null) {
                        answer.setResourceName(mWorkContents.getResourceName());
                    } else {
                        answer.setResourceName(moduleResource.getResourceName());
                    }
                    answer.setParentVersionId(moduleResource.getParentVersionId());
                    answer.setModuleId(moduleId);
                    answer.setResourceType(moduleResource.getResourceType());
                } else {
                    answer.setResourceName(mDownLoadInfo.getResourceName());
                    answer.setParentVersionId("0");
                    answer.setModuleId(moduleId);
                    answer.setResourceType(mDownLoadInfo.getResourceType());
                }
            }
            if (mDownLoadInfo != null) {
                answer.setPackageId(mDownLoadInfo.getBookId());
                answer.setcId(mDownLoadInfo.getChapterId());
            }
            if (mWorkContents == null) {
                answer.setContentId(0);
            } else {
                answer.setContentId(mWorkContents.getContentId());
            }
            answer.setWorkScore(100.0f);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return answer;

    }

    /**
     * Posted to mHandler, which was created with the activity and so runs this on the main thread.
     * The counter is clamped: index 9 of 10 shows 10, and index 10 also shows 10.
     */
    @Override
    public void onComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int currentPoint = speechControler.currentListenAndRepeatIndex;
                currentPoint = currentPoint + 1 > words.size() ? words.size() : currentPoint + 1;
                setNo(currentPoint, words.size());
            }
        });
    }

    @Override
    public void onListenerComplete() {

    }

    /**
     * Forwards to the shared save routine with the total word count.
     */
    @Override
    public void onSaveRecord(ArrayList<WorkAnswers<RepeatAnswerInfo>> answerList, ArrayList<AnswerRecorder> answerRecorders,String saveUuid) {
        Log.d(TAG, "########saveDoWorkRecord saveUuid###########" + saveUuid);
        saveDoWorkRecord(answerList, answerRecorders, saveUuid, words.size());
    }

    @Override
    public void onSaveSentenceRecord(ArrayList<Sentence> sentances) {

    }

    @Override
    public void startRecordAnim() {
        read_bottom_view.setRecordState(true, mIsUnAutoMode);
    }

    @Override
    public void stopRecordAnim() {
        read_bottom_view.setRecordState(false, mIsUnAutoMode);
    }

    @Override
    public void updateProgress(int max, int progress) {
        read_bottom_view.setRoundProgressAndMax(max, progress);
    }

    @Override
    public void repeatReadFinsh(AnswerRecorder answerRecorder, EvaluateResult mResult) {
        readPeatFished(answerRecorder, mResult);
    }

    /**
     * UI work is posted to the main thread, and manual mode shows the next button again so the
     * learner can move on. Network errors toast differently when offline and online, device errors
     * open the permission settings, and the rest show the errno. The feedback log is added on the
     * calling thread in every case.
     */
    @Override
    public void recError(IOralEvalSDK mOralEval, final SDKError errorType, IOralEvalSDK.OfflineSDKError offlineError) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                SDKError.Category category = errorType.category;
                if (mIsUnAutoMode) {
                    next_record.setVisibility(View.VISIBLE);
                }
                if (SDKError.Category.Network == category) {
                    if (!NetworkUtils.isOnline()) {
                        ToastUtil.INSTANCE.toastTopError(R.string.connect_disable5);
                    } else {
                        ToastUtil.INSTANCE.toastTopError(getString(R.string.connect_disable7) + "(" + errorType.errno + ")", Toast.LENGTH_SHORT);
                    }
                } else if (SDKError.Category.Device == category) {
                    DialogUtil.showSettingPermissions(WordReadActivity.this);
                } else {
                    ToastUtil.INSTANCE.toastTopError(getString(R.string.connect_disable7) + "(" + errorType.errno + ")", Toast.LENGTH_SHORT);
                }
            }
        });
        String errorCode = "云之声评分失败###errorCode####" + errorType.toString();
        FeedbackUtil.getInstance().addFeedbackLog(FeedbackUtil.FEEDBACK_TYPE_EVALUATE, errorCode, "评分失败");
    }


    /*
     * 重度朗读录音结束
     */
    public void readPeatFished(AnswerRecorder answerRecorder, EvaluateResult mResult) {
        // Returns result code 1 with the recorder and the evaluation result under two extra keys,
        // then closes.
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_OBJ", answerRecorder);
        intent.putExtra("INTENT_FLAG_EVALUATE_RESULT", mResult);

        setResult(1, intent);
        finish();
    }

    @Override
    public void notFile() {
        // When the resource file exists, the folder two levels above it is deleted recursively;
        // either way the activity finishes.
        File file = new File(jsonResourcePath);
        if (file.exists()) {
            File fileParent = file.getParentFile().getParentFile();
            if (fileParent.exists()) {
                ESystem.recurDelete(fileParent);
            }
        }
        finish();
    }

    /**
     * 显示顶部提示，point 从1开始
     */
    public void showTopTip(int point) {
        // point is 1-based. The student banner shows for 2000 ms.
        if (point <= 0 || point > words.size()) {
            return;
        }
        studentRel.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                studentRel.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * 设置结束录音状态
     *
     */
    public void setResultScoreStatus(AnswerRecorder answerRecorder) {
        // A recording with a non-empty sound url shows the play button with its use time, stores
        // the url as the button's tag for playRecordWord, and shows the next button. Otherwise
        // both are hidden and the default duration is shown.
        String url = null;
        if (null != answerRecorder && null != answerRecorder.getSoundUrl()
                && !answerRecorder.getSoundUrl().equals("")) {
            play_dubing_iocn.setTimeAndPlayBtnState(answerRecorder.getUsetime(), 1);
            play_dubing_iocn.setVisibility(View.VISIBLE);
            url = answerRecorder.getSoundUrl();
            play_dubing_iocn.setTag(url);
            next_record.setVisibility(View.VISIBLE);
        } else {
            play_dubing_iocn.setTimeAndPlayBtnState(audioDuration, 1);
            play_dubing_iocn.setVisibility(View.GONE);
            next_record.setVisibility(View.GONE);
        }
    }

    /**
     * Default duration shown on the play button when no recording exists, as in
     * setResultScoreStatus and showIntensiveReadingDialog.
     */
    public long audioDuration = 3500;
    /**
     * Keeps mIsPlayRecord in step with the player, so that playOrPause and recordWord know when to
     * stop the playback icon.
     */
    private OnPlayListener mOnPlayListener = new OnPlayListener() {
        @Override
        public void onBuffer(Object object, long progress, long duration) {

        }

        @Override
        public void onReadPlayer(long curr, Object object) {
            play_dubing_iocn.setTimeAndPlayBtnState(curr, 1);
            mIsPlayRecord = true;
        }

        @Override
        public void onPlaying(long current, long duration) {
        }

        @Override
        public void onPlayStart(Object object) {
            play_dubing_iocn.startPlay();
            mIsPlayRecord = true;
        }

        @Override
        public void stop(Object object) {
            play_dubing_iocn.stopOnlyPlay();
            mIsPlayRecord = false;
        }

        @Override
        public void onError(int error, Object object) {
            play_dubing_iocn.stopOnlyPlay();
            mIsPlayRecord = false;
        }
    };


    /*
     * 进入精读页面
     */
    public void showIntensiveReadingDialog(IntensiveReadingResultBean resultBean) {
        // The word is marked last when the controller index is at or past size - 1: index 9 of 10
        // counts. A dialog that already exists only gets the new result, and it is shown only
        // while the activity is not finishing.
        play_dubing_iocn.setTimeAndPlayBtnState(audioDuration, 1);
        play_dubing_iocn.setVisibility(View.VISIBLE);
        next_record.setVisibility(View.VISIBLE);
        try {
            if(speechControler!=null) {
                if (null != words && speechControler.currentListenAndRepeatIndex >= words.size() - 1) {
                    resultBean.setTheLastWord(true);
                }
            }
            if (mIntensiveReadingDialog == null) {
                mIntensiveReadingDialog = new IntensiveReadingDialog(this, resultBean);
                mIntensiveReadingDialog.setIntensiveReadingClickListener(this);
            } else {
                mIntensiveReadingDialog.setIntensiveReadingResult(resultBean);
            }
            if (!isFinishing()) {
                mIntensiveReadingDialog.show();
            }
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    private boolean isIntensiveReadingDialogShowing() {
        return (mIntensiveReadingDialog != null && mIntensiveReadingDialog.isShowing()) ? true : false;
    }

    public void hideIntensiveReadingDialog() {
        // Skipped while finishing.
        if (mIntensiveReadingDialog != null && !isFinishing()) {
            mIntensiveReadingDialog.dismiss();
        }
    }

    /*
     * 精读点击重读按钮
     */
    @Override
    public void onIntensiveReadingClickReread() {
        repeatWord();
    }
    /*
     * 精读点击下一句按钮
     */
    @Override
    public void onIntensiveReadingClickNextWord() {
        nextWord();
    }
    /*
     * 精读点击返回按钮
     */
    @Override
    public void onIntensiveReadingShowingClickBack() {
        showDailog();
    }

    private RelativeLayout studentRel;

    private Handler mHandler = new Handler();

    /*
     * 下一个
     */
    @Override
    public void nextWord() {
        // Ignored while recording; the session is paused first. An index at or past the end
        // completes everything with true. Only manual mode steps the index forward here, and the
        // cache index is copied so that the controller's playNext starts from it.
        if (SpeechController.OPERATE_STATUS_RECORDING == speechControler.operateStatus) {
            return;
        }
        playOrPause(true,false);
        if (null != words
                && speechControler.currentListenAndRepeatIndex >= words.size()) {
            speechControler.allComplete(true);
        } else {
            //当用户是自己点击播放下一个题目的时候就跳过收听
            if (mIsUnAutoMode) {
                speechControler.currentListenAndRepeatIndex++;
            }
            speechControler.operateStatus = SpeechController.OPERATE_STATUS_PLAYING;

            speechControler.cacheListenAndRepeatIndex = speechControler.currentListenAndRepeatIndex;
            speechControler.playNext();
        }
    }
    /*
     * 重播
     */
    @Override
    public void repeatWord() {
        // Works only when online and has no recording guard. It steps the index back one before
        // playNext, for example 4 to 3, and the cache index follows.
        if (NetworkUtils.isOnline()) {
            speechControler.operateStatus = SpeechController.OPERATE_STATUS_PLAYING;
            --speechControler.currentListenAndRepeatIndex;
            speechControler.cacheListenAndRepeatIndex = speechControler.currentListenAndRepeatIndex;
            speechControler.playNext();
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    /**
     * Ignored while recording; pauses, then steps back only when online and above index 0. The
     * next button is shown again for the earlier word.
     */
    @Override
    public void goBackWord() {
        if (SpeechController.OPERATE_STATUS_RECORDING == speechControler.operateStatus) {
            return;
        }
        playOrPause(true,false);
        if (NetworkUtils.isOnline()) {
            if (speechControler.currentListenAndRepeatIndex > 0) {
                speechControler.currentListenAndRepeatIndex--;
                speechControler.operateStatus = SpeechController.OPERATE_STATUS_PLAYING;
                speechControler.cacheListenAndRepeatIndex = speechControler.currentListenAndRepeatIndex;
                speechControler.playNext();
                next_record.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.INSTANCE.toastInCenter(this, "已经是第一个了");
            }
        } else {
            ToastUtil.INSTANCE.toastCenterNoNetError();
        }
    }

    /*
     * 完成
     */
    @Override
    public void complateRecord() {
        //停止录制
        if (speechControler != null) {
            // Only acts once loadData has created the controller.
            speechControler.complateRecord();
        }
    }

    /*
     * 播放录音
     */
    @Override
    public void playRecordWord() {
        if (SpeechController.OPERATE_STATUS_RECORDING == speechControler.operateStatus) {
            return;
        }

        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        if (play_dubing_iocn != null) {
            String audioPath = (String) play_dubing_iocn.getTag();
            File file = new File(audioPath);
            if (!file.exists()) {
                audioPath = FileUtil.getReNameFilePath(audioPath);
            }
            AudioPlayer.getInstance().setOnPlayListener(mOnPlayListener).play("file://" + audioPath, true);
        }
    }

    /**
     * 开始录制
     *
     */
    @Override
    public void recordWord() {
        // Manual mode marks the session as started and hides the play and next buttons. The
        // controller then hides the last score and starts recording through
        // startStudy(false,true).
        if (mIsPlayRecord && play_dubing_iocn != null) {
            play_dubing_iocn.stopOnlyPlay();
        }
        if (mIsUnAutoMode) {
            isLearn = true;
            play_dubing_iocn.setVisibility(View.GONE);
            next_record.setVisibility(View.GONE);
        }
        if (speechControler != null) {
            speechControler.hintResultScore();
            speechControler.startStudy(false,true);
        }
    }
}
