/*
 * Tints the whole screen by laying a full-screen, translucent, untouchable overlay window over the
 * app through the WindowManager. A single static view is shared: showing creates and adds it once,
 * and hiding removes it and clears the reference. The tint comes from getColor2;
 * calculateFilterColor and getColor3 derive tints from a strength percentage instead.
 */
package com.obsavik.mobilelib.eyeguard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obsavik.mobilelib.application.BaseApplication;

public class EyeGuardModeView {
    private static final String TAG = "EyeGuardModeView";
    /**
     * The one overlay view; it is non-null only while an overlay is attached, so show and hide
     * calls stay idempotent.
     */
    private static LinearLayout sNightView;

    public static void showEyeGuard(boolean isShow){
        if(isShow){
            if(sNightView==null){
                try{
                    WindowManager windowManager = (WindowManager)BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    sNightView = new LinearLayout(BaseApplication.getInstance());
                    sNightView.setFocusable(false);
                    sNightView.setFocusableInTouchMode(false);
                    // From Android 8.0 third-party overlays must use TYPE_APPLICATION_OVERLAY;
                    // earlier releases use the system overlay type.
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }else{
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                    }
                    // These flags let touches and focus pass through to the windows below, so the
                    // tint never blocks input.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    // An alpha-capable format keeps the tint translucent instead of opaque.
                    layoutParams.format = PixelFormat.RGBA_8888;
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    windowManager.addView(sNightView,layoutParams);
                    sNightView.setBackgroundColor(getColor2());
                }catch (Exception e){
                    Log.e(TAG,"showEyeGuard: "+e.getMessage());
                    // Reset so a later show call tries again rather than assuming an overlay is
                    // attached.
                    sNightView = null;
                }
            }
        }else {
            if(sNightView!=null){
                try{
                    WindowManager windowManager = (WindowManager)BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(sNightView);
                    // Cleared only after a successful removal; if removeView throws, the reference
                    // is kept and the exception is ignored.
                    sNightView = null;
                }catch (Exception e){

                }
            }
        }
    }
    /**
     * Fixed tint whose alpha byte is 0x33 of 255, so the screen shows through strongly.
     */
    public static int getColor2(){
        return Color.parseColor("#33ffb400");
    }
    /**
     * Same formula as calculateFilterColor with the strength fixed at 50: ratio 0.625 gives alpha
     * 112, r 81, g 73, b 22.
     */
    public static int getColor3(){
        int percentage = 50;
        float ratio = percentage / 80f;
        int alpha = (int) (ratio * 180);
        int r = (int) (200 - 190 * ratio);
        int g = (int) (180 - 170 * ratio);
        int b = (int) (60 - 60 * ratio);
        return Color.argb(alpha, r, g, b);
    }

    /**
     * 计算护眼模式要显示的颜色
     *
     * @param percentage 范围：10-80
     */
    public static int calculateFilterColor(int percentage) {
        // Clamps the input to 10..80, so the ratio below stays between 0.125 and 1.
        if (percentage <10) {
            percentage = 10;
        } else if (percentage >80) {
            percentage = 80;
        }
        // A higher percentage gives a more opaque and darker tint: 80 gives alpha 180 with rgb
        // 10,10,0, and 10 gives alpha 22 with rgb 176,158,52, after int truncation.
        float ratio = percentage / 80f;
        int alpha = (int) (ratio * 180);
        int r = (int) (200 - 190 * ratio);
        int g = (int) (180 - 170 * ratio);
        int b = (int) (60 - 60 * ratio);
        return Color.argb(alpha, r, g, b);
    }
}
