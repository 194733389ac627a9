/*
 * Shows a text toast as a floating window added directly through WindowManager, and removes it
 * when its animation finishes. The constructor builds fixed window parameters. show inflates or
 * reuses the view, resets its look, adds the window and hands it to ToastAnimContal.
 * ToastAnimContal's finish callback removes the window and then notifies the removal listeners.
 * The duration set before show drives the length of every animation phase.
 */
package com.obsavik.mobilelib.utils.animtoast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsavik.mobilelib.R;

class ToastAnim extends BaseToastAnim{
    /**
     * Preset durations in milliseconds for makeText.
     */
    public static final long LENGTH_2000 = 2000;
    public static final long LENGTH_2500 = 2500;
    public static final long LENGTH_3000 = 3000;
    protected Context mContext;
    protected TextView mTextView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private Handler mHandler;
    private CharSequence mToastContent = "";
    /**
     * Stays 0 until a positive value is set; with 0, every animation phase in ToastAnimContal has
     * zero length.
     */
    private long duration = 0;
    private View toastView;
    /**
     * Distinct from the inherited field of the same name: the ToastAnim.IRemoveViewListener setter
     * fills this one, and the BaseToastAnim setter fills the other.
     */
    private ToastAnim.IRemoveViewListener iRemoveViewListener;

    public ToastAnim(Context context) {
        // Uses the application context for inflation and the window manager so they don't depend
        // on a shorter-lived context, and falls back to the given one if that is null.
        Context appContext = context.getApplicationContext();
        if (appContext != null)
            context = appContext;
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    private void init() {
        mWindowParams = new WindowManager.LayoutParams();
        // Not focusable and not touchable, so touches and key input go to whatever lies beneath
        // the toast.
        mWindowParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        mWindowParams.alpha = 1.0f;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, windowParams.y is the distance above the screen's bottom edge,
        // which the slide-in animation raises.
        mWindowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        // TYPE_APPLICATION_OVERLAY and TYPE_SYSTEM_ALERT are overlay window types that need the
        // draw-over-other-apps permission before addView succeeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // Android 8.0以上
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {  // Android 7.1
                mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // Android 4.4以上
                    mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else { // <= 18, Android 4.3以下设置悬浮窗口
                    mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        }
        mWindowParams.setTitle("ToastHelper");
        mWindowParams.packageName = mContext.getPackageName();
    }

    public static ToastAnim makeText(Context context, String content, long duration) {
        ToastAnim toast = new ToastAnim(context);
        toast.setDuration(duration);
        toast.setContent(content);
        return toast;
    }

    public static ToastAnim makeText(Context context, int resId, int duration) {
        ToastAnim toast = new ToastAnim(context);
        toast.setDuration(duration);
        toast.setContent(context.getString(resId));
        return toast;
    }

    private View getDefaultToastView() {
        // Inflated without a parent, so the window parameters, not a parent's layout params,
        // decide its size.
        ViewGroup toastView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.toast_anim_integral, null);
        //硬件加速
        toastView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        toastView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
        mTextView = (TextView) toastView.findViewById(R.id.tv_integral_toast);
        if (mToastContent!=null)
            mTextView.setText(mToastContent);
        // The text starts hidden and becomes visible when its rise-in animation starts, so it
        // never flashes at its final spot first.
        mTextView.setVisibility(View.INVISIBLE);
        return toastView;
    }

    @Override
    public void show() {
        if (toastView == null)
            toastView = getDefaultToastView();
        // A reused view keeps alpha 0, an enlarged scale and a grown window size from its last
        // run, so each show resets these before adding the window again.
        toastView.setAlpha(1.0f);
        toastView.setScaleX(1.0f);
        toastView.setScaleY(1.0f);
        if (mTextView != null)
            mTextView.setVisibility(View.INVISIBLE);
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.alpha = 1.0f;
        show(toastView, duration);
    }

    private void show(final View view, final long duration) {
        // The window is added before the animation starts, because every frame updates this same
        // layout.
        mWindowManager.addView(view, mWindowParams);
        addAnim(view, mWindowManager, mWindowParams, duration);
    }

    private void removeView(View view) {
        // Only an attached view is removed, so removing the same view a second time does nothing;
        // removeViewImmediate detaches it synchronously.
        if (view != null && view.getParent() != null) {
            mWindowManager.removeViewImmediate(view);
        }
    }

    protected ToastAnim setContent(CharSequence content) {
        mToastContent = content;
        return this;
    }

    protected ToastAnim setDuration(long duration) {
        // Zero or negative values are ignored and the previous duration is kept.
        if (duration <= 0)
            return this;
        this.duration = duration;
        return this;
    }

    protected ToastAnim setView(View view) {
        // Must be called before show, which inflates the default layout only when no view has been
        // set.
        this.toastView = view;
        return this;
    }

    protected void addAnim(final View toastView, final WindowManager mWindowManager, final WindowManager.LayoutParams windowParams, final long duration) {
        // getmTextView is read here, after show has inflated the default view, so the text view
        // passed on is the one inside this window.
        ToastAnimContal.addAnim(mContext, toastView, getmTextView(), mWindowManager, windowParams, duration,
                new IFinishAnimToast(){
            @Override
            public void animFiish(View toastView){
                // The window is removed first, then the listener set through either setter, if any,
                // is told.
                removeView(toastView);
                if(iRemoveViewListener!=null)
                    iRemoveViewListener.viewRemoved();
                if(ToastAnim.super.iRemoveViewListener!=null)
                    ToastAnim.super.iRemoveViewListener.viewRemoved();
            }
        });
    }

    public View getToastView() {
        return toastView;
    }

    public long getDuration() {
        return duration;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /**
     * Overloads the inherited setter by parameter type; passing a
     * BaseToastAnim.IRemoveViewListener, as ToastAnimDecorate does, selects the inherited setter
     * instead.
     */
    public void setOnRemoveViewListener(ToastAnim.IRemoveViewListener iRemoveViewListener) {
        this.iRemoveViewListener = iRemoveViewListener;
    }

    public interface IRemoveViewListener {
        void viewRemoved();
    }
}
