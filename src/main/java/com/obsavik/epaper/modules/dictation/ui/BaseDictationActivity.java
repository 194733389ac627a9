/*
 * Runs a word-dictation exercise screen that subclasses extend with the actual playback, grading
 * and navigation logic. loadData reads the launching intent into either normal mode or single-word
 * redo mode, restores the attempt id and elapsed time from shared preferences, then either
 * restores saved answers or starts fresh. Both of those paths end in loadWordDetails, which loads
 * the word list and then either shows a countdown before playing or calls allComplete. A Timer
 * adds one second to workLong while the exercise runs, and that value is saved on exit, copied
 * into the Answer built by getAnswer, or returned to the caller after a redo.
 */
package com.obsavik.epaper.modules.dictation.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.caldario.libs.utils.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.lorvara.handsomemo.lib_keyboard.KeyBoardWrapper;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.common.guidedialog.CountDownDialog;
import com.obsavik.epaper.modules.dictation.bean.DictationAnswerInfo;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.ModuleInfo;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.DoubleClickCheckUtils;
import com.obsavik.epaper.util.EConstants;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描  述：听写
 */
public abstract  class BaseDictationActivity extends BaseActivity implements  View.OnClickListener, CountDownDialog.CountInterFace {

    /**
     * Root layout that the custom keyboard is attached to in init; it must be found in findViews
     * before init runs.
     */
    private LinearLayout rootView;

    protected EditText mEtAnswer;
    private TextView mTvComplete;
    private TextView mTvCurrentIndex;
    private TextView mTvWordCounts;
    private ImageView mIvNextWord;
    private ImageView mIvPreWord;
    private ImageView mIvPlayLs;
    private ImageView mIvRePlay;
    private RelativeLayout mRlRecordTips;
    /**
     * Title shown on the screen; in normal mode it comes from the download info or module
     * resource, in redo mode from the intent title extra.
     */
    protected String mResourceName;
    protected Module mModule;
    protected String jsonResourcePath;

    // 重新听写的题的答案
    protected DictationAnswerInfo reListenWorkAnswer;
    // 听写直接退出
    public static final int OPERATE_STATUS_NORMAL = 0;
    // 听写是暂停后退出
    public static final int OPERATE_STATUS_STOP = 1;
    // 操作状态
    public int operateStatus = OPERATE_STATUS_NORMAL;

    // 作业已完成标识的存储键后缀
    public static final String HAS_COMPLETED_WORK = "HAS_COMPLETED_WORK";
    protected DownLoadInfo mDownLoadInfo;
    /**
     * Words to dictate; in redo mode it holds exactly the one word passed in the intent, otherwise
     * it is filled asynchronously by loadWordDetails and stays null until then.
     */
    public ArrayList<WordDetail> words;
    //当前播放索引
    public int currentListenAndRepeatIndex;
    // 缓存的播放索引
    public int cacheListenAndRepeatIndex;

    /**
     * Countdown shown before playback starts; this activity is its CountInterFace, and autoPlay
     * also dismisses it itself after 3500 ms if it is still visible.
     */
    protected CountDownDialog countDownDialog;
    //播放第一个单词
    protected boolean isFirstPlay;
    //是否在计时
    protected boolean isTimering;
    // 重听的标识
    public boolean isRepeatWord;
    private int moduleId;
    private String mVersionId;
    /**
     * Index into mModule's resource list; it is used both to pick the resource and as part of
     * every shared-preference key, so it must match between sessions for progress to resume.
     */
    protected int position;
    /**
     * 作业ID
     */
    protected String intentWorkId = "0";

    /**
     * Attempt identifier, random for each new activity instance; loadData replaces it with the
     * stored one when a previous attempt for the same resource and work exists, so saved answers
     * are found under the same key.
     */
    protected String mUuid = UUID.randomUUID().toString();;
    /**
     * Elapsed work time in seconds; the Timer thread increments it, and loadData may overwrite it
     * with a restored value before the timer starts.
     */
    protected int workLong = 0;
    /**
     * Creation time in milliseconds, persisted as the start time only when no earlier attempt id
     * was stored.
     */
    protected long startDate = System.currentTimeMillis();
    /**
     * 已回答问题索引集合，该集合第二次构建请先清空重新建立
     */
    protected CopyOnWriteArrayList<DictationAnswerInfo> answerRecorders;

    protected Timer timer;

    /**
     * Comma-separated word ids; when non-empty, loadWordDetails keeps only these words, in this
     * order.
     */
    protected String checkedResource;
    private int mServiceId;
    protected WorkContents mWorkContents;
    protected String mClassId;

    //记录开始时间
    public long startTime;
    // 作业开始时间
    protected long workStartTime;
    /**
     * Handler created on the UI thread at construction, so the delayed runnables in autoPlay and
     * showTopTip touch views on the UI thread.
     */
    protected Handler mHandler = new Handler();
    // 有效期[-1:没限制,时间戳:可做时长]
    public long effectiveDate = -1;
    /**
     * Routes the four control buttons; every action runs only when
     * DoubleClickCheckUtils.vertifyDuration() returns true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_word_listen_next:
                if (DoubleClickCheckUtils.vertifyDuration()) {
                    playNext();
                }
                break;
            case R.id.iv_word_listen_pre:
                if (DoubleClickCheckUtils.vertifyDuration()) {
                    // At index 0 there is no previous word, so a toast is shown and playForword is
                    // not called.
                    if (currentListenAndRepeatIndex == 0) {

                        ToastUtil.INSTANCE.toastCenter(this,"已经是第一个单词了");
                        return;
                    }
                    playForword();
                }
                break;
            case R.id.iv_word_listen_play:
                if (DoubleClickCheckUtils.vertifyDuration()) {

                    playRepeat();
                }
                break;
            // The complete button, visible only in redo mode, goes through the same playNext path
            // as the next button.
            case R.id.tv_complete:
                if (DoubleClickCheckUtils.vertifyDuration()) {

                    playNext();
                }
            default:
                break;
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_dictation;
    }

    @Override
    protected void findViews() {
        rootView = findViewById(R.id.root_view);
        mEtAnswer = findViewById(R.id.tv_word_listen_answer);
        mTvCurrentIndex = findViewById(R.id.tv_word_listen_curent_index);
        mTvWordCounts = findViewById(R.id.tv_word_listen_count);
        mIvNextWord = findViewById(R.id.iv_word_listen_next);
        mIvPreWord = findViewById(R.id.iv_word_listen_pre);
        mIvRePlay = findViewById(R.id.iv_word_listen_play);
        mIvPlayLs = findViewById(R.id.iv_word_listen_play_ls);
        mRlRecordTips = findViewById(R.id.student_jilu);
        mTvComplete = findViewById(R.id.tv_complete);
    }

    @Override
    protected void initEvent() {
        mIvNextWord.setOnClickListener(this);
        mIvPreWord.setOnClickListener(this);
        mIvRePlay.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
    }

    /**
     * Attaches the custom keyboard to the answer field and sends the title bar's back action to
     * goBack, the same method onBackPressed uses.
     */
    @Override
    protected void init() {
        KeyBoardWrapper.INSTANCE.initKeyBoard(this,rootView,mEtAnswer);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                BaseDictationActivity.this.goBack();
            }
        });
    }

    /**
     * In redo mode the screen closes at once without saving time; otherwise the confirm dialog is
     * shown. Any exception is swallowed, so back does nothing if dialog setup fails.
     */
    public void goBack() {
        try {
            if (isRepeatWord) {//重听
                finish();
                return;
            }
            showDailog();
        }catch (Exception e){}
    }

    /**
     * Playback is paused before asking, unless the status is already stop. Cancel only dismisses
     * the dialog and leaves playback paused; confirm stores workLong under the per-user time key
     * and finishes.
     */
    private void showDailog(){
        // 如果不是停止状态，退出之前修改为停止状态
        if (operateStatus != OPERATE_STATUS_STOP) {
            pause();
        }
        CWDialog dialog = new CWDialog(BaseDictationActivity.this);
        dialog.setMessage(R.string.confirm_back_work);
        dialog.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dialog.setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        showCricleProgress("正在保存记录！");
                        // Saving here lets the next session's loadData restore the elapsed time
                        // when it is larger than the recomputed wall-clock value.
                        CWSys.setSharedInt(getSaveTime(),workLong);
                        finish();
                    }
                });
        dialog.show();
    }


    @Override
    protected void loadData() {
        // Reads the intent, sets up mode-specific controls, restores the start time and attempt,
        // then starts loading; the intent fields must be set first because every storage key below
        // is built from mDownLoadInfo, mModule, position and intentWorkId.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            isRepeatWord = intent.getBooleanExtra("INTENT_FLAG_ID",
                    false);
            // Normal mode: the resource comes either from the download info (type 1) or from the
            // module resource list at position.
            if (!isRepeatWord) {
                mDownLoadInfo = (DownLoadInfo) intent
                        .getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
                mModule = (Module) intent
                        .getSerializableExtra("INTENT_FLAG_OBJ");

                position = intent.getIntExtra(
                        "INTENT_FLAG_POSITION", 0);
                String workId = intent
                        .getStringExtra("INTENT_FLAG_WORK_ID");
                checkedResource = intent.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
                mClassId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
                mVersionId = intent.getStringExtra("INTENT_FLAG_WORK_CONTENT");
                mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID", -1);
                effectiveDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
                // Type 1 takes path, module id, version and name from the download info; an
                // explicit work-content version from the intent takes precedence over either
                // source.
                if (mDownLoadInfo.getType() == 1) {
                    jsonResourcePath = ESystem
                            .getPackagesJsonPathNew(mDownLoadInfo);
                    moduleId = Integer.valueOf(mDownLoadInfo
                            .getModuleId());
                    if (mVersionId == null) {
                        mVersionId = mDownLoadInfo.getVersionId();
                    }
                    mResourceName = mDownLoadInfo.getResourceName();
                } else {
                    jsonResourcePath = ESystem
                            .getPackagesJsonPath(mModule
                                    .getResourceList().get(position).getResourceFile());
                    ModuleContent moduleContent = mModule.getResourceList().get(position);
                    moduleId = mModule.getModuleInfo().getModuleId();
                    if (mVersionId == null) {
                        mVersionId = moduleContent.getVersionId();
                    }
                    mResourceName = mModule.getResourceList().get(position)
                            .getResourceName();
                }
                mWorkContents = (WorkContents) getIntent().getSerializableExtra(
                        "INTENT_FLAG_WORK_CONTENTS");
                // intentWorkId keeps its default "0" when the intent carries no or an empty work
                // id.
                if (!TextUtils.isEmpty(workId)) {
                    intentWorkId = workId;
                }
            } else {//重听
                // Redo mode: a single word plus its previous answer record, which
                // compelteRedoDictation later updates and returns.
                words = new ArrayList<WordDetail>();
                WordDetail wordDetail = (WordDetail) intent.getSerializableExtra("INTENT_FLAG_OBJ");
                words.add(wordDetail);
                mDownLoadInfo = (DownLoadInfo) intent
                        .getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");

                reListenWorkAnswer = (DictationAnswerInfo) intent
                        .getSerializableExtra("INTENT_FLAG_ANSWER");
                mResourceName = intent.getStringExtra("INTENT_FLAG_TITLE");
                effectiveDate = getIntent().getLongExtra("INTENT_FLAG_WORK_EFFECTIV_TIME", -1);
            }
        }
        // The stored work start time wins; only when none is stored (0) is the download info's
        // start time taken and written back, so later sessions reuse the first value.
        workStartTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), 0);
        if (0 == workStartTime) {
            if (mDownLoadInfo != null) {
                workStartTime = mDownLoadInfo.getStartTime();
                CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), workStartTime);
            }
        }
        // Redo mode shows only the complete button; normal mode shows next and previous instead.
        if (isRepeatWord) {
            mTvComplete.setVisibility(View.VISIBLE);
            mIvNextWord.setVisibility(View.GONE);
            mIvPreWord.setVisibility(View.GONE);
        } else {
            mIvNextWord.setVisibility(View.VISIBLE);
            mIvPreWord.setVisibility(View.VISIBLE);
            mTvComplete.setVisibility(View.GONE);
        }
        if (isRepeatWord) {
            startRedoWork();
        } else {
            // An existing stored attempt id for this resource and work means a resume; otherwise
            // the new id and creation time are stored for later sessions.
            String uuidSaveKey = RepeatKeyUtil.getWordUuidSaveKey(mDownLoadInfo, mModule, position, intentWorkId, 0);
            String wordUuid = CWSys.getSharedString(uuidSaveKey, null);
            long start = CWSys.getSharedLong(getStartTime(), System.currentTimeMillis());
            if (wordUuid != null) {
                mUuid = wordUuid;
                // Elapsed seconds are derived from the stored start: started 300000 ms ago gives
                // 300. If the saved exit time is 420, or the result is negative, the saved value
                // is used, so the count never goes back.
                workLong = (int) (System.currentTimeMillis() - start) / 1000;
                int lastWorkLong = CWSys.getSharedInt(getSaveTime(), 0);
                if (workLong < lastWorkLong || workLong < 0) {
                    workLong = lastWorkLong;
                }
            } else {
                CWSys.setSharedString(uuidSaveKey, mUuid);
                CWSys.setSharedLong(getStartTime(),startDate);
            }

            // When both EConstants flags are set, the saved answers file is deleted and the
            // exercise restarts at the first word; either way the login flag is cleared so this
            // reset happens once.
            if(EConstants.IS_YOUKE && EConstants.WORD_IS_YOUKE_LOGIN) {
                EConstants.WORD_IS_YOUKE_LOGIN = false;
                FileUtils.delete(ESystem.getAnswersUuidPath(wordUuid));
                clearRecord();
                currentListenAndRepeatIndex = 0;
                loadWordDetails(mUuid,0);
            }else{
                // Restores saved answers for the attempt, which sets the resume index before
                // loading words.
                EConstants.WORD_IS_YOUKE_LOGIN = false;
                getSaveUserAnswerRecord(mUuid);
            }
        }
        setTitleText(mResourceName);
    }


    /**
     * 开始重听作业
     */
    private void startRedoWork() {
        // Redo mode starts timing immediately and plays the single word without the countdown used
        // in normal mode.
        startTimer();
        currentListenAndRepeatIndex = 0;
        play(false);
    }

    /**
     * Loads the word list from jsonResourcePath and then resumes at currPoint; saveUUid is not
     * used in this method.
     */
    public void loadWordDetails(final String saveUUid, final int currPoint) {
        EpaperDao
                .getInstance()
                .getSerializableObjects(jsonResourcePath,
                        new TypeToken<List<WordDetail>>() {
                        }.getType(),
                        new BaseExtCallBack(this, EApplication.getInstance()
                                .getUserInfoBase().getUserId()+"") {
                            @Override
                            public void success(Object data) {
                                super.success(data);
                                ArrayList<WordDetail> wordList = (ArrayList<WordDetail>) data;
                                // Filtering builds a probe WordDetail holding only the id and uses
                                // indexOf, so matching depends on WordDetail's equals. For "3,1,9"
                                // where 9 is not in the file, words becomes [3, 1].
                                if (!TextUtils.isEmpty(checkedResource)) {
                                    String[] str = checkedResource.split(",");
                                    words = new ArrayList<WordDetail>();
                                    for (String id : str) {
                                        WordDetail wordDetail = new WordDetail();
                                        wordDetail.setwId(id);
                                        int index = wordList.indexOf(wordDetail);
                                        if (index != -1) {
                                            words.add(wordList.get(index));
                                        }
                                    }
                                } else {
                                    words = wordList;
                                }
                                // With no words the progress indicator is hidden and nothing plays
                                // or completes.
                                if (words == null || (words != null && words.isEmpty())) {
                                    hideCricleProgress();
                                    return;
                                }
                                // A resume index below the word count plays from there after the
                                // countdown; an index equal to or past the count means everything
                                // was answered, so allComplete runs.
                                if (currPoint < words.size()) {
                                    autoPlay(currPoint);
                                }else {
                                    allComplete();
                                }
                                hideCricleProgress();
                            }

                            @Override
                            public void failed(int code, Object errmsg) {
                                super.failed(code, errmsg);
                                hideCricleProgress();
                            }

                            // This failure path closes the screen and treats data as an int error
                            // code for the toast.
                            @Override
                            public void failed(Object data) {
                                finish();
                                showToastError((int) data);
                                hideCricleProgress();
                            }
                        });
    }

    /**
     * Replaces any running timer with one that adds 1 to workLong immediately and then every 1000
     * ms on the Timer's own thread.
     */
    protected void startTimer() {
        try {
            // cancelTimer only cancels while isTimering is true, so a timer that was already
            // cancelled is simply replaced here.
            if(timer != null) {
                cancelTimer();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    workLong += 1;
                }
            }, 0, 1000);
            isTimering = true;



        }catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Stops counting; workLong keeps its value, so a later startTimer continues from it.
     */
    protected void cancelTimer() {
        if(timer != null && isTimering) {
            timer.cancel();
            isTimering = false;
        }
    }


    /**
     * Shows a non-cancelable countdown, then after 3500 ms dismisses it if still showing and shows
     * the resume tip; if the dialog was closed earlier, the tip is skipped.
     */
    public void autoPlay(final int currPoint) {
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

    /**
     * Preference key for saved elapsed seconds, unique per resource, position, work id and user,
     * with the user id appended.
     */
    protected String getSaveTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId,  "SHARE_KEY_TIME", 0) + "_" + getUserInfoBase().getUserId();
    }

    /**
     * Preference key for the attempt start in milliseconds, scoped like getSaveTime.
     */
    protected String getStartTime() {
        return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_START_TIME", 0) + "_" + getUserInfoBase().getUserId();
    }

    /**
     * Shows progress as current index and "/total" in two separate views, for example "3" and
     * "/20".
     */
    public void setNo(int completIndex, int all) {
        mTvCurrentIndex.setText(completIndex + "");
        mTvWordCounts.setText("/" + all);
    }


    /**
     * Restores saved answers for the attempt and derives the resume index from their count; if
     * nothing can be read, the attempt restarts from word 0.
     */
    private void getSaveUserAnswerRecord(final String saveUUid) {
        Log.d(TAG,"#######getSaveUserAnswerRecord  saveUUid#########" + saveUUid);

        getSaveUserAnswerList(new BaseExtCallBack(this) {
            @Override
            public void success(Object data) {
                try {
                    Log.d(TAG,"#######getSaveUserAnswerRecord  success#########" + mUuid);

                    // The resume index defaults to 0, so loadWordDetails starts from the first
                    // word when the list is null.
                    int completePosition = 0;
                    CopyOnWriteArrayList<DictationAnswerInfo> list;
                    if (data instanceof CopyOnWriteArrayList) {
                        list = (CopyOnWriteArrayList<DictationAnswerInfo>) data;
                    } else {
                        list =  new CopyOnWriteArrayList<DictationAnswerInfo>();
                        list.addAll((ArrayList<DictationAnswerInfo>) data);
                    }
                    if(list != null) {
                        answerRecorders = list;
                        completePosition = list.size();
                        // A last record with an empty answer counts as unfinished unless the
                        // completion flag for this attempt is set. With 5 records whose last is
                        // empty and no flag, resume is at index 4 so that word is asked again.
                        DictationAnswerInfo dictationAnswerInfo = completePosition > 0 ? list.get(completePosition -1) : null;
                        if (dictationAnswerInfo != null && TextUtils.isEmpty(dictationAnswerInfo.getWordAnswer())) {
                            boolean complete = CWSys.getSharedBoolean(mUuid +HAS_COMPLETED_WORK, false);
                            if (!complete) {
                                completePosition -=1;
                            }

                        }
                        currentListenAndRepeatIndex = completePosition;
                    }
                    // Words are loaded after the index is set, so playback resumes at
                    // completePosition.
                    loadWordDetails(mUuid,completePosition);

                } catch (Exception e) {}
            }

            // Both failure forms lead to the same reset.
            @Override
            public void failed(int code, Object data) {
                failed(data);
            }

            @Override
            public void failed(Object data) {
                try {
                    Log.d(TAG,"#######getSaveUserAnswerRecord  failed#########" + mUuid);
                    // Starts a fresh record list, deletes the attempt's saved answers file, lets
                    // the subclass clear its state, and plays from the first word.
                    answerRecorders = new CopyOnWriteArrayList<DictationAnswerInfo>();
                    FileUtils.delete(ESystem.getAnswersUuidPath(saveUUid));
                    clearRecord();
                    currentListenAndRepeatIndex = 0;
                    loadWordDetails(mUuid,0);
                } catch (Exception e) {}
            }
        }, saveUUid);
    }


    /**
     * 获取保存的JSON答案列表
     * @param baseCallBack
     * @param saveUuid
     */
    protected void getSaveUserAnswerList(final BaseCallBack baseCallBack, String saveUuid) {
        // Reads the answer list serialized under a key scoped to resource, position, work id and
        // attempt id, and always hands the caller a CopyOnWriteArrayList, copying plain ArrayList
        // data into one.
        SerializableManager.getInstance().deSerialize(RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, saveUuid),
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        try{
                            CopyOnWriteArrayList<DictationAnswerInfo> list;
                            if (data instanceof  CopyOnWriteArrayList) {
                                list = (CopyOnWriteArrayList<DictationAnswerInfo>) data;
                            } else {
                                list =  new CopyOnWriteArrayList<DictationAnswerInfo>();
                                list.addAll((ArrayList<DictationAnswerInfo>) data);
                            }
                            baseCallBack.success(list);
                        } catch (Exception e) {
                            // If the cast or copy throws, the exception is swallowed and
                            // baseCallBack receives neither success nor failure.
                            e.getStackTrace();
                        }


                    }

                    // Failures are forwarded unchanged so the caller decides how to reset.
                    @Override
                    public void failed(int code, Object data) {
                        Log.d(TAG,"#######反序列化失败#############" );
                        baseCallBack.failed(code, data);
                    }

                    @Override
                    public void failed(Object data) {
                        if (data != null) {
                            Log.d(TAG,"#######反序列化失败 getSaveUserAnswerList failed data.toString()#############" + data.toString());
                        }  else {
                            Log.d(TAG,"#######反序列化失败 getSaveUserAnswerList failed#############" );
                        }

                        baseCallBack.failed(data);
                    }
                });


    }


    /**
     * Called by showDailog before the exit dialog when operateStatus is not OPERATE_STATUS_STOP.
     */
    abstract public void pause();

    /**
     * Starts playback of the current word; startRedoWork calls it with false.
     */
    abstract public void play(boolean b);

    abstract public void playRepeat();

    /**
     * Called by loadWordDetails when the resume index is at or beyond the word count.
     */
    abstract public void allComplete();

    /**
     * CountInterFace callback from the countdown dialog; it does nothing here.
     */
    @Override
    public void close() {}

    abstract public void saveAnswer();

    /**
     * Grades an answer; compelteRedoDictation stores its result as the record's right flag.
     */
    abstract public boolean pigai(String answer);

    abstract public void playNext();

    abstract public void playForword();

    /**
     * Hook run before restarting from word 0 after saved answers are discarded; it does nothing by
     * default.
     */
    public void clearRecord(){};


    /**
     * True hides the replay icon and starts the playing animation; false stops it and resets the
     * playing background, showing the replay icon unless isFirstClick is true.
     */
    protected void setPlayBtnState(boolean state,boolean isFirstClick) {
        if(state)
        {
            mIvRePlay.setVisibility(View.INVISIBLE);
            mIvPlayLs.setVisibility(View.VISIBLE);
            Drawable ls= mIvPlayLs.getBackground();
            if (ls != null && ls instanceof AnimationDrawable) {
                AnimationDrawable lsAnimationDrawable=(AnimationDrawable)ls;
                lsAnimationDrawable.start();
            }
        }
        else
        {
            Drawable ls= mIvPlayLs.getBackground();
            if (ls != null && ls instanceof AnimationDrawable) {

                AnimationDrawable lsAnimationDrawable=(AnimationDrawable)ls;
                lsAnimationDrawable.stop();
            }
            // Re-setting the background gives the next call a new animation drawable in place of
            // the stopped one.
            mIvPlayLs.setBackgroundDrawable(null);
            mIvPlayLs.setBackgroundResource(R.drawable.play_animation_ls_word_listen);

            if(!isFirstClick){
                showRePlayImageView();
            }
        }
    }

    /**
     * Swaps the playing indicator for the replay button.
     */
    protected void showRePlayImageView() {
        mIvPlayLs.setVisibility(View.INVISIBLE);
        mIvRePlay.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the submission record from timing, work, class, user and resource data; exceptions
     * are swallowed, so a partly filled Answer can be returned.
     */
    public Answer getAnswer() {
        Answer answer = new Answer();
        try {
            answer.setWorkLong(workLong);
            answer.setWorkId(intentWorkId);
            answer.setWorkType(mServiceId);
            // With no class id from the intent, the application's current class id is used and
            // kept in mClassId for later calls.
            if (mClassId == null && EApplication.getInstance().getClazz() != null) {
                mClassId = String.valueOf(EApplication.getInstance().getClazz().getId());
            }
            if (mClassId != null) {
                answer.setClassId(mClassId);
            }
            if (getUserInfoBase() != null) {
                answer.setUserName(getUserInfoBase().getRealName());
            }
            answer.setJsonVersion("1.0");
            answer.setUserAnswer("userAnswer.json");
            answer.setCreateTime(System.currentTimeMillis());
            answer.setBrandId(EApplication.BRAND_ID);
            answer.setVersionId(mVersionId);
            // Type 0 takes name, parent version and resource type from the module resource,
            // preferring the work-contents name; other types use the download info with parent
            // version "0".
            if (mDownLoadInfo != null) {
                if (mDownLoadInfo.getType() == 0) {
                    ModuleContent moduleContent = mModule.getResourceList().get(position);
                    moduleId = mModule.getModuleInfo().getModuleId();
                    if (mWorkContents != null) {
                        answer.setResourceName(mWorkContents.getResourceName());
                    } else {
                        answer.setResourceName(moduleContent.getResourceName());
                    }
                    answer.setParentVersionId(moduleContent.getParentVersionId());
                    answer.setModuleId(ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION);
                    answer.setResourceType(moduleContent.getResourceType());
                } else {
                    answer.setResourceName(mDownLoadInfo
                            .getResourceName());
                    answer.setParentVersionId("0");
                    answer.setModuleId(ModuleInfo.ModuleInfoId.MODULE_ID_DICTATION);
                    answer.setResourceType(mDownLoadInfo.getResourceType());
                }
            }
            if (mDownLoadInfo != null) {
                answer.setPackageId(mDownLoadInfo.getBookId());
                answer.setcId(mDownLoadInfo.getChapterId());
            }
            // Content id is 0 when no work contents were passed in.
            if (mWorkContents == null) {
                answer.setContentId(0);
            } else {
                answer.setContentId(mWorkContents.getContentId());
            }
            // Score is fixed at 100 here.
            answer.setWorkScore(100);
        } catch (Exception e){
            e.getStackTrace();
        }
        return answer;
    }
    /**
     * The tip shows only when resuming past the first word: currPoint 0 or above the word count
     * shows nothing; otherwise it hides after 2000 ms.
     */
    public void  showTopTip(int currPoint){
        if(currPoint > 0 && currPoint <= words.size()) {
            mRlRecordTips.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRlRecordTips.setVisibility(View.GONE);
                }

            }, 2000);
        }
    }

    /**
     * The hardware back key goes through the same redo and dialog handling as the title back
     * button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 重听提交, 改此题听写答案
     */
    protected void compelteRedoDictation() {
        // Writes the typed answer and its grade into the redo record, and returns it with the
        // elapsed seconds to the calling activity as RESULT_OK before closing.
        String answer = mEtAnswer.getText().toString();
        reListenWorkAnswer.setWordAnswer(answer);
        reListenWorkAnswer.setRight(pigai(answer));
        Intent it = new Intent();
        it.putExtra("INTENT_FLAG_ANSWER", reListenWorkAnswer);
        it.putExtra("INTENT_FLAG_WORK_TIME", workLong);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

}
