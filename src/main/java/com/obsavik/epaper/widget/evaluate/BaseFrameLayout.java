/*
 * Forwards init, play, hint, record and progress state changes to a WordBottomView handed in
 * through initData. Each public method does nothing until that view is set. Otherwise it posts the
 * matching call onto mHandler, so the bottom view is updated on the handler's thread in the order
 * the calls were made.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obsavik.epaper.modules.evaluate.ui.WordBottomView;
import com.obsavik.mobilelib.widget.CWPopMenu;

public class BaseFrameLayout extends FrameLayout {
    private WordBottomView wordBottomView;
    private CWPopMenu popMenu;
    private long userId;
    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so callers on
     * other threads can use the methods below.
     */
    Handler mHandler = new Handler();

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context,
                           AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void initData(
            WordBottomView wordBottomView,
            long userId) {
        this.wordBottomView = wordBottomView;
        this.userId = userId;
    }


    /**
     * 重置初始化
     */
    public void resetInitState(final boolean animate) {
        // Delegates with hasGrade set to true and passes the animate flag on as unAutoMode.
        resetInitState(true, animate);
    }


    public void resetInitState(boolean hasGrade, final  boolean unAutoMode) {
        if (wordBottomView == null) {
            return;
        }

        // Only unAutoMode reaches the bottom view; hasGrade does not change what is posted.
        mHandler.post(new Runnable() {
            public void run() {
                wordBottomView.setInitState(unAutoMode);
            }
        });
    }

    public void playstopState(final boolean isPlay){
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                wordBottomView.setPlayWordState(isPlay);
            }
        });

    }

    public void playHintState(final boolean unAutoMode) {

        if (wordBottomView == null) {
            return;
        }

        mHandler.post(new Runnable() {
            public void run() {
                wordBottomView.playHintState(unAutoMode);
            }
        });

    }

    /**
     * 开始录音
     */
    public void startRecord(final boolean unAutoMode) {
        if (wordBottomView == null) {
            return;
        }

        mHandler.post(new Runnable() {
            public void run() {
                wordBottomView.recordingState(unAutoMode);
            }
        });

    }


    public void autoUpdateProgress(final int currentTime) {
        if (wordBottomView == null) {
            return;
        }
        // currentTime is captured by each Runnable, so successive calls post their own values in
        // order rather than only the latest one.
        mHandler.post(new Runnable() {
            public void run() {
                wordBottomView.autoUpdateProgress(currentTime);
            }
        });

    }


    /**
     * 播放
     */
    public void play(final boolean unAutoMode) {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.payWordsState(unAutoMode);
            }
        });

    }



}
