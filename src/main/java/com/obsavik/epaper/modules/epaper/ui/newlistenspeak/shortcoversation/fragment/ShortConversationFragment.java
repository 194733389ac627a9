/*
 * Runs one listen-and-speak exam section as a state machine driven by `status`. The steps are an
 * optional start-exam sound, an optional big stem audio, and then, for each small question, a look
 * countdown, the stem audio played the set number of times, a ready countdown, a start-answer
 * tone, an answer countdown and an end tone, before moving to the next question or big question.
 * Audio stop callbacks (onPlayerStop) and one-second handler ticks (onHandleMessage) both branch
 * on `status`, so each step sets `status` before it starts the sound or countdown whose end must
 * be routed back to it. A separate TOTAL_TIMER tick counts workTime, and subclasses draw
 * everything through the abstract hooks.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.fragment;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.CWLog;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.epaper.bean.Attachments;
import com.obsavik.epaper.modules.epaper.bean.ModuleSet;
import com.obsavik.epaper.modules.epaper.bean.OptionDetail;
import com.obsavik.epaper.modules.epaper.bean.QuestionRule;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.LsBottomView;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil.State;
import com.obsavik.epaper.util.ESystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fragment控制状态<br>
 *     状态调度器
 * 公用fragment 建议继承该fragment
 */
public abstract class ShortConversationFragment extends BaseConversationFragment {
    /**
     * Highlight position passed while the big stem plays; small questions use mSmallQuesIndex + 1,
     * so position 0 is kept for the big stem.
     */
    private int PLAY_POSITION = 0;
    /**
     * Seconds left in the current countdown; each UPDATE_TIME tick takes one off, and a tick that
     * finds it at 0 calls onTimeOver.
     */
    private int timeCount = 0; // 倒计时总时间
    /**
     * Elapsed seconds of a countdown, reset to 0 when each one starts; during SMALL_QUESTION_STEM
     * it holds the playback position in milliseconds instead.
     */
    private int mProgress;//真实的计时
    /**
     * Only checked for being above 0, to decide whether to store the read-tip flag when looking
     * ends.
     */
    private int mReadTime = 0; // 阅读时间
    /**
     * Only checked for being above 0, to decide whether to store the prepare-tip flag when
     * preparing ends.
     */
    protected int mReadyTime = 0; // 准备时间
    /**
     * Raised by one on each TOTAL_TIMER tick.
     */
    protected int workTime;//做题耗时
    /**
     * Set by a skip and cleared by a natural expiry; in ANSWER a skip goes straight to the next
     * question without the end-answer tone.
     */
    protected boolean mAheadRecord = false;//是否提前录音
    private State status;   //当前的状态位
    /**
     * Plays of the small stem still owed; onPlayerStop takes one off after each play and queues a
     * replay while some remain.
     */
    private int playCount;  //非循环播放次数
    protected ArrayList<Boolean> isDoRecords = new ArrayList<>();//是否已经完成录音

    protected String uuid = UUID.randomUUID().toString();
    /**
     * Zero-based index into mResourceDetail.getQuestions().
     */
    private int mSmallQuesIndex;


    /**
     * Chooses the "play again" label in the tip while the stem is repeated; cleared when a new
     * stem starts and when its plays run out.
     */
    protected boolean isPlayAgain = false;


    /**
     * Entry point: shows the template with no questions yet, then either plays the start-exam
     * sound under START, whose stop callback calls startLoadBigQuestion, or calls it at once.
     */
    protected void startPlayQuestion(View view) {
        initListener(view);
        setData(mResourceDetail.getTemplateSettings(), null);
        if (mIsPlayStartExamAduio) {
            status = State.START;
            AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_START_EXAM, mActivity, null);
        } else {
            startLoadBigQuestion(mResourceDetail);
        }
    }

    /**
     * In BIG_QUESTION_STEM only the audio is stopped. In any other state the pending tick is
     * cancelled and onTimeOver runs at once with mAheadRecord set. For states onTimeOver has no
     * case for, this only resets the counters and hides the tip.
     */
    @Override
    protected void onSkipClick() {
        switch (status) {
            case BIG_QUESTION_STEM:
                AudioPlayer.getInstance().stop();
                break;
            default:
                removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
                mAheadRecord = true;
                onTimeOver(status);
                break;
        }
    }

    /**
     * Example with a look time of 3: the first tick comes at once and shows 2; later ticks at 1 s
     * and 2 s show 1 and 0; the tick at 3 s finds 0 and calls onTimeOver. So N seconds end about N
     * seconds after the start.
     */
    @Override
    protected void onHandleMessage(int what) {
        switch (what) {
            case ListenSpeakUtil.HandlerWhat.UPDATE_TIME:
                if (timeCount > 0) {
                    timeCount--;
                    mProgress++;
                    // Dropping any queued tick before scheduling the next keeps a single tick
                    // chain, so the count cannot run at double speed.
                    mHandler.removeMessages(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
                    int id = -1;
                    switch (status) {
                        case LOOK_SMALL_QUESTION:
                            id = R.string.look_question;
                            break;
                        case READY_SMALL_QUESTION:
                            id = R.string.ready_read;
                            break;
                        case ANSWER:
                            id = R.string.answer_question;
                            break;
                        default:
                            id = -1;
                            break;
                    }
                    // The next tick is scheduled only for the three labelled states; in any other
                    // state the chain stops after this decrement.
                    if (id > 0) {
                        mHandler.sendEmptyMessageDelayed(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, 1000);
                        Spannable spannable = new SpannableString(getString(R.string.tip_timer2, getString(id), String.valueOf(timeCount)));
                        // Colours from just after the first "余" to the end, which is the number.
                        // If the text has no "余", indexOf gives -1 and the span starts at 0,
                        // colouring the whole tip.
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)), spannable.toString().indexOf("余") + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int skip = LsBottomView.SKIP_TYPE_COUNT_DOWN;
                        boolean isLastQuestion = false;
                        // While answering, the skip button becomes a choice button and the
                        // activity reports whether this is the last question; without an activity
                        // it counts as not last.
                        if (id == R.string.answer_question) {
                            skip = LsBottomView.SKIP_TYPE_CHOICE;
                            isLastQuestion = mActivity != null ? mActivity.isLastQuestion(mResourceDetail, mSmallQuesIndex) : false;
                        }
                        timeUpdate(spannable, mProgress, true, skip, status, isLastQuestion);
                    }
                } else {
                    removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
                    // Marks a natural expiry, so ANSWER plays the end-answer tone before moving
                    // on.
                    mAheadRecord = false;
                    try {
                        onTimeOver(status);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case ListenSpeakUtil.HandlerWhat.TOTAL_TIMER:
                // Reschedules itself every second until TOTAL_TIMER messages are removed, as
                // startSwitchNextQuestion and switchRelease do.
                workTime++;
                removeHandlerMsg(ListenSpeakUtil.HandlerWhat.TOTAL_TIMER, mHandler);
                if (workTime > 0) {
                    mHandler.sendEmptyMessageDelayed(ListenSpeakUtil.HandlerWhat.TOTAL_TIMER, 1000);
                }
                break;
            default:

                break;
        }

    }

    @Override
    protected void onPlayerError(int what, Object extra) {

    }

    /**
     * The routing depends on `status`, so every step sets it before calling play.
     */
    @Override
    protected void onPlayerStop(Object extra) {
        CWLog.d(TAG, "播放结束，status=" + status + "----infoRetail");
        onPlayStop(false, View.INVISIBLE);
        switch (status) {
            case START://开始考试音频
                startLoadBigQuestion(mResourceDetail);
                break;
            // Example with playCount 2: the first stop leaves 1 and queues a PLAY_SOUND message
            // with the same extra on the activity's recorder handler 2 s later; the second stop
            // leaves 0 and starts the ready countdown.
            case SMALL_QUESTION_STEM:
                timeEnd();
                playCount--;
                if (playCount > 0) {
                    isPlayAgain = true;
                    isShowTime = false;
                    Message message = new Message();
                    message.what = ListenSpeakUtil.HandlerWhat.PLAY_SOUND;
                    message.obj = extra;
                    mActivity.mRecorderHandler.sendMessageDelayed(message, 2000);
                } else {
                    isPlayAgain = false;
                    mProgress = 0;
                    playCount = 0;
                    if (status == State.SMALL_QUESTION_STEM) {
                        ModuleSet moduleSet = mResourceDetail.getTemplateSettings();
                        QuestionRule lswRules = moduleSet.getListeningAndSpeakingRule();
                        int readyTime = lswRules.getReadyTime();
                        startReady(readyTime, true); // 准备
                    }
                }
                break;
            case BIG_QUESTION_STEM: // 大题干播放完成，浏览小题
                CWLog.d("BIG_QUESTION_STEM:", "结束！！！");
                // Stores a per-user shared flag that the big stem tip has been heard.
                CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PLAY" + mActivity.getUserInfoBase().getUserId(), true);
                onBigStemPlayOver(mResourceDetail);
                break;
            case ANSWER: // 开始作答提示音结束，开始作答计时
                Log.d(TAG, "#########允许开始答题########");
                // The status stays ANSWER, so the ticks show the answer label and expiry reaches
                // the ANSWER case of onTimeOver.
                timeStart(timeCount = mResourceDetail.getTemplateSettings().getListeningAndSpeakingRule().getAnswerTime());
                startRecordTimeCount();
                break;
            case END_AUDIO: // 作答结束提示音结束，切换下一题
                startSwitchNextQuestion(mResourceDetail);
                break;
            case END: //考试结束
                CWLog.d(TAG, "END-提交答案");
                toSubmitAnswer();
                break;
            default:
                break;
        }
    }

    /**
     * Positions are in milliseconds: with total 12500 and p 3000 the tip shows 9 remaining seconds
     * (9500 / 1000).
     */
    @Override
    protected void onPlayerPlaying(long total, long p) {
        switch (status) {
            case START:
                break;
            case BIG_QUESTION_STEM:
                int time = (int) (total - p);
                int sec = time / 1000;
                String playTip = "" + sec;
                Spannable spannable = new SpannableString(getString(R.string.tip_timer2
                        , getString(isPlayAgain ? R.string.tip_play_again : R.string.tip_play), playTip));
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)), spannable.toString().indexOf("余") + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeUpdate(spannable, mProgress, true, LsBottomView.SKIP_TYPE_PLAY_STEM, status, false);
                break;
            case SMALL_QUESTION_STEM:
                // The stem keeps the raw millisecond position and calls timeStart on every
                // callback; the tip text is drawn only when the activity's isShowTime is set.
                mProgress = (int) p;
                timeStart((int) total);
                if (mActivity.isShowTime) {
                    time = (int) (total - p);
                    sec = time / 1000;
                    playTip = "" + sec;
                    spannable = new SpannableString(getString(R.string.tip_timer2, getString(isPlayAgain ? R.string.tip_play_again : R.string.tip_play), playTip));
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_green)), spannable.toString().indexOf("余") + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeUpdate(spannable, mProgress, false, LsBottomView.SKIP_TYPE_NULL, status, false);

                }
                break;
            case LOOK_SMALL_QUESTION:

                break;
            case READY_SMALL_QUESTION:
                break;
            case ANSWER:
                break;
            default:
                break;
        }
    }

    /***
     * 开始做题计时器
     */
    private void startTotalCount() {
        // Sent without delay, so workTime reaches 1 at once and then rises each second.
        mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.TOTAL_TIMER);
    }

    protected void startRecordTimeCount() {
        // Clears the tick chain left by the ready countdown so the answer count starts fresh from
        // timeCount.
        removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
        mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
    }


    // 1.开始加载大题音频
    private void startLoadBigQuestion(ResourceDetail resourceDetail) {
        startTotalCount();
        // Set before play so that the stem's stop callback is routed to BIG_QUESTION_STEM. If
        // resourceDetail is null, nothing plays and the flow stops here with the work timer running.
        status = State.BIG_QUESTION_STEM;
        printState();
        if (null != resourceDetail) {
            ModuleSet moduleSet = resourceDetail.getTemplateSettings();
            // With no activity or isReadBigQuestionStem off, the stem audio is skipped and the
            // first small question starts at once.
            if (null != mActivity && mActivity.isReadBigQuestionStem) {
                checkHeighlightPosition(PLAY_POSITION);
                AudioPlayer.getInstance().play(ESystem.formatPath(moduleSet.getAudioUrl()));
                try {
                    // 设置MediaPlayer的播放速度
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0) {
                        MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                        if (mediaPlayer != null) {
                            try {
                                PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                                if (playbackParams != null) {
                                    playbackParams.setSpeed(EApplication.getInstance().mPlayerspeed);
                                    mediaPlayer.setPlaybackParams(playbackParams);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPlayButton(1);
                CWLog.d("isReadBigQuestionStem:", "结束！！！");
            } else {//直接获取 文字主体内容
                CWLog.d("isReadBigQuestionStem else:", "结束！！！");
                onBigStemPlayOver(resourceDetail);
            }
        }
    }

    //存在大主体题干后 题干播放结束
    private void onBigStemPlayOver(ResourceDetail resourceDetail) {//第一小题
        // Resets to the first small question and loads the full question list into the view before
        // its look step starts.
        playCount = 0;
        mSmallQuesIndex = 0;
        CWLog.d("onBigStemPlayOver:", "结束！！！");
        setData(resourceDetail.getTemplateSettings(), resourceDetail.getQuestions());
        checkHeighlightPosition(mSmallQuesIndex + 1);
        startCheckSmallQuestion(resourceDetail, (resourceDetail.getQuestions() != null && mSmallQuesIndex < resourceDetail.getQuestions().size()) ? resourceDetail.getQuestions().get(mSmallQuesIndex) : null, false);
    }

    // 2.开始检测小题
    private void startCheckSmallQuestion(ResourceDetail resourceDetail,
                                         Questions smallQuestion,
                                         boolean nextStem) {
        // nextStem false starts the look countdown; true plays the question's trunk attachments,
        // with getAudioViews as the number of plays.
        status = nextStem ? State.SMALL_QUESTION_STEM : State.LOOK_SMALL_QUESTION;
        OptionDetail optionDetail = smallQuestion.getTrunk();//题干/题目内容
        ModuleSet moduleSet = resourceDetail.getTemplateSettings();

        QuestionRule lswRules = moduleSet.getListeningAndSpeakingRule();
        int lookTime = 0;
        // With no rule the look time is 0, so the first tick ends the look step at once.
        if (null != lswRules) {
            lookTime = lswRules.getLookTime();
        }
        if (nextStem) {
            startLoadAttachments(optionDetail, lswRules.getAudioViews(), lookTime, lswRules.getReadyTime(), nextStem, true); //直接进入下一步
        } else {
            startLookQuestion(lookTime);
        }
    }

    //    4.阅读时间开始
    private void startLookQuestion(int delayTime) {
        // Callers set status to LOOK_SMALL_QUESTION first; a delayTime of 0 makes the immediate
        // first tick call onTimeOver without showing a count.
        playCount = 0;
        mProgress = 0;
        timeCount = delayTime;
        mReadTime = delayTime;
        printState();
        timeStart(timeCount);
        removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
        mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
    }

    //3.直接播放
    private void loadAttachmentsAudio(int playCount, List<String> audios) {
        // Only the first audio URL is played. The status stays SMALL_QUESTION_STEM, so each stop
        // is counted against playCount.
        this.playCount = playCount;
        showPlayButton(1);
        isPlayAgain = false;

        AudioPlayer.getInstance().play(audios.get(0));
        try {
            // 设置MediaPlayer的播放速度
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M && EApplication.getInstance().mPlayerspeed != 1.0) {
                MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                if (mediaPlayer != null) {
                    try {
                        PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                        if (playbackParams != null) {
                            playbackParams.setSpeed(EApplication.getInstance().mPlayerspeed);
                            mediaPlayer.setPlaybackParams(playbackParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkHeighlightPosition(mSmallQuesIndex + 1);
    }


    // 状态变化时间
    private void onTimeOver(State status) {
        timeCount = 0;
        mProgress = 0;
        timeEnd();
        List<Questions> smallQuestionList = mResourceDetail.getQuestions();
        timeOverForNextTip(View.INVISIBLE);
        switch (status) {
            case LOOK_SMALL_QUESTION: //浏览题目时间结束，播放小题题干
                if (mReadTime > 0) {
                    CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_READ" + mActivity.getUserInfoBase().getUserId(), true);
                }
                Questions smallQuestion = smallQuestionList.get(mSmallQuesIndex);
                CWLog.d(TAG, "------小题阅读结束-------infoRetail-------");
                startCheckSmallQuestion(
                        mResourceDetail,
                        smallQuestion,
                        true);
                break;
            case READY_SMALL_QUESTION: //准备小题倒计时结束开始作答
                Log.d("bottomview", "############小题准备倒计时结束 ############mReadyTime##" + mReadyTime);
                if (mReadyTime > 0) {
                    CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_PREPARE" + mActivity.getUserInfoBase().getUserId(), true);
                }
                startAnswerQuestion();
                break;
            case ANSWER: //小题作答时间结束
                // The answer tip flag is stored on every end of answering, skipped or not.
                CWSys.setSharedBoolean("SHARE_KEY_LSW_TIPS_ANSWER" + mActivity.getUserInfoBase().getUserId(), true);
                timeOverForAnswer(View.VISIBLE, false, -1);
                if (mAheadRecord) {
                    mAheadRecord = false;
                    startSwitchNextQuestion(mResourceDetail);
                } else {
                    // END_AUDIO makes the end-answer tone's stop callback move to the next
                    // question.
                    this.status = State.END_AUDIO;
                    AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_END_ANSWER, mContext, null);
                }
                break;
            default:
                break;
        }
    }

    private void startReady(int readyTime,
                            boolean nextStem) {
        playCount = 0;
        // READY_CHILD_QUESTION has no label in onHandleMessage and no case in onTimeOver.
        status = nextStem ? State.READY_SMALL_QUESTION : State.READY_CHILD_QUESTION;
        printState();
        timeCount = readyTime;
        mReadyTime = readyTime;
        mProgress = 0;
        timeStart(timeCount);
        removeHandlerMsg(ListenSpeakUtil.HandlerWhat.UPDATE_TIME, mHandler);
        mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.UPDATE_TIME);
    }

    // 切换下一题
    private void startSwitchNextQuestion(ResourceDetail resourceDetail) {
        Log.d(TAG, "#########切题 关闭选择题可答题#########");
        if (mActivity.isFinishing()) {
            return;
        }
        List<Questions> smallQuestionList = resourceDetail.getQuestions();
        if (null != smallQuestionList && mSmallQuesIndex < smallQuestionList.size() - 1) {
            mSmallQuesIndex++;//下一题
            checkHeighlightPosition(mSmallQuesIndex + 1);
            if (!ListenSpeakUtil.questionTypeIsExist(smallQuestionList.get(mSmallQuesIndex).getType())) {
                mActivity.showToastError(R.string.question_type_not_exist);
                startSwitchNextQuestion(resourceDetail);
                return;
            }
            ModuleSet moduleSet = resourceDetail.getTemplateSettings();
            QuestionRule lswRules = moduleSet.getListeningAndSpeakingRule();
            int lookDelayTime = lswRules.getLookTime();//lookTime 浏览时间
            this.status = State.LOOK_SMALL_QUESTION;

            startLookQuestion(lookDelayTime);

        } else {
            // Retry mode hands results back without stopping TOTAL_TIMER or playing the end-exam
            // sound.
            if (mLsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                mActivity.setResultAnswer(mLswAnswerList, mBigQuesIndex + 1, false, false, true, totalQuesIndex);
                return;
            }
            if (mActivity.isFinishing()) return;
            mHandler.removeMessages(ListenSpeakUtil.HandlerWhat.TOTAL_TIMER);
            // On the last big question the end-exam sound plays under END and its stop callback
            // submits; otherwise the results go to the activity with the next big index.
            if (mBigQuesIndex == mTotalCount - 1) {
                this.status = State.END;
                AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_END_EXAM, mContext, null);
            } else {
                mActivity.setResultAnswer(mLswAnswerList, mBigQuesIndex + 1, false, false, true, totalQuesIndex);
            }
        }
    }

    // 开始作答
    private void startAnswerQuestion() {
        try {
            // Set before the tone plays so that its stop callback starts the answer countdown.
            status = State.ANSWER;
            printState();
            AudioPlayer.getInstance().play(ListenSpeakUtil.SoundUrl.SOUND_START_ANSWER, mContext, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives 0 for the big stem and mSmallQuesIndex + 1 for small questions.
     */
    protected abstract void checkHeighlightPosition(int position);

    protected abstract void onPlayStop(boolean play, int visibility);

    protected abstract void setData(ModuleSet moduleSet, List<Questions> questions);

    protected abstract void showPlayButton(int flag);

    /**
     * skipType picks the bottom button mode, and isLastQuestion is only true during ANSWER.
     */
    protected abstract void timeUpdate(CharSequence timerText, int progress, boolean show, int skipType, State state, boolean isLastQuestion);

    protected abstract void timeStart(int totalTime);

    protected abstract void timeEnd();

    protected abstract void timeOverForNextTip(int visibility);

    protected abstract void timeOverForAnswer(int visibility, boolean isRecording, int skipTime);


    @Override
    protected void removeHandlerMsg(int msgWhat, Handler handler) {
        // The hasMessages check keeps removeMessages from running when nothing of that kind is
        // queued.
        if (handler.hasMessages(msgWhat)) {
            handler.removeMessages(msgWhat);
        }
    }

    // Util
    private void printState() {
        CWLog.d(TAG, "state：" + status);
    }

    /**
     * pLetter is passed on to startReady as its nextStem, so true leads to READY_SMALL_QUESTION.
     */
    private void startLoadAttachments(OptionDetail optionDetail, int playCount, int lookTime, int readyTime, boolean nextStem, boolean pLetter) {
        List<Attachments> attachments = optionDetail.getAttachments();
        List<String> audios = new ArrayList<>();

        // With no attachments the audio step is skipped: nextStem goes to the ready countdown,
        // otherwise to the look countdown.
        if (attachments == null || attachments.isEmpty()) {
            if (nextStem) {
                startReady(readyTime, pLetter);
            } else {
                startLookQuestion(lookTime);
            }
            return;
        }

        List<String> texts = new ArrayList<>();
        // Null attachments and empty URLs are dropped; type 1 is gathered as text and type 2 as
        // audio. Example: a text and an audio give one audio, which is played.
        for (int i = 0; i < attachments.size(); i++) {
            Attachments attachment = attachments.get(i);
            if (attachment != null) {
                String url = attachment.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    int type = attachment.getFileType();
                    switch (type) {
                        case 1://文本
                            texts.add(ESystem.formatPath(url));
                            break;
                        case 2://音频
                            audios.add(ESystem.formatPath(url));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (!audios.isEmpty()) { // 有音频
            loadAttachmentsAudio(playCount, audios);
        } else {
            startReady(readyTime, pLetter);
        }
    }

    /***
     * 提交答案
     */
    private void toSubmitAnswer() {
        // The stop flags are set before releasing so that later handler work can see the section
        // is over.
        isStopHandler = true;
        isStopFlag = true;
        switchRelease(mActivity.mRecorderHandler);
        mActivity.setResultAnswer(mLswAnswerList, mBigQuesIndex + 1, false, false, true, totalQuesIndex);
    }


    private void switchRelease(Handler handler) {
        mActivity.isShowTime = true;
        if (mHandler != null) {
            // Clears every pending tick and callback, then restarts TOTAL_TIMER on this handler,
            // so workTime keeps rising after submission.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(ListenSpeakUtil.HandlerWhat.TOTAL_TIMER);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AudioPlayer.getInstance().stop();
    }
}
