/*
 * Drives a recording and playback state indicator and a play icon, both handed in through
 * initData. Recording, progress and playback calls go straight to the PlayStateView on the calling
 * thread. initData must therefore have supplied a non-null stateImg before any of them; only
 * closeStateIm and playUnAto check for null first.
 */
package com.obsavik.epaper.widget.evaluate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsavik.epaper.widget.PlayStateView;

public class BaseRepFrameLayout extends FrameLayout {

    private PlayStateView stateImg;

    private ImageView play_iocn;

    private long userId;
    public BaseRepFrameLayout(Context context) {
        super(context);
    }

    public BaseRepFrameLayout(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRepFrameLayout(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void initData(PlayStateView stateImg,ImageView play_iocn,long userId) {

        this.stateImg = stateImg;
        this.play_iocn = play_iocn;
        this.userId = userId;

    }

    public void closeStateIm(boolean flag){
        if(stateImg != null){
            stateImg.closeView(flag);
        }
    }

    /**
     * 开始录音
     */
    public void startRecord(long timeCount ,boolean unAutoMode) {
        // The time count is set before recording starts, so the start call already sees the new
        // value; unAutoMode picks the manual or the automatic recording start.
        stateImg.setTimeCount(timeCount);
        if(unAutoMode){
            stateImg.startUnAutoRecord();
        }else{
            stateImg.startRecord();
        }
    }




    /**
     * 更新进度条
     *
     * @param currentTime
     */
    public void updatePlayProgress(long currentTime, long allTime) {
        stateImg.updatePlayProgress(currentTime, allTime);

    }



    public PlayStateView getStateImg() {
        return stateImg;
    }

    /**
     * 播放录音
     */
    public void play(long timeCount) {
        // Same order as startRecord: the duration is set first, then playback starts.
        stateImg.setTimeCount(timeCount);
        stateImg.startPlay();
    }

    /**
     * 播放录音
     */
    public void playUnAto(boolean unAutoMode) {
        if(play_iocn == null){
            return;
        }


        // true shows the icon and starts its frame animation. false only stops the animation and
        // leaves visibility as it is. Drawables that are not an AnimationDrawable are ignored.
        if(unAutoMode){
            play_iocn.setVisibility(View.VISIBLE);
            Drawable drawable = play_iocn.getDrawable();
            if(drawable!= null && drawable instanceof AnimationDrawable){
                ((AnimationDrawable) drawable).start();
            }

        }else{
            Drawable drawable = play_iocn.getDrawable();
            if(drawable!= null && drawable instanceof AnimationDrawable){
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

}
