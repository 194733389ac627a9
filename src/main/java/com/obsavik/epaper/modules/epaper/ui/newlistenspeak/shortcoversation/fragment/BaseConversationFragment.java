/*
 * Base for fragments hosted in a BaseConversationActivity: it copies the activity's exam state
 * into fields, routes Handler messages and AudioPlayer callbacks to abstract hooks, and turns a
 * tap on the root view into a skip. Subclasses call initListener with their root view to connect
 * playback and skipping. Two one-shot flags let a subclass swallow the next Handler message or
 * player stop.
 */
package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caldario.libs.audio.play.AudioPlayer;
import com.caldario.libs.audio.play.OnPlayListener;
import com.caldario.libs.utils.CWLog;
import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.dbbean.LswAnswer;
import com.obsavik.epaper.modules.epaper.bean.ResourceDetail;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.BaseConversationActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConversationFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext = null;
    protected BaseConversationActivity mActivity = null;
    /**
     * When set, the next message reaching mHandler is dropped and the flag resets, so it
     * suppresses exactly one message.
     */
    protected boolean isStopHandler = false;
    /**
     * When set, the next player stop is ignored and the flag resets, so onPlayerStop is skipped
     * once.
     */
    protected boolean isStopFlag = false;
    protected ResourceDetail mResourceDetail = null;
    protected List<ResourceDetail> mIsDoRecords;
    protected int mLsMode;
    protected int mBigQuesIndex = 0;
    protected int totalQuesIndex;
    protected ArrayList<LswAnswer> mLswAnswerList = null;
    protected boolean mIsPlayStartExamAduio;
    protected ArrayList<LswAnswer> mHasDoneAnswers = null;
    protected boolean isShowTime = true;
    protected String mUuid;
    protected int mTotalCount = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();

        mActivity = (BaseConversationActivity) getActivity();
        mResourceDetail = mActivity.mResourceDetail;
        mLsMode = mActivity.mLsMode;
        mBigQuesIndex = mActivity.mBigQuesIndex;

        totalQuesIndex = mActivity.mQuesTotalIndex;
        mUuid = mActivity.mUuid;
        mLswAnswerList = mActivity.mLswAnswerList;
        mHasDoneAnswers = mActivity.mHasDoneAnswers;
        mIsDoRecords = mActivity.mIsDoRecords;
        mIsPlayStartExamAduio = mActivity.mIsPlayStartExamAduio;
        isShowTime = mActivity.isShowTime;
        mTotalCount = mActivity.mTotalCount;

    }

    protected void initListener(View rootView) {
        // Registers this fragment's listener on the shared AudioPlayer instance.
        AudioPlayer.getInstance().setOnPlayListener(playListener);
        rootView.setOnClickListener(mSkipListener);
    }

    View.OnClickListener mSkipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onSkipClick();
        }
    };

    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving while the activity finishes are consumed without reaching
            // subclasses.
            if (mActivity.isFinishing()) {
                return true;
            }
            if (isStopHandler) {

                isStopHandler = false;

                return true;
            }

            onHandleMessage(msg.what);

            return true;
        }
    });

    private OnPlayListener playListener = new OnPlayListener() {

        @Override
        public void stop(Object rspCntObj) {

            // A stop is also ignored while the activity's isStopHandle is set, and in that case
            // isStopFlag stays pending.
            if (mActivity.isFinishing() || mActivity.isStopHandle) {
                return;
            }
            if (isStopFlag) {
                isStopFlag = false;

                return;
            }
            onPlayerStop(rspCntObj);
        }

        @Override
        public void onBuffer(Object arg0, long arg1, long arg2) {

        }

        @Override
        public void onPlayStart(Object arg0) {

        }

        @Override
        public void onPlaying(long arg0, long arg1) {

            if (mActivity.isFinishing()) {
                return;
            }

            onPlayerPlaying(arg0, arg1);
        }

        @Override
        public void onError(int errcode, Object object) {

            if (mActivity.isFinishing()) {
                return;
            }

            mActivity.showToastError(R.string.play_audio_fail);
            CWLog.d(TAG, "playListener onError errcode:" + errcode + ",object:" + object);

            // Sends the error through the stop path so the same guards apply; unless suppressed,
            // subclasses see onPlayerStop before onPlayerError.
            playListener.stop(object);

            onPlayerError(errcode, object);

        }

        @Override
        public void onReadPlayer(long pos, Object arg1) {

        }
    };

    /**
     * Removes queued messages of the given what from the given handler; hasMessages only skips the
     * removal when none are queued.
     */
    protected void removeHandlerMsg(int msgIndex, Handler handler) {
        if (handler.hasMessages(msgIndex)) {
            handler.removeMessages(msgIndex);
        }
    }

    protected abstract void onHandleMessage(int what);

    protected abstract void onPlayerError(int errcode, Object object);

    protected abstract void onPlayerPlaying(long arg0, long arg1);

    protected abstract void onPlayerStop(Object rspCntObj);

    protected abstract void onSkipClick();

}
