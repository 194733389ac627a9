/*
 * Sizes a video container to the full screen width and a height that keeps the video's aspect
 * ratio. Both sizing methods take the width from getScreenWidth and derive the height as
 * videoHeight * width / videoWidth.
 */
package com.obsavik.epaper.modules.viedoexplantion.util;

import android.content.Context;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 视频布局参数计算类
 */
public class VideoLayoutParams {
    /**
     * 计算container布局参数
     */
    public static RelativeLayout.LayoutParams computeContainerSize(Context mContext, int videoWidth, int videoHeight) {

        int mSurfaceWidth = getScreenWidth(mContext);
        // Integer division truncates: a 1280x720 video on a 1080-pixel screen gives 720*1080/1280
        // = 607. A videoWidth of 0 throws ArithmeticException.
        int mSurfaceHeight = videoHeight * mSurfaceWidth / videoWidth;

        // The MATCH_PARENT values are overwritten just below; centering keeps the box in the
        // middle of a taller parent.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.width = mSurfaceWidth;
        p.height = mSurfaceHeight;
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        return p;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        int mScreenWidth = mDisplay.getWidth();
        return mScreenWidth;
    }


    /**
     * 改变容器尺寸
     */
    public static ViewGroup.LayoutParams changeContainerSize(Context mContext, ViewGroup.LayoutParams params, int videoWidth, int videoHeight) {

        int mSurfaceWidth = getScreenWidth(mContext);
        int mSurfaceHeight = videoHeight * mSurfaceWidth / videoWidth;

        // Changes the caller's params in place and returns that same object.
        params.width = mSurfaceWidth;
        params.height = mSurfaceHeight;

        return params;
    }


}
