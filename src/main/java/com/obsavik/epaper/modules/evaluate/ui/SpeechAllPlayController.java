/*
 * Plays every sentence of a listen-and-speak exercise in sequence. Each finished playback moves on
 * to the next sentence unless the last playback failed. playNext reports progress through
 * nextPlay, and once it passes the last sentence it reports index == size and rewinds to 0. A
 * failed playback other than "pcm" shows a toast and skips ahead after two seconds.
 */
package com.obsavik.epaper.modules.evaluate.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.obsavik.epaper.widget.evaluate.SentenceSpeechView;

/**
 * @Des 听说播放器
 */

public class SpeechAllPlayController extends SpeechPlayController {
    /**
     * Cleared by playError so the normal completion callback does not also advance; playNext sets
     * it back to true.
     */
    private boolean isNotErr = true;
    private MyErNeThread myErNeThread;

    public SpeechAllPlayController(SentenceSpeechView speechView) {
        this.mContext = speechView.getContext();
        this.speechView = speechView;
    }


    @Override
    protected void stopOrStartPlay(Object result) {
        if (isNotErr) {
            playNext();
        }
    }

    @Override
    protected void playNext() {
        isNotErr = true;
        // With 3 sentences and index 2, the index becomes 3, so nothing is played and listeners
        // get nextPlay(3, 3) before the reset.
        currentListenAndRepeatIndex++;
        if (currentListenAndRepeatIndex < sentences.size()) {
            play();
            //正常播放回调
            if (speechPlayInterFace != null) {
                speechPlayInterFace.nextPlay(currentListenAndRepeatIndex, sentences.size());
            }
        } else {
            //播放到最后一个回调
            if (speechPlayInterFace != null) {
                speechPlayInterFace.nextPlay(currentListenAndRepeatIndex, sentences.size());
            }
            currentListenAndRepeatIndex = 0;
        }
    }

    @Override
    protected void playError(Object result) {
        //播放错误的回调
        if (!"pcm".equals("" + result)) {
            audioDuration = 10 * 1000;
            isNotErr = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    speechView.closeStateIm(mIsUnAutoMode);
                    Toast toast = Toast.makeText(mContext, "播放音频失败", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            });
            // The Thread subclass is only posted as a Runnable, so its run executes on the
            // handler's thread and no new thread is started.
            myErNeThread = new MyErNeThread();
            mHandler.postDelayed(myErNeThread, 2000);
        }

    }

    class MyErNeThread extends Thread {
        @Override
        public void run() {
            playNext();
        }
    }

    @Override
    public void refreshSpeechView(boolean isUnAutoMode) {
        // The auto-mode flag is always forced to false, whatever the caller passes.
        super.refreshSpeechView(false);
    }
}
