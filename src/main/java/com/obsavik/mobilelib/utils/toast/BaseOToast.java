package com.obsavik.mobilelib.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavik.mobilelib.R;

import java.util.LinkedList;

/**
 * 基础的 队列toast
 *
 */
public abstract class BaseOToast {
    /**
     * Bound to the creating thread's Looper, so create instances on a thread that has one,
     * normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Toasts waiting to be shown. The toast on screen has already been removed.
     */
    private LinkedList<Toast> list = new LinkedList<Toast>();
    /**
     * True while nothing is showing. Only then does a newly queued toast start the chain.
     */
    private boolean flag = true;
    private String TAG = "BaseOToast: ";

    /**
     * 显示toast的统一方法  队列显示
     *
     * @param context 上下文
     * @param text     显示文字
     * @param duration toast的显示的 时间(1时间最长)
     * @param iconResourse 显示的图片的资源 不大于0则不显示
     * @param mView 外部传进来view 不为null时 text,iconResourse无效
     * @param gravity toast 显示在哪个位置 具体数值请参考 Gravity类  传入-1则居中
     * @param xOffSet x轴偏移量 传入-1视为0
     * @param yOffSet y轴偏移量 传入-1视为0
     */
    public void toastShow(Context context, CharSequence text, long duration, int iconResourse, View mView, int gravity, int xOffSet, int yOffSet) {
        try {
            Toast mToast = new Toast(context);
            mToast.setGravity(gravity==-1?Gravity.CENTER:gravity, xOffSet==-1?0:xOffSet,
                    yOffSet==-1?0:yOffSet);
            if (mView == null) {
                View view= LayoutInflater.from(context).inflate(R.layout.toast_custom_general, null);
                ImageView iv_toast=(ImageView)view.findViewById(R.id.iv_toast);
                if (iconResourse>0){
                    iv_toast.setVisibility(View.VISIBLE);
                    iv_toast.setImageResource(iconResourse);
                }else {
                    iv_toast.setVisibility(View.GONE);
                }
                TextView tv_toast=(TextView)view.findViewById(R.id.tv_toast);
                tv_toast.setText(text);
                mView=view;
            }

            mToast.setView(mView);
            // Stays LENGTH_SHORT unless duration is exactly LENGTH_SHORT (0) or LENGTH_LONG (1).
            mToast.setDuration(Toast.LENGTH_SHORT);
            if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
                mToast.setDuration((int) duration);
            }
            list.add(mToast);
            if (list.size() > 0 && flag) {
                flag = false;
                show(mToast, duration);
            }
        } catch (Exception e) {
            // On failure the toast is not queued and nothing is shown.
            Log.e(TAG, "toast Exception" + e.getMessage());
        }
    }

    /**
     * @param duration toast的统一按队列显示到 最后的.
     * @param toast    system toast.
     */
    private void show(final Toast toast, long duration) {
        if (toast == null) {
            return;
        }
        list.remove(toast);
        if (toast != null) {
            toast.show();
        }
        // LENGTH_LONG waits 3500 ms and LENGTH_SHORT waits 2000 ms. Other values are shown as
        // LENGTH_SHORT, so they also wait 2000 ms.
        long delay=2000;
        if (duration == Toast.LENGTH_LONG) {
            delay = 3500;
        } else if (duration == Toast.LENGTH_SHORT) {
            delay = 2000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelToast(toast);
                if (list.size() > 0) {
                    // Later toasts are timed by their stored Toast duration, which is always 0 or
                    // 1 here.
                    show(list.getFirst(), list.getFirst().getDuration());
                } else {
                    changeFlag();
                }
            }
        }, delay);
    }

    /**
     * change flag.
     */
    private void changeFlag() {
        flag = true;
    }

    /**
     * @param toast cancel the system toast.
     */
    private void cancelToast(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }
    }
}
