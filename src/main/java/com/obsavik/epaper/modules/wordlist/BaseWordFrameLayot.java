/*
 * Relays playback, recording and loading state changes to a WordListBottomView supplied through
 * initData. Each change is posted to a Handler bound to the looper of the thread that built this
 * layout. Every state method returns without doing anything until initData has supplied a bottom
 * view, so initData must be called first. After that, each method queues exactly one bottom-view
 * call, such as setInitState, recordingState or showNextBtn.
 */
package com.obsavik.epaper.modules.wordlist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obsavik.mobilelib.widget.CWPopMenu;

public class BaseWordFrameLayot extends FrameLayout {
    /**
     * Built with the no-argument constructor during view construction, so it binds to the
     * constructing thread's looper; every posted update below runs on that thread rather than on
     * the caller's.
     */
    Handler mHandler = new Handler();
    private CWPopMenu popMenu;
    private WordListBottomView wordBottomView;
    private long userId;


    public BaseWordFrameLayot(Context context) {
        super(context);
    }

    public BaseWordFrameLayot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWordFrameLayot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Until this runs, wordBottomView is null and each state method below returns without posting
     * anything.
     */
    public void initData(WordListBottomView wordBottomView, long userId) {
        this.wordBottomView = wordBottomView;
        this.userId = userId;
    }

    public void resetInitState() {
        resetInitState(true);
    }

    /**
     * Both overloads end in the same queued setInitState call, which hides the countdown ring, the
     * play and record animations and the loading icon.
     */
    public void resetInitState(boolean isInit) {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.setInitState();
            }
        });

    }

    public void playHintState() {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.playHintState();
            }
        });
    }

    public void startRecord() {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.recordingState();
            }
        });
    }

    /**
     * The Runnable captures timer when it is created and later hands it to the bottom view, which
     * passes it on to the round progress bar's setTimer.
     */
    public void autoUpdateProgress(int timer) {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.autoUpdateProgress(timer);
            }
        });
    }

    /**
     * Queues payWordsState, which shows only the playing animation and hides the ring, the record
     * animation and the loading icon.
     */
    public void play() {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.payWordsState();
            }
        });
    }

    public void setWordLoading(final boolean isLoading) {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.setWordLoadState(isLoading);
            }
        });
    }


    /**
     * show switches the button row between VISIBLE and INVISIBLE, so the row keeps its space when
     * hidden; isLast picks the next button's label.
     */
    public void showAndgoneNextBtn(final boolean show, final boolean isLast) {
        if (wordBottomView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wordBottomView.showNextBtn(show, isLast);
            }
        });
    }
}
