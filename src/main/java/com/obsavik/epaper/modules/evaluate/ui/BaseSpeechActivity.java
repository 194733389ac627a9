/*
 * Shared base for word-repeat speaking screens. preCreate reads the launch extras in one of two
 * shapes: a single word for repeat practice, or a module or download resource from which it
 * derives the JSON path, module id, version and name. findViews, init and initEvent then bind the
 * controls, settle on exam, manual ("intensive reading") or automatic mode, and send every click
 * to one listener, which mostly calls abstract hooks that subclasses implement. Progress is saved
 * per resource, work id and uuid: answers and recordings go through SerializableManager, and the
 * question count and elapsed seconds go to shared preferences. A screen wake lock is held from
 * onResume until onPause.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.bean.Answer;
import com.obsavik.epaper.modules.epaper.bean.Module;
import com.obsavik.epaper.modules.epaper.bean.ModuleContent;
import com.obsavik.epaper.modules.epaper.bean.WorkAnswers;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.RepeatKeyUtil;
import com.obsavik.epaper.modules.evaluate.bean.AnswerRecorder;
import com.obsavik.epaper.modules.evaluate.bean.RepeatAnswerInfo;
import com.obsavik.epaper.modules.evaluate.bean.WordDetail2;
import com.obsavik.epaper.modules.evaluate.util.UnitSpeechControler;
import com.obsavik.epaper.modules.me.bean.RequirementContent;
import com.obsavik.epaper.modules.me.bean.WorkContents;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.SerializableManager;
import com.obsavik.epaper.util.download.DownLoadInfo;
import com.obsavik.epaper.widget.PlayStateDubView;
import com.obsavik.epaper.widget.RoundProgressBar;
import com.obsavik.mobilelib.bean.UserInfoBase;
import com.obsavik.mobilelib.i.BaseCallBack;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSpeechActivity extends BaseActivity {
	protected Answer answer;
	protected RequirementContent requirementContent;
	protected UnitSpeechControler speechControler;
	/**
	 * Comes from INTENT_FLAG_TYPE with a default of 1. The value 1 shows the play-original icon in
	 * manual mode, and readMode is part of the keys for question count, time and start time.
	 */
	protected int readMode;
	public boolean isLearn;
	/**
	 * True when the launch carries INTENT_FLAG_ID. In that case only one word is loaded and the
	 * mode-switch row is hidden.
	 */
	public boolean isRepeatWord;
	/**
	 * Records whether the timer is running, so cancelTimer cancels it only once.
	 */
	protected boolean isTimering;
	protected int mServiceId;
    /**
     * Set in init when the work's exam mode is non-zero. It forces mIsUnAutoMode to false and
     * hides the mode toggle.
     */
    public boolean mIsKaoShiMode;
    /**
     * True means manual stepping with back, next and mic controls. False means automatic playback
     * with the pause control.
     */
    public boolean mIsUnAutoMode;

	public boolean mIsPlayRecord;
	
	public ArrayList<WordDetail2> words;

	protected Module mModule;
	protected int position;
	protected WorkContents mWorkContents;
	protected String checkedResource;
	protected String jsonResourcePath;
	protected int moduleId;
	protected String mVersionId;
	protected String mResourceName; // 而且可能不是文件名
	protected long startTime;
	protected boolean isPlayAssess = true;
	protected String mClassId;
	/**
	 * Stays "0" unless INTENT_FLAG_WORK_ID is non-empty. It is part of every storage key built
	 * here.
	 */
	protected String intentWorkId = "0";

	/**
	 * Elapsed seconds, incremented on the Timer thread. saveDoWorkRecord stores it, and
	 * clearRecord zeroes the stored value.
	 */
	protected int workLong;

	protected DownLoadInfo mDownLoadInfo;
	protected long startDate = System .currentTimeMillis();
	protected Timer timer;
	protected float score;
	protected int mRequestCodeFrom;
	protected UserInfoBase userInfo;
	protected RoundProgressBar round_progress_bar;
	protected ImageView playing;
	protected ImageView recording;
	
	protected ImageView iv_stopOrplay;
	protected ImageView img_micro_recording;
	protected ImageView img_stop_recording;
	protected ImageView play_iocn;
	protected PlayStateDubView play_dubing_iocn;

	
	protected TextView tvNo;
	protected TextView tv_count;
	protected ProgressBar progressBar;
	protected WordBottomView read_bottom_view;
	
	protected ImageView mIvCheckMode;
	private RelativeLayout mRlCheckMode;
	protected TextView next_record;
	protected TextView back_record;
	private RelativeLayout ls_back_next_layout;
	private RelativeLayout mRlStopOrplay;
	
	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * Random for each instance, but replaced by INTENT_FLAG_UUID on repeat-word launches so that
	 * saved progress for that word is found again.
	 */
	protected String mUuid = UUID.randomUUID().toString();
	public long effectiveDate = -1 ; //有效时间
	public boolean mIsAutoPlayPause = false ;//自动模式下的音频是否是暂停状态
	@Override
	protected void preCreate() {
		super.preCreate();
		// Hides the status bar for the whole screen.
		this.getWindow().setFlags(//
                WindowManager.LayoutParams.FLAG_FULLSCREEN,//
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		if (intent != null) {
			isRepeatWord = intent.getBooleanExtra("INTENT_FLAG_ID", false);
			// Repeat-word launch: the OBJ extra holds a WordDetail2 here, while in the other
			// branch it holds a Module. The words list ends up with exactly one element.
			if (isRepeatWord) {
				words = new ArrayList<WordDetail2>();
				WordDetail2 detail = (WordDetail2) intent.getSerializableExtra("INTENT_FLAG_OBJ");
				words.add(detail);
				readMode = intent.getIntExtra("INTENT_FLAG_TYPE", 1);
				mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
				mUuid = intent.getStringExtra("INTENT_FLAG_UUID") ;
				mResourceName = intent.getStringExtra("INTENT_FLAG_TITLE") ;
				// An empty title falls back to the resource name from the download info, when that
				// info is present.
				if (TextUtils.isEmpty(mResourceName)) {
					if (mDownLoadInfo != null) {
						mResourceName = mDownLoadInfo.getResourceName() ;
					}
				}
			    mIsUnAutoMode = intent.getBooleanExtra("INTENT_FLAG_IS_SHOUDONG_MODE", false);
			} else {
				// Resource launch: identifiers come from the download info or from the module's
				// resource list.
				readMode = getIntent().getIntExtra("INTENT_FLAG_TYPE", 1);
				mDownLoadInfo = (DownLoadInfo) intent.getSerializableExtra("INTENT_FLAG_DOWNLOAD_INFO");
				mModule = (Module) intent.getSerializableExtra("INTENT_FLAG_OBJ");
				position = intent.getIntExtra("INTENT_FLAG_POSITION", 0);
				requirementContent = (RequirementContent) intent.getSerializableExtra("INTENT_FLAG_REQU_CONTENT");
				checkedResource = intent.getStringExtra("INTENT_FLAG_CHECKED_RESOURCE");
				String workId = intent.getStringExtra("INTENT_FLAG_WORK_ID");
				mClassId = intent.getStringExtra("INTENT_FLAG_CLASS_ID");
				mVersionId = intent.getStringExtra("INTENT_FLAG_WORK_CONTENT");
				mServiceId = getIntent().getIntExtra("INTENT_FLAG_SERVICE_ID",-1);
				mRequestCodeFrom = getIntent().getIntExtra("INTENT_FLAG_REQUEST_CODE_FROM",-1);
				// 从下载信息中获取资源参数
				if (mDownLoadInfo.getType() == 1) {
					// Type 1 takes everything from the download info. The module id is parsed with
					// Integer.valueOf, so a non-numeric id throws NumberFormatException.
					jsonResourcePath = ESystem.getPackagesJsonPathNew(mDownLoadInfo);
					moduleId = Integer.valueOf(mDownLoadInfo.getModuleId());
					// An explicit INTENT_FLAG_WORK_CONTENT version wins; the download info only
					// fills in a null version.
					if(mVersionId==null){
						mVersionId = mDownLoadInfo.getVersionId();
					}
					mResourceName = mDownLoadInfo.getResourceName();
				} else {
					// Otherwise the resource at index position in mModule's list supplies the file
					// path, version and name, and the module id comes from the module info.
					jsonResourcePath = ESystem.getPackagesJsonPath(mModule.getResourceList().get(position).getResourceFile());
					ModuleContent moduleContent = mModule.getResourceList().get(position);
					moduleId = mModule.getModuleInfo().getModuleId();
					if(mVersionId==null){
						mVersionId = moduleContent.getVersionId();
					}
					mResourceName = mModule.getResourceList().get(position).getResourceName() ;
				}
				mWorkContents = (WorkContents) getIntent().getSerializableExtra("INTENT_FLAG_WORK_CONTENTS");
				// A missing or empty work id keeps the default "0".
				if (!TextUtils.isEmpty(workId)) {
					intentWorkId = workId ;
				}
			}
		}
		/**
		 * 读取已保存的作答开始时间，没有则取下载信息中的开始时间并保存
		 */
		startTime = CWSys.getSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), 0);
		// When mDownLoadInfo is null, startTime stays 0 and nothing is written. Once a value is
		// written, later launches with the same key reuse that first value.
		if (startTime == 0) {
			if (mDownLoadInfo != null) {
				startTime = mDownLoadInfo.getStartTime();
				CWSys.setSharedLong(ListenSpeakUtil.getAnswerStartTimeKey(mDownLoadInfo, mModule, position, intentWorkId), startTime);
			}
		}
	}
	
	@Override
	protected void findViews() {
		round_progress_bar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
		playing = (ImageView) findViewById(R.id.problemPlay);
		// Uses the same id as img_micro_recording, so both fields refer to one view.
		recording = (ImageView) findViewById(R.id.img_micro_recording);
		
		iv_stopOrplay = (ImageView) findViewById(R.id.iv_stopOrplay);
		mRlStopOrplay = (RelativeLayout)findViewById(R.id.ls_timer_layout) ;
		tvNo = (TextView) findViewById(R.id.btn_repeat_read_no);
		tv_count = (TextView) findViewById(R.id.btn_repeat_read_count);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		read_bottom_view = (WordBottomView) findViewById(R.id.read_bottom_view);

		mRlCheckMode = (RelativeLayout)findViewById(R.id.rl_check_mode);
		mIvCheckMode = (ImageView)findViewById(R.id.iv_check_mode) ;
		ls_back_next_layout = (RelativeLayout)findViewById(R.id.ls_back_next_layout);
		back_record = (TextView) findViewById(R.id.back_record);
		next_record = (TextView) findViewById(R.id.next_record);
		img_micro_recording = (ImageView) findViewById(R.id.img_micro_recording);
		img_stop_recording = (ImageView) findViewById(R.id.img_stop_recording);
		play_iocn = (ImageView) findViewById(R.id.play_iocn);
		play_dubing_iocn = (PlayStateDubView) findViewById(R.id.play_dubing_iocn);
		next_record = (TextView) findViewById(R.id.next_record);
		
		// init checks this visibility to decide whether to read the saved mode preference, so it
		// must be set before init runs.
		if(isRepeatWord){
			mRlCheckMode.setVisibility(View.GONE);
		}else{
			mRlCheckMode.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void init() {
		// 校验是否为考试模式
		if(null!=mWorkContents && mWorkContents.getExamMode()!=0){
			// Exam mode overrides any manual flag that came from the intent.
			mIsUnAutoMode = false ;
			mIsKaoShiMode =true  ;
		}
		// Only runs when the toggle row is visible, which means non-repeat launches. Repeat-word
		// launches keep the intent's manual flag.
		if(mRlCheckMode.getVisibility() == View.VISIBLE){
			if(mIsKaoShiMode){
				mIvCheckMode.setVisibility(View.GONE);
			}else {
				// The preference key holds no resource or user id, so one saved choice applies to
				// every resource.
				boolean isCheck  = CWSys.getSharedBoolean("SHARE_KEY_IS_OPEN_INTENSIVE_READING_MODE",false);
				mIvCheckMode.setVisibility(View.VISIBLE);
				mIvCheckMode.setSelected(isCheck) ;
				mIsUnAutoMode = isCheck ;
			}
		}
		// Runs after the final mode is decided, so the visible controls match it.
		setAutoOrUnautoModle();
	}
	
	/**
	 * Manual mode hides the auto-play layout and shows back, next and mic; the play-original icon
	 * appears only when readMode is 1. Auto mode hides all manual controls. The dub playback icon
	 * is hidden in both modes.
	 */
	protected void setAutoOrUnautoModle(){
		if(mIsUnAutoMode){
			mRlStopOrplay.setVisibility(View.GONE);
			ls_back_next_layout.setVisibility(View.VISIBLE);
			if(readMode == 1){
				play_iocn.setVisibility(View.VISIBLE);
			}else{
				play_iocn.setVisibility(View.GONE);
			}
			img_micro_recording.setVisibility(View.VISIBLE);
			play_dubing_iocn.setVisibility(View.GONE);
		}else{
			mRlStopOrplay.setVisibility(View.VISIBLE);
			ls_back_next_layout.setVisibility(View.GONE);
			play_iocn.setVisibility(View.GONE);
			img_micro_recording.setVisibility(View.GONE);
			play_dubing_iocn.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initEvent() {
		// Every control shares one listener, which dispatches on the view id.
		iv_stopOrplay.setOnClickListener(clickListener);
		mRlCheckMode.setOnClickListener(clickListener) ;
		back_record.setOnClickListener(clickListener);
		next_record.setOnClickListener(clickListener);
		img_micro_recording.setOnClickListener(clickListener);
		img_stop_recording.setOnClickListener(clickListener);
		play_dubing_iocn.setOnClickListener(clickListener);
		play_iocn.setOnClickListener(clickListener);
	}
	
	  private ViewOnClickListener clickListener = new ViewOnClickListener() {
		  
		  @Override
		  public void avertRepeatOnClick(View v) {
			  int id = v.getId();
			  if (id == R.id.iv_stopOrplay) {//暂停或播放按钮
				  // Passes the inverse of the current auto-pause flag: when paused, the first
				  // argument is false.
				  playOrPause(!mIsAutoPlayPause,false);
			  }else if(id == R.id.rl_check_mode){
				  //切换精读模式
					playOrPause(true,false);
					// Playback is paused first so nothing keeps running while the confirmation
					// dialog is shown.
					hideCricleProgress() ;
					//学习中且未暂停时点击精读, 关闭音频播放定时器
					if (isLearn && !speechControler.isPause()) {
						// The count timer is cancelled before the player is stopped, and the
						// bottom view is then switched to its paused look.
						cancelTimer();
						speechControler.stop();// 停止当前播放器
						switchPauseStateForWord();
					}
					// Passes the current selection so the dialog shows the close text when the
					// mode is on and the open text when it is off.
					showCheckModeDailog(mIvCheckMode.isSelected()) ;
				}else if (id == R.id.back_record) {
					goBackWord();
				} else if (id == R.id.next_record) {
					nextWord();
				}else if (id == R.id.img_micro_recording) {
					// Mic clicks are ignored in auto mode. setAutoOrUnautoModle also hides the mic
					// in that mode.
					if(!mIsUnAutoMode){
						return ;
					}
					recordWord();
				}else if (id == R.id.img_stop_recording) {
					complateRecord();	
				}else if (id == R.id.play_dubing_iocn) {
					playRecordWord();
				}else if (id == R.id.play_iocn) {
					//播放正确音频
					playOrPause(false,true);
				}
			}
	  };

	@Override
	protected void onResume() {
		super.onResume();
		// A new lock is created and acquired on every resume, and onPause releases it, so acquire
		// and release stay paired.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, this.getPackageName());
		mWakeLock.acquire();
		// Re-read on every resume for the current user, defaulting to false, which replaces the
		// field's initial true.
		isPlayAssess = CWSys.getSharedBoolean("SHARE_KEY_IS_ASSESS"
				+ getUserInfoBase().getUserId(), false);
	}

	protected void startTimer() {
		// Cancels any running timer first so that only one timer counts. The Timer is then
		// replaced, since a cancelled Timer cannot be scheduled again.
		cancelTimer();
		timer = new Timer();
		// With zero delay the first tick fires at once. Running for 3.5 s gives ticks at 0, 1, 2
		// and 3 s, so workLong grows by 4.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				workLong += 1;
			}
		}, 0, 1000);
		isTimering = true;
	}

	protected void cancelTimer() {
		// The isTimering check makes repeated calls harmless: only the first one cancels.
		if (timer != null && isTimering) {
			timer.cancel();
			isTimering = false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock acquired in the matching onResume.
		mWakeLock.release();
	}

	/**
	 * For example, setNo(3, 10) shows "3" and "/10" and sets the bar to a max of 10 with progress
	 * 3.
	 */
	public void setNo(int no, int total) {
		tvNo.setText(no + "");
		tv_count.setText("/" + total);
		progressBar.setMax(total);
		progressBar.setProgress(no);
	}

	/** 切换到暂停状态 */
	public void switchPauseStateForWord() {
		// In manual mode the word-play control is also reset to not playing.
		read_bottom_view.setPlayOrPause(false);
		if(mIsUnAutoMode){
			read_bottom_view.setPlayWordState(false);
		}
	}

	/** 切换到播放状态 */
	public void switchPlayState() {
		read_bottom_view.setPlayOrPause(true);
	}

	public void switchRestartState() {
		// The initial state depends on the mode, so the bottom view can show the manual or the
		// automatic layout.
		read_bottom_view.setInitState(mIsUnAutoMode);
	}

	/**
	 * When the animation ends it re-enables the speech_submit_work button found inside the view.
	 * If hideAfter is true, it also clears the animation and hides the view.
	 */
	static class AnimListener implements Animation.AnimationListener {
		private View view;
		private boolean hideAfter;

		public AnimListener(View view, boolean hideAfter) {
			this.view = view;
			this.hideAfter = hideAfter;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.findViewById(R.id.speech_submit_work).setEnabled(true);
			if (hideAfter) {
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the answers saved under the uuid key and checks them against the in-memory recordings,
	 * which are paired with the answers by index.
	 */
	protected void getSaveUserAnswerList(final BaseCallBack baseCallBack, final ArrayList<AnswerRecorder> answerRecorders, String uuid) {
		SerializableManager.getInstance().deSerialize(RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, uuid), new BaseCallBack() {

			@Override
			public void success(Object data) {
				try {
					ArrayList<WorkAnswers<RepeatAnswerInfo>> answerList ;
					// 反序列化结果可能是CopyOnWriteArrayList，需转成ArrayList
					if (data instanceof CopyOnWriteArrayList <?>) {
						// Copies the list into a new ArrayList so callers always receive an
						// ArrayList.
						answerList = new ArrayList<>() ;
						if (null !=data) {
							answerList.addAll((CopyOnWriteArrayList<WorkAnswers<RepeatAnswerInfo>>) data);
						}
					}else {
						answerList = (ArrayList<WorkAnswers<RepeatAnswerInfo>>) data;
					}
					// Reports failure if either list is null.
					if (null == answerList || answerRecorders == null) {
						Log.d(TAG, "#######反序列化成功 但答案数据空#############");
						baseCallBack.failed(null);
					} else if (answerList.size() != answerRecorders.size()) {
						Log.d(TAG, "#######反序列化成功  size  不同步#############");
						Log.d(TAG, "#######answerList.size()#############" + answerList.size());
						Log.d(TAG, "#######answerRecorders.size()#############" + answerRecorders.size());
						// This is the recordings count minus the answers count. One extra
						// recording means failure. One extra answer drops the last answer: 5
						// answers with 4 recordings removes index 4 and delivers 4. Any other
						// mismatch fails.
						int index = answerRecorders.size() - answerList.size();
						if (index == 1) {
							baseCallBack.failed(null);
						} else if (answerList.size() - answerRecorders.size() == 1) {
							answerList.remove(answerList.size() - 1);
							Log.d(TAG, "#######反序列化成功  answerList.remove(index - 1)############");
							baseCallBack.success(answerList);
						} else {
							baseCallBack.failed(null);
						}
					} else {
						Log.d(TAG, "#######反序列化成功  success(answerList)#############");
						baseCallBack.success(answerList);
					}
				}catch (Exception e){
                   // A cast or callback exception ends up here, and then neither success nor
                   // failed reaches baseCallBack.
                   e.getStackTrace();

				}

			}

			@Override
			public void failed(int errorTip, Object data) {
				Log.d(TAG, "#######反序列化失败#############");
				// The deserialization failure is forwarded with the same arguments.
				baseCallBack.failed(errorTip, data);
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

	protected void getSaveDoWorkRecord(final BaseCallBack baseCallBack, String uuid) {

		Log.d(TAG, "#####getSaveDoWorkRecord mUuid#########" + mUuid);
		// The key is built from the field mUuid, and the result is passed through unchanged.
		final String recordKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, intentWorkId, mUuid);

		SerializableManager.getInstance().deSerialize(recordKey, new BaseCallBack() {
			@Override
			public void success(Object data) {
				baseCallBack.success(data);
			}

			@Override
			public void failed(int errorTip, Object data) {
				baseCallBack.failed(errorTip, data);
			}

			@Override
			public void failed(Object data) {
				baseCallBack.failed(data);
			}
		});
	}

	protected void saveDoWorkRecord(ArrayList<WorkAnswers<RepeatAnswerInfo>> userAnswersList, ArrayList<AnswerRecorder> answerRecorderList, String uuid, final int questionCount) {
		// If both lists are present with different sizes, nothing at all is saved, so stored
		// answers and recordings stay aligned by index. Null lists skip this check.
		if (userAnswersList != null && answerRecorderList != null) {
			if (answerRecorderList != null && userAnswersList != null && answerRecorderList.size() != userAnswersList.size()) {
				return;
			}
		}

		if (answerRecorderList != null) {
			Log.d(TAG, "########answerRecorderList.size()###########" + answerRecorderList.size());
		}
		if (userAnswersList != null) {
			Log.d(TAG, "########userAnswersList.size()###########" + userAnswersList.size());
		}
		// 此处按照uuid进行存储
		String answerListKey = RepeatKeyUtil.getWordRepeatAnswerListKey(mDownLoadInfo, mModule, position, intentWorkId, uuid);
		String recordListKey = RepeatKeyUtil.getWordRepeatRecordListKey(mDownLoadInfo, mModule, position, intentWorkId, uuid);
		// Both lists are stored under keys that include the uuid. Null lists are passed through as
		// they are, which clearRecord uses to wipe saved data.
		SerializableManager.getInstance().serialize(answerListKey, userAnswersList);//保存回答数据
		SerializableManager.getInstance().serialize(recordListKey, answerRecorderList);//保存录音音频数据

		// The question-count key includes the uuid, readMode and user id. The time key has no
		// uuid, so every uuid shares one stored time for the same resource, mode and user.
		CWSys.setSharedInt(getSaveQuesCountKey(uuid), questionCount);//保存做到第几条 数据
		CWSys.setSharedInt(getSaveTime(), workLong);//保存作答总时间
	}

	protected String getSaveQuesCountKey(String uuid) {
		// Built from the resource, work id, readMode and uuid, with "_" and the user id appended.
		return ESystem.getSaveRecordKeywithModeandUUid(mDownLoadInfo,
				mModule, position, intentWorkId,
				"SHARE_KEY_QUESTION_COUNT", readMode,uuid)
				+ "_" + getUserInfoBase().getUserId();
	}

	protected String getSaveTime() {
		return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule,
				position, intentWorkId, "SHARE_KEY_TIME", readMode)
				+ "_" + getUserInfoBase().getUserId();
	}
	
	protected String getStartTime(){
		// Same pattern as getSaveTime but with "SHARE_KEY_START_TIME". It differs from the
		// ListenSpeakUtil key that preCreate reads.
		return ESystem.getSaveRecordKeywithMode(mDownLoadInfo, mModule, position, intentWorkId, "SHARE_KEY_START_TIME", readMode) + "_" + getUserInfoBase().getUserId();
	}
	
	
    /**
     * Subclasses implement these hooks. They are reached from clickListener, from onBackPressed,
     * or from subclass code.
     */
    public abstract void  recordWord() ;
    public abstract void goBackWord() ;
    public abstract void  nextWord() ;
    public abstract void  playRecordWord() ;
    public abstract void complateRecord() ;
    public abstract void goBack() ;
    public abstract void playOrPause(boolean fromUser, boolean isBtnClick);//控制暂停与播放
    public abstract void repeatWord();
    public abstract void reStartPlay();// 从暂停重新播放

    @Override
    public void onBackPressed() {
        // super is never called, so whether the screen finishes is up to the subclass's goBack.
        goBack() ;
    }

    protected void clearRecord(){
        Log.d(TAG, "######clearRecord()  saveDoWorkRecord#######");
    	// Null lists bypass the size check, so both lists are stored as null and the question
    	// count is stored as 0.
    	saveDoWorkRecord(null, null, mUuid, 0);
        // Runs after saveDoWorkRecord, which has just stored workLong, so the stored time ends up
        // 0 whatever workLong holds.
        CWSys.setSharedInt(getSaveTime(),0);
    }

    private void showCheckModeDailog(final boolean isIntensiveReadingModeOpen){
    	// The positive button is labelled cancel and only closes the dialog. The negative "sure"
    	// button applies the switch.
    	new CWDialog(this).setMessage(isIntensiveReadingModeOpen?getString(R.string.instenive_reading_dialog_close_tips):getString(R.string.instenive_reading_dialog_open_tips))
        .setPositiveButton(android.R.string.cancel, null)
        .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIvCheckMode.setSelected(!mIvCheckMode.isSelected()) ;
				// The new mode is the opposite of the state captured when the dialog opened. It is
				// re-laid out and then saved under the preference key that init reads.
				mIsUnAutoMode = !isIntensiveReadingModeOpen ;
				setAutoOrUnautoModle() ;
				
				CWSys.setSharedBoolean("SHARE_KEY_IS_OPEN_INTENSIVE_READING_MODE", mIsUnAutoMode) ;
			}
        
        }).show() ;
    }
}
