/*
 * Shows the points and medals from one UserPointMedalsBean: point awards as one centred toast,
 * medals by launching AnimIntegralActivityDialog with the list. Each part runs only when its list
 * is non-null and non-empty, and both can run for one bean.
 */
package com.obsavik.epaper.modules.me.presenter;

import android.content.Context;
import android.content.Intent;

import com.obsavik.epaper.common.animdialogactivity.AnimIntegralActivityDialog;
import com.obsavik.epaper.modules.me.bean.IntegralsBean;
import com.obsavik.epaper.modules.me.bean.UserPointMedalsBean;
import com.obsavik.mobilelib.utils.toast.ToastCustomView;

import java.util.ArrayList;

/**
 * 展示获得的积分（提示）和勋章（勋章弹窗）
 */
public class GetPointContral {

    /**
     * bean must not be null; it is dereferenced before any check.
     */
    public static void handleUserPointMedals(Context context, UserPointMedalsBean bean) {
        if (bean.getIntegrals() != null && bean.getIntegrals().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (IntegralsBean integralsBean : bean.getIntegrals()) {
                // One line per award, with a line break before every line after the first: awards
                // A with 5 and B with 10 give A +5积分, a break, then B +10积分.
                sb.append(sb.length() > 0 ? "\n" : "").append(integralsBean.getTypeName()).append(" +").append(integralsBean.getIntegral()).append("积分");
            }
            ToastCustomView.getInstance().toastShowCenterSuccess(sb, 0L);
        }
        if (bean.getMedals() != null && bean.getMedals().size() > 0) {
            Intent intent = new Intent(context, AnimIntegralActivityDialog.class);
            // The medals are copied into an ArrayList and stored under INTENT_FLAG_OBJ_LIST for
            // the dialog to read.
            intent.putExtra("INTENT_FLAG_OBJ_LIST", new ArrayList<>(bean.getMedals()));
            // NEW_TASK lets this start from a context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
