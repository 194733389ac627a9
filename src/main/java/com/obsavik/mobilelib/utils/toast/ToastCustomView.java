package com.obsavik.mobilelib.utils.toast;

import android.content.Context;
import android.view.Gravity;

import com.obsavik.mobilelib.R;
import com.obsavik.mobilelib.application.BaseApplication;

/**
 * 单例模式 队列toast
 * 普通的toast显示队列 目前统一toast出口
 *
 */
public class ToastCustomView extends BaseOToast {
    /**
     * Created lazily, so all callers share one queue and their toasts show one after another.
     */
    private static ToastCustomView IINSTANCE;
    /**
     * 单例模式私有构造函数
     */
    private ToastCustomView() {
    }

    /**
     * 获取单例
     * @return toast instance.
     */
    public static ToastCustomView getInstance() {
        if (IINSTANCE == null) {
            IINSTANCE = new ToastCustomView();
        }
        return IINSTANCE;
    }

    /**
     * 显示toast的统一方法(带勾)  队列显示
     * @param text         显示文字
     * @param duration     toast的显示的 时间间隔(推荐使用 Toast.LENGTH_SHORT 和 Toast.LENGTH_LONG)(1时间最长)
     */
    public void toastShowCenterSuccess(CharSequence text, long duration){
        toastShow(BaseApplication.getInstance(),text,duration, R.mipmap.ic_success,null,Gravity.CENTER,0,0);

    }
    /**
     * 显示toast的统一方法(向)  队列显示 顶部
     * @param context      上下文
     * @param text         显示文字
     * @param duration     toast的显示的 时间间隔(推荐使用 Toast.LENGTH_SHORT 和 Toast.LENGTH_LONG)(1时间最长)
     */
    public void toastShowTop(Context context, CharSequence text, long duration) {
       // All three methods pass the application instance, the success icon and zero offsets. The
       // context argument is not used.
       toastShow(BaseApplication.getInstance(),text,duration, R.mipmap.ic_success,null,Gravity.TOP,0,0);
    }

    /**
     * 显示toast的统一方法(向)  队列显示 底部
     * @param context      上下文
     * @param text         显示文字
     * @param duration     toast的显示的 时间间隔(推荐使用 Toast.LENGTH_SHORT 和 Toast.LENGTH_LONG)(1时间最长)
     */
    public void toastShowBottom(Context context, CharSequence text, long duration) {
        toastShow(BaseApplication.getInstance(),text,duration, R.mipmap.ic_success,null,Gravity.BOTTOM,0,0);
    }
}
