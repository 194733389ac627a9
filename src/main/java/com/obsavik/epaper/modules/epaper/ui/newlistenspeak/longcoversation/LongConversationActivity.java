/*
 * Drives a timed listening-and-speaking exam screen for long conversations as a state machine held
 * in status. Audio callbacks from the shared AudioPlayer and one-second ticks on mHandler move it
 * forward. The run goes: optional start sound, big-question stem audio, each small question's
 * stem, look countdown, attachment audio (repeated audioViews times), ready countdown, answer cue
 * and answer countdown, end cue, then the next small question. After the last small question it
 * plays an end sound or submits the answers straight away. The skip button ends a countdown early
 * by calling onTimeOver directly, and marks an early answer through mAheadRecord.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.longcoversation;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.ModuleSet;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.QuestionRule;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.dao.EpaperDao;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.BaseConversationActivity;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil.SoundUrl;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil.State;
import com.obsavik.epaper.util.BaseExtCallBack;
import com.obsavik.epaper.util.ESystem;
import com.obsavik.epaper.util.FeedbackUtil;
import com.obsavik.mobilelib.utils.ToastUtil;
import com.obsavik.mobilelib.widget.ProgessBeakPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LongConversationActivity extends BaseConversationActivity{
	protected  LongCoversataionQuestionLayout question_layout;
	protected  TextView bottomNo;
	protected  ProgessBeakPoint bottomProgress;
	public    ScrollView container;
	@Override
	protected int setView() {
		return R.layout.activity_long_coversation;
	}

	/**
	 * Index into mResourceDetail.getQuestions(); it only moves forward, in
	 * startSwitchNextQuestion, and it also picks the rule whose look, ready and answer times are
	 * used.
	 */
	protected  int mSmallQuesIndex = 0;//小题索引
	/**
	 * After startLoadChildQuestion this holds the index of the last child, because that loop walks
	 * over every child.
	 */
	protected  int mChildQuesIndex = -1;//子问题索引
	protected  State status = State.START;//初始状态
	/**
	 * Only value 1 starts the answer countdown, handles answer time-out and switches on END_AUDIO;
	 * any other value stops the run at those points.
	 */
	protected  int mQuestionType = 1;//默认情景对话
	/**
	 * mTimeCount is the number of seconds left in the running countdown and mProgress the elapsed
	 * ticks; during stem playback mProgress holds milliseconds instead.
	 */
	protected  int mProgress;
	protected  int mTimeCount;
	protected  SeekBar seek_bar_make_score;
	/**
	 * Chooses the replay tip text rather than the first-play tip while an attachment is repeated.
	 */
	protected  boolean isPlayAgain = false;//重播状态
	protected  boolean lookFlag = false;
	boolean isLastQues = false ;
	/**
	 * Set only by the skip button; when the answer phase ends with it set, the end-of-answer cue
	 * is skipped and the next question loads at once.
	 */
	protected  boolean mAheadRecord = false;//提前答题
	private LongConversationBottomView ls_bottom_view;
	private static final long PLAY_WAIT_TIME = 3000 ;

	/**
	 * Runs when a countdown reaches zero or is skipped, and dispatches on the state passed in.
	 * Look leads to attachment audio, ready leads to the answer cue, and answer leads to the end
	 * cue or straight to the next question.
	 */
	protected void onTimeOver(ListenSpeakUtil.State stateNow) {
		mTimeCount = 0;
		mProgress = 0;
		ls_bottom_view.hideTimerAnimation(status);
		ls_bottom_view.setNextTipsVisibility(View.INVISIBLE);
		switch (stateNow) {
			case LOOK_CHILD_QUESTION:
				// The tip-seen flag is stored per user id, and only when the last look time set by
				// startLookQuestion was positive.
				if(mReadyTime > 0){
				   CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_READ" + getUserInfoBase().getUserId(), true);
				}
				status = State.CHILD_QUESTION_STEM;
				startLoadChildAudio();
				break;
			case READY_CHILD_QUESTION:
				if(mReadyTime > 0){
				   CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PREPARE" + getUserInfoBase().getUserId(), true);
				}
				startAnswerQuestion();
				break;
			case ANSWER://答题/录音结束
				CWLog.i(TAG, "答题/录音结束自动切换到下一题");
				// Answer time-out only acts for question type 1; for other types nothing advances
				// from here.
				if (mQuestionType == 1) {
					CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_ANSWER" + getUserInfoBase().getUserId(), true);
					Log.d("RemoveAllViews","########ls_bottom_view.setStateBarVisibility(View.VISIBLE)#########");
					ls_bottom_view.setStateBarVisibility(View.VISIBLE);
					question_layout.allowAnswer(false);
					// After a skip the end-of-answer cue is not played, so END_AUDIO is never
					// entered and the switch happens here instead.
					if(mAheadRecord){//提前答题
						mAheadRecord = false;
						autoSwitchNextQuestion(mResourceDetail);
					}else{
						// END_AUDIO makes the stop callback for the end cue call
						// autoSwitchNextQuestion.
						status = State.END_AUDIO;
						ls_bottom_view.setAnswerState(false);
						printState();
						AudioPlayer.getInstance().play(SoundUrl.SOUND_END_ANSWER, this, null);
					}
				}
				break;
			default:
				break;
		}
	}
	private boolean isNewVersion = true;
	/**
	 * Binds the views; the question title is hidden because isNewVersion is fixed at true.
	 */
	@Override
	protected void findViews() {
		super.findViews();
		container =  (ScrollView)findViewById( R.id.ls_container );
		question_layout = (LongCoversataionQuestionLayout) findViewById( R.id.question_layout );
		if(isNewVersion){
			question_layout.setTitleVisibility( View.GONE );
		}
		ls_bottom_view = (LongConversationBottomView)findViewById( R.id.ls_bottom_view );
		bottomProgress = (ProgessBeakPoint) findViewById( R.id.bottom_progress );//底部题号version2 ..
		bottomNo = (TextView) findViewById( R.id.bottom_no );//底部题号
		seek_bar_make_score = (SeekBar) findViewById( R.id.seek_bar_make_score );
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ls_bottom_view.setOnSkipListener(mSkipListener);
	}

	@Override
	protected void init() {
		super.init();
		// Registers playListener on the shared player, so the stop callback of every sound played
		// below routes back through the status switch.
		AudioPlayer.getInstance().setOnPlayListener( playListener );
	}

	@Override
	protected void loadData() {
		// Nothing starts without mResourceDetail. With the start-exam flag, the bottom bar stays
		// hidden until the stop callback in START shows it and loads the big question.
		if(mResourceDetail != null){
			if(mResourceDetail.getTemplateSettings()!=null){
				question_layout.initBigQuestionAndOptions(mResourceDetail, mBigQuesIndex, mSmallQuesIndex);
			}
			if(mIsPlayStartExamAduio){
				ls_bottom_view.setVisibility(View.GONE);
				status = State.START;
				AudioPlayer.getInstance().play( SoundUrl.SOUND_START_EXAM,mActivity, null );
			}else{
				startLoadBigQuestion( mResourceDetail );
			}
		}
	}
	public void getExamData() {
		// Loads a serialized ResourceDetail from a file in the project folder, then starts at the
		// big stem without the start-exam sound.
		String currentPath = ESystem.getProjectFolderPath()+ File.separator +"select2.txt";
		EpaperDao.getInstance().getSerializableObjects(currentPath,ResourceDetail.class,new BaseExtCallBack(this){

			@Override
			public void success(Object data) {
				super.success(data);
				mResourceDetail = (ResourceDetail)data;
				if(mResourceDetail != null){
					if(mResourceDetail.getTemplateSettings()!=null){
						question_layout.initBigQuestionAndOptions(mResourceDetail, mBigQuesIndex, mSmallQuesIndex);
					}
					startLoadBigQuestion( mResourceDetail );
				}
			}
			@Override
			public void failed(int error, Object obj) {
				super.failed(error, obj);
			}

			// This failure overload is left empty, so such a failure starts nothing.
			@Override
			public void failed(Object data) {
			}
		});
	}
	/**
	 * Enters BIG_QUESTION_STEM. When the stem is to be read, its audio plays and the stop callback
	 * later calls onBigStemPlayOver; otherwise that call happens at once.
	 */
	protected void startLoadBigQuestion(ResourceDetail mResourceDetail) {
		status = State.BIG_QUESTION_STEM;
		printState();
		ModuleSet moduleSet;
		String path;
		if(mResourceDetail != null){
			moduleSet = mResourceDetail.getTemplateSettings();
			if(isReadBigQuestionStem ){
				path = ESystem.formatPath( moduleSet.getAudioUrl() );
				AudioPlayer.getInstance().play( path );
				// The custom speed is applied only on API levels above M and only when it differs
				// from 1.0. It is set on the player after play() has started, and failures are
				// only printed.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f ){
					MediaPlayer mediaPlayer =  AudioPlayer.getInstance().getMediaPlayer();
					if(mediaPlayer != null){
						try {
							PlaybackParams playbackParams = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
							if(playbackParams!=null){
								mediaPlayer.setPlaybackParams(playbackParams);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

				}

				ls_bottom_view.showPlayButton(mQuestionType);
				question_layout.setBigStemHighLight(true);
			}else{
				onBigStemPlayOver();
			}
		}
	}

	/**
	 * Clears the stem highlight and loads the small question at the current index. If the index is
	 * past the end, ques stays null and startLoadSmallQuestion would fail on it.
	 */
	private void  onBigStemPlayOver(){
		question_layout.setBigStemHighLight(false);
		Questions ques = null;
		if (mResourceDetail.getQuestions() != null && mSmallQuesIndex < mResourceDetail.getQuestions().size()) {
			ques = mResourceDetail.getQuestions().get(mSmallQuesIndex);
		}
		startLoadSmallQuestion(mResourceDetail, ques);
	}
	/**
	 * Builds the small question's stem text and image. When a rule exists, it collects the
	 * attachment audio, fills in every child question and starts the look countdown.
	 */
	protected void startLoadSmallQuestion(ResourceDetail mResourceDetail,
										  Questions questions) {
		status = State.SMALL_QUESTION_STEM;
		printState();
		int audioViews = -1;
		OptionDetail trunk=questions.getTrunk();
		String score =ListenSpeakUtil.getChildQuestionScore( questions,mResourceDetail.getScores());
		String content ;
		// A non-empty sort gives sort + "、" + score + body. Otherwise the score goes after the
		// second body character, e.g. body "abcdef" with score "XY" gives "abXYcdef".
		if(questions.getSort()!=null && !"".equals(questions.getSort())){
			content = questions.getSort() + "、"+score+ trunk.getBody();
		}else{
			String body = trunk.getBody();
			if(!"".equals(body)){//如果有主干值，题号插入到第2个字符之后
				if(!"".equals(score)){
					StringBuffer sb = new StringBuffer(body);
					// The score is inserted after the second character of the body. A shorter
					// body gets the score at its end.
					sb.insert(Math.min(2, body.length()),score);
					content = sb.toString();
				}else{
					content = body;
				}

			}else{
				content = score;
			}
		}
		question_layout.setSmallQuestionStem( content );

		//加载主干图片
		question_layout.startLoadImg(trunk, ls_bottom_view.getSeekBarView());
		/*
            开始加载子问题和附件 (可能不存在)
         */
		QuestionRule rule = questions.getListeningAndSpeakingRule();
		// Without a rule no countdown starts and no audio plays, so the run stops at this
		// question.
		if(rule!=null){
			audioViews = rule.getAudioViews();
			int lookTime = rule.getLookTime();
			/**主干附件*/
			startLoadAttachments(trunk, audioViews, 0, lookTime, true);
			startLoadChildQuestion(mResourceDetail, mUuid);
			startLookQuestion(lookTime);
		}
	}

	/**
	 * Removing a pending tick before sending a new one keeps a single chain of one-second ticks;
	 * two chains would count down twice as fast.
	 */
	protected  void removeHandlerMsg(int what, Handler handler){
		if(handler.hasMessages(what)){
			handler.removeMessages(what);
		}
	}
	/**
	 * Countdown engine. Each UPDATE_TIME tick lowers mTimeCount by one and schedules the next tick
	 * one second later. A tick that finds zero calls onTimeOver, so a 3-second look gives ticks
	 * showing 2, 1, 0 and time-out at about 3 s.
	 */
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
				case ListenSpeakUtil.HandlerWhat.UPDATE_TIME:
					if(mTimeCount>0){
						mTimeCount --;
						mProgress ++;
						removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, this);
						int resId = -1;
						switch (status) {
							case LOOK_SMALL_QUESTION:
							case LOOK_CHILD_QUESTION:
								resId = R.string.look_question;
								break;
							case READY_SMALL_QUESTION:
							case READY_CHILD_QUESTION:
								resId = R.string.ready_read;
								break;
							case ANSWER:
								resId = R.string.answer_question;
								break;
							default:
								break;
						}
						// Only look, ready and answer states have a label. In any other state the
						// tick is not rescheduled, so the countdown stops silently.
						if(resId > 0){
							sendEmptyMessageDelayed(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, 1000);
							Spannable span = new SpannableString(getString(R.string.tip_timer2,getString(resId),String.valueOf(mTimeCount)));
							// Colours the text after the first "余" up to the end; if that
							// character is missing, indexOf returns -1 and the whole text is
							// coloured.
							span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)),
									span.toString().indexOf("余")+1, span.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							boolean isLastQues = false;
							if(resId == R.string.answer_question){//答题
								isLastQues = isLastQuestion(mResourceDetail, mSmallQuesIndex);
							}
							// The answer countdown shows the choice-style skip control and passes
							// whether this is the last question; the look and ready countdowns use
							// the countdown-style control.
							if(resId == R.string.answer_question){//答题
								ls_bottom_view.updateTimer(span,mProgress,true,LongConversationBottomView.SKIP_TYPE_CHOICE, status, isLastQues);
							}else{
								ls_bottom_view.updateTimer(span,mProgress,true,LongConversationBottomView.SKIP_TYPE_COUNT_DOWN, status, false);
							}
						}
					}else{
						// Clearing mAheadRecord here means a countdown that expires on its own
						// never counts as an early answer.
						mAheadRecord = false;
						removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
						try {
							onTimeOver(status);
						} catch (NullPointerException e) {
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/*
    开始加载子问题和附件 (可能不存在)
 */
	private void startLoadChildQuestion(ResourceDetail mResourceDetail, String mUuid) {
		// Fills every child of the current small question into the layout and numbers each one as
		// big.small.child starting from 1. For example, index 0, small index 1 and child 2 give
		// "1.2.3". mQuesTotalIndex grows by one per child.
		if(mSmallQuesIndex < mResourceDetail.getQuestions().size()){
			Questions questions = mResourceDetail.getQuestions().get(mSmallQuesIndex);
			List<Questions> children = questions.getChildren();
			if(children!=null && !children.isEmpty()){
				for (int i = 0; i < children.size(); i++) {
					mChildQuesIndex = i;
					mQuesTotalIndex++;
					bigQuesIndex = mResourceDetail.getIndex()+1;//索引从0开始，这里改为从1开始
					totalQuesIndex = mQuesTotalIndex;
					if(mChildQuesIndex == -1){//没有子题
						quesNo = bigQuesIndex + "." + (mSmallQuesIndex+1);
					}else{
						quesNo = bigQuesIndex + "." + (mSmallQuesIndex+1) + "." + (mChildQuesIndex+1);
					}
					question_layout.setChildContent(mResourceDetail, questions, children.get(mChildQuesIndex), mChildQuesIndex, mUuid, mHasDoneAnswers, children.size(), bigQuesIndex, totalQuesIndex, quesNo);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks and replay messages so that none of them reach a destroyed activity.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if(mRecorderHandler != null){
			mRecorderHandler.removeCallbacksAndMessages(null);
		}
	}

	public void getCaller_2() {
		// new Throwable() makes element 0 this method, so elements 2 and 3 are the caller's caller
		// and the method above that.
		StackTraceElement[] elements = new Throwable().getStackTrace();
		if (elements.length > 3)
			Log.e(TAG, " state："+status+"        getCaller: " + elements[2].getMethodName() + "  " + elements[3].getMethodName());
	}


	@Override
	public ArrayList<LswAnswer> getConversitionAnswer() {
		// The list comes from the layout. An empty list is only reported to the feedback log and
		// is still returned.
		ArrayList<LswAnswer> lswAnswerArrayList = question_layout.getLswAnswersOfSamllQuestions();
		if(lswAnswerArrayList.size() <= 0){
			FeedbackUtil.getInstance().addFeedbackLog(0, "返回的lswAnswerArrayList为null","长对话页面"+mLsMode);
		}
		return lswAnswerArrayList;
	}

	//开始回答问题
	private double mReadyTime ;
	/**
	 * Enters ANSWER and plays the start-answer cue; the answer countdown starts only from the stop
	 * callback of that cue.
	 */
	protected void startAnswerQuestion() {
		try{
		status = State.ANSWER;
		question_layout.allowAnswer(true);
		printState();
		AudioPlayer.getInstance().play( SoundUrl.SOUND_START_ANSWER,this, null );
		}catch (NullPointerException e){
			Log.e(TAG, "startAnswerQuestion: Exception");
		}
	}
	/**
	 * Starts the answer countdown with whatever mTimeCount the stop callback has just set.
	 */
	protected  void startAnswerTimeCount(){
		removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
		mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
	}

	//开始读题
	protected void startReady(final int readyTime) {//开始准备
		// Resets playCount and starts the ready countdown. When it ends, onTimeOver moves to the
		// answer phase.
		playCount = 0;
		status = State.READY_CHILD_QUESTION;
		printState();
		mTimeCount = readyTime;
		mProgress = 0;
		ls_bottom_view.seekBarSetMax(readyTime);
		removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
		mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
	}

	/**
	 * Answers are allowed during the look phase. mReadyTime keeps this look time for the tip flags
	 * in onTimeOver.
	 */
	protected  void startLookQuestion(final int lookTime) {
		question_layout.allowAnswer(true);

		ls_bottom_view.microRecordingSetVisibility(View.GONE);
		status = State.LOOK_CHILD_QUESTION;
		playCount = 0;
		mTimeCount = lookTime;
		mReadyTime = lookTime;
		printState();
		mProgress = 0;
		ls_bottom_view.seekBarSetMax(mTimeCount);
		removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
		mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
		// Posted so it runs after the current message; it scrolls down by the stem container's
		// height so the child questions start near the top.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int height =  question_layout.llStemContainer.getHeight();
				container.smoothScrollTo(0, height); //靠顶部可用到小于该高度的数
			}
		});
	}

	View.OnClickListener mSkipListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// During the big stem the skip only stops the audio. In other states it ends the
			// countdown at once and flags an early answer.
			switch (status) {
				case BIG_QUESTION_STEM:
					AudioPlayer.getInstance().stop();
					break;
				default:
					removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
					mTimeCount = 0;
					mAheadRecord = true;
					onTimeOver(status);
					break;
			}
		}
	};


	//自动切换到下一题
	protected void autoSwitchNextQuestion(ResourceDetail resourceDetail) {
		// Hides the recording indicator before the next question loads.
		ls_bottom_view.microRecordingSetVisibility(View.GONE);
		startSwitchNextQuestion(resourceDetail);
	}

	protected  void startSwitchNextQuestion(ResourceDetail mResourceDetail) {
		if (isFinishing()) {
			return;
		}

		List<Questions> Items = mResourceDetail.getQuestions();
		// The index moves only while a later small question exists. At the last one, control goes
		// to the end branch below.
		if (Items != null && mSmallQuesIndex < Items.size() - 1) {
			loadSwitchAnim();

			mSmallQuesIndex++;
			mChildQuesIndex = 0;
			Questions ques = Items.get(mSmallQuesIndex);
			// An unsupported type shows an error and recurses, skipping to the question after it.
			// The recursion ends at the end branch if no supported question follows.
			if(!ListenSpeakUtil.questionTypeIsExist(ques.getType())){
				showToastError(R.string.question_type_not_exist);
				startSwitchNextQuestion(mResourceDetail);
				return;
			}
			question_layout.changeQuestionTitle(mBigQuesIndex, mSmallQuesIndex);

			String score =ListenSpeakUtil.getChildQuestionScore( ques,mResourceDetail.getScores());
			String content ;
			// Builds the same stem text as startLoadSmallQuestion, which onBigStemPlayOver then
			// calls and which sets the stem again for this index.
			if(ques.getSort()!=null && !"".equals(ques.getSort())){
				content = ques.getSort() + "、"+score+ques.getTrunk().getBody();
			}else{
				String body = ques.getTrunk().getBody();
				if(!"".equals(body)){//如果有主干值，题号插入到第2个字符之后
					if(!"".equals(score)){
						StringBuffer sb = new StringBuffer(body);
						sb.insert(Math.min(2, body.length()),score);
						content = sb.toString();
					}else{
						content = body;
					}

				}else{
					content = score;
				}
			}

			question_layout.setSmallQuestionStem(content);
			onBigStemPlayOver();
		} else {
			if (isFinishing()) {
				return;
			}
			ls_bottom_view.hideTimerAnimation(status);
			// Only the last big question in a non-retry run plays the end-exam sound; its stop
			// callback in END then submits the answers.
			if (mLsMode != ListenSpeakUtil.LsMode.RETRY_MODE && mBigQuesIndex == mTotalCount - 1) {
				status = State.END;
				AudioPlayer.getInstance().play(SoundUrl.SOUND_END_EXAM, this, null);
			} else {
				// Otherwise the answers are submitted at once, with the next big-question index.
				setResultAnswer(getConversitionAnswer(), mBigQuesIndex+1, false, false, true, totalQuesIndex);
			}
		}
	}

	//循环播放次数
	protected  int playCount = 0;

	/**
	 * Clears the options, slides the container in from the right and resets the selected option
	 * before the new question is drawn.
	 */
	protected  void loadSwitchAnim(){
		question_layout.optionsLayoutRemoveAllViews();
		Animation rightEnter = AnimationUtils.loadAnimation( this, R.anim.right_enter );
		container.startAnimation( rightEnter );
		question_layout.reSetCheckedIndex(-1);
	}

	protected void printState() {
	}
	private int mAudioViews = -1;
	private List<String> mAudioUrlList = new ArrayList<>();


	/**
	 * Keeps only attachments with a non-empty url and file type 2, formatted as paths. If there
	 * are none, mAudioViews becomes -1 and the list is emptied, so startLoadChildAudio goes
	 * straight to the ready countdown.
	 */
	protected void startLoadAttachments(OptionDetail trunk, int audioViews, int attachmentIndex, int time, boolean isTenSendMessage) {
		List<Attachments> attachments = trunk.getAttachments();
		List<String> attachmentslist = new ArrayList<>() ;
		if(attachments != null && !attachments.isEmpty()){

			//获取音频url
			for (int i = 0; i < attachments.size(); i++) {
				Attachments attachment = attachments.get(i);
				if (attachment != null) {
					String url = attachment.getUrl();
					int fileType = attachment.getFileType();
					if (!TextUtils.isEmpty( url )) {
						if (fileType == 2) {
							url = ESystem.formatPath( url );
							attachmentslist.add( url );
						}
					}
				}
			}

			if(!attachmentslist.isEmpty()){
				mAudioViews = audioViews;
				mAudioUrlList = attachmentslist;
			}else{
				mAudioViews = -1;
				mAudioUrlList.clear();

			}

		}else{
			mAudioViews = -1;
			mAudioUrlList.clear();
		}
	}
	public void startLoadChildAudio() {
		// Called when the look time ends. It plays attachment audio if any was collected;
		// otherwise it starts the ready countdown from the current question's rule.
		if(mAudioUrlList.size() > 0){
			loadAttachmentsAudio( mAudioViews, mAudioUrlList );
		}else{
			QuestionRule questionRule = mResourceDetail.getQuestions().get(mSmallQuesIndex).getListeningAndSpeakingRule();
			int readyTime = questionRule.getReadyTime();
			startReady(readyTime);
		}
	}
	protected  void loadAttachmentsAudio(int views, List<String> url) {
		// playCount is the number of plays, e.g. 2 plays the audio, replays it once and then
		// starts the ready phase. With -1, playCount keeps the 0 set by startLookQuestion, so one
		// play leads to the ready phase.
		if(views != -1){
			playCount = views;
		}
		lookFlag = true;
		ls_bottom_view.showPlayButton(mQuestionType);
		isPlayAgain = false;
		// Only the first collected url is played; each replay goes through mRecorderHandler with
		// the same wrapper data.
		AudioPlayer.getInstance().play( url.get(0) );
		try {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0f ){
				MediaPlayer mediaPlayer =  AudioPlayer.getInstance().getMediaPlayer();
				if(mediaPlayer != null){
					try {
						PlaybackParams playbackParams = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
						if(playbackParams!=null){
							mediaPlayer.setPlaybackParams(playbackParams);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		printState();
	}


	/**
	 * Single listener for every sound on the shared player. stop() is where each state moves to
	 * the next step.
	 */
	private OnPlayListener playListener = new OnPlayListener() {
		@Override
		public void onBuffer(Object wrapperData, long percent, long cur) {
		}

		@Override
		public void onReadPlayer(long position, Object wrapperData) {
		}

		@Override
		public void onPlaying(long duration, long progress) {
			if(isFinishing()){
				return;
			}
			switch (status) {
				case BIG_QUESTION_STEM:
					int progressNew = (int) progress;
					// The int cast applies before the division, so whole seconds are truncated;
					// e.g. duration 12500 ms and progress 3000 ms show 9.
					int timeRemaining = (int) (duration - progress) / 1000;
					String tip = getString( R.string.tip_timer2, getString(isPlayAgain ? R.string.tip_play_again : R.string.tip_play), "" + timeRemaining );
					Spannable span = new SpannableString(tip);
					int color = getResources().getColor(R.color.color_light_green);
					String string = span.toString();
					span.setSpan(new ForegroundColorSpan(color),
							string.indexOf("余")+1, string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mProgress = progressNew;
					ls_bottom_view.updateTimer(span, 0, true,LongConversationBottomView.SKIP_TYPE_PLAY_STEM, status, false);
					break;
				case SMALL_QUESTION_STEM:
				case CHILD_QUESTION_STEM:
					// isShowTime is cleared before a replay, so the remaining-time text is not
					// shown during repeated plays.
					if (isShowTime) {//加载主干、子问题、问题附件时不显示时间
						mProgress = (int) progress;
						ls_bottom_view.seekBarSetMax((int)duration);
						int timeRemaining2 = (int) (duration - progress) / 1000;
						String tip2 = getString( R.string.tip_timer2, getString(isPlayAgain ? R.string.tip_play_again : R.string.tip_play), "" + timeRemaining2 );
						Spannable span2 = new SpannableString(tip2);
						int color2 = getResources().getColor(R.color.color_light_green);
						String string2 = span2.toString();
						span2.setSpan(new ForegroundColorSpan(color2),
								string2.indexOf("余")+1, string2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ls_bottom_view.updateTimer(span2, mProgress, false, LongConversationBottomView.SKIP_TYPE_NULL, status, false);
					}
					break;
			}
		}

		@Override
		public void onPlayStart(Object wrapperData) {
		}

		@Override
		public void onError(int what, Object wrapperData) {
			if (isFinishing()){
				return;
			}
			ToastUtil.INSTANCE.toastCenterError(R.string.play_audio_fail);
			// After the error toast, stop is called so the state machine still moves on as if the
			// sound had ended.
			playListener.stop(wrapperData);
		}

		@Override
		public void stop(Object wrapperData) {
			// isStopHandle lets the base class suppress this transition.
			if (isFinishing() || isStopHandle) {
				return;
			}
			ls_bottom_view.setPlayBtnState(false);
			// Reads the current small question before the switch; the ANSWER case takes its answer
			// time from this question's rule.
			Questions ques = mResourceDetail.getQuestions().get(mSmallQuesIndex);
			switch (status) {
				case READY_CHILD_QUESTION:
					startAnswerQuestion();
					break;
				case ANSWER:
					// The stop of the start-answer cue sets the answer time as the countdown
					// length and the seek bar's maximum.
					mTimeCount = ques.getListeningAndSpeakingRule().getAnswerTime();
					ls_bottom_view.seekBarSetMax( mTimeCount );
					mProgress = 0;
					//进入答题状态,开始计时
					if (mQuestionType == 1){
						startAnswerTimeCount();
					}
					break;
				case BIG_QUESTION_STEM:
					CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PLAY" + getUserInfoBase().getUserId(), true);
					onBigStemPlayOver();
					break;
				case START:
					ls_bottom_view.setVisibility(View.VISIBLE);
					startLoadBigQuestion(mResourceDetail);
					break;
				case SMALL_QUESTION_STEM:
				case CHILD_QUESTION_STEM:
					ls_bottom_view.hideTimerAnimation(status);
					// Each finished play uses up one count; replays continue while playCount stays
					// above zero.
					playCount--;//循环播放次数--
					if (playCount > 0) {
						//循环播放当前音频
						isPlayAgain = true;
						isShowTime = false;
						Message message = new Message();
						message.what = ListenSpeakUtil.HandlerWhat.PLAY_SOUND;
						message.obj = wrapperData;
						// The replay is sent to mRecorderHandler after 300 ms and carries the
						// wrapper data of the sound that just ended.
						mRecorderHandler.sendMessageDelayed(message, 300);
					}
					else{
						//播放结束,播完重置播放状态
						isPlayAgain = false;
						mProgress = 0;
						playCount = 0;
						removeHandlerMsg(ListenSpeakUtil.HandlerWhat.PLAY_SOUND, mRecorderHandler);
						QuestionRule questionRule = mResourceDetail.getQuestions().get(mSmallQuesIndex).getListeningAndSpeakingRule();
						int readyTime = questionRule.getReadyTime();
						// After the last play, pending replays are dropped and the ready countdown
						// starts from the current rule's ready time.
						startReady(readyTime);
					}
					break;
				case END_AUDIO:
					// The end-of-answer cue has finished; for type 1 the next small question or
					// the end branch follows.
					if(mQuestionType == 1){
						autoSwitchNextQuestion(mResourceDetail);
					}
					break;
				case END:
					// The end-exam sound has finished, so the collected answers are submitted.
					setResultAnswer(getConversitionAnswer(), mBigQuesIndex+1, false, false, true, totalQuesIndex);
					break;
				default:
					break;
			}
		}
	};
}
