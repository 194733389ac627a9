/*
 * Queues toasts and shows them one at a time. makeText wraps the text in a ToastNative and appends
 * it to a static list. show takes the head only if no chain is running, and each toast's removal
 * listener shows the next head, so toasts queued mid-chain are still picked up. When the list runs
 * dry, the end listener fires and flagFirst is reset, letting the next show start a new chain.
 */
package com.obsavik.mobilelib.utils.animtoast;

import android.content.Context;
import android.widget.Toast;

import java.util.LinkedList;

public class ToastAnimDecorate {
    private static ToastAnimDecorate IINSTANCE;
    public static final long LENGTH_2000 = 2000;
    public static final long LENGTH_3000 = 3000;
    /**
     * Static, so the queue is shared by every instance, not only the one getInstance returns.
     */
    private static LinkedList<BaseToastAnim> listToasts = new LinkedList<>();
    /**
     * True while no chain is running; show starts one only when this is true.
     */
    boolean flagFirst = true;
    private ToastAnimDecorate.IEndAllAnimToast iEndAllAnimToast;


    public static ToastAnimDecorate getInstance() {
        if (IINSTANCE == null)
            IINSTANCE = new ToastAnimDecorate();
        return IINSTANCE;
    }

    public ToastAnimDecorate makeText(Context context, CharSequence text, long duration) {
        addNativeToasts(context, text, duration);
        // Returns the shared instance from getInstance, which allows chaining
        // makeText(...).show().
        return IINSTANCE;
    }
    public ToastAnimDecorate makeText(Context context, String text, long duration) {
        addNativeToasts(context, text, duration);
        return IINSTANCE;
    }
    public ToastAnimDecorate makeText(Context context, int resId, int duration) {
        addNativeToasts(context, context.getText(resId), duration);
        return IINSTANCE;
    }

    private ToastAnimDecorate addAnimToasts(Context context, CharSequence text, long duration) {
        // Queues a window-based ToastAnim rather than a native toast; every makeText overload here
        // goes through addNativeToasts instead.
        ToastAnim toastAnim = makeAnimToasts(context, text, duration);
        if (listToasts != null) listToasts.add(toastAnim);
        return IINSTANCE;
    }
    private ToastAnim makeAnimToasts(Context context, CharSequence text, long duration) {
        ToastAnim toastAnim = new ToastAnim(context);
        toastAnim.setDuration(duration);
        toastAnim.setContent(text);
        return toastAnim;
    }

    private ToastAnimDecorate addNativeToasts(Context context, CharSequence text, long duration) {
        // Only a duration of exactly 2000 maps to Toast.LENGTH_SHORT; any other value, such as
        // 2500 or 3000, becomes Toast.LENGTH_LONG.
        ToastNative toastNative = makeNativeToasts(context, text, LENGTH_2000 == duration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (listToasts != null) listToasts.add(toastNative);
        return IINSTANCE;
    }
    private ToastNative makeNativeToasts(Context context, CharSequence text, int duration) {
        ToastNative toastAnim = new ToastNative(context);
        toastAnim.setDuration(duration);
        toastAnim.setmToastContent(text);
        return toastAnim;
    }

    public void show() {
        System.out.println("listToasts.size:" + listToasts.size());
        if (listToasts != null && listToasts.size() > 0 && flagFirst) {
            flagFirst = false;
            showView(listToasts.removeFirst());
        }
    }

    private void showView(BaseToastAnim toastAnim) {
        toastAnim.show();
        // Sets the inherited BaseToastAnim listener. For a ToastAnim, removal is reported from an
        // animation end callback, which comes after this registration.
        toastAnim.setOnRemoveViewListener(new BaseToastAnim.IRemoveViewListener(){
            @Override
            public void viewRemoved(){
                if (listToasts != null && listToasts.size() > 0){
                    showView(listToasts.removeFirst());
                }else{
                    if(iEndAllAnimToast!=null)
                        iEndAllAnimToast.endAllAnimToast();
                    flagFirst = true;
                }
            }
        });
    }

    /**
     * Exposes the live queue itself, so callers can inspect or change pending toasts.
     */
    public LinkedList getToastList() {
        return listToasts;
    }

    public void setIEndAllAnimToast(IEndAllAnimToast iEndAllAnimToast) {
        this.iEndAllAnimToast = iEndAllAnimToast;
    }

    public interface IEndAllAnimToast{
        void endAllAnimToast();
    }
}
