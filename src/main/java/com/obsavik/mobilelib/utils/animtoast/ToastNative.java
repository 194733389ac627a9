/*
 * Shows a toast with a custom layout whose text view starts hidden and is handed to an animation
 * helper; when the helper reports the animation finished, the toast is cancelled and the removal
 * listener, if set, is notified. Text and duration are set through the setters before show().
 * Every show() inflates the layout again into the one Toast built in the constructor. The
 * animation length follows the toast duration: 2000 ms for LENGTH_SHORT, 3000 ms for anything
 * else.
 */
package com.obsavik.mobilelib.utils.animtoast;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavik.mobilelib.R;

/**
 * @ClassName: ToastNative
 * Description: 原生toast实现的函数
 */
public class ToastNative extends BaseToastAnim {
    private String TAG = "ToastUtil";
    private Context mContext;
    private Toast mToast;
    private TextView mTextView;
    private static final int TYPE_HIDE_TOAST = 1;

    private CharSequence mToastContent = "";
    private int mDuration = Toast.LENGTH_LONG;
    private long calculationDuration = 3000L;

    public ToastNative(Context mContext) {
        this.mContext = mContext;
        init(mContext);
    }

    public void init(Context mContext) {
        try {
            mToast = new Toast(mContext);
        } catch (Exception e) {
            Log.e(TAG, "toast Exception" + e.getMessage());
        }
    }

    private Toast getDefaultToastView(Context context, Toast toast, int duration, CharSequence message) {
        // The y offset is one third of the screen width, so a 1080 px wide screen puts the toast
        // 360 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, (context.getResources().getDisplayMetrics().widthPixels) / 3);
        ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.toast_anim_integral, null);
        mTextView = mViewGroup.findViewById(R.id.tv_integral_toast);
        if (message != null) {
            mTextView.setText(message);
        }
        // The text starts hidden each time the layout is inflated.
        mTextView.setVisibility(View.INVISIBLE);
        // LONG is the default, so any value other than LENGTH_SHORT or LENGTH_LONG shows as long;
        // for example 5000 becomes LENGTH_LONG.
        toast.setDuration(Toast.LENGTH_LONG);
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            toast.setDuration(duration);
        }
        toast.setView(mViewGroup);
        return toast;
    }

    private void addAnimVeiw(Context context, View view, TextView scoreText, long count) {
        ToastAnimContal.addAnim(context, view, scoreText, count, new IFinishAnimToast() {
            @Override
            public void animFiish(View view) {

                // Cancels the shared toast field, not anything derived from the view passed back.
                cancelToast(mToast);
                if (iRemoveViewListener != null) {
                    iRemoveViewListener.viewRemoved();
                }
            }
        });
    }


    @Override
    public void show() {
        final Toast toast = getDefaultToastView(mContext, mToast, mDuration, mToastContent);
        if (toast != null) {
            addAnimVeiw(mContext, toast.getView(), mTextView, getCalculationDuration());
            toast.show();
        }
    }

    private void cancelToast(Toast mToast) {
        if (mToast != null) {
            mToast.cancel();
        }
    }


    public CharSequence getmToastContent() {
        return mToastContent;
    }

    public void setmToastContent(CharSequence mToastContent) {
        this.mToastContent = mToastContent;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;

    }


    public long getCalculationDuration() {


        // Recomputed on each call from mDuration. LENGTH_SHORT gives 2000, and every other value,
        // including unknown ones, gives 3000.
        this.calculationDuration = mDuration == Toast.LENGTH_SHORT ? 2000L : 3000L;

        return calculationDuration;
    }


}
