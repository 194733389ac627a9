/*
 * Shows custom-layout toasts through the single INSTANCE: a centered text toast that reuses one
 * cached view, a centered toast with an optional icon, and a full-width error banner near the top.
 * All paths share mToast and mTvToast, and toastCenter and toastErrorTop build a fresh toast each
 * time and null mTvToast, which makes toastInCenter inflate its own layout again on its next call.
 * The error, success and delay helpers resolve text through BaseApplication and pass it on with a
 * fixed icon. Toasts from toastCenter and toastErrorTop are also cancelled by a Handler timer, and
 * any failure while building a custom toast falls back to a plain system toast.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldario.libs.utils.DeviceUtils;
import com.caldario.libs.utils.NetworkUtils;
import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.application.BaseApplication;

/**
 * 土司提示工具类
 */
public enum  ToastUtil {

    INSTANCE;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first touches
     * INSTANCE, and the cancel timers in show() run on that thread.
     */
    private Handler handler = new Handler();
    private String TAG = "ToastUtil";

    private Toast mToast;
    private TextView mTvToast;

    private void toastInCenter(Context context, int resId) {
        toastInCenter(context, context.getResources().getString(resId));
    }

    public void toastInCenter(Context context, String msgString) {
        toastInCenter(context, msgString, Toast.LENGTH_SHORT);
    }

    public void toastInCenter(Context context, String msgString, int duration) {
        try {
            // The cached toast is reused only while both fields are set; either one being null, as
            // after toastCenter, toastErrorTop or cancelToast, rebuilds it with the common layout.
            if (mToast == null || mTvToast == null) {
                mToast = new Toast(context.getApplicationContext());
                mToast.setGravity(Gravity.CENTER, 0, 0);
                View v = LayoutInflater.from(context).inflate(R.layout.toast_custom_common, null);
                mTvToast = (TextView) v.findViewById(R.id.tvCustomToast);
                mToast.setView(v);
            }
            // Any value other than LENGTH_LONG, including a custom millisecond value, becomes
            // LENGTH_SHORT.
            if (duration == Toast.LENGTH_LONG) {
                mToast.setDuration(Toast.LENGTH_LONG);
            } else {
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mTvToast.setText(msgString);
            mToast.show();
        } catch (Exception ex) {
            // Fallback keeps the message visible when inflation or view lookup fails, but always
            // as a short, unstyled toast.
            Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
            Log.i(TAG, "toast Exception" + ex.getMessage());
        }
    }

    public void toastCenterNoNetError() {
        String tips = getString(R.string.connect_disable5);
        // A null string means BaseApplication has no instance yet; the toast is skipped rather
        // than shown empty.
        if (tips==null) return;
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_error);
    }

    public void toastTopError(int resId) {
        String tips = getString(resId);
        if (tips==null) return;
        ToastUtil.INSTANCE.toastErrorTop(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT);
    }

    public void toastTopError(int resId, int duration) {
        String tips = getString(resId);
        if (tips==null) return;
        ToastUtil.INSTANCE.toastErrorTop(BaseApplication.getInstance(), tips, duration);
    }

    public void toastTopError(String tips, int duration) {
        if (tips==null) return;
        ToastUtil.INSTANCE.toastErrorTop(BaseApplication.getInstance(), tips, duration);
    }

    /**
     * Chooses the message by connectivity: online gives server_error, offline gives the
     * connect_disable5 text, both with the error icon.
     */
    public void toastCenterNoNetErrorOrServerError() {
        if(NetworkUtils.isOnline()){
            INSTANCE.toastCenterError(R.string.server_error);
        }else{
            INSTANCE.toastCenterNoNetError();
        }
    }
    public void toastCenterError(String tips) {
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_error);
    }

    public void toastCenterError(int resId) {
        String tips = getString(resId);
        if (tips==null) return;
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_error);
    }

    /**
     * Error codes 17, 27 and 10004 show nothing; every other code shows the resource text as a
     * centered error toast.
     */
    public void toastCenterErrorWithErrorCode(int resId, int errorCode){
        if(errorCode != 17
                && errorCode != 27
                && errorCode != 10004){
            ToastUtil.INSTANCE.toastCenterError(resId);
        }
    }

    public void toastCenterErrorWithErrorCode(String tips, int errorCode){
        if(errorCode != 17
                && errorCode != 27
                && errorCode != 10004){
            ToastUtil.INSTANCE.toastCenterError(tips);
        }
    }

    public void toastCenterSuccess(String tips) {
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_success);
    }

    public void toastCenterSuccess(int resId) {
        String tips = getString(resId);
        if (tips==null) return;
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_success);
    }

    public void toastCenterDelay(String tips) {
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_look_delay);
    }

    public void toastCenterDelay(int resId) {
        String tips = getString(resId);
        if (tips==null) return;
        ToastUtil.INSTANCE.toastCenter(BaseApplication.getInstance(), tips, Toast.LENGTH_SHORT,R.mipmap.ic_look_delay);
    }

    /**
     * Returns null only when BaseApplication.getInstance() is null, which every resource-id helper
     * here treats as a reason to skip the toast.
     */
    private String getString(int resId){
        BaseApplication app = BaseApplication.getInstance();
        if(app == null) return null;
        return app.getString(resId);
    }

    public void toastCenter(Context context, int resId) {
        toastCenter(context, context.getResources().getString(resId) , Toast.LENGTH_SHORT,-1);
    }

    public void toastCenter(Context context, String msgString) {
        toastCenter(context, msgString, Toast.LENGTH_SHORT,-1);
    }

    public void toastCenter(Context context, int resId, int iconId) {
        toastCenter(context, context.getResources().getString(resId), Toast.LENGTH_SHORT,iconId);
    }

    public void toastCenter(Context context, CharSequence msgString, int iconId) {
        toastCenter(context, msgString, Toast.LENGTH_SHORT,iconId);
    }

    public void toastCenter(Context context, CharSequence msgString, int duration, int iconId) {
        try{
            mToast = new Toast(context);
            // mToast now holds a view without tvCustomToast, so the cached text view must be
            // dropped for toastInCenter to rebuild its own.
            mTvToast = null;
            mToast.setGravity(Gravity.CENTER, 0, 0);
            View v = LayoutInflater.from(context).inflate(R.layout.toast_custom_general, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_toast);
            // Only a positive resource id shows the icon; 0 or the -1 passed by the no-icon
            // overloads removes the image with GONE.
            if(iconId > 0){
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(iconId);
            }else{
                imageView.setVisibility(View.GONE);
            }
            TextView textView = (TextView) v.findViewById(R.id.tv_toast);
            textView.setText(msgString);
            mToast.setView(v);
            // LENGTH_LONG is the default; only the two standard constants replace it, so a value
            // such as 5000 keeps the toast long.
            mToast.setDuration(Toast.LENGTH_LONG);
            if(duration== Toast.LENGTH_LONG|| duration == Toast.LENGTH_SHORT){
                mToast.setDuration(duration);
            }
            show(mToast, duration);
        }catch (Exception ex){
            Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "toast Exception" + ex.getMessage());
        }
    }

    public void toastErrorTop(Context context, CharSequence msgString, int duration) {
        try{
            mToast = new Toast(context);
            mTvToast = null;
            // Anchored to the top edge, stretched to the full width, and pushed down 45 dp
            // converted to pixels by DeviceUtils.
            mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, DeviceUtils.dip2px(45));
            View v = LayoutInflater.from(context).inflate(R.layout.toast_top_error, null);
            TextView textView = (TextView) v.findViewById(R.id.tv_toast);
            textView.setText(msgString);
            mToast.setView(v);
            mToast.setDuration(Toast.LENGTH_LONG);
            if(duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT){
                mToast.setDuration(duration);
            }
            show(mToast, duration);
        }catch (Exception ex){
            Toast.makeText(context, msgString, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "toast Exception" + ex.getMessage());
        }
    }

    /**
     * Cancels only the toast currently in mToast; clearing both fields makes the next
     * toastInCenter build a new one.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
            mTvToast = null;
        }
    }

    /**
     * 显示土司，并在到期后取消
     *
     * @param toast
     * @param duration
     */
    private void show(final Toast toast, int duration) {
        if(toast != null){
            toast.show();
        }
        // Cancel delay: LENGTH_LONG gives 4000 ms, LENGTH_SHORT gives 3000 ms, anything else 0 ms,
        // so that toast is cancelled on the next Handler turn.
        long delay = 0;
        if(duration == Toast.LENGTH_LONG){
            delay = 4000;
        }else if(duration == Toast.LENGTH_SHORT){
            delay = 3000;
        }
        // The runnable holds the toast passed in, not mToast, so a newer toast shown in between is
        // not cancelled by this older timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelToast(toast);
            }
        }, delay);
    }

    private void cancelToast(final Toast toast){
        // 退出Toast
        if(toast != null){
            toast.cancel();
        }
    }
}
