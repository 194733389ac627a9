/*
 * Base for queued toasts: show displays one, and the stored removal listener is told when its view
 * is gone, which advances ToastAnimDecorate's queue.
 */
package com.obsavik.mobilelib.utils.animtoast;

public abstract class BaseToastAnim {
    private String TAG = "ToastUtil";
    protected IRemoveViewListener iRemoveViewListener;

    public abstract void show();

    public void setOnRemoveViewListener(IRemoveViewListener iRemoveViewListener) {
        this.iRemoveViewListener = iRemoveViewListener;
    }

    public interface IRemoveViewListener {
        void viewRemoved();
    }
}
