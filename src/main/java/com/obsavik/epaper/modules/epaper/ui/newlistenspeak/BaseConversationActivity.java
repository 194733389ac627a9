/*
 * Base screen for conversation-style listen-and-speak questions. It reads its launch extras in
 * preCreate, plays audio clips posted to mRecorderHandler, and shows a timed tip banner. It hands
 * the collected answers and navigation flags back to the launching activity through setResult and
 * finish. These exits can come from the back button, the confirm dialog, the question-switch
 * dialog, leaving the foreground in onStop, the home key, or an incoming call while the phone
 * listener is registered. Retry mode exits with RESULT_CANCELED and no answers. The other modes
 * return mLswAnswerList, obtained through getConversitionAnswer, along with mBigQuesIndex and
 * totalQuesIndex.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.utils.CWSys;
import com.obsavik.epaper.R;
import com.obsavik.epaper.application.EApplication;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.Questions;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.ui.SelectQuestionDialog;
import com.obsavik.epaper.modules.epaper.util.ListenSpeakUtil;
import com.obsavik.epaper.util.DisplayUtils;
import com.obsavik.mobilelib.i.GoBackListener;
import com.obsavik.mobilelib.i.ViewOnClickListener;
import com.obsavik.mobilelib.ui.BaseActivity;
import com.obsavik.mobilelib.widget.CWDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseConversationActivity extends BaseActivity {
    /**
     * Current big question index, read from INTENT_FLAG_CUR_NO. It is reported as the next index
     * when the user backs out, and isLastQuestion compares it with mTotalCount - 1.
     */
    public int mBigQuesIndex = 0;
    public int mQuesTotalIndex = 0;
    //总题数
    public int mTotalCount = 0;

    public ResourceDetail mResourceDetail;
    public Activity mActivity = this;
    public Context mContext = this;
    public List<ResourceDetail> mIsDoRecords;
    /**
     * Answers gathered on this screen. getConversitionAnswer returns this same list, not a copy,
     * so entries added later are included in the result.
     */
    public ArrayList<LswAnswer> mLswAnswerList = new ArrayList<>();
    public ArrayList<LswAnswer> mHasDoneAnswers = null;
    public boolean isShowTime = true;
    public int mLsMode;
    public String mUuid;

    protected int bigQuesIndex;
    protected int totalQuesIndex;
    protected String quesNo;
    /**
     * Message code handled by mRecorderHandler. showRecorderTips posts it 3000 ms after showing
     * the tip so the tip slides away.
     */
    protected final int MSG_DISMISS_NET_TIPS = 107;
    protected boolean mIsShowRecordsTips;
    protected TextView tx_record_continue_tips;
    public boolean isReadBigQuestionStem = true;
    /**
     * Set to true in setResultAnswer just before audio stops and the activity finishes.
     */
    public boolean isStopHandle = false;
    protected String mTitle;
    public boolean mIsPlayStartExamAduio;
    private OnPhoneStateListener mPhoneStateListener;


    /**
     * Runs on the thread that created the activity. For PLAY_SOUND, msg.obj is passed to
     * AudioPlayer as a string. For example, with mPlayerspeed at 1.5 on an API level above M, the
     * MediaPlayer is then switched to 1.5x. Any exception from playing or changing speed is
     * printed and swallowed, so a bad clip does not end the screen.
     */
    public Handler mRecorderHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ListenSpeakUtil.HandlerWhat.PLAY_SOUND:
                    isShowTime = true;
                    // A null or empty obj plays nothing; an empty string returns early, still
                    // marking the message handled.
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            return true;
                        }
                        try {
                            AudioPlayer.getInstance().play(msg.obj.toString());
                            // At speed 1.0 the step is skipped, because that is already the
                            // default playback rate.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                                    && EApplication.getInstance().mPlayerspeed != 1.0f) {
                                MediaPlayer mediaPlayer = AudioPlayer.getInstance().getMediaPlayer();
                                if (mediaPlayer != null) {
                                    try {

                                        PlaybackParams playbackParams = mediaPlayer.getPlaybackParams().setSpeed(EApplication.getInstance().mPlayerspeed);
                                        if (playbackParams != null) {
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
                    }
                    break;
                // The banner is set to GONE only in onAnimationEnd, so it stays visible while it
                // slides up.
                case MSG_DISMISS_NET_TIPS: {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up2);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tx_record_continue_tips.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tx_record_continue_tips.startAnimation(animation);

                }
                break;

            }
            // Returning true tells the Handler the message is consumed, so its own handleMessage
            // is not called.
            return true;
        }
    });

    protected ArrayList<LswAnswer> getConversitionAnswer() {
        return mLswAnswerList;
    }

    //fromBackbutton代表是否从返回按钮点击返回
    public void setResultAnswer(ArrayList<LswAnswer> answers, int nextBigIndex, boolean fromBackbutton,
                                boolean fromCompletedButton, boolean fromCompletedQuestion, int totalQuesIndex) {
        // Marks handling as stopped and stops audio before building the result, so no clip keeps
        // playing after finish. For example, picking question 3 in the switch dialog sends next
        // index 3 with all three "from" flags false.
        isStopHandle = true;
        AudioPlayer.getInstance().stop();
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_LISTEN_SPEAK_ANSWERS", answers);
        intent.putExtra("INTENT_FLAG_LISTEN_SPEAK_NEXT_BIGINDEX", nextBigIndex);
        intent.putExtra("INTENT_FLAG_LISTEN_SPEAK_TOTAL_INDEX", totalQuesIndex);
        intent.putExtra("INTENT_FLAG_FROM_BACK_BUTTON", fromBackbutton);
        intent.putExtra("INTENT_FLAG_FROM_COMPLETED_BUTTON", fromCompletedButton);
        intent.putExtra("INTENT_FLAG_FROM_COMPLETED_QUESTION", fromCompletedQuestion);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the app has gone to the background. Retry mode discards its work; the
        // other modes return answers as if the back button had been used.
        if (!isAppOnForeground()) {
            if (mLsMode == ListenSpeakUtil.LsMode.RETRY_MODE) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                setResultAnswer(getConversitionAnswer(), mBigQuesIndex,
                        true, false, false, totalQuesIndex);
            }
        }
        Log.d(TAG, "###############onStop##################");
    }

    @Override
    protected void onDestroy() {
        // The listener is registered only by createPhoneListener. Passing LISTEN_NONE unregisters
        // it so the telephony service no longer calls into a finished activity.
        if (mPhoneStateListener != null) {
            try {
                TelephonyManager telPhoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                telPhoneManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mPhoneStateListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected int setView() {
        return 0;
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        Intent intent = getIntent();
        // Absent extras fall back to 0, false or null. The list extras are cast without checks, so
        // the launcher must send ArrayList or List values of the expected element types.
        if (null != intent) {

            mTitle = getIntent().getStringExtra("INTENT_FLAG_TITLE");
            mIsDoRecords = (List<ResourceDetail>) intent.getSerializableExtra("INTENT_FLAG_DO_RECORDS");
            mResourceDetail = (ResourceDetail) intent.getSerializableExtra("INTENT_FLAG_QUE_ITEM");
            mLsMode = intent.getIntExtra("INTENT_FLAG_LISTEN_MODE", 0);
            mBigQuesIndex = intent.getIntExtra("INTENT_FLAG_CUR_NO", 0);
            mQuesTotalIndex = intent.getIntExtra("INTENT_TOTAL_INDEX", 0);
            mIsShowRecordsTips = intent.getBooleanExtra("INTENT_FLAG_IS_SHOW", false);
            mIsPlayStartExamAduio = intent.getBooleanExtra("INTENT_FLAG_IS_PLAY_STAET", false);
            mTotalCount = intent.getIntExtra("INTENT_FLAG_TOTAL_NUM", 0);
            mHasDoneAnswers = (ArrayList<LswAnswer>) intent.getSerializableExtra("INTENT_FLAG_LISTEN_SPEAK_ANSWERS");
            mUuid = intent.getStringExtra("INTENT_FLAG_UUID");

        }

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void findViews() {
        tx_record_continue_tips = (TextView) findViewById(R.id.tx_record_continue_tips);
    }

    @Override
    protected void initEvent() {
        registListenerHome();
        // Both the title-bar back action and the system back key (onBackPressed) go through
        // dealBack.
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                dealBack();
            }


        });
        initRightButton();
    }


    @Override
    protected void init() {

        setTitleText(mTitle);
        showRecorderTips(mIsShowRecordsTips);
        // The key is per user, and the value defaults to true when the user has never saved this
        // setting.
        isReadBigQuestionStem = CWSys.getSharedBoolean("SHARE_KEY_IS_PLAY_STEM_AUDIO" + getUserInfoBase().getUserId(), true);

    }

    //回到处理
    protected void dealBack() {
        // Retry mode leaves at once without confirmation and returns no answers; the other modes
        // ask before ending.
        if (mLsMode == ListenSpeakUtil.LsMode.RETRY_MODE)  {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            showConfirmEndDialog();
        }
    }

    private void initRightButton() {
        // The question-switch button exists only in OWN_PRACTISE mode.
        if (mLsMode == ListenSpeakUtil.LsMode.OWN_PRACTISE) {
            setRightBtnBG(R.mipmap.nav_switch_question);
            setRightBtnListener(new ViewOnClickListener() {

                @Override
                public void avertRepeatOnClick(View v) {

                    SelectQuestionDialog dialog = new SelectQuestionDialog(BaseConversationActivity.this, mIsDoRecords);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = DisplayUtils.getScreenWidth(getApplicationContext());
                    dialog.getWindow().setAttributes(lp);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.setOnSelectQuestionListener(new SelectQuestionDialog.OnSelectQuestionListener() {
                        @Override
                        public void onSelectQuestion(int index, boolean isNext) {
                            // Picking the current question again without "next" is ignored. With
                            // isNext, the index becomes mBigQuesIndex + 1 (from 2 to 3, for
                            // example) and fromCompletedButton is set. Otherwise the picked index
                            // is sent as-is.
                            if (!isNext && index == mBigQuesIndex) {
                                return;
                            }
                            if (isNext) {
                                int nextBigIndex = mBigQuesIndex + 1;
                                setResultAnswer(getConversitionAnswer(), nextBigIndex,
                                        false, true, false, totalQuesIndex);

                            } else {
                                setResultAnswer(getConversitionAnswer(), index,
                                        false, false, false, totalQuesIndex);
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }

    }

    protected void showConfirmEndDialog() {
        // Skips the dialog once the activity is destroyed, since a dialog cannot be shown on a
        // dead window.
        if (isDestroy) {
            return;
        }
        CWDialog dialog = new CWDialog(this);
        dialog.setMessage(R.string.confirm_back_work);
        // The positive slot carries the cancel label and just closes the dialog. The negative
        // slot, labelled ok, ends the work and returns answers with fromBackbutton true.
        dialog.setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResultAnswer(getConversitionAnswer(), mBigQuesIndex,
                                true, false, false, totalQuesIndex);
                    }
                }).show();
    }

    /**
     * Registration for call-state changes happens only when this is called. Any failure to get or
     * use the telephony service is printed and ignored, which leaves mPhoneStateListener set but
     * possibly not registered.
     */
    protected void createPhoneListener() {
        try {
            TelephonyManager telPhoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mPhoneStateListener = new OnPhoneStateListener();
            telPhoneManager.listen(mPhoneStateListener
                    , OnPhoneStateListener.LISTEN_CALL_STATE);


        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    protected class OnPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Only the ringing state is acted on. It returns RESULT_OK with
            // INTENT_FLAG_HONE_STATUS 1 and no answers, the same result the home key produces.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_FLAG_HONE_STATUS", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onHomeKeyPressed() {
        // Unlike dealBack, this exit carries no answers or indices, only the status flag 1.
        Intent intent = new Intent();
        intent.putExtra("INTENT_FLAG_HONE_STATUS", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showRecorderTips(boolean isShow) {
        // Returns early when the layout has no tip view. When shown, the tip slides down and is
        // dismissed 3000 ms later through MSG_DISMISS_NET_TIPS.
        if (tx_record_continue_tips == null) {
            return;
        }
        if (isShow) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down2);
            tx_record_continue_tips.startAnimation(animation);
            tx_record_continue_tips.setVisibility(View.VISIBLE);
            mRecorderHandler.sendEmptyMessageDelayed(MSG_DISMISS_NET_TIPS, 3000);
        }
    }




    /**
     * Description:是否是最后题
     */
    public boolean isLastQuestion(ResourceDetail quesItem, int curSmallIndex) {

        // A null question list counts as not last. Otherwise the small index must reach the last
        // position; an empty list gives size - 1 = -1, so any index of 0 or more passes.
        List<Questions> questions = quesItem.getQuestions();
        if (questions == null) {
            return false;
        }
        boolean isLastQuestion = curSmallIndex >= questions.size() - 1;
        // Outside retry mode, the big question must also be the last one. For example, with 3
        // questions, curSmallIndex 2 and mTotalCount 5, the result is true at mBigQuesIndex 4 and
        // false at 3. Retry mode uses only the small-question check.
        if (mLsMode != ListenSpeakUtil.LsMode.RETRY_MODE && isLastQuestion) {
            isLastQuestion = mBigQuesIndex == mTotalCount - 1;
        }
        return isLastQuestion;
    }


}
